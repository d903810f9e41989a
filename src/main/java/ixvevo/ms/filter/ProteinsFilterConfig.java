/*
 * Holds the protein filter settings as public fields, in the same pattern as the peptide config: a
 * switch per filter plus its threshold and direction. The id collections for peptide count, PSM
 * count and subsets are built during a pass and nulled by clearHashes. The list set is not reset
 * there. toString lists the enabled filters and always ends with the chosen action on filtered
 * proteins.
 */
package ixvevo.ms.filter;

import java.util.Collection;

/**
 * Protein filter settings held in public mutable fields; the sets are built per pass by
 * ProteinsFilterTools and dropped by clearHashes.
 */
public class ProteinsFilterConfig extends FilterConfig {
	/** TRUE removes filtered proteins, FALSE only unassigns their peptides. */
	public boolean mDeletePeptides = true;

	public boolean mScoreFilter = false;
	public int mScoreFilterScoreMethod = 0;
	public double mScoreFilterScoreThreshold = 0.0;
	public boolean mScoreFilterReverse = false;

	public boolean mPeptideCountFilter = false;
	public int mPeptideCountFilterThreshold = 2;
	/**
	 * When true, toString prints "<= threshold" and otherwise ">= threshold".
	 */
	public boolean mPeptideCountFilterDelOverTh = false;
	/**
	 * Reset to null by clearHashes, like the PSM and subset sets.
	 */
	public Collection<String> mPeptideCountFilterSet = null;

	public boolean mPsmCountFilter = false;
	public int mPsmCountFilterThreshold = 2;
	public boolean mPsmCountFilterDelOverTh = false;
	public Collection<String> mPsmCountFilterSet = null;

	public boolean mSubsetsFilter = false;
	public boolean mSubsetsFilterDel = true;
	public Collection<String> mSubsetsFilterSet = null;

	/** 0 protein id, 1 name, 2 gene, 3 organism. */
	public int mListFilterMode = 0;
	/**
	 * clearHashes does not reset this set.
	 */
	public Collection<String> mListFilterSet = null;

	@Override
	public void clearHashes() {
		super.clearHashes();
		mPeptideCountFilterSet = null;
		mPsmCountFilterSet = null;
		mSubsetsFilterSet = null;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("Proteins filter (" + APPLY_STR[mFilterRange] + ")");
		// With the defaults (method 0, not reversed, threshold 0.0) this adds "Score method 0
		// above 0.0".
		if (mScoreFilter) str.append("\nScore method ").append(mScoreFilterScoreMethod).append(mScoreFilterReverse ? " below " : " above ").append(mScoreFilterScoreThreshold);
		if (mPeptideCountFilter) str.append("\nPeptides ").append(mPeptideCountFilterDelOverTh ? "<= " : ">= ").append(mPeptideCountFilterThreshold);
		if (mPsmCountFilter) str.append("\nPSMs ").append(mPsmCountFilterDelOverTh ? "<= " : ">= ").append(mPsmCountFilterThreshold);
		if (mSubsetsFilter) str.append("\nSubset proteins ").append(mSubsetsFilterDel ? "removed" : "kept only");
		// Unlike the peptide summary, there is no target variant to report here.
		if (mDecoyFilter) str.append("\nDecoy proteins removed");
		if (mSampleCountFilter) str.append("\nSamples ").append(mSampleCountFilterDelOverTh ? "<= " : ">= ").append(mSampleCountFilterThreshold);
		if (mGroupCountFilter) str.append("\nGroups ").append(mGroupCountFilterDelOverTh ? "<= " : ">= ").append(mGroupCountFilterThreshold);
		if (mListFilter) str.append("\nList filter").append(mListFilterDelFromList ? " (delete listed)" : " (keep listed)");
		// Appended whether or not any filter is on, so every summary names the action taken.
		return str.append(mDeletePeptides ? "\nProteins deleted\n" : "\nPeptides unassigned\n").toString();
	}
}
