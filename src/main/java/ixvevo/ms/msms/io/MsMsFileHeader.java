/*
 * Describes one MS/MS result file (or a merge of several files) and its search settings, with
 * setters used while the file is read. The copy constructor gives a header with its own lists,
 * maps and scan objects, which getMergedHeader uses to build a merged header from the first sample
 * and then extends with the other samples' names and PTMs. The symbols map of the variable PTMs is
 * built lazily and dropped whenever the list is replaced or grows through this class. The parent
 * tolerance is kept equal to the wider of its negative and positive sides.
 */
package ixvevo.ms.msms.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.db.DB;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.quantitation.itraq.iTraqTools;

/**
 * Header of an MS/MS result file: file format and names, search settings (enzyme, PTMs,
 * tolerances, instrument), the samples merged into the file and the scan counts. Numbers not
 * read from a file stay -1.
 */
public class MsMsFileHeader implements Serializable {

	private static final long serialVersionUID = -4460720514985271173L;

	/**
	 * Format used when no format is given to the constructor.
	 */
	private MsMsFileFormat mFileFormat = MsMsFileFormat.MASCOT_DAT;
	private String mFileName = null;
	private String mMsDataFile = null;
	private MsMsScanConfig mScanConfig = new MsMsScanConfig();
	private MsMsScanInfo mScanInfo = new MsMsScanInfo();

	// merged samples: the sub-sample number of a query indexes this list
	private boolean mMerged = false;
	/**
	 * Current merged sample, reset by setMerged and clamped by reorderMergedList.
	 */
	private int mMergedIndex = -1;
	private Vector<Sample> mMergedList = new Vector<>();

	// search information
	private String mAppString = null;
	private String mTypeOfSearch = null;
	private String mUser = null;
	private String mUserMail = null;
	private String mSearchTitle = null;
	private Date mTimeStamp = null;
	private ArrayList<DB> mDBs = null;
	private String mEnzymeName = null;
	private int mMissedCleavages = -1;
	private Vector<PTM> mFixedPTMs = new Vector<>();
	private Vector<PTM> mVariablePTMs = new Vector<>();
	/** Symbols of the variable PTMs used in the assignments' PTM strings; built from the list when not set. */
	private PTMSymbolsMap mVariablePTMsMap = null;
	private MsMsFragmentation mInstrument = null;
	/**
	 * Set together by setParentMMD, or kept at the maximum of the two sides by the side setters;
	 * all three stay -1 until set.
	 */
	private double mParentMMD = -1.0;
	private double mParentNegMMD = -1.0;
	private double mParentPosMMD = -1.0;
	private String mParentMMDUnitName = null;
	private double mFragmentMMD = -1.0;
	private String mFragmentMMDUnitName = null;
	private boolean mFragmentCalibrated = false;
	private String mParentMassValues = null;
	private String mFragmentMassValues = null;
	private String mProteinMass = null;
	private String mCharges = null;
	private String mQuantitation = null;
	/**
	 * Significance level used when the file gives none.
	 */
	private double mSigLevel = 0.05;
	/**
	 * Extra name/value parameters of the search, kept in the order they were added; adding a name
	 * again replaces its value.
	 */
	private LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

	public MsMsFileHeader() { }

	public MsMsFileHeader(MsMsFileFormat fileFormat) { mFileFormat = fileFormat; }

	/**
	 * Copy constructor: lists, maps, scan configuration and counts are copied; the objects in the
	 * lists are shared.
	 */
	public MsMsFileHeader(MsMsFileHeader h) {
		mFileFormat = h.mFileFormat; mFileName = h.mFileName; mMsDataFile = h.mMsDataFile;
		// Scan configuration and info get fresh copies, so changes to the copy do not reach the
		// source header.
		mScanConfig = h.mScanConfig != null ? new MsMsScanConfig(h.mScanConfig) : null;
		mScanInfo = h.mScanInfo != null ? new MsMsScanInfo(h.mScanInfo) : null;
		// The merged list is a new Vector holding the same Sample objects.
		mMerged = h.mMerged; mMergedIndex = h.mMergedIndex; mMergedList = new Vector<>(h.mMergedList);
		mAppString = h.mAppString; mTypeOfSearch = h.mTypeOfSearch; mUser = h.mUser; mUserMail = h.mUserMail;
		mSearchTitle = h.mSearchTitle; mTimeStamp = h.mTimeStamp;
		mDBs = h.mDBs != null ? new ArrayList<>(h.mDBs) : null;
		mEnzymeName = h.mEnzymeName; mMissedCleavages = h.mMissedCleavages;
		mFixedPTMs = new Vector<>(h.mFixedPTMs); mVariablePTMs = new Vector<>(h.mVariablePTMs);
		// A null map stays null here and is rebuilt from the copied variable PTMs on first use.
		mVariablePTMsMap = h.mVariablePTMsMap != null ? new PTMSymbolsMap(h.mVariablePTMsMap) : null;
		mInstrument = h.mInstrument;
		mParentMMD = h.mParentMMD; mParentNegMMD = h.mParentNegMMD; mParentPosMMD = h.mParentPosMMD;
		mParentMMDUnitName = h.mParentMMDUnitName;
		mFragmentMMD = h.mFragmentMMD; mFragmentMMDUnitName = h.mFragmentMMDUnitName; mFragmentCalibrated = h.mFragmentCalibrated;
		mParentMassValues = h.mParentMassValues; mFragmentMassValues = h.mFragmentMassValues;
		mProteinMass = h.mProteinMass; mCharges = h.mCharges; mQuantitation = h.mQuantitation;
		mSigLevel = h.mSigLevel; mParams = new LinkedHashMap<>(h.mParams);
	}

