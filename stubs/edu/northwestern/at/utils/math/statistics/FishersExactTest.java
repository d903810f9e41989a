/*
 * Small working replacement, written for this project, of the outside class of this name that no
 * package registry serves. Only the member that the project calls is here.
 */
package edu.northwestern.at.utils.math.statistics;

/**
 * Fisher's exact test of a 2x2 table of counts.
 */
public class FishersExactTest
{
	/**
	 * @param n11 row 1, column 1 (the count under test)
	 * @param n12 row 1, column 2
	 * @param n21 row 2, column 1
	 * @param n22 row 2, column 2
	 * @return {left-tailed p, right-tailed p, two-tailed p}: the probabilities, with the margins
	 * fixed, of an n11 at most, at least, or as unlikely as the one observed
	 */
	public static double[] fishersExactTest(int n11, int n12, int n21, int n22)
	{
		if (n11 < 0 || n12 < 0 || n21 < 0 || n22 < 0) throw new IllegalArgumentException("negative count in the table");
		int row1 = n11 + n12, col1 = n11 + n21, n = n11 + n12 + n21 + n22;
		int min = Math.max(0, row1 + col1 - n), max = Math.min(row1, col1);
		double[] logFactorial = new double[n + 1];
		for (int i = 2; i <= n; i++) logFactorial[i] = logFactorial[i - 1] + Math.log(i);
		double pObserved = hypergeometric(n11, row1, col1, n, logFactorial);
		double left = 0, right = 0, twoTailed = 0;
		for (int x = min; x <= max; x++)
		{
			double p = hypergeometric(x, row1, col1, n, logFactorial);
			if (x <= n11) left += p;
			if (x >= n11) right += p;
			// a relative tolerance keeps tables of equal probability that rounding tells apart
			if (p <= pObserved * (1 + 1e-7)) twoTailed += p;
		}
		return new double[] {Math.min(1.0, left), Math.min(1.0, right), Math.min(1.0, twoTailed)};
	}

	private static double hypergeometric(int x, int row1, int col1, int n, double[] logFactorial)
	{
		int row2 = n - row1;
		return Math.exp(logFactorial[row1] - logFactorial[x] - logFactorial[row1 - x]
			+ logFactorial[row2] - logFactorial[col1 - x] - logFactorial[row2 - col1 + x]
			- logFactorial[n] + logFactorial[col1] + logFactorial[n - col1]);
	}
}
