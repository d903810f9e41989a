package ixvevo.plots;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Base class of everything drawn on a plot area. Positions and sizes are in axes coordinates,
 * unless the plottable is not scaled (then they are panel pixels).
 */
public abstract class MScanPlottable {

	protected MScanPlotArea mPlotArea = null;

	/**
	 * Position and size of the plottable
	 */
	protected double mX = 0, mY = 0, mW = 0, mH = 0;

	protected Color mFaceColor = Color.black;
	protected Color mEdgeColor = null;
	protected Color mSelectedColor = Color.red;
	protected float mLineWidth = 1f;
	protected float mAlpha = 1f;

	protected boolean mIsVisible = true;
	protected boolean mIsSelected = false;
	protected boolean mIsSelectable = false;

	/**
	 * Whether positions are in axes coordinates (taken into account by the autoscaling)
	 */
	protected boolean mIsScaled = true;

	/**
	 * Index of the plottable within its plot (e.g. the point of a scatter plot)
	 */
	protected int mIndex = -1;

	/**
	 * @param plotArea the area the plottable is drawn on
	 * @param lineWidth the width of lines and edges
	 * @param isScaled whether positions are in axes coordinates
	 */
	public MScanPlottable(MScanPlotArea plotArea, int lineWidth, boolean isScaled) {

		mPlotArea = plotArea;
		mLineWidth = lineWidth;
		mIsScaled = isScaled;
	}

	public abstract void draw(Graphics2D g2d);

	public abstract double getMinX();

	public abstract double getMaxX();

	public abstract double getMinY();

	public abstract double getMaxY();

	/**
	 * @param x panel x coordinate
	 * @param y panel y coordinate
	 * @return whether the drawn plottable contains the point
	 */
	public abstract boolean contains(double x, double y);

	public void setFaceColor(Color color) {

		mFaceColor = color;
	}

	public void setEdgeColor(Color color) {

		mEdgeColor = color;
	}

	public void setSelectedColor(Color color) {

		mSelectedColor = color;
	}

	public void setAlpha(float alpha) {

		mAlpha = alpha;
	}

	public void setLineWidth(float width) {

		mLineWidth = width;
	}

	public void setSelectable(boolean selectable) {

		mIsSelectable = selectable;
	}

	public void setSelected(boolean selected) {

		mIsSelected = selected;
	}

	public boolean isSelected() {

		return mIsSelected;
	}

	public boolean isScaled() {

		return mIsScaled;
	}

	public int getIndex() {

		return mIndex;
	}
}
