package ixvevo.ms.msms.dbengines;

import java.util.concurrent.Callable;

import ixvevo.ms.msms.MsMsQuery;

/**
 * Scores the candidates of one query in a thread of the engine's pool, as the single-thread
 * search does: candidates, spectrum preprocessing, scoring, then clearing the candidates.
 */
public class DbEngineScorer implements Callable<Double> {

	private final DbEngine mEngine;
	private final MsMsQuery mQuery;

	public DbEngineScorer(DbEngine engine, MsMsQuery query) {
		mEngine = engine;
		mQuery = query;
	}

	/** @return score of the query's best assignment, 0 when it got none */
	@Override
	public Double call() {
		mEngine.scoreCandidates(mQuery, mEngine.getCandidates(mQuery), mEngine.preprocessSpectrum(mQuery));
		mEngine.clearCandidates(mQuery);
		return mQuery.getAssignmentsCount() > 0 ? mQuery.getAssignment(0).getScore() : 0.0;
	}
}
