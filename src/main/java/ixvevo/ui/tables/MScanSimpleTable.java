package ixvevo.ui.tables;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * A table of a few fixed columns filled with rows of values; it always shows at least its number
 * of visible rows and can be copied and saved like the other tables.
 */
public class MScanSimpleTable extends MScanTablePanel
{

  private String[] mColumnNames = null;
  private int mVisibleRows = 0;

  /**
   * Class constructor
   * @param columnNames String[]
   * @param columnWidths int[] Preferred widths of the columns
   * @param visibleRows int Rows shown (blank if there is no data)
   */
  public MScanSimpleTable(String[] columnNames, int[] columnWidths, int visibleRows)
  {
    super(null);
    mColumnNames = columnNames;
    mVisibleRows = visibleRows;

    mTableModel = new DefaultTableModel(columnNames, visibleRows);
    mTable = new MScanTable(mTableModel);
    for (int i = 0; i < columnWidths.length && i < columnNames.length; i++)
    {
      mTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
    }
    mTableScrollPanel = new JScrollPane(mTable);
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);

    setTableMouseListeners();
    setKeyBindings();
    setTableSelectionListeners();
  }

  /**
   * Show rows of values (null or empty: a blank table)
   * @param data List of rows, each an array of column values
   */
  public void setData(List<Object[]> data)
  {
    int rows = (data == null) ? 0 : data.size();

    mTableModel.setRowCount(0);
    mTableModel.setRowCount(Math.max(rows, mVisibleRows));
    for (int i = 0; i < rows; i++)
    {
      for (int j = 0; j < mColumnNames.length && j < data.get(i).length; j++)
      {
        mTableModel.setValueAt(data.get(i)[j], i, j);
      }
    }
  }

  protected int getInfoColumnsCount()
  {
    return mColumnNames.length;
  }

  protected String[] getInfoColumnNames()
  {
    return mColumnNames;
  }

  protected boolean sortRows(int column)
  {
    return false;
  }

  protected boolean updateTable()
  {
    return false;
  }

  protected void setColumnColors()
  {
  }

  protected void preparePopup()
  {
  }

}
