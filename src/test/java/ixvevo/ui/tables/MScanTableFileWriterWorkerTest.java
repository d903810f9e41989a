/*
 * Writes a small JTable to files in each supported format and reads them back with their own
 * libraries: POI for XLS, ODF Toolkit for ODS and PDFBox for PDF, plus plain lines for CSV and
 * TXT. Each write uses a fresh table whose first model column is hidden, so only the visible
 * columns should reach the files. The lower-case flag decides whether an underlined HTML residue
 * is written in lower case or has its markup stripped only.
 */
package ixvevo.ui.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

import ixvevo.io.MScanSpreadsheetFileWriter;

class MScanTableFileWriterWorkerTest
{
	@TempDir
	File mDir;

	/** Counter, sequence (modified M underlined) and score; the counter column is hidden. */
	private static JTable table()
	{
		// The scores are strings, so the checks that they come back as numbers test the writer's
		// conversion.
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
			{1, "<html>PEP<u>M</u>K</html>", "12.5"},
			{2, "A,B \"x\"", "7"}}, new String[] {"#", "Sequence", "Score"});
		JTable table = new MScanTable(model);
		// removeColumn hides "#" in the view only; the model keeps it, and the files must leave it
		// out.
		table.removeColumn(table.getColumnModel().getColumn(0));
		return table;
	}

	private File write(int format, boolean lowerCaseMods) throws Exception
	{
		// The extension is taken from the format, so each format writes its own file in the
		// temporary directory.
		File file = new File(mDir, "table." + MScanSpreadsheetFileWriter.getExtension(format));
		new MScanTableFileWriterWorker(null, table(), file.getPath(), format, true, lowerCaseMods, true).write();
		return file;
	}

	/** XLS, ODS and PDF files open in their readers and hold the shown columns, numbers as numbers. */
	@Test
	void documentsOpenInTheirReaders() throws Exception
	{
		try (HSSFWorkbook workbook = new HSSFWorkbook(Files.newInputStream(write(MScanSpreadsheetFileWriter.FORMAT_XLS, true).toPath())))
		{
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals("Sequence", sheet.getRow(0).getCell(0).getStringCellValue());
			// The underlined M becomes lower-case m and the HTML tags are removed.
			assertEquals("PEPmK", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(CellType.NUMERIC, sheet.getRow(1).getCell(1).getCellType());
			assertEquals(12.5, sheet.getRow(1).getCell(1).getNumericCellValue());
			// Three rows are the header and the two data rows.
			assertEquals(3, sheet.getPhysicalNumberOfRows());
		}

		try (OdfSpreadsheetDocument document = OdfSpreadsheetDocument.loadDocument(write(MScanSpreadsheetFileWriter.FORMAT_ODS, true)))
		{
			OdfTable sheet = document.getTableList().get(0);
			assertEquals("Score", sheet.getCellByPosition(1, 0).getStringValue());
			// In a spreadsheet cell the comma and quotes are kept as they are, with no CSV
			// quoting.
			assertEquals("A,B \"x\"", sheet.getCellByPosition(0, 2).getStringValue());
			assertEquals(7.0, sheet.getCellByPosition(1, 2).getDoubleValue());
		}

		try (PDDocument document = Loader.loadPDF(write(MScanSpreadsheetFileWriter.FORMAT_PDF, true)))
		{
			// PDF text is extracted as a whole, so the check is only that the header, sequence and
			// score appear somewhere.
			String text = new PDFTextStripper().getText(document);
			assertTrue(text.contains("Sequence") && text.contains("PEPmK") && text.contains("12.5"), text);
		}
	}

	/** CSV quotes fields with commas or quotes; without lower case the HTML is only removed. */
	@Test
	void textFormatsQuoteAndStripHtml() throws Exception
	{
		List<String> csv = Files.readAllLines(write(MScanSpreadsheetFileWriter.FORMAT_CSV, false).toPath());
		// The field with a comma and quotes is enclosed in quotes with each inner quote doubled;
		// with lower case off the M stays upper case.
		assertEquals(List.of("Sequence,Score", "PEPMK,12.5", "\"A,B \"\"x\"\"\",7"), csv);

		List<String> txt = Files.readAllLines(write(MScanSpreadsheetFileWriter.FORMAT_TXT, true).toPath());
		// TXT separates columns with tabs, and its second line is the first data row after the
		// header.
		assertEquals("PEPmK\t12.5", txt.get(1));
	}
}
