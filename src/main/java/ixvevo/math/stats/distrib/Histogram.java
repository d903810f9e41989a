package ixvevo.math.stats.distrib;

/**
 * Histogram of equal-width bins spanning the smallest to the largest finite value; the largest
 * value falls in the last bin. Bins hold counts, or densities (count / (n * width)) when the
 * histogram is normalized.
 */
public class Histogram
{
	public int mBinsCount = 0;
	public double mMinValue = Double.NaN;
	public double mMaxValue = Double.NaN;
	public double mBinWidth = Double.NaN;
	/** Largest bin value */
	public double mHistogramMax = 0.0;
	public double[] mHistogramValues = null;
	private final boolean mNormalized;
	/** Number of finite values counted */
	private int mValuesCount = 0;

	public Histogram(int binsCount)
	{
		this(binsCount, false);
	}

	public Histogram(int binsCount, boolean normalized)
	{
		mBinsCount = binsCount;
		mNormalized = normalized;
		mHistogramValues = new double[binsCount];
	}

	public void setValues(float[] values)
	{
		double[] doubles = new double[values.length];
		for (int i = 0; i < values.length; i++) doubles[i] = values[i];
		setValues(doubles);
	}

	/** Counts the values; NaN and infinite ones are left out. All equal values give bins of width 1. */
	public void setValues(double[] values)
	{
		mMinValue = Double.POSITIVE_INFINITY;
		mMaxValue = Double.NEGATIVE_INFINITY;
		mValuesCount = 0;
		for (double v : values)
		{
			if (!Double.isFinite(v)) continue;
			mMinValue = Math.min(mMinValue, v);
			mMaxValue = Math.max(mMaxValue, v);
			mValuesCount++;
		}
		mHistogramValues = new double[mBinsCount];
		mHistogramMax = 0.0;
		if (mValuesCount == 0)
		{
			mMinValue = mMaxValue = mBinWidth = Double.NaN;
			return;
		}
		mBinWidth = mMaxValue > mMinValue ? (mMaxValue - mMinValue) / mBinsCount : 1.0;
		for (double v : values)
		{
			if (Double.isFinite(v)) mHistogramValues[Math.min(mBinsCount - 1, (int) ((v - mMinValue) / mBinWidth))]++;
		}
		for (int i = 0; i < mBinsCount; i++)
		{
			if (mNormalized) mHistogramValues[i] /= getNormalizationFactor();
			mHistogramMax = Math.max(mHistogramMax, mHistogramValues[i]);
		}
	}

	public boolean isNormalized()
	{
		return mNormalized;
	}

	/** n * bin width: turns a density into expected counts per bin. */
	public double getNormalizationFactor()
	{
		return mValuesCount * mBinWidth;
	}
}
