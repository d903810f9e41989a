/*
 * Writes queries as table rows, either as a text stream or through a spreadsheet document.
 * openFile picks the path, and mSheet is the state the other methods share: it is non-null for
 * XLS, ODS and PDF and null for text formats, and every row goes through addRow, which checks it.
 * Calls are expected in the order openFile, writeHeader, writeQuery per query, an optional
 * writeProteins, then closeFile. For spreadsheets, closeFile is where the table is appended and
 * the document saved.
 */
package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.io.MScanSpreadsheetODSFileWriter;
import ixvevo.io.MScanSpreadsheetPDFFileWriter;
import ixvevo.io.MScanSpreadsheetXLSFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;

/**
 * Writes queries as a table, one row per written assignment, with the columns chosen by the
 * mTable* flags of the configuration. The table format (mTableFormat) is a spreadsheet format:
 * TXT (tab separated), CSV and HTML are written line by line, XLS, ODS and PDF are collected and
 * saved on closing.
 */
public class QueriesTableFileWriter extends QueriesFileWriter {

	/**
	 * Set by openFile for spreadsheet formats only and cleared by a successful closeFile.
	 */
	private MScanSpreadsheetFileWriter mSheet = null;

	public QueriesTableFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException {
		super(filename, config);
	}

	@Override
	public void openFile(boolean append) throws MScanException {
		try {
			switch (mConfig.mTableFormat) {
			case MScanSpreadsheetFileWriter.FORMAT_XLS: mSheet = new MScanSpreadsheetXLSFileWriter(mFilename, true); break;
			case MScanSpreadsheetFileWriter.FORMAT_ODS: mSheet = new MScanSpreadsheetODSFileWriter(mFilename, true); break;
			case MScanSpreadsheetFileWriter.FORMAT_PDF: mSheet = new MScanSpreadsheetPDFFileWriter(mFilename, true); break;
			default: mSheet = null;
			}
			// Returning here skips super.openFile, so spreadsheet formats open no text stream and
			// ignore append.
			if (mSheet != null) {
				mSheet.initializeDocument();
				return;
			}
			super.openFile(append);
			// The opening HTML tags are written as soon as the stream is open, and closeFile
			// writes the matching closing tags.
			if (mConfig.mTableFormat == MScanSpreadsheetFileWriter.FORMAT_HTML)
				writeLine("<html><body><table border=\"1\">");
		} catch (IOException ioe) {
			throw new MScanException("Error while opening file:\n" + mFilename);
		}
	}

	@Override
	public void closeFile() throws MScanException {
		try {
			if (mSheet != null) {
				// The table is appended before the document is saved, and super.closeFile is
				// skipped because no text stream was opened for this path.
				mSheet.appendTable();
				mSheet.saveDocument();
				mSheet = null;
				return;
			}
			// Closing HTML tags are written only while the superclass buffer is still open.
			if (mBuffer != null && mConfig.mTableFormat == MScanSpreadsheetFileWriter.FORMAT_HTML)
				writeLine("</table></body></html>");
		} catch (IOException ioe) {
			// On failure, the text stream is still closed before throwing; after a spreadsheet
			// failure, mSheet stays set and super.closeFile is not called.
			if (mSheet == null)
				super.closeFile();
			throw new MScanException("Error while closing file:\n" + mFilename);
		}
		super.closeFile();
	}

	/** Writes a row of cells in the table format. */
	private void addRow(Vector<String> cells, boolean header) throws IOException {
		// CSV uses a comma, and every other text format, TXT included, uses a tab.
		String sep = mConfig.mTableFormat == MScanSpreadsheetFileWriter.FORMAT_CSV ? "," : "\t";

		if (mSheet != null) {
			if (header) mSheet.addHeader(cells);
			else mSheet.addRow(cells);
		} else if (mConfig.mTableFormat == MScanSpreadsheetFileWriter.FORMAT_HTML) {
			String tag = header ? "th" : "td";
			StringBuilder line = new StringBuilder("<tr>");
			for (String cell : cells)
				line.append('<').append(tag).append('>').append(escapeHtml(cell)).append("</").append(tag).append('>');
			writeLine(line.append("</tr>").toString());
		} else {
			Vector<String> out = new Vector<>();
			for (String cell : cells)
				out.add(sep.equals(",") ? csvCell(cell) : cell);
			writeLine(String.join(sep, out));
		}
	}

