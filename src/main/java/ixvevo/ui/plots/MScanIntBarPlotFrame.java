package ixvevo.ui.plots;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import ixvevo.math.BarPlotData;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Desktop frame plotting bar series (e.g. amino acid composition); "Save" writes the values.
 */
public class MScanIntBarPlotFrame extends MScanIntPlotFrame {

	private BarPlotPanel mPlotPanel = null;

	public MScanIntBarPlotFrame(MScanDesktopPane desktop, String title) {

		super(desktop, title);
		mPlotPanel = new BarPlotPanel();
		mPlotPanel.addPlotListener(this);
		getContentPane().add(mPlotPanel);
		setFileMenu();
	}

	public MScanPlotArea getPlot() {

		return mPlotPanel;
	}

	/**
	 * @param data the series
	 * @param n its index (a series of the same index is replaced)
	 * @param showFrame show the frame
	 * @param updatePlot rescale and redraw the plot
	 */
	public void setBarPlot(BarPlotData data, int n, boolean showFrame, boolean updatePlot) {

		mPlotPanel.setBarPlot(data, n, updatePlot);
		if (showFrame) setFrame();
	}

	/**
	 * Writes one line a label: the label, then the value of each series
	 */
	protected void saveValues() {

		MScanJFileChooser fileChooser = new MScanJFileChooser(mParent != null ? mParent.getConfig().mTxtDir : null);
		BarPlotData data = null;
		StringBuilder line = new StringBuilder("LABEL");
		int labels = 0;

		fileChooser.setFileFilters(new String[][] {{".txt", "Text file (*.txt)"}});
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

		try (BufferedWriter out = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()))) {
			for (int n = 0; n < mPlotPanel.getDataCount(); n++) {
				if ((data = mPlotPanel.getData(n)) == null) continue;
				line.append('\t').append(data.mName);
				labels = Math.max(labels, data.mLabels.length);
			}
			out.write(line.toString());
			out.newLine();
			for (int i = 0; i < labels; i++) {
				line.setLength(0);
				for (int n = 0; n < mPlotPanel.getDataCount(); n++) {
					if ((data = mPlotPanel.getData(n)) == null) continue;
					if (line.length() == 0) line.append(i < data.mLabels.length ? data.mLabels[i] : "");
					line.append('\t').append(i < data.mValues.length ? String.valueOf(data.mValues[i]) : "");
				}
				out.write(line.toString());
				out.newLine();
			}
			if (mParent != null) mParent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
		} catch (IOException ioe) {
			MScanGuiTools.showInternalMessageDialog(this, "Error while writing file " + fileChooser.getSelectedFileWithExt().getName(),
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
