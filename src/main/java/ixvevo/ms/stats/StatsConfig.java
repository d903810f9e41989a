package ixvevo.ms.stats;

import ixvevo.ms.fdr.FdrTools;

/**
 * Settings shared by the statistics workers: decoy detection and sample merging; the series
 * are named by NAME_STR (target, decoy, not assigned).
 */
public class StatsConfig {
	public static final String[] NAME_STR = {"Target", "Decoy", "Not assigned"};

	public String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID;
	/** Statistics are taken over all the samples merged into one. */
	public boolean mMergeSamples = true;
}
