package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;

/**
 * Base class of the plot panels. It keeps the data range and the visible (zoomed) range, maps
 * axes coordinates to pixels, draws axes and plottables into an image and handles zooming with
 * the mouse (drag a rectangle to zoom in, double-click to zoom out).
 */
public abstract class MScanPlotArea extends JPanel {

	private static final Color[] PLOT_COLORS = {Color.blue, Color.red, new Color(0, 150, 0), Color.orange,
		Color.magenta, Color.cyan, Color.darkGray, Color.pink};

	/**
	 * Default fraction of the data range added on each side when the range follows the data
	 */
	private static final double RANGE_MARGIN = 0.05;

	/**
	 * The image the plot is drawn into
	 */
	protected BufferedImage mImage = null;

	/**
	 * Line object reused by subclasses for drawing
	 */
	protected Line2D.Double mLine = new Line2D.Double();

	protected List<MScanPlottable> mPlottables = new ArrayList<MScanPlottable>();

	protected MScanPlotAxis xAxis = new MScanPlotAxis(60, 25);
	protected MScanPlotAxis yAxis = new MScanPlotAxis(45, 20);

	private int mPlotWidth = 0;
	private int mPlotHeight = 0;

	private double[] mDataX = {0, 1}, mDataY = {0, 1};
	private double[] mVisibleX = {0, 1}, mVisibleY = {0, 1};
	private double mRangeMarginX = RANGE_MARGIN, mRangeMarginY = RANGE_MARGIN;
	private boolean mAutoRange = true;
	private ArrayDeque<double[][]> mZoomStack = new ArrayDeque<double[][]>();

	private boolean mZoomX = false, mZoomY = false, mZoomOut = false;
	private boolean mBox = false, mGrid = false, mCursorVisible = false;
	private int mColorIndex = 0;
	private String mImageDir = null;
	private List<MScanPlotListener> mListeners = new ArrayList<MScanPlotListener>();

	/**
	 * Mouse positions of the zoom rectangle and the cursor, null if none
	 */
	private double[] mDragStart = null, mDragEnd = null, mCursor = null;

