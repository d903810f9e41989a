package ixvevo.ui.tables;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import java.beans.PropertyVetoException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.threads.MScanWorker;

/**
 * Base class of the frames showing a table panel. The table is built by doGui, usually on a
 * MScanTableFrameWorker; the frame handles "Save" (the table to a file) and "Close", and fits its
 * size to the table.
 */
public abstract class MScanTableFrame extends MScanInternalFrame implements ComponentListener, MScanWorkerListener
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
   * Title given by the creator of the frame (may be null)
   */
  protected String mTitleString = null;

  /**
   * Submenu showing and hiding columns
   */
  protected JMenu mViewColumnsSubmenu = null;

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
   * Set the title from mTitleString (subclasses add the shown object)
   */
  public void setTitle()
  {
    if (mTitleString != null)
    {
      setTitle(mTitleString);
    }
  }

  /**
   * Select the frame; a vetoed selection leaves it as it is
   * @param selected boolean
   */
  public void setSelected(boolean selected)
  {
    try
    {
      super.setSelected(selected);
    }
    catch (PropertyVetoException pve)
    {
      // selection refused by a listener
    }
  }

  /**
   * Submenu with a check box a column (except the counter) that shows or hides it
   * @param infoColumns boolean List the info columns?
   * @param dataColumns boolean List the columns after the info columns?
   * @return JMenu
   */
  protected JMenu getViewColumnsSubmenu(boolean infoColumns, boolean dataColumns)
  {
    final MScanTablePanel panel = getTablePanel();
    JMenu menu = new JMenu("Columns...");
    JCheckBoxMenuItem item = null;
    TableColumn column = null;

    for (int i = 1; (column = panel.getModelColumn(i)) != null; i++)
    {
      if (i < panel.getInfoColumnsCount() ? infoColumns : dataColumns)
      {
        final int index = i;
        item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), panel.getTableColumn(i) != null);
        item.addActionListener(evt ->
        {
          panel.showColumn(index, ((JCheckBoxMenuItem)evt.getSource()).isSelected());
          setSize();
        });
        menu.add(item);
      }
    }

    return menu;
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
    int format = 0;

    if (getTablePanel() == null || mParent == null)
    {
      return;
    }
    fileChooser = MScanSpreadsheetFileWriter.getFileChooser(mParent.getConfig().mTxtDir, false, mParent.getConfig().mTableFileFormat);
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      fileName = fileChooser.getSelectedFileWithExt().getPath();
      format = Math.max(0, MScanSpreadsheetFileWriter.getFileFormat(fileName.substring(fileName.lastIndexOf('.') + 1)));
      mParent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
      mParent.getConfig().mTableFileFormat = format;
      getTablePanel().saveList(mParent, fileName, format);
    }
  }

  public void workerFinished(MScanWorker worker)
  {
  }

  /**
   * Release the GUI and show the error
   * @param worker MScanWorker
   * @param mse MScanException
   */
  public void workerError(MScanWorker worker, MScanException mse)
  {
    worker.unlockGui();
    MScanGuiTools.showInternalMessageDialog(this, mse.toString(), (mParent != null ? mParent.getAppName() + " " : "") + "error", JOptionPane.ERROR_MESSAGE);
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
