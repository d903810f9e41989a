package ixvevo.ms.msms.spectrum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Spectrum processing: sorting, peak picking (the most intense peaks of the spectrum or of each
 * m/z window), matching of expected ions to peaks and m/z calibration.
 */
public final class MsMsSpectrumProcessing {

	private MsMsSpectrumProcessing() { }

	/** Sorts the peaks of the spectrum by increasing m/z, in place. */
	public static void sortSpectrumMz(MsMsSpectrum spectrum) {
		List<MsPeak> peaks = getPeaks(spectrum);
		peaks.sort(Comparator.comparingDouble(MsPeak::getMz));
		for (int i = 0; i < peaks.size(); i++) spectrum.setPeak(i, peaks.get(i).getMz(), peaks.get(i).getIntensity());
	}

	private static List<MsPeak> getPeaks(MsMsSpectrum spectrum) {
		List<MsPeak> peaks = new ArrayList<MsPeak>(spectrum.getPeaksCount());
		for (int i = 0; i < spectrum.getPeaksCount(); i++)
			peaks.add(new MsPeak(spectrum.getPeakMz(i), spectrum.getPeakIntensity(i)));
		return peaks;
	}

	/**
	 * @param depth number of peaks kept (per window); 0 or less keeps all
	 * @param window width of the m/z windows, from the lowest m/z of the spectrum range; 0 or
	 * less takes the whole spectrum as one window
	 * @return the most intense peaks (ties: lower m/z first), sorted by m/z
	 */
	public static List<MsPeak> getHighestPeaksList(MsMsSpectrum spectrum, int depth, double window) {
		List<MsPeak> highest = new ArrayList<MsPeak>();
		for (MsMsSpectrum windowSpectrum : getWindowSpectra(spectrum, window)) {
			List<MsPeak> peaks = getPeaks(windowSpectrum);
			peaks.sort(Comparator.comparingDouble(MsPeak::getIntensity).reversed().thenComparingDouble(MsPeak::getMz));
			highest.addAll(depth > 0 && depth < peaks.size() ? peaks.subList(0, depth) : peaks);
		}
		highest.sort(Comparator.comparingDouble(MsPeak::getMz));
		return highest;
	}

	/** @return spectrum of the highest peaks (see getHighestPeaksList), with the m/z range of the spectrum */
	public static MsMsSpectrum getHighestSpectrum(MsMsSpectrum spectrum, int depth, double window) {
		MsMsSpectrum highest = new MsMsSpectrum(getHighestPeaksList(spectrum, depth, window));
		highest.setMzRange(spectrum.getMzRange());
		return highest;
	}

	/**
	 * @param window width of the windows, consecutive from the lowest m/z of the spectrum range
	 * (0 or less: one window)
	 * @return the non-empty windows of the spectrum, in m/z order, each with its own peaks' range
	 */
	public static List<MsMsSpectrum> getWindowSpectra(MsMsSpectrum spectrum, double window) {
		List<List<MsPeak>> windows = new ArrayList<List<MsPeak>>();
		double start = Math.min(spectrum.getMzMin(), spectrum.getPeaksCount() > 0 ? minMz(spectrum) : 0.0);
		int index;

		for (MsPeak peak : getPeaks(spectrum)) {
			index = window > 0.0 ? (int) Math.floor((peak.getMz() - start) / window) : 0;
			while (windows.size() <= index) windows.add(new ArrayList<MsPeak>());
			windows.get(index).add(peak);
		}
		List<MsMsSpectrum> spectra = new ArrayList<MsMsSpectrum>();
		for (List<MsPeak> peaks : windows) if (!peaks.isEmpty()) spectra.add(new MsMsSpectrum(peaks));
		return spectra;
	}

	private static double minMz(MsMsSpectrum spectrum) {
		double min = Double.POSITIVE_INFINITY;
		for (double mz : spectrum.getMzValues()) min = Math.min(min, mz);
		return min;
	}

