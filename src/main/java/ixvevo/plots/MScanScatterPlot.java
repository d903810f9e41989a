package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A plot of points drawn as circles. Points can be marked as outliers and, if the plot is
 * selectable, selected by a click.
 */
public class MScanScatterPlot extends MScanPlot {

	/**
	 * Diameter of a point in pixels
	 */
	protected static final double POINT_SIZE = 6;

	private Color mOutliersColor = Color.red;
	private boolean[] mOutliers = new boolean[0];
	private boolean[] mSelected = new boolean[0];

	public MScanScatterPlot(MScanPlotArea plotArea) {

		super(plotArea);
		mEdgeColor = Color.black;
	}

	public void setOutliersColor(Color color) {

		mOutliersColor = color;
	}

	public void setPoints(double[] x, double[] y) {

		setPoints(x, y, null);
	}

	/**
	 * @param outliers indices of the points drawn in the outliers colour (may be null)
	 */
	public void setPoints(double[] x, double[] y, int[] outliers) {

		super.setPoints(x, y);
		mOutliers = new boolean[x.length];
		mSelected = new boolean[x.length];
		if (outliers != null) for (int i : outliers) mOutliers[i] = true;
	}

	/**
	 * Selects the points of the given indices only
	 */
	public void setSelected(int[] index) {

		mSelected = new boolean[mXValues.length];
		if (index != null) for (int i : index) if (i >= 0 && i < mSelected.length) mSelected[i] = true;
	}

	public void draw(Graphics2D g2d) {

		Ellipse2D.Double circle = new Ellipse2D.Double();

		if (!mIsVisible) return;

		g2d.setStroke(new BasicStroke(mLineWidth));
		for (int i = 0; i < mXValues.length; i++) {
			if (!Double.isFinite(mXValues[i]) || !Double.isFinite(mYValues[i])) continue;
			circle.setFrame(mPlotArea.getX(mXValues[i]) - POINT_SIZE / 2, mPlotArea.getY(mYValues[i]) - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
			g2d.setColor(mSelected[i] ? mSelectedColor : (mOutliers[i] ? mOutliersColor : mFaceColor));
			g2d.fill(circle);
			if (mEdgeColor != null) {
				g2d.setColor(mEdgeColor);
				g2d.draw(circle);
			}
		}
	}

	/**
	 * Index of the point nearest to panel position x, y within the point radius, -1 if none
	 */
	private int getPointAt(double x, double y) {

		int index = -1;
		double best = POINT_SIZE / 2 + 1, dist = 0;

		for (int i = 0; i < mXValues.length; i++) {
			dist = Math.hypot(mPlotArea.getX(mXValues[i]) - x, mPlotArea.getY(mYValues[i]) - y);
			if (dist <= best) {
				best = dist;
				index = i;
			}
		}
		return index;
	}

	public boolean contains(double x, double y) {

		return getPointAt(x, y) != -1;
	}

	/**
	 * Returns the clicked point as a plottable whose index is the point's index. In a selectable
	 * plot the click selects that point alone.
	 */
	public MScanPlottable getPlottableAt(double x, double y) {

		final int index = getPointAt(x, y);
		MScanPlottable point = null;

		if (index != -1) {
			if (mIsSelectable) setSelected(new int[] {index});
			point = new MScanPlottable(mPlotArea, 1, true) {
				public void draw(Graphics2D g2d) {}
				public double getMinX() { return mXValues[index]; }
				public double getMaxX() { return mXValues[index]; }
				public double getMinY() { return mYValues[index]; }
				public double getMaxY() { return mYValues[index]; }
				public boolean contains(double px, double py) { return getPointAt(px, py) == index; }
			};
			point.mIndex = index;
		}
		return point;
	}
}
