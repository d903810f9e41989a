package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * A line joining the points in their order, or the straight line y = a*x + b over the visible
 * x range.
 */
public class MScanLinePlot extends MScanPlot {

	private double[] mCoeffs = null;

	public MScanLinePlot(MScanPlotArea plotArea) {

		super(plotArea);
	}

	/**
	 * @param sortXY sort the points by x before joining them
	 */
	public void setPoints(double[] x, double[] y, boolean sortXY) {

		double[][] xy = null;

		if (sortXY) {
			xy = new double[x.length][];
			for (int i = 0; i < x.length; i++) xy[i] = new double[] {x[i], y[i]};
			java.util.Arrays.sort(xy, (a, b) -> Double.compare(a[0], b[0]));
			x = new double[xy.length];
			y = new double[xy.length];
			for (int i = 0; i < xy.length; i++) {
				x[i] = xy[i][0];
				y[i] = xy[i][1];
			}
		}
		setPoints(x, y);
	}

	/**
	 * Draw the line y = a*x + b instead of points
	 */
	public void setCoeffs(double a, double b) {

		mCoeffs = new double[] {a, b};
		mXValues = new double[0];
		mYValues = new double[0];
	}

	public void draw(Graphics2D g2d) {

		Path2D.Double path = new Path2D.Double();
		double[] range = null;
		boolean start = true;

		if (!mIsVisible) return;

		g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
		g2d.setStroke(new BasicStroke(mLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		if (mCoeffs != null) {
			range = mPlotArea.getRangeX();
			g2d.draw(new Line2D.Double(mPlotArea.getX(range[0]), mPlotArea.getY(mCoeffs[0] * range[0] + mCoeffs[1]),
				mPlotArea.getX(range[1]), mPlotArea.getY(mCoeffs[0] * range[1] + mCoeffs[1])));
			return;
		}

		// non-finite values break the line
		for (int i = 0; i < mXValues.length; i++) {
			if (!Double.isFinite(mXValues[i]) || !Double.isFinite(mYValues[i])) {
				start = true;
			} else if (start) {
				path.moveTo(mPlotArea.getX(mXValues[i]), mPlotArea.getY(mYValues[i]));
				start = false;
			} else {
				path.lineTo(mPlotArea.getX(mXValues[i]), mPlotArea.getY(mYValues[i]));
			}
		}
		g2d.draw(path);
	}

	public boolean contains(double x, double y) {

		for (int i = 1; i < mXValues.length; i++) {
			if (Line2D.ptSegDist(mPlotArea.getX(mXValues[i - 1]), mPlotArea.getY(mYValues[i - 1]),
				mPlotArea.getX(mXValues[i]), mPlotArea.getY(mYValues[i]), x, y) <= mLineWidth + 2) return true;
		}
		return false;
	}
}
