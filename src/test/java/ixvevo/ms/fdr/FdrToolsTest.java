package ixvevo.ms.fdr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

class FdrToolsTest
{
	/** Scores 10 9 8 7 6 5 4 with decoys at 8 and 5, given shuffled. */
	private static final double[] SCORE = {5, 10, 8, 4, 9, 7, 6};
	private static final int[] DECOY = {1, 0, 1, 0, 0, 0, 0};

	/**
	 * Separate databases: FDR = decoys / targets above each score (0, 0, 1/2, 1/3, 1/4, 2/4,
	 * 2/5), made monotone from the bottom; the q-values follow the input order.
	 */
	@Test
	void separateDatabasesGiveDecoyOverTargetQValuesInInputOrder()
	{
		FdrConfig config = new FdrConfig();
		config.setDatabase(FdrTools.DB_SEPARATE);
		assertArrayEquals(new double[] {0.4, 0, 0.25, 0.4, 0, 0.25, 0.25}, FdrTools.computeQValues(SCORE.clone(), DECOY, config), 1e-8);
	}

	/** Joined database: FDR = 2 decoys / (targets + decoys): 0, 0, 2/3, 2/4, 2/5, 4/6, 4/7. */
	@Test
	void joinedDatabaseDoublesTheDecoyShare()
	{
		FdrConfig config = new FdrConfig();
		config.setDatabase(FdrTools.DB_JOYNED);
		assertArrayEquals(new double[] {4.0 / 7, 0, 0.4, 4.0 / 7, 0, 0.4, 0.4}, FdrTools.computeQValues(SCORE.clone(), DECOY, config), 1e-8);
	}

	/** A target tied with a decoy shares its q-value: the FDR is taken after the whole tie. */
	@Test
	void tiedScoresShareTheirQValue()
	{
		FdrConfig config = new FdrConfig();
		config.setDatabase(FdrTools.DB_SEPARATE);
		double[] q = FdrTools.computeQValues(new double[] {3, 2, 2, 1}, new int[] {0, 1, 0, 1}, config);
		assertArrayEquals(new double[] {0, 0.5, 0.5, 1}, q, 1e-8);
	}

	/** A query numbered nr, with one assignment of the score to the protein, or none if protein is null. */
	private static MsMsQuery query(int nr, double score, String protein)
	{
		MsMsQuery query = new MsMsQuery(nr);
		if (protein != null)
		{
			MsMsAssignment assignment = new MsMsAssignment("PEPTIDEK", null);
			assignment.setScore(score);
			assignment.addProteinHit(new MsMsProteinHit(protein), (AminoAcidSequencePosition) null);
			assignment.setDecoy(new String[] {"RND_"});
			query.addAssignment(assignment, false);
		}
		return query;
	}

	/**
	 * Only first assignments: a query without assignments counts as neither target nor decoy, and
	 * leaves the q-value of the first query alone. Queries with none at all give an empty matrix.
	 */
	@Test
	void queriesWithoutAssignmentsAreNotCounted()
	{
		FdrConfig config = new FdrConfig();
		config.setDatabase(FdrTools.DB_SEPARATE);
		config.setScoreMethod(0);
		config.setOnlyFirst(true);
		MsMsQuery[] queries = {query(1, 30, "P1"), query(2, 0, null), query(3, 20, "RND_P2")};
		FdrTools.setQValues(queries, FdrTools.computeQValues(queries, config, null, 0), config);
		assertEquals(0, queries[0].getQValue());
		assertEquals(1, queries[2].getQValue());

		config.setOnlyFirst(false);
		assertEquals(0, FdrTools.computeQValues(new MsMsQuery[] {query(1, 0, null)}, config, null, 0)[0].length);
	}
}
