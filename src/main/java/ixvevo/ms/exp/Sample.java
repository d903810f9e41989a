package ixvevo.ms.exp;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map.Entry;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanInfo;

/**
 * The abstraction of an LC-MS/MS sample.
 * This class contains the LC-MS/MS identification data of a sample.
 */
public final class Sample implements Comparable<Sample>, Serializable, MsMsSample {

	/** The serial version UID. */
	private static final long serialVersionUID = -2752244805685291868L;

	/** The file header. */
	private MsMsFileHeader mHeader = null;

	/** The experiment. */
	private Experiment mExperiment = null;

	/** The sample name. */
	private String mName = null;

	/** The sample description. */
	private String mDescription = "";

	/** The ApMs bait. */
	private String mApMsBait = "CONTROL";
	
	/** The retention time range. */
	private double mRtRange[] = {0, 0};

	/** The pH range, in case of a pH-gradient fractionation. */
	private double[] mPhRange = {0, 14};

	/** Protein families. */
	private LinkedHashMap<String, MsMsProteinFamily> mFamiliesHash = null;

	/** Proteins. */
	private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;

	/** Peptides. */
	private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash = null;

	/** Spectra queries list. */
	private MsMsQuery[] mQueries = null;

	/** Whether this sample has been modified. */
	private boolean mModified = false;

	/**
	 * Creates a new sample with the given name.
	 *
	 * @param name The name of the sample
	 */
	public Sample(String name) {
		mHeader = new MsMsFileHeader();
		mName = new String(name);
		mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
	}

	/**
	 * Creates a new sample from another pre-existing sample.
	 * 
	 * @param sample The sample
	 */
	public Sample(Sample sample) { this(sample, false); }

	/**
	 * Creates a new sample from another pre-existing sample.
	 * 
	 * @param sample The sample
	 * @param infoOnly <code>true</code> indicates a copy of only sample info without proteins or peptides information; <code>false</code> otherwise
	 */
	public Sample(Sample sample, boolean infoOnly) {
		// The header and name are new objects, while the experiment is shared by reference.
		mHeader = new MsMsFileHeader(sample.getHeader());
		mExperiment = sample.mExperiment;
		mName = new String(sample.mName);
		setDescription(sample.mDescription);
		getHeader().setFileName(sample.getHeader().getFileName());
		setRtRange(sample.mRtRange);
		setPhRange(sample.mPhRange);

		// An info-only copy has empty hit maps and no queries.
		if (infoOnly) {
			mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		}
		else setProteinsList(sample);
	}

	/**
	 * Returns the file header.
	 *
	 * @return The file header
	 */
	public MsMsFileHeader getHeader() { return mHeader; }

	/**
	 * Returns the sample name.
	 *
	 * @return The sample name
	 */
	public String getName() { return mName; }

	/**
	 * Checks if it is the merge of multiple samples.
	 *
	 * @return <code>true</code> if it is the merge of multiple samples; <code>false</code> otherwise
	 */
	public boolean isMerged() { return mHeader.isMerged(); }

	/**
	 * Returns the number of samples merged in this sample.
	 *
	 * @return The number of samples merged in this one
	 */
	public int getMergedCount() { return mHeader.getMergedCount(); }

	/**
	 * Returns the list of samples merged in this one.
	 *
	 * @return The list of samples merged in this one
	 */
	public Vector<Sample> getMergedList() { return mHeader.getMergedList(); }

	/**
	 * Returns the file containing the scanned raw mass spectrometry data.
	 *
	 * @return The name of the file containing the scanned raw mass spectrometry data
	 */
	public String getMsDataFile() { return mHeader.getMsDataFile(); }

	/**
	 * Returns the range of pH formed by the lower and upper limit for the LC-MS/MS analysis.
	 *
	 * @return The pH range
	 */
	public double[] getPhRange() { return mPhRange; }
	
	/**
	 * Returns the number of spectra queries.
	 *
	 * @param nonEmpty: <code>true</code> indicates the non-empty queries; <code>false</code> indicates all queries.
	 * @return The spectra count
	 */
	public int getQueriesCount(boolean nonEmpty) {
		// Counts array slots from mQueries. getQueriesCount() instead reads the count stored in
		// the header.
		int queriesCount = 0;

		if (mQueries != null) {
		  if (nonEmpty) {
			 for (int i = 0; i < mQueries.length; i++)
			 if (mQueries[i] != null) queriesCount++;
			 return queriesCount;
		  }
		  else { queriesCount = mQueries.length; }
		}
		return queriesCount;
	}

	/**
	 * Returns the experiment.
	 *
	 * @return The experiment
	 */
	public Experiment getExperiment() { return mExperiment; }

	/**
	 * Returns the sample description.
	 *
	 * @return The sample description
	 */
	public String getDescription() { return mDescription; }

	/**
	 * Returns the ApMs experiment bait.
	 *
	 * @return The experiment bait
	 */
	public String getApMsBait() { return mApMsBait; }

	/**
	 * Checks whether the sample has been modified.
	 *
	 * @return <code>true</code> indicates the sample has been modified; <code>false</code> otherwise
	 */
	public boolean isModified() { return mModified; }

	/**
	 * Checks whether the sample has been scanned.
	 *
	 * @return <code>true</code> indicates the sample has been scanned; <code>false</code> otherwise
	 */
	public boolean isScanned() { if (getQueriesCount(false) != 0) return true; return false; }
	
	/**
	 * Returns the total number of spectra queries.
	 *
	 * @return The total number of queries
	 */ 
	public int getQueriesCount() { return mHeader.getScanInfo().mQueryCount; }
	
	/**
	 * Returns the range from the lowest to the higest time.
	 *
	 * @return The range
	 */
	public double[] getRtRange() { return mRtRange; }

	/**
	 * Returns a specific time from the range from the lowest to the higest one.
	 *
	 * @param index: The time index (0 = lowest, 1 = highest)
	 * @return The time
	 */
	public double getRtRange(int index) { return mRtRange[index]; }
	
