package ixvevo.ms.calib;

import java.util.LinkedHashMap;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.rt.RTTools;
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
	 * seconds. Pairs without times (0) are left out.
	 */
	public static CalibrationResults getPoints(LinkedHashMap<String, MsMsPeptideHit[]> commonPeptides, RtNormalizationConfig config) {
		CalibrationResults results = new CalibrationResults(config.mCalibParams.mCalibrationMethod);
		double[] x = new double[commonPeptides.size()], y = new double[commonPeptides.size()];
		int n = 0;
		for (MsMsPeptideHit[] pair : commonPeptides.values()) {
			double refRt = pair[0] == pair[1] ? pair[0].getCalcRtInSec() : RTTools.min2sec(pair[0].getRt(config.mPeptideRtMethod));
			double rt = RTTools.min2sec(pair[1].getRt(config.mPeptideRtMethod));
			if (refRt <= 0 || rt <= 0)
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
}
