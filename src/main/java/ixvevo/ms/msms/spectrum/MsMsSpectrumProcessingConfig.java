package ixvevo.ms.msms.spectrum;

import java.io.Serializable;
import java.util.Objects;

import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.MassTools;

/**
 * Settings of spectrum processing: peak picking over the whole spectrum or in m/z windows, the
 * number of most intense peaks kept (per window) and the fragment m/z tolerance.
 */
public class MsMsSpectrumProcessingConfig implements Serializable {

	private static final long serialVersionUID = 4420982261731906585L;

	/** Peak picking modes, by index. */
	private static final String[] PEAK_PICKING_NAMES = { "Spectrum", "Windows" };

	private int mPeakPicking = 1;
	private double mWindow = 100.0;
	private int mPeakDepth = 10;
	private double mFragmentMMD = 0.02;
	private int mFragmentMMDUnit = MassTools.MMD_DA;

	public MsMsSpectrumProcessingConfig() { }

	public MsMsSpectrumProcessingConfig(MsMsSpectrumProcessingConfig config) {
		mPeakPicking = config.mPeakPicking;
		mWindow = config.mWindow;
		mPeakDepth = config.mPeakDepth;
		mFragmentMMD = config.mFragmentMMD;
		mFragmentMMDUnit = config.mFragmentMMDUnit;
	}

	public static String[] getPeakPickingNames() { return PEAK_PICKING_NAMES.clone(); }

	/** @return 0: highest peaks of the whole spectrum; 1: of each window */
	public int getPeakPicking() { return mPeakPicking; }

	public void setPeakPicking(int peakPicking) { mPeakPicking = peakPicking; }

	/** @return width of the windows (m/z), 0 when picking over the whole spectrum */
	public double getWindow() { return mPeakPicking == 0 ? 0.0 : mWindow; }

	public void setWindow(double window) { mWindow = window; }

	public int getPeakDepth() { return mPeakDepth; }

	public void setPeakDepth(int peakDepth) { mPeakDepth = peakDepth; }

	public double getFragmentMMD() { return mFragmentMMD; }

	public void setFragmentMMD(double mmd) { mFragmentMMD = mmd; }

	/** @return unit of the fragment tolerance (MassTools.MMD_UNITS) */
	public int getFragmentMMDUnit() { return mFragmentMMDUnit; }

	public void setFragmentMMDUnit(int unit) { mFragmentMMDUnit = unit; }

	/** Reads processing.peak_picking (name), processing.window and processing.peak_depth. */
	public void setParameters(MScanParameters params) {
		String picking = params.getValue("processing.peak_picking");
		for (int i = 0; picking != null && i < PEAK_PICKING_NAMES.length; i++)
			if (PEAK_PICKING_NAMES[i].equalsIgnoreCase(picking)) mPeakPicking = i;
		mWindow = params.getDoubleValue("processing.window", mWindow);
		mPeakDepth = params.getIntValue("processing.peak_depth", mPeakDepth);
	}

	@Override
	public int hashCode() { return Objects.hash(mPeakPicking, mWindow, mPeakDepth, mFragmentMMD, mFragmentMMDUnit); }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MsMsSpectrumProcessingConfig)) return false;
		MsMsSpectrumProcessingConfig other = (MsMsSpectrumProcessingConfig) obj;
		return mPeakPicking == other.mPeakPicking && mWindow == other.mWindow && mPeakDepth == other.mPeakDepth
				&& mFragmentMMD == other.mFragmentMMD && mFragmentMMDUnit == other.mFragmentMMDUnit;
	}
}