	/**
	 * Returns a specific pH from a range, if any.
	 *
	 * @param index: The pH index (0 = lowest, 1 = highest)
	 * @return The pH
	 */
  public double getPhRange(int index) { return mPhRange[index]; }

	/**
	 *  Returns the experimental queries' m/z range.
	 *
	 * @param round <code>true</code> sets the lower and upper values to the closest hundreds; <code>false</code> indicates real values
	 * @return The range
	 */
	public double[] getExpMzRange(boolean round) {
		// Starts inverted, so with no non-null queries the result stays {+Infinity, -Infinity}.
		double[] mzRange = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		double mz = 0;
		int i = 0;

		if (mQueries != null) {
			for (i = 0; i < mQueries.length; i++) {
				if (mQueries[i] != null) {
					if ((mz = mQueries[i].getMz()) < mzRange[0]) mzRange[0] = mz;
					if (mz > mzRange[1]) mzRange[1] = mz;
				}
			}
			// Rounds outward to hundreds. For example, 453.2..1287.9 becomes 400..1300.
			if (round) {
				mzRange[0] = 100 * Math.floor((double)mzRange[0] / (double)100);
				mzRange[1] = 100 * Math.ceil((double)mzRange[1] / (double)100);
			}
		}
		return mzRange;
	}

	/**
	 *  Returns the experimental precursor ions' mass range.
	 *
	 * @param round <code>true</code> sets the lower and upper values to the closest hundreds; <code>false</code> indicates real values
	 * @return The range
	 */
	public double[] getExpMassRange(boolean round) {
		// Same rules as getExpMzRange, using precursor masses.
		double[] massRange = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		double mass = 0;
		int i = 0;

		if (mQueries != null) {
			for (i = 0; i < mQueries.length; i++) {
				if (mQueries[i] != null) {
					if ((mass = mQueries[i].getMass()) < massRange[0]) massRange[0] = mass;
					if (mass > massRange[1]) massRange[1] = mass;
				}
			}
			if (round) {
				massRange[0] = 100 * Math.floor(massRange[0] / (double)100);
				massRange[1] = 100 * Math.ceil(massRange[1] / (double)100);
			}
		}
		return massRange;
	}

	/**
	 *  Returns the charge states distribution.
	 *
	 * @return The charge states distribution
	 */
	public int[] getExpCharges() {
		int[] tmp = null;
		int[] charges = null;
		int chargesCount = 0;
		int counter = 0;

		if (mQueries != null) {
			// Counts queries per charge 1..20 at index charge-1. Queries with a charge below 1 or
			// above 20 are skipped.
			tmp = new int[20];
			for (int i = 0; i < mQueries.length; i++)
				if (mQueries[i] != null && mQueries[i].getCharge() >= 1 && mQueries[i].getCharge() <= 20) tmp[mQueries[i].getCharge() - 1]++;
			for (int i = 0; i < tmp.length; i++)
				if (tmp[i] != 0) chargesCount++;
			// Returns the distinct charges present, in ascending order. For example, charges 2, 2
			// and 3 give {2, 3}. The result is null without queries and empty when all queries are
			// null.
			charges = new int[chargesCount];
			for (int i = 0; i < tmp.length; i++)
				if (tmp[i] != 0) charges[counter++] = i + 1;
		}
		return charges;
	}

	/**
	 *  Returns the peptide sequence length range.
	 *
	 * @return The peptide sequence length range.
	 */
	public int[] getExpLengthRange() {
		// N/A peptides are ignored. With none left, the result stays {Integer.MAX_VALUE,
		// Integer.MIN_VALUE}.
		int[] lRange = {Integer.MAX_VALUE, Integer.MIN_VALUE};
		int l = 0;
		Iterator<Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;

		for (iterator = getPeptidesIterator(); iterator.hasNext(); ) {
			peptide = iterator.next().getValue();
			if (!peptide.isNA()) {
				if ((l = peptide.getSequenceLength()) < lRange[0]) lRange[0] = l;
				if (l > lRange[1]) lRange[1] = l;
			}
		}
		return lRange;
	}
	
	/**
	 * Returns the number of protein families in the sample.
	 * 
	 * @return The number of protein families in the sample
	 */
	public int getFamiliesCount() { return mFamiliesHash == null ? 0 : mFamiliesHash.size(); }

	/**
	 * Returns protein families.
	 * 
	 * @return The protein families
	 */
	public LinkedHashMap<String, MsMsProteinFamily> getFamilies() { return mFamiliesHash; }

	/**
	 * Returns an iterator over protein families.
	 * 
	 * @return An iterator over protein families
	 */
	public Iterator<Entry<String, MsMsProteinFamily>> getFamiliesIterator() {
		return mFamiliesHash == null ? null : mFamiliesHash.entrySet().iterator();
	}

	/**
	 * Returns the list of protein families.
	 * 
	 * @return The list of protein families
	 */
	public Vector<MsMsProteinFamily> getFamiliesList() {
		return mFamiliesHash == null ? null : new Vector<MsMsProteinFamily>(mFamiliesHash.values());
	}

	/**
	 * Checks whether there are protein families in the sample.
	 * 
	 * @return <code>true</code> indicates that there are protein families; <code>false</code> otherwise
	 */
	public boolean checkFamilies() {
		if (mFamiliesHash != null && mFamiliesHash.size() != 0) return true;
		return false; 
	}

	/**
	 * Returns a protein family.
	 * 
	 * @param family The family
	 * @return The protein family, if any; <code>null</code> otherwise
	 */
	public MsMsProteinFamily getFamily(MsMsProteinFamily family) {
		return mFamiliesHash == null ? null : mFamiliesHash.get(family.getId());
	}

	/**
	 * Returns a protein family.
	 * 
	 * @param id The family ID
	 * @return The protein family, if any; <code>null</code> otherwise
	 */
	public MsMsProteinFamily getFamily(String id) {
		return mFamiliesHash == null ? null : mFamiliesHash.get(id); 
	}

