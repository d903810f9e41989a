package apps.mscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;

import ixvevo.math.MathFun;
import ixvevo.plots.MScanLinePlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanScatterPlot;
import ixvevo.plots.MScanTextLabel;

final class RtNormalizationPlotPanel extends MScanPlotArea{

	private static final Color POINT_COLOR = Color.blue;
	private static final Color OUTLIER_COLOR = Color.red;
	private static final Color SELECTED_COLOR = Color.green;

	/**
	 * Scatter plot object.
	 */
	private MScanScatterPlot mScatterPlot = null;

	/**
	 * Construct a <code>RtNormalizationPlotPanel</code> object.
	 *
	 * @param plotWidth the plot width.
	 * @param plotHeight the plot height.
	 */
	public RtNormalizationPlotPanel(int plotWidth, int plotHeight){

		super(plotWidth, plotHeight, false);

		setZoomable(true, true, true);
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
	}

	/**
	 * Plot image.
	 *
	 * @param g2d the graphics context.
	 */
	public void plotImage(Graphics2D g2d){

		plotAxes(g2d);
		redrawPlottables(g2d);
	}

	/**
	 * Return the scatter plot.
	 *
	 * @return the scatter plot.
	 */
	public MScanScatterPlot getScatterPlot(){

		return mScatterPlot;
	}

	/**
	 * Add many 2D points to a scatter plot.
	 *
	 * @param x the array of x values to be added to the plot.
	 * @param y the array of y values to be added to the plot.
	 * @param coeffA the first coefficient for the line regression of <code>y</code> on
	 * <code>x</code>.
	 * @param coeffB the second coefficient for the line regression of <code>y</code> on
	 * <code>x</code>.
	 * @param rSquared the R^2 value obtained for <code>coeffA</code> and <code>coeffB</code>.
	 * @param fitValues the fitted y values; if <code>null</code> the line is drawn from the coefficients.
	 * @param outliers the outlier points.
	 */
	public void setPoints(double[] x, double[] y, double coeffA, double coeffB, double rSquared, double[] fitValues, int[] outliers){

		MScanLinePlot fitPlot = null;
		MScanTextLabel label = null;
		String labelText = null;

		// Every call starts from an empty plot, so repeated calls replace the points, line and
		// label rather than adding to them.
		resetPlottables();
		setGrid(true);
		setBox(true);

		setLabelX("RT [sec]");
		setLabelY("RT [sec]");

		// new points

		mScatterPlot = new MScanScatterPlot(this);
		mScatterPlot.setId("Points");
		mScatterPlot.setSelectable(true);
		mScatterPlot.setFaceColor(POINT_COLOR);
		mScatterPlot.setEdgeColor(Color.black);
		mScatterPlot.setOutliersColor(OUTLIER_COLOR);
		mScatterPlot.setSelectedColor(SELECTED_COLOR);
		mScatterPlot.setPoints(x, y, outliers);
		addPlottable(mScatterPlot, true);

		// regression line

		fitPlot = new MScanLinePlot(this);

		fitPlot.setLineWidth(2.0f);
		fitPlot.setFaceColor(Color.black);

		// Given fitted values, the line follows them point by point at the same x values;
		// otherwise it is drawn from coeffA and coeffB.
		if(fitValues != null)
			fitPlot.setPoints(x, fitValues);
		else
			fitPlot.setCoeffs(coeffA, coeffB);

		addPlottable(fitPlot, false);

		// coefficients label

		labelText = new String("a=" + String.valueOf(MathFun.toPrecision(coeffA, 4))+ ", " + "b=" + String.valueOf(MathFun.toPrecision(coeffB, 4)) + ", R^2=" + String.valueOf(MathFun.toPrecision(rSquared, 4)));
		// The label is created at 0,0 so its width and height are known before it is positioned.
		label = new MScanTextLabel(this, labelText, 0.0, 0.0, false);
		label.setFaceColor(new Color(0.8f, 0.8f, 1.0f));
		label.setEdgeColor(new Color(0.8f, 0.8f, 1.0f));
		label.setAlpha(0.2f);
		label.setRound(true);
		// Example: panel width 600, axis margin 40 and label width 200 give x=600-40-204=356, with
		// a 2% gap inside the margin.
		label.setPosX(getPanelWidth()-xAxis.getAxisMargin()-1.02*label.getWidth());
		label.setPosY(getPanelHeight()-yAxis.getAxisOffset()-label.getHeight());
		addPlottable(label, false);

		// The zoom is reset so new data is not shown at the previous data's zoom level.
		resetZoomLevel();
		updatePlot();
	}
}
