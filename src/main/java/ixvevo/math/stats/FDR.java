package ixvevo.math.stats;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

/**
 * Multiple-testing corrections of p-values.
 */
public final class FDR
{
	private FDR() { }

	/**
	 * Benjamini-Hochberg adjusted p-values, in the order of p: the i-th smallest of n p-values
	 * gets min over j >= i of p(j) * n / j, at most 1.
	 */
	public static double[] fdrBH(double[] p)
	{
		int n = p.length;
		double[] sorted = p.clone();
		int[] index = MathFun.setRange(0, n);
		double[] q = new double[n];
		double min = 1.0;
		IndexedHSort.sort(sorted, index, 0, n - 1);
		for (int i = n - 1; i >= 0; i--)
		{
			min = Math.min(min, sorted[i] * n / (i + 1));
			q[index[i]] = min;
		}
		return q;
	}
}
