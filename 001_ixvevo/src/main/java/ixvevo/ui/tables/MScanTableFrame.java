package ixvevo.ui.tables;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Base class of the frames showing a table panel. The table is built by doGui, usually on a
 * MScanTableFrameWorker; the frame handles "Save" (the table to a file) and "Close", and fits its
 * size to the table.
 */
public abstract class MScanTableFrame extends MScanInternalFrame implements ComponentListener
{

  /**
   * Object (experiment, group, sample...) whose data is shown
   */
  public Object mShowedObject = null;

  /**
   * Popup menu of the table
   */
  public JPopupMenu mPopupMenu = null;

  /**
   * A hidden frame is not shown when built and is only hidden by "Close"
   */
  protected boolean mIsHidden = false;

  /**
   * Worker that is building or sorting the table (null if none)
   */
  private MScanTableFrameWorker mWorker = null;

  /**
   * Class constructor
   * @param desktop MScanDesktopPane
   * @param title String
   * @param resizable boolean
   * @param closable boolean
   * @param maximizable boolean
   * @param iconifiable boolean
   */
  public MScanTableFrame(MScanDesktopPane desktop, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable)
  {
    super(desktop, title, resizable, closable, maximizable, iconifiable);
  }

  /**
   * Get table panel
   * @return MScanTablePanel
   */
  public abstract MScanTablePanel getTablePanel();

  /**
   * Build the table and the frame
   * @return false if there is nothing to show
   */
  public abstract boolean doGui();

  /**
   * Build the table again from the data
   */
  public abstract void updateTable();

  /**
   * Put the frame at its place on the desktop
   */
  public abstract void setLocation();

  /**
   * Show information on the selected row (Alt+Enter)
   */
  protected void showInfo()
  {
  }

  /**
   * Get worker
   * @return MScanTableFrameWorker building or sorting the table, null if none
   */
  public MScanTableFrameWorker getWorker()
  {
    return mWorker;
  }

  /**
   * Set worker
   * @param worker MScanTableFrameWorker
   */
  void setWorker(MScanTableFrameWorker worker)
  {
    mWorker = worker;
  }

  /**
   * Find text in the table
   * @param text String Upper case text
   * @param up boolean Search upwards?
   * @param exact boolean Whole cell?
   * @return boolean found
   */
  public boolean find(String text, boolean up, boolean exact)
  {
    return getTablePanel() != null && getTablePanel().find(text, up, exact, mParent);
  }

  /**
   * Fit the frame to the table, within the desktop
   */
  public void setSize()
  {
    MScanTablePanel panel = getTablePanel();
    Insets insets = getInsets();
    Dimension size = null;
    int width = 0;
    int height = 0;

    if (panel == null || panel.getTable() == null || panel.mTableScrollPanel == null)
    {
      return;
    }
    size = panel.getTableSize();
    width = size.width + insets.left + insets.right + 20;
    height = size.height + insets.top + insets.bottom + 30;
    if (mDesktop != null && mDesktop.getWidth() > 0)
    {
      width = Math.min(width, mDesktop.getWidth() - getX());
      height = Math.min(height, mDesktop.getHeight() - getY());
    }
    setSize(Math.max(width, 200), Math.max(height, 100));
    validate();
  }

  /**
   * Event handler
   * @param evt ActionEvent
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getActionCommand().equals("Save"))
    {
      saveTable();
    }
    else if (evt.getActionCommand().equals("Close") && mIsHidden)
    {
      setVisible(false);
    }
    else
    {
      super.actionPerformed(evt);
    }
  }

  /**
   * Ask for a file and write the table to it in the format of its extension
   */
  private void saveTable()
  {
    MScanJFileChooser fileChooser = null;
    String fileName = null;
    String dir = (mParent != null) ? mParent.getConfig().mTxtDir : null;

    fileChooser = new MScanJFileChooser(dir);
    fileChooser.setFileFilters(MScanSpreadsheetFileWriter.getFileFormats(false));

    if (getTablePanel() != null && fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      fileName = fileChooser.getSelectedFileWithExt().getPath();
      mParent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
      getTablePanel().saveList(mParent, fileName,
        Math.max(0, MScanSpreadsheetFileWriter.getFileFormat(fileName.substring(fileName.lastIndexOf('.') + 1))));
    }
  }

  /**
   * Widen the columns to the new size
   * @param evt ComponentEvent
   */
  public void componentResized(ComponentEvent evt)
  {
    if (getTablePanel() != null)
    {
      getTablePanel().resizeTable();
    }
  }

  public void componentMoved(ComponentEvent evt)
  {
  }

  public void componentShown(ComponentEvent evt)
  {
  }

  public void componentHidden(ComponentEvent evt)
  {
  }

}
