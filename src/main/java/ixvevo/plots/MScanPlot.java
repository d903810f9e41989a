package ixvevo.plots;

/**
 * A plot of a series of points (x, y) in axes coordinates. It takes its colour from the plot
 * area's colour cycle.
 */
public abstract class MScanPlot extends MScanPlottable {

	protected String mId = null;
	protected double[] mXValues = new double[0];
	protected double[] mYValues = new double[0];

	public MScanPlot(MScanPlotArea plotArea) {

		super(plotArea, 1, true);
		mFaceColor = plotArea.getPlotColor();
		plotArea.nextPlotColor();
	}

	public void setId(String id) {

		mId = id;
	}

	/**
	 * Sets the points; both arrays must have the same length.
	 */
	public void setPoints(double[] x, double[] y) {

		if (x.length != y.length) throw new IllegalArgumentException("X and Y differ in length");
		mXValues = x;
		mYValues = y;
	}

	/**
	 * Returns the part of this plot (e.g. a point) at panel position x, y, or null
	 */
	public MScanPlottable getPlottableAt(double x, double y) {

		return contains(x, y) ? this : null;
	}

	public double getMinX() {

		return min(mXValues);
	}

	public double getMaxX() {

		return -min(negate(mXValues));
	}

	public double getMinY() {

		return min(mYValues);
	}

	public double getMaxY() {

		return -min(negate(mYValues));
	}

	/**
	 * Minimum of the finite values, NaN if there is none
	 */
	private static double min(double[] values) {

		double min = Double.NaN;

		for (double v : values) {
			if (Double.isFinite(v) && (Double.isNaN(min) || v < min)) min = v;
		}
		return min;
	}

	private static double[] negate(double[] values) {

		double[] result = new double[values.length];

		for (int i = 0; i < values.length; i++) result[i] = -values[i];
		return result;
	}
}
