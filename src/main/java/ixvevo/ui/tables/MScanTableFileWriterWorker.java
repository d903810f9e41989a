package ixvevo.ui.tables;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.io.MScanSpreadsheetODSFileWriter;
import ixvevo.io.MScanSpreadsheetPDFFileWriter;
import ixvevo.io.MScanSpreadsheetXLSFileWriter;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker writing the visible columns of a table, in their shown order, to a file in one of the
 * MScanSpreadsheetFileWriter formats (text, CSV, HTML, XLS, ODS, PDF). Cell texts lose their
 * HTML; modified residues (underlined in the sequences) may be written in lower case.
 */
public class MScanTableFileWriterWorker extends MScanWorker
{

  private static final Pattern UNDERLINED = Pattern.compile("(?i)<u>(.*?)</u>");

  private JTable mTable = null;
  private String mFileName = null;
  private int mFileFormat = 0;
  private boolean mWriteHeader = true;
  private boolean mLowerCaseMods = true;
  private boolean mCloseGlassPanel = true;
  private MScanException mError = null;

  /**
   * Class constructor
   * @param parent MScanAppFrame
   * @param table JTable
   * @param fileName String
   * @param fileFormat int MScanSpreadsheetFileWriter format
   * @param writeHeader boolean Write column names?
   * @param lowerCaseMods boolean Write modified residues in lower case?
   * @param closeGlassPanel boolean Release the GUI when done?
   */
  public MScanTableFileWriterWorker(MScanAppFrame parent, JTable table, String fileName, int fileFormat,
                                    boolean writeHeader, boolean lowerCaseMods, boolean closeGlassPanel)
  {
    super(parent);
    mTable = table;
    mFileName = fileName;
    mFileFormat = fileFormat;
    mWriteHeader = writeHeader;
    mLowerCaseMods = lowerCaseMods;
    mCloseGlassPanel = closeGlassPanel;
  }

  public Object construct()
  {
    try
    {
      write();
    }
    catch (MScanException mse)
    {
      mError = mse;
      notifyError(mse);
    }
    return null;
  }

  /**
   * Release the GUI and show an error, if any
   */
  public void finished()
  {
    if (mCloseGlassPanel || mError != null)
    {
      unlockGui();
    }
    if (mError != null && mParent != null)
    {
      MScanGuiTools.showInternalMessageDialog(mParent, mError.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
    }
    notifyFinished();
  }

  /**
   * Write the table to the file
   * @throws MScanException if the file cannot be written
   */
  public void write() throws MScanException
  {
    Vector<Vector<String>> rows = new Vector<Vector<String>>();
    Vector<String> header = new Vector<String>();
    Vector<String> row = null;
    int rowCount = mTable.getRowCount();
    int columnCount = mTable.getColumnCount();

    for (int j = 0; j < columnCount; j++)
    {
      header.add(getText(mTable.getColumnModel().getColumn(j).getHeaderValue()));
    }
    for (int i = 0; i < rowCount; i++)
    {
      row = new Vector<String>();
      for (int j = 0; j < columnCount; j++)
      {
        row.add(getText(mTable.getValueAt(i, j)));
      }
      rows.add(row);
      if (rowCount > 0)
      {
        incrementProgress(50.0 / rowCount);
      }
    }

    try
    {
      if (mFileFormat >= MScanSpreadsheetFileWriter.FORMAT_XLS && mFileFormat <= MScanSpreadsheetFileWriter.FORMAT_PDF)
      {
        writeDocument(header, rows);
      }
      else
      {
        writeText(header, rows);
      }
    }
    catch (IOException ioe)
    {
      throw new MScanException("Error while writing file " + mFileName, ioe);
    }
    updateProgress(100);
  }

  /**
   * Cell text without HTML, underlined residues in lower case if wanted; "" for null
   * @param value Object
   * @return String
   */
  String getText(Object value)
  {
    String text = (value == null) ? "" : value.toString();
    StringBuffer buffer = null;
    Matcher matcher = null;

    if (text == null)
    {
      return "";
    }
    if (mLowerCaseMods)
    {
      buffer = new StringBuffer();
      matcher = UNDERLINED.matcher(text);
      while (matcher.find())
      {
        matcher.appendReplacement(buffer, Matcher.quoteReplacement(matcher.group(1).toLowerCase()));
      }
      matcher.appendTail(buffer);
      text = buffer.toString();
    }

    return text.indexOf('<') != -1 || text.indexOf('&') != -1 ? MScanTextTools.removeHTML(text) : text;
  }

  private void writeDocument(Vector<String> header, Vector<Vector<String>> rows) throws IOException
  {
    MScanSpreadsheetFileWriter writer = null;

    if (mFileFormat == MScanSpreadsheetFileWriter.FORMAT_XLS)
    {
      writer = new MScanSpreadsheetXLSFileWriter(mFileName, true);
    }
    else if (mFileFormat == MScanSpreadsheetFileWriter.FORMAT_ODS)
    {
      writer = new MScanSpreadsheetODSFileWriter(mFileName, true);
    }
    else
    {
      writer = new MScanSpreadsheetPDFFileWriter(mFileName, true);
    }

    writer.initializeDocument();
    if (mWriteHeader)
    {
      writer.addHeader(header);
    }
    for (Vector<String> row : rows)
    {
      writer.addRow(row);
    }
    writer.appendTable();
    writer.saveDocument();
  }

  private void writeText(Vector<String> header, Vector<Vector<String>> rows) throws IOException
  {
    boolean html = (mFileFormat == MScanSpreadsheetFileWriter.FORMAT_HTML);

    try (BufferedWriter out = new BufferedWriter(new FileWriter(mFileName)))
    {
      if (html)
      {
        out.write("<html><body><table border=\"1\">");
        out.newLine();
      }
      if (mWriteHeader)
      {
        writeLine(out, header, html ? "th" : null);
      }
      for (Vector<String> row : rows)
      {
        writeLine(out, row, html ? "td" : null);
      }
      if (html)
      {
        out.write("</table></body></html>");
        out.newLine();
      }
    }
  }

  /**
   * Write a line: cells separated by tabs or commas, or as HTML row with cells of the given tag
   */
  private void writeLine(BufferedWriter out, Vector<String> cells, String htmlTag) throws IOException
  {
    StringBuilder line = new StringBuilder(htmlTag != null ? "<tr>" : "");
    String cell = null;

    for (int j = 0; j < cells.size(); j++)
    {
      cell = cells.get(j);
      if (htmlTag != null)
      {
        line.append('<').append(htmlTag).append('>');
        line.append(cell.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        line.append("</").append(htmlTag).append('>');
      }
      else if (mFileFormat == MScanSpreadsheetFileWriter.FORMAT_CSV)
      {
        // fields with commas, quotes or line breaks are quoted, quotes doubled
        if (j > 0)
        {
          line.append(',');
        }
        line.append(cell.matches("(?s).*[,\"\\r\\n].*") ? "\"" + cell.replace("\"", "\"\"") + "\"" : cell);
      }
      else
      {
        if (j > 0)
        {
          line.append('\t');
        }
        line.append(cell.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '));
      }
    }
    if (htmlTag != null)
    {
      line.append("</tr>");
    }
    out.write(line.toString());
    out.newLine();
  }

}
