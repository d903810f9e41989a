/*
 * Checks masses built from the element table, for residues, peptides, fixed and variable
 * modifications, and two-letter elements such as Se. It also checks error counting for unknown
 * residues and PTMs, and swapping in a user element table and restoring the default. The rest
 * covers m/z conversion, mass and m/z range checks, and ppm deltas and corrections.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Residue, peptide and modified peptide masses, and m/z conversions. */
class PeptideMassTest {

	@Test
	void peptideMassesFromTheElementTable() {
		AminoAcidSequence peptide = new AminoAcidSequence("PEPTIDE");
		// The same PEPTIDE mass is used by the m/z checks at the end of the file.
		assertEquals(799.359964, peptide.getMonoMass(), 1e-5);
		assertEquals(799.824, peptide.getAvgMass(), 0.01);
		assertEquals(57.021464, AminoAcidMap.getAminoAcid('G').getMonoMass(), 1e-6);
		assertEquals(128.094963, AminoAcidMap.getAminoAcid('K').getMonoMass(), 1e-6);
		assertEquals(128.058578, AminoAcidMap.getAminoAcid('Q').getMonoMass(), 1e-6);
		// two-letter element symbols parse (selenocysteine)
		assertEquals(150.953636, AminoAcidMap.getAminoAcid('U').getMonoMass(), 1e-5);
		assertEquals(150.953636, new ElementsComposition("C(3) H(5) N(1) O(1) Se(1)").getMonoMass(), 1e-5);
	}

	@Test
	void modificationsAddToTheSequenceMass() {
		PTM cam = PTMTools.getPTM("Carbamidomethyl (C)"), ox = PTMTools.getPTM("Oxidation (M)");
		MassCalc calc = new MassCalc();
		calc.setFixedMods(new PTM[] { cam });
		calc.setVariableMods(new PTM[] { ox });

		// residues and water 1051.366052, fixed CAM on C, 2 oxidations
		assertEquals(1051.366052 + 57.021464 + 2 * 15.994915, calc.getSequenceMass("MCPEPTMDE + 2 Oxidation (M)", 0), 1e-5);
		assertEquals(0, calc.getErrorsCount());
		calc.setAminoacidsSequence("PEPXIDE + Unknown mod (K)");
		// The X residue and the unknown mod each count as one error.
		assertEquals(2, calc.getErrorsCount());

		// the same through a sequence object with a PTM string
		PTMSymbolsMap symbols = new PTMSymbolsMap(new PTM[] { ox });
		// The 1s in the PTM string sit under the two Ms.
		AminoAcidSequence sequence = new AminoAcidSequence("MCPEPTMDE", "100000100", symbols, new PTM[] { cam });
		assertEquals(1051.366052 + 57.021464 + 2 * 15.994915, sequence.getMonoMass(), 1e-5);
		assertEquals("MCPEPTMDE + 2 Oxidation (M)", sequence.toString(0, symbols));
		// an N-terminal site binds only to the first residue
		AminoAcidSequence acetyl = new AminoAcidSequence("KAAK");
		acetyl.setFixedPTMs(new PTM[] { PTMTools.getPTM("Acetyl (N-term)") });
		assertEquals(new AminoAcidSequence("KAAK").getMonoMass() + 42.010565, acetyl.getMonoMass(), 1e-5);
	}

	@Test
	void aUserMassTableChangesResidueMasses(@TempDir File dir) throws Exception {
		File table = new File(dir, "masses.xml");
		// With one isotope per element at abundance 1, every mass becomes nominal.
		Files.writeString(table.toPath(), "<elements>"
			+ "<element symbol=\"H\"><isotope number=\"1\" mass=\"1\" abundance=\"1\"/></element>"
			+ "<element symbol=\"C\"><isotope number=\"12\" mass=\"12\" abundance=\"1\"/></element>"
			+ "<element symbol=\"N\"><isotope number=\"14\" mass=\"14\" abundance=\"1\"/></element>"
			+ "<element symbol=\"O\"><isotope number=\"16\" mass=\"16\" abundance=\"1\"/></element></elements>");
		// The finally block restores the default table even if the assertion fails; without it,
		// later tests would see nominal masses.
		try {
			ElementMap.updateMap(table.getPath());
			// nominal masses: glycine residue C2 H3 N O
			assertEquals(57.0, AminoAcidMap.getAminoAcid('G').getMonoMass(), 1e-12);
		} finally {
			ElementMap.initMap();
		}
		assertEquals(57.021464, AminoAcidMap.getAminoAcid('G').getMonoMass(), 1e-6);
	}

	@Test
	void mzAndMassRanges() {
		// (799.359964 + 2 × 1.007276) / 2 = 400.687258.
		assertEquals(400.687258, MassTools.getMz(799.359964, 2), 1e-6);
		assertEquals(799.359964, MassTools.getMass(MassTools.getMz(799.359964, 3), 3), 1e-9);
		// Charge 0 gives the mass back unchanged.
		assertEquals(799.359964, MassTools.getMz(799.359964, 0), 0);
		// in mass range, and one charge lands in the m/z range
		assertTrue(MassTools.checkMassRange(799.36, new double[] { 500, 3000 }, new double[] { 300, 500 }, new int[] { 1, 2 }));
		// Charge 1 (800.37) and charge 2 (400.69) both miss 300 to 390.
		assertFalse(MassTools.checkMassRange(799.36, new double[] { 500, 3000 }, new double[] { 300, 390 }, new int[] { 1, 2 }));
		// 799.36 is below the mass range's floor of 800.
		assertFalse(MassTools.checkMassRange(799.36, new double[] { 800, 3000 }, null, null));
		// 5 ppm of 800 = 800 × 5e-6 = 0.004.
		assertEquals(0.004, MassTools.getAbsoluteMMD(5, MassTools.getMMDUnit("ppm"), 800), 1e-12);
		// (800.004 − 800) / 800 × 1e6 = 5 ppm, and applyCorrection below undoes it.
		assertEquals(5.0, MassTools.getDelta(800.004, 800, MassTools.MMD_PPM), 1e-6);
		assertEquals(800, MassTools.applyCorrection(800.004, 5.0, MassTools.MMD_PPM), 1e-6);
	}
}
