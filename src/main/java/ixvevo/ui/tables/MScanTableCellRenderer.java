package ixvevo.ui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the data cells: text aligned as given, on the column's background colour when not
 * selected. Subclasses may use mBoldFont to stress a cell.
 */
public class MScanTableCellRenderer extends DefaultTableCellRenderer
{

  /**
   * Panel of the table
   */
  protected MScanTablePanel mTablePanel = null;

  /**
   * Background colour (null for the table's)
   */
  protected Color mColor = null;

  /**
   * Plain and bold font of the cells
   */
  protected Font mPlainFont = null;
  protected Font mBoldFont = null;

  /**
   * Class constructor
   * @param tablePanel MScanTablePanel
   * @param color Color Background colour (null for the table's)
   * @param alignment int Horizontal alignment (SwingConstants)
   */
  public MScanTableCellRenderer(MScanTablePanel tablePanel, Color color, int alignment)
  {
    mTablePanel = tablePanel;
    mColor = color;
    setHorizontalAlignment(alignment);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if (mPlainFont == null || !mPlainFont.equals(table.getFont()))
    {
      mPlainFont = table.getFont();
      mBoldFont = mPlainFont.deriveFont(Font.BOLD);
    }
    // a previous cell may have set the bold font
    setFont(mPlainFont);
    setToolTipText(null);

    if (!isSelected)
    {
      setForeground(table.getForeground());
      setBackground(mColor != null ? mColor : table.getBackground());
    }

    return this;
  }

}
