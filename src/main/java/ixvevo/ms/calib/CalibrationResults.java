package ixvevo.ms.calib;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Points (x and error) of a calibration and the model fitted on them by CalibrationTools: a
 * line mA * x + mB (methods 1-3) or a loess curve mS (method 4).
 */
public class CalibrationResults implements Serializable {
	private static final long serialVersionUID = 5512987307730140541L;

	protected String mId = "";
	public double[] mPoints = new double[0];
	public double[] mPointsDelta = new double[0];
	/** Errors left after the model is subtracted (correctPoints). */
	public double[] mCalibPointsDelta = new double[0];
	/** Indexes of the points left out of the robust fit. */
	public int[] mOutliers = new int[0];
	public int mPointsCount = 0;
	public int mTotalPointsCount = 0;
	public int mCalibrationMethod = 0;
	public double mA = 0.0;
	public double mB = 0.0;
	/** Coefficient of determination of the fit. */
	public double mR = Double.NaN;
	public Smoother mS = null;

	public CalibrationResults() { }

	public CalibrationResults(int calibrationMethod) {
		mCalibrationMethod = calibrationMethod;
	}

	public String getId() { return mId; }

	public void setId(String id) { mId = id != null ? id : ""; }

	/** Allocates the point arrays for count points. */
	public void setPointsCount(int count) {
		mPointsCount = count;
		mPoints = new double[count];
		mPointsDelta = new double[count];
		mCalibPointsDelta = new double[count];
	}

	/** Fills mCalibPointsDelta with the errors minus the model. */
	public void correctPoints() {
		mCalibPointsDelta = new double[mPointsCount];
		for (int i = 0; i < mPointsCount; i++)
			mCalibPointsDelta[i] = mPointsDelta[i] - (mCalibrationMethod == 4 && mS != null ? mS.m_pdSmoothData[i] : mA * mPoints[i] + mB);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("\n  ").append(getId()).append("\n  Points: ").append(mPointsCount).append(" of ").append(mTotalPointsCount);
		str.append("\n  Model: ").append(MzCalibrationParams.CALIB_METHOD[mCalibrationMethod]);
		if (mCalibrationMethod > 0 && mCalibrationMethod < 4)
			str.append(String.format(" (a = %.6g, b = %.6g)", mA, mB));
		if (!Double.isNaN(mR))
			str.append(String.format("\n  R2: %.4f", mR));
		if (mOutliers.length > 0)
			str.append("\n  Outliers: ").append(mOutliers.length);
		return str.toString();
	}

	/**
	 * Loess curve: m_pdSmoothData holds the fitted value at each point; smoothAgain evaluates it
	 * at other x values by linear interpolation (NaN x gives NaN, x outside the points gives the
	 * nearest end value).
	 */
	public static final class Smoother implements Serializable {
		private static final long serialVersionUID = -1480254047744960032L;
		public double[] m_pdSmoothData;
		private double[] mSortedX;
		private double[] mSortedY;

		public Smoother(double[] x, double[] y, double span, int robustSteps, boolean linear) {
			int n = x.length;
			m_pdSmoothData = new double[n];
			double[] robust = new double[n];
			Arrays.fill(robust, 1.0);
			Integer[] order = new Integer[n];
			for (int i = 0; i < n; i++) order[i] = i;
			Arrays.sort(order, (a, b) -> Double.compare(x[a], x[b]));
			int k = Math.min(n, Math.max(2, (int) Math.ceil(span * n)));
			for (int step = 0; step <= robustSteps; step++) {
				int lo = 0;
				for (int oi = 0; oi < n; oi++) {
					double xi = x[order[oi]];
					// Slides the window of k nearest neighbours along the sorted points.
					while (lo + k < n && xi - x[order[lo]] > x[order[lo + k]] - xi) lo++;
					double h = Math.max(xi - x[order[lo]], x[order[lo + k - 1]] - xi) * 1.000001;
					double sw = 0, sx = 0, sy = 0, sxx = 0, sxy = 0;
					for (int j = lo; j < lo + k; j++) {
						int p = order[j];
						double u = h > 0 ? Math.abs(x[p] - xi) / h : 0;
						double w = Math.pow(1 - u * u * u, 3) * robust[p];
						sw += w; sx += w * x[p]; sy += w * y[p]; sxx += w * x[p] * x[p]; sxy += w * x[p] * y[p];
					}
					double fit = sw > 0 ? sy / sw : y[order[oi]];
					double den = sw * sxx - sx * sx;
					if (linear && sw > 0 && Math.abs(den) > 1e-12 * sw * sxx)
						fit = (sy * sxx - sx * sxy) / den + (sw * sxy - sx * sy) / den * xi;
					m_pdSmoothData[order[oi]] = fit;
				}
				if (step == robustSteps) break;
				double[] res = new double[n];
				for (int i = 0; i < n; i++) res[i] = Math.abs(y[i] - m_pdSmoothData[i]);
				double[] sorted = res.clone();
				Arrays.sort(sorted);
				double s = 6 * sorted[n / 2];
				for (int i = 0; i < n; i++) {
					double u = s > 0 ? res[i] / s : 0;
					robust[i] = u < 1 ? (1 - u * u) * (1 - u * u) : 0;
				}
			}
			mSortedX = new double[n];
			mSortedY = new double[n];
			for (int i = 0; i < n; i++) {
				mSortedX[i] = x[order[i]];
				mSortedY[i] = m_pdSmoothData[order[i]];
			}
		}

		public double[] smoothAgain(double[] x, double[] unused) {
			double[] out = new double[x.length];
			int n = mSortedX.length;
			for (int i = 0; i < x.length; i++) {
				if (Double.isNaN(x[i]) || n == 0) { out[i] = Double.NaN; continue; }
				int pos = Arrays.binarySearch(mSortedX, x[i]);
				if (pos >= 0) { out[i] = mSortedY[pos]; continue; }
				pos = -pos - 1;
				if (pos == 0) out[i] = mSortedY[0];
				else if (pos == n) out[i] = mSortedY[n - 1];
				else out[i] = mSortedY[pos - 1] + (mSortedY[pos] - mSortedY[pos - 1]) * (x[i] - mSortedX[pos - 1]) / (mSortedX[pos] - mSortedX[pos - 1]);
			}
			return out;
		}
	}
}
