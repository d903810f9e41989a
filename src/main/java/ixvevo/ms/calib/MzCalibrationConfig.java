package ixvevo.ms.calib;

import java.io.Serializable;

/**
 * m/z calibration settings: which ions are calibrated, how, and which queries are used.
 */
public class MzCalibrationConfig implements Serializable {
	private static final long serialVersionUID = -3322270834717164385L;

	public boolean mParentCalib = true;
	public boolean mFragmentCalib = false;
	public MzCalibrationParams mParentCalibParams = new MzCalibrationParams();
	public MzCalibrationParams mFragmentCalibParams = new MzCalibrationParams();
	/** Queries used for the fit are those significant for this score method and threshold. */
	public int mScoreMethod = 3;
	public double mScoreThreshold = 0.05;
	/** Only computes the results for plotting; the data are left unchanged. */
	public boolean mOnlyPlots = false;
	public boolean mRestrictIonTrapRange = false;
	public boolean mCalibrateAllFiles = true;
	/** Shows the calibration log when done. */
	public boolean mShowLog = false;

	public MzCalibrationConfig(boolean parentCalib, boolean fragmentCalib) {
		mParentCalib = parentCalib;
		mFragmentCalib = fragmentCalib;
		mFragmentCalibParams.mM = 4.0;
	}

	public MzCalibrationConfig(MzCalibrationConfig config) {
		mParentCalib = config.mParentCalib;
		mFragmentCalib = config.mFragmentCalib;
		mParentCalibParams = new MzCalibrationParams(config.mParentCalibParams);
		mFragmentCalibParams = new MzCalibrationParams(config.mFragmentCalibParams);
		mScoreMethod = config.mScoreMethod;
		mScoreThreshold = config.mScoreThreshold;
		mOnlyPlots = config.mOnlyPlots;
		mRestrictIonTrapRange = config.mRestrictIonTrapRange;
		mCalibrateAllFiles = config.mCalibrateAllFiles;
		mShowLog = config.mShowLog;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("Score method: ").append(mScoreMethod).append(", threshold: ").append(mScoreThreshold);
		if (mParentCalib) str.append("\nParent ions:").append(mParentCalibParams);
		if (mFragmentCalib) str.append("\nFragment ions:").append(mFragmentCalibParams);
		return str.append("\n").toString();
	}
}