	/**
	 * @param width plot width in pixels
	 * @param height plot height in pixels
	 * @param popup whether the area has its own popup menu (reset zoom, save image)
	 */
	public MScanPlotArea(int width, int height, boolean popup) {

		JPopupMenu menu = null;

		mPlotWidth = width;
		mPlotHeight = height;
		setPreferredSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
		setBackground(Color.white);
		// the handlers are private so that subclasses listening to the mouse themselves do not
		// change the zooming
		MouseAdapter handler = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) { pressed(evt); }
			public void mouseDragged(MouseEvent evt) { dragged(evt); }
			public void mouseReleased(MouseEvent evt) { released(evt); }
			public void mouseClicked(MouseEvent evt) { clicked(evt); }
			public void mouseMoved(MouseEvent evt) { moved(evt); }
			public void mouseExited(MouseEvent evt) { mCursor = null; repaint(); }
		};
		addMouseListener(handler);
		addMouseMotionListener(handler);

		if (popup) {
			menu = new JPopupMenu();
			for (String command : new String[] {"Reset zoom", "Save image..."}) {
				JMenuItem item = new JMenuItem(command);
				item.addActionListener(e -> popupAction(e));
				menu.add(item);
			}
			setComponentPopupMenu(menu);
		}
	}

	/**
	 * Draws the plot into g2d
	 */
	public abstract void plotImage(Graphics2D g2d);

	public void addPlotListener(MScanPlotListener listener) {

		mListeners.add(listener);
	}

	public void setImageDir(String dir) {

		mImageDir = dir;
	}

	/**
	 * @param zoomX zoom the x range with the mouse
	 * @param zoomY zoom the y range with the mouse
	 * @param zoomOut zoom out by a double-click
	 */
	public void setZoomable(boolean zoomX, boolean zoomY, boolean zoomOut) {

		mZoomX = zoomX;
		mZoomY = zoomY;
		mZoomOut = zoomOut;
	}

	public void setBox(boolean box) {

		mBox = box;
	}

	public void setGrid(boolean grid) {

		mGrid = grid;
	}

	public void setCursorCoordinatesVisible(boolean visible) {

		mCursorVisible = visible;
	}

	public void setLabelX(String label) {

		xAxis.setLabel(label);
	}

	public void setLabelY(String label) {

		yAxis.setLabel(label);
	}

	public MScanPlotAxis getXAxis() {

		return xAxis;
	}

	public MScanPlotAxis getYAxis() {

		return yAxis;
	}

	// ---- colours

	public void resetPlotColor() {

		mColorIndex = 0;
	}

	public Color getPlotColor() {

		return PLOT_COLORS[mColorIndex % PLOT_COLORS.length];
	}

	public void nextPlotColor() {

		mColorIndex++;
	}

	// ---- ranges

	/**
	 * Sets the x data range and shows it whole; the range no longer follows the plottables
	 */
	public void setRangeX(double min, double max) {

		mAutoRange = false;
		mDataX = checkRange(min, max);
		mVisibleX = mDataX.clone();
	}

	public void setRangeY(double min, double max) {

		mAutoRange = false;
		mDataY = checkRange(min, max);
		mVisibleY = mDataY.clone();
	}

	public void setRange(double[] rangeX, double[] rangeY) {

		setRangeX(rangeX[0], rangeX[1]);
		setRangeY(rangeY[0], rangeY[1]);
	}

	/**
	 * Fraction of the data range added on both sides when the range follows the plottables
	 */
	public void setRangeMarginX(double margin) {

		mRangeMarginX = margin;
	}

	public void setRangeMarginY(double margin) {

		mRangeMarginY = margin;
	}

	/**
	 * @return the visible x range
	 */
	public double[] getRangeX() {

		return mVisibleX.clone();
	}

	public double getMinX() {

		return mVisibleX[0];
	}

	public double getMaxX() {

		return mVisibleX[1];
	}

	public double getMinY() {

		return mVisibleY[0];
	}

	public double getMaxY() {

		return mVisibleY[1];
	}

	/**
	 * A range of zero width is widened by 0.5 on each side
	 */
	private static double[] checkRange(double min, double max) {

		return (max > min) ? new double[] {min, max} : new double[] {min - 0.5, min + 0.5};
	}

	/**
	 * Sets the data range to the extent of the scaled plottables, widened by the range margins
	 */
	private void updateDataRange() {

		double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

		for (MScanPlottable p : mPlottables) {
			if (!p.isScaled()) continue;
			// comparisons with NaN are false, so empty plottables are skipped
			if (p.getMinX() < minX) minX = p.getMinX();
			if (p.getMaxX() > maxX) maxX = p.getMaxX();
			if (p.getMinY() < minY) minY = p.getMinY();
			if (p.getMaxY() > maxY) maxY = p.getMaxY();
		}
		if (minX <= maxX) mDataX = checkRange(minX - mRangeMarginX * (maxX - minX), maxX + mRangeMarginX * (maxX - minX));
		if (minY <= maxY) mDataY = checkRange(minY - mRangeMarginY * (maxY - minY), maxY + mRangeMarginY * (maxY - minY));
	}

	// ---- zoom

	/**
	 * Shows the whole data range and forgets previous zooms; the image is drawn again when next
	 * painted
	 */
	public void resetZoomLevel() {

		mZoomStack.clear();
		mVisibleX = mDataX.clone();
		mVisibleY = mDataY.clone();
		mImage = null;
		repaint();
	}

	/**
	 * Shows the given ranges {{minX, maxX}, {minY, maxY}} and redraws. A range that is empty,
	 * not finite or not increasing leaves that axis unchanged.
	 */
	public void zoomIn(double[][] range) {

		mZoomStack.push(new double[][] {mVisibleX, mVisibleY});
		if (isRange(range[0])) mVisibleX = range[0].clone();
		if (range.length > 1 && isRange(range[1])) mVisibleY = range[1].clone();
		updatePlot();
	}

	private static boolean isRange(double[] r) {

		return r != null && r.length == 2 && Double.isFinite(r[0]) && Double.isFinite(r[1]) && r[1] > r[0];
	}

	/**
	 * Goes back to the previous zoom, or the whole range
	 */
	private void zoomOut() {

		double[][] previous = mZoomStack.poll();

		if (previous == null) {
			resetZoomLevel();
		} else {
			mVisibleX = previous[0];
			mVisibleY = previous[1];
		}
		updatePlot();
	}

	// ---- coordinates

	public int getPlotWidth() {

		return mPlotWidth;
	}

	public int getPanelWidth() {

		return getWidth() > 0 ? getWidth() : mPlotWidth;
	}

	public int getPanelHeight() {

		return getHeight() > 0 ? getHeight() : mPlotHeight;
	}

	private double getAxisLength() {

		return getPanelWidth() - xAxis.getAxisOffset() - xAxis.getAxisMargin();
	}

	private double getAxisHeight() {

		return getPanelHeight() - yAxis.getAxisOffset() - yAxis.getAxisMargin();
	}

	/**
	 * @return panel x coordinate of axes value x
	 */
	public double getX(double x) {

		return xAxis.getAxisOffset() + getWidth(x - mVisibleX[0]);
	}

	/**
	 * @return panel y coordinate of axes value y
	 */
	public double getY(double y) {

		return getPanelHeight() - yAxis.getAxisOffset() - getHeight(y - mVisibleY[0]);
	}

	/**
	 * @return pixels of an x distance w
	 */
	public double getWidth(double w) {

		return w / (mVisibleX[1] - mVisibleX[0]) * getAxisLength();
	}

	/**
	 * @return pixels of a y distance h
	 */
	public double getHeight(double h) {

		return h / (mVisibleY[1] - mVisibleY[0]) * getAxisHeight();
	}

	/**
	 * @return axes x value of panel coordinate px
	 */
	private double getValueX(double px) {

		return mVisibleX[0] + (px - xAxis.getAxisOffset()) / getAxisLength() * (mVisibleX[1] - mVisibleX[0]);
	}

	/**
	 * @return axes y value of panel coordinate py
	 */
	private double getValueY(double py) {

		return mVisibleY[0] + (getPanelHeight() - yAxis.getAxisOffset() - py) / getAxisHeight() * (mVisibleY[1] - mVisibleY[0]);
	}

	/**
	 * @param startStop {start, stop} of an x interval
	 * @return whether the interval overlaps the visible x range
	 */
	public boolean checkVisibleRangeX(double[] startStop) {

		return startStop[1] >= mVisibleX[0] && startStop[0] <= mVisibleX[1];
	}

	// ---- plottables

	/**
	 * Adds a plottable; unless a range was set, the data range follows the plottables
	 */
	public void addPlottable(MScanPlottable plottable, boolean updatePlot) {

		mPlottables.add(plottable);
		if (mAutoRange) {
			updateDataRange();
			if (mZoomStack.isEmpty()) {
				mVisibleX = mDataX.clone();
				mVisibleY = mDataY.clone();
			}
		}
		if (updatePlot) updatePlot();
	}

	public void resetPlottables() {

		mPlottables.clear();
		resetPlotColor();
	}

	/**
	 * Removes all plottables and redraws
	 */
	public void resetPlot() {

		resetPlottables();
		resetZoomLevel();
		updatePlot();
	}

	/**
	 * Draws the plottables, clipped to the axes area
	 */
	public void redrawPlottables(Graphics2D g2d) {

		java.awt.Shape clip = g2d.getClip();

		g2d.clip(new Rectangle2D.Double(xAxis.getAxisOffset(), yAxis.getAxisMargin(), getAxisLength() + 1, getAxisHeight() + 1));
		for (MScanPlottable p : mPlottables) {
			if (p.isScaled()) p.draw(g2d);
		}
		g2d.setClip(clip);
		for (MScanPlottable p : mPlottables) {
			if (!p.isScaled()) p.draw(g2d);
		}
	}

	// ---- drawing

	public void clearPlot(Graphics2D g2d) {

		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, getPanelWidth(), getPanelHeight());
	}

	/**
	 * Draws axes, ticks, grid, box and axis titles
	 */
	public void plotAxes(Graphics2D g2d) {

		double left = xAxis.getAxisOffset(), right = left + getAxisLength();
		double bottom = getPanelHeight() - yAxis.getAxisOffset(), top = yAxis.getAxisMargin();
		FontMetrics fm = null;
		double[] ticks = null;
		double pos = 0;
		String text = null;

		g2d.setFont(new Font("SansSerif", Font.PLAIN, 10));
		fm = g2d.getFontMetrics();
		g2d.setStroke(new BasicStroke(1f));

		// x ticks
		if (xAxis.getLabelValues().isEmpty()) {
			ticks = MScanPlotAxis.getTicks(mVisibleX[0], mVisibleX[1], 8);
			for (double t : ticks) drawTickX(g2d, fm, getX(t), top, bottom, MScanPlotAxis.formatTick(t, ticks.length > 1 ? ticks[1] - ticks[0] : 1));
		} else {
			// a label that would overlap the previous one is left out
			pos = Double.NEGATIVE_INFINITY;
			for (Map.Entry<Double, String> e : xAxis.getLabelValues().entrySet()) {
				double x = getX(e.getKey()), half = fm.stringWidth(e.getValue()) / 2.0;
				if (e.getKey() >= mVisibleX[0] && e.getKey() <= mVisibleX[1] && x - half > pos + 4) {
					drawTickX(g2d, fm, x, top, bottom, e.getValue());
					pos = x + half;
				}
			}
		}

		// y ticks
		ticks = MScanPlotAxis.getTicks(mVisibleY[0], mVisibleY[1], 6);
		for (double t : ticks) {
			pos = getY(t);
			text = MScanPlotAxis.formatTick(t, ticks.length > 1 ? ticks[1] - ticks[0] : 1);
			if (mGrid) {
				g2d.setColor(Color.lightGray);
				g2d.draw(new Line2D.Double(left, pos, right, pos));
			}
			g2d.setColor(Color.black);
			g2d.draw(new Line2D.Double(left - 4, pos, left, pos));
			g2d.drawString(text, (float) (left - 6 - fm.stringWidth(text)), (float) (pos + fm.getAscent() / 2.0 - 1));
		}

		g2d.setColor(Color.black);
		g2d.draw(new Line2D.Double(left, bottom, right, bottom));
		g2d.draw(new Line2D.Double(left, bottom, left, top));
		if (mBox) {
			g2d.draw(new Line2D.Double(left, top, right, top));
			g2d.draw(new Line2D.Double(right, bottom, right, top));
		}

		// axis titles
		g2d.drawString(xAxis.getLabel(), (float) ((left + right - fm.stringWidth(xAxis.getLabel())) / 2), (float) (bottom + 2.5 * fm.getHeight()));
		AffineTransform transform = g2d.getTransform();
		g2d.rotate(-Math.PI / 2);
		g2d.drawString(yAxis.getLabel(), (float) (-(top + bottom + fm.stringWidth(yAxis.getLabel())) / 2), (float) fm.getAscent());
		g2d.setTransform(transform);
	}

	private void drawTickX(Graphics2D g2d, FontMetrics fm, double pos, double top, double bottom, String text) {

		if (mGrid) {
			g2d.setColor(Color.lightGray);
			g2d.draw(new Line2D.Double(pos, top, pos, bottom));
		}
		g2d.setColor(Color.black);
		g2d.draw(new Line2D.Double(pos, bottom, pos, bottom + 4));
		g2d.drawString(text, (float) (pos - fm.stringWidth(text) / 2.0), (float) (bottom + 5 + fm.getAscent()));
	}

	/**
	 * Draws the plot into a new image of the panel size
	 */
	public void createImage() {

		Graphics2D g2d = null;

		mImage = new BufferedImage(getPanelWidth(), getPanelHeight(), BufferedImage.TYPE_INT_RGB);
		g2d = mImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		clearPlot(g2d);
		plotImage(g2d);
		g2d.dispose();
	}

	/**
	 * @return the plot image, drawn if there is none yet
	 */
	public BufferedImage getImage() {

		if (mImage == null) createImage();
		return mImage;
	}

	public void updatePlot() {

		updatePlot(false);
	}

	/**
	 * Redraws the plot
	 * @param notify also tell the listeners that the visible range changed
	 */
	public void updatePlot(boolean notify) {

		createImage();
		repaint();
		if (notify) for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners)) l.plotZoomed(this);
	}

	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;

		super.paintComponent(g);
		if (mImage == null || mImage.getWidth() != getWidth() || mImage.getHeight() != getHeight()) {
			boolean resized = mImage != null;
			createImage();
			if (resized) for (MScanPlotListener l : mListeners) l.plotResized(this);
		}
		g2d.drawImage(mImage, 0, 0, null);

		if (mDragStart != null && mDragEnd != null) {
			g2d.setColor(Color.gray);
			g2d.draw(getZoomRectangle());
		}
		if (mCursorVisible && mCursor != null) {
			g2d.setColor(Color.darkGray);
			g2d.setFont(new Font("SansSerif", Font.PLAIN, 10));
			g2d.drawString(String.format(java.util.Locale.US, "x: %.4g  y: %.4g", getValueX(mCursor[0]), getValueY(mCursor[1])),
				xAxis.getAxisOffset() + 4, yAxis.getAxisMargin() + 12);
		}
	}

	/**
	 * Rectangle between the drag points, spanning the whole axis in a direction that cannot zoom
	 */
	private Rectangle2D.Double getZoomRectangle() {

		double x0 = mZoomX ? Math.min(mDragStart[0], mDragEnd[0]) : xAxis.getAxisOffset();
		double x1 = mZoomX ? Math.max(mDragStart[0], mDragEnd[0]) : xAxis.getAxisOffset() + getAxisLength();
		double y0 = mZoomY ? Math.min(mDragStart[1], mDragEnd[1]) : yAxis.getAxisMargin();
		double y1 = mZoomY ? Math.max(mDragStart[1], mDragEnd[1]) : yAxis.getAxisMargin() + getAxisHeight();

		return new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0);
	}

	// ---- events

	private void popupAction(ActionEvent evt) {

		if (evt.getActionCommand().equals("Reset zoom")) {
			resetZoomLevel();
			updatePlot(true);
		} else if (evt.getActionCommand().equals("Save image...")) {
			saveImage();
		}
		for (MScanPlotListener l : mListeners) l.plotPopupAction(this, evt);
	}

	/**
	 * Asks for a file and writes the plot image to it; errors go to the listeners' plotError
	 */
	public void saveImage() {

		MScanPlotFileChooser chooser = MScanPlotFileWriter.getFileChooser(mImageDir, 0);

		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				MScanPlotFileWriter.saveImage(chooser.getSelectedFileWithExt().getPath(), chooser.getFileFormat(), this);
				mImageDir = chooser.getSelectedFileWithExt().getParent();
			} catch (MScanPlotException mpe) {
				for (MScanPlotListener l : mListeners) l.plotError(this, mpe);
			}
		}
	}

	private void pressed(MouseEvent evt) {

		if (evt.getButton() == MouseEvent.BUTTON1 && !evt.isPopupTrigger() && (mZoomX || mZoomY)) {
			mDragStart = new double[] {evt.getX(), evt.getY()};
		}
	}

	private void dragged(MouseEvent evt) {

		mCursor = new double[] {evt.getX(), evt.getY()};
		if (mDragStart != null) mDragEnd = new double[] {evt.getX(), evt.getY()};
		repaint();
	}

	private void released(MouseEvent evt) {

		Rectangle2D.Double r = null;

		if (mDragStart != null && mDragEnd != null && Math.abs(mDragEnd[0] - mDragStart[0]) + Math.abs(mDragEnd[1] - mDragStart[1]) > 4) {
			r = getZoomRectangle();
			zoomIn(new double[][] {
				mZoomX ? new double[] {getValueX(r.x), getValueX(r.x + r.width)} : new double[0],
				mZoomY ? new double[] {getValueY(r.y + r.height), getValueY(r.y)} : new double[0]});
			for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners)) l.plotZoomed(this);
		}
		mDragStart = null;
		mDragEnd = null;
		repaint();
	}

	private void clicked(MouseEvent evt) {

		MScanPlottable hit = null;

		if (evt.getButton() != MouseEvent.BUTTON1) return;
		if (evt.getClickCount() == 2 && mZoomOut) {
			zoomOut();
			for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners)) l.plotZoomed(this);
			return;
		}
		// the plottable drawn last is on top
		for (int i = mPlottables.size() - 1; i >= 0; i--) {
			MScanPlottable p = mPlottables.get(i);
			hit = (p instanceof MScanPlot) ? ((MScanPlot) p).getPlottableAt(evt.getX(), evt.getY()) : (p.contains(evt.getX(), evt.getY()) ? p : null);
			if (hit != null) {
				if (hit == p && p.mIsSelectable) p.setSelected(!p.isSelected());
				for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners)) l.plotClicked(this, (p instanceof MScanPlot) ? (MScanPlot) p : null, hit);
				break;
			}
		}
	}

	private void moved(MouseEvent evt) {

		if (mCursorVisible) {
			mCursor = new double[] {evt.getX(), evt.getY()};
			repaint();
		}
	}
}
