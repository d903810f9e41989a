package ixvevo.ui.tables;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer that draws a cell like a header cell (the look of the given header renderer). As row
 * header (counter column) it is shown bold when its row is selected, as column header when its
 * column is selected.
 */
public class MScanTableHeaderCellRenderer implements TableCellRenderer
{

  private TableCellRenderer mRenderer = null;
  private boolean mRowHeader = true;

  /**
   * Class constructor for the counter column
   * @param renderer TableCellRenderer Header renderer to draw with
   */
  public MScanTableHeaderCellRenderer(TableCellRenderer renderer)
  {
    this(renderer, true);
  }

  /**
   * Class constructor
   * @param renderer TableCellRenderer Header renderer to draw with
   * @param rowHeader boolean Row header (counter column) rather than column header
   */
  public MScanTableHeaderCellRenderer(TableCellRenderer renderer, boolean rowHeader)
  {
    mRenderer = renderer;
    mRowHeader = rowHeader;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    Component component = mRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
    boolean selected = false;

    if (table != null)
    {
      // row -1 is the header row
      selected = mRowHeader ? (row >= 0 && table.isRowSelected(row))
        : (column >= 0 && table.getRowSelectionAllowed() && table.getSelectedRowCount() > 0 && table.isColumnSelected(column));
    }
    component.setFont(component.getFont().deriveFont(selected ? Font.BOLD : Font.PLAIN));
    if (component instanceof JComponent && value != null)
    {
      ((JComponent)component).setToolTipText(null);
    }

    return component;
  }

}
