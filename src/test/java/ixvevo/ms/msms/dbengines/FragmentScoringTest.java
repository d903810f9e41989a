/*
 * Checks that the MScanDb and X!Tandem fragment scores are positive for a spectrum whose peaks sit
 * on the fragment m/z values of PEPTIDEK, and zero when every fragment peak is moved away. A
 * helper turns the configured fragmentation into peaks, adds evenly spaced low-intensity noise,
 * and processes the result with the same config's processing settings. The config must therefore
 * be fully set before any spectrum is built.
 */
package ixvevo.ms.msms.dbengines;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/** Fragment-matching scores: a spectrum holding a peptide's fragments scores, noise does not. */
class FragmentScoringTest {

	private static final AminoAcidSequence PEPTIDE = new AminoAcidSequence("PEPTIDEK");

	/** Spectrum with a peak at each fragment of the peptide moved by the shift, plus noise peaks. */
	private static MsMsSpectrum spectrum(DbEngineScoringConfig config, double shift) {
		// Fragments are taken at charge 2 from the config's fragmentation settings; a shift of 3.5
		// moves each one far beyond the 0.02 fragment tolerance the test sets.
		List<MsPeak> peaks = new ArrayList<>();
		for (MsMsIonPeak ion : MsMsFragmentationTools.getIonsList(PEPTIDE, 2, config.getFragmentationConfig()))
			peaks.add(new MsPeak(ion.getMz() + shift, 100.0));
		// Twenty noise peaks run from 150.3 in steps of 41.7 up to 942.6, at intensity 10, a tenth
		// of the fragment peaks' 100.
		for (int i = 0; i < 20; i++)
			peaks.add(new MsPeak(150.3 + 41.7 * i, 10.0));
		MsMsSpectrum spectrum = new MsMsSpectrum(peaks);
		// The m/z range is set before processing, and the processed spectrum is returned in place
		// of the built one.
		spectrum.setMzRange();
		return MScanDbScoring.processSpectrum(spectrum, config.getProcessingConfig());
	}

	@Test
	void matchedFragmentsScoreAndNoiseDoesNot() {
		DbEngineScoringConfig config = new DbEngineScoringConfig();
		// The rules go into the config before the spectra are built, because the helper reads the
		// fragments from this config.
		MsMsFragmentation instrument = new MsMsFragmentation("CUSTOM");
		MsMsFragmentationRules rules = new MsMsFragmentationRules(false);
		rules.setRule(0); // singly charged fragments
		rules.setRule(7); // b ions
		rules.setRule(12); // y ions
		instrument.setRules(rules);
		config.getFragmentationConfig().setInstrument(instrument);
		config.setFragmentMMD(0.02);
		config.setFragmentMMDUnit(1);
		MsMsSpectrum matched = spectrum(config, 0.0), shifted = spectrum(config, 3.5);

		double score = MScanDbScoring.computeScore(matched, PEPTIDE, 2, config);
		assertTrue(score > 0.0);
		assertEquals(0.0, MScanDbScoring.computeScore(shifted, PEPTIDE, 2, config), 0.0);
		// A minimum ions count of 1000, more than the b and y ions of an eight-residue peptide,
		// drops the matched spectrum's score to zero.
		config.setMinIonsCount(1000);
		assertEquals(0.0, MScanDbScoring.computeScore(matched, PEPTIDE, 2, config), 0.0);

		// X!Tandem scoring takes the same two spectra and shows the same split: positive for the
		// matched spectrum, zero for the shifted one.
		assertTrue(XTandemScoring.processSpectrumAndComputeScore(matched, PEPTIDE, 465.73, 2, config) > 0.0);
		assertEquals(0.0, XTandemScoring.processSpectrumAndComputeScore(shifted, PEPTIDE, 465.73, 2, config), 0.0);
	}
}