	/**
	 * Returns the protein families hash map.
	 * 
	 * @param hashMaps The hash maps where to store protein families
	 * @param startIndex The index of the hash map in which to store proteins
	 */
	public void getFamilyHashMaps(HashMap<String, MsMsProteinFamily>[] hashMaps, int startIndex) {
		// Stores this sample's own map rather than a copy, so changes made through hashMaps reach
		// the sample.
		hashMaps[startIndex] = mFamiliesHash;
	}

	/**
	 * Stores protein families into an hash map.
	 * 
	 * @param familiesHash The hash map where to store protein families
	 */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesHash) {

		MsMsProteinFamily currentFamily = null;
		Iterator<Entry<String, MsMsProteinFamily>> familiesIterator = null;

		if (familiesHash != null) {
			familiesIterator = getFamiliesIterator();
			while (familiesIterator.hasNext()) {
				currentFamily = familiesIterator.next().getValue();
				familiesHash.put(currentFamily.getId(), currentFamily);
			}
		}
	}
	
	/**
	 * Returns the number of proteins.
	 *
	 * @return The number of proteins
	 */
	public int getProteinsCount() { return mProteinsHash != null ? mProteinsHash.size() : 0; }

	/**
	 * Returns the list of proteins.
	 *
	 * @return The list of proteins
	 */
	public Vector<MsMsProteinHit> getProteinsList() {
		if (mProteinsHash != null) return new Vector<MsMsProteinHit>(mProteinsHash.values());
		return null;
	}

	/**
	 * Checks whether there is a specific protein in the sample.
	 *
	 * @param protein: The protein
	 * @return <code>true</code> indicates the protein is in the sample; <code>false</code> otherwise
	 */
	public boolean hasProtein(MsMsProteinHit protein) {

		if (getProtein(protein) != null) return true;
		return false;
	}

	/**
	 * Checks whether there is a specific protein in the sample.
	 *
	 * @param id The protein ID
	 * @return <code>true</code> indicates the protein is in the sample; <code>false</code> otherwise
	 */
	public boolean hasProtein(String id) {
		if (getProtein(id) != null) return true;
		return false;
	}

	/**
	 * Returns a protein.
	 *
	 * @param protein: The protein
	 * @return The protein (if any); <code>null</code> otherwise
	 */
	public MsMsProteinHit getProtein(MsMsProteinHit protein) { return (MsMsProteinHit) mProteinsHash.get(protein.getId()); }

	/**
	 * Returns a protein hit.
	 *
	 * @param id The protein ID
	 * @return The protein hit (if any); <code>null</code> otherwise
	 */
	public MsMsProteinHit getProtein(String id) { return (MsMsProteinHit) mProteinsHash.get(id); }

	/**
	 * Sets proteins.
	 *
	 * @param proteinsHash The proteins
	 */
	public void setProteins(LinkedHashMap<String, MsMsProteinHit> proteinsHash) {
		if (proteinsHash == null) mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		else mProteinsHash = proteinsHash;
	}

	/**
	 * Returns proteins.
	 *
	 * @return The proteins
	 */
	public LinkedHashMap<String, MsMsProteinHit> getProteins() {	return mProteinsHash; }

	/**
	 * Returns an iterator over proteins.
	 *
	 * @return The iterator
	 */
	public Iterator<Entry<String, MsMsProteinHit>> getProteinsIterator() {
		if (mProteinsHash != null) return mProteinsHash.entrySet().iterator();
		return null;
	}

	/**
	 * Stores proteins into an hash map.
	 *
	 * @param proteinsHash The hash map where to store proteins
	 */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteinsHash) {

		Iterator<Entry<String, MsMsProteinHit>> iterator = null;
		MsMsProteinHit currentProtein = null;

		if (proteinsHash != null) {
			for (iterator = getProteinsIterator(); iterator.hasNext(); ) {
				currentProtein = iterator.next().getValue();
				// Entries already in the target map are kept.
				if (!proteinsHash.containsKey(currentProtein.getId())) proteinsHash.put(currentProtein.getId(), currentProtein);
			}
		}
	}

	/**
	 * Returns the number of peptides.
	 *
	 * @return The number of peptides
	 */
	public int getPeptidesCount() { return mPeptidesHash != null ? mPeptidesHash.size() : 0; }

	/**
	 * Returns the list of peptides.
	 *
	 * @return The list of peptides
	 */
	public Vector<MsMsPeptideHit> getPeptidesList() {
		if (mPeptidesHash != null) return new Vector<MsMsPeptideHit>(mPeptidesHash.values());
		return null;
	}

	/**
	 * Returns a peptide from a specific protein, if any.
	 *
	 * @param peptide The peptide
	 * @param protein The protein
	 * @return The peptide; <code>null</code> otherwise
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide, MsMsProteinHit protein) {
		MsMsProteinHit currentProtein = null;

		// With a protein given, the search is limited to this sample's protein of the same ID and
		// gives null if that protein is absent, with no sample-wide fallback.
		if (protein != null) {
			if ((currentProtein = getProtein(protein)) != null) return currentProtein.getPeptide(peptide);
			return null;
		}
		return mPeptidesHash.get(peptide.getSequenceKey());
	}

	/**
	 * Returns a peptide from the whole sample.
	 *
	 * @param peptide The peptide
	 * @return The peptide (if any); <code>null</code> otherwise
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide) { return mPeptidesHash.get(peptide.getSequenceKey()); }

	/**
	 * Returns a peptide.
	 *
	 * @param peptideKey The peptide key
	 * @return The peptide (if any); <code>null</code> otherwise
	 */
	public MsMsPeptideHit getPeptide(String peptideKey) { return (MsMsPeptideHit) mPeptidesHash.get(peptideKey); }

	/**
	 * Returns peptides.
	 *
	 * @return The peptides
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptides() { return mPeptidesHash; }

	/**
	 * Returns an iterator over peptides.
	 *
	 * @return The iterator
	 */
	public Iterator<Entry<String, MsMsPeptideHit>> getPeptidesIterator() {
		if (mPeptidesHash != null) return mPeptidesHash.entrySet().iterator();
		return null;
	}

	/**
	 * Stores peptides into a hash map.
	 *
	 * @param peptidesHash The hash map where to store peptides
	 * @param protein The protein for which to retrieve peptides; if null retrieves them all
	 * @param ignoreMods <code>true</code> indicates to consider the peptide modified versions as unique; <code>false</code> otherwise 
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinHit protein, boolean ignoreMods) {

		Iterator<Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsProteinHit currentProtein = null;
		MsMsPeptideHit currentPeptide = null;
		String sequenceKey = null;

		// Existing keys are never overwritten, so when several peptides yield the same key, the
		// first one wins.
		if (protein == null) {
			for (iterator = mPeptidesHash.entrySet().iterator(); iterator.hasNext(); ) {
				currentPeptide = (MsMsPeptideHit)iterator.next().getValue();
				sequenceKey = currentPeptide.getSequenceKey(ignoreMods);
				if (!peptidesHash.containsKey(sequenceKey)) peptidesHash.put(sequenceKey, currentPeptide);
			}
		}
		else {
			if ((currentProtein = getProtein(protein)) != null) {
				for (iterator = currentProtein.getPeptidesIterator(); iterator.hasNext(); ) {
					currentPeptide = iterator.next().getValue();
					sequenceKey = currentPeptide.getSequenceKey(ignoreMods);
					if (!peptidesHash.containsKey(sequenceKey)) peptidesHash.put(sequenceKey, currentPeptide);
				}
			}
		}
	}

	/**
	 * Stores peptides into an hash map.
	 *
	 * @param peptidesHash The hash map where to store peptides
	 * @param protein The protein for which to retrieve peptides; if null retrieves them all
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinHit protein) { getPeptides(peptidesHash, protein, false); }

	/**
	 * Stores peptides from the proteins of a family into an hash map.
	 *
	 * @param peptidesHash The hash map where to store peptides
	 * @param family The family for which to retrieve peptides; if null nothing is retrieved
	 * @param ignoreMods <code>true</code> indicates whether to consider the peptide modified versions as unique; <code>false</code> otherwise
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinFamily family, boolean ignoreMods) {
		MsMsProteinFamily currentFamily = null;
		Iterator<Entry<String, MsMsProteinHit>> proteinsIterator = null;

		if (family != null) {
			// Peptides are taken from this sample's family with the same ID. A family not present
			// here adds nothing.
			if ((currentFamily = getFamily(family)) != null) {
				for (proteinsIterator = currentFamily.getProteinsIterator(); proteinsIterator.hasNext(); ) {
					getPeptides(peptidesHash, proteinsIterator.next().getValue(), ignoreMods);
				}
			}
		}
	}

	/**
	 * Stores peptides from the proteins of a family into an hash map.
	 * 
	 * @param peptidesHash The hash map where to store peptides
	 * @param family The family for which to retrieve peptides; if null nothing is retrieved
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinFamily family) { getPeptides(peptidesHash, family, false); }

	/**
	 * Returns a spectra query.
	 * 
	 * @param index The index of the query in the queries array
	 * @return The query if any, <code>null</code> otherwise
	 */
	public MsMsQuery getQuery(int index) {
		MsMsQuery query = null;

		// index is 0-based, unlike query numbers. Out-of-range values give null.
		if (mQueries != null && index >= 0 && index < mQueries.length) query = mQueries[index];
		return query;
	}
	
	/**
	 * Returns the list of queries.
	 * 
	 * @return The list of queries
	 */
	public MsMsQuery[] getQueries() { return mQueries; }

	/**
	 * Returns spectra queries.
	 *
	 * @param nonEmpty: <code>true</code> indicates to get non-null queries only; <code>false</code> indicates all queries
	 * @return The array of queries
	 * @deprecated
	 */
	@Deprecated
	public MsMsQuery[] getQueries(boolean nonEmpty) {
		// Returns null when no non-null query exists. With nonEmpty false, it returns the internal
		// array itself.
		MsMsQuery[] queries = null;
		int queriesCount = 0;
		int counter = 0;

		if (nonEmpty) {
			if (mQueries != null && (queriesCount = getQueriesCount(true)) != 0) {
				queries = new MsMsQuery[queriesCount];
				counter = 0;
				for (int i = 0; i < mQueries.length; i++)
					if (mQueries[i] != null) queries[counter++] = mQueries[i];
			}
		}
		else { queries = getQueries(); }
		return queries;
	}

	/**
	 * Returns the list of spectra queries.
	 * 
	 * @return The list of queries
	 */
	public Vector<MsMsQuery> getQueriesList() {
		Vector<MsMsQuery> queries = null;
		
		if (mQueries != null) {
			// Null slots are skipped, so list positions do not match query numbers.
			queries = new Vector<MsMsQuery>(mQueries.length);
			for (int i = 0; i < mQueries.length; i++)
				if (mQueries[i] != null) queries.add(mQueries[i]);
		}
		return queries;
	}
	
	/**
	 * Returns the list of queries assigned to a set of peptides. If the peptides list is null, it returns the whole set of spectra queries in the sample.
	 * 
	 * @param peptidesList The peptides list
	 * @return The list of queries
	 */
	public Vector<MsMsQuery> getQueriesList(Collection<MsMsPeptideHit> peptidesList) {
		LinkedHashSet<MsMsQuery> queries = null;
		Vector<MsMsQuery> queriesList = null;
		MsMsPeptideHit currentPeptide = null;
		
		if (peptidesList != null) {
			// The set drops queries shared by several peptides and keeps first-seen order.
			// Peptides not found in this sample by sequence key are skipped.
			queries = new LinkedHashSet<MsMsQuery>();
			for (MsMsPeptideHit peptide : peptidesList) {
				if ((currentPeptide = getPeptide(peptide, null)) != null) 
					for (int j = 0; j < currentPeptide.getQueriesCount(); j++) queries.add(currentPeptide.getQuery(j)); 
			}
			queriesList = new Vector<MsMsQuery>(queries);
		}
		else { queriesList = getQueriesList(); }
		
		return queriesList; 
	}
	
	/**
	 * Sets the spectra queries count.
	 *
	 * @param queriesCount: The spectra queries count
	 */
	public void setQueriesCount(int queriesCount) {	mHeader.getScanInfo().mQueryCount = queriesCount; }

	/**
	 * Sets the experiment.
	 *
	 * @param experiment The experiment
	 */
	public void setExperiment(Experiment experiment) { mExperiment = experiment; }

	/**
	 * Sets the sample name.
	 *
	 * @param name The name of the sample
	 */
	public void setName(String name) { mName = name != null ? name : ""; }

	/**
	 * Sets the sample description.
	 *
	 * @param description The description of the sample
	 */
	public void setDescription(String description) { mDescription = description != null ? description : ""; }

	/**
	 * Sets the ApMs experiment bait.
	 *
	 * @param bait The experiment bait
	 */
	public void setApMsBait(String bait) { mApMsBait = bait != null ? bait : "CONTROL"; }

	/**
	 * Sets whether this sample has been modified.
	 *
	 * @param modified <code>true</code> marks the sample as modified; <code>false</code> otherwise
	 */
	public void setModified(boolean modified) {	mModified = modified; }

	/**
	 * Sets the file header.
	 *
	 * @param header The file header
	 */
	public void setHeader(MsMsFileHeader header) {
		// Stores a new header built from the argument, not the argument itself.
		if (header != null) mHeader = new MsMsFileHeader(header);
		else mHeader = null;
	}

	/**
	 * Sets the retention times range.
	 *
	 * @param rtRange The retention times range
	 */
	public void setRtRange(double[] rtRange) {
		// Copies the first two values into the existing array, so the argument needs at least two
		// elements. getRtRange() returns this same array.
		if (rtRange != null) {
			for (int i = 0; i < mRtRange.length; i++) mRtRange[i] = rtRange[i];
		}
	}

	/**
	 * Sets a specific retention time from the range from the lowest to the higest one.
	 *
	 * @param index: The time index (0 = lowest, 1 = highest)
	 * @param range: The time
	 */
	public void setRtRange(int index, double range) { mRtRange[index] = range; }

	/**
	 * Sets the range of pHs formed by the lower and upper pH used in the LC-MS/MS analysis.
	 *
	 * @param phRange: The pH range
	 */
	public void setPhRange(double[] phRange) {
	  // Same rule as setRtRange. The default range is 0..14.
	  if (phRange != null) {
		 for (int i = 0; i < mPhRange.length; i++) mPhRange[i] = phRange[i];
	  }
	}

	/**
	 * Sets a specific pH from the range of pHs used in the LC-MS/MS analysis.
	 *
	 * @param index: The pH index (0 = lowest, 1 = highest)
	 * @param range: The pH
	 */
	public void setPhRange(int index, double range) {	mPhRange[index] = range; }

	/**
	 * Sets spectra queries of this sample.
	 *
	 * @param queriesList The spectra queries list
	 */
	public void setPeptideQueries(MsMsQuery[] queriesList) {

		// A null or empty array leaves mQueries unchanged. Null slots stay null, and the header
		// count becomes the full array length, including nulls.
		if (queriesList != null && queriesList.length > 0) {
			mQueries = new MsMsQuery[queriesList.length];
			for (int i = 0; i < queriesList.length; i++)
				if (queriesList[i] != null) mQueries[i] = new MsMsQuery(queriesList[i]);
			setQueriesCount(mQueries.length);
		}
	}

	/**
	 * Sets protein families.
	 *
	 * @param familiesHash: The hash map of protein families
	 */
	public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesHash) {

		MsMsProteinFamily currentFamily = null;
		MsMsProteinFamily newFamily = null;
		MsMsProteinHit currentProtein = null;
		MsMsProteinHit newProtein = null;
		Iterator<Entry<String, MsMsProteinFamily>> familiesIterator = null;
		Iterator<Entry<String, MsMsProteinHit>> proteinsIterator = null;
		
		// A null map leaves the sample with no families map (null rather than empty), unlike
		// setProteins and setPeptides.
		if (familiesHash != null) {
			mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();	
			for (familiesIterator = familiesHash.entrySet().iterator(); familiesIterator.hasNext(); ) {
				currentFamily = familiesIterator.next().getValue();
				for (proteinsIterator = currentFamily.getProteinsIterator(); proteinsIterator.hasNext(); ) {
					currentProtein = proteinsIterator.next().getValue();
					// Only proteins that exist in this sample by ID are put into the new families.
					// A family with none of them is not created.
					if ((newProtein = mProteinsHash.get(currentProtein.getId())) != null) {
						if ((newFamily = mFamiliesHash.get(currentFamily.getId())) == null) { 
							newFamily = new MsMsProteinFamily(currentFamily, true);
							mFamiliesHash.put(newFamily.getId(), newFamily);
						}
						newFamily.addProtein(newProtein);
						// replace missing details
						if ((currentProtein.getName() == null || currentProtein.getName().length() == 0) &&
								newProtein.getName() != null) currentProtein.setName(newProtein.getName());
						if ((currentProtein.getGene() == null || currentProtein.getGene().length() == 0) && 
								newProtein.getGene() != null) currentProtein.setGene(newProtein.getGene());
						if ((currentProtein.getOrganism() == null || currentProtein.getOrganism().length() == 0) && 
								newProtein.getOrganism() != null) currentProtein.setOrganism(newProtein.getOrganism());
					}
				}
			}
			// set family scores
			for (familiesIterator = getFamiliesIterator(); familiesIterator.hasNext(); ) {
				currentFamily = familiesIterator.next().getValue();
				// N/A families get score 0. The others are scored with the header's database
				// engine.
				if (currentFamily.isNA()) { currentFamily.setScore(0); }
				else { currentFamily.setScore(-1, getHeader().getDbEngine()); }
			}
		}
		else mFamiliesHash = null;
	}

	/**
	 * Removes a protein family from the sample.
	 *
	 * @param family The family to remove
	 * @param deleteProteins <code>true</code> also deletes family proteins from the sample; <code>false</code> otherwise 
	 */	
	public void removeFamily(MsMsProteinFamily family, boolean deleteProteins) {
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;
		Iterator<Entry<String, MsMsProteinHit>> proteinsIterator = null;

		// With deleteProteins false, the family's proteins stay in the sample.
		if ((currentFamily = mFamiliesHash.get(family.getId())) != null) {
			if (deleteProteins) {
				for (proteinsIterator = currentFamily.getProteinsIterator(); proteinsIterator.hasNext(); ) {
					currentProtein = proteinsIterator.next().getValue(); 
					removeProtein(currentProtein);
				}
			}
			mFamiliesHash.remove(family.getId());
		}
	}
	
	/**
	 * Sets the proteins list.
	 *
	 * @param sample The sample from which to copy proteins
	 */
	public void setProteinsList(Sample sample) {
		Iterator<Entry<String, MsMsProteinHit>> proteinsIterator = null;
		Iterator<Entry<String, MsMsPeptideHit>> peptidesIterator = null;
		MsMsProteinHit newProtein = null;
		MsMsProteinHit currentProtein = null;
		MsMsPeptideHit newPeptide = null;
		MsMsPeptideHit currentPeptide = null;
		MsMsQuery currentQuery = null;
		String sequenceKey = null;
		int k = 0;

		// Copies hits only when the source has both queries and proteins; otherwise the three maps
		// start empty and the queries stay as they are.
		if (sample.mQueries != null && sample.mQueries.length != 0 &&
				sample.mProteinsHash != null && sample.mProteinsHash.size() != 0) {
			// Queries are copied first because the new peptides below point to these copies
			// through their 1-based numbers (query nr n is at mQueries[n-1]).
			setPeptideQueries(sample.mQueries);
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(sample.mProteinsHash.size());
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(sample.mPeptidesHash.size());
			for (proteinsIterator = sample.getProteinsIterator(); proteinsIterator.hasNext(); ) {
				currentProtein = proteinsIterator.next().getValue();
				newProtein = new MsMsProteinHit(currentProtein, true);
				mProteinsHash.put(newProtein.getId(), newProtein);
				for (peptidesIterator = currentProtein.getPeptidesIterator(); peptidesIterator.hasNext(); ) {
					currentPeptide = peptidesIterator.next().getValue();
					sequenceKey = currentPeptide.getSequenceKey();
					// Each sequence key gets a single peptide copy, shared by every protein that
					// contains it and linked both ways.
					if ((newPeptide = mPeptidesHash.get(sequenceKey)) == null) {
						newPeptide = new MsMsPeptideHit(currentPeptide, true);
						mPeptidesHash.put(sequenceKey, newPeptide);
						for (k = 0; k < currentPeptide.getQueriesCount(); k++) {
							currentQuery = currentPeptide.getQuery(k);
							newPeptide.getQueriesList().add(mQueries[currentQuery.getNr() - 1]);
						}
					}
					newProtein.addPeptide(newPeptide);
					newPeptide.addProtein(newProtein);
				}
			}
			// Families are copied last because setFamilies looks up proteins by ID in the new
			// mProteinsHash.
			setFamilies(sample.mFamiliesHash);
		}
		else {
			mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		}
	}
	
	/**
	 * Sorts the proteins hash map by the natural ordering of proteins.
	 */	
	public void sortProteinsHash() {
		Vector<MsMsProteinHit> proteinsList = null;
	
		// The map is rebuilt because LinkedHashMap iterates in insertion order, which is then the
		// natural order of the proteins.
		proteinsList = new Vector<MsMsProteinHit>(mProteinsHash.values());
		Collections.sort(proteinsList);
		mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(proteinsList.size());
		for (int i = 0; i < proteinsList.size(); i++)
		mProteinsHash.put(proteinsList.get(i).getId(), proteinsList.get(i));
	}

	/**
	 * Removes a protein from the set of proteins.
	 *
	 * @param protein The protein to remove
	 */	
	public void removeProtein(MsMsProteinHit protein) {
		MsMsProteinHit currentProtein = null;
		boolean proteinDeleted = false;
		Vector<MsMsPeptideHit> peptidesList = null;
		int i = 0;
		
		if ((currentProtein = mProteinsHash.get(protein.getId())) != null) {
			peptidesList = currentProtein.getPeptidesList();
			// Walks from the end, so indices stay valid if removal shrinks the list.
			for (i = peptidesList.size() - 1; i >= 0; i--) {
				proteinDeleted = removePeptide(peptidesList.get(i), currentProtein);
			}
			// Only the final removal's result is tested: removing the last peptide is what empties
			// a non-N/A protein and deletes it from mProteinsHash.
			if (!proteinDeleted)
				System.out.println("Not deleted: "+ currentProtein.getId());
			mModified = true;
		}
	}

	/**
	 * Sets protein scores.
	 */
	public void setProteinScores() {
		DbEngineScoring.computeProteinScores(getProteins().values(), getHeader().getDbEngine());
  }

	/**
	 * Sets peptides.
	 *
	 * @param peptidesHash: The hash map of peptides
	 */
	public void setPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash) {
		if (peptidesHash == null) mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		else mPeptidesHash = peptidesHash;
	}
	
	/**
	 * Sorts the peptides hash map by the natural ordering of peptides.
	 */	
	public void sortPeptidesHash() {
		Vector<MsMsPeptideHit> peptidesList = null;
	
		// Peptides are re-keyed by getSequenceKey(), the key the lookups use.
		peptidesList = new Vector<MsMsPeptideHit>(mPeptidesHash.values());
		Collections.sort(peptidesList);
		mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(peptidesList.size());
		for (int i = 0; i < peptidesList.size(); i++)
		mPeptidesHash.put(peptidesList.get(i).getSequenceKey(), peptidesList.get(i));
	}

	/**
	 * Removes a peptide from a specific protein hit.
	 * 
	 * @param peptide The peptide candidate hit for removal
	 * @param protein THe protein in which the peptide hit is to remove; if null retrieve the peptide hit from every protein
	 * @return <code>true</code> if also the protein is to remove; <code>false</code> otherwise.
	 */
	public boolean removePeptide(MsMsPeptideHit peptide, MsMsProteinHit protein) {
		
		boolean removeProtein = false;
		boolean removePeptide = false;
		MsMsProteinHit currentProtein = null;
		MsMsPeptideHit currentPeptide = null;
		MsMsQuery query = null;
		String sequenceKey = null;
		int proteinsCount = -1;
		Vector<MsMsProteinHit> peptideProteinsList = null;
		
		/*
		 * 1. Remove peptides from proteins.
		 * 
		 * Cases:
		 * - protein!=null: remove the peptide only from this protein; if the protein has no longer nay peptide remove it.
		 * - protein==null: remove the peptide from all its proteins; if any protein has no longer any peptide, remove it. 
		 */
		sequenceKey = peptide.getSequenceKey();
		// With a protein given, the peptide is detached only from this sample's protein of the
		// same ID. With null, it is detached from every protein it lists.
		if (protein != null) {
			if ((currentProtein = mProteinsHash.get(protein.getId())) != null) {
				if ((currentPeptide = currentProtein.getPeptide(sequenceKey)) != null) {
					currentProtein.removePeptide(currentPeptide);
					// The N/A protein is never dropped, even when it has no peptides left.
					if (!currentProtein.isNA() && currentProtein.getPeptidesCount() == 0) {
						mProteinsHash.remove(currentProtein.getId());					
						removeProtein = true;
					}
					// If the peptide still belongs to other proteins, it stays in mPeptidesHash.
					// Only this protein is detached from the query assignment for the peptide.
					if (currentPeptide.getProteinsCount() != 0) {
						for (int i = 0; i < currentPeptide.getQueriesCount(); i++) {
							query = currentPeptide.getQuery(i);
							// Scans assignments from the end and stops at the first match, so only
							// the last assignment with this sequence key is changed in each query.
							for (int j = query.getAssignmentsCount() - 1; j >= 0; j--) {
								if (query.getAssignment(j).getSequenceKey().equals(sequenceKey)) {
									query.getAssignment(j).removeProteinHit(protein);
									break;
								}
							}
						}
					}
					else { removePeptide = true; }
					mModified = true;
				}
			}
		}
		else {
			if ((currentPeptide = mPeptidesHash.get(sequenceKey)) != null) {
				proteinsCount = currentPeptide.getProteinsCount();
				peptideProteinsList = currentPeptide.getProteinsList(); 
				// Walks the protein list from the end, so indices stay valid if detaching shrinks
				// it.
				for (int i = proteinsCount - 1; i >= 0; i--) {
					currentProtein = peptideProteinsList.get(i);
					currentProtein.removePeptide(currentPeptide);
					if (!currentProtein.isNA() && currentProtein.getPeptidesCount() == 0) {
						mProteinsHash.remove(currentProtein.getId());
						removeProtein = true;
					}
				}
				removePeptide = true;
				mModified = true;
			}
		}
		
		// 2. Remove queries assignments.
		if (removePeptide) {
			// From here the peptide leaves the sample entirely. Its assignment is removed from
			// each of its queries, and a query left with no assignments is nulled at index nr-1.
			mPeptidesHash.remove(sequenceKey);
			for (int i = 0; i < currentPeptide.getQueriesCount(); i++) {
				query = currentPeptide.getQuery(i);
				for (int j = query.getAssignmentsCount() - 1; j >= 0; j--) {
					if (query.getAssignment(j).getSequenceKey().equals(sequenceKey)) {
						query.removeAssignment(j);
						break;
					}
				}
				if (query.getAssignmentsCount() == 0) mQueries[query.getNr() - 1] = null;
			}
		}
		// The result is true when at least one protein became empty and was removed, not whether
		// the peptide was removed.
		return removeProtein; 
	}

	/**
	 * Unassigns all peptides of a selected protein.
	 * The peptides are first assigned to the <i>NA</i> protein; thereafter the selected is deleted from the set of proteins. 
	 * 
	 * @param protein The source protein
	 */
	public void unassignProteinPeptides(MsMsProteinHit protein) {
		MsMsProteinHit sourceProtein = null;
		MsMsProteinHit naProtein = null;

		if (protein != null) {
			if ((sourceProtein = mProteinsHash.get(protein.getId())) != null) {
				// Nothing happens unless the sample has an "N/A" protein. Only peptides whose
				// single protein is the source are moved there, and this is done before the source
				// is removed.
				if ((naProtein = mProteinsHash.get("N/A")) != null) {
					for (MsMsPeptideHit peptide : sourceProtein.getPeptides().values())
						if (peptide.getProteinsCount() == 1) { naProtein.addPeptide(peptide); peptide.addProtein(naProtein); }
					removeProtein(sourceProtein);
				}
			}
		}
	}

	/**
	 * Sets the queries hash.
	 * The <code>mPeptidesHash</code> and <code>mProteinHash</code> are not updated accordingly to the new queries list.
	 * 
	 * @param queries The queries list
	 * @param update <code>true</code> updates protein/peptide hashes and scan info accordingly; <code>false</code> otherwise
	 */
	public void setQueries(MsMsQuery[] queries, boolean update) { 
		// Without update, the hashes and scan info still describe the previous queries.
		mQueries = queries;
		if (update) {
			// The hashes are rebuilt first because scoring, scan info and sorting all read them.
			// updateScanInfo also nulls queries that no peptide references.
			SampleTools.createHashes(mQueries, mPeptidesHash = new LinkedHashMap(), mProteinsHash = new LinkedHashMap(), null, 0, 0);
			setProteinScores();
			updateScanInfo();
			sortProteinsHash();
		}
	}
	
	/**
	 * Removes a query from the sample.
	 * The queries hash and the peptides hash of the sample are updated.
	 * 
	 * @param nr The query number
	 */
	public void removeQuery(int nr) {
		// nr is the 1-based query number. The query at nr-1 must not be null, and each of its
		// assignments must have a peptide in mPeptidesHash.
		MsMsQuery query = mQueries[nr - 1];
		MsMsAssignment assignment = null;
		MsMsPeptideHit peptide = null;
		
		for (int i = 0; i < query.getAssignmentsCount(); i++) {
			assignment = query.getAssignment(i);
			peptide = mPeptidesHash.get(assignment.getSequenceKey());
			peptide.removeQuery(query);
			// A peptide left with no queries is removed from the whole sample, which can also drop
			// proteins that become empty.
			if (peptide.getQueriesCount() == 0) {
				removePeptide(peptide, null);
			}
		}
		mQueries[nr - 1] = null;
		mModified = true;
	}
	
	/**
	 * Updates the sample scan infos.
	 * This method works only in case proteins/peptides hash maps are already 'aligned' to the current queries list.
	 */
	public void updateScanInfo() {
		// Rebuilds the scan statistics from mQueries and the two hashes, so it expects every query
		// referenced by a peptide to have a number between 1 and mQueries.length. With no queries,
		// the header gets a fresh MsMsScanInfo with no counts filled in.
		MsMsScanInfo scanInfo = null;
		MsMsPeptideHit currentPeptide = null;
		MsMsQuery currentQuery = null;
		MsMsProteinHit naProtein = null;
		boolean isAssigned = false;
		int[] checkedQueries = null;

		scanInfo = new MsMsScanInfo();
		if (mQueries != null && mQueries.length > 0) {			
			scanInfo.mQueryCount = mQueries.length;
			scanInfo.mQueryOverThreshCount = mQueries == null || mQueries.length == 0 ? 0 : scanInfo.mQueryCount;  
			scanInfo.mQueryAssignedToMultSeqCount = 0;
			scanInfo.mQueryAssignedToSeqCount = 0;
			scanInfo.mPeptideCount = mPeptidesHash.size();
			scanInfo.mPeptideAssignedToProtCount = scanInfo.mPeptideCount;			
			scanInfo.mProteinCount = mProteinsHash.size();
			naProtein = new MsMsProteinHit("N/A");
			// The "N/A" placeholder protein is not counted as a protein.
			if (scanInfo.mProteinCount > 0 && mProteinsHash.containsKey(naProtein.getId())) scanInfo.mProteinCount--;
			// Holds, for each query (number n at index n-1), how many peptides in mPeptidesHash
			// reference it.
			checkedQueries = new int[scanInfo.mQueryCount];
			// count how many peptides each query is assigned to
			Iterator<Entry<String, MsMsPeptideHit>> iterator = null;
			for (iterator = mPeptidesHash.entrySet().iterator(); iterator.hasNext(); ) {
				currentPeptide = iterator.next().getValue();
				if (isAssigned = !currentPeptide.isNA()) scanInfo.mPeptideAssignedToSeqCount++;
				// A peptide whose only protein is "N/A" is not counted as assigned to a protein.
				if (currentPeptide.getProteinsCount() == 1 && currentPeptide.getProtein(naProtein.getId()) != null)
					scanInfo.mPeptideAssignedToProtCount--;
				for (int j = 0; j < currentPeptide.getQueriesCount(); j++) {
					currentQuery = currentPeptide.getQuery(j);
					// The first visit counts the query as assigned only when the peptide is not
					// N/A; the second visit counts it as matched by several sequences. The counter
					// goes up on every visit.
					if (checkedQueries[currentQuery.getNr() - 1] == 0) {
						if (isAssigned) scanInfo.mQueryAssignedToSeqCount++;
					}
					else if (checkedQueries[currentQuery.getNr() - 1] == 1) scanInfo.mQueryAssignedToMultSeqCount++;
						checkedQueries[currentQuery.getNr() - 1]++;
					}
			}
			// clear not-assigned queries, if any
			for (int i = 0; i < scanInfo.mQueryCount; i++) {
				if (checkedQueries[i] == 0) {
					mQueries[i] = null;
					scanInfo.mQueryOverThreshCount--;
				}
			}
		}
		// The header must already be the one to keep, because the counts are stored on it.
		mHeader.setScanInfo(scanInfo);
	}
	
	/**
	 * Loads the data of the sample files into memory.
	 *
	 * @param reader The file reader to use for scanning data
	 * @throws MScanException When there is a problem on scanning the file 
	 */
	public void scan(MsMsFileReader reader) throws MScanException {

		// Fresh maps are handed to the reader, so any previous hits are discarded.
		reader.createHashes(mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(), mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>());
		mQueries = reader.getQueries();
		// Every loaded query gets a back-reference to this sample.
		for (int i = 0; i < mQueries.length; i++) 
			if (mQueries[i] != null) mQueries[i].setSample(this); 
		
		// The header is replaced before updateScanInfo, which writes its counts into mHeader.
		mHeader = new MsMsFileHeader(reader.getHeader());
		updateScanInfo();
		SampleTools.updateRtRange(this);
	}
	
	/*
	 * Returns true if the given sample has the same name as this one
	 */
	public boolean equals(Object obj) {

		// Samples are equal when their names match, and compareTo also orders by name alone.
		Sample sample = (Sample)obj;

		if (mName.equals(sample.mName)) return true;
		return false;
	}

	/*
	 * Returns a hash code consistent with equals, based on the sample name
	 */
	public int hashCode() {
		return mName.hashCode();
	}

	/*
	 * Compares this object with the given object in terms of sample name 
	 */
	public int compareTo(Sample sample) {

		return mName.compareTo(sample.mName);
	}

	/*
	 * Returns the sample name as String representation
	 */
	public String toString() {
		return mName;
	}
}
