/*
 * Gathers everything a database search run needs: who ran it and when, the database list, input
 * and output file names, run flags, and the scoring, digestion, FDR and output-writer configs. The
 * tolerance and processing accessors keep no state of their own and forward to the scoring config,
 * so those values live in one place. setParameters is the main entry point: it keeps the raw
 * parameter struct, appends a database built from it, and passes the same struct to each nested
 * config in turn. equals and hashCode cover only a subset of the fields, and toString renders the
 * whole configuration as a text report.
 */
package ixvevo.ms.msms.dbengines;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import ixvevo.common.MScanParameters;
import ixvevo.ms.db.DB;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

public class DbEngineSearchConfig implements Serializable {

	private static final long serialVersionUID = -7626349029701575562L;

	private String mAppName = "";
	private String mAppVersion = "";
	// configuration file
	private File mConfigFile = null;
	// database parameters
	private ArrayList<DB> mDBs = null;
	private String mTaxonomy = "All entries";
	// information about the search
	private String mUser = "";
	private String mUserMail = "";
	private String mSearchTitle = "";
	/**
	 * Set to the construction time by the default constructor; the copy constructor and toString
	 * dereference it, so it must not be set to null through setStartTime before either of them
	 * runs.
	 */
	private Date mStartTime = null;
	private Date mEndTime = null;
	// io parameters
	private String mInputFilename = null;
	private String mOutputFilename = null;
	// search parameters struct
	private MScanParameters mXmlParameters = null;
	// suplementary search parameters
	private boolean mTwoPassSearch = false;
	private boolean mSmp = true;
	/**
	 * Stays 0 until setSmpThreads runs, directly or through setParameters; that setter turns zero
	 * or negative requests into the CPU count.
	 */
	private int mSmpThreads = 0;
	private boolean mEmbedded = false;
	private boolean mVerbose = true;
	private boolean mSaveCandidates = true;
	// scoring config
	private DbEngineScoringConfig mScoringConfig = null;
	// in silico digestion config
	private InSilicoDigestConfig mDigestConfig = null;
	// false discovery rate config
	private FdrConfig mFdrConfig = null;
	// output file config
	private MScanDbOutFileWriterConfig mWriterConfig = null;

	/**
	 * Default constructor. It sets the default values for all the configurations.
	 */
	public DbEngineSearchConfig() {
		// The generated title joins the user name and the start time as "Search", user, and
		// Date.toString(), so it differs between instances until setSearchTitle supplies a
		// non-empty name.
		mDBs = new ArrayList<DB>();
		mUser = MScanSystemTools.getUserName();
		mStartTime = new Date();
		mSearchTitle = new StringBuilder("Search ").append(mUser).append(" ")
				.append(mStartTime.toString()).toString();
		mDigestConfig = new InSilicoDigestConfig();
		mScoringConfig = new DbEngineScoringConfig();
		mWriterConfig = new MScanDbOutFileWriterConfig();
		mFdrConfig = new FdrConfig();
		mFdrConfig.setDatabase(0);
		// default parameters
		mXmlParameters = new MScanParameters();
	}
	
