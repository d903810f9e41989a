package ixvevo.ui.tables;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker that builds a table frame (createTable) or sorts its table (sortTable) while the GUI is
 * locked. When sorting, the table panel hands the new cell values to setValueAt; they are put
 * into the table model on the event thread when sorting is done.
 */
public class MScanTableFrameWorker extends MScanWorker
{

  private MScanTableFrame mFrame = null;
  private boolean mSortMode = false;
  private int mSortType = -1;
  private boolean mDone = false;

  /**
   * Cell values written while sorting, by row and column
   */
  private Object[][] mValues = null;

  /**
   * Class constructor
   * @param parent MScanAppFrame
   * @param frame MScanTableFrame
   * @param sortMode boolean Sort (true) or build (false) the table?
   * @param sortType int Sort criterion passed to the table panel
   */
  private MScanTableFrameWorker(MScanAppFrame parent, MScanTableFrame frame, boolean sortMode, int sortType)
  {
    super(parent);
    mFrame = frame;
    mSortMode = sortMode;
    mSortType = sortType;
  }

  /**
   * Build a table frame in the background and show it
   * @param parent MScanAppFrame
   * @param frame MScanTableFrame
   */
  public static void createTable(MScanAppFrame parent, MScanTableFrame frame)
  {
    new MScanTableFrameWorker(parent, frame, false, -1).run("Creating table...");
  }

  /**
   * Sort the table of a frame in the background
   * @param parent MScanAppFrame
   * @param frame MScanTableFrame
   * @param sortType int Sort criterion of the table panel
   */
  public static void sortTable(MScanAppFrame parent, MScanTableFrame frame, int sortType)
  {
    if (frame.getTablePanel() != null && frame.getWorker() == null)
    {
      new MScanTableFrameWorker(parent, frame, true, sortType).run("Sorting table...");
    }
  }

  private void run(String status)
  {
    mFrame.setWorker(this);
    if (mGlassPanel != null)
    {
      mGlassPanel.activate(true, true);
    }
    if (mStatusBar != null)
    {
      mStatusBar.setRange(0, 100);
      mStatusBar.setStatus(status, 0);
    }
    start();
  }

  /**
   * Is the worker sorting (rather than building) the table?
   * @return boolean
   */
  public boolean isSortMode()
  {
    return mSortMode;
  }

  /**
   * Keep the value of a table cell, put into the model when sorting is done
   * @param value Object
   * @param row int
   * @param column int
   */
  public synchronized void setValueAt(Object value, int row, int column)
  {
    DefaultTableModel model = mFrame.getTablePanel().mTableModel;

    if (mValues == null)
    {
      mValues = new Object[model.getRowCount()][model.getColumnCount()];
    }
    mValues[row][column] = value;
  }

  public Object construct()
  {
    if (mSortMode)
    {
      mDone = mFrame.getTablePanel().sortRows(mSortType);
    }
    else
    {
      mDone = mFrame.doGui();
    }
    return mDone;
  }

  /**
   * Put the sorted values into the model, or show the built frame
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void finished()
  {
    DefaultTableModel model = null;

    mFrame.setWorker(null);

    if (mSortMode)
    {
      model = mFrame.getTablePanel().mTableModel;
      synchronized (this)
      {
        if (mValues != null)
        {
          for (int i = 0; i < mValues.length && i < model.getRowCount(); i++)
          {
            Vector row = (Vector)model.getDataVector().get(i);
            for (int j = 0; j < mValues[i].length && j < row.size(); j++)
            {
              row.set(j, mValues[i][j]);
            }
          }
          if (model.getRowCount() > 0)
          {
            model.fireTableRowsUpdated(0, model.getRowCount() - 1);
          }
        }
      }
    }
    else if (mDone)
    {
      mFrame.setLocation();
      mFrame.setSize();
      if (!mFrame.mIsHidden)
      {
        mFrame.setVisible(true);
        mFrame.setSelected(true);
      }
    }
    else if (mParent != null)
    {
      mFrame.dispose();
      MScanGuiTools.showInternalMessageDialog(mParent, "The table is empty.", mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE);
    }

    unlockGui();
    notifyFinished();
  }

}
