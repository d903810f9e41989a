/*
 * Draws a set of histograms as filled bars and their kernel density estimates as thick lines on a
 * zoomable plot area. Each histogram and estimator is stored at a numbered slot, and either may be
 * null. setHistogram fills a slot and can then recompute the axis ranges, reset the zoom and
 * redraw. plotImage walks the slots in order and gives each slot the next plot color. updateRanges
 * sets the x range from the smallest and largest values over all entries, and the y range from 0
 * to the tallest peak.
 */
package ixvevo.ui.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.plots.MScanPlotArea;

/**
 * The panel plotting histograms and kernel density estimates
 */
final class HistogramPlotPanel extends MScanPlotArea {

	
	protected static final int PLOT_WIDTH  = 550;
	protected static final int PLOT_HEIGHT = 400;
	
	/**
	 * Indexed by slot; mKdes is always resized together with this vector, so index i pairs a
	 * histogram with its estimator.
	 */
	private Vector<Histogram> mHistograms = null;
	private Vector<KernelDensityEstimator> mKdes = null;

	
	/**
	 * Panel constructor
	 */
	 
	public HistogramPlotPanel() {
		
		super(PLOT_WIDTH, PLOT_HEIGHT, true);
		setZoomable(true, false, true);
		setBox(true);
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
		
		mHistograms = new Vector<Histogram>();
		mKdes = new Vector<KernelDensityEstimator>();
	}
	
	
	public void plotImage(Graphics2D g2d) {
	
		double kdeScale = -1;

		resetPlotColor();
		clearPlot(g2d);

		for (int i = 0; i < mHistograms.size(); i++) {		    
		    
			// The first slot is drawn opaque and later slots at 0.65 alpha, so earlier bars stay
			// visible under the bars drawn over them.
			if (mHistograms.get(i) != null) plotHistogram(g2d, mHistograms.get(i), getPlotColor(), (i == 0) ? 1f : 0.65f);			
			
			if (mKdes.get(i)       != null)
			{
				kdeScale = 1;
				// For a histogram that is not normalized, the estimate is multiplied by its
				// normalization factor so the curve matches the bar heights; with no histogram in
				// the slot the scale stays 1.
				if (mHistograms.get(i) != null && !mHistograms.get(i).isNormalized()) kdeScale = mHistograms.get(i).getNormalizationFactor();
				plotKde(g2d, mKdes.get(i), kdeScale, getPlotColor());
			}
			
			// The color advances for every slot, empty ones included, so a slot keeps the same
			// color whatever gaps come before it.
			nextPlotColor();
		}
		
	    plotAxes(g2d);
	}

	
	
	/**
	 * Attach the histogram and the Kernel Density Estimator
	 * 
	 * @param histogram
	 * @param kde
	 * @param histogramN
	 * @param updatePlot
	 */

	public void setHistogram(Histogram histogram, KernelDensityEstimator kde, int histogramN, boolean updatePlot) {
		
		// Growing both vectors to histogramN + 1 pads new slots with null; for example size 1 and
		// histogramN 3 gives size 4, with slots 1 and 2 empty.
		if (mHistograms.size() <= histogramN)
		{
			mHistograms.setSize(histogramN + 1);
			mKdes.setSize(histogramN + 1);
		}
		
		mHistograms.set(histogramN, histogram);
		mKdes.set(histogramN, kde);
		
		if (updatePlot)
		{
			updateRanges();			
			resetZoomLevel();
			createImage();
		    updatePlot();
		}
	}
	
	
	/*
	 * This function goes through all histograms and density estimates in the panel and
     * finds the maximum and minimum of the X values and the maximum of the Y values.
     * It is necessary for adjusting the visible range (rangeX, rangeY)
     * before the plot is drawn.
	 */
	
