package ixvevo.ms.msms.spectrum;

import java.io.Serializable;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.spectrum.MsPeak;

/**
 * An MS/MS spectrum: its peaks (m/z, intensity) and the m/z and intensity ranges.
 */
public class MsMsSpectrum implements Serializable {

	private static final long serialVersionUID = -1393437102357690042L;

	private double[] mMz = new double[0];
	private double[] mIntensity = new double[0];
	private double[] mMzRange = { 0.0, 0.0 };
	private double[] mIntRange = { 0.0, 0.0 };

	/** Spectrum without peaks. */
	public MsMsSpectrum() { }

	/** Spectrum of peaksCount peaks at 0, to fill with setPeak. */
	public MsMsSpectrum(int peaksCount) {
		mMz = new double[peaksCount];
		mIntensity = new double[peaksCount];
	}

	/** Spectrum of the peaks (in their order), with its ranges set. */
	public MsMsSpectrum(List<? extends MsPeak> peaks) {
		setPeaks(peaks);
	}

	public MsMsSpectrum(MsMsSpectrum spectrum) {
		mMz = spectrum.mMz.clone();
		mIntensity = spectrum.mIntensity.clone();
		mMzRange = spectrum.mMzRange.clone();
		mIntRange = spectrum.mIntRange.clone();
	}

	/** Replaces the peaks (a null list gives none) and sets the ranges. */
	public void setPeaks(List<? extends MsPeak> peaks) {
		int n = peaks != null ? peaks.size() : 0;
		mMz = new double[n];
		mIntensity = new double[n];
		for (int i = 0; i < n; i++) {
			mMz[i] = peaks.get(i).getMz();
			mIntensity[i] = peaks.get(i).getIntensity();
		}
		setMzRange();
		setIntRange();
	}

	public void setPeak(int index, Double mz, float intensity) {
		mMz[index] = mz;
		mIntensity[index] = intensity;
	}

	/** Sets the peak at index (used when sorting or calibrating). */
	void setPeak(int index, double mz, double intensity) {
		mMz[index] = mz;
		mIntensity[index] = intensity;
	}

	public int getPeaksCount() { return mMz.length; }

	public double getPeakMz(int index) { return mMz[index]; }

	public double getPeakIntensity(int index) { return mIntensity[index]; }

	public double[] getMzValues() { return mMz; }

	public double[] getIntensityValues() { return mIntensity; }

	/** @return lowest and highest m/z of the range */
	public double[] getMzRange() { return mMzRange; }

	public double getMzMin() { return mMzRange[0]; }

	public double getMzMax() { return mMzRange[1]; }

	public void setMzRange(double[] range) { mMzRange = range.clone(); }

	/** Sets the m/z range to that of the peaks ({0, 0} without peaks). */
	public void setMzRange() { mMzRange = range(mMz); }

	/** Sets the intensity range to that of the peaks ({0, 0} without peaks). */
	public void setIntRange() { mIntRange = range(mIntensity); }

	private static double[] range(double[] values) {
		double[] range = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (double v : values) {
			range[0] = Math.min(range[0], v);
			range[1] = Math.max(range[1], v);
		}
		return values.length == 0 ? new double[] { 0.0, 0.0 } : range;
	}

	/** @return "Spectrum: " and the peaks as m/z:intensity pairs, m/z rounded to the decimals */
	public String toString(int precision) {
		StringBuilder str = new StringBuilder("Spectrum:");
		for (int i = 0; i < mMz.length; i++)
			str.append(' ').append(MathFun.toPrecision(mMz[i], precision)).append(':').append(MathFun.toPrecision(mIntensity[i], 3));
		return str.toString();
	}

	@Override
	public String toString() { return getPeaksCount() + " peaks, m/z " + mMzRange[0] + "-" + mMzRange[1]; }
}
