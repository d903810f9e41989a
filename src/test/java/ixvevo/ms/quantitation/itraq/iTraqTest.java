package ixvevo.ms.quantitation.itraq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

import org.junit.jupiter.api.Test;

class iTraqTest
{
	/** A query with 4-plex reporter intensities (114-117) assigned to a peptide of a protein. */
	private static MsMsQuery query(int nr, String peptide, String protein, double... reporters)
	{
		MsMsQuery query = new MsMsQuery(nr)
		{
			@Override
			public double[] getITraq()
			{
				return reporters;
			}
		};
		MsMsAssignment assignment = new MsMsAssignment(peptide, null);
		assignment.setScore(40);
		assignment.addProteinHit(new MsMsProteinHit(protein), (AminoAcidSequencePosition) null);
		query.addAssignment(assignment, false);
		return query;
	}

	/** P1 has two peptides (115/114 ratios 2 and 8), P2 one; a decoy protein gets no result. */
	private static Sample sample()
	{
		List<MsMsQuery> queries = new ArrayList<MsMsQuery>();
		queries.add(query(1, "PEPTIDEAK", "P1", 100, 200, 50, 100));
		queries.add(query(2, "PEPTIDEBK", "P1", 100, 800, 200, 100));
		queries.add(query(3, "PEPTIDECK", "P2", 100, 100, 100, 100));
		queries.add(query(4, "PEPTIDEDK", "REV_P3", 100, 100, 100, 100));
		Sample sample = new Sample("s");
		sample.setQueries(queries.toArray(new MsMsQuery[0]), true);
		return sample;
	}

	/** Protein ratios are geometric means of the query ratios to the reference class. */
	@Test
	void workerSetsGeometricMeanRatiosToTheReference()
	{
		Sample sample = sample();
		iTraqConfig config = new iTraqConfig(4);
		config.mPAdjust = 0;
		new iTraqWorker(null, new Sample[] {sample}, config).processSample(sample);
		iTraqResult p1 = sample.getProtein("P1").getITraq();
		assertArrayEquals(new double[] {4, 1, 1}, p1.getRatios(), 1e-12);
		assertArrayEquals(new int[] {2, 2, 2}, p1.getNs());
		assertTrue(p1.getPValues()[0] < 1.0);
		assertTrue(Double.isNaN(sample.getProtein("P2").getITraq().getPValues()[0]));
		assertNull(sample.getProtein("REV_P3").getITraq());
	}

	/**
	 * Class medians of the four queries 100, 150, 100, 100 give factors 1.5, 1, 1.5, 1.5:
	 * normalized over the experiment or over its only sub-experiment, P1's ratios become 8/3, 1, 1.
	 */
	@Test
	void normalizationGivesTheSameRatiosForOneSubExperiment()
	{
		for (int method = 1; method <= 2; method++)
		{
			Sample sample = sample();
			iTraqConfig config = new iTraqConfig(4);
			config.mNormMethod = method;
			config.mPAdjust = 0;
			new iTraqWorker(null, new Sample[] {sample}, config).processSample(sample);
			assertArrayEquals(new double[] {8.0 / 3, 1, 1}, sample.getProtein("P1").getITraq().getRatios(), 1e-12, "method " + method);
			assertArrayEquals(new double[] {2.0 / 3, 1, 1}, sample.getProtein("P2").getITraq().getRatios(), 1e-12, "method " + method);
		}
	}

	/** Classes may join channels and name the reference; toString gives the definition back. */
	@Test
	void classDefinitionIsReadBack()
	{
		iTraqConfig config = new iTraqConfig("iTRAQ 4-plex; classes=114,115,A:116+117; reference=115; min_queries=2");
		assertEquals(3, config.mClassesCount);
		assertEquals(1, config.mReferenceClass);
		assertArrayEquals(new int[] {2, 3}, config.mClasses.get(2));
		assertEquals(2, config.mQueriesMinCount);
		assertEquals(config.toString(), new iTraqConfig(config.toString()).toString());
		// an unknown channel leaves the default classes
		assertEquals(4, new iTraqConfig("iTRAQ 4-plex; classes=114,199; reference=114").mClassesCount);
	}
}
