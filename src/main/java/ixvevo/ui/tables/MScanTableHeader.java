package ixvevo.ui.tables;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.JTableHeader;

/**
 * Table header with tooltips (the column name, or a given text, behind a prefix) from a first
 * column on. A click on a column header selects that column in all rows; with Shift or Ctrl
 * the selection is extended.
 */
public class MScanTableHeader extends JTableHeader implements MouseListener
{

  private boolean mTooltips = false;
  private int mMinColumnIndex = 0;
  private String mPrefix = null;
  private String[] mToolTipStrings = null;

  /**
   * Class constructor
   * @param tablePanel MScanTablePanel
   * @param setTooltips boolean Show tooltips?
   * @param minColumnIndex int First model column with a tooltip
   * @param prefix String Prefix of the tooltips (may be null)
   */
  public MScanTableHeader(MScanTablePanel tablePanel, boolean setTooltips, int minColumnIndex, String prefix)
  {
    super(tablePanel.getTable().getColumnModel());
    mTooltips = setTooltips;
    mMinColumnIndex = minColumnIndex;
    mPrefix = (prefix == null) ? "" : prefix;
  }

  /**
   * Set tooltip texts, indexed by model column
   * @param tooltips String[]
   */
  public void setToolTipStrings(String[] tooltips)
  {
    mToolTipStrings = tooltips;
  }

  public String getToolTipText(MouseEvent evt)
  {
    int column = columnAtPoint(evt.getPoint());
    int modelColumn = -1;
    String text = null;

    if (!mTooltips || column == -1)
    {
      return null;
    }
    modelColumn = getTable().convertColumnIndexToModel(column);
    if (modelColumn < mMinColumnIndex)
    {
      return null;
    }
    if (mToolTipStrings != null && modelColumn < mToolTipStrings.length && mToolTipStrings[modelColumn] != null)
    {
      text = mToolTipStrings[modelColumn];
    }
    else
    {
      text = String.valueOf(getColumnModel().getColumn(column).getHeaderValue());
    }

    return mPrefix + text;
  }

  public void mouseClicked(MouseEvent evt)
  {
    int column = columnAtPoint(evt.getPoint());

    if (column == -1 || getTable().getRowCount() == 0 || evt.getButton() != MouseEvent.BUTTON1)
    {
      return;
    }
    if (!evt.isShiftDown() && !evt.isControlDown())
    {
      getTable().clearSelection();
    }
    getTable().setRowSelectionInterval(0, getTable().getRowCount() - 1);
    if (evt.isShiftDown() && getTable().getSelectedColumn() != -1)
    {
      getTable().addColumnSelectionInterval(getTable().getColumnModel().getSelectionModel().getAnchorSelectionIndex(), column);
    }
    else
    {
      getTable().addColumnSelectionInterval(column, column);
    }
    repaint();
  }

  public void mousePressed(MouseEvent evt)
  {
  }

  public void mouseReleased(MouseEvent evt)
  {
  }

  public void mouseEntered(MouseEvent evt)
  {
  }

  public void mouseExited(MouseEvent evt)
  {
  }

}
