package ixvevo.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

import ixvevo.ui.io.MScanJFileChooser;

/**
 * Base class of the writers of a table (an optional header and rows of strings) to a
 * spreadsheet or PDF document. Rows are collected by addHeader/addRow, put into the document by
 * appendTable and written by saveDocument.
 */
public abstract class MScanSpreadsheetFileWriter {

	public static final int FORMAT_TXT  = 0;
	public static final int FORMAT_CSV  = 1;
	public static final int FORMAT_HTML = 2;
	public static final int FORMAT_XLS  = 3;
	public static final int FORMAT_ODS  = 4;
	public static final int FORMAT_PDF  = 5;

	/**
	 * Extension and description of each table format, indexed by the FORMAT_* constants
	 */
	public static final String[][] FORMAT_STR = {
		{".txt",  "Tab separated text (*.txt)"},
		{".csv",  "Comma separated text (*.csv)"},
		{".html", "HTML table (*.html)"},
		{".xls",  "MS Excel spreadsheet (*.xls)"},
		{".ods",  "OpenDocument spreadsheet (*.ods)"},
		{".pdf",  "PDF document (*.pdf)"}};

	protected String mFileName = null;

	/**
	 * Whether texts that are numbers are written as numeric cells
	 */
	protected boolean mNumericCells = true;

	protected Vector<String> mHeader = null;
	protected List<Vector<String>> mRows = new ArrayList<Vector<String>>();

	/**
	 * @param fileName the file to write
	 * @param numericCells write texts that are numbers as numeric cells
	 */
	public MScanSpreadsheetFileWriter(String fileName, boolean numericCells) {

		mFileName = fileName;
		mNumericCells = numericCells;
	}

	/**
	 * Creates the empty document
	 */
	public abstract void initializeDocument() throws IOException;

	/**
	 * Puts the header and the rows added so far into the document
	 */
	public abstract void appendTable() throws IOException;

	/**
	 * Writes the document to the file
	 */
	public abstract void saveDocument() throws IOException;

	public void addHeader(Vector<String> header) throws IOException {

		mHeader = header;
	}

	/**
	 * Adds a row; an empty row gives a blank line
	 */
	public void addRow(Vector<String> row) throws IOException {

		mRows.add(row);
	}

	/**
	 * Number of columns of the widest row (header included)
	 */
	protected int getColumnCount() {

		int count = (mHeader == null) ? 0 : mHeader.size();

		for (Vector<String> row : mRows) count = Math.max(count, row.size());
		return count;
	}

	/**
	 * @return the value of text if numeric cells are wanted and it is a finite number, else null
	 */
	protected Double getNumber(String text) {

		Double value = null;

		if (mNumericCells && text != null && !text.isEmpty() && !Character.isWhitespace(text.charAt(0))) {
			try {
				value = Double.valueOf(text);
				// forms such as "1d", "NaN" or "Infinity" stay texts
				if (value.isInfinite() || value.isNaN() || !text.matches("[-+]?[0-9.]+([eE][-+]?[0-9]+)?")) value = null;
			} catch (NumberFormatException nfe) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * @param spreadsheetOnly only the spreadsheet formats (XLS, ODS)
	 * @return {extension, description} of the formats
	 */
	public static String[][] getFileFormats(boolean spreadsheetOnly) {

		return spreadsheetOnly ? new String[][] {FORMAT_STR[FORMAT_XLS], FORMAT_STR[FORMAT_ODS]} : FORMAT_STR;
	}

	/**
	 * @param extension extension with or without the leading dot, any case
	 * @return the format index, -1 if unknown
	 */
	public static int getFileFormat(String extension) {

		String ext = extension.toLowerCase();

		if (!ext.startsWith(".")) ext = "." + ext;
		for (int i = 0; i < FORMAT_STR.length; i++) {
			if (FORMAT_STR[i][0].equals(ext)) return i;
		}
		return -1;
	}

	/**
	 * @return the extension of a format without the leading dot, null if unknown
	 */
	public static String getExtension(int format) {

		return (format >= 0 && format < FORMAT_STR.length) ? FORMAT_STR[format][0].substring(1) : null;
	}

	/**
	 * @param dir start directory
	 * @param spreadsheetOnly offer only the spreadsheet formats
	 * @param format format whose filter is selected
	 * @return a chooser with one filter a format
	 */
	public static MScanJFileChooser getFileChooser(String dir, boolean spreadsheetOnly, int format) {

		MScanJFileChooser fileChooser = new MScanJFileChooser(dir);
		FileFilter[] filters = null;
		String ext = getExtension(format);

		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilters(getFileFormats(spreadsheetOnly));
		filters = fileChooser.getChoosableFileFilters();
		for (FileFilter filter : filters) {
			if (ext != null && filter.getDescription().toLowerCase().contains("*." + ext)) fileChooser.setFileFilter(filter);
		}
		return fileChooser;
	}
}
