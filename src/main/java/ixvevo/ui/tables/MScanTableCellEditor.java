package ixvevo.ui.tables;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import ixvevo.text.MScanTextTools;

/**
 * Read-only editor: it shows the cell text (without HTML) so that it can be selected and copied,
 * and leaves the cell value unchanged.
 */
public class MScanTableCellEditor extends DefaultCellEditor
{

  private Object mValue = null;

  /**
   * Class constructor
   */
  public MScanTableCellEditor()
  {
    super(new JTextField());
    ((JTextField)getComponent()).setEditable(false);
    setClickCountToStart(2);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    mValue = value;
    ((JTextField)getComponent()).setText(value == null ? "" : MScanTextTools.removeHTML(value.toString()));
    return getComponent();
  }

  /**
   * @return the value the cell had when editing started
   */
  public Object getCellEditorValue()
  {
    return mValue;
  }

}
