package ixvevo.ui.plots;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Desktop frame with a general plot panel (line and scatter plots). Subclasses add their
 * controls to mMainPanel below the plot. The values given to setValues are what "Save" writes.
 */
public class MScanIntGenericPlotFrame extends MScanIntPlotFrame {

	/**
	 * Panel holding the plot and the subclasses' controls
	 */
	protected JPanel mMainPanel = null;

	private MScanPlotPanel mPlotPanel = null;

	/**
	 * Plotted values, pairs of x and y arrays (null pairs are skipped when saving)
	 */
	private double[][] mValues = null;

	public MScanIntGenericPlotFrame(MScanDesktopPane desktop, String title) {

		super(desktop, title);
		mMainPanel = new JPanel();
		mMainPanel.setLayout(new BoxLayout(mMainPanel, BoxLayout.Y_AXIS));
		mPlotPanel = new MScanPlotPanel();
		mPlotPanel.addPlotListener(this);
		mMainPanel.add(mPlotPanel);
		getContentPane().add(mMainPanel);
	}

	public MScanPlotPanel getPlot() {

		return mPlotPanel;
	}

	/**
	 * @param values x and y arrays of each plotted series: x in 2i, y in 2i + 1
	 */
	public void setValues(double[][] values) {

		mValues = values;
	}

	/**
	 * Puts a popup menu (save values, save image, close) on the plot
	 */
	public void setPopupMenu() {

		JPopupMenu menu = new JPopupMenu();

		for (String[] item : new String[][] {{"Save values", "Save"}, {"Save image", "Image"}, null, {"Close", "Close"}}) {
			if (item == null) {
				menu.addSeparator();
			} else {
				JMenuItem menuItem = new JMenuItem(item[0]);
				menuItem.setActionCommand(item[1]);
				menuItem.addActionListener(this);
				menu.add(menuItem);
			}
		}
		mPlotPanel.setComponentPopupMenu(menu);
	}

	/**
	 * Asks for a text file and writes the values to it
	 */
	protected void saveValues() {

		MScanJFileChooser fileChooser = new MScanJFileChooser(mParent != null ? mParent.getConfig().mTxtDir : null);

		fileChooser.setFileFilters(new String[][] {{".txt", "Text file (*.txt)"}});
		if (mValues != null && fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				writeValues(fileChooser.getSelectedFileWithExt(), mValues);
				if (mParent != null) mParent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
			} catch (IOException ioe) {
				MScanGuiTools.showInternalMessageDialog(this, "Error while writing file " + fileChooser.getSelectedFileWithExt().getName(),
					"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Writes the series as tab separated columns X1, Y1, X2, Y2...; shorter series leave their
	 * cells empty
	 */
	static void writeValues(File file, double[][] values) throws IOException {

		List<double[]> columns = new ArrayList<double[]>();
		List<String> cells = new ArrayList<String>();
		int rows = 0;

		for (int i = 0; i + 1 < values.length; i += 2) {
			if (values[i] == null || values[i + 1] == null) continue;
			columns.add(values[i]);
			columns.add(values[i + 1]);
			cells.add("X" + (i / 2 + 1));
			cells.add("Y" + (i / 2 + 1));
			rows = Math.max(rows, Math.max(values[i].length, values[i + 1].length));
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
			for (int r = -1; r < rows; r++) {
				if (r >= 0) {
					cells.clear();
					for (double[] column : columns) cells.add(r < column.length ? String.valueOf(column[r]) : "");
				}
				out.write(String.join("\t", cells));
				out.newLine();
			}
		}
	}
}
