package apps.mscan.workers;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import java.util.List;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.threads.MScanWorker;

/**
 * UndoWorker class implements set/reset undo workflow for the current 
 * experiment and in the mScan core.
 * 
 */
public class UndoWorker extends MScanWorker {
  public static final int UNDO_SET = 0;
  public static final int UNDO_RESET = 1;

  public MScanConfig mConfig = null;

  private Experiment mExperiment = null;
  private int mExperimentIndex = -1;
  private List<Experiment> mUndoExperiments = null;
  private int mCommand = -1;

  private String mText = null;

  /**
   * The constructor. Takes the app frame and command id (undo set/reset) 
   * as parameters.
   * @param parent The app frame.
   * @param command The command id.
   */
  public UndoWorker(MScan parent, int command) { 
    super(parent);
    // The undo list is the frame's own list, so set() changes the frame's undo state directly.
    mConfig = ((MScan) mParent).mConfig;
    mExperiment = ((MScan) mParent).mExperiment;
    mExperimentIndex = ((MScan) mParent).mExperimentIndex;
    mUndoExperiments = ((MScan) mParent).mUndoExperiments;
    mCommand = command;

    // The status text is saved here and restored in finished().
    mText = mStatusBar.getText();
    updateProgress("Creating undo...");
    mGlassPanel.activate(true);
    setIndeterminate(true);
  }

  /**
   * Method implements the undo set/reset workflow depending on 
   * the command id (see UndoWorker(MScan, int) constructor).
   * @return null.
   */
  @Override
  public Object construct() {
    // Any other command value does nothing.
    if(mCommand == UNDO_SET) setUndo();
    else if(mCommand == UNDO_RESET) resetUndo();
    return null;
  }

  @Override
  public void finished() {
    updateProgress(mText);
    setIndeterminate(false);
    super.finished();
  }

  private void setUndo() {
    Experiment undoExperiment = null;

    if(mConfig.mEnableUndo) {
      // One undo copy per experiment: each set replaces the previous copy in that slot.
      undoExperiment = new Experiment(mExperiment);
      mUndoExperiments.set(mExperimentIndex, undoExperiment);
    }
  }

  private void resetUndo() {
    if(mConfig.mEnableUndo) {
      // A null slot means the experiment has no undo; with undo disabled the slot is left as is.
      mUndoExperiments.set(mExperimentIndex, null);
    }
  }
}
