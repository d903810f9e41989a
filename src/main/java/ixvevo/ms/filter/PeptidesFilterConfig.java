/*
 * Holds the peptide filter settings as public fields that the filter panels write and the filter
 * code reads. Each filter is a boolean switch with its own threshold, range or direction flag, and
 * those parameters are kept even while the switch is off. Three derived hash maps are filled
 * during a pass and nulled again by clearHashes. toString lists one line per switched-on filter
 * and then appends the nested query filter summary.
 */
package ixvevo.ms.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;

/**
 * Peptide filter settings held in public mutable fields; the hashes are built per pass by
 * PeptidesFilterTools and dropped by clearHashes.
 */
public class PeptidesFilterConfig extends FilterConfig {
	public boolean mLengthFilter = false;
	/** Inclusive [min, max] residue count. */
	public int[] mLengthFilterRange = new int[] {7, 25};
	/**
	 * When true, toString reports the length rule as "out of" the range rather than "in" it.
	 */
	public boolean mLengthFilterDelInRange = false;

	public Enzyme mEnzyme = null;
	public boolean mMissedCleavagesFilter = false;
	public int mMissedCleavagesFilterThreshold = 2;
	/**
	 * When true, toString shows the rule as "<= threshold", otherwise ">= threshold"; the PSM and
	 * PTM count flags print the same way.
	 */
	public boolean mMissedCleavagesFilterDelOverTh = true;
	public boolean mEnzymeSpecFilter = false;
	/** 0 both termini, 1 either terminus, 2 N-terminus, 3 C-terminus. */
	public int mEnzymeSpecFilterType = 0;
	public boolean mEnzymeSpecFilterDel = false;
	/**
	 * clearHashes does not reset this map, so protein info set here outlives a pass.
	 */
	public HashMap<String, Protein> mProteinInfo = null;

	public boolean mPsmCountFilter = false;
	public int mPsmCountFilterThreshold = 2;
	public boolean mPsmCountFilterDelOverTh = false;
	/**
	 * Reset to null by clearHashes together with mPtmFilterHash and mSharedFilterHash.
	 */
	public LinkedHashMap<String, MsMsPeptideHit> mPsmCountFilterHash = null;

	public PTMSymbolsMap mPtmSymbolsMap = null;
	public char[] mPtmSymbols = null;
	public boolean mPtmFilter = false;
	public boolean mPtmFilterDelMod = false;
	/** 1 N-terminal residue, 2 C-terminal residue, other values anywhere. */
	public int mPtmFilterPosition = 0;
	public boolean mPtmPairsFilter = false;
	public boolean mPtmPairsFilterExact = false;
	public LinkedHashMap<String, MsMsPeptideHit> mPtmFilterHash = null;
	public boolean mPtmCountFilter = false;
	public int mPtmCountFilterThreshold = 1;
	public boolean mPtmCountFilterDelOverTh = true;

	public boolean mSharedFilter = false;
	public boolean mSharedFilterDel = true;
	public LinkedHashMap<String, MsMsPeptideHit> mSharedFilterHash = null;

	public boolean mIefFilter = false;
	/** 0 fixed pI window, 1 sample pH range widened, 2 mean pI +/- params x SD. */
	public int mIefFilterMethod = 0;
	/**
	 * Infinite defaults are open bounds; the IEF panel shows an infinite value as an empty field.
	 */
	public double[] mIefFilterParams = new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
	public double[] mIefFilterPhRange = new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
	public double[] mIefFilterPiRange = new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
	public double[][] mIefFilterPkTable = null;

	/**
	 * clearHashes leaves this map in place, so the list survives between passes.
	 */
	public LinkedHashMap<String, MsMsPeptideHit> mListFilterHash = null;

	/**
	 * Created with each config; its summary closes toString.
	 */
	public QueriesFilterConfig mQueriesFilterConfig = new QueriesFilterConfig();

	/**
	 * Drops the hashes built during a pass; the user list and protein info stay.
	 */
	@Override
	public void clearHashes() {
		// The superclass clears its own state before the three peptide maps are dropped.
		super.clearHashes();
		mPsmCountFilterHash = null;
		mPtmFilterHash = null;
		mSharedFilterHash = null;
	}

	@Override
	public String toString() {
		// mFilterRange indexes APPLY_STR, so a value outside that array's bounds throws here.
		StringBuilder str = new StringBuilder("Peptides filter (" + APPLY_STR[mFilterRange] + ")");
		// With the defaults and mLengthFilterDelInRange false, this adds "Length in 7-25".
		if (mLengthFilter) str.append("\nLength ").append(mLengthFilterDelInRange ? "out of " : "in ").append(mLengthFilterRange[0]).append("-").append(mLengthFilterRange[1]);
		if (mMissedCleavagesFilter) str.append("\nMissed cleavages ").append(mMissedCleavagesFilterDelOverTh ? "<= " : ">= ").append(mMissedCleavagesFilterThreshold);
		if (mEnzymeSpecFilter) str.append("\nEnzyme specificity type ").append(mEnzymeSpecFilterType).append(mEnzymeSpecFilterDel ? " (delete specific)" : "");
		if (mDecoyFilter) str.append("\nDecoy hits removed").append(mDecoyFilterDelFromTarget ? " (targets)" : "");
		if (mPsmCountFilter) str.append("\nPSMs ").append(mPsmCountFilterDelOverTh ? "<= " : ">= ").append(mPsmCountFilterThreshold);
		if (mPtmFilter) str.append("\nPTM filter").append(mPtmFilterDelMod ? " (delete modified)" : "");
		if (mPtmPairsFilter) str.append("\nPTM pairs").append(mPtmPairsFilterExact ? " (exact)" : "");
		if (mPtmCountFilter) str.append("\nPTMs ").append(mPtmCountFilterDelOverTh ? "<= " : ">= ").append(mPtmCountFilterThreshold);
		if (mSharedFilter) str.append("\nShared peptides ").append(mSharedFilterDel ? "removed" : "kept only");
		if (mIefFilter) str.append("\nIEF method ").append(mIefFilterMethod);
		if (mSampleCountFilter) str.append("\nSamples ").append(mSampleCountFilterDelOverTh ? "<= " : ">= ").append(mSampleCountFilterThreshold);
		if (mGroupCountFilter) str.append("\nGroups ").append(mGroupCountFilterDelOverTh ? "<= " : ">= ").append(mGroupCountFilterThreshold);
		if (mListFilter) str.append("\nList filter").append(mListFilterDelFromList ? " (delete listed)" : " (keep listed)");
		// The query summary follows on a new line and brings its own trailing newline.
		return str.append("\n").append(mQueriesFilterConfig).toString();
	}
}