	/**
	 * Quotes a cell containing a comma, quote, CR or LF and doubles its quotes, so a"b,c becomes
	 * "a""b,c". Null and plain cells are returned unchanged.
	 */
	private static String csvCell(String cell) {
		if (cell == null || (cell.indexOf(',') < 0 && cell.indexOf('"') < 0 && cell.indexOf('\n') < 0 && cell.indexOf('\r') < 0))
			return cell;
		return "\"" + cell.replace("\"", "\"\"") + "\"";
	}

	private static String escapeHtml(String cell) {
		if (cell == null)
			return cell;
		// & is replaced first so the & of the later entities is not escaped again: <a&b> becomes
		// &lt;a&amp;b&gt;.
		return cell.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void writeHeader(MsMsSample sample) throws MScanException {
		writeHeader(new MsMsSample[] { sample });
	}

	@Override
	public void writeHeader(MsMsSample[] samples) throws MScanException {
		Vector<String> cells = new Vector<>();
		QueriesFileWriterConfig c = mConfig;

		// The order of these columns must match the add calls in writeQuery, or cells fall under
		// the wrong headers.
		add(cells, c.mTableNr, "Query"); add(cells, c.mTableFile, "File"); add(cells, c.mTableSample, "Sample");
		add(cells, c.mTableExpMz, "Exp. m/z"); add(cells, c.mTableCharge, "Charge"); add(cells, c.mTableExpMass, "Exp. mass");
		add(cells, c.mTableRt, "RT"); add(cells, c.mTableSequence, "Sequence"); add(cells, c.mTableProteinId, "Protein ID");
		add(cells, c.mTableProteinName, "Protein name"); add(cells, c.mTableMass, "Mass"); add(cells, c.mTableMz, "m/z");
		add(cells, c.mTableRtPred, "RT pred."); add(cells, c.mTableExpPi, "Exp. pI"); add(cells, c.mTableScore, "Score");
		add(cells, c.mTableScoreDelta, "Score delta"); add(cells, c.mTableMIT, "MIT"); add(cells, c.mTableMHT, "MHT");
		add(cells, c.mTableQValue, "q-value"); add(cells, c.mTableIntensity, "Intensity"); add(cells, c.mTableQuality, "Quality");
		add(cells, c.mTableITraq, "iTRAQ");
		try {
			addRow(cells, true);
		} catch (IOException ioe) {
			throw new MScanException("Error while writing header of file:\n" + mFilename);
		}
	}

	/**
	 * A column is added only when its flag is set, so header and rows built from the same flags
	 * have the same number of cells.
	 */
	private static void add(Vector<String> cells, boolean column, String value) {
		if (column)
			cells.add(value);
	}

	/**
	 * Writes a row for each assignment within the first-only or max-rank limit; a query whose
	 * first assignment is N/A is skipped when mAssignedOnly is set, else written with empty
	 * sequence columns.
	 * @return 1 if written, else 0
	 */
	@Override
	public int writeQuery(MsMsQuery query) throws MScanException {
		QueriesFileWriterConfig c = mConfig;
		int count = 0;

		// A null query writes nothing. With mAssignedOnly set, so does a query that has no
		// assignments or whose first assignment is N/A.
		if (query == null || (c.mAssignedOnly && (query.getAssignmentsCount() == 0 || query.getAssignment(0).isNA())))
			return 0;
		// At least one row is written, so a query with no assignments still appears when
		// mAssignedOnly is off.
		count = Math.max(1, QueriesTextFileWriter.countWritten(query, c));
		try {
			for (int i = 0; i < count; i++) {
				// An index past the query's assignments gives a null assignment, handled as N/A:
				// with 0 assignments, the single row gets "N/A" and empty assignment cells.
				MsMsAssignment a = i < query.getAssignmentsCount() ? query.getAssignment(i) : null;
				boolean na = a == null || a.isNA();
				int sub = query.getSubSample();
				Vector<String> cells = new Vector<>();
				StringBuilder ids = new StringBuilder(), names = new StringBuilder();

				// Protein ids and names are each joined with ";", and a missing name adds an empty
				// string.
				if (!na) {
					for (MsMsProteinHit protein : a.getProteinHits()) {
						ids.append(ids.length() > 0 ? ";" : "").append(protein.getId());
						names.append(names.length() > 0 ? ";" : "").append(protein.getName() != null ? protein.getName() : "");
					}
				}
				add(cells, c.mTableNr, String.valueOf(query.getNr()));
				// The file cell is "-" when the subsample index is outside mFiles or its entry is
				// null.
				add(cells, c.mTableFile, (mFiles != null && sub >= 0 && sub < mFiles.length && mFiles[sub] != null) ? mFiles[sub] : "-");
				add(cells, c.mTableSample, mSampleName);
				add(cells, c.mTableExpMz, String.valueOf(MathFun.toPrecision(query.getMz(), c.mMassPrecision)));
				add(cells, c.mTableCharge, String.valueOf(query.getCharge()));
				add(cells, c.mTableExpMass, String.valueOf(MathFun.toPrecision(query.getMass(), c.mMassPrecision)));
				add(cells, c.mTableRt, String.valueOf(MathFun.toPrecision(query.getRt(), c.mRtPrecision)));
				add(cells, c.mTableSequence, na ? "N/A" : a.getSequence());
				add(cells, c.mTableProteinId, ids.toString());
				add(cells, c.mTableProteinName, names.toString());
				add(cells, c.mTableMass, na ? "" : String.valueOf(MathFun.toPrecision(a.getCalcMass(), c.mMassPrecision)));
				add(cells, c.mTableMz, na ? "" : String.valueOf(MathFun.toPrecision(MassTools.getMz(a.getCalcMass(), query.getCharge()), c.mMassPrecision)));
				// The predicted RT is kept in seconds and written in minutes: 150 s gives 2.5.
				add(cells, c.mTableRtPred, na ? "" : String.valueOf(MathFun.toPrecision(a.getCalcRtInSec() / 60.0, c.mRtPrecision)));
				// The pI cell comes from mPhRanges at the subsample index and is left empty when
				// that index is out of range.
				add(cells, c.mTableExpPi, (mPhRanges != null && sub >= 0 && sub < mPhRanges.length) ? String.valueOf(MathFun.toPrecision(mPhRanges[sub], c.mPiPrecision)) : "");
				add(cells, c.mTableScore, na ? "" : String.valueOf(a.getScore()));
				add(cells, c.mTableScoreDelta, na ? "" : String.valueOf(a.getScoreDelta()));
				add(cells, c.mTableMIT, String.valueOf(query.getMIT()));
				add(cells, c.mTableMHT, String.valueOf(query.getMHT()));
				// The q-value is empty for N/A rows or when it equals the NO_VALUE marker, and
				// otherwise goes through the configured formatter.
				add(cells, c.mTableQValue, (na || a.getQValue() == MsMsAssignment.NO_VALUE) ? "" : c.mFormatter.format(a.getQValue()));
				add(cells, c.mTableIntensity, String.valueOf(MathFun.toPrecision(query.getPrecursorIntensity(), 3)));
				add(cells, c.mTableQuality, String.valueOf(MathFun.toPrecision(query.getSpectrumQuality(), 3)));
				add(cells, c.mTableITraq, QueriesTextFileWriter.iTraqString(query.getITraq(), ""));
				addRow(cells, false);
			}
		} catch (IOException ioe) {
			throw new MScanException("Error while writing queries to file:\n" + mFilename);
		}
		// Counts the query once, whatever the number of rows: a query with 3 written assignments
		// still returns 1.
		return 1;
	}

	/** Writes the proteins as rows of id, mass and name after a "Proteins" title row. */
	@Override
	public void writeProteins(Vector<MsMsProteinHit> proteinsList) throws MScanException {
		if (proteinsList == null)
			return;
		try {
			// The "Proteins" title is written as a data row, not a header, and N/A proteins are
			// left out.
			addRow(new Vector<>(java.util.List.of("Proteins", "Mass", "Name")), false);
			for (MsMsProteinHit protein : proteinsList)
				if (!protein.isNA())
					addRow(new Vector<>(java.util.List.of(protein.getId(), String.valueOf(protein.getMass()),
							protein.getName() != null ? protein.getName() : "")), false);
		} catch (IOException ioe) {
			throw new MScanException("Error while writing proteins to file:\n" + mFilename);
		}
	}
}
