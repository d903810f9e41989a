/*
 * Checks modification masses from the default PTM table, including isotope labels and the
 * phosphate neutral loss. It also checks that PTMs written by PTMWriter read back through
 * PTMParser, and how a Unimod file's specificity groups become separate PTMs. It finishes with
 * peptide PTM name strings in both directions and the modified variants created from PTM counts on
 * a sequence.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.mass.io.PTMParser;
import ixvevo.ms.mass.io.PTMWriter;
import ixvevo.ms.mass.io.unimod.UnimodParser;

/** Modification masses, their files, names in sequences and modified variants. */
class ModificationTest {

	@Test
	void defaultModificationMasses() {
		assertEquals(79.966331, PTMTools.getPTM("Phospho (ST)").getMonoMass(), 1e-6);
		// Average mass is checked more loosely than mono mass.
		assertEquals(79.979917, PTMTools.getPTM("Phospho (ST)").getAvgMass(), 2e-4);
		assertEquals(15.994915, PTMTools.getPTM("Oxidation (M)").getMonoMass(), 1e-6);
		// Pyro-Glu formation removes ammonia, so the PTM's mass is negative.
		assertEquals(-17.026549, PTMTools.getPTM("Gln->pyro-Glu (N-term Q)").getMonoMass(), 1e-6);
		// isotope labels
		assertEquals(144.102062, PTMTools.getPTM("iTRAQ4plex (K)").getMonoMass(), 1e-6);
		assertEquals(10.008269, PTMTools.getPTM("Label:13C(6)15N(4) (R)").getMonoMass(), 1e-6);
		// the phosphate loss is the standard H3PO4 loss, with a negative mass
		NeutralLoss loss = PTMTools.getPTM("Phospho (ST)").getNeutralLosses().get(0);
		// The loss is equal to the standard H3PO4 loss, not just close in mass.
		assertEquals(NeutralLoss.createStandardNL(NeutralLoss.NL_H3PO4), loss);
		assertEquals(-97.976895, loss.getMonoMass(), 1e-6);
	}

	@Test
	void writtenModificationsReadBackEqual(@TempDir File dir) throws Exception {
		Map<String, PTM> written = new TreeMap<String, PTM>(), read = new TreeMap<String, PTM>();
		written.put("Phospho (ST)", PTMTools.getPTM("Phospho (ST)"));
		String file = new File(dir, "ptms.xml").getPath();

		new PTMWriter(file).writeMap(written);
		// Parses the written file into the read map, keyed by PTM name.
		new PTMParser(file, false, read).readFile("PTMs ");
		PTM ptm = read.get("Phospho (ST)");
		assertEquals(79.966331, ptm.getMonoMass(), 1e-6);
		// The (ST) sites come back as two separate residues.
		assertEquals(List.of("S", "T"), ptm.getSites());
		assertEquals(-97.976895, ptm.getNeutralLoss(0).getMonoMass(), 1e-6);
	}

	@Test
	void unimodSpecificityGroupsBecomeModifications() throws Exception {
		// Reads a test resource in which one Unimod entry has two specificity groups, each named
		// with its sites in parentheses.
		UnimodParser parser = new UnimodParser("ixvevo/ms/mass/unimod_test.xml", true);
		parser.readFile("Unimod ");
		LinkedHashMap<String, PTM> ptms = parser.getPTMsMap();

		assertEquals(List.of("Phospho (ST)", "Phospho (Y)"), List.copyOf(ptms.keySet()));
		assertEquals(79.966331, ptms.get("Phospho (Y)").getMonoMass(), 1e-6);
		assertEquals(1, ptms.get("Phospho (ST)").getNeutralLossesCount());
		// The Y group has no neutral losses, and it gives null rather than an empty list.
		assertNull(ptms.get("Phospho (Y)").getNeutralLosses());
		assertTrue(ptms.get("Phospho (Y)").isHidden());
	}

	@Test
	void peptidePTMNamesAndVariants() {
		PTM ox = PTMTools.getPTM("Oxidation (M)"), ph = PTMTools.getPTM("Phospho (ST)");
		PTMSymbolsMap symbols = new PTMSymbolsMap(new PTM[] { ox, ph });
		// The names are joined by '; ', with a count before any modification that appears more
		// than once.
		assertEquals("2 Oxidation (M); Phospho (ST)", PTMTools.createPeptidePTMNamesString("10021", symbols));
		// Parses the text after ' + ' back into a count for each PTM.
		LinkedHashMap<PTM, Integer> counts = PTMTools.getPeptidePTMs("MSTMK + 2 Oxidation (M); Phospho (ST)");
		assertEquals(Map.of(ox, 2, ph, 1), counts);

		// one oxidation and one phosphate on MSTMK: 2 methionines x 2 serine/threonine
		counts = new LinkedHashMap<PTM, Integer>(Map.of(ox, 1, ph, 1));
		List<AminoAcidSequence> variants = PTMTools.createModifiedVariants(new AminoAcidSequence("MSTMK"), counts);
		// 2 M positions × 2 S/T positions gives 4 distinct variants.
		assertEquals(4, variants.stream().map(v -> v.toString(1, null)).distinct().count());
		// Each variant gains 15.994915 + 79.966331 = 95.961246.
		assertTrue(variants.stream().allMatch(v -> Math.abs(v.getMonoMass() - new AminoAcidSequence("MSTMK").getMonoMass() - 95.961246) < 1e-5));
		assertTrue(PTMTools.hasModifiedVariants(variants.get(0), counts));
		// The plain MAK, which carries no oxidation, gives false even though its M could take one.
		assertFalse(PTMTools.hasModifiedVariants(new AminoAcidSequence("MAK"), Map.of(ox, 1)));
	}
}
