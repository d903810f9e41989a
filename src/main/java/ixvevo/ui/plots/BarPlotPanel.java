/*
 * Draws grouped bar charts. setBarPlot stores each series in an index slot of mData; with
 * updatePlot it takes labels and titles from the first non-null slot and scales y from 0 to 5 %
 * above the largest value. plotImage splits a fixed group width among all slots, so each series
 * keeps its offset and colour in every group. When the first series has a positive normalization
 * factor, a second scale is drawn at the right edge.
 */
package ixvevo.ui.plots;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import ixvevo.math.BarPlotData;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotAxis;

/**
 * Panel plotting bar series side by side, one group of bars a label. The right axis shows the
 * values of the first series divided by its normalization factor.
 */
final class BarPlotPanel extends MScanPlotArea {

	/**
	 * Share of the spacing between labels taken by one group; the rest is the gap between
	 * neighbouring groups.
	 */
	private static final double GROUP_WIDTH = 0.8;

	private Vector<BarPlotData> mData = new Vector<BarPlotData>();

	BarPlotPanel() {

		super(550, 400, true);
		xAxis = new MScanPlotAxis(60, 60);
		setZoomable(true, false, true);
		setBox(true);
	}

	/**
	 * @param data the series (a series of the same index is replaced)
	 * @param n index of the series
	 * @param updatePlot rescale and redraw the plot
	 */
	void setBarPlot(BarPlotData data, int n, boolean updatePlot) {

		double max = 0;

		// Slots between the old size and n are filled with null, which the drawing and max loops
		// skip.
		if (mData.size() <= n) mData.setSize(n + 1);
		mData.set(n, data);
		if (!updatePlot) return;

		BarPlotData first = getFirst();
		xAxis.getLabelValues().clear();
		for (int i = 0; i < first.mLabels.length; i++) xAxis.addLabelValue(i, first.mLabels[i]);
		setLabelX(first.mXTitle);
		setLabelY(first.mYTitles[0]);
		for (BarPlotData d : mData) if (d != null) for (double v : d.mValues) if (v > max) max = v;
		// Label i is centred on x = i, hence the half-unit margins; without any positive value y
		// falls back to 0..1.
		setRange(new double[] {-0.5, first.mLabels.length - 0.5}, new double[] {0, max > 0 ? 1.05 * max : 1});
		resetZoomLevel();
		updatePlot();
	}

	BarPlotData getData(int n) {

		return n < mData.size() ? mData.get(n) : null;
	}

	int getDataCount() {

		return mData.size();
	}

	private BarPlotData getFirst() {

		for (BarPlotData d : mData) if (d != null) return d;
		return null;
	}

	public void plotImage(Graphics2D g2d) {

		BarPlotData data = null, first = getFirst();
		// Null slots still count: with two slots each bar is 0.4 wide, series 0 spanning i-0.4..i
		// and series 1 i..i+0.4.
		double width = GROUP_WIDTH / Math.max(1, mData.size());
		Rectangle2D.Double bar = new Rectangle2D.Double();

		resetPlotColor();
		plotAxes(g2d);
		for (int n = 0; n < mData.size(); n++) {
			if ((data = mData.get(n)) != null) {
				for (int i = 0; i < data.mValues.length; i++) {
					double x = i - GROUP_WIDTH / 2 + n * width;
					if (!checkVisibleRangeX(new double[] {x, x + width})) continue;
					bar.setRect(getX(x), getY(data.mValues[i]), getWidth(width), getHeight(data.mValues[i]));
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
					g2d.setColor(getPlotColor());
					g2d.fill(bar);
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
					g2d.setColor(Color.black);
					g2d.draw(bar);
				}
			}
			// Advanced for null slots too, so a series' colour depends only on its index.
			nextPlotColor();
		}
		if (first != null && first.mNormalizationFactor > 0) plotNormalizedAxis(g2d, first);
	}

	/**
	 * Right axis: ticks of value / normalization factor
	 */
	private void plotNormalizedAxis(Graphics2D g2d, BarPlotData data) {

		double right = getPanelWidth() - xAxis.getAxisMargin();
		double factor = data.mNormalizationFactor;
		// Ticks are chosen in normalized units and mapped back by multiplying: with factor 2 and y
		// from 0 to 10, tick 2.5 sits at height 5.
		double[] ticks = MScanPlotAxis.getTicks(getMinY() / factor, getMaxY() / factor, 6);
		FontMetrics fm = g2d.getFontMetrics();
		AffineTransform transform = g2d.getTransform();

		g2d.setColor(Color.black);
		for (double t : ticks) {
			double y = getY(t * factor);
			g2d.draw(new Line2D.Double(right, y, right + 4, y));
			g2d.drawString(MScanPlotAxis.formatTick(t, ticks.length > 1 ? ticks[1] - ticks[0] : 1), (float) (right + 6), (float) (y + fm.getAscent() / 2.0 - 1));
		}
		// After the quarter turn x runs down the panel and y leftwards, so the title is centred
		// vertically at negative y near the right edge.
		g2d.rotate(Math.PI / 2);
		g2d.drawString(data.mYTitles[1], (float) ((getPanelHeight() - fm.stringWidth(data.mYTitles[1])) / 2.0), (float) -(getPanelWidth() - fm.getAscent()));
		g2d.setTransform(transform);
	}
}