	/**
	 * Header standing for several samples written to one file: a copy of the first sample's
	 * header, marked as merged over all the samples, with the PTMs of every sample.
	 */
	public static MsMsFileHeader getMergedHeader(MsMsSample[] samples) {
		// Needs at least one sample, whose header supplies every field not changed below.
		MsMsFileHeader header = new MsMsFileHeader(samples[0].getHeader());

		// Index 0 makes the first sample the current one.
		header.setMerged(true, 0);
		// The copied list may be the first sample's own merged list, so it is emptied to hold
		// exactly one entry per given sample, in array order.
		header.mMergedList.clear();
		for (MsMsSample sample : samples) {
			// Data that is not a Sample, such as a results file, gets a new Sample carrying only
			// its name.
			header.mMergedList.add(sample instanceof Sample ? (Sample) sample : new Sample(sample.getName()));
			// The first sample's PTMs are already present from the copy, so each PTM is added
			// once, compared by equals.
			for (PTM ptm : sample.getHeader().mFixedPTMs)
				if (!header.mFixedPTMs.contains(ptm)) header.mFixedPTMs.add(ptm);
			// addVariablePTM drops the symbols map, so it is rebuilt over the merged list; for
			// example, sample lists {P1} and {P1, P2} give {P1, P2}.
			for (PTM ptm : sample.getHeader().mVariablePTMs)
				if (!header.mVariablePTMs.contains(ptm)) header.addVariablePTM(ptm);
		}
		return header;
	}

	// file
	public MsMsFileFormat getFileFormat() { return mFileFormat; }
	public void setFileFormat(MsMsFileFormat fileFormat) { mFileFormat = fileFormat; }
	/** @return id of the file format, -1 without format */
	public int getFileFormatId() { return mFileFormat != null ? mFileFormat.getId() : -1; }
	public String getFileFormatName() { return mFileFormat != null ? mFileFormat.getName() : "Unknown format"; }
	/** @return engine of the file format, -1 without format */
	public int getDbEngine() { return mFileFormat != null ? mFileFormat.getDbEngine() : -1; }
	public boolean hasSequences() { return mFileFormat != null && mFileFormat.hasSequences(); }
	public boolean hasSpectra() { return mFileFormat != null && mFileFormat.hasSpectra(); }
	/** Percolator output carries posterior error probabilities. */
	public boolean isPercolated() { return mFileFormat == MsMsFileFormat.PERCOLATOR_TSV; }
	public String getFileName() { return mFileName; }
	public void setFileName(String fileName) { mFileName = fileName; }
	public String getMsDataFile() { return mMsDataFile; }
	public void setMsDataFile(String msDataFile) { mMsDataFile = msDataFile; }
	public MsMsScanConfig getScanConfig() { return mScanConfig; }
	public void setScanConfig(MsMsScanConfig scanConfig) { mScanConfig = scanConfig; }
	public MsMsScanInfo getScanInfo() { return mScanInfo; }
	public void setScanInfo(MsMsScanInfo scanInfo) { mScanInfo = scanInfo; }

	// merge
	public boolean isMerged() { return mMerged; }
	/** @param index   current merged sample, -1 when not merged */
	public void setMerged(boolean merged, int index) { mMerged = merged; mMergedIndex = index; }
	public Vector<Sample> getMergedList() { return mMergedList; }
	public int getMergedCount() { return mMergedList.size(); }
	/**
	 * The index is a sub-sample number in the range 0 to getMergedCount() - 1.
	 */
	public Sample getMergedSample(int index) { return mMergedList.get(index); }

