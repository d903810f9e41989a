package ixvevo.plots.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import ixvevo.plots.io.MScanPlotFileWriter;

/**
 * File chooser offering the image formats of MScanPlotFileWriter
 */
public class MScanPlotFileChooser extends JFileChooser {

	private FileFilter[] mFilters = null;

	public MScanPlotFileChooser(String dir, int format) {

		super(dir);
		setAcceptAllFileFilterUsed(false);
		mFilters = new FileFilter[MScanPlotFileWriter.FORMAT_NAMES.length];
		for (int i = 0; i < mFilters.length; i++) {
			mFilters[i] = new FileNameExtensionFilter(MScanPlotFileWriter.FORMAT_DESCRIPTIONS[i], MScanPlotFileWriter.FORMAT_NAMES[i]);
			addChoosableFileFilter(mFilters[i]);
		}
		setFileFilter(mFilters[Math.max(0, Math.min(format, mFilters.length - 1))]);
	}

	/**
	 * @return the format of the selected filter
	 */
	public int getFileFormat() {

		for (int i = 0; i < mFilters.length; i++) if (mFilters[i] == getFileFilter()) return i;
		return 0;
	}

	/**
	 * @return the selected file, with the format's extension added if it has none
	 */
	public File getSelectedFileWithExt() {

		String ext = "." + MScanPlotFileWriter.FORMAT_NAMES[getFileFormat()];
		File file = getSelectedFile();

		return file.getName().toLowerCase().endsWith(ext) ? file : new File(file.getPath() + ext);
	}
}
