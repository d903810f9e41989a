package ixvevo.ms.msms;

import java.util.Iterator;
import java.util.Vector;

import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.Enzyme;

/**
 * A peptide assigned to the spectrum of a query, with its scores and the proteins that contain it.
 * The natural order ranks assignments from the highest score down.
 */
public class MsMsAssignment extends MsMsSequenceHit implements Comparable<MsMsAssignment> {

	private static final long serialVersionUID = -3326455012963004815L;

	/** Value of a score not computed. */
	public static final double NO_VALUE = -100001.0;

	private double mScore = 0.0;
	private double mScoreDelta = 0.0;
	private double mEValue = NO_VALUE;
	private double mQValue = NO_VALUE;
	private double mPEP = NO_VALUE;
	private int mDecoy = FdrTools.IS_NOT_SET;
	private int mMissedCleavages = -1;
	private Vector<MsMsProteinHit> mProteinHits = new Vector<MsMsProteinHit>();

	/**
	 * @param sequence peptide sequence (with the PTM names, if modified)
	 * @param ptmsString PTM symbol of each residue, or null
	 */
	public MsMsAssignment(String sequence, String ptmsString) {
		super(sequence, ptmsString);
	}

	/** Copy sharing the protein hits. */
	public MsMsAssignment(MsMsAssignment assignment) {
		super(assignment);
		mScore = assignment.mScore;
		mScoreDelta = assignment.mScoreDelta;
		mEValue = assignment.mEValue;
		mQValue = assignment.mQValue;
		mPEP = assignment.mPEP;
		mDecoy = assignment.mDecoy;
		mMissedCleavages = assignment.mMissedCleavages;
		mProteinHits.addAll(assignment.mProteinHits);
	}

	/** @return the "N/A" assignment of a query without peptide, in the given protein */
	public static MsMsAssignment createNotAssigned(MsMsQuery query, MsMsProteinHit naProtein) {
		MsMsAssignment assignment = new MsMsAssignment(NA, null);
		assignment.setCalcMass(query != null ? query.getMass() : 0.0);
		if (naProtein != null) assignment.addProteinHit(naProtein, (AminoAcidSequencePosition) null);
		return assignment;
	}

	/** @return the peptide text of a query without assignment, e.g. "N/A_512.3_2_20.5" */
	public static String getNotAssignedName(double mz, int charge, double rt) {
		return NA + "_" + mz + "_" + charge + "_" + rt;
	}

	public double getScore() { return mScore; }

	public void setScore(double score) { mScore = score; }

	/** @return difference to the score of the next lower-ranked assignment */
	public double getScoreDelta() { return mScoreDelta; }

	public void setScoreDelta(double delta) { mScoreDelta = delta; }

	public double getEValue() { return mEValue; }

	public void setEValue(double eValue) { mEValue = eValue; }

	public double getQValue() { return mQValue; }

	public void setQValue(double qValue) { mQValue = qValue; }

	public double getPEP() { return mPEP; }

	public void setPEP(double pep) { mPEP = pep; }

	/** @return the target/decoy type (FdrTools.IS_...) */
	public int getDecoy() { return mDecoy; }

	/** @return the target/decoy type (FdrTools.IS_...) */
	public int isDecoy() { return mDecoy; }

	/** Sets the target/decoy type from the proteins: N/A sequences get IS_NASEQ. */
	public void setDecoy(String[] decoyStr) {
		mDecoy = isNA() ? FdrTools.IS_NASEQ : FdrTools.checkDecoyProteins(mProteinHits, decoyStr);
	}

	/** @return missed cleavages given by the search engine, -1 if not known */
	public int getMissedCleavagesCount() { return mMissedCleavages; }

	public void setMissedCleavagesCount(int count) { mMissedCleavages = count; }

	/**
	 * @param enzyme the enzyme
	 * @param strict <code>true</code> requires every protein to cleave there; otherwise one is enough
	 * @return whether the residue before the peptide is a cleavage site (or the protein start)
	 */
	public boolean isNTermSpecific(Enzyme enzyme, boolean strict) { return isTermSpecific(enzyme, strict, true); }

	/** As isNTermSpecific, for the last residue of the peptide (or the protein end). */
	public boolean isCTermSpecific(Enzyme enzyme, boolean strict) { return isTermSpecific(enzyme, strict, false); }

	private boolean isTermSpecific(Enzyme enzyme, boolean strict, boolean nTerm) {
		boolean any = false, all = true, specific;

		for (MsMsProteinHit protein : mProteinHits) {
			if (protein.getSequence() == null) continue;
			specific = isTermSpecific(enzyme, protein.getSequence(), nTerm);
			any |= specific;
			all &= specific;
		}
		// without protein sequences the peptide ends are checked alone
		if (!any && all) return isTermSpecific(enzyme, null, nTerm);
		return strict ? all : any;
	}

	/** @return proteins containing the peptide */
	public Vector<MsMsProteinHit> getProteinHits() { return mProteinHits; }

	public int getProteinHitsCount() { return mProteinHits.size(); }

	public Iterator<MsMsProteinHit> getProteinHitsIterator() { return mProteinHits.iterator(); }

	/** Adds a protein (once per ID); the position of the peptide in it is not kept. */
	public void addProteinHit(MsMsProteinHit protein, AminoAcidSequencePosition position) { addProteinHit(protein); }

	/** Adds a protein (once per ID); the positions of the peptide in it are not kept. */
	public void addProteinHit(MsMsProteinHit protein, Vector<AminoAcidSequencePosition> positions) { addProteinHit(protein); }

	/** Adds a protein (once per ID); the flanking residues and the positions are not kept. */
	public void addProteinHit(MsMsProteinHit protein, char[] terms, int[] positions) { addProteinHit(protein); }

	private void addProteinHit(MsMsProteinHit protein) {
		if (protein != null && !mProteinHits.contains(protein)) mProteinHits.add(protein);
	}

	/** Removes the protein with the ID of the given one. */
	public void removeProteinHit(MsMsProteinHit protein) { mProteinHits.remove(protein); }

	/** Orders from the highest score down; equal scores by sequence key. */
	@Override
	public int compareTo(MsMsAssignment other) {
		int result = Double.compare(other.mScore, mScore);
		return result != 0 ? result : getSequenceKey().compareTo(other.getSequenceKey());
	}

	@Override
	public String toString() { return getSequenceKey(); }
}
