package ixvevo.ui.tables;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the table panels: a JTable on a DefaultTableModel whose columns are not created
 * again when the model changes, so hidden and resized columns stay as they are.
 */
public class MScanTable extends JTable
{

  /**
   * Class constructor
   * @param model DefaultTableModel
   */
  public MScanTable(DefaultTableModel model)
  {
    super(model);
    setAutoCreateColumnsFromModel(false);
  }

}
