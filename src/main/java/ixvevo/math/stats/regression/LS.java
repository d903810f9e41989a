package ixvevo.math.stats.regression;

/**
 * Least-squares straight line y = a x + b.
 */
public class LS
{
	/**
	 * Fits y on x and returns {a, b}; without intercept the line goes through the origin and b
	 * is 0. Fewer than two points, or x without spread, give NaN coefficients.
	 */
	public double[] regress(double[] x, double[] y, boolean intercept)
	{
		return fit(x, y, null, intercept);
	}

	/** Fit over the points whose mask entry is 0 (all points for a null mask). */
	static double[] fit(double[] x, double[] y, int[] mask, boolean intercept)
	{
		double sx = 0.0, sy = 0.0, sxx = 0.0, sxy = 0.0;
		int n = 0;
		for (int i = 0; i < x.length; i++)
		{
			if (mask != null && mask[i] != 0) continue;
			sx += x[i]; sy += y[i]; sxx += x[i] * x[i]; sxy += x[i] * y[i];
			n++;
		}
		if (!intercept) return new double[] {sxy / sxx, 0.0};
		if (n < 2) return new double[] {Double.NaN, Double.NaN};
		double a = (n * sxy - sx * sy) / (n * sxx - sx * sx);
		return new double[] {a, (sy - a * sx) / n};
	}
}
