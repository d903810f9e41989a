package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;

/** Fragment ion masses and the rules of charges and neutral losses. */
class MsMsFragmentationToolsTest {

	private static final double PROTON = 1.007276466812;

	private static MsMsIonPeak ion(List<MsMsIonPeak> ions, String label) {
		return ions.stream().filter(i -> i.getLabel().equals(label)).findFirst().orElse(null);
	}

	@Test
	void instrumentRulesGiveTheSeriesAndMasses() {
		MsMsFragmentationConfig config = new MsMsFragmentationConfig();
		config.setInstrument(new MsMsFragmentation("ESI-TRAP"));	// b, y, their losses; 2+ from 3+ precursors
		List<MsMsIonPeak> ions = MsMsFragmentationTools.getIonsList(new AminoAcidSequence("PEPTIDE"), 2, config);

		// b2 = P + E + proton, y1 = E + water + proton
		assertEquals(97.05276 + 129.04259 + PROTON, ion(ions, "b2").getMz(), 1e-4);
		assertEquals(129.04259 + 18.01056 + PROTON, ion(ions, "y1").getMz(), 1e-4);
		assertEquals(6, ions.stream().filter(i -> i.getLabel().matches("y\\d")).count());
		// doubly charged fragments only from 3+ precursors on this instrument
		assertNull(ion(ions, "b2++"));
		ions = MsMsFragmentationTools.getIonsList(new AminoAcidSequence("PEPTIDE"), 3, config);
		assertEquals((97.05276 + 129.04259 + 2 * PROTON) / 2, ion(ions, "b2++").getMz(), 1e-4);
		// ammonia is lost only from fragments holding R, K, N or Q: none in PEPTIDE
		assertTrue(ions.stream().noneMatch(i -> i.getLabel().contains("NH3")));
		// water from S, T, E or D: b1 (P) cannot lose it, b2 (PE) can
		assertNull(ion(ions, "b1-H2O"));
		assertEquals(ion(ions, "b2").getMz() - 18.01056, ion(ions, "b2-H2O").getMz(), 1e-4);
	}

	@Test
	void otherSeriesKeepTheirOffsetsToB() {
		AminoAcidSequence sequence = new AminoAcidSequence("GASK");
		double b2 = MsMsFragmentationTools.getFragmentIonsList(sequence, 1, 1, null, false).get(1).getMz();
		double y2 = MsMsFragmentationTools.getFragmentIonsList(sequence, 4, 1, null, false).get(1).getMz();

		assertEquals(b2 - 27.99491, MsMsFragmentationTools.getFragmentIonsList(sequence, 0, 1, null, false).get(1).getMz(), 1e-4);
		assertEquals(b2 + 17.02655, MsMsFragmentationTools.getFragmentIonsList(sequence, 2, 1, null, false).get(1).getMz(), 1e-4);
		assertEquals(y2 - 17.02655, MsMsFragmentationTools.getFragmentIonsList(sequence, 5, 1, null, false).get(1).getMz(), 1e-4);
		// b + y of complementary fragments = precursor MH + proton
		double mh = 57.02146 + 71.03711 + 87.03203 + 128.09496 + 18.01056 + PROTON;
		assertEquals(mh + PROTON, b2 + y2, 1e-4);
		assertEquals("y-NH3++", MsMsFragmentationTools.getIonLabel(4, NeutralLoss.createStandardNL(NeutralLoss.NL_NH3), 2));
		assertNull(MsMsFragmentationTools.getIonsList(null, 2, new MsMsFragmentationConfig()));
	}

	@Test
	void rulesTextRoundTrip() {
		MsMsFragmentation fragmentation = new MsMsFragmentation();
		fragmentation.parse("HCD [1100100100001000000000000]");
		assertEquals("HCD", fragmentation.getName());
		MsMsFragmentationConfig config = new MsMsFragmentationConfig();
		config.setInstrument(fragmentation);
		assertEquals(List.of(0, 1, 4), List.copyOf(config.getIonTypes()));
		assertEquals(fragmentation.getFragmentationRules(), config.getFragmetationRules());
		assertEquals("HCD [1100100100001000000000000]", fragmentation.toString());
	}
}