	public void updateRanges() {
		
		Histogram histogram = null;
		KernelDensityEstimator kde = null;

	    double minX =  Double.POSITIVE_INFINITY;
	    double maxX =  Double.NEGATIVE_INFINITY;
	    double maxY =  Double.NEGATIVE_INFINITY;
	    
	    for (int i = 0; i < mHistograms.size(); i++)
	    {	    	    
		    if ((histogram = mHistograms.get(i)) != null)
		    {
		    	if (histogram.mMaxValue      > maxX) maxX = histogram.mMaxValue;
		    	if (histogram.mMinValue      < minX) minX = histogram.mMinValue;
		    	if (histogram.mHistogramMax  > maxY) maxY = histogram.mHistogramMax;
		    }

		    if ((kde = mKdes.get(i)) != null)
		    {
		    	if (kde.mMaxValue        > maxX) maxX = kde.mMaxValue;
		    	if (kde.mMinValue        < minX) minX = kde.mMinValue;
		    	if (kde.mGridKdeMax      > maxY) maxY = kde.mGridKdeMax;
		    }
	    }

	    // A zero-width x range is widened by one unit; for example, all values at 5 give the range
	    // 5 to 6.
	    if (maxX == minX) maxX = minX + 1;

	    // Default ranges when there is nothing to plot
	    if (Double.isInfinite(minX) || Double.isInfinite(maxX) || Double.isInfinite(maxY))
	    {
	    	setRangeX(0, 100);
	    	setRangeY(0, 100);
	    }
	    else
	    {
	    	setRangeX(minX, maxX);
	    	// The y axis starts at 0 because bars and density values grow up from zero.
	    	setRangeY(0, maxY);
	    }
	}


	
	private void plotHistogram(Graphics2D g2d, Histogram histogram, Color color, float alpha) {

		Rectangle2D.Double rectangle = null;
		double[] startStop = null;
		
		if (histogram != null) {
			
			rectangle = new Rectangle2D.Double();
			startStop = new double[2];
			
			for (int i = 0; i < histogram.mBinsCount; i++) {

				// Bin i spans mMinValue + i * mBinWidth plus one width; for example, min 0 and
				// width 2 put bin 3 at 6 to 8.
				startStop[0] = histogram.mMinValue + i * histogram.mBinWidth;
				startStop[1] = startStop[0] + histogram.mBinWidth;
				
				// Bins outside the visible x range, for example after zooming, are skipped.
				if (checkVisibleRangeX(startStop)) {
				
					rectangle.setRect(getX(startStop[0]), 
										  getY(histogram.mHistogramValues[i]), 
										  getWidth(startStop[1] - startStop[0]), 
										  getHeight(histogram.mHistogramValues[i]));
					g2d.setColor(color);
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					g2d.fill(rectangle);
					g2d.setColor(Color.black);
					g2d.draw(rectangle);
				}
			}
		}
		
		// The composite is reset to opaque so the estimate lines and axes drawn later are not
		// translucent.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
	}

	
	private void plotKde(Graphics2D g2d, KernelDensityEstimator kde, double scale, Color color) {

		Line2D.Float line = null;
		double[] startStop = null;
		
		if (kde != null) {

			line = new Line2D.Float();
			startStop = new double[2];
			
			Stroke previousStroke = g2d.getStroke();
			g2d.setColor(color);
			g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			
			// Starts at 1 because each segment joins grid point i - 1 to i; a grid with fewer than
			// two points draws nothing.
			for (int i = 1; i < kde.mGridValuesCount; i++) {
				
				startStop[0] = kde.mGridValues[i - 1];
				startStop[1] = kde.mGridValues[i];
				
				if (checkVisibleRangeX(startStop)) {
					
					line.setLine(getX(startStop[0]), getY(kde.mGridKde[i - 1] * scale), getX(startStop[1]), getY(kde.mGridKde[i] * scale));
					g2d.draw(line);
				}
			}
			
			// The caller's stroke is restored so later drawing does not inherit the 2-pixel line.
			g2d.setStroke(previousStroke);
		}
	}

}
