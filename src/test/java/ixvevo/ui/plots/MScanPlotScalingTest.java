package ixvevo.ui.plots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotAxis;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.plots.io.MScanPlotFileWriter;

class MScanPlotScalingTest
{
	@TempDir
	File mDir;

	/** A fitted line widens the data range by 5 % and maps it onto the axes' pixels. */
	@Test
	void lineFromSlopeIsScaledToTheAxes()
	{
		MScanPlotPanel plot = new MScanPlotPanel(400, 300);
		plot.addLinePlot(new double[] {3, 1}, 2, 1, "fit");

		// x 1..3, y 3..7, each widened by 5 % of its span
		assertArrayEquals(new double[] {0.9, 3.1}, plot.getRangeX(), 1e-12);
		assertEquals(2.8, plot.getMinY(), 1e-12);
		assertEquals(7.2, plot.getMaxY(), 1e-12);
		int left = plot.getXAxis().getAxisOffset(), right = 400 - plot.getXAxis().getAxisMargin();
		int bottom = 300 - plot.getYAxis().getAxisOffset(), top = plot.getYAxis().getAxisMargin();
		assertEquals(left, plot.getX(0.9), 1e-9);
		assertEquals(right, plot.getX(3.1), 1e-9);
		assertEquals((left + right) / 2.0, plot.getX(2), 1e-9);
		assertEquals(bottom, plot.getY(2.8), 1e-9);
		assertEquals(top, plot.getY(7.2), 1e-9);
		assertEquals(right - left, plot.getWidth(2.2), 1e-9);
	}

	/** Zooming sets the valid ranges only; a reset returns to the data range. */
	@Test
	void zoomAndReset()
	{
		MScanPlotPanel plot = new MScanPlotPanel(400, 300);
		plot.setRangeMarginX(0);
		plot.setRangeMarginY(0);
		plot.addScatterPlot(new double[] {0, 10}, new double[] {-1, 1}, "points");

		plot.zoomIn(new double[][] {{2, 4}, {}});
		assertArrayEquals(new double[] {2, 4}, plot.getRangeX());
		assertEquals(-1, plot.getMinY());
		plot.zoomIn(new double[][] {{5, 3}, {Double.NEGATIVE_INFINITY, 0}});
		assertArrayEquals(new double[] {2, 4}, plot.getRangeX());
		assertEquals(1, plot.getMaxY());

		plot.resetZoomLevel();
		assertArrayEquals(new double[] {0, 10}, plot.getRangeX());

		// a single point gets a range of width 1 around it
		MScanPlotPanel single = new MScanPlotPanel(400, 300);
		single.addScatterPlot(new double[] {5}, new double[] {5}, "one");
		assertArrayEquals(new double[] {4.5, 5.5}, single.getRangeX());
	}

	/** A click reports the clicked point; a drag zooms to the dragged rectangle and tells the listener. */
	@Test
	void mouseClickAndDragZoom()
	{
		MScanPlotPanel plot = new MScanPlotPanel(400, 300);
		plot.setSize(400, 300);
		plot.setRangeMarginX(0);
		plot.setRangeMarginY(0);
		plot.addScatterPlot(new double[] {0, 5, 10}, new double[] {0, 5, 10}, "points").setSelectable(true);
		List<Object> events = new ArrayList<Object>();
		plot.addPlotListener(new MScanPlotListener()
		{
			public void plotZoomed(MScanPlotArea area) { events.add("zoom"); }
			public void plotClicked(MScanPlotArea area, MScanPlot p, MScanPlottable point) { events.add(point.getIndex()); }
			public void plotResized(MScanPlotArea area) { }
			public void plotPopupAction(MScanPlotArea area, ActionEvent evt) { }
			public void plotError(MScanPlotArea area, MScanPlotException mpe) { }
		});

		mouse(plot, MouseEvent.MOUSE_CLICKED, plot.getX(5), plot.getY(5));
		mouse(plot, MouseEvent.MOUSE_PRESSED, plot.getX(0), plot.getY(10));
		mouse(plot, MouseEvent.MOUSE_DRAGGED, plot.getX(5), plot.getY(0));
		mouse(plot, MouseEvent.MOUSE_RELEASED, plot.getX(5), plot.getY(0));

		assertEquals(List.of(1, "zoom"), events);
		// within a pixel (10 / 315 px)
		assertArrayEquals(new double[] {0, 5}, plot.getRangeX(), 0.04);
		assertEquals(10, plot.getMaxY(), 1e-9);
	}

	private static void mouse(MScanPlotPanel plot, int id, double x, double y)
	{
		plot.dispatchEvent(new MouseEvent(plot, id, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) Math.round(x), (int) Math.round(y), 1, false, MouseEvent.BUTTON1));
	}

	/** The histogram panel spans the values in x and starts y at 0, at the x axis. */
	@Test
	void histogramRanges()
	{
		Histogram histogram = new Histogram(4);
		histogram.setValues(new double[] {2, 3, 3, 3, 10});
		HistogramPlotPanel plot = new HistogramPlotPanel();
		plot.setHistogram(histogram, null, 1, true);

		assertArrayEquals(new double[] {2, 10}, plot.getRangeX());
		assertEquals(0, plot.getMinY());
		assertEquals(4, plot.getMaxY());
		assertEquals(HistogramPlotPanel.PLOT_HEIGHT - plot.getYAxis().getAxisOffset(), plot.getY(0), 1e-9);
	}

	/** Ticks step by 1, 2 or 5 times a power of ten, without rounding noise. */
	@Test
	void ticks()
	{
		assertArrayEquals(new double[] {0, 0.2, 0.4, 0.6, 0.8, 1.0}, MScanPlotAxis.getTicks(0, 1, 5));
		assertArrayEquals(new double[] {0, 5, 10, 15}, MScanPlotAxis.getTicks(-3, 17, 4));
		assertEquals("0.30", MScanPlotAxis.formatTick(0.3, 0.05));
	}

	/** The plot image is written as PNG of the plot size; an unknown format is an error. */
	@Test
	void saveImage() throws Exception
	{
		MScanPlotPanel plot = new MScanPlotPanel(320, 200);
		plot.addLinePlot(new double[] {0, 1}, new double[] {0, 1}, "line");
		File file = new File(mDir, "plot.png");

		MScanPlotFileWriter.saveImage(file.getPath(), MScanPlotFileWriter.FORMAT_PNG, plot);
		assertEquals(320, ImageIO.read(file).getWidth());
		assertThrows(MScanPlotException.class, () -> MScanPlotFileWriter.saveImage(file.getPath(), 7, plot));
	}
}
