package ixvevo.ui.plots;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Desktop frame plotting up to a few histograms over each other; "Save" writes their bins.
 */
public class MScanIntHistogramPlotFrame extends MScanIntPlotFrame {

	private HistogramPlotPanel mPlotPanel = null;
	private Vector<Histogram> mHistograms = new Vector<Histogram>();

	public MScanIntHistogramPlotFrame(MScanDesktopPane desktop, String title) {

		super(desktop, title);
		mPlotPanel = new HistogramPlotPanel();
		mPlotPanel.addPlotListener(this);
		getContentPane().add(mPlotPanel);
		setFileMenu();
	}

	public MScanPlotArea getPlot() {

		return mPlotPanel;
	}

	/**
	 * @param histogram the histogram
	 * @param histogramN its index (a histogram of the same index is replaced)
	 * @param showFrame show the frame
	 * @param updatePlot rescale and redraw the plot
	 */
	public void setHistogram(Histogram histogram, int histogramN, boolean showFrame, boolean updatePlot) {

		if (mHistograms.size() <= histogramN) mHistograms.setSize(histogramN + 1);
		mHistograms.set(histogramN, histogram);
		mPlotPanel.setHistogram(histogram, null, histogramN, updatePlot);
		if (showFrame) setFrame();
	}

	/**
	 * Writes one line a bin: histogram index, bin start, bin end and value
	 */
	protected void saveValues() {

		MScanJFileChooser fileChooser = new MScanJFileChooser(mParent != null ? mParent.getConfig().mTxtDir : null);
		Histogram histogram = null;

		fileChooser.setFileFilters(new String[][] {{".txt", "Text file (*.txt)"}});
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

		try (BufferedWriter out = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()))) {
			out.write("HISTOGRAM\tBIN_START\tBIN_END\tVALUE");
			out.newLine();
			for (int n = 0; n < mHistograms.size(); n++) {
				if ((histogram = mHistograms.get(n)) == null) continue;
				for (int i = 0; i < histogram.mBinsCount; i++) {
					out.write((n + 1) + "\t" + (histogram.mMinValue + i * histogram.mBinWidth) + "\t"
						+ (histogram.mMinValue + (i + 1) * histogram.mBinWidth) + "\t" + histogram.mHistogramValues[i]);
					out.newLine();
				}
			}
			if (mParent != null) mParent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
		} catch (IOException ioe) {
			MScanGuiTools.showInternalMessageDialog(this, "Error while writing file " + fileChooser.getSelectedFileWithExt().getName(),
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
