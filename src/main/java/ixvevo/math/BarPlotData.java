package ixvevo.math;

import ixvevo.math.stats.distrib.Histogram;

/**
 * Data of one bar series: a value for each label, axis titles and the factor that turns a value
 * into the second y scale (value / factor, e.g. a percentage when the factor is 1 % of the total).
 */
public class BarPlotData
{
	public String mName = null;
	public String[] mLabels = null;
	public double[] mValues = null;
	public double mNormalizationFactor = 1.0;
	public String mXTitle = "";
	/** Titles of the plain and the normalized y scale */
	public String[] mYTitles = {"", ""};
	public boolean mRotateLabels = false;

	public BarPlotData(String name, String[] labels)
	{
		mName = name;
		mLabels = labels;
		mValues = new double[labels.length];
	}

	/** One bar per histogram bin, labelled with the bin centre; the second scale shows percent. */
	public BarPlotData(Histogram histogram, String title)
	{
		this(title, new String[histogram.mBinsCount]);
		for (int i = 0; i < mLabels.length; i++)
		{
			mLabels[i] = String.valueOf(MathFun.toPrecision(histogram.mMinValue + (i + 0.5) * histogram.mBinWidth, 2));
			mValues[i] = histogram.mHistogramValues[i];
		}
		mXTitle = title;
		setYTitle("Count", "%");
		setNormalizationFactor(0.01 * MathFun.sum(mValues));
	}

	public int getValuesCount()
	{
		return mValues.length;
	}

	public void setValue(double value, int i)
	{
		mValues[i] = value;
	}

	public void setNormalizationFactor(double factor)
	{
		mNormalizationFactor = factor;
	}

	public void setXTitle(String title)
	{
		mXTitle = title;
	}

	public void setYTitle(String title, String normalizedTitle)
	{
		mYTitles = new String[] {title, normalizedTitle};
	}

	public void setRotateLabes(boolean rotate)
	{
		mRotateLabels = rotate;
	}
}
