package ixvevo.math.stats.distrib;

import java.util.Arrays;

import ixvevo.math.MathFun;

/**
 * Gaussian kernel density estimate of finite values, evaluated on an even grid that reaches
 * three bandwidths beyond the smallest and largest value. The bandwidth follows Silverman's rule,
 * 0.9 min(SD, IQR / 1.34) n^(-1/5), and is 1 when the values do not spread.
 */
public class KernelDensityEstimator
{
	public double mBandwidth = Double.NaN;
	/** Grid ends */
	public double mMinValue = Double.NaN;
	public double mMaxValue = Double.NaN;
	public int mGridValuesCount = 0;
	public double[] mGridValues = new double[0];
	public double[] mGridKde = new double[0];
	public double mGridKdeMax = 0.0;

	public KernelDensityEstimator(double[] values, int gridCount)
	{
		double[] x = new double[values.length];
		int n = 0;
		for (double v : values) if (Double.isFinite(v)) x[n++] = v;
		if (n == 0 || gridCount < 2) return;
		x = Arrays.copyOf(x, n);
		Arrays.sort(x);
		double sd = n > 1 ? MathFun.SD(x) : 0.0;
		double iqr = (quantile(x, 0.75) - quantile(x, 0.25)) / 1.34;
		double spread = iqr > 0 ? Math.min(sd, iqr) : sd;
		mBandwidth = spread > 0 ? 0.9 * spread * Math.pow(n, -0.2) : 1.0;
		mMinValue = x[0] - 3 * mBandwidth;
		mMaxValue = x[n - 1] + 3 * mBandwidth;
		mGridValuesCount = gridCount;
		mGridValues = new double[gridCount];
		mGridKde = new double[gridCount];
		double norm = 1.0 / (n * mBandwidth * Math.sqrt(2 * Math.PI));
		for (int g = 0; g < gridCount; g++)
		{
			double at = mMinValue + g * (mMaxValue - mMinValue) / (gridCount - 1);
			double sum = 0.0;
			for (double v : x) sum += Math.exp(-0.5 * ((at - v) / mBandwidth) * ((at - v) / mBandwidth));
			mGridValues[g] = at;
			mGridKde[g] = sum * norm;
			mGridKdeMax = Math.max(mGridKdeMax, mGridKde[g]);
		}
	}

	/** Linear-interpolated quantile of sorted values. */
	private static double quantile(double[] sorted, double p)
	{
		double pos = p * (sorted.length - 1);
		int lo = (int) Math.floor(pos);
		return sorted[lo] + (pos - lo) * (sorted[Math.min(lo + 1, sorted.length - 1)] - sorted[lo]);
	}
}
