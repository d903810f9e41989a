/*
 * Writes small tables with the PDF and XLS spreadsheet writers into a temporary directory, then
 * reads the files back with PDFBox and POI. The tests check page headers, that no row is lost,
 * character substitution and cell types. Each writer is driven in the same order:
 * initializeDocument, then addHeader and addRow, then appendTable, then saveDocument. A last test
 * checks the static mapping between format numbers and file extensions.
 */
package ixvevo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MScanSpreadsheetFileWriterTest
{
	@TempDir
	File mDir;

	/**
	 * Wraps the cells in a Vector, the type that addHeader and addRow take.
	 */
	private static Vector<String> row(String... cells)
	{
		return new Vector<String>(java.util.Arrays.asList(cells));
	}

	/** A long table goes on several PDF pages, each starting with the header, and loses no row; characters the font lacks become '?'. */
	@Test
	void pdfPagesRepeatTheHeader() throws Exception
	{
		File file = new File(mDir, "list.pdf");
		MScanSpreadsheetFileWriter writer = new MScanSpreadsheetPDFFileWriter(file.getPath(), true);
		writer.initializeDocument();
		writer.addHeader(row("NAME", "VALUE"));
		// 120 rows are more than one page holds, as the page-count assertion below requires.
		for (int i = 0; i < 120; i++) writer.addRow(row("row " + i, String.valueOf(i)));
		// The Greek capital delta is expected to come out as "?mass" in the extracted text.
		writer.addRow(row("\u0394mass", "1"));
		writer.appendTable();
		writer.saveDocument();

		try (PDDocument document = Loader.loadPDF(file))
		{
			assertTrue(document.getNumberOfPages() > 1);
			PDFTextStripper stripper = new PDFTextStripper();
			StringBuilder all = new StringBuilder();
			for (int page = 1; page <= document.getNumberOfPages(); page++)
			{
				// Setting the same start and end page makes getText return a single page, so each
				// page can be checked for its own header.
				stripper.setStartPage(page);
				stripper.setEndPage(page);
				String text = stripper.getText(document);
				assertTrue(text.trim().startsWith("NAME"), text);
				all.append(text);
			}
			assertTrue(all.indexOf("?mass") != -1);
			// The row number must be followed by a space or newline, so "row 1" is not found by
			// matching inside "row 10" or "row 100".
			for (int i = 0; i < 120; i++) assertTrue(all.indexOf("row " + i + " ") != -1 || all.indexOf("row " + i + "\n") != -1, "row " + i);
		}
	}

	/** Only plain decimal numbers become numeric cells, and only when asked for. */
	@Test
	void xlsNumericCells() throws Exception
	{
		// Only the first two count as plain decimals: "12abc" has trailing letters, " 5" a leading
		// space, and "NaN" and "0x1F" are not decimal notation.
		String[] texts = {"1.5", "-2e3", "12abc", " 5", "NaN", "0x1F"};
		for (boolean numeric : new boolean[] {true, false})
		{
			// The file name comes from the flag ("true.xls", "false.xls"), so the two runs write
			// separate files.
			File file = new File(mDir, numeric + ".xls");
			MScanSpreadsheetFileWriter writer = new MScanSpreadsheetXLSFileWriter(file.getPath(), numeric);
			writer.initializeDocument();
			writer.addRow(row(texts));
			writer.appendTable();
			writer.saveDocument();

			try (HSSFWorkbook workbook = new HSSFWorkbook(Files.newInputStream(file.toPath())))
			{
				Row cells = workbook.getSheetAt(0).getRow(0);
				for (int i = 0; i < texts.length; i++)
					assertEquals(numeric && i < 2 ? CellType.NUMERIC : CellType.STRING, cells.getCell(i).getCellType(), texts[i]);
				// The exponent form "-2e3" is stored as the number -2000.0.
				if (numeric) assertEquals(-2000.0, cells.getCell(1).getNumericCellValue());
			}
		}
	}

	/** Formats 3, 4 and 5 are XLS, ODS and PDF, as the peptides writer expects. */
	@Test
	void formatsAndExtensions()
	{
		// Case and the leading dot are ignored: ".XLS" and "ods" both map to formats.
		assertEquals(MScanSpreadsheetFileWriter.FORMAT_XLS, MScanSpreadsheetFileWriter.getFileFormat(".XLS"));
		assertEquals(4, MScanSpreadsheetFileWriter.getFileFormat("ods"));
		assertEquals("pdf", MScanSpreadsheetFileWriter.getExtension(5));
		assertEquals(-1, MScanSpreadsheetFileWriter.getFileFormat(".doc"));
		// A format past PDF gives null, just as an unknown extension gives -1.
		assertNull(MScanSpreadsheetFileWriter.getExtension(6));
	}
}
