package ixvevo.ms.msms.ptmscoring;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan2;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Scoring of the sites of the variable PTMs of a peptide against the spectrum of its query: each
 * placement of the PTMs gets a score (computeScores), results ranked from the best.
 */
public abstract class PTMScore {

	/** Name of the algorithm. */
	protected String mName = "";
	protected AminoAcidSequence mSequence = null;
	/** Number of each variable PTM to place. */
	protected HashMap<PTM, Integer> mPtmCounts = null;
	protected MsMsQuery mQuery = null;
	/** A copy of the spectrum of the query (processing may reorder it). */
	protected MsMsSpectrum mSpectrum = null;
	protected PTMScoreConfig mConfig = null;
	protected Vector<PTMScoreResult> mResults = new Vector<PTMScoreResult>();

	/** @param ptmCounts PTMs to place; null takes the variable PTMs of the sequence */
	protected PTMScore(AminoAcidSequence sequence, HashMap<PTM, Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config) {
		mSequence = sequence;
		mPtmCounts = ptmCounts != null ? ptmCounts : (sequence != null ? new HashMap<PTM, Integer>(sequence.getPTMTypesCount(true)) : null);
		mQuery = query;
		mSpectrum = (query != null && query.getSpectrum() != null) ? new MsMsSpectrum(query.getSpectrum()) : null;
		mConfig = config;
	}

	protected PTMScore(PTMScore score) {
		mName = score.mName;
		mSequence = score.mSequence;
		mPtmCounts = score.mPtmCounts;
		mQuery = score.mQuery;
		mSpectrum = score.mSpectrum;
		mConfig = score.mConfig;
		mResults = new Vector<PTMScoreResult>(score.mResults);
	}

	/** @return the scoring of the algorithm of the configuration (PTMScan for every one) */
	public static PTMScore getScore(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config) {
		return new PTMScorePTMScan2(sequence, query, config);
	}

	/** Scores every placement of the PTMs; results are then ranked from the best. */
	public abstract void computeScores();

	public String getName() { return mName; }

	public Vector<PTMScoreResult> getResults() { return mResults; }
}
