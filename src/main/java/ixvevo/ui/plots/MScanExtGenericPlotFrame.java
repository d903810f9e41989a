package ixvevo.ui.plots;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import ixvevo.ui.MScanAppFrame;

/**
 * Window outside the desktop showing general plot panels: one plot, or named tabs each holding
 * one or two plots side by side. getPlot(i) gives plot i of the last added tab.
 */
public class MScanExtGenericPlotFrame extends JFrame {

	private MScanAppFrame mParent = null;
	private boolean mTwoPlots = false;
	private int mPlotWidth = 0, mPlotHeight = 0;
	private JTabbedPane mTabs = null;
	private List<MScanPlotPanel[]> mPanels = new ArrayList<MScanPlotPanel[]>();

	/**
	 * A window with a single plot
	 */
	public MScanExtGenericPlotFrame(MScanAppFrame parent, String title) {

		this(parent, title, false, false, -1, -1);
	}

	/**
	 * @param twoPlots two plots a tab instead of one
	 * @param tabs put the plots in named tabs
	 * @param plotWidth width of a plot, -1 for the default
	 * @param plotHeight height of a plot, -1 for the default
	 */
	public MScanExtGenericPlotFrame(MScanAppFrame parent, String title, boolean twoPlots, boolean tabs, int plotWidth, int plotHeight) {

		super(title);
		mParent = parent;
		mTwoPlots = twoPlots;
		mPlotWidth = plotWidth;
		mPlotHeight = plotHeight;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		if (parent != null && parent.getIcon() != null) setIconImage(parent.getIcon().getImage());
		if (tabs) getContentPane().add(mTabs = new JTabbedPane());
		addPlotPanel("");
	}

	/**
	 * Adds a tab (or, without tabs, replaces the plots) named name; getPlot then refers to it
	 */
	public void addPlotPanel(String name) {

		MScanPlotPanel[] plots = new MScanPlotPanel[mTwoPlots ? 2 : 1];
		JPanel panel = new JPanel(new GridLayout(1, plots.length));

		for (int i = 0; i < plots.length; i++) {
			plots[i] = (mPlotWidth > 0 && mPlotHeight > 0) ? new MScanPlotPanel(mPlotWidth, mPlotHeight) : new MScanPlotPanel();
			panel.add(plots[i]);
		}
		if (mTabs != null) {
			mTabs.addTab(name, panel);
		} else {
			getContentPane().removeAll();
			getContentPane().add(panel);
			mPanels.clear();
		}
		mPanels.add(plots);
	}

	public void setPlotPanelName(int index, String name) {

		if (mTabs != null) mTabs.setTitleAt(index, name);
	}

	/**
	 * Shows the first tab
	 */
	public void setPlotPanelActive() {

		if (mTabs != null && mTabs.getTabCount() > 0) mTabs.setSelectedIndex(0);
	}

	/**
	 * @return the (first) plot of the last added tab
	 */
	public MScanPlotPanel getPlot() {

		return getPlot(0);
	}

	/**
	 * @return plot i of the last added tab
	 */
	public MScanPlotPanel getPlot(int i) {

		return mPanels.get(mPanels.size() - 1)[i];
	}

	/**
	 * Gives the plots of the last added tab the same ranges (the union of theirs)
	 */
	public void alignPlots() {

		MScanPlotPanel[] plots = mPanels.get(mPanels.size() - 1);
		double[] x = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY}, y = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};

		for (MScanPlotPanel plot : plots) {
			plot.resetZoomLevel();
			x[0] = Math.min(x[0], plot.getMinX());
			x[1] = Math.max(x[1], plot.getMaxX());
			y[0] = Math.min(y[0], plot.getMinY());
			y[1] = Math.max(y[1], plot.getMaxY());
		}
		for (MScanPlotPanel plot : plots) {
			plot.setRange(x, y);
			plot.resetZoomLevel();
			plot.updatePlot();
		}
	}

	public void setImageDir(String dir) {

		for (MScanPlotPanel[] plots : mPanels) for (MScanPlotPanel plot : plots) plot.setImageDir(dir);
	}

	/**
	 * Packs the window, places it over the parent and shows it
	 */
	public void setFrame() {

		pack();
		setLocationRelativeTo(mParent);
		setVisible(true);
	}
}
