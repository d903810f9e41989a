package ixvevo.ms.filter;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;

/**
 * Query (spectrum) filter settings held in public mutable fields, read by QueriesFilterTools.
 */
public class QueriesFilterConfig {
	/** Filters every loaded file instead of the selected one only. */
	public boolean mFilterAllFiles = true;
	/** Removes queries without spectrum peaks. */
	public boolean mEmptySpectraFilter = false;

	/** Removes queries whose spectrum quality is below the mQLT threshold. */
	public boolean mQualityFilter = false;
	public MsMsSpectrumQuality mQLT = null;

	/** Removes queries not significant for the given score method and threshold. */
	public boolean mScoreFilter = false;
	public int mScoreFilterScoreMethod = 3;
	public double mScoreFilterScoreThreshold = 0.05;

	/** Keeps precursor charges within the inclusive range. */
	public boolean mChargeFilter = false;
	public int[] mChargeFilterRange = new int[] {1, 4};

	/** Keeps precursor m/z values within the inclusive range. */
	public boolean mMzFilter = false;
	public double[] mMzFilterRange = new double[] {0.0, Double.POSITIVE_INFINITY};

	/** Keeps assignments whose precursor mass error (ppm or Da) is within the inclusive range. */
	public boolean mMassErrorFilter = false;
	public boolean mMassErrorFilterPpm = true;
	public double[] mMassErrorFilterRange = new double[] {-10.0, 10.0};

	/**
	 * Keeps assignments whose |observed - predicted| retention time is at most the threshold
	 * times the sample retention time range (mRtDeltaFilterSampleRange, set per sample).
	 */
	public boolean mRtDeltaFilter = false;
	public double mRtDeltaFilterThreshold = 0.1;
	public double mRtDeltaFilterSampleRange = 0.0;

	public QueriesFilterConfig() {
		try {
			mQLT = new MsMsSpectrumQuality();
		} catch (MScanException mse) {
			mQLT = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("Queries filter");
		if (mEmptySpectraFilter) str.append("\nEmpty spectra removed");
		if (mQualityFilter && mQLT != null) str.append("\nQuality ").append(mQLT.getName()).append(" >= ").append(mQLT.getSeThreshold());
		if (mScoreFilter) str.append("\nScore method ").append(mScoreFilterScoreMethod).append(", threshold ").append(mScoreFilterScoreThreshold);
		if (mChargeFilter) str.append("\nCharge ").append(mChargeFilterRange[0]).append("-").append(mChargeFilterRange[1]);
		if (mMzFilter) str.append("\nm/z ").append(mMzFilterRange[0]).append("-").append(mMzFilterRange[1]);
		if (mMassErrorFilter) str.append("\nMass error ").append(mMassErrorFilterRange[0]).append("..").append(mMassErrorFilterRange[1]).append(mMassErrorFilterPpm ? " ppm" : " Da");
		if (mRtDeltaFilter) str.append("\nRT delta <= ").append(mRtDeltaFilterThreshold).append(" of sample range");
		return str.append("\n").toString();
	}
}
