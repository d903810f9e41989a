package ixvevo.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Writes a table to PDF pages (A4 landscape). Column widths follow the longest text of each
 * column; a table wider than the page gets a smaller font, down to MIN_FONT_SIZE, and then
 * texts are cut to their column. The header is repeated on each page.
 */
public class MScanSpreadsheetPDFFileWriter extends MScanSpreadsheetFileWriter {

	private static final float MARGIN = 30f;
	private static final float FONT_SIZE = 8f;
	private static final float MIN_FONT_SIZE = 4f;
	private static final float CELL_PADDING = 3f;

	private PDDocument mDocument = null;
	private PDType1Font mFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	private PDType1Font mBoldFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);

	/**
	 * Whether a character can be shown; both fonts use the same encoding
	 */
	private Map<Character, Boolean> mEncodable = new HashMap<Character, Boolean>();

	public MScanSpreadsheetPDFFileWriter(String fileName, boolean numericCells) {

		super(fileName, numericCells);
	}

	public void initializeDocument() throws IOException {

		mDocument = new PDDocument();
	}

	public void appendTable() throws IOException {

		PDRectangle pageSize = new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth());
		float available = pageSize.getWidth() - 2 * MARGIN;
		int columns = getColumnCount();
		float[] widths = new float[columns];
		float total = 0, fontSize = FONT_SIZE, rowHeight = 0, y = 0;
		PDPageContentStream stream = null;

		// widths at size 1, then the font size that makes the table fit
		for (int i = 0; i < columns; i++) {
			if (mHeader != null && i < mHeader.size()) widths[i] = textWidth(mBoldFont, mHeader.get(i), 1);
			for (Vector<String> row : mRows) if (i < row.size()) widths[i] = Math.max(widths[i], textWidth(mFont, row.get(i), 1));
			total += widths[i];
		}
		if (total + columns * 2 * CELL_PADDING > 0) {
			fontSize = Math.max(MIN_FONT_SIZE, Math.min(FONT_SIZE, (available - columns * 2 * CELL_PADDING) / Math.max(total, 1)));
		}
		total = 0;
		for (int i = 0; i < columns; i++) {
			widths[i] = widths[i] * fontSize + 2 * CELL_PADDING;
			total += widths[i];
		}
		// still too wide: shrink all columns alike, the texts are cut
		if (total > available) for (int i = 0; i < columns; i++) widths[i] *= available / total;
		rowHeight = fontSize * 1.5f;

		try {
			y = 0;
			for (int r = 0; r < mRows.size() || stream == null; r++) {
				if (stream == null || y - rowHeight < MARGIN) {
					if (stream != null) stream.close();
					PDPage page = new PDPage(pageSize);
					mDocument.addPage(page);
					stream = new PDPageContentStream(mDocument, page);
					y = pageSize.getHeight() - MARGIN;
					if (mHeader != null) {
						writeRow(stream, mHeader, mBoldFont, fontSize, widths, y - fontSize);
						y -= rowHeight;
						stream.moveTo(MARGIN, y + fontSize * 0.25f);
						stream.lineTo(MARGIN + Math.min(total, available), y + fontSize * 0.25f);
						stream.stroke();
					}
				}
				if (r < mRows.size()) {
					writeRow(stream, mRows.get(r), mFont, fontSize, widths, y - fontSize);
					y -= rowHeight;
				}
			}
		} finally {
			if (stream != null) stream.close();
		}
		mRows.clear();
	}

	private void writeRow(PDPageContentStream stream, Vector<String> values, PDType1Font font, float fontSize, float[] widths, float y) throws IOException {

		float x = MARGIN;
		String text = null;

		for (int i = 0; i < values.size(); i++) {
			text = encodable(font, values.get(i));
			// cut the text to its column
			while (!text.isEmpty() && textWidth(font, text, fontSize) > widths[i] - 2 * CELL_PADDING) text = text.substring(0, text.length() - 1);
			if (!text.isEmpty()) {
				stream.beginText();
				stream.setFont(font, fontSize);
				stream.newLineAtOffset(x + CELL_PADDING, y);
				stream.showText(text);
				stream.endText();
			}
			x += widths[i];
		}
	}

	private float textWidth(PDType1Font font, String text, float fontSize) throws IOException {

		return font.getStringWidth(encodable(font, text)) / 1000f * fontSize;
	}

	/**
	 * The text with characters the fonts cannot show replaced by '?', and line breaks by blanks
	 */
	private String encodable(PDType1Font font, String text) {

		StringBuilder result = new StringBuilder();

		if (text == null) return "";
		for (int i = 0; i < text.length(); i++) {
			char c = Character.isWhitespace(text.charAt(i)) ? ' ' : text.charAt(i);
			result.append(mEncodable.computeIfAbsent(c, key -> canEncode(font, key)) ? c : '?');
		}
		return result.toString();
	}

	private static boolean canEncode(PDType1Font font, char c) {

		try {
			font.encode(String.valueOf(c));
			return true;
		} catch (IllegalArgumentException | IOException e) {
			return false;
		}
	}

	public void saveDocument() throws IOException {

		try {
			mDocument.save(mFileName);
		} finally {
			mDocument.close();
		}
	}
}
