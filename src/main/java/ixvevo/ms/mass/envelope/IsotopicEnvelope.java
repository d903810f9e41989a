package ixvevo.ms.mass.envelope;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.mass.MassTools;

/**
 * Simulated profile of an isotopic distribution at a charge: the peaks (or their species) drawn
 * with a peak shape whose width follows the resolution, sampled at mPoints m/z values between
 * mMzMin and mMzMax. The resolution is given at an m/z and scales with 1/sqrt(m/z) (0 for a
 * constant resolution).
 */
public class IsotopicEnvelope {

	public static final int SHAPE_GAUSSIAN = 0;
	public static final int SHAPE_LORENTZIAN = 1;

	public IsotopicDistribution mIsoDistrib;
	private boolean mBySpecies;
	public byte mCharge;
	private double mResolution;
	private double mResolutionAt;
	private int mPoints;
	private int mShape;
	public double mMzMin;
	public double mMzMax;
	public double mMzStep;
	/** Intensity at mMzMin + i * mMzStep. */
	public double[] mEnvelope;
	public double mEnvelopeMax;
	/** A negative range limit is taken from the peaks (with a margin). */
	private boolean mAutoRange;

	/**
	 * @param mzMin m/z range start, negative for automatic
	 * @param mzMax m/z range end, negative for automatic
	 */
	public IsotopicEnvelope(IsotopicDistribution isoDistrib, boolean bySpecies, byte charge, double resolution,
			double resolutionAt, int points, int shape, double mzMin, double mzMax) {
		mIsoDistrib = isoDistrib;
		mBySpecies = bySpecies;
		mCharge = charge;
		mResolution = resolution;
		mResolutionAt = resolutionAt;
		mPoints = Math.max(points, 2);
		mShape = shape;
		mAutoRange = mzMin < 0 || mzMax < 0;
		mMzMin = mzMin;
		mMzMax = mzMax;
		compute();
	}

	public void setCharge(byte charge) {
		mCharge = charge;
		compute();
	}

	public void setRange(double mzMin, double mzMax) {
		mAutoRange = mzMin < 0 || mzMax < 0;
		mMzMin = mzMin;
		mMzMax = mzMax;
		compute();
	}

	public void setResolution(double resolution, double resolutionAt) {
		mResolution = resolution;
		mResolutionAt = resolutionAt;
		compute();
	}

	public void setShape(int shape) {
		mShape = shape;
		compute();
	}

	/** @return full width at half maximum at the m/z */
	private double getFwhm(double mz) {
		double resolution = (mResolutionAt > 0) ? mResolution * Math.sqrt(mResolutionAt / mz) : mResolution;
		return mz / resolution;
	}

	/** @return the {m/z, intensity} of the peaks, or of their species */
	private List<double[]> getSticks() {
		List<double[]> sticks = new ArrayList<double[]>();

		for (IsotopicSpecies peak : mIsoDistrib.mPeaks) {
			if (mBySpecies && peak.mHash != null)
				for (IsotopicSpecies s : peak.mHash.values()) sticks.add(new double[]{MassTools.getMz(s.mMass, mCharge), s.mProb});
			else
				sticks.add(new double[]{MassTools.getMz(peak.mMass, mCharge), peak.mProb});
		}
		return sticks;
	}

	private void compute() {
		List<double[]> sticks = getSticks();

		if (mAutoRange && !sticks.isEmpty()) {
			double first = sticks.get(0)[0], last = sticks.get(0)[0];
			for (double[] s : sticks) {
				first = Math.min(first, s[0]);
				last = Math.max(last, s[0]);
			}
			mMzMin = first - 3 * getFwhm(first) - 0.5 / Math.max(1, Math.abs(mCharge));
			mMzMax = last + 3 * getFwhm(last) + 0.5 / Math.max(1, Math.abs(mCharge));
		}
		mMzStep = (mMzMax - mMzMin) / (mPoints - 1);
		mEnvelope = new double[mPoints];
		mEnvelopeMax = 0;
		for (int i = 0; i < mPoints; i++) {
			double mz = mMzMin + i * mMzStep;
			for (double[] s : sticks) {
				double w = getFwhm(s[0]), d = mz - s[0];
				mEnvelope[i] += s[1] * ((mShape == SHAPE_LORENTZIAN) ? 1 / (1 + 4 * d * d / (w * w))
						: Math.exp(-4 * Math.log(2) * d * d / (w * w)));
			}
			mEnvelopeMax = Math.max(mEnvelopeMax, mEnvelope[i]);
		}
	}
}
