package ixvevo.plots.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.ui.MScanPlotFileChooser;

/**
 * Writes the image of a plot area to a PNG or JPEG file
 */
public final class MScanPlotFileWriter {

	public static final int FORMAT_PNG = 0;
	public static final int FORMAT_JPEG = 1;

	/**
	 * Image IO format names and file extensions, indexed by format
	 */
	public static final String[] FORMAT_NAMES = {"png", "jpg"};
	public static final String[] FORMAT_DESCRIPTIONS = {"PNG image (*.png)", "JPEG image (*.jpg)"};

	private MScanPlotFileWriter() {
	}

	/**
	 * @param dir start directory (may be null)
	 * @param format format selected first
	 */
	public static MScanPlotFileChooser getFileChooser(String dir, int format) {

		return new MScanPlotFileChooser(dir, format);
	}

	/**
	 * Writes the plot's image to fileName in the given format
	 */
	public static void saveImage(String fileName, int format, MScanPlotArea plotArea) throws MScanPlotException {

		BufferedImage image = null;

		if (format < 0 || format >= FORMAT_NAMES.length) throw new MScanPlotException("Unknown image format: " + format);
		image = plotArea.getImage();
		try {
			if (!ImageIO.write(image, FORMAT_NAMES[format], new File(fileName))) {
				throw new MScanPlotException("No writer for image format " + FORMAT_NAMES[format]);
			}
		} catch (IOException ioe) {
			throw new MScanPlotException("Error while writing image " + fileName + ": " + ioe.getMessage());
		}
	}
}
