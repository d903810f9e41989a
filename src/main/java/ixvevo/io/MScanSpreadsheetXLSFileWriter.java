/*
 * Writes the collected header and rows into an Excel 97 workbook: initializeDocument creates the
 * workbook and a bold style for the header, each appendTable adds one or more sheets and empties
 * the row list, and saveDocument writes and closes the workbook. Header cells are always bold
 * text; data cells become numeric when getNumber gives a value.
 */
package ixvevo.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Writes a table to an MS Excel 97 (.xls) workbook. Rows beyond the sheet's limit continue on
 * further sheets, each starting with the header.
 */
public class MScanSpreadsheetXLSFileWriter extends MScanSpreadsheetFileWriter {

	private HSSFWorkbook mWorkbook = null;
	private CellStyle mHeaderStyle = null;

	public MScanSpreadsheetXLSFileWriter(String fileName, boolean numericCells) {

		super(fileName, numericCells);
	}

	public void initializeDocument() throws IOException {

		Font font = null;

		mWorkbook = new HSSFWorkbook();
		font = mWorkbook.createFont();
		font.setBold(true);
		mHeaderStyle = mWorkbook.createCellStyle();
		mHeaderStyle.setFont(font);
	}

	public void appendTable() throws IOException {

		int maxRows = SpreadsheetVersion.EXCEL97.getMaxRows();
		int maxColumns = SpreadsheetVersion.EXCEL97.getMaxColumns();
		Sheet sheet = null;
		// Starting at maxRows makes the first row open a new sheet. With the Excel 97 limit of
		// 65536 rows and a header, a sheet holds the header plus 65535 rows before the next row
		// opens another sheet.
		int rowIndex = maxRows;

		// Checked before any sheet is created, so a too-wide table leaves the workbook unchanged.
		if (getColumnCount() > maxColumns) throw new IOException("More than " + maxColumns + " columns: " + mFileName);

		for (Vector<String> row : mRows) {
			if (rowIndex >= maxRows) {
				// The name counts the sheets already present: with one sheet in the workbook the
				// new one is "Sheet 2".
				sheet = mWorkbook.createSheet("Sheet " + (mWorkbook.getNumberOfSheets() + 1));
				rowIndex = 0;
				if (mHeader != null) writeRow(sheet.createRow(rowIndex++), mHeader, mHeaderStyle);
			}
			writeRow(sheet.createRow(rowIndex++), row, null);
		}
		// With no rows the loop creates no sheet, so one is made here holding only the header, or
		// nothing.
		if (sheet == null) {
			sheet = mWorkbook.createSheet("Sheet " + (mWorkbook.getNumberOfSheets() + 1));
			if (mHeader != null) writeRow(sheet.createRow(0), mHeader, mHeaderStyle);
		}
		mRows.clear();
	}

	private void writeRow(Row row, Vector<String> values, CellStyle style) {

		Cell cell = null;
		Double number = null;

		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) == null) continue;
			cell = row.createCell(i);
			// A null style marks a data row; header cells are never turned into numbers.
			if (style == null && (number = getNumber(values.get(i))) != null) {
				cell.setCellValue(number);
			} else {
				// a cell holds at most 32767 characters
				cell.setCellValue(values.get(i).length() > 32767 ? values.get(i).substring(0, 32767) : values.get(i));
			}
			if (style != null) cell.setCellStyle(style);
		}
	}

	public void saveDocument() throws IOException {

		// The stream is closed by try-with-resources before the finally block closes the workbook.
		try (OutputStream out = new FileOutputStream(mFileName)) {
			mWorkbook.write(out);
		} finally {
			mWorkbook.close();
		}
	}
}
