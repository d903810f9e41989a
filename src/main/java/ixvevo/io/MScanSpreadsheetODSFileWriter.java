/*
 * Writes the collected header and rows into an OpenDocument spreadsheet: initializeDocument
 * creates the document and removes its default sheets, each appendTable adds a new sheet sized to
 * the added rows and widest row, and saveDocument writes the file. Header cells are always text;
 * row cells that getNumber accepts become numeric cells.
 */
package ixvevo.io;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.odftoolkit.odfdom.doc.table.OdfTableCell;

/**
 * Writes a table to an OpenDocument spreadsheet (.ods)
 */
public class MScanSpreadsheetODSFileWriter extends MScanSpreadsheetFileWriter {

	private OdfSpreadsheetDocument mDocument = null;

	public MScanSpreadsheetODSFileWriter(String fileName, boolean numericCells) {

		super(fileName, numericCells);
	}

	public void initializeDocument() throws IOException {

		try {
			mDocument = OdfSpreadsheetDocument.newSpreadsheetDocument();
			// the new document holds an empty default sheet, replaced by appendTable
			for (OdfTable table : mDocument.getTableList()) table.remove();
		} catch (Exception e) {
			throw new IOException("Cannot create spreadsheet document: " + e.getMessage(), e);
		}
	}

	public void appendTable() throws IOException {

		int rowCount = mRows.size() + (mHeader == null ? 0 : 1);
		int rowIndex = 0;
		// The Math.max(..., 1) keeps the table at least one row by one column when no header or
		// rows were added.
		OdfTable table = OdfTable.newTable(mDocument, Math.max(rowCount, 1), Math.max(getColumnCount(), 1));

		table.setTableName("Sheet" + mDocument.getTableList().size());
		if (mHeader != null) writeRow(table, rowIndex++, mHeader, false);
		for (Vector<String> row : mRows) writeRow(table, rowIndex++, row, true);
		// Clearing the rows lets the next appendTable build a sheet from only the rows added after
		// this call; the header is kept for it.
		mRows.clear();
	}

	private void writeRow(OdfTable table, int rowIndex, Vector<String> values, boolean numbers) {

		OdfTableCell cell = null;
		Double number = null;

		for (int i = 0; i < values.size(); i++) {
			// A null value leaves its cell empty.
			if (values.get(i) == null) continue;
			cell = table.getCellByPosition(i, rowIndex);
			if (numbers && (number = getNumber(values.get(i))) != null) cell.setDoubleValue(number);
			else cell.setStringValue(values.get(i));
		}
	}

	public void saveDocument() throws IOException {

		try {
			mDocument.save(new File(mFileName));
		} catch (Exception e) {
			throw new IOException("Cannot write " + mFileName + ": " + e.getMessage(), e);
		} finally {
			// The document is closed even when saving fails, so it cannot be saved again
			// afterwards.
			mDocument.close();
		}
	}
}
