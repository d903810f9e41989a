package ixvevo.ms.calib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CalibrationToolsTest
{
	/** m/z errors 0.001 x + 2 on m/z 100..1000, one point 50 units off. */
	private static MzCalibrationResults points(MzCalibrationParams params)
	{
		MzCalibrationResults results = new MzCalibrationResults(params);
		results.setPointsCount(10);
		for (int i = 0; i < 10; i++)
		{
			results.mPoints[i] = 100 * (i + 1);
			// The point at i = 4 lies at m/z 500 and gets the delta 0.5 + 2 + 50 = 52.5. Every
			// other point lies exactly on the line.
			results.mPointsDelta[i] = 0.001 * results.mPoints[i] + 2 + (i == 4 ? 50 : 0);
		}
		return results;
	}

	/** The robust line leaves out the outlier and so fits the others exactly; least squares does not. */
	@Test
	void robustLineIgnoresTheOutlierThatBendsLeastSquares()
	{
		MzCalibrationParams params = new MzCalibrationParams();
		params.mCalibrationMethod = 3;
		MzCalibrationResults robust = points(params);
		CalibrationTools.getFit(robust, params);
		assertEquals(0.001, robust.mA, 1e-9);
		assertEquals(2.0, robust.mB, 1e-9);
		// Only index 4, the m/z 500 point, is reported as an outlier.
		assertArrayEquals(new int[] {4}, robust.mOutliers);
		robust.correctPoints();
		// After correction a point on the line keeps no error, while the outlier keeps its full 50
		// offset.
		assertEquals(0.0, robust.mCalibPointsDelta[0], 1e-9);
		assertEquals(50.0, robust.mCalibPointsDelta[4], 1e-9);

		params.mCalibrationMethod = 2;
		MzCalibrationResults ls = points(params);
		CalibrationTools.getFit(ls, params);
		// Least squares is pulled by the outlier, so its intercept misses 2 by more than 1.
		assertTrue(Math.abs(ls.mB - 2.0) > 1.0);
		assertEquals(0, ls.mOutliers.length);

		// offset: the median error, no slope
		params.mCalibrationMethod = 1;
		MzCalibrationResults offset = points(params);
		CalibrationTools.getFit(offset, params);
		assertEquals(0.0, offset.mA);
		// The deltas are 2.1 to 3.0 with 2.5 replaced by 52.5. Sorted, the 5th and 6th values are
		// 2.6 and 2.7, and their mean gives the median 2.65.
		assertEquals(2.65, offset.mB, 1e-9);
	}

	/** Loess follows a curve no line fits and interpolates it between points. */
	@Test
	void loessFollowsACurveAndInterpolates()
	{
		MzCalibrationParams params = new MzCalibrationParams();
		params.mCalibrationMethod = 4;
		params.mLoessSpan = 0.3;
		MzCalibrationResults results = new MzCalibrationResults(params);
		results.setPointsCount(41);
		for (int i = 0; i <= 40; i++)
		{
			results.mPoints[i] = i;
			// The errors form a parabola: 0 at i = 20 and 400 / 100 = 4 at both ends.
			results.mPointsDelta[i] = (i - 20) * (i - 20) / 100.0;
		}
		CalibrationTools.getFit(results, params);
		assertEquals(4, results.mCalibrationMethod);
		assertEquals(0.0, results.mS.m_pdSmoothData[20], 0.1);
		assertEquals(4.0, results.mS.m_pdSmoothData[0], 0.3);
		assertTrue(results.mR > 0.99);
		// The value 20.5 falls between points 20 and 21 and gets their mean, NaN stays NaN, and
		// 100 lies past the last point and takes its value.
		double[] again = results.mS.smoothAgain(new double[] {20.5, Double.NaN, 100}, null);
		assertEquals((results.mS.m_pdSmoothData[20] + results.mS.m_pdSmoothData[21]) / 2, again[0], 1e-12);
		assertTrue(Double.isNaN(again[1]));
		assertEquals(results.mS.m_pdSmoothData[40], again[2], 1e-12);
	}

	/** Summaries over the results of a merged file skip missing results. */
	@Test
	void summariesSkipMissingResults()
	{
		MzCalibrationParams params = new MzCalibrationParams();
		MzCalibrationResults a = points(params), b = points(params);
		a.mOutputMMD = 0.02;
		b.mOutputMMD = 0.05;
		b.mMMDUnit = 2;
		MzCalibrationResults[] results = {null, a, b};
		assertEquals(20, CalibrationTools.getPointsCount(results));
		// The larger of the two output MMD values is reported.
		assertEquals(0.05, CalibrationTools.getMMDValue(results));
		// b has unit 2 and a is left at its default, yet the expected unit is 0.
		assertEquals(0, CalibrationTools.getMMDUnit(results));
		assertTrue(CalibrationTools.isCalibrated(results));
		// An array holding only nulls counts as not calibrated.
		assertFalse(CalibrationTools.isCalibrated(new MzCalibrationResults[] {null}));
	}
}
