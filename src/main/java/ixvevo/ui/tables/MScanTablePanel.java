package ixvevo.ui.tables;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Base class for all panels that contain a table, extends JPanel
 */
public abstract class MScanTablePanel extends JPanel implements
  ActionListener,
  MouseListener,
  MouseMotionListener,
  PropertyChangeListener,
  ListSelectionListener
{

  /**
   * Reference to frame
   */
  public MScanTableFrame mTableFrame = null;

  /**
   * Table
   */
  public JTable mTable = null;

  /**
   * Table model
   */
  public DefaultTableModel mTableModel = null;

  /**
   * Scroll panel that contains the table
   */
  public JScrollPane mTableScrollPanel = null;

  /**
   * Sort mode
   */
  public int mSortMode = 0;

  /**
   * View mode
   */
  public int mViewMode = 0;

  /**
   * Popup menu (visible after right-click)
   */
  public JPopupMenu mPopupMenu = null;

  /**
   * Table-specific column colors
   */
  protected Color[] mColumnColors = null;

  /**
   * Array of table-specific column objects
   */
  protected TableColumn[] mModelColumns = null;

  /**
   * Paste allowed flag
   */
  protected boolean mPasteAllowed = false;

  /**
   * Listeners
   */
  protected List<MScanPanelListener> mListeners = null;


  /**
   * Default class constructor
   * @param tableFrame MScanTableFrame
   */
  public MScanTablePanel(MScanTableFrame tableFrame)
  {
    // mTable stays null until prepareTable; some methods check for that, most assume it is set.
    mTableFrame = tableFrame;
    mListeners = new ArrayList<MScanPanelListener>();
  }

  /**
   * Prepare popup menu
   */
  protected abstract void preparePopup();

  /**
   * Sort rows according to criterion
   * @param column Index of column
   * @return boolean
   */
  protected abstract boolean sortRows(int column);

  /**
   * Update table
   * @return boolean
   */
  protected abstract boolean updateTable();

  /**
   * Set column colors
   */
  protected abstract void setColumnColors();

  /**
   * Get number of info columns
   * @return getInfoColumnsCount number of info columns
   */
  protected abstract int getInfoColumnsCount();

  /**
   * Get info column names
   * @return getInfoColumnNames info column names
   */
  protected abstract String[] getInfoColumnNames();

  /**
   * Event handler
   * @param evt EventObject
   */
  public void actionPerformed(ActionEvent evt)
  {
  }

  /**
   * Event handler
   * @param evt MouseEvent
   */
  public void mousePressed(MouseEvent evt)
  {
    Point point = null;
    int selectedRow = -1;
    int selectedColumn = -1;

    // get point, selected row and column
    point = new Point(evt.getX(), evt.getY());
    // The index is converted to the model so that the check below hits model column 0, the counter
    // column, even after columns were moved or hidden. Outside any column both calls give -1.
    selectedColumn = mTable.convertColumnIndexToModel(mTable.columnAtPoint(point));
    selectedRow = mTable.rowAtPoint(point);

    // select all columns if first column has been selected
    if (selectedRow != -1 && selectedColumn == 0)
    {
      // Clicking the counter column selects every visible column, so the whole row is selected.
      mTable.setColumnSelectionInterval(0, mTable.getColumnModel().getColumnCount() - 1);
    }

    // show popup
    maybeShowPopup(evt);
  }

  /**
   * Event handler
   * @param evt MouseEvent
   */
  public void mouseClicked(MouseEvent evt)
  {
    maybeShowPopup(evt);
  }

  /**
   * Event handler
   * @param evt MouseEvent
   */
  public void mouseEntered(MouseEvent evt)
  {
  }

  /**
   * Event handler
   * @param evt MouseEvent
   */
  public void mouseExited(MouseEvent evt)
  {
  }

  /**
   * Event handler
   * @param evt MouseEvent
   */
  public void mouseReleased(MouseEvent evt)
  {
    // The header is redrawn after a press or drag may have changed the column selection.
    mTable.getTableHeader().invalidate();
    mTable.getTableHeader().repaint();

    maybeShowPopup(evt);
  }

  /**
   * Event handler
   * @param evt MouseEvent
   */
  public void mouseDragged(MouseEvent evt)
  {
    Point point = null;
    int selectedRow = -1;
    int selectedColumn = -1;

    // get point, selected row and column
    point = new Point(evt.getX(), evt.getY());
    selectedColumn = mTable.convertColumnIndexToModel(mTable.columnAtPoint(point));
    selectedRow = mTable.rowAtPoint(point);

    // select all columns if first column has been selected
    if (selectedRow != -1 && selectedColumn == 0)
    {
      mTable.setColumnSelectionInterval(0, mTable.getColumnModel().getColumnCount() - 1);
    }

    mTable.getTableHeader().invalidate();
    mTable.getTableHeader().repaint();
  }

  /**
   * Event handler
   * @param e MouseEvent
   */
  public void mouseMoved(MouseEvent e)
  {
  }

  /**
   * Event handler
   * @param e PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    // Columns fire several property changes; only width changes affect the frame size.
    if (e.getPropertyName().equals("preferredWidth"))
    {
      mTableFrame.setSize();
    }
  }

  /**
   * List selection event handler
   * @param e ListSelectionEvent
   */
  public void valueChanged(ListSelectionEvent e)
  {
    //Ignore extra messages.
    if (e.getValueIsAdjusting()) 
    {
      return;
    }

    // Listeners get one "row_selected" per finished selection change, not one per step of a drag.
    notifyAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "row_selected"));
  }

  /**
   * Prepare table
   * @param rowCount int
   */
  public void prepareTable(int rowCount)
  {
    // create model
    mTableModel = new DefaultTableModel(getColumnNames(), rowCount);
    // This replaces any previous table and model. Listeners are added only to the new table.
    mTable = new MScanTable(mTableModel);

    // get array of table-specific TableColumns and set their identifiers
    mModelColumns = new TableColumn[mTable.getColumnCount()];
    // mModelColumns keeps every column, including those later removed from the view by showColumn.
    for (int i = 0; i < mTable.getColumnCount(); i++)
    {
      mModelColumns[i] = ((DefaultTableColumnModel)mTable.getColumnModel()).getColumn(i);
      // The identifier is the model index as an Integer. getTableColumn and showColumn find
      // columns by it, so it must stay unchanged.
      mModelColumns[i].setIdentifier(i);
    }

    // if on a mac then set the table grid color
    if (MScanSystemTools.isMacOS())
    {
      mTable.setGridColor(Color.black);
    }

    // disable automatic resizing
    mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // set listeners
    setTableMouseListeners();
    setTablePropertyListeners();
    setTableSelectionListeners();
  }

  /**
   * Set paste allowed flag
   * @param paste boolean Should pasting to this table be allowed?
   */
  public void setPasteAllowed(boolean paste)
  {
    mPasteAllowed = paste;
  }

  /**
   * Set table header
   * @param setTooltips boolean Should header cell tooltips be set?
   * @param minColumnIndex int First column to add tooltips to
   * @param prefixStr String Prefix that is added to all tooltips when displayed
   */
  public void setHeader(boolean setTooltips, int minColumnIndex, String prefixStr)
  {
    MScanTableHeader header = null;
    DefaultTableColumnModel columnModel = null;

    header = new MScanTableHeader(this, setTooltips, minColumnIndex, prefixStr);
    mTable.setTableHeader(header);
    mTable.getTableHeader().addMouseListener(header);

    columnModel = (DefaultTableColumnModel)mTable.getColumnModel();
    for (int i = 0; i < mTable.getColumnCount(); i++)
    {
      // Only columns in the column model now get this renderer; columns hidden at this point keep
      // their old one.
      columnModel.getColumn(i).setHeaderRenderer(
        new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer(), false));
    }
  }

  /**
   * Set tooltips on table header cells
   * @param tooltips String[]
   */
  public void setHeaderTooltips(String[] tooltips)
  {
    ((MScanTableHeader)mTable.getTableHeader()).setToolTipStrings(tooltips);
  }

  /**
   * Set table listeners
   */
  public void setTableMouseListeners()
  {
    // Row and column selection together give cell-block selection, which copy and clear read as
    // rows by columns.
    mTable.setColumnSelectionAllowed(true);
    mTable.setRowSelectionAllowed(true);
    mTable.addMouseListener(this);                           
    mTable.addMouseMotionListener(this);
  }

  /**
   * Set listeners on table column property changes
   */
  public void setTablePropertyListeners()
  {
    DefaultTableColumnModel columnModel = null;

    if (mTable != null)
    {
      columnModel = (DefaultTableColumnModel)mTable.getColumnModel();

      // Only columns in the column model at this moment get the listener. All are present right
      // after prepareTable, and hidden ones keep it because the same TableColumn objects are
      // re-added.
      for (int i = 0; i < mTable.getColumnCount(); i++)
      {
        columnModel.getColumn(i).addPropertyChangeListener(this);
      }
    }
  }

  /**
   * Set listeners on table selection events
   */
  public void setTableSelectionListeners()
  {
    mTable.getSelectionModel().addListSelectionListener(this);
  }

  /**
   * Set table counter
   */
  protected void setTableCounter()
  {
    if (mTable != null)
    {
      for (int i = 0; i < mTableModel.getRowCount(); i++)
      {
        // Model column 0 holds the 1-based row number, so row 0 shows 1. The guard checks mTable
        // but writes mTableModel; prepareTable sets both.
        mTableModel.setValueAt(new Integer(i + 1), i, 0);
      }
    }  
  }

  /**
   * Set key bindings
   */
  protected void setKeyBindings()
  {
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work while the table or a component
    // inside it, such as a cell editor, has focus.
    InputMap iMap = mTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap aMap = mTable.getActionMap();
    // The menu shortcut mask is Ctrl on Windows and Linux and Command on macOS.
    int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    // copy (OS-dependent accelerator + C)
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, keyMask), "Copy");
    aMap.put("Copy", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyToClipboard();
      }
    });

    // select all (OS-dependent accelerator + A)
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, keyMask), "Select all");
    aMap.put("Select all", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        selectAll();
      }
    });

    // Paste and Delete are bound only if the flag is set when this runs; calling setPasteAllowed
    // afterwards does not change the bindings.
    if (mPasteAllowed)
    {
      // paste (OS-dependent accelerator + V)
      iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, keyMask), "Paste");
      aMap.put("Paste", new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          pasteFromClipboard();
        }
      });

      // clear selected (delete)
      iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
      aMap.put("Delete", new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          clearSelected();
        }
      });
    }

    // context menu (Windows context menu key)
    iMap.put(KeyStroke.getKeyStroke(525, 0), "Context menu");
    aMap.put("Context menu", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        Rectangle r = null;
        int rowIndex = 0;
        int columnIndex = 0;
        int x = 0;
        int y = 0;

        if (mTable != null)
        {
          // With no selected row, or row 0 selected, x and y stay 0 and the popup opens at the
          // table's top-left corner.
          if ((rowIndex = mTable.getSelectedRow()) > 0)
          {
            r = mTable.getCellRect(rowIndex, mTable.getSelectedColumn(), true);
            // x is clamped to the panel width so the popup does not start past its right edge.
            x = Math.min(r.x + r.width, getWidth());
            y = r.y + r.height;
          }

          preparePopup();
          if (mPopupMenu != null)
          {
            mPopupMenu.show(mTable, x, y);
          }
        }
      }
    });

    // properties dialog (alt + enter)
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "Properties");
    aMap.put("Properties", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        mTableFrame.showInfo();
      }
    });

  }

  /**
   * Get table
   * @return mTable JTable
   */
  public JTable getTable()
  {
    return mTable;
  }

  /**
   * Get table size
   * @return Dimension table size
   */
  public Dimension getTableSize()
  {
    return new Dimension(getTableWidth(), getTableHeight());
  }

  /**
   * Get table column
   * @param id Column identifier
   * @return column TableColumn
   */
  public TableColumn getTableColumn(Integer id)
  {
    TableColumn column = null;

    try
    {
      // JTable.getColumn throws IllegalArgumentException when no visible column has this
      // identifier, so a hidden column gives null.
      column = mTable.getColumn(id);
    }
    catch (IllegalArgumentException iae)
    {
      column = null;
    }

    return column;
  }

  /**
   * Get table column
   * @param index int
   * @return column TableColumn
   */
  public TableColumn getTableColumn(int index)
  {
    return getTableColumn(new Integer(index));
  }

  /**
   * Get table model column
   * @param index int Column index
   * @return column TableColumn
   */
  public TableColumn getModelColumn(int index)
  {
    TableColumn column = null;

    // An out-of-range index, or a call before prepareTable, gives null.
    if (mModelColumns != null && (index >= 0 && index < mModelColumns.length))
    {
      column = mModelColumns[index];
    }

    return column;
  }

  /**
   * Get table height
   * @return height int
   */
  public int getTableHeight()
  {
    int height = 0;

    if (mTable != null)
    {
      // Example: 20 rows of 16 px with a 24 px header gives 344 plus the insets. The row count
      // times one row height ignores rows given their own height.
      height = mTable.getRowCount() * mTable.getRowHeight() + mTable.getTableHeader().getHeight();
      height += mTable.getTableHeader().getInsets().top + mTable.getTableHeader().getInsets().bottom;
      // Requires mTableScrollPanel to be set whenever mTable is; only mTable is checked.
      height += mTableScrollPanel.getInsets().top + mTableScrollPanel.getInsets().bottom;
    }

    return height;
  }

  /**
   * Get table width
   * @return width int
   */
  public int getTableWidth()
  {
    int width = 0;

    if (mTable != null)
    {
      // Only visible columns count; hidden ones add no width.
      for (int i = 0; i < mTable.getColumnCount(); i++)
      {
        width += mTable.getColumnModel().getColumn(i).getPreferredWidth();
      }

      width += mTableScrollPanel.getInsets().left + mTableScrollPanel.getInsets().right;
    }

    return width;
  }

  /**
   * Get column names
   * @return columnNames String[]
   */
  protected String[] getColumnNames()
  {
    String[] columnNames = null;

    columnNames = new String[getInfoColumnsCount()];
    for (int i = 0; i < columnNames.length; i++)
    {
      // getInfoColumnNames must return at least getInfoColumnsCount names; extra ones are ignored.
      columnNames[i] = getInfoColumnNames()[i];
    }

    return columnNames;
  }

  /**
   * Get selected table index
   * @return int
   */
  public int getSelectedIndex()
  {
    return mTable.getSelectedRow();
  }

  /**
   * Get selected table indices (if multiple selects are enabled)
   * @return int[]
   */
  public int[] getSelectionIndices()
  {
    return mTable.getSelectedRows();
  }

  /**
   * Get column colors
   * @return mColumnColors Color[]
   */
  protected Color[] getColumnColors()
  {
    return mColumnColors;
  }

  /**
   * Resize table
   */
  public synchronized void resizeTable()
  {
    int delta = -1;
    int rest = -1;

    // no resize when table not yet initialized
    // no resize possible when table is too small
    if (mTable != null)
    {
      // delta is the viewport width minus the sum of the columns' preferred widths; getTableWidth
      // adds the scroll pane's left and right insets, so they are subtracted back here.
      delta = mTableScrollPanel.getViewport().getWidth() -
        (getTableWidth() - mTableScrollPanel.getInsets().left - mTableScrollPanel.getInsets().right);

      // Widening only happens when every column can get at least 1 pixel, i.e. delta / columnCount
      // >= 1.
      if (delta > mTable.getColumnCount())
      {
        // rest holds the part of delta not yet distributed to columns
        rest = delta;

        // increase each column width by dividing delta/numberofcolumns
        // subtract whatever has been added to the columns from rest
        // always skip first column
        for (int i = 1; i < mTable.getColumnCount() - 1; i++)
        {
          // Columns 1 to count-2 each get delta / columnCount. Example: delta 123 with 6 columns
          // gives 20 each to columns 1 to 4, and the last column gets the rest, 123 - 80 = 43.
          // That is its own share, column 0's share and the remainder. With a single column the
          // loop is empty and that column gets all of delta.
          mTable.getColumnModel().getColumn(i).setPreferredWidth(
            mTable.getColumnModel().getColumn(i).getPreferredWidth() + (delta / mTable.getColumnCount()));
          rest = rest - (delta / mTable.getColumnCount());
        }

        // add rest to last column (includes remainder of int division)
        mTable.getColumnModel().getColumn(mTable.getColumnCount() - 1).setPreferredWidth(
          mTable.getColumnModel().getColumn(mTable.getColumnCount() - 1).getPreferredWidth() + rest);

        // Each setPreferredWidth above fires propertyChange on this panel, so the frame's setSize
        // runs once per widened column.
        mTable.invalidate();
        mTable.validate();
        mTable.repaint();
      }
    }
  }

  /**
   * Get list of listeners
   * @return mListeners List of listeners
   */
  public List<MScanPanelListener> getPanelListeners()
  {
    return mListeners;
  }

  /**
   * Add listeners for this panel
   * @param listeners List of listeners
   */
  public void addPanelListeners(List<MScanPanelListener> listeners)
  {
    if (listeners != null)
    {
      for (int i = 0; i < listeners.size(); i++)
      {
        mListeners.add(listeners.get(i));
      }
    }
  }

  /**
   * Add listener for this panel
   * @param listener MScanPanelListener
   */
  public void addPanelListener(MScanPanelListener listener)
  {
    if (listener != null)
    {
      mListeners.add(listener);
    }
  }

  /**
   * Remove specific listener for this panel
   * @param listener MScanPanelListener
   */
  public void removePanelListener(MScanPanelListener listener)
  {
    // The add methods allow duplicates, and this removes only the first occurrence.
    if (mListeners.indexOf(listener) != -1)
    {
      mListeners.remove(listener);
    }
  }

  /**
   * Run when panel action has occured
   * @param evt ActionEvent
   */
  public void notifyAction(ActionEvent evt)
  {
    // The live list is walked by index, so listeners added during notification are also called in
    // this pass.
    for (int i = 0; i < mListeners.size(); i++)
    {
      mListeners.get(i).panelAction(this, evt);    
    }
  }

  /**
   * Run when panel action has occured
   * @param subpanel JPanel
   * @param evt ActionEvent
   */
  protected void notifyAction(JPanel subpanel, ActionEvent evt)
  {
    for (int i = 0; i < mListeners.size(); i++)
    {
      mListeners.get(i).panelAction(subpanel, evt);    
    }
  }

  /**
   * Run when panel has been resized
   */
  protected void notifyResized()
  {
    for (int i = 0; i < mListeners.size(); i++)
    {
      mListeners.get(i).panelResized(this);
    }
  }

  /**
   * Run when panel is disabled
   */
  protected void notifyDisabled()
  {
    for (int i = 0; i < mListeners.size(); i++)
    {
      mListeners.get(i).panelDisabled(this);
    }
  }

  /**
   * Run when error has occurred
   * @param mse MScanException
   */
  protected void notifyError(MScanException mse)
  {
    for (int i = 0; i < mListeners.size(); i++)
    {
      mListeners.get(i).panelError(this, mse);
    }
  }

  /**
   * Check if popup should be shown
   * @param evt MouseEvent
   */
  private void maybeShowPopup(MouseEvent evt)
  {
    // This is called on press, release and click because isPopupTrigger is true on press on some
    // platforms and on release on others.
    if (evt.isPopupTrigger())
    {
      preparePopup();

      // preparePopup may leave mPopupMenu null, and then no popup is shown.
      if (mPopupMenu != null)
      {
        mPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
      }
    }
  }

  /**
   * Copy selection from table to clipboard as HTML
   */
  private void copyToClipboard()
  {
    Clipboard clipboard = null;
    MScanHtmlSelection selection = null;
    StringBuffer htmlBuf = null;
    Object tableObject = null;
    String tableString = null;
    int[] rows = null;
    int[] cols = null;

    // get selection
    rows = mTable.getSelectedRows();
    cols = mTable.getSelectedColumns();

    // more than one cell selected
    if (rows.length != 1 || cols.length != 1)
    {
      // Any selection other than exactly one cell becomes an HTML table, including an empty
      // selection, which gives an empty table. Cells are the cross product of the selected rows
      // and columns, in view indices.
      htmlBuf = new StringBuffer("<html><body><table>");

      for (int row = 0; row < rows.length; row++)
      {
        htmlBuf.append("<tr>");

        for (int col = 0; col < cols.length; col++)
        {
          // Null cells produce an empty cell, so the columns stay aligned.
          if ((tableObject = mTable.getValueAt(rows[row], cols[col])) != null)
          {
            // strip the surrounding html tags
            tableString = tableObject.toString();
            if (tableString.startsWith("<html>"))
            {
              // 6 is the length of "<html>". Cell text starting with <html> must also contain
              // </html>, since its index is the end of the substring.
              tableString = tableString.substring(6, tableString.indexOf("</html>"));
            }

            htmlBuf.append("<td><font face=\"Helvetica\">" + tableString);
            htmlBuf.append("</font>");
            if (col < cols.length - 1)
            {
              htmlBuf.append("\t");
            }
          }
          else
          {
            htmlBuf.append(("<td>"));
            if (col < cols.length - 1)
            {
              htmlBuf.append("\t");
            }
          }

          htmlBuf.append("</td>");
        }

        htmlBuf.append("</tr>\n");
      }

      htmlBuf.append("</table></body></html>");
    }

    // only one cell selected
    else
    {
      htmlBuf = new StringBuffer("<html><body>");
      // A single cell is copied as bare body text without a table.
      if ((tableObject = mTable.getValueAt(rows[0], cols[0])) != null)
      {
        // strip the surrounding html tags
        tableString = tableObject.toString();
        if (tableString.startsWith("<html>"))
        {
          tableString = tableString.substring(6, tableString.indexOf("</html>"));
        }

        htmlBuf.append(tableString);
      }
      htmlBuf.append("</body></html>");
    }

    // copy HTML buffer to clipboard
    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    selection = new MScanHtmlSelection(htmlBuf.toString());
    clipboard.setContents(selection, null);
  }

  /**
   * Paste lines from clipboard into the selected column, starting at the selected row
   */
  private void pasteFromClipboard()
  {
    Clipboard clipboard = null;
    Transferable content = null;
    String[] lines = null;
    int col = -1;
    int row = -1;
    CellEditor editor = null;

    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    if ((content = clipboard.getContents(this)) != null)
    {
      try
      {
        // split into array of "lines"
        lines = content.getTransferData(DataFlavor.stringFlavor).toString().split("\\r?\\n");
        // Pasting goes into one column only, the first selected one, or column 0 and row 0 when
        // nothing is selected. Lines split on LF or CRLF; String.split drops trailing empty
        // strings, so a final line break adds no line.
        col = Math.max(mTable.getSelectedColumn(), 0);
        row = Math.max(mTable.getSelectedRow(), 0);
        // The model grows so that pasted lines past the last row append rows; it never shrinks.
        // Example: 10 rows, row 8 selected, 5 lines gives 13 rows.
        mTableModel.setRowCount(Math.max(mTableModel.getRowCount(), row + lines.length));

        for (int i = 0; i < lines.length; i++)
        {
          // A non-editable cell is skipped but still uses up its line.
          if (mTable.isCellEditable(row + i, col))
          {
            mTable.setValueAt(lines[i].trim(), row + i, col);
            if (mTable.getEditingRow() == row + i && mTable.getEditingColumn() == col)
            {
              editor = mTable.getCellEditor();
              // An editor open on the target keeps its own text; it is cancelled so that text is
              // not committed over the pasted value, and an editor is reopened on the pasted cell.
              editor.cancelCellEditing();
              mTable.editCellAt(row + i, col);
            }
          }
        }

        mTable.repaint();
      }
      catch (UnsupportedFlavorException e)
      {
        System.err.println("UNSUPPORTED FLAVOR EXCEPTION " + e.getLocalizedMessage());
      }
      catch (IOException e)
      {
        System.err.println("DATA CONSUMED EXCEPTION " + e.getLocalizedMessage());
      }
    }
  }

  /**
   * Clear selection
   */
  private void clearSelected()
  {
    int[] rows = null;
    int[] cols = null;
    CellEditor editor = null;

    // get selection
    rows = mTable.getSelectedRows();
    cols = mTable.getSelectedColumns();

    for (int i = 0; i < rows.length; i++)
    {
      int row = rows[i];
      for (int j = 0; j < cols.length; j++)
      {
        int col = cols[j];

        if (mTable.isCellEditable(row, col))
        {
          mTable.setValueAt(null, row, col);
          // Same editor handling as in paste, so a cleared cell does not get its old text back
          // from an open editor.
          if (mTable.getEditingRow() == row && mTable.getEditingColumn() == col)
          {
            editor = mTable.getCellEditor();
            editor.cancelCellEditing();
            mTable.editCellAt(row, col);
          }
        }
      }
    }

    mTable.repaint();
  }

  /**
   * Select all
   */
  private void selectAll()
  {
    mTable.selectAll();
  }

  /**
   * Show column
   * @param modelIndex int Index in column model
   * @param show boolean Should column be shown?
   */
  public void showColumn(int modelIndex, boolean show)
  {
    TableColumn column = null;
    int index = 0;

    // The column is re-inserted after the visible columns that have a lower model index, so
    // visible columns stay in model order if they already were. Example: model columns 0 to 4 with
    // 0, 1 and 4 visible; showing 3 appends it as 0,1,4,3. Then 0 and 1 are counted, so it is
    // moved to position 2, giving 0,1,3,4.
    if ((column = getModelColumn(modelIndex)) != null)
    {
      if (show)
      {
        // A column that is already visible is not added a second time.
        if (getTableColumn((Integer)column.getIdentifier()) == null)
        {
          mTable.addColumn(column);

          for (int i = 0; i < modelIndex; i++)
          {
            if (getTableColumn(i) != null)
            {
              index++;
            }
          }

          mTable.moveColumn(mTable.getColumnCount() - 1, index);
        }
      }
      else
      {
        // The TableColumn stays in mModelColumns with its width, renderer and listener, so it can
        // be shown again later.
        mTable.removeColumn(column);
      }
    }
  }

  /**
   * Sort table according to specific column
   * @param index int[] row indices
   * @param sortMode int Sort mode
   */
  protected void doSortRows(final int[] index, int sortMode)
  {
    DefaultTableModel tmpModel = null;
    int rowCount = 0;
    int columnCount = 0;

    if (mTableModel != null)
    {
      if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
      {
        mTableFrame.getWorker().updateProgress(10.0);
      }

      mSortMode = sortMode;

      rowCount = mTableModel.getRowCount();
      columnCount = mTableModel.getColumnCount();
      tmpModel = new DefaultTableModel(rowCount, columnCount);

      // index[i] is the current model row that moves to row i. index must hold at least rowCount
      // valid row numbers, and a permutation keeps every row exactly once. Rows are copied to
      // tmpModel first because rewriting in place would overwrite rows not yet read. Example:
      // index {2,0,1} makes old row 2 the new row 0.
      for (int i = 0; i < rowCount; i++)
      {
        for (int j = 0; j < columnCount; j++)
        {
          tmpModel.setValueAt(mTableModel.getValueAt(index[i], j), i, j);
        }

        if (mTableFrame.getWorker() != null)
        {
          // The progress step is per row, so each phase adds its total over all rows. With 4 rows
          // the copy adds 5 per row (20 in all) and the write-back 20 per row (80 in all). With
          // zero rows no step is added.
          mTableFrame.getWorker().incrementProgress(20.0 / rowCount);
        }
      }

      for (int i = 0; i < rowCount; i++)
      {
        for (int j = 0; j < columnCount; j++)
        {
          if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
          {
            // Column 0 is renumbered 1..rowCount instead of copied, so the counter follows the new
            // order.
            mTableFrame.getWorker().setValueAt((j == 0 ? new Integer(i + 1) : tmpModel.getValueAt(i, j)), i, j);
          }
          else
          {
            mTableModel.setValueAt((j == 0 ? new Integer(i + 1) : tmpModel.getValueAt(i, j)), i, j);
          }
        }

        if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
        {
          mTableFrame.getWorker().incrementProgress(80.0 / rowCount);
        }
      }

      if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
      {
        // invokeLater so that selection is only restored in AWT thread
        Runnable doRestoreSelection = new Runnable()
        {
          public void run()
          {
            restoreSelection(index);
          }
        };

        SwingUtilities.invokeLater(doRestoreSelection);
      }
      else
      {
        // Outside sort mode the selection is restored at once on the calling thread, after the
        // model has been rewritten.
        restoreSelection(index);
      }
    }
  }

  /**
   * Restore selection
   * @param index int[] Index
   */
  private void restoreSelection(int[] index)
  {
    int[] selectedRows = null;
    int[] selectedColumns = null;
    int minSelectedIndex = -1;

    // The selection is read before it is cleared and still refers to pre-sort rows. Each old row
    // is mapped to the position j where index[j] equals it. Example: index {2,0,1} moves a
    // selected old row 0 to row 1.
    selectedRows = mTable.getSelectedRows();
    selectedColumns = mTable.getSelectedColumns();

    // set index of uppermost selected row to rowcount (i.e. out of range)
    minSelectedIndex = mTableModel.getRowCount();

    // if rows are selected
    if (selectedRows != null && selectedRows.length > 0)
    {
      // clear selection
      mTable.clearSelection();

      // en bloc selection restoration
      for (int i = selectedRows.length - 1; i >= 0; i--)
      {
        for (int j = 0; j < index.length; j++)
        {
          if (index[j] == selectedRows[i])
          {
            // change selection and reset lower selected index if necessary
            mTable.addRowSelectionInterval(j, j);
            for (int k = 0; k < selectedColumns.length; k++)
            {
              // Every previously selected column is re-added for each restored row, so the
              // selected block keeps its columns.
              mTable.addColumnSelectionInterval(selectedColumns[k], selectedColumns[k]);
            }

            // minSelectedIndex starts at rowCount as the "nothing restored yet" value and ends as
            // the topmost restored row, which is scrolled into view. If no rows were selected, the
            // selection is left untouched.
            if (j < minSelectedIndex)
            {
              minSelectedIndex = j;
            }

            break;
          }
        }
      }

      // call scrollRectToVisible on first selected row
      mTable.scrollRectToVisible(mTable.getCellRect(minSelectedIndex, 0, true));
    }
  }

  /**
   * Find particular text
   * @param str String Text to find
   * @param up boolean Search upwards?
   * @param exact boolean Find exact matches?
   * @param parentFrame MScanAppFrame
   * @return result boolean
   */
  public boolean find(String str, boolean up, boolean exact, MScanAppFrame parentFrame)
  {
    boolean result = false;
    int selectedRow = -1;
    int selectedColumn = -1;
    int rowCount = -1;
    int columnCount = -1;

    if (str != null)
    {
      // Cell text is upper-cased before comparing, but str is not. str must therefore already be
      // upper case to match any letters.
      rowCount = mTable.getRowCount();
      columnCount = mTable.getColumnCount();

      if (up)
      {
        selectedRow = mTable.getSelectedRow();
        // With no selection, the upward search starts from the last row.
        selectedRow = (selectedRow == -1 ? rowCount - 1 : selectedRow);
        selectedColumn = mTable.getSelectedColumn();

        // iterate over rows upward
        for (int i = selectedRow; i >= 0; i--)
        {
          if (result = findInRow(str, i, 0, (i == selectedRow ? selectedColumn : columnCount), exact))
          {
            break;
          }
        }

        if (!result && selectedRow != rowCount - 1)
        {
          // If nothing was found before the top, the search wraps to the last row and comes back
          // down to the starting row. That row is searched in full this time, so the selected cell
          // itself can be found again.
          for (int i = rowCount - 1; i >= selectedRow; i--)
          {
            if (result = findInRow(str, i, 0, columnCount, exact))
            {
              break;
            }
          }
        }
      }
      else
      {
        rowCount = mTable.getRowCount();
        columnCount = mTable.getColumnCount();

        selectedRow = mTable.getSelectedRow();
        selectedRow = (selectedRow == -1 ? 0 : selectedRow);
        selectedColumn = mTable.getSelectedColumn();

        // iterate over rows downward
        for (int i = selectedRow; i < rowCount; i++)
        {
          // In the starting row the search begins right after the selected cell. With no
          // selection, selectedColumn is -1, so it begins at column 0.
          if (result = findInRow(str, i, (i == selectedRow ? selectedColumn + 1 : 0), columnCount, exact))
          {
            break;
          }
        }

        // The downward search wraps to row 0 and ends at the starting row inclusive, searched in
        // full.
        if (!result && selectedRow != 0)
        {
          for (int i = 0; i <= selectedRow; i++)
          {
            if (result = findInRow(str, i, 0, columnCount, exact))
            {
              break;
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Find particular text starting at startColumn and stopping before stopColumn
   * @param str String Text to find
   * @param row int Row (y coordinate)
   * @param startColumn int First column to include in search (x coordinate)
   * @param stopColumn int First column excluded from search (x coordinate)
   * @param exact boolean Find exact matches?
   * @return result boolean
   */
  private boolean findInRow(String str, int row, int startColumn, int stopColumn, boolean exact)
  {
    boolean result = false;
    Object tableObject = null;
    String tableString = null;

    // iterate over columns
    for (int i = startColumn; i < stopColumn; i++)
    {
      // stopColumn is exclusive, and the range is empty when startColumn >= stopColumn. Columns
      // are view indices.
      if ((tableObject = mTable.getValueAt(row, i)) != null)
      {
        tableString = tableObject.toString();
        if (tableString.startsWith("<html>"))
        {
          tableString = removeHTML(tableObject.toString());
        }

        // match substring or, if exact, the whole upper-cased string
        if ((!exact && tableString.toUpperCase().indexOf(str) != -1) ||
            (exact && tableString.toUpperCase().equals(str)))
        {
          // The hit becomes the selection, so the next find call continues from it.
          mTable.changeSelection(row, i, false, false);
          result = true;
          break;
        }
      }
    }

    return result;
  }

  /**
   * Save list to file in default format
   * @param parent MScanAppFrame Parent
   * @param fileName name of file
   */
  public void saveList(MScanAppFrame parent, String fileName)
  {
    // Defaults are format 0, header written, modifications in lower case, and the glass panel
    // closed afterwards.
    saveList(parent, fileName, 0, true, true, true);
  }

  /**
   * Save list to file in given format
   * @param parent MScanAppFrame Parent
   * @param fileName name of file
   * @param fileFormat int Output format
   */
  public void saveList(MScanAppFrame parent, String fileName, int fileFormat)
  {
    saveList(parent, fileName, fileFormat, true, true, true);
  }

  /**
   * Save list to file in given format
   * @param parent MScanAppFrame Parent
   * @param fileName name of file
   * @param fileFormat int Output format
   * @param writeHeader boolean Should column header be printed?
   */
  public void saveList(MScanAppFrame parent, String fileName, int fileFormat, boolean writeHeader)
  {
    saveList(parent, fileName, fileFormat, writeHeader, true, true);
  }

  /**
   * Save list to file in given format
   * @param parent MScanAppFrame Parent
   * @param fileName name of file
   * @param fileFormat int Output format
   * @param writeHeader boolean Should column header be printed?
   * @param lowerCaseMods boolean Should modifications be written in lower case?
   */
  public void saveList(MScanAppFrame parent, String fileName, int fileFormat,
                       boolean writeHeader, boolean lowerCaseMods)
  {
    saveList(parent, fileName, fileFormat, writeHeader, lowerCaseMods, true);
  }

  /**
   * Save list to file in given format
   * @param parent MScanAppFrame Parent
   * @param fileName name of file
   * @param fileFormat int Output format
   * @param writeHeader boolean Should column header be printed?
   * @param lowerCaseMods boolean Should modifications be written in lower case?
   * @param closeGlassPanel boolean Should glass panel be closed?
   */
  public void saveList(MScanAppFrame parent, String fileName, int fileFormat,
                       boolean writeHeader, boolean lowerCaseMods, boolean closeGlassPanel)
  {
    MScanTableFileWriterWorker worker = null;

    // options
    parent.mGlassPanel.activate(true, true);
    // The glass panel and status bar are set up before the worker is created; whether the panel
    // closes again is passed to the worker as closeGlassPanel.
    parent.mStatusBar.setRange(0, 100);
    parent.mStatusBar.setStatus("Writing list...", 0);

    // create file writer worker
    worker = new MScanTableFileWriterWorker
      (parent, mTable, fileName, fileFormat, writeHeader, lowerCaseMods, closeGlassPanel);

    // start file writer worker
    worker.start();
  }

  /**
   * Remove HTML from string
   * @param htmlStr String
   * @return String without HTML
   */
  public String removeHTML(String htmlStr)
  {
    return MScanTextTools.removeHTML(htmlStr);
  }

}
