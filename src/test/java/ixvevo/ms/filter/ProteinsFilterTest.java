/*
 * Tests the protein filters. One test runs the worker with a peptide count threshold over target
 * and decoy proteins. Another counts peptides with and without merging modified forms. The list
 * filter is called directly for several fields in both modes.
 */
package ixvevo.ms.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import ixvevo.ms.TestSamples;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;

import org.junit.jupiter.api.Test;

class ProteinsFilterTest
{
	/** Proteins with fewer than two peptides, and decoy proteins, are deleted with their peptides. */
	@Test
	void workerDeletesSmallAndDecoyProteins()
	{
		// P1 has two peptides and P2 has one. REV_P3 also has two peptides, but they are decoys.
		Sample s = TestSamples.sample("s", "PEPTIDEK:P1:1", "SECONDPEPK:P1:2", "LONELYK:P2:1", "DECOYONEK:REV_P3:1", "DECOYTWOK:REV_P3:1");
		Experiment experiment = TestSamples.experiment(s);
		ProteinsFilterConfig config = new ProteinsFilterConfig();
		config.mUpdateFamilies = config.mUpdateScore = config.mUpdateCoverage = false;
		config.mPeptideCountFilter = true;
		config.mPeptideCountFilterThreshold = 2;
		new ProteinsFilterWorker(null, experiment, -1, -1, config).construct();
		// REV_P3 goes even though it meets the count, so decoy proteins are removed with the
		// config defaults. Only P1 and its two peptides remain.
		assertEquals("[P1]", s.getProteins().keySet().toString());
		assertEquals(2, s.getPeptidesCount());
	}

	/** Ignoring PTMs, a peptide and its modified form count once. */
	@Test
	void peptideCountIgnoringPtmsMergesModifiedForms()
	{
		Experiment experiment = TestSamples.experiment(TestSamples.sample("s", "PEPTIDEK:P1:1", "PEPTIDEK:P1:1:00010000", "OTHERK:P2:1"));
		// The plain and the modified PEPTIDEK count as two separate peptides on P1.
		assertEquals(2, experiment.getSample(0, 0).getProtein("P1").getPeptidesCount());
		// When PTMs are ignored, P1 has one distinct peptide and falls below 2, so it is among the
		// proteins returned for filtering. When they are not ignored, its two peptides keep it
		// out.
		assertTrue(ProteinsFilterTools.getPeptideCountFilter(experiment, -1, -1, 2, false, true).contains("P1"));
		assertFalse(ProteinsFilterTools.getPeptideCountFilter(experiment, -1, -1, 2, false, false).contains("P1"));
	}

	/** The list matches the ID, name, gene or organism; without delFromList it is a keep-list. */
	@Test
	void listFilterMatchesTheChosenFieldBothWays()
	{
		MsMsProteinHit protein = new MsMsProteinHit("P1");
		protein.setName("Actin");
		protein.setGene("ACTB");
		List<String> list = Arrays.asList("ACTB");
		// Field index 2 matches the gene ACTB. With delFromList true, the listed protein is
		// filtered.
		assertTrue(ProteinsFilterTools.proteinListFilter(protein, list, true, 2));
		assertFalse(ProteinsFilterTools.proteinListFilter(protein, list, false, 2));
		// With field index 1 the list entry does not match, so in delete mode the protein is kept.
		assertFalse(ProteinsFilterTools.proteinListFilter(protein, list, true, 1));
		// With field index 0 there is no match either, and in keep mode an unlisted protein is
		// filtered.
		assertTrue(ProteinsFilterTools.proteinListFilter(protein, list, false, 0));
	}
}
