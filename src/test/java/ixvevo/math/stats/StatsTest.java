package ixvevo.math.stats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.math.stats.regression.LS;
import ixvevo.math.stats.regression.RLS;

import org.junit.jupiter.api.Test;

class StatsTest
{
	/**
	 * Sorted p 0.01, 0.02, 0.03, 0.04, 0.9 give 0.05, 0.05, 0.05, 0.05, 0.9 (p n / rank, then the
	 * running minimum from the top); the values come back in input order.
	 */
	@Test
	void benjaminiHochbergKeepsInputOrderAndMonotonicity()
	{
		assertArrayEquals(new double[] {0.9, 0.05, 0.05, 0.05, 0.05}, FDR.fdrBH(new double[] {0.9, 0.03, 0.01, 0.04, 0.02}), 1e-12);
		assertArrayEquals(new double[] {0.03, 0.03, 0.04}, FDR.fdrBH(new double[] {0.02, 0.01, 0.04}), 1e-12);
		// 0.7 * 2 / 1 = 1.4 is lowered to the 0.8 above it
		assertArrayEquals(new double[] {0.8, 0.8}, FDR.fdrBH(new double[] {0.8, 0.7}), 1e-12);
	}

	/** Two-sided Student p-values: t = 2 with 10 df gives 0.0734, t = 1 with 1 df gives 0.5. */
	@Test
	void tTestGivesTwoSidedStudentPValues()
	{
		// mean 2 and SD sqrt(11) of 11 values give t = 2
		assertEquals(0.073388, Tests.oneSampleTTest(2.0, Math.sqrt(11), 11), 1e-5);
		assertEquals(0.5, Tests.oneSampleTTest(-1.0, Math.sqrt(2), 2), 1e-9);
		assertEquals(1.0, Tests.oneSampleTTest(0.0, 0.5, 5), 1e-12);
		assertEquals(0.0, Tests.oneSampleTTest(0.3, 0.0, 5));
		assertEquals(1.0, Tests.oneSampleTTest(0.0, 0.0, 5));
	}

	/** A mean far from the residual distribution is rare among the draws; its own centre is not. */
	@Test
	void residualTestSeparatesShiftedFromCentredMeans()
	{
		double far = Tests.oneSampleTTestRes(2.0, 0.5, 6, 0.0, 0.5, 999);
		double centred = Tests.oneSampleTTestRes(0.0, 0.5, 6, 0.0, 0.5, 999);
		assertEquals(0.001, far, 1e-12);
		assertTrue(centred > 0.9, "p " + centred);
		assertEquals(far, Tests.oneSampleTTestRes(2.0, 0.5, 6, 0.0, 0.5, 999));
	}

	/** Bins of width 1 from 0 to 4; the largest value goes into the last bin and NaN is skipped. */
	@Test
	void histogramCountsOrDensities()
	{
		double[] values = {0, 0.5, 1, 2.5, 4, 4, Double.NaN};
		Histogram h = new Histogram(4);
		h.setValues(values);
		assertArrayEquals(new double[] {2, 1, 1, 2}, h.mHistogramValues);
		assertEquals(1.0, h.mBinWidth);
		assertEquals(2.0, h.mHistogramMax);
		assertEquals(6.0, h.getNormalizationFactor());
		Histogram d = new Histogram(4, true);
		d.setValues(values);
		assertEquals(1.0, MathFun.sum(d.mHistogramValues) * d.mBinWidth, 1e-12);
		Histogram same = new Histogram(3);
		same.setValues(new double[] {5, 5});
		assertArrayEquals(new double[] {2, 0, 0}, same.mHistogramValues);
	}

	/** The estimate integrates to about 1 and peaks near the crowded values. */
	@Test
	void kernelDensityIsADensityPeakingAtTheMode()
	{
		double[] values = {1, 1.1, 0.9, 1.05, 0.95, 5};
		KernelDensityEstimator kde = new KernelDensityEstimator(values, 400);
		double step = kde.mGridValues[1] - kde.mGridValues[0];
		assertEquals(1.0, MathFun.sum(kde.mGridKde) * step, 0.01);
		int top = 0;
		for (int i = 0; i < kde.mGridValuesCount; i++) if (kde.mGridKde[i] > kde.mGridKde[top]) top = i;
		assertEquals(1.0, kde.mGridValues[top], 0.1);
		assertEquals(kde.mGridKde[top], kde.mGridKdeMax);
	}

	/** Coefficients come as {slope, intercept} of y on the first argument x. */
	@Test
	void leastSquaresFitsYOnX()
	{
		double[] x = {0, 1, 2, 3};
		double[] y = {1, 3, 5, 7};
		assertArrayEquals(new double[] {2, 1}, new LS().regress(x, y, true), 1e-12);
		// through the origin: sum xy / sum xx = 34 / 14
		assertArrayEquals(new double[] {34.0 / 14, 0}, new LS().regress(x, y, false), 1e-12);
	}

	/** A gross outlier is marked and left out, so the line of the other points is found exactly. */
	@Test
	void robustFitSetsOutliersAside()
	{
		double[] x = {1, 2, 3, 4, 5, 6, 7, 8};
		double[] y = {2.1, 3.9, 6.1, 7.9, 10.1, 40, 14.1, 15.9};
		RLS rls = new RLS();
		double[] coeffs = rls.regressIter(x, y, true, 10);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 1, 0, 0}, rls.mOutliers);
		double[] clean = new LS().regress(MathFun.zeroMask(x, rls.mOutliers), MathFun.zeroMask(y, rls.mOutliers), true);
		assertArrayEquals(clean, coeffs, 1e-12);
		assertEquals(2.0, coeffs[0], 0.05);
		RLS exact = new RLS();
		exact.regressIter(x, new double[] {3, 5, 7, 9, 11, 13, 15, 17}, true, 10);
		assertEquals(0, MathFun.notZeroCount(exact.mOutliers));
	}
}
