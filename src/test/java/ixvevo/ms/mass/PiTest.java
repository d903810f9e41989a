/*
 * Checks pI estimates against the default pK table, with worked means of terminal and side-chain
 * pKs. It also covers an empty sequence, loading named pK tables (an unknown name throws), and
 * reading the pH of a nonlinear strip at a position, with NaN past its end.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ixvevo.ms.ief.IEFTools;

/** Isoelectric point estimates. */
class PiTest {

	private static final double[][] PK = AminoAcidFeatures.PI_TABLE;

	@Test
	void isoelectricPoints() {
		// two groups: the pI is the mean of their pKs (N-term 7.5, C-term 3.55; N-terminal A 7.59)
		assertEquals(5.525, AminoAcidFeatures.getPi("G", PK), 0.002);
		// (7.59 + 3.55) / 2 = 5.57.
		assertEquals(5.57, AminoAcidFeatures.getPi("AG", PK), 0.002);
		// N-terminus (7.5) and lysine (10.0) share one positive charge
		assertEquals(8.75, AminoAcidFeatures.getPi("GK", PK), 0.002);
		double pi = AminoAcidFeatures.getPi("PEPTIDE + Phospho (ST)", PK);
		assertEquals(0, AminoAcidFeatures.getCharge("PEPTIDE", pi, PK), 0.01);
		assertTrue(pi < 4.5 && AminoAcidFeatures.getPi("KKKKR", PK) > 10);
		// An empty sequence gives −1.
		assertEquals(-1, AminoAcidFeatures.getPi("", PK));
	}

	@Test
	void pkTablesAndStrip() throws Exception {
		assertArrayEquals(AminoAcidFeatures.getFeatureTableNames(30),
			new String[] { "BjellqvistNC", "Bjellqvist", "EMBOSS", "Lehninger" });
		// Lehninger termini 9.69 and 2.34
		assertEquals(6.015, AminoAcidFeatures.getPi("G", AminoAcidFeatures.loadFeatureTable2D(30, "Lehninger")), 0.002);
		assertThrows(ixvevo.common.MScanException.class, () -> AminoAcidFeatures.loadFeatureTable2D(30, "none"));
		assertEquals(4.26, IEFTools.getStripPH(IEFTools.GRADIENT_DEF_NLIN_3_10, 0.12), 1e-9);
		// A position of 1.2 lies past the strip, so the pH is NaN.
		assertTrue(Double.isNaN(IEFTools.getStripPH(IEFTools.GRADIENT_DEF_NLIN_3_10, 1.2)));
	}
}
