package ixvevo.ms.calib;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Settings of one calibration (parent or fragment m/z, or retention time): the fit model and
 * the mass measurement deviation (MMD) estimate.
 */
public class MzCalibrationParams implements Serializable {
	private static final long serialVersionUID = 2745116032518840212L;

	/** Fit models, indexed by mCalibrationMethod. */
	public static final String[] CALIB_METHOD = new String[] {"None", "Offset", "Linear", "Robust linear", "Loess"};

	/** TRUE when a model is fitted and applied (mCalibrationMethod != 0). */
	public boolean mCalibration = true;
	public int mCalibrationMethod = 3;
	/** Computes the coefficient of determination of the fit. */
	public boolean mComputeR = false;
	/** Estimates the MMD as mM robust standard deviations of the (corrected) errors. */
	public boolean mMMD = false;
	public double mM = 3.0;
	/** Lowest MMD allowed, indexed by MMD unit. */
	public double[] mMinMMD = new double[] {0.005, 5.0, 5.0, 0.0005};
	public int mMMDUnit = 0;
	/** MMD used for the search, upper bound of the estimate. */
	public double mInputMMD = 1.0;
	public int mMinPointsCount = 10;
	/** Calibrates each sample of a merged file apart. */
	public boolean mSplitMerged = false;
	public boolean mShowPlot = true;
	/** Loess: local linear (TRUE) or local constant fit, neighbourhood span and robustness steps. */
	public boolean mLoessLinear = true;
	public double mLoessSpan = 0.4;
	public int mLoessNSteps = 2;

	public MzCalibrationParams() { }

	public MzCalibrationParams(MzCalibrationParams params) {
		mCalibration = params.mCalibration;
		mCalibrationMethod = params.mCalibrationMethod;
		mComputeR = params.mComputeR;
		mMMD = params.mMMD;
		mM = params.mM;
		mMinMMD = params.getMinMMD();
		mMMDUnit = params.mMMDUnit;
		mInputMMD = params.mInputMMD;
		mMinPointsCount = params.mMinPointsCount;
		mSplitMerged = params.mSplitMerged;
		mShowPlot = params.mShowPlot;
		mLoessLinear = params.mLoessLinear;
		mLoessSpan = params.mLoessSpan;
		mLoessNSteps = params.mLoessNSteps;
	}

	/** Returns a copy of the lowest MMD values. */
	public double[] getMinMMD() {
		return Arrays.copyOf(mMinMMD, mMinMMD.length);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("\n  Calibration: ").append(CALIB_METHOD[mCalibration ? mCalibrationMethod : 0]);
		if (mCalibration && mCalibrationMethod == 4)
			str.append(" (span ").append(mLoessSpan).append(", steps ").append(mLoessNSteps).append(mLoessLinear ? ", linear)" : ", constant)");
		str.append("\n  Min. points: ").append(mMinPointsCount).append("\n  Split merged: ").append(mSplitMerged);
		if (mMMD)
			str.append("\n  MMD estimate: ").append(mM).append(" x robust SD");
		return str.toString();
	}
}
