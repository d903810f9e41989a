package ixvevo.ms.msms.ptmscoring;

import java.io.Serializable;

import ixvevo.ms.mass.AminoAcidSequence;

/**
 * The score of one placement (isoform) of the PTMs of a peptide. The natural order ranks results
 * from the highest score down.
 */
public class PTMScoreResult implements Serializable, Comparable<PTMScoreResult> {

	private static final long serialVersionUID = 1863043371298470283L;

	private final double mScore;
	private final double mProbability;
	private final int mRank;
	private final AminoAcidSequence mSequence;

	/**
	 * @param probability probability of the placement (0 if not computed)
	 * @param rank rank among the placements (0 if not ranked)
	 * @param sequence the isoform
	 */
	public PTMScoreResult(double score, double probability, int rank, AminoAcidSequence sequence) {
		mScore = score;
		mProbability = probability;
		mRank = rank;
		mSequence = sequence;
	}

	public double getScore() { return mScore; }

	public double getProbability() { return mProbability; }

	public int getRank() { return mRank; }

	public AminoAcidSequence getSequence() { return mSequence; }

	@Override
	public int compareTo(PTMScoreResult other) { return Double.compare(other.mScore, mScore); }
}
