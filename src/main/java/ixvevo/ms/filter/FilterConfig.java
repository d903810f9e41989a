/*
 * Holds filter settings as public mutable fields with their defaults: the decoy, per-sample count,
 * per-group count and list filters, what is recomputed afterwards, the range a filter covers, and
 * the undo and threading switches.
 */
package ixvevo.ms.filter;

import java.util.LinkedHashMap;

import ixvevo.ms.fdr.FdrTools;

public class FilterConfig {
	/**
	 * Entries are indexed by APPLY_SAMPLE, APPLY_GROUP and APPLY_EXPERIMENT, and the NO_EXP list
	 * has only the first two.
	 */
	public static final String[] APPLY_STR = new String[] {"samples separately", "groups separately", "entire experiment"};
	public static final String[] APPLY_STR_NO_EXP = new String[] {"samples separately", "entire group"};
	public static final int APPLY_SAMPLE     = 0;
	public static final int APPLY_GROUP      = 1;
	public static final int APPLY_EXPERIMENT = 2;
	
	public boolean mDecoyFilter = true;
	/**
	 * The array is shared with FdrTools.DECOY_PROTEIN_ID rather than copied, so changing its
	 * elements changes that constant's contents too.
	 */
	public String[] mDecoyFilterStr = FdrTools.DECOY_PROTEIN_ID;
	public boolean mDecoyFilterDelFromTarget = false;
	
	public boolean mSamplesAndGroupsFilters = true;
	
	public boolean mSampleCountFilter = false;
	public int mSampleCountFilterThreshold = 1;
	public boolean mSampleCountFilterDelOverTh = false;
	/**
	 * Null by default; clearHashes sets this field and mGroupCountFilterHash back to null.
	 */
	public LinkedHashMap<String, Integer> mSampleCountFilterHash = null;
	
	public boolean mGroupCountFilter = false;
	public int mGroupCountFilterThreshold = 1;
	public boolean mGroupCountFilterDelOverTh = false;
	public LinkedHashMap<String, Integer> mGroupCountFilterHash = null;
	
	public boolean mListFilter = false;
	public boolean mListFilterDelFromList = true;
	
	public boolean mUpdateFamilies = true;
	public boolean mUpdateScore    = true;
	public boolean mUpdateCoverage = true;
	public boolean mIgnorePtms     = false;
	
	public int mFilterRange    = APPLY_EXPERIMENT;
	public boolean mCreateUndo = false;
	
	public boolean mMultiThreading = true;
	
	public void clearHashes() {
		mSampleCountFilterHash = null;
		mGroupCountFilterHash = null;
	}
}
