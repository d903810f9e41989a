package ixvevo.math.stats.regression;

import java.util.Arrays;

import ixvevo.math.MathFun;

/**
 * Robust least-squares line: refits y = a x + b after setting aside as outliers the points whose
 * residual is more than OUTLIER_SD robust SDs (MathFun.robustSD of the kept residuals) from zero.
 */
public class RLS extends LS
{
	public static final double OUTLIER_SD = 3.0;

	/** 1 for each point set aside in the last fit, 0 for the others */
	public int[] mOutliers = null;

	/**
	 * Fits, marks the outliers of the fit and fits again on the rest, until the outliers no
	 * longer change or iterations fits were made. Returns {a, b} of the last fit.
	 */
	public double[] regressIter(double[] x, double[] y, boolean intercept, int iterations)
	{
		mOutliers = new int[x.length];
		double[] coeffs = fit(x, y, mOutliers, intercept);
		for (int it = 1; it < iterations; it++)
		{
			double[] residuals = new double[x.length];
			for (int i = 0; i < x.length; i++) residuals[i] = y[i] - (coeffs[0] * x[i] + coeffs[1]);
			// rounding noise of an exact fit does not count as spread
			double limit = Math.max(OUTLIER_SD * MathFun.robustSD(MathFun.zeroMask(residuals, mOutliers), false),
				1e-9 * Math.max(Math.abs(MathFun.max(y)), Math.abs(MathFun.min(y))));
			int[] outliers = new int[x.length];
			for (int i = 0; i < x.length; i++) outliers[i] = Math.abs(residuals[i]) > limit ? 1 : 0;
			if (Arrays.equals(outliers, mOutliers)) break;
			mOutliers = outliers;
			coeffs = fit(x, y, mOutliers, intercept);
		}
		return coeffs;
	}
}
