package ixvevo.ui.tables;

import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanPanel;

/**
 * Titled panel holding a simple table, an optional component and a button that saves the table
 * as text file.
 */
public class MScanSimpleTablePanel extends MScanPanel
{

  private MScanSimpleTable mTable = null;

  /**
   * Class constructor
   * @param parentFrame MScanAppFrame
   * @param panelWidth int
   * @param table MScanSimpleTable
   * @param component JComponent Shown left of the button (may be null)
   * @param title String
   */
  public MScanSimpleTablePanel(MScanAppFrame parentFrame, int panelWidth, MScanSimpleTable table, JComponent component, String title)
  {
    super(panelWidth);
    JPanel listPanel = MScanGuiTools.createBoxLayoutYPanel(title);
    JPanel subpanel = null;

    mParentFrame = parentFrame;
    mTable = table;
    add(listPanel);

    MScanGuiTools.setSize(mTable, mPanelWidth, mTable.getTableSize().height);
    listPanel.add(mTable);
    listPanel.add(Box.createVerticalStrut(5));
    listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    if (component != null)
    {
      subpanel.add(component);
    }
    subpanel.add(Box.createHorizontalGlue());
    subpanel.add(MScanGuiTools.createButton("save", "save_list", null, "Save", null, false, false, this));
  }

  public void actionPerformed(ActionEvent evt)
  {
    MScanJFileChooser fileChooser = null;
    MScanAppFrame parent = (MScanAppFrame)mParentFrame;

    if (evt.getActionCommand().equals("save_list"))
    {
      fileChooser = new MScanJFileChooser(parent.getConfig().mTxtDir);
      fileChooser.setFileFilters(new String[][] {{".txt", "Text file (*.txt)"}});
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        parent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
        mTable.saveList(parent, fileChooser.getSelectedFileWithExt().getPath(), 0, true, false, true);
      }
    }
    else
    {
      super.actionPerformed(evt);
    }
  }

}
