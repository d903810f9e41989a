package ixvevo.ms.calib;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.threads.MScanWorker;

/**
 * Pairs the peptides two samples share and turns their retention times into calibration
 * points.
 */
public final class RtNormalizationTools {
	private RtNormalizationTools() { }

	/**
	 * Significant peptides found in both samples, keyed by sequence key, as {reference, sample}
	 * pairs. A missing sample (null) is replaced by the other one, so its peptides pair with
	 * themselves and their predicted times are used as reference.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit[]> getCommonPeptidesHash(Sample refSample, Sample sample, int scoreMethod,
			double scoreThreshold, MScanWorker worker, double minProgress, double maxProgress) {
		LinkedHashMap<String, MsMsPeptideHit[]> common = new LinkedHashMap<String, MsMsPeptideHit[]>();
		Sample ref = refSample != null ? refSample : sample, other = sample != null ? sample : refSample;
		if (ref == null || ref.getPeptides() == null || other.getPeptides() == null)
			return common;
		int count = 0, total = ref.getPeptides().size();
		for (MsMsPeptideHit refPeptide : ref.getPeptides().values()) {
			MsMsPeptideHit peptide = other.getPeptide(refPeptide.getSequenceKey());
			if (!refPeptide.isNA() && peptide != null && refPeptide.isSignificant(scoreMethod, scoreThreshold) && peptide.isSignificant(scoreMethod, scoreThreshold))
				common.put(refPeptide.getSequenceKey(), new MsMsPeptideHit[] {refPeptide, peptide});
			if (worker != null && ++count % 100 == 0)
				worker.updateProgress(minProgress + (maxProgress - minProgress) * count / total);
		}
		return common;
	}

	/**
	 * Calibration points of the pairs: x the reference time (predicted time for a pair of the
	 * same peptide), y the sample time (domain 0) or its difference to x (domain 1), in
	 * seconds. Pairs without times are left out.
	 */
	public static CalibrationResults getPoints(LinkedHashMap<String, MsMsPeptideHit[]> commonPeptides, RtNormalizationConfig config) {
		CalibrationResults results = new CalibrationResults(config.mCalibParams.mCalibrationMethod);
		double[] x = new double[commonPeptides.size()], y = new double[commonPeptides.size()];
		int n = 0;
		for (MsMsPeptideHit[] pair : commonPeptides.values()) {
			double refRt = pair[0] == pair[1] ? pair[0].getCalcRtInSec() : getPeptideRt(pair[0], config.mPeptideRtMethod);
			double rt = getPeptideRt(pair[1], config.mPeptideRtMethod);
			if (Double.isNaN(refRt) || Double.isNaN(rt) || refRt < 0)
				continue;
			x[n] = refRt;
			y[n++] = config.mCalibDomain == 1 ? rt - refRt : rt;
		}
		results.setPointsCount(n);
		results.mTotalPointsCount = commonPeptides.size();
		System.arraycopy(x, 0, results.mPoints, 0, n);
		System.arraycopy(y, 0, results.mPointsDelta, 0, n);
		return results;
	}

	/** Time (s) of a peptide from its spectra by PEPTIDE_RT_STR method, NaN without spectra. */
	private static double getPeptideRt(MsMsPeptideHit peptide, int method) {
		List<MsMsQuery> queries = peptide.getQueriesList();
		double[] rt = new double[queries.size()];
		int n = 0;
		for (MsMsQuery query : queries)
			if (query != null && query.getRtInSec() >= 0)
				rt[n++] = query.getRtInSec();
		if (n == 0)
			return Double.NaN;
		switch (method) {
			case 1: return Arrays.stream(rt, 0, n).average().getAsDouble();
			case 2: return rt[0];
			case 3: return rt[n - 1];
			default:
				double[] sorted = Arrays.copyOf(rt, n);
				Arrays.sort(sorted);
				return n % 2 == 1 ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2;
		}
	}
}
