package ixvevo.ms.msms.families;

import java.io.Serializable;

import ixvevo.math.stats.clustering.HierarchicalClustering;

/**
 * Protein clustering settings: the sequence distance (k-mer profiles "3-mer"/"4-mer", or
 * alignments "align.global"/"align.local" with a substitution matrix and gap penalties), the
 * linkage and the tree cut threshold.
 */
public class ProteinsClusteringConfig implements Serializable {
	private static final long serialVersionUID = 8470291331852310384L;

	public String mDistanceMetric = "3-mer";
	public String mMatrix = "BLOSUM62";
	public float mGapOpen = 10.0f;
	public float mGapExtend = 0.5f;
	/** Alignment distance from identities (0) or similarities (1). */
	public int mSimilarity = 0;
	public int mLinkage = HierarchicalClustering.LINKAGE_AVERAGE;
	/** Tree cut, as a distance (0 to 0.5 for identities from 100% to 0%). */
	public double mThreshold = 0.1;
}
