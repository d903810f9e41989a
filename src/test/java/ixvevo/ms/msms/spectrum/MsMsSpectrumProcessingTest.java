/*
 * Drives the static helpers of MsMsSpectrumProcessing on small spectra built from m/z and
 * intensity pairs. It covers sorting, picking the most intense peaks per m/z window, matching
 * theoretical ions to peaks within a tolerance, and shifting peaks by a calibration. Each test
 * builds its own spectrum. Calibration changes the spectrum in place, so the second call works on
 * the result of the first.
 */
package ixvevo.ms.msms.spectrum;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.spectrum.MsPeak;

/** Peak picking, ion matching and calibration of spectra. */
class MsMsSpectrumProcessingTest {

	/**
	 * Takes alternating m/z and intensity values, so the count must be even.
	 */
	private static MsMsSpectrum spectrum(double... mzIntensity) {
		List<MsPeak> peaks = new ArrayList<>();
		for (int i = 0; i < mzIntensity.length; i += 2) peaks.add(new MsPeak(mzIntensity[i], mzIntensity[i + 1]));
		return new MsMsSpectrum(peaks);
	}

	@Test
	void highestPeaksArePickedPerWindow() {
		MsMsSpectrum s = spectrum(350, 5, 120, 10, 110, 30, 150, 20, 260, 1, 210, 3);
		MsMsSpectrumProcessing.sortSpectrumMz(s);
		assertEquals(110, s.getPeakMz(0));
		assertEquals(30, s.getPeakIntensity(0));

		// whole spectrum: the two most intense, by m/z
		List<MsPeak> top = MsMsSpectrumProcessing.getHighestPeaksList(s, 2, 0);
		assertEquals(List.of(110.0, 150.0), top.stream().map(MsPeak::getMz).toList());
		// windows of 100 from m/z 110: [110, 210) keeps 110 and 150, [210, 310) 210 and 260, then 350
		List<MsPeak> windows = MsMsSpectrumProcessing.getHighestPeaksList(s, 2, 100);
		assertEquals(List.of(110.0, 150.0, 210.0, 260.0, 350.0), windows.stream().map(MsPeak::getMz).toList());
		// With one peak per window of 100, the highest are 110, 210 and 350, so the m/z range
		// spans 110 to 350.
		MsMsSpectrum highest = MsMsSpectrumProcessing.getHighestSpectrum(s, 1, 100);
		assertEquals(3, highest.getPeaksCount());
		assertArrayEquals(new double[] { 110, 350 }, highest.getMzRange());
	}

	@Test
	void ionsMatchTheMostIntensePeakWithinTolerance() {
		// The ion at 100.01 lies within 0.02 Da of both 100.00 and 100.015; the more intense
		// 100.015 wins, giving a delta of 0.005, while b2 at 250.0 has no peak in range.
		MsMsSpectrum s = spectrum(100.00, 5, 100.015, 50, 200.0, 8, 300.1, 9);
		List<MsMsIonPeak> ions = new ArrayList<>(List.of(new MsMsIonPeak(100.01, "b1"), new MsMsIonPeak(200.0, "y1"), new MsMsIonPeak(250.0, "b2")));

		List<MsMsIonPeak> matched = MsMsSpectrumProcessing.matchPeaks(s, ions, 0.02, MassTools.MMD_DA, false);
		assertEquals(2, matched.size());
		assertEquals(100.015, matched.get(0).getMz(), 1e-12);
		assertEquals(0.005, matched.get(0).getDeltaMz(), 1e-9);
		// Passing true returns all three ions, the unmatched b2 included.
		assertEquals(3, MsMsSpectrumProcessing.matchPeaks(s, ions, 0.02, MassTools.MMD_DA, true).size());

		// matchPeaksFast works on the list in place: a matched ion takes the peak's intensity, 50
		// for b1, and the slot of an unmatched ion becomes null.
		MsMsSpectrumProcessing.matchPeaksFast(s, ions, 0.02, MassTools.MMD_DA);
		assertEquals("b1", ions.get(0).getLabel());
		assertEquals(50, ions.get(0).getIntensity());
		assertNotNull(ions.get(1));
		assertNull(ions.get(2));
	}

	@Test
	void calibrationRemovesTheLinearError() {
		MsMsSpectrum s = spectrum(500.0, 1, 1000.0, 1);
		// error 10 ppm at every m/z
		MsMsSpectrumProcessing.calibrate(s, 0.0, 10.0, MassTools.MMD_PPM);
		assertEquals(500.0 / (1 + 10e-6), s.getPeakMz(0), 1e-9);
		// The second calibration works on the peaks already corrected by the first; at m/z 1000
		// the test expects a further +0.5 Da.
		MsMsSpectrumProcessing.calibrate(s, new double[] { 0.5, -0.5 }, MassTools.MMD_DA);
		assertEquals(1000.0 / (1 + 10e-6) + 0.5, s.getPeakMz(1), 1e-9);
		// The stored minimum m/z follows the moved first peak, so calibration updates the range as
		// well.
		assertEquals(s.getPeakMz(0), s.getMzMin(), 0.0);
	}
}
