package ixvevo.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MathFunTest
{
	@Test
	void roundsHalfUpToDecimalPlaces()
	{
		assertEquals(37.5, MathFun.toPrecision(100.0 * 3 / 8, 2));
		assertEquals(2.68, MathFun.toPrecision(2.675, 2));
		assertEquals(-1.24, MathFun.toPrecision(-1.235, 2));
		assertEquals(3162277.66, MathFun.toPrecision(Math.pow(10, 6.5), 2));
		double[] values = {1.23456, Double.NaN};
		MathFun.toPrecision(values, 4);
		assertArrayEquals(new double[] {1.2346, Double.NaN}, values);
	}

	/** Medians and the robust SD over a range; with copy the array keeps its order. */
	@Test
	void medianAndRobustSDUseTheRangeOnly()
	{
		double[] x = {5, 1, 3, 100, -7};
		assertEquals(3.0, MathFun.median(x, true));
		assertArrayEquals(new double[] {5, 1, 3, 100, -7}, x);
		assertEquals(2.0, MathFun.median(x, 1, 3, false));
		assertEquals(4.0, MathFun.median(new double[] {5, 1, 3, 8}, true));
		// deviations from the median 3: 2, 2, 0, 97, 10 -> MAD 2
		assertEquals(2 * MathFun.MAD_TO_SD, MathFun.robustSD(x, true), 1e-12);
		assertEquals(1.0, MathFun.var(new double[] {1, 2, 3}, true));
		assertEquals(Math.sqrt(2.0 / 3), MathFun.SD(new double[] {0, 1, 2, 3, 9}, false, 0, 3), 1e-12);
	}

	/** reorder(x, index, false) follows a sort index; with true it moves the values back. */
	@Test
	void reorderAndItsInverse()
	{
		int[] x = {10, 20, 30, 40};
		int[] index = {2, 0, 3, 1};
		int[] r = MathFun.reorder(x, index, false);
		assertArrayEquals(new int[] {30, 10, 40, 20}, r);
		assertArrayEquals(x, MathFun.reorder(r, index, true));
		assertArrayEquals(new int[] {40, 30, 20, 10}, MathFun.reverse(x));
	}

	@Test
	void masksSplitValuesByZeroAndNonZeroEntries()
	{
		double[] x = {1, 2, 3, 4};
		int[] mask = {0, 1, 0, 1};
		assertArrayEquals(new double[] {1, 3}, MathFun.zeroMask(x, mask));
		assertArrayEquals(new double[] {2, 4}, MathFun.notZeroMask(x, mask));
		assertEquals(2, MathFun.notZeroCount(mask));
		assertArrayEquals(x, MathFun.zeroMask(x, null));
	}

	/** A pivot is needed: the first diagonal entry is zero. The matrix given is changed, y is not. */
	@Test
	void solvesLinearEquationsWithPivoting()
	{
		double[] a = {0, 1, 2, 1, 1, 0, 3, 0, 1};
		double[] y = {8, 3, 6};
		double[] x = new double[3];
		MathFun.solveLinearSimultaneousEquations(a, y, x);
		assertArrayEquals(new double[] {1, 2, 3}, x, 1e-12);
		assertArrayEquals(new double[] {8, 3, 6}, y);
	}
}
