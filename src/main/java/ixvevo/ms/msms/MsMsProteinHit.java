package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * A protein of a sample with the peptides assigned to it. Proteins are identified by their ID
 * (e.g. accession number); "N/A" collects the peptides of no protein.
 */
public class MsMsProteinHit implements Serializable, Comparable<MsMsProteinHit> {

	private static final long serialVersionUID = 3809127426417316018L;

	private String mId = null;
	private String mName = "";
	private String mOrganism = "";
	private String mGene = "";
	private String mSequence = null;
	private double mScore = 0.0;
	/** Stored mass and coverage; NaN until set. */
	private double mMass = Double.NaN;
	private float mCoverage = Float.NaN;
	private SpectralCountResult mSpectralCount = null;
	private iTraqResult mITraq = null;
	private LinkedHashMap<String, MsMsPeptideHit> mPeptides = new LinkedHashMap<String, MsMsPeptideHit>();

	public MsMsProteinHit(String id) { mId = id; }

	/**
	 * @param infoOnly <code>true</code> copies the protein alone; <code>false</code> also shares
	 * its peptides
	 */
	public MsMsProteinHit(MsMsProteinHit protein, boolean infoOnly) {
		mId = protein.mId;
		mName = protein.mName;
		mOrganism = protein.mOrganism;
		mGene = protein.mGene;
		mSequence = protein.mSequence;
		mScore = protein.mScore;
		mMass = protein.mMass;
		mCoverage = protein.mCoverage;
		mSpectralCount = protein.mSpectralCount;
		mITraq = protein.mITraq;
		if (!infoOnly) mPeptides.putAll(protein.mPeptides);
	}

	public String getId() { return mId; }

	public boolean isNA() { return MsMsSequenceHit.NA.equals(mId); }

	public String getName() { return mName; }

	public void setName(String name) { mName = name != null ? name : ""; }

	public String getOrganism() { return mOrganism; }

	public void setOrganism(String organism) { mOrganism = organism != null ? organism : ""; }

	public String getGene() { return mGene; }

	public void setGene(String gene) { mGene = gene != null ? gene : ""; }

	/** @return the amino acid sequence, null if not known */
	public String getSequence() { return mSequence; }

	public void setSequence(String sequence) { mSequence = sequence; }

	/** @return the mass set, else the mono-isotopic mass of the sequence (0 if not known) */
	public double getMass() {
		if (!Double.isNaN(mMass)) return mMass;
		return mSequence != null ? new AminoAcidSequence(mSequence).getMonoMass() : 0.0;
	}

	public void setMass(double mass) { mMass = mass; }

	public void setCoverage(float coverage) { mCoverage = coverage; }

	/**
	 * @return the coverage set, else the percentage of the residues covered by the peptides (0 if
	 * the sequence is not known)
	 */
	public float getCoverage() {
		boolean[] covered = null;
		String residues = null;
		int count = 0;

		if (!Float.isNaN(mCoverage)) return mCoverage;
		if (mSequence == null || mSequence.length() == 0) return 0f;
		covered = new boolean[mSequence.length()];
		for (MsMsPeptideHit peptide : mPeptides.values()) {
			if (peptide.isNA()) continue;
			residues = peptide.getSequence(true);
			for (int i = mSequence.indexOf(residues); i != -1 && residues.length() > 0; i = mSequence.indexOf(residues, i + 1))
				for (int j = i; j < i + residues.length(); j++) covered[j] = true;
		}
		for (boolean c : covered) if (c) count++;
		return Math.round(1000f * count / covered.length) / 10f;
	}

	/** @return protein score from the peptides (DbEngineScoring.computeProteinScore) */
	public double getScore() { return mScore; }

	public void setScore(double score) { mScore = score; }

	/**
	 * @param method score method (DbEngineScoring): 0 gives the protein score, the others the best
	 * value of the peptides' first assignments
	 * @return the score, -100001.0 if none
	 */
	public double getScore(int method) {
		double best = MsMsAssignment.NO_VALUE, value;
		boolean lower = DbEngineScoring.isStatScore(method);

		if (method == 0) return isNA() ? best : mScore;
		for (MsMsPeptideHit peptide : mPeptides.values())
			for (MsMsQuery query : peptide.getQueriesList())
				if ((value = query.getScore(method)) != MsMsAssignment.NO_VALUE
						&& (best == MsMsAssignment.NO_VALUE || (lower ? value < best : value > best)))
					best = value;
		return best;
	}

	/** @return whether a peptide is significant (MsMsPeptideHit.isSignificant()) */
	public boolean isSignificant() {
		for (MsMsPeptideHit peptide : mPeptides.values())
			if (!peptide.isNA() && peptide.isSignificant()) return true;
		return false;
	}

	public SpectralCountResult getSpectralCount() { return mSpectralCount; }

	public void setSpectralCount(SpectralCountResult spectralCount) { mSpectralCount = spectralCount; }

	public iTraqResult getITraq() { return mITraq; }

	public void setITraq(iTraqResult iTraq) { mITraq = iTraq; }

	/** Adds a peptide, by sequence key (a peptide of the same key is replaced). */
	public void addPeptide(MsMsPeptideHit peptide) { mPeptides.put(peptide.getSequenceKey(), peptide); }

	/** Removes the peptide of the same key and the link of the peptide to this protein. */
	public void removePeptide(MsMsPeptideHit peptide) {
		mPeptides.remove(peptide.getSequenceKey());
		peptide.removeProtein(this);
	}

	public MsMsPeptideHit getPeptide(String sequenceKey) { return mPeptides.get(sequenceKey); }

	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide) { return mPeptides.get(peptide.getSequenceKey()); }

	public LinkedHashMap<String, MsMsPeptideHit> getPeptides() { return mPeptides; }

	/** @param peptides the peptides, or null for none */
	public void setPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides) {
		mPeptides = peptides != null ? peptides : new LinkedHashMap<String, MsMsPeptideHit>();
	}

	public int getPeptidesCount() { return mPeptides.size(); }

	public Iterator<Entry<String, MsMsPeptideHit>> getPeptidesIterator() { return mPeptides.entrySet().iterator(); }

	public Vector<MsMsPeptideHit> getPeptidesList() { return new Vector<MsMsPeptideHit>(mPeptides.values()); }

	/** @return number of queries of the peptides (spectral count) */
	public int getQueriesCount() {
		int count = 0;
		for (MsMsPeptideHit peptide : mPeptides.values()) count += peptide.getQueriesCount();
		return count;
	}

	/** Orders from the highest score down, "N/A" last, then by ID. */
	@Override
	public int compareTo(MsMsProteinHit other) {
		if (isNA() != other.isNA()) return isNA() ? 1 : -1;
		int result = Double.compare(other.mScore, mScore);
		return result != 0 ? result : mId.compareTo(other.mId);
	}

	@Override
	public boolean equals(Object obj) { return obj instanceof MsMsProteinHit && mId.equals(((MsMsProteinHit) obj).mId); }

	@Override
	public int hashCode() { return mId.hashCode(); }

	@Override
	public String toString() { return mId; }
}
