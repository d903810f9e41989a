/*
 * Checks the static significance and score helpers of DbEngineScoring and the identity-threshold
 * and E-value formulas of the Mascot and MScanDb scoring classes. A private helper builds a
 * one-assignment query with a chosen score, E-value and thresholds. Each test passes such a query
 * to isSignificant, getScore or getSignificantQueries, together with a scoring method index and a
 * threshold. The tests share no state; each one builds its own queries.
 */
package ixvevo.ms.msms.dbengines;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;

/** Significance rules of the score methods and the probability-based thresholds. */
class DbEngineScoringTest {

	/**
	 * Builds query number 1 with one PEPTIDEK assignment that carries the given score and E-value,
	 * and sets the query-level thresholds to mit and mht.
	 */
	private static MsMsQuery query(double score, double eValue, double mit, double mht) {
		MsMsQuery query = new MsMsQuery(1);
		MsMsAssignment assignment = new MsMsAssignment("PEPTIDEK", null);
		assignment.setScore(score);
		assignment.setEValue(eValue);
		query.addAssignment(assignment, false);
		query.setMIT(mit);
		query.setMHT(mht);
		return query;
	}

	@Test
	void scoresPassAtLeastAndStatisticalScoresAtMostTheThreshold() {
		MsMsQuery query = query(40.0, 0.01, 35.0, 30.0);

		// Method 0 passes when the score reaches the threshold: a score of 40 passes a threshold
		// of 40 and fails one of 40.1.
		assertTrue(DbEngineScoring.isSignificant(query, 0, 40.0));
		assertFalse(DbEngineScoring.isSignificant(query, 0, 40.1));
		// Method 5 compares the E-value the other way: 0.01 passes a threshold of 0.01 and fails
		// one of 0.005.
		assertTrue(DbEngineScoring.isSignificant(query, 5, 0.01));
		assertFalse(DbEngineScoring.isSignificant(query, 5, 0.005));
		// method 3 uses the lower of MIT and MHT: 40 - 30
		assertEquals(10.0, DbEngineScoring.getScore(query, query.getAssignment(0), 3), 1e-9);
		// without homology threshold the identity threshold counts: 40 - 35
		MsMsQuery noMht = query(40.0, 0.01, 35.0, 0.0);
		assertEquals(5.0, DbEngineScoring.getScore(noMht, noMht.getAssignment(0), 3), 1e-9);
		// The array holds a null slot, the query scoring 40 and a query scoring 10; only one query
		// comes back for method 1 at threshold 0, and the null slot raises no error.
		assertEquals(1, DbEngineScoring.getSignificantQueries(new MsMsQuery[] { null, query, query(10.0, 1.0, 35.0, 0.0) }, 1, 0.0).length);
		// The q-value name maps to a statistical score index, index -1 is named None, and passing
		// false lists six names.
		assertTrue(DbEngineScoring.isStatScore(DbEngineScoring.getScoreIndex("q-value")));
		assertEquals("None", DbEngineScoring.getScoreName(-1));
		assertEquals(6, DbEngineScoring.getScoreNames(false).length);
	}

	@Test
	void naQueriesAndUnsetScoresAreNeverSignificant() {
		// A query with no assignment at all fails even at a threshold of negative infinity.
		assertFalse(DbEngineScoring.isSignificant(new MsMsQuery(1), 0, Double.NEGATIVE_INFINITY));
		MsMsQuery query = query(40.0, 0.01, 35.0, 30.0);
		// With the q-value reset to NO_VALUE, method 6 fails at 0.05; once it is set to 0.01, it
		// passes.
		query.getAssignment(0).setQValue(MsMsAssignment.NO_VALUE);
		assertFalse(DbEngineScoring.isSignificant(query, 6, 0.05));
		query.getAssignment(0).setQValue(0.01);
		assertTrue(DbEngineScoring.isSignificant(query, 6, 0.05));
	}

	@Test
	void identityThresholdAndEValueFollowTheCandidatesCount() {
		// For 1000 candidates at 0.05 the Mascot threshold is pinned to 43.01, and zero candidates
		// give 0.
		assertEquals(43.01, MascotScoring.computeMIT(1000, 0.05), 1e-9);
		assertEquals(0.0, MascotScoring.computeMIT(0, 0.05), 0.0);
		// The MScanDb threshold serves only as the reference score below, so its own value is not
		// asserted.
		double mit = MScanDbScoring.computeMIT(1000, 0.05);
		// at the identity threshold the E-value is the significance level, ten times less 10 points above
		assertEquals(0.05, MScanDbScoring.computeEValue(mit, 0.05, mit), 1e-12);
		assertEquals(0.005, MScanDbScoring.computeEValue(mit + 10.0, 0.05, mit), 1e-12);
	}
}