	/**
	 * Copy constructor.
	 * It copies the database search parameters and configurations of the
	 * input search configuration object.
	 * @param aInstance
	 */
	public DbEngineSearchConfig(DbEngineSearchConfig aInstance) {
		// copy app version and name
		mAppName = aInstance.mAppName;
		// The database list below is a new ArrayList that holds the same DB objects as aInstance,
		// so changing a DB through either config affects both; the nested configs and the
		// parameter struct get new instances from their copy constructors.
		mAppVersion = aInstance.mAppVersion;
		// copy dbs
		mDBs = new ArrayList<DB>(aInstance.mDBs);
		// mTaxonomy, mUser, mSearchTitle and mStartTime are dereferenced without checks, so
		// aInstance must have them non-null; mUserMail, mEndTime and the file names may be null
		// and stay null.
		mTaxonomy = new String(aInstance.mTaxonomy);
		// copy information about the search
		mUser = new String(aInstance.mUser);
		mUserMail = (aInstance.mUserMail != null) ? new String(aInstance.mUserMail) : null;
		mSearchTitle = new String(aInstance.mSearchTitle);
		mStartTime = new Date(aInstance.mStartTime.getTime());
		if (aInstance.mEndTime != null) {
			mEndTime = new Date(aInstance.mEndTime.getTime());
		}
		// copy io parameters
		if (aInstance.mInputFilename != null) {
			mInputFilename = new String(aInstance.mInputFilename);
		}
		if (aInstance.mOutputFilename != null) {
			mOutputFilename = new String(aInstance.mOutputFilename);
		}
		// copy suplementary search parameters
		mTwoPassSearch = aInstance.mTwoPassSearch;
		mSmp = aInstance.mSmp;
		mSmpThreads = aInstance.mSmpThreads;
		mEmbedded = aInstance.mEmbedded;
		mVerbose = aInstance.mVerbose;
		mSaveCandidates = aInstance.mSaveCandidates;
		// copy configs
		mDigestConfig = new InSilicoDigestConfig(aInstance.mDigestConfig);
		mScoringConfig = new DbEngineScoringConfig(aInstance.mScoringConfig);
		mFdrConfig = new FdrConfig(aInstance.mFdrConfig);
		mWriterConfig = new MScanDbOutFileWriterConfig(aInstance.mWriterConfig);
		// copy search parameters
		mXmlParameters = new MScanParameters(aInstance.mXmlParameters);
	}
	
	// getters
	
	public InSilicoDigestConfig getDigestConfig() {
		return mDigestConfig;
	}
	
	public DbEngineScoringConfig getScoringConfig() {
		return mScoringConfig;
	}
	
	public MsMsSpectrumProcessingConfig getProcessingConfig() {
		// Delegates to the scoring config, so replacing the scoring config also changes which
		// processing config this returns.
		return mScoringConfig.getProcessingConfig();
	}
	
	public FdrConfig getFdrConfig() {
		return mFdrConfig;
	}
	
	public MScanDbOutFileWriterConfig getWriterConfig() {
		return mWriterConfig;
	}

	public double getParentMMD() {
		return mScoringConfig.getParentMMD();
	}
	
	public int getParentMMDUnit() {
		return mScoringConfig.getParentMMDUnit();
	}
	
	public double getFragmentMMD() {
		return mScoringConfig.getFragmentMMD();
	}
	
	public int getFragmentMMDUnit() {
		return mScoringConfig.getFragmentMMDUnit();
	}
	
