/*
 * Lets the user rename a family from its table cell with a single-line text field.
 * getTableCellEditorComponent stores the cell's table object and loads the family name into the
 * field. getCellEditorValue then writes the field text back into that same family and returns the
 * object, so it depends on the earlier call having stored it.
 */
package apps.mscan.tables;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
    The editor used for tables cells in families tables.
*/

public final class FamiliesTableCellEditor extends AbstractCellEditor implements TableCellEditor  {


  FamiliesTableObject mTableObject = null;
  JTextField mTextArea = null;

  public FamiliesTableCellEditor() {
    super();
    mTextArea = new JTextField();
  }


  //CELL EDITOR implementation

  //editing starts only on a double click
  @Override
  public boolean isCellEditable(EventObject evt) {
    // Mouse events start editing only on a double click or more; any other event, such as a key
    // press, starts editing at once.
    if (evt instanceof MouseEvent) {
      if (((MouseEvent)evt).getClickCount() >= 2)
        return true;
      else
        return false;
    }

    return true;
  }

  @Override
  public Object getCellEditorValue() {
    // The new name is set directly on the stored family, so the model object already carries it
    // before the table receives the returned value.
    mTableObject.getFamily().setName(mTextArea.getText());
    return mTableObject;
  }

  //TABLE CELL EDITOR implementation

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column) {

    mTableObject = (FamiliesTableObject)value;
    mTextArea.setText(mTableObject.getFamily().getName());

    return mTextArea;
  }

}
