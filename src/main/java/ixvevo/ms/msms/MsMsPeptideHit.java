package ixvevo.ms.msms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A peptide of a sample: the queries whose spectra it is assigned to and the proteins that
 * contain it. Peptides are identified by their sequence key.
 */
public class MsMsPeptideHit extends MsMsSequenceHit implements Comparable<MsMsPeptideHit> {

	private static final long serialVersionUID = -4431046009263113472L;

	private Vector<MsMsQuery> mQueries = new Vector<MsMsQuery>();
	private LinkedHashMap<String, MsMsProteinHit> mProteins = new LinkedHashMap<String, MsMsProteinHit>();
	private double[] mITraq = null;

	public MsMsPeptideHit(String sequence) { super(sequence, null); }

	public MsMsPeptideHit(String sequence, String ptmsString) { super(sequence, ptmsString); }

	/** Peptide of an assignment, without queries or proteins. */
	public MsMsPeptideHit(MsMsAssignment assignment) { super(assignment); }

	/**
	 * @param infoOnly <code>true</code> copies the peptide alone; <code>false</code> also shares
	 * its queries and proteins
	 */
	public MsMsPeptideHit(MsMsPeptideHit peptide, boolean infoOnly) {
		super(peptide);
		mITraq = peptide.mITraq;
		if (!infoOnly) {
			mQueries.addAll(peptide.mQueries);
			mProteins.putAll(peptide.mProteins);
		}
	}

	/** Adds a query, once. */
	public void addQuery(MsMsQuery query) { if (!mQueries.contains(query)) mQueries.add(query); }

	public void removeQuery(MsMsQuery query) { mQueries.remove(query); }

	public MsMsQuery getQuery(int index) { return mQueries.get(index); }

	public int getQueriesCount() { return mQueries.size(); }

	public Vector<MsMsQuery> getQueriesList() { return mQueries; }

	/** @return the distinct charges of the queries, ascending */
	public int[] getCharges() {
		TreeSet<Integer> charges = new TreeSet<Integer>();
		for (MsMsQuery query : mQueries) charges.add(query.getCharge());
		return charges.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * @param mode 0: time of the best-scoring query; 1: mean; 2: lowest; 3: highest
	 * @return retention time of the queries, 0 without queries
	 */
	public double getRt(int mode) {
		double rt = 0.0, best = Double.NEGATIVE_INFINITY;
		if (mQueries.isEmpty()) return 0.0;
		if (mode == 2) rt = Double.POSITIVE_INFINITY;
		if (mode == 3) rt = Double.NEGATIVE_INFINITY;
		for (MsMsQuery query : mQueries) {
			if (mode == 1) rt += query.getRt() / mQueries.size();
			else if (mode == 2) rt = Math.min(rt, query.getRt());
			else if (mode == 3) rt = Math.max(rt, query.getRt());
			else if (query.getScore() > best) { best = query.getScore(); rt = query.getRt(); }
		}
		return rt;
	}

	/** @return the best score of the queries, 0 without queries */
	public double getScore() {
		double score = mQueries.isEmpty() ? 0.0 : Double.NEGATIVE_INFINITY;
		for (MsMsQuery query : mQueries) score = Math.max(score, query.getScore());
		return score;
	}

	/** @return the lowest q-value of the queries, -100001.0 if none */
	public double getQValue() {
		double q = MsMsAssignment.NO_VALUE;
		for (MsMsQuery query : mQueries)
			if (query.getQValue() != MsMsAssignment.NO_VALUE && (q == MsMsAssignment.NO_VALUE || query.getQValue() < q)) q = query.getQValue();
		return q;
	}

	/** @return whether a query is significant (MsMsQuery.isSignificant()) */
	public boolean isSignificant() {
		for (MsMsQuery query : mQueries) if (query.isSignificant()) return true;
		return false;
	}

	/** @return whether a query passes the threshold of the score method */
	public boolean isSignificant(int method, double threshold) {
		for (MsMsQuery query : mQueries) if (query.isSignificant(method, threshold)) return true;
		return false;
	}

	/** Adds a protein, once per ID. */
	public void addProtein(MsMsProteinHit protein) { mProteins.putIfAbsent(protein.getId(), protein); }

	/** Removes the protein with the ID of the given one. */
	public void removeProtein(MsMsProteinHit protein) { mProteins.remove(protein.getId()); }

	public MsMsProteinHit getProtein(int index) { return getProteinsList().get(index); }

	public MsMsProteinHit getProtein(String id) { return mProteins.get(id); }

	public LinkedHashMap<String, MsMsProteinHit> getProteins() { return mProteins; }

	/** Puts the proteins of the peptide into the map, by ID. */
	public void getProteins(HashMap<String, MsMsProteinHit> proteins) { proteins.putAll(mProteins); }

	public int getProteinsCount() { return mProteins.size(); }

	public Iterator<Entry<String, MsMsProteinHit>> getProteinsIterator() { return mProteins.entrySet().iterator(); }

	public Vector<MsMsProteinHit> getProteinsList() { return new Vector<MsMsProteinHit>(mProteins.values()); }

	/** @return the iTRAQ ratios of the peptide, null if none */
	public double[] getITraq() { return mITraq; }

	public void setITraq(double[] ratios) { mITraq = ratios; }

	/** Orders by sequence key. */
	@Override
	public int compareTo(MsMsPeptideHit other) { return getSequenceKey().compareTo(other.getSequenceKey()); }

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MsMsPeptideHit && getSequenceKey().equals(((MsMsPeptideHit) obj).getSequenceKey());
	}

	@Override
	public int hashCode() { return getSequenceKey().hashCode(); }

	@Override
	public String toString() { return getSequenceKey(); }
}
