/*
 * Tests the protein family filter. In both samples the families are built across the whole
 * experiment. One test runs the worker with a minimum sample count. The other calls filterFamily
 * directly with a list of family ids, in both keep and remove mode.
 */
package ixvevo.ms.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;

import ixvevo.ms.TestSamples;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

import org.junit.jupiter.api.Test;

class FamiliesFilterTest
{
	/** Families of the whole experiment set on both samples: P1's in both, P2's in s1 only. */
	private static Experiment experiment()
	{
		Sample s1 = TestSamples.sample("s1", "PEPTIDEK:P1:1", "OTHERPEPK:P2:1");
		Sample s2 = TestSamples.sample("s2", "PEPTIDEK:P1:2");
		// The two samples share one family map, so P1's family is found in both samples and P2's
		// only in s1.
		LinkedHashMap<String, MsMsProteinFamily> families = MsMsProteinFamilyTools.createPeptideFamilies(new Sample[] {s1, s2}, null, 0, 0);
		s1.setFamilies(families);
		s2.setFamilies(families);
		return TestSamples.experiment(s1, s2);
	}

	/** Families detected in fewer than two samples are deleted, here with their proteins. */
	@Test
	void familiesInFewSamplesAreDeletedWithTheirProteins()
	{
		Experiment experiment = experiment();
		FamiliesFilterConfig config = new FamiliesFilterConfig();
		config.mUpdateScore = config.mUpdateCoverage = false;
		// Slot 2 of the filter flags and the overall family switch are both set, which turns on
		// the sample count filter.
		config.mFamilyFilters[2] = config.mFamilyFilter = true;
		config.mFamilySampleCount = 2;
		config.mDeleteProteins = config.mDeletePeptides = true;
		new FamiliesFilterWorker(null, experiment, -1, -1, config).construct();
		Sample s1 = experiment.getSample(0, 0);
		// Only P1's family is found in two samples. P2's family is deleted, and with it protein P2
		// and its peptide OTHERPEPK.
		assertEquals(1, s1.getFamiliesCount());
		assertNull(s1.getProtein("P2"));
		assertEquals("[PEPTIDEK]", s1.getPeptides().keySet().toString());
	}

	/** The list filter matches IDs and, without "remove from list", keeps only the listed families. */
	@Test
	void listFilterKeepsOrDeletesListedFamilies()
	{
		Experiment experiment = experiment();
		// getSample(0, 1) is s2, which holds only P1's family, so kept is that family's id.
		String kept = experiment.getSample(0, 1).getFamiliesList().get(0).getId();
		FamiliesFilterConfig config = new FamiliesFilterConfig();
		config.mFamilyFilters[4] = true;
		config.mFamilyListHash = new LinkedHashMap<String, String>();
		config.mFamilyListHash.put(kept, kept);
		FamiliesFilterWorker worker = new FamiliesFilterWorker(null, experiment, -1, -1, config);
		for (MsMsProteinFamily family : experiment.getSample(0, 0).getFamiliesList())
			assertEquals(!family.getId().equals(kept), worker.filterFamily(family, config));
		config.mFamilyListRemoveFromList = true;
		// In remove mode the listed family is the one that is filtered.
		assertEquals(true, worker.filterFamily(experiment.getSample(0, 1).getFamily(kept), config));
	}
}
