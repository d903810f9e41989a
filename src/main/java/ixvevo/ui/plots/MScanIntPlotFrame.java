package ixvevo.ui.plots;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;

/**
 * Base class of the desktop frames showing a plot. "Save" writes the plotted values
 * (saveValues), "Image" the plot image; the plot events do nothing unless overridden, except
 * errors, which are shown.
 */
public abstract class MScanIntPlotFrame extends MScanInternalFrame implements MScanPlotListener {

	/**
	 * Configuration of the application, set by the subclass
	 */
	protected MScanAppConfig mConfig = null;

	public MScanIntPlotFrame(MScanDesktopPane desktop, String title) {

		super(desktop, title, true, true, true, true);
	}

	/**
	 * Selects the frame; a vetoed selection leaves it as it is
	 */
	public void setSelected(boolean selected) {

		try {
			super.setSelected(selected);
		} catch (PropertyVetoException pve) {
			// selection refused by a listener
		}
	}

	/**
	 * @return the plot of the frame
	 */
	public abstract MScanPlotArea getPlot();

	/**
	 * Writes the plotted values to a file chosen by the user
	 */
	protected abstract void saveValues();

	/**
	 * Writes the plot image to a file chosen by the user
	 */
	protected void saveImage() {

		getPlot().saveImage();
	}

	/**
	 * Puts a menu bar with a File menu (Save, Image, Close) on the frame
	 */
	protected void setFileMenu() {

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");

		for (String command : new String[] {"Save", "Image", null, "Close"}) {
			if (command == null) {
				menu.addSeparator();
			} else {
				JMenuItem item = new JMenuItem(command);
				item.addActionListener(this);
				menu.add(item);
			}
		}
		menuBar.add(menu);
		setJMenuBar(menuBar);
	}

	/**
	 * Packs, centres and shows the frame
	 */
	public void setFrame() {

		super.setFrame();
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {

		if (evt.getActionCommand().equals("Save")) {
			saveValues();
		} else if (evt.getActionCommand().equals("Image")) {
			saveImage();
		} else {
			super.actionPerformed(evt);
		}
	}

	public void plotZoomed(MScanPlotArea plotArea) {
	}

	public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable plottable) {
	}

	public void plotResized(MScanPlotArea plotArea) {
	}

	public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt) {
	}

	public void plotError(MScanPlotArea plotArea, MScanPlotException mpe) {

		MScanGuiTools.showInternalMessageDialog(this, mpe.getMessage(), (mParent != null ? mParent.getAppName() + " " : "") + "error",
			JOptionPane.ERROR_MESSAGE);
	}
}