	/**
	 * An out-of-range index returns null instead of throwing, so callers must check for null; for
	 * example, index 1 on a one-element list gives null.
	 */
	public DB getDB(int aIndex) {
		if ((aIndex >= 0) && (aIndex < mDBs.size())) {
			return mDBs.get(aIndex);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the live list, so a caller's additions or removals change this config and its equals
	 * and hashCode results.
	 */
	public ArrayList<DB> getDBs() {
		return mDBs;
	}
	
	public String getTaxonomy() {
		return mTaxonomy;
	}
	
	public String getInputFilename() {
		return mInputFilename;
	}
	
	public String getOutputFilename() {
		return mOutputFilename;
	}

	public boolean isTwoPassSearch() {
		return mTwoPassSearch;
	}
	
	public boolean isSmp() {
		return mSmp;
	}
	
	public boolean isEmbedded() {
		return mEmbedded;
	}
	
	public boolean isSaveCandidates() {
		return mSaveCandidates;
	}
	
	public boolean isVerbose() {
		return mVerbose;
	}
	
	public int getSmpThreads() {
		return mSmpThreads;
	}

	public String getUser() {
		return mUser;
	}
	
	public String getUserMail() {
		return mUserMail;
	}
	
	public String getSearchTitle() {
		return mSearchTitle;
	}
	
	public Date getStartTime() {
		return mStartTime;
	}
	
	public Date getEndTime() {
		return mEndTime;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	public String getAppVersion() {
		return mAppVersion;
	}
	
	// setters
	
	public void setDigestConfig(InSilicoDigestConfig aDigestConfig) {
		if (aDigestConfig != null) {
			mDigestConfig = aDigestConfig;
		}
		else {
			mDigestConfig = new InSilicoDigestConfig();
		}
	}
	
	public void setScoringConfig(DbEngineScoringConfig aScoringConfig) {
		if (aScoringConfig != null) {
			mScoringConfig = aScoringConfig;
		}
		else {
			mScoringConfig = new DbEngineScoringConfig();
		}
	}
	
	/**
	 * Forwards to the scoring config, where null becomes a fresh default processing config.
	 */
	public void setProcessingConfig(MsMsSpectrumProcessingConfig aProcessingConfig) {
		mScoringConfig.setProcessingConfig(aProcessingConfig);
	}
	
	public void setFdrConfig(FdrConfig aFdrConfig) {
		if (aFdrConfig != null) {
			mFdrConfig = aFdrConfig;
		}
		else {
			mFdrConfig = new FdrConfig();
		}
	}

	public void setParentMMD(double aParentMMD) {
		mScoringConfig.setParentMMD(aParentMMD);
	}

	public void setParentMMDUnit(int aParentMMDUnit) {
		mScoringConfig.setParentMMDUnit(aParentMMDUnit);
	}
	
	public void setFragmentMMD(double aFragmentMMD) {
		mScoringConfig.setFragmentMMD(aFragmentMMD);
	}
	
	public void setFragmentMMDUnit(int aFragmentMMDUnit) {
		mScoringConfig.setFragmentMMDUnit(aFragmentMMDUnit);
	}
	
	/**
	 * Appends without checking for duplicates; setParameters also appends, so the same database
	 * can appear more than once.
	 */
	public void addDB(DB aDB) {
		mDBs.add(aDB);
	}
	
	public void setTaxonomy(String aTaxonomy) {
		mTaxonomy = aTaxonomy;
	}
	
	public void setInputFilename(String aInputFilename) {
		mInputFilename = aInputFilename;
	}
	
	public void setOutputFilename(String aOutputFilename) {
		mOutputFilename = aOutputFilename;
	}
	
	public void setTwoPassSearch(boolean aTwoPassSearch) {
		mTwoPassSearch = aTwoPassSearch;
	}
	
	public void setSmp(boolean aSmp) {
		mSmp = aSmp;
	}
	
	/**
	 * Non-positive requests mean one thread per CPU, and positive ones are capped at the CPU
	 * count. With 8 CPUs, 0 or -1 gives 8, 4 gives 4 and 16 gives 8.
	 */
	public void setSmpThreads(int aSmpThreads) {
		if (aSmpThreads <= 0) {
			mSmpThreads = MScanSystemTools.getCpuCount();
		}
		else {
			mSmpThreads = Math.min(aSmpThreads, MScanSystemTools.getCpuCount());
		}
	}
	
	public void setEmbedded(boolean aEmbedded) {
		mEmbedded = aEmbedded;
	}
	
	public void setSaveCandidates(boolean aSaveCandidates) {
		mSaveCandidates = aSaveCandidates;
	}
	
	public void setVerbose(boolean aVerbose) {
		mVerbose = aVerbose;
	}
	
	public void setAppName(String aAppName) {
		mAppName = aAppName;
	}
	
	public void setAppVersion(String aAppVersion) {
		mAppVersion = aAppVersion;
	}
	
	/**
	 * Sets all the search parameters from the parameters struct.
	 * @param aParams
	 */
	public void setParameters(MScanParameters aParams) {
		// parameter configured in the XML file
		mXmlParameters = aParams;
		// default database
		DB db = new DB(2);
		// The new DB is appended rather than swapped in, so each call to setParameters adds one
		// more database to whatever the list already holds.
		db.setParameters(aParams);
		mDBs.add(db);
		// search information
		setSearchTitle(aParams.getValue("id.name"));
		setUser(aParams.getValue("id.username"));
		setUserMail(aParams.getValue("id.usermail"));
		// supplementary search settings
		mTwoPassSearch = aParams.getBooleanValue("search.two_pass", false);
		mSmp = aParams.getBooleanValue("search.smp", false);
		// Goes through setSmpThreads so the value gets clamped; when the key is missing, the
		// default is the CPU count.
		setSmpThreads(aParams.getIntValue("search.smp_threads", MScanSystemTools.getCpuCount()));
		mEmbedded = aParams.getBooleanValue("search.embedded", false);
		mVerbose = aParams.getBooleanValue("search.verbose", false);
		mSaveCandidates = aParams.getBooleanValue("search.save_candidates", false);
		// in silico digest config
		mDigestConfig.setParameters(aParams);
		// scoring config
		mScoringConfig.setParameters(aParams);
		// fdr config
		mFdrConfig.setParameters(aParams);
		// check the fdr config
		if (mFdrConfig.getScoreMethod() > 4) {
			mFdrConfig.setScoreMethod(0);
		}
		// set writer config
		mWriterConfig.setParameters(aParams);
	}
	
	/**
	 * Returns the XML parameters struct for the search.
	 */
	public MScanParameters getParameters() {
		// Returns the struct object passed to setParameters, not a copy, so later changes to that
		// struct show up here and in getParameter.
		return mXmlParameters;
	}
	
	/**
	 * Returns the value of a given parameter from the parameters struct.
	 * @param aParamId
	 */
	public String getParameter(String aParamId) {
		return mXmlParameters.getValue(aParamId);
	}
	
	// setters
	
	public void setUser(String aUser) {
		// Null or empty names are ignored, and the current user is kept.
		if ((aUser != null) && (aUser.length() > 0)) {
			mUser = aUser;
		}
	}
	
	public void setUserMail(String aUserMail) {
		mUserMail = aUserMail;
	}
	
	public void setSearchTitle(String aSearchTitle) {
		// Null or empty titles are ignored, and the generated title stays in place.
		if ((aSearchTitle != null) && (aSearchTitle.length() > 0)) {
			mSearchTitle = aSearchTitle;
		}
	}
	
	public void setStartTime(Date aStartTime) {
		mStartTime = aStartTime;
	}
	
	public void setEndTime(Date aEndTime) {
		mEndTime = aEndTime;
	}

	/**
	 * Covers 13 fields: databases, digest and scoring configs, start and end times, both file
	 * names, title, user, mail, the SMP and two-pass flags, and the thread count. Application name
	 * and version, taxonomy, config file, raw parameters, FDR and writer configs, and the
	 * embedded, verbose and save-candidates flags are left out, so configs that differ only in
	 * those are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDBs == null) ? 0 : mDBs.hashCode());
		result = prime * result
				+ ((mDigestConfig == null) ? 0 : mDigestConfig.hashCode());
		result = prime * result + ((mEndTime == null) ? 0 : mEndTime.hashCode());
		result = prime * result
				+ ((mInputFilename == null) ? 0 : mInputFilename.hashCode());
		result = prime * result
				+ ((mOutputFilename == null) ? 0 : mOutputFilename.hashCode());
		result = prime * result
				+ ((mScoringConfig == null) ? 0 : mScoringConfig.hashCode());
		result = prime * result
				+ ((mSearchTitle == null) ? 0 : mSearchTitle.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (mSmp ? 1231 : 1237);
		result = prime * result + mSmpThreads;
		result = prime * result + ((mStartTime == null) ? 0 : mStartTime.hashCode());
		result = prime * result + (mTwoPassSearch ? 1231 : 1237);
		result = prime * result + ((mUser == null) ? 0 : mUser.hashCode());
		result = prime * result + ((mUserMail == null) ? 0 : mUserMail.hashCode());
		return result;
	}

	/**
	 * Compares exactly the fields hashCode uses, which keeps the two consistent; because
	 * mStartTime is compared to the millisecond, two default-constructed configs are equal only if
	 * they were created in the same millisecond.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DbEngineSearchConfig other = (DbEngineSearchConfig) obj;
		if (mDBs == null) {
			if (other.mDBs != null)
				return false;
		} else if (!mDBs.equals(other.mDBs))
			return false;
		if (mDigestConfig == null) {
			if (other.mDigestConfig != null)
				return false;
		} else if (!mDigestConfig.equals(other.mDigestConfig))
			return false;
		if (mEndTime == null) {
			if (other.mEndTime != null)
				return false;
		} else if (!mEndTime.equals(other.mEndTime))
			return false;
		if (mInputFilename == null) {
			if (other.mInputFilename != null)
				return false;
		} else if (!mInputFilename.equals(other.mInputFilename))
			return false;
		if (mOutputFilename == null) {
			if (other.mOutputFilename != null)
				return false;
		} else if (!mOutputFilename.equals(other.mOutputFilename))
			return false;
		if (mScoringConfig == null) {
			if (other.mScoringConfig != null)
				return false;
		} else if (!mScoringConfig.equals(other.mScoringConfig))
			return false;
		if (mSearchTitle == null) {
			if (other.mSearchTitle != null)
				return false;
		} else if (!mSearchTitle.equals(other.mSearchTitle))
			return false;
		if (mSmp != other.mSmp)
			return false;
		if (mSmpThreads != other.mSmpThreads)
			return false;
		if (mStartTime == null) {
			if (other.mStartTime != null)
				return false;
		} else if (!mStartTime.equals(other.mStartTime))
			return false;
		if (mTwoPassSearch != other.mTwoPassSearch)
			return false;
		if (mUser == null) {
			if (other.mUser != null)
				return false;
		} else if (!mUser.equals(other.mUser))
			return false;
		if (mUserMail == null) {
			if (other.mUserMail != null)
				return false;
		} else if (!mUserMail.equals(other.mUserMail))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// application name and version
		str.append(mAppName);
		str.append(" ");
		str.append(mAppVersion);
		// search parameters
		str.append("\n\nSearch");
		str.append("\nName: ");
		str.append(mSearchTitle);
		str.append("\nUser: ");
		str.append(mUser);
		// When the mail is non-empty, it is appended in parentheses directly after the user name,
		// with no space between them.
		if ((mUserMail != null) && (mUserMail.length() > 0)) {
			str.append(new StringBuilder("(").append(mUserMail).append(")").toString());
		}
		str.append("\nStart time: ");
		str.append(mStartTime.toString());
		// When the raw parameters set spark.mode to true, the section with threads and memory is
		// left out of the report.
		if (!getParameters().getBooleanValue("spark.mode", false)) {
			str.append("\n\nGeneral config");
			str.append("\nTwo pass search: ");
			str.append(mTwoPassSearch);
			str.append("\nMultiprocessing: ");
			str.append(mSmp);
			if (mSmp) {
				str.append(" (");
				str.append(mSmpThreads);
				str.append(" threads)");
			}
			str.append("\nMax. memory: ");
			// Runtime.maxMemory gives bytes, which are divided by 1024 twice; for example,
			// 4294967296 bytes prints as 4096MB.
			str.append(Runtime.getRuntime().maxMemory() / 1024 / 1024);
			str.append("MB");
		}
		str.append("\n\nDatabases\n");
		// Each DB prints through its own toString, and no separator is added between entries.
		for (DB db : mDBs) {
			str.append(db);
		}
		str.append("\n\nScoring config\n");
		str.append(mScoringConfig);
		str.append("\n\nDigest config\n");
		str.append(mDigestConfig);
		str.append("\n\nFDR config");
		str.append(mFdrConfig);
		str.append("\n\nOutput file config");
		str.append(mWriterConfig);
		return str.toString();
	}
	
}
