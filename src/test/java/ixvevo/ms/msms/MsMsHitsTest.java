/*
 * Checks how assignments are ranked in a query and how identical peptides merge their proteins. It
 * covers how SampleTools.createHashes groups queries into peptide and protein hits, with and
 * without a score threshold. It also covers how proteins sharing peptides form families with
 * summed scores, and protein coverage. The assignment helper builds a scored assignment linked to
 * each named protein, with a null position.
 */
package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

/** Ranking of assignments and grouping of queries into peptides and proteins. */
class MsMsHitsTest {

	private static MsMsAssignment assignment(String sequence, String ptms, double score, String... proteins) {
		MsMsAssignment assignment = new MsMsAssignment(sequence, ptms);
		assignment.setScore(score);
		// The cast on null selects which addProteinHit overload is called.
		for (String id : proteins) assignment.addProteinHit(new MsMsProteinHit(id), (ixvevo.ms.mass.AminoAcidSequencePosition) null);
		return assignment;
	}

	@Test
	void assignmentsAreRankedByScoreAndSamePeptidesMerged() {
		MsMsQuery query = new MsMsQuery(1);
		query.addAssignment(assignment("AAAK", null, 20.0, "P1"), true);
		query.addAssignment(assignment("CCCK", null, 35.0, "P2"), true);
		query.addAssignment(assignment("DDDK", null, 20.0, "P3"), true);
		// the same peptide found in another protein adds the protein, not an assignment
		query.addAssignment(assignment("CCCK", null, 35.0, "P4"), true);

		// Four were added but the second CCCK merged, leaving three.
		assertEquals(3, query.getAssignmentsCount());
		assertEquals("CCCK", query.getAssignment().getSequence());
		// The merged CCCK holds both P2 and P4.
		assertEquals(2, query.getAssignment(0).getProteinHitsCount());
		// equal scores keep their arrival order
		assertEquals("AAAK", query.getAssignment(1).getSequence());
		assertEquals(35.0, query.getScore(), 0.0);
		// An index past the end gives null.
		assertNull(query.getAssignment(5));

		MsMsAssignment[] sorted = { assignment("AAAK", null, 1.0), assignment("EEEK", null, 9.0), assignment("CCCK", null, 5.0) };
		Arrays.sort(sorted);
		// The array sort puts the highest score first.
		assertEquals("EEEK", sorted[0].getSequence());

		// a modified peptide is another peptide than the unmodified one
		MsMsAssignment modified = assignment("MMMK + Oxidation (M)", "1000", 1.0);
		// The sequence key includes the PTM, while getSequenceKey(true) strips it.
		assertNotEquals(modified.getSequenceKey(), assignment("MMMK", "", 1.0).getSequenceKey());
		assertEquals("MMMK", modified.getSequenceKey(true));
		// The length counts residues only, not the PTM text.
		assertEquals(4, modified.getSequenceLength());
	}

	@Test
	void queriesAreGroupedIntoPeptidesAndProteins() {
		MsMsQuery q1 = new MsMsQuery(1), q2 = new MsMsQuery(2), q3 = new MsMsQuery(3), q4 = new MsMsQuery(4);
		q1.addAssignment(assignment("SHAREDK", null, 40, "P1", "P2"), false);
		q2.addAssignment(assignment("SHAREDK", null, 30, "P1", "P2"), false);
		q3.addAssignment(assignment("ONLYK", null, 10, "P1"), false);
		q4.addAssignment(MsMsAssignment.createNotAssigned(q4, new MsMsProteinHit("N/A")), false);
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();

		// Three peptides result: SHAREDK, ONLYK and N/A. The null slot in the array does not add
		// one.
		SampleTools.createHashes(new MsMsQuery[] { q1, q2, null, q3, q4 }, peptides, proteins, null, 0, 0);
		assertEquals(3, peptides.size());
		assertEquals(2, peptides.get("SHAREDK").getQueriesCount());
		assertEquals(2, peptides.get("SHAREDK").getProteinsCount());
		assertEquals(2, proteins.get("P1").getPeptidesCount());
		// P1 is reached by q1 and q2 through SHAREDK and by q3 through ONLYK.
		assertEquals(3, proteins.get("P1").getQueriesCount());
		assertEquals(1, proteins.get("P2").getPeptidesCount());
		assertTrue(peptides.get("N/A").isNA());
		// the hits are copies, not the proteins of the assignments
		assertNotSame(q1.getAssignment().getProteinHits().get(0), proteins.get("P1"));

		// with a threshold, weak queries and N/A ones are left out
		peptides.clear();
		proteins.clear();
		SampleTools.createHashes(new MsMsQuery[] { q1, q3, q4 }, peptides, proteins, 20.0, 0, false, true, null, 0, 0);
		// At threshold 20, ONLYK (10) and the N/A query drop out, leaving SHAREDK.
		assertEquals(1, peptides.size());
		assertFalse(proteins.containsKey("N/A"));

		// removing a protein's peptide detaches both sides
		MsMsProteinHit p1 = new MsMsProteinHit("P1");
		MsMsPeptideHit peptide = new MsMsPeptideHit("ONLYK");
		p1.addPeptide(peptide);
		peptide.addProtein(p1);
		p1.removePeptide(peptide);
		// Removing the peptide from the protein also empties the peptide's own protein list.
		assertEquals(0, peptide.getProteinsCount());
	}

	@Test
	void proteinsSharingPeptidesFormFamilies() {
		// P2's peptide is one of P1's: P2 joins P1's family; P3 shares nothing
		MsMsQuery[] queries = { new MsMsQuery(1), new MsMsQuery(2), new MsMsQuery(3) };
		queries[0].addAssignment(assignment("AAAK", null, 40, "P1", "P2"), false);
		queries[1].addAssignment(assignment("CCCK", null, 30, "P1"), false);
		queries[2].addAssignment(assignment("EEEK", null, 20, "P3"), false);
		Sample sample = new Sample("S");
		sample.setQueries(queries, true);

		LinkedHashMap<String, MsMsProteinFamily> families = MsMsProteinFamilyTools.createPeptideFamilies(new Sample[] { sample }, null, 0, 1);
		// Two families result: P1 with P2, and P3 on its own.
		assertEquals(2, families.size());
		MsMsProteinFamily p1 = families.values().stream().filter(f -> f.getProteins().containsKey("P1")).findFirst().get();
		assertEquals(2, p1.getProteinsCount());
		assertTrue(p1.getProteins().containsKey("P2"));
		// the protein scores sum the best score of each peptide
		assertEquals(70.0, sample.getProtein("P1").getScore(), 1e-9);
		// P1 comes first in the list, with a score of 70 against P3's 20.
		assertEquals("P1", sample.getProteinsList().get(0).getId());
	}

	@Test
	void proteinCoverageComesFromThePeptides() {
		MsMsProteinHit protein = new MsMsProteinHit("P1");
		protein.setSequence("MKAAAKCCCCK");
		protein.addPeptide(new MsMsPeptideHit("AAAK"));
		protein.addPeptide(new MsMsPeptideHit("CCCCK"));
		// AAAK and CCCCK cover 9 of the 11 residues, 81.8 % to one decimal.
		assertEquals(81.8f, protein.getCoverage(), 1e-4);
		protein.setSequence(null);
		// With no sequence, the coverage is 0.
		assertEquals(0f, protein.getCoverage());
	}
}
