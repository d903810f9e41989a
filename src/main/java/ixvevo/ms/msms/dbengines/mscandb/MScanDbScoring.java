package ixvevo.ms.msms.dbengines.mscandb;

import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/**
 * Scoring of the project's own database search. The theoretical fragment ions of a candidate are
 * matched against the processed spectrum; with N ions, k of them matched, and p the chance that
 * an ion falls on some peak by accident (peaks times tolerance window over the m/z range), the
 * score is -10 log10 of the binomial chance of k or more random matches.
 */
public final class MScanDbScoring {

	private MScanDbScoring() { }

	/** @return spectrum keeping the highest peaks of each window (processing config), sorted by m/z */
	public static MsMsSpectrum processSpectrum(MsMsSpectrum spectrum, MsMsSpectrumProcessingConfig config) {
		MsMsSpectrum processed = MsMsSpectrumProcessing.getHighestSpectrum(spectrum, config.getPeakDepth(), config.getWindow());
		MsMsSpectrumProcessing.sortSpectrumMz(processed);
		return processed;
	}

	public static double computeScore(MsMsSpectrum spectrum, AminoAcidSequence sequence, int charge, DbEngineScoringConfig config) {
		return computeScore(spectrum, sequence, charge, config.getFragmentMMD(), config.getFragmentMMDUnit(),
				config.getMinIonsCount(), config.getFragmentationConfig());
	}

	/**
	 * @param spectrum      processed spectrum, sorted by m/z
	 * @param minIonCount   fewer matched ions give score 0
	 * @return score rounded to 2 decimals, 0 without ions or peaks
	 */
	public static double computeScore(MsMsSpectrum spectrum, AminoAcidSequence sequence, int charge, double mmd, int mmdUnit,
			int minIonCount, MsMsFragmentationConfig fragConfig) {
		List<MsMsIonPeak> ions = MsMsFragmentationTools.getIonsList(sequence, (byte) charge, fragConfig);
		int n = (ions != null) ? ions.size() : 0;
		int k = 0;
		double range = 0.0, p = 0.0;

		if (n == 0 || spectrum == null || spectrum.getPeaksCount() == 0)
			return 0.0;
		for (MsMsIonPeak ion : ions)
			if (matchPeak(spectrum, ion.getMz(), mmd, mmdUnit) != -1)
				k++;
		if (k == 0 || k < minIonCount)
			return 0.0;
		range = spectrum.getPeakMz(spectrum.getPeaksCount() - 1) - spectrum.getPeakMz(0);
		p = (range > 0.0) ? Math.min(1.0, spectrum.getPeaksCount() * 2.0
				* MassTools.getAbsoluteMMD(mmd, mmdUnit, (spectrum.getPeakMz(0) + range / 2.0)) / range) : 1.0;
		return MathFun.toPrecision(-10.0 * log10BinomialTail(n, k, p), 2);
	}

	/**
	 * @param spectrum  spectrum sorted by m/z
	 * @return index of the most intense peak within the tolerance of mz, -1 if none
	 */
	public static int matchPeak(MsMsSpectrum spectrum, double mz, double mmd, int mmdUnit) {
		double tol = MassTools.getAbsoluteMMD(mmd, mmdUnit, mz);
		int lo = 0, hi = spectrum.getPeaksCount() - 1, mid = 0, best = -1;

		// first peak not below mz - tol
		while (lo <= hi) {
			mid = (lo + hi) >>> 1;
			if (spectrum.getPeakMz(mid) < mz - tol) lo = mid + 1;
			else hi = mid - 1;
		}
		for (int i = lo; i < spectrum.getPeaksCount() && spectrum.getPeakMz(i) <= mz + tol; i++)
			if (best == -1 || spectrum.getPeakIntensity(i) > spectrum.getPeakIntensity(best))
				best = i;
		return best;
	}

	/** @return log10 of P(X >= k) for X binomial with n trials and chance p */
	static double log10BinomialTail(int n, int k, double p) {
		double sum = 0.0, logTerm = 0.0, max = Double.NEGATIVE_INFINITY;
		double[] logTerms = new double[n - k + 1];

		if (p >= 1.0)
			return 0.0;
		for (int i = k; i <= n; i++) {
			logTerm = logChoose(n, i) + i * Math.log(p) + (n - i) * Math.log1p(-p);
			logTerms[i - k] = logTerm;
			max = Math.max(max, logTerm);
		}
		for (double t : logTerms)
			sum += Math.exp(t - max);
		return Math.min(0.0, (max + Math.log(sum)) / Math.log(10.0));
	}

	private static double logChoose(int n, int k) {
		double r = 0.0;
		for (int i = 1; i <= k; i++)
			r += Math.log(n - k + i) - Math.log(i);
		return r;
	}

	/** Identity threshold among the candidates, as for Mascot (see MascotScoring.computeMIT). */
	public static double computeMIT(int candidatesCount, double sigLevel) {
		return MascotScoring.computeMIT(candidatesCount, sigLevel);
	}

	/**
	 * Expected number of random matches scoring at least the score: sigLevel at the identity
	 * threshold, ten times less every 10 points above it.
	 */
	public static double computeEValue(double score, double sigLevel, double mit) {
		return sigLevel * Math.pow(10.0, (mit - score) / 10.0);
	}
}
