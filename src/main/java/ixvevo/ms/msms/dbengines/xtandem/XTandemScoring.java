package ixvevo.ms.msms.dbengines.xtandem;

import java.util.List;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Hyperscore in the X!Tandem way: the intensities (scaled to a top peak of 100) of the peaks
 * matched by the fragment ions are summed and multiplied by the factorial of the number of
 * matched ions; the score is 4 log10 of that product.
 */
public final class XTandemScoring {

	private XTandemScoring() { }

	/**
	 * Processes the raw spectrum (highest peaks per window) leaving out peaks above the precursor
	 * MH+ and peaks on the precursor m/z, then scores the sequence.
	 * @return hyperscore rounded to 2 decimals, 0 when no ion matches
	 */
	public static double processSpectrumAndComputeScore(MsMsSpectrum spectrum, AminoAcidSequence sequence, double mz, int charge,
			DbEngineScoringConfig config) {
		MsMsSpectrum processed = null;
		List<MsMsIonPeak> ions = null;
		double maxIntensity = 0.0, dot = 0.0, logFactorial = 0.0, mh = 0.0, tol = 0.0;
		int peak = -1, matched = 0;

		if (spectrum == null || spectrum.getPeaksCount() == 0)
			return 0.0;
		processed = MScanDbScoring.processSpectrum(spectrum, config.getProcessingConfig());
		for (int i = 0; i < processed.getPeaksCount(); i++)
			maxIntensity = Math.max(maxIntensity, processed.getPeakIntensity(i));
		if (maxIntensity <= 0.0 || (ions = MsMsFragmentationTools.getIonsList(sequence, (byte) charge, config.getFragmentationConfig())) == null)
			return 0.0;
		mh = (mz - MassTools.PROTON_MASS) * charge + MassTools.PROTON_MASS;
		tol = MassTools.getAbsoluteMMD(config.getFragmentMMD(), config.getFragmentMMDUnit(), mz);
		for (MsMsIonPeak ion : ions) {
			if ((peak = MScanDbScoring.matchPeak(processed, ion.getMz(), config.getFragmentMMD(), config.getFragmentMMDUnit())) == -1)
				continue;
			double peakMz = processed.getPeakMz(peak);
			if (peakMz > mh || Math.abs(peakMz - mz) <= tol)
				continue;
			dot += 100.0 * processed.getPeakIntensity(peak) / maxIntensity;
			logFactorial += Math.log10(++matched);
		}
		return matched == 0 ? 0.0 : Math.round(400.0 * (Math.log10(dot) + logFactorial)) / 100.0;
	}
}
