package ixvevo.math;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

/**
 * Static numeric helpers on arrays: rounding, extremes, sums, masks, index ranges, descriptive
 * statistics and a linear solver. Range arguments (from, to) include from and exclude to.
 */
public final class MathFun
{
	/** Scale from the median absolute deviation to the SD of a normal distribution */
	public static final double MAD_TO_SD = 1.4826;

	private MathFun() { }

	/** Rounds half up to the given number of decimal places; NaN and infinities pass unchanged. */
	public static double toPrecision(double value, int precision)
	{
		if (Double.isNaN(value) || Double.isInfinite(value)) return value;
		return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).doubleValue();
	}

	/** Rounds every value in place. */
	public static void toPrecision(double[] values, int precision)
	{
		for (int i = 0; i < values.length; i++) values[i] = toPrecision(values[i], precision);
	}

	public static double max(double[] x)
	{
		double m = Double.NEGATIVE_INFINITY;
		for (double v : x) if (v > m) m = v;
		return m;
	}

	public static float max(float[] x)
	{
		float m = Float.NEGATIVE_INFINITY;
		for (float v : x) if (v > m) m = v;
		return m;
	}

	public static int max(int[] x)
	{
		int m = Integer.MIN_VALUE;
		for (int v : x) if (v > m) m = v;
		return m;
	}

	public static double min(double[] x)
	{
		double m = Double.POSITIVE_INFINITY;
		for (double v : x) if (v < m) m = v;
		return m;
	}

	/** Returns from, from + 1, ..., to - 1. */
	public static int[] setRange(int from, int to)
	{
		int[] range = new int[Math.max(0, to - from)];
		for (int i = 0; i < range.length; i++) range[i] = from + i;
		return range;
	}

	public static void set(double[] x, double value)
	{
		Arrays.fill(x, value);
	}

	public static double sum(double[] x)
	{
		double s = 0.0;
		for (double v : x) s += v;
		return s;
	}

	public static int sum(int[] x)
	{
		int s = 0;
		for (int v : x) s += v;
		return s;
	}

	public static double[] reverse(double[] x)
	{
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) r[i] = x[x.length - 1 - i];
		return r;
	}

	public static int[] reverse(int[] x)
	{
		int[] r = new int[x.length];
		for (int i = 0; i < x.length; i++) r[i] = x[x.length - 1 - i];
		return r;
	}

	/**
	 * Puts x in the order of index: result[i] = x[index[i]]. With inverse the move goes back,
	 * result[index[i]] = x[i], which undoes the plain reorder.
	 */
	public static int[] reorder(int[] x, int[] index, boolean inverse)
	{
		int[] r = new int[x.length];
		for (int i = 0; i < x.length; i++)
		{
			if (inverse) r[index[i]] = x[i];
			else r[i] = x[index[i]];
		}
		return r;
	}

	/** Values whose mask entry is zero (all values for a null mask). */
	public static double[] zeroMask(double[] x, int[] mask)
	{
		return mask(x, mask, true);
	}

	/** Values whose mask entry is not zero (none for a null mask). */
	public static double[] notZeroMask(double[] x, int[] mask)
	{
		return mask(x, mask, false);
	}

	private static double[] mask(double[] x, int[] mask, boolean zero)
	{
		double[] r = new double[x.length];
		int n = 0;
		for (int i = 0; i < x.length; i++) if ((mask == null || mask[i] == 0) == zero) r[n++] = x[i];
		return Arrays.copyOf(r, n);
	}

	public static int notZeroCount(int[] x)
	{
		int n = 0;
		for (int v : x) if (v != 0) n++;
		return n;
	}

	public static double[] notZeroElements(double[] x)
	{
		double[] r = new double[x.length];
		int n = 0;
		for (double v : x) if (v != 0.0) r[n++] = v;
		return Arrays.copyOf(r, n);
	}

	public static double mean(double[] x)
	{
		return mean(x, 0, x.length);
	}

	public static double mean(double[] x, int from, int to)
	{
		double s = 0.0;
		for (int i = from; i < to; i++) s += x[i];
		return s / (to - from);
	}

	/** Variance; unbiased divides by n - 1, otherwise by n. */
	public static double var(double[] x, boolean unbiased)
	{
		return var(x, unbiased, 0, x.length);
	}

	private static double var(double[] x, boolean unbiased, int from, int to)
	{
		double m = mean(x, from, to);
		double s = 0.0;
		for (int i = from; i < to; i++) s += (x[i] - m) * (x[i] - m);
		return s / (to - from - (unbiased ? 1 : 0));
	}

	/** Unbiased standard deviation. */
	public static double SD(double[] x)
	{
		return SD(x, true, 0, x.length);
	}

	public static double SD(double[] x, boolean unbiased, int from, int to)
	{
		return Math.sqrt(var(x, unbiased, from, to));
	}

	/** Median; with copy false the values are sorted in place, otherwise x is left unchanged. */
	public static double median(double[] x, boolean copy)
	{
		return median(x, 0, x.length, copy);
	}

	public static double median(double[] x, int from, int to, boolean copy)
	{
		double[] v = x;
		if (copy)
		{
			v = Arrays.copyOfRange(x, from, to);
			to -= from;
			from = 0;
		}
		int n = to - from;
		if (n <= 0) return Double.NaN;
		Arrays.sort(v, from, to);
		return n % 2 == 1 ? v[from + n / 2] : 0.5 * (v[from + n / 2 - 1] + v[from + n / 2]);
	}

	/** Robust SD: MAD_TO_SD times the median absolute deviation from the median. */
	public static double robustSD(double[] x, boolean copy)
	{
		return robustSD(x, 0, x.length, copy);
	}

	public static double robustSD(double[] x, int from, int to, boolean copy)
	{
		double m = median(x, from, to, copy);
		double[] dev = new double[to - from];
		for (int i = from; i < to; i++) dev[i - from] = Math.abs(x[i] - m);
		return MAD_TO_SD * median(dev, false);
	}

	/** Pearson correlation coefficient. */
	public static double corr(double[] x, double[] y)
	{
		double mx = mean(x), my = mean(y);
		double sxy = 0.0, sxx = 0.0, syy = 0.0;
		for (int i = 0; i < x.length; i++)
		{
			sxy += (x[i] - mx) * (y[i] - my);
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
		}
		return sxy / Math.sqrt(sxx * syy);
	}

	/** Sørensen similarity 2c / (n1 + n2) of sets of sizes n1 and n2 sharing c members; 0 for two empty sets. */
	public static double soerensen(int n1, int n2, int common)
	{
		return n1 + n2 == 0 ? 0.0 : 2.0 * common / (n1 + n2);
	}

	public static double log2(double x)
	{
		return Math.log(x) / Math.log(2.0);
	}

	/** Value at x on the line through (x1, y1) and (x2, y2). */
	public static double linearInterpolation(double x1, double x2, double y1, double y2, double x)
	{
		return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
	}

	/** Equality within 1e-10; two NaN values count as equal. */
	public static boolean equals(double a, double b)
	{
		return Math.abs(a - b) <= 1e-10 || (Double.isNaN(a) && Double.isNaN(b));
	}

	/**
	 * Solves a x = y by Gaussian elimination with partial pivoting. a is the n x n matrix in row
	 * order (n = y.length) and is overwritten; y is kept. A singular matrix gives NaN or infinite
	 * values in x.
	 */
	public static void solveLinearSimultaneousEquations(double[] a, double[] y, double[] x)
	{
		int n = y.length;
		double[] b = y.clone();
		for (int c = 0; c < n; c++)
		{
			int p = c;
			for (int r = c + 1; r < n; r++) if (Math.abs(a[r * n + c]) > Math.abs(a[p * n + c])) p = r;
			if (p != c)
			{
				for (int k = 0; k < n; k++) { double t = a[c * n + k]; a[c * n + k] = a[p * n + k]; a[p * n + k] = t; }
				double t = b[c]; b[c] = b[p]; b[p] = t;
			}
			for (int r = c + 1; r < n; r++)
			{
				double f = a[r * n + c] / a[c * n + c];
				for (int k = c; k < n; k++) a[r * n + k] -= f * a[c * n + k];
				b[r] -= f * b[c];
			}
		}
		for (int r = n - 1; r >= 0; r--)
		{
			double s = b[r];
			for (int k = r + 1; k < n; k++) s -= a[r * n + k] * x[k];
			x[r] = s / a[r * n + r];
		}
	}
}