	/**
	 * Matches the ions to the peaks of a spectrum sorted by m/z.
	 * @param all <code>true</code> gives every peak within the tolerance of an ion; otherwise only
	 * the most intense one
	 * @return the matched peaks, as ions (label of the ion) at the peak m/z and intensity with the
	 * error of the match in mmdUnit, ordered as the ions
	 */
	public static List<MsMsIonPeak> matchPeaks(MsMsSpectrum spectrum, List<MsMsIonPeak> ions, double mmd, int mmdUnit, boolean all) {
		List<MsMsIonPeak> matched = new ArrayList<MsMsIonPeak>();
		int best;

		for (MsMsIonPeak ion : ions) {
			double tol = MassTools.getAbsoluteMMD(mmd, mmdUnit, ion.getMz());
			best = -1;
			for (int i = firstPeak(spectrum, ion.getMz() - tol); i < spectrum.getPeaksCount() && spectrum.getPeakMz(i) <= ion.getMz() + tol; i++) {
				if (all) matched.add(match(spectrum, i, ion, mmdUnit));
				else if (best == -1 || spectrum.getPeakIntensity(i) > spectrum.getPeakIntensity(best)) best = i;
			}
			if (best != -1) matched.add(match(spectrum, best, ion, mmdUnit));
		}
		return matched;
	}

	/**
	 * Matches the ions to the most intense peak within the tolerance, in place: each ion of the
	 * list is replaced by its matched peak (see matchPeaks), or by null if none matches.
	 */
	public static void matchPeaksFast(MsMsSpectrum spectrum, List<MsMsIonPeak> ions, double mmd, int mmdUnit) {
		MsMsIonPeak ion;
		int best;

		for (int j = 0; j < ions.size(); j++) {
			if ((ion = ions.get(j)) == null) continue;
			double tol = MassTools.getAbsoluteMMD(mmd, mmdUnit, ion.getMz());
			best = -1;
			for (int i = firstPeak(spectrum, ion.getMz() - tol); i < spectrum.getPeaksCount() && spectrum.getPeakMz(i) <= ion.getMz() + tol; i++)
				if (best == -1 || spectrum.getPeakIntensity(i) > spectrum.getPeakIntensity(best)) best = i;
			ions.set(j, best == -1 ? null : match(spectrum, best, ion, mmdUnit));
		}
	}

	private static MsMsIonPeak match(MsMsSpectrum spectrum, int peak, MsMsIonPeak ion, int mmdUnit) {
		return new MsMsIonPeak(ion, spectrum.getPeakMz(peak), spectrum.getPeakIntensity(peak),
				MassTools.getDelta(spectrum.getPeakMz(peak), ion.getMz(), mmdUnit));
	}

	/** @return index of the first peak with m/z not below mz (binary search) */
	private static int firstPeak(MsMsSpectrum spectrum, double mz) {
		int lo = 0, hi = spectrum.getPeaksCount() - 1, mid;
		while (lo <= hi) {
			mid = (lo + hi) >>> 1;
			if (spectrum.getPeakMz(mid) < mz) lo = mid + 1;
			else hi = mid - 1;
		}
		return lo;
	}

	/** Corrects the m/z of the peaks by the linear error a * mz + b (in mmdUnit) of each. */
	public static void calibrate(MsMsSpectrum spectrum, double a, double b, int mmdUnit) {
		for (int i = 0; i < spectrum.getPeaksCount(); i++) {
			double mz = spectrum.getPeakMz(i);
			spectrum.setPeak(i, MassTools.applyCorrection(mz, a * mz + b, mmdUnit), spectrum.getPeakIntensity(i));
		}
		spectrum.setMzRange();
	}

	/** Corrects the m/z of each peak by its own error (in mmdUnit), one per peak. */
	public static void calibrate(MsMsSpectrum spectrum, double[] corrections, int mmdUnit) {
		for (int i = 0; i < spectrum.getPeaksCount(); i++)
			spectrum.setPeak(i, MassTools.applyCorrection(spectrum.getPeakMz(i), corrections[i], mmdUnit), spectrum.getPeakIntensity(i));
		spectrum.setMzRange();
	}
}
