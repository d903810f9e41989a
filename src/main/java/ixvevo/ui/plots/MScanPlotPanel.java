package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.LinkedHashMap;

import ixvevo.plots.MScanLinePlot;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanScatterPlot;

/**
 * A panel that can manage a number of plottables, including a combination
 * of line and point plots. In addition, the panel provides methods for
 * plotting a straight line given by its slope and intercept. 
 *
 */
public final class MScanPlotPanel extends MScanPlotArea {

	
	protected static final int PLOT_WIDTH  = 550;
	protected static final int PLOT_HEIGHT = 400;	

	
	/**
	 * Insertion-ordered map of plots, so redraw order follows the order in which plots were added.
	 */
	private LinkedHashMap<String, MScanPlot> mPlots = null;
	

	/**
	 * Constructs a plot of variable size.<p>
	 * 
	 * @param width A width of the plot in pixels.
	 * @param height A height of the plot in pixels. 
	 */

	public MScanPlotPanel(int width, int height) {

		super(width, height, true);
		setZoomable(true, true, true);
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
		
		mPlots = new LinkedHashMap<String, MScanPlot>();
	}


	/**
	 * Constructs a default plot. Uses the default plot size defined by PLOT_WIDTH
	 * and PLOT_HEIGHT that are static constants set to 550 and 400, respectively.
	 * Calls the constructor MScanPlotPanel(width, height).
	 */	
	 
	public MScanPlotPanel() {
	
		this(PLOT_WIDTH, PLOT_HEIGHT);
	}

	
	/**
	 * Plots the axes and then redraws all plottables.
     * 
	 * @param g2d.
	 */
	
	public void plotImage(Graphics2D g2d) {
	
		// Axes are drawn first so the plottables are painted over them.
		plotAxes(g2d);
		redrawPlottables(g2d);
	}
	
	
	public void addPlot(MScanPlot plot, boolean updatePlot) {
	
		addPlottable(plot, updatePlot);
		// The zoom is reset only when the plot is refreshed, so batch additions with updatePlot
		// false keep the current zoom.
		if (updatePlot) resetZoomLevel();
	}
	
	
	public MScanScatterPlot addScatterPlot(double[] X, double[] Y, String plotId, Color faceColor, Color edgeColor, boolean updatePlot) {
		
		MScanScatterPlot plot = null;
		
		plot = new MScanScatterPlot(this);
		plot.setId(plotId);
		// A null colour leaves the plot's own default in place.
		if (faceColor != null) plot.setFaceColor(faceColor);
		if (edgeColor != null) plot.setEdgeColor(edgeColor);
		plot.setPoints(X, Y);
		
		addPlot(plot, updatePlot);
		
		return plot;
	}
	
	
	public MScanScatterPlot addScatterPlot(double[] X, double[] Y, String plotId) {
		
		return addScatterPlot(X, Y, plotId, null, null, true);
	}
	
		
	public MScanLinePlot addLinePlot(double[] X, double[] Y, String plotId, Color faceColor, boolean sortXY, boolean updatePlot) {
	
		MScanLinePlot line = null;
		
		line = new MScanLinePlot(this);
		line.setId(plotId);
		if (faceColor != null) line.setFaceColor(faceColor);
		line.setPoints(X, Y, sortXY);
		
		addPlot(line, updatePlot);
		
		return line;
	}
	
	
	public MScanLinePlot addLinePlot(double[] X, double[] Y, String plotId, boolean sortXY) {
		
		return addLinePlot(X, Y, plotId, null, sortXY, true);
	}
	
	
	public MScanLinePlot addLinePlot(double[] X, double[] Y, String plotId) {
		
		return addLinePlot(X, Y, plotId, null, false, true);
	}


	
	/**
	 * Builds the line y = slope*x + intercept over the given X values.
	 */
	public MScanLinePlot addLinePlot(double[] X, double slope, double intercept, String plotId, Color faceColor, boolean updatePlot) {
		
		double[] xSorted = null;
		double[] ySorted = null;
		
		// Sorting a copy leaves the caller's array unchanged. A null X throws from Arrays.copyOf,
		// and an empty X gives an empty line.
		xSorted = Arrays.copyOf(X, X.length);
		Arrays.sort(xSorted);
		ySorted = new double[xSorted.length];

		for (int i = 0; i < xSorted.length; i++)
		{
			// For example, slope 2, intercept 1 and X {3, 1} give xSorted {1, 3} and ySorted {3,
			// 7}.
			ySorted[i] = slope * xSorted[i] + intercept;
		}
		
		// X is already sorted, so no further sorting is requested.
		return addLinePlot(xSorted, ySorted, plotId, faceColor, false, updatePlot);
	}
	
	
	public MScanLinePlot addLinePlot(double[] X, double slope, double intercept, String plotId) {

		return addLinePlot(X, slope, intercept, plotId, null, true);
	}

}