	/** @return index of the merged sample with the given name, -1 if none */
	public int getMergedSampleIndex(String name) {
		// Linear scan by exact name; with repeated names the first index is returned.
		for (int i = 0; i < mMergedList.size(); i++)
			if (mMergedList.get(i).getName().equals(name))
				return i;
		return -1;
	}

	/**
	 * Drops repeated names from the merged list, keeping the first of each, so that the list
	 * holds one sample per sub-sample number in order of appearance.
	 */
	public void reorderMergedList() {
		// Each sample is checked against all the samples kept so far; names A, B, A, C give A, B,
		// C.
		Vector<Sample> list = new Vector<>();
		for (Sample sample : mMergedList)
			if (list.stream().noneMatch(s -> s.getName().equals(sample.getName())))
				list.add(sample);
		mMergedList = list;
		// Keeps the current index inside the shorter list; an empty list sets it to -1.
		if (mMergedIndex >= mMergedList.size()) mMergedIndex = mMergedList.size() - 1;
	}

	// search information
	public String getAppString() { return mAppString; }
	public void setAppString(String appString) { mAppString = appString; }
	public String getTypeOfSearch() { return mTypeOfSearch; }
	public void setTypeOfSearch(String typeOfSearch) { mTypeOfSearch = typeOfSearch; }
	public String getUser() { return mUser; }
	public void setUser(String user) { mUser = user; }
	public String getUserMail() { return mUserMail; }
	public void setUserMail(String userMail) { mUserMail = userMail; }
	public String getSearchTitle() { return mSearchTitle; }
	public void setSearchTitle(String searchTitle) { mSearchTitle = searchTitle; }
	public Date getTimeStamp() { return mTimeStamp; }
	public void setTimeStamp(Date timeStamp) { mTimeStamp = timeStamp; }
	public ArrayList<DB> getDBs() { return mDBs; }
	public void setDBs(ArrayList<DB> dbs) { mDBs = dbs; }
	/** @return first searched database, null if none */
	public DB getDB() { return (mDBs != null && !mDBs.isEmpty()) ? mDBs.get(0) : null; }
	public String getEnzymeName() { return mEnzymeName; }
	public void setEnzymeName(String enzymeName) { mEnzymeName = enzymeName; }
	/** @return enzyme named in the header, null if unnamed or unknown */
	public Enzyme getEnzyme() { return mEnzymeName != null ? EnzymeMap.getEnzyme(mEnzymeName) : null; }
	public int getMissedCleavages() { return mMissedCleavages; }
	public void setMissedCleavages(int missedCleavages) { mMissedCleavages = missedCleavages; }
	public MsMsFragmentation getInstrument() { return mInstrument; }
	public void setInstrument(MsMsFragmentation instrument) { mInstrument = instrument; }
	public String getInstrumentName() { return mInstrument != null ? mInstrument.getName() : null; }
	public String getParentMassValues() { return mParentMassValues; }
	public void setParentMassValues(String parentMassValues) { mParentMassValues = parentMassValues; }
	public String getFragmentMassValues() { return mFragmentMassValues; }
	public void setFragmentMassValues(String fragmentMassValues) { mFragmentMassValues = fragmentMassValues; }
	public String getProteinMass() { return mProteinMass; }
	public void setProteinMass(String proteinMass) { mProteinMass = proteinMass; }
	public String getCharges() { return mCharges; }
	public void setCharges(String charges) { mCharges = charges; }
	public String getQuantitation() { return mQuantitation; }
	public void setQuantitation(String quantitation) { mQuantitation = quantitation; }
	public double getSigLevel() { return mSigLevel; }
	public void setSigLevel(double sigLevel) { mSigLevel = sigLevel; }
	public LinkedHashMap<String, String> getParams() { return mParams; }
	public void addParam(String name, String value) { mParams.put(name, value); }

