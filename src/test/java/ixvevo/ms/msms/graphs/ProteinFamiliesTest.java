package ixvevo.ms.msms.graphs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import ixvevo.ms.TestSamples;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

import org.graphstream.graph.Graph;
import org.junit.jupiter.api.Test;

class ProteinFamiliesTest
{
	/** P1 and P4 hold peptides A and B, P2 holds B and C, P3 only B, P5 only D. */
	private static Sample[] samples()
	{
		return new Sample[] {
			TestSamples.sample("s1", "AAAAAAK:P1,P4:1", "BBBBBBK:P1,P2,P3,P4:1"),
			TestSamples.sample("s2", "CCCCCCK:P2:1", "DDDDDDK:P5:1")};
	}

	/**
	 * A family gathers a protein no other contains, those with the same peptides and those it
	 * contains; P3, contained in both P1 and P2, joins both families.
	 */
	@Test
	void familiesGatherContainedProteinsAcrossSamples()
	{
		Set<String> families = MsMsProteinFamilyTools.createPeptideFamilies(samples(), null, 0, 0).values().stream()
			.map(f -> new TreeSet<String>(f.getProteins().keySet()).toString()).collect(Collectors.toCollection(TreeSet::new));
		assertEquals("[[P1, P3, P4], [P2, P3], [P5]]", families.toString());
		for (MsMsProteinFamily family : MsMsProteinFamilyTools.createPeptideFamilies(samples(), null, 0, 0).values())
			assertEquals(MsMsProteinFamilyTools.createName(family.getId()), family.getName());
	}

	/** Subset proteins: P3, and one of the two proteins with the same peptides. */
	@Test
	void subsetProteinsAndSharedPeptides()
	{
		assertEquals("[P3, P4]", new TreeSet<String>(MsMsProteinFamilyTools.getPeptideSubsetProteins(samples(), null, 0, 0)).toString());
		// B lies in two families, A in one
		Sample merged = TestSamples.sample("m", "AAAAAAK:P1,P4:1", "BBBBBBK:P1,P2,P3,P4:1", "CCCCCCK:P2:1");
		assertEquals("[BBBBBBK]", PeptidesFilterTools.getSharedHash(new Sample[] {merged}).keySet().toString());
	}

	/** The protein-peptide graph joins proteins only through peptide nodes (5 + 4 nodes). */
	@Test
	void proteinPeptideGraphHasNoProteinEdges()
	{
		Graph graph = MsMsGraphTools.createGraph(samples(), 1, null, 0, 0);
		assertEquals(9, graph.getNodeCount());
		assertEquals(8, graph.getEdgeCount());
		// protein-protein: every pair sharing A or B
		assertEquals(6, MsMsGraphTools.createGraph(samples(), 0, null, 0, 0).getEdgeCount());
	}
}
