package ixvevo.ms.calib;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import ixvevo.ui.plots.MScanPlotPanel;

/**
 * Fits calibration models on CalibrationResults points and summarises or plots result sets.
 */
public final class CalibrationTools {
	/** Robust fit: points whose residual exceeds this many robust SDs are outliers. */
	private static final double OUTLIER_SD = 3.0;
	private static final Color[] COLORS = {Color.blue, Color.red, Color.green.darker(), Color.magenta, Color.orange, Color.cyan.darker()};

	private CalibrationTools() { }

	/**
	 * Fits the params' model (0 none, 1 offset, 2 least squares line, 3 line refitted without
	 * outliers, 4 loess) on the results' points, error against x; also sets mR.
	 */
	public static void getFit(CalibrationResults results, MzCalibrationParams params) {
		int n = results.mPointsCount;
		double[] x = Arrays.copyOf(results.mPoints, n), y = Arrays.copyOf(results.mPointsDelta, n);
		results.mCalibrationMethod = params.mCalibrationMethod;
		results.mA = results.mB = 0.0;
		results.mS = null;
		results.mOutliers = new int[0];
		results.mR = Double.NaN;
		if (n == 0 || params.mCalibrationMethod == 0)
			return;
		boolean[] out = new boolean[n];
		switch (params.mCalibrationMethod) {
			case 1:
				results.mB = median(y);
				break;
			case 3:
				for (int iter = 0; iter < 20; iter++) {
					fitLine(x, y, out, results);
					double[] res = new double[n];
					for (int i = 0; i < n; i++) res[i] = Math.abs(y[i] - results.mA * x[i] - results.mB);
					// A zero robust SD (most points on the line) still leaves out points off it.
					double limit = Math.max(OUTLIER_SD * 1.4826 * median(res), 1e-9 * (1 + Math.abs(results.mB)));
					boolean changed = false;
					for (int i = 0; i < n; i++) {
						boolean o = res[i] > limit;
						changed |= o != out[i];
						out[i] = o;
					}
					if (!changed) break;
				}
				ArrayList<Integer> idx = new ArrayList<Integer>();
				for (int i = 0; i < n; i++) if (out[i]) idx.add(i);
				results.mOutliers = idx.stream().mapToInt(Integer::intValue).toArray();
				break;
			case 4:
				results.mS = new CalibrationResults.Smoother(x, y, params.mLoessSpan, params.mLoessNSteps, params.mLoessLinear);
				fitLine(x, y, out, results);
				break;
			default:
				fitLine(x, y, out, results);
		}
		double mean = 0, ssTot = 0, ssRes = 0;
		int m = 0;
		for (int i = 0; i < n; i++) if (!out[i]) { mean += y[i]; m++; }
		mean /= m;
		for (int i = 0; i < n; i++)
			if (!out[i]) {
				double f = results.mS != null ? results.mS.m_pdSmoothData[i] : results.mA * x[i] + results.mB;
				ssTot += (y[i] - mean) * (y[i] - mean);
				ssRes += (y[i] - f) * (y[i] - f);
			}
		results.mR = ssTot > 0 ? 1 - ssRes / ssTot : Double.NaN;
	}

	/** Least squares line over the points not masked; a single x value gives a flat line. */
	private static void fitLine(double[] x, double[] y, boolean[] masked, CalibrationResults results) {
		double sx = 0, sy = 0, sxx = 0, sxy = 0;
		int n = 0;
		for (int i = 0; i < x.length; i++)
			if (!masked[i]) { sx += x[i]; sy += y[i]; sxx += x[i] * x[i]; sxy += x[i] * y[i]; n++; }
		double den = n * sxx - sx * sx;
		results.mA = den != 0 ? (n * sxy - sx * sy) / den : 0.0;
		results.mB = n > 0 ? (sy - results.mA * sx) / n : 0.0;
	}

	private static double median(double[] values) {
		double[] v = values.clone();
		Arrays.sort(v);
		int n = v.length;
		return n == 0 ? 0.0 : (n % 2 == 1 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2);
	}

	/** Total number of points over the non-null results. */
	public static int getPointsCount(MzCalibrationResults[] results) {
		int count = 0;
		if (results != null) for (MzCalibrationResults r : results) if (r != null) count += r.mPointsCount;
		return count;
	}

	/** TRUE when at least one result holds points. */
	public static boolean isCalibrated(MzCalibrationResults[] results) {
		return getPointsCount(results) > 0;
	}

	/** Largest estimated MMD over the results (NaN when none was estimated). */
	public static double getMMDValue(MzCalibrationResults[] results) {
		double mmd = Double.NaN;
		for (MzCalibrationResults r : results)
			if (r != null && !Double.isNaN(r.mOutputMMD) && (Double.isNaN(mmd) || r.mOutputMMD > mmd)) mmd = r.mOutputMMD;
		return mmd;
	}

	/** MMD unit of the first non-null result (0 when none). */
	public static int getMMDUnit(MzCalibrationResults[] results) {
		for (MzCalibrationResults r : results) if (r != null) return r.mMMDUnit;
		return 0;
	}

	/** Id of the first non-null result, without the merged sample part. */
	public static String getId(MzCalibrationResults[] results) {
		for (MzCalibrationResults r : results) if (r != null) return r.mId;
		return "";
	}

	/**
	 * Plots the errors against x: before calibration with the fitted model, or after it
	 * (calibrated TRUE) as the corrected errors.
	 */
	public static void createSingleScatterplot(MScanPlotPanel plot, MzCalibrationResults results, boolean calibrated, String labelX, String labelY) {
		addPoints(plot, results, calibrated, results.getId(), COLORS[0]);
		plot.setLabelX(labelX);
		plot.setLabelY(labelY);
		plot.updatePlot();
	}

	/** As createSingleScatterplot for several result sets, one colour each. */
	public static void createMultipleScatterplot(MScanPlotPanel plot, MzCalibrationResults[] results, boolean calibrated, String labelX, String labelY) {
		for (int i = 0; i < results.length; i++)
			if (results[i] != null && results[i].mPointsCount > 0)
				addPoints(plot, results[i], calibrated, results[i].getId(), COLORS[i % COLORS.length]);
		plot.setLabelX(labelX);
		plot.setLabelY(labelY);
		plot.updatePlot();
	}

	private static void addPoints(MScanPlotPanel plot, MzCalibrationResults results, boolean calibrated, String id, Color color) {
		double[] x = Arrays.copyOf(results.mPoints, results.mPointsCount);
		plot.addScatterPlot(x, Arrays.copyOf(calibrated ? results.mCalibPointsDelta : results.mPointsDelta, results.mPointsCount), id, color, null, false);
		if (calibrated || results.mCalibrationMethod == 0 || x.length == 0)
			return;
		if (results.mS != null)
			plot.addLinePlot(x, results.mS.m_pdSmoothData.clone(), id + " fit", color.darker(), true, false);
		else
			plot.addLinePlot(x, results.mA, results.mB, id + " fit", color.darker(), false);
	}
}
