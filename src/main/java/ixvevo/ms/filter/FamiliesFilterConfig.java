package ixvevo.ms.filter;

import java.util.LinkedHashMap;

/**
 * Protein family filter settings held in public mutable fields, read by FamiliesFilterWorker.
 */
public class FamiliesFilterConfig extends FilterConfig {
	/** Filter slots: 0 score, 1 unused, 2 samples count, 3 groups count, 4 list. */
	public boolean[] mFamilyFilters = new boolean[5];
	/** TRUE when any slot of mFamilyFilters is set. */
	public boolean mFamilyFilter = false;

	public boolean mDeleteProteins = false;
	public boolean mDeletePeptides = false;

	public float mFamilyScoreThreshold = 0f;
	/** TRUE deletes families scoring above the threshold, FALSE those below it. */
	public boolean mFamilyScoreAbove = false;

	public int mFamilySampleCount = 1;
	/** TRUE deletes families detected in more samples than the count, FALSE in fewer. */
	public boolean mFamilySampleMore = false;
	/** Group whose samples are counted, -1 for the whole experiment. */
	public int mFamilySampleGroup = -1;

	public int mFamilyGroupCount = 1;
	public boolean mFamilyGroupMore = false;

	/** Listed family IDs (mode 0) or names (mode 1) as keys. */
	public LinkedHashMap<String, String> mFamilyListHash = null;
	public int mFamilyListMode = 0;
	public boolean mFamilyListRemoveFromList = false;

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("Families filter");
		if (mFamilyFilters[0]) str.append("\nDelete score ").append(mFamilyScoreAbove ? "> " : "< ").append(mFamilyScoreThreshold);
		if (mFamilyFilters[2]) str.append("\nDelete detected in ").append(mFamilySampleMore ? "more" : "less").append(" than ").append(mFamilySampleCount).append(" samples");
		if (mFamilyFilters[3]) str.append("\nDelete detected in ").append(mFamilyGroupMore ? "more" : "less").append(" than ").append(mFamilyGroupCount).append(" groups");
		if (mFamilyFilters[4]) str.append(mFamilyListRemoveFromList ? "\nDelete listed families" : "\nKeep listed families only");
		str.append("\nDelete proteins: ").append(mDeleteProteins).append("\nDelete peptides: ").append(mDeletePeptides);
		return str.append("\n").toString();
	}
}