	// tolerances
	public double getParentMMD() { return mParentMMD; }
	/**
	 * Symmetric window: both sides take the same value.
	 */
	public void setParentMMD(double mmd) { mParentMMD = mParentNegMMD = mParentPosMMD = mmd; }
	/** Asymmetric windows: the parent MMD is the wider side. */
	public void setParentNegMMD(double mmd) { mParentNegMMD = mmd; mParentMMD = Math.max(mParentNegMMD, mParentPosMMD); }
	/**
	 * Same rule as the negative side; with negative 5 and positive 10, the parent MMD becomes 10.
	 * Before either side is set both are -1, so the first side set gives the value.
	 */
	public void setParentPosMMD(double mmd) { mParentPosMMD = mmd; mParentMMD = Math.max(mParentNegMMD, mParentPosMMD); }
	public String getParentMMDUnitName() { return mParentMMDUnitName; }
	public void setParentMMDUnitName(String unitName) { mParentMMDUnitName = unitName; }
	public double getFragmentMMD() { return mFragmentMMD; }
	public void setFragmentMMD(double mmd) { mFragmentMMD = mmd; }
	public String getFragmentMMDUnitName() { return mFragmentMMDUnitName; }
	public void setFragmentMMDUnitName(String unitName) { mFragmentMMDUnitName = unitName; }
	/**
	 * Converts the stored unit name on each call.
	 */
	public int getFragmentMMDUnit() { return MassTools.getMMDUnit(mFragmentMMDUnitName); }
	public void setFragmentCalibrated(boolean calibrated) { mFragmentCalibrated = calibrated; }

	// PTMs
	public PTM[] getFixedPTMs() { return mFixedPTMs.toArray(new PTM[mFixedPTMs.size()]); }
	/**
	 * The given Vector itself is kept, so later changes made by the caller show in this header;
	 * null becomes an empty list.
	 */
	public void setFixedPTMs(Vector<PTM> ptms) { mFixedPTMs = ptms != null ? ptms : new Vector<>(); }
	public void setFixedPTMs(PTM[] ptms) { mFixedPTMs = ptms != null ? new Vector<>(Arrays.asList(ptms)) : new Vector<>(); }
	public void addFixedPTM(PTM ptm) { mFixedPTMs.add(ptm); }
	public int getFixedPTMsCount() { return mFixedPTMs.size(); }
	/**
	 * Live list: changes made through it change the header.
	 */
	public Vector<PTM> getFixedPTMsList() { return mFixedPTMs; }
	public String getFixedPTMsString() { return PTMTools.createPTMNamesString(mFixedPTMs); }
	public String[] getFixedPTMNames() { return PTMTools.getPTMNames(mFixedPTMs); }
	public PTM[] getVariablePTMs() { return mVariablePTMs.toArray(new PTM[mVariablePTMs.size()]); }
	/** The n-th variable PTM gets the n-th symbol of the rebuilt symbols map. */
	public void setVariablePTMs(Vector<PTM> ptms) { mVariablePTMs = ptms != null ? ptms : new Vector<>(); mVariablePTMsMap = null; }
	/**
	 * Dropping the map makes the next getVariablePTMsMap build symbols that include the new PTM.
	 */
	public void addVariablePTM(PTM ptm) { mVariablePTMs.add(ptm); mVariablePTMsMap = null; }
	public int getVariablePTMsCount() { return mVariablePTMs.size(); }
	/**
	 * Live list; PTMs added through it do not drop a symbols map that was already built, whereas
	 * addVariablePTM or setVariablePTMs do.
	 */
	public Vector<PTM> getVariablePTMsList() { return mVariablePTMs; }
	public String getVariablePTMsString() { return PTMTools.createPTMNamesString(mVariablePTMs); }
	public String[] getVariablePTMNames() { return PTMTools.getPTMNames(mVariablePTMs); }
	/**
	 * A map set here is used until the variable list is replaced or extended through this class.
	 */
	public void setVariablePTMsMap(PTMSymbolsMap map) { mVariablePTMsMap = map; }

	public PTMSymbolsMap getVariablePTMsMap() {
		// Built on first use from the current variable PTMs, then reused until cleared.
		if (mVariablePTMsMap == null)
			mVariablePTMsMap = new PTMSymbolsMap(mVariablePTMs);
		return mVariablePTMsMap;
	}

	// iTRAQ
	/** @return iTRAQ plex (4 or 8) whose labels are among the fixed or variable PTMs, 0 if none */
	public int getITraqType() {
		// A separate list joins both kinds, so the header's own lists are left unchanged.
		Vector<PTM> ptms = new Vector<>(mFixedPTMs);
		ptms.addAll(mVariablePTMs);
		// The 4-plex check runs first, so labels meeting both checks report 4.
		if (iTraqTools.checkITraqPTMs(ptms, 4, 0)) return 4;
		if (iTraqTools.checkITraqPTMs(ptms, 8, 0)) return 8;
		return 0;
	}

	public boolean isITraq() { return getITraqType() != 0; }
}
