/*
 * Builds the options dialog for scanning the experiment, group or sample selected in the desktop
 * tree, then runs the scan and an optional peptide update one after the other. Widgets start from
 * the shared MScanConfig taken from the parent MScan window, and getConfig writes their state back
 * into that same object just before the ScanWorker is built. This frame listens to each worker it
 * starts: a finished scan either starts a PeptidesUpdateWorker or closes the dialog. A finished
 * update also closes it, and any worker error closes it too. After the scan and any update, a
 * dialog reports errors or warnings that the scan result recorded in the log.
 */
package apps.mscan;

import apps.mscan.workers.PeptidesUpdateWorker;
import apps.mscan.workers.ScanWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Serves as its own action listener for the buttons and assignment-score widgets, and as the
 * worker listener for both background jobs it starts.
 */
final public class ScanFrame
  extends MScanInternalDialogFrame
  implements ActionListener, MScanWorkerListener {

  private Experiment mExperiment;

  /**
   * Group index from the tree selection, or -1 when no group is selected.
   */
  private int mGroup;

  /**
   * Sample index within mGroup, or -1 when the whole group or experiment is targeted.
   */
  private int mSample;

  private MScanConfig mConfig;

  /**
   * Result of the scan worker, kept here because the dialog that reports it is shown only after
   * the peptide update worker, if any, has also finished.
   */
  private int mScanResult;

  private MScanNumberEdit mAssignmentScoreEdit;

  private JComboBox mAssignmentScoreCombo;

  private JCheckBox mAssignmentScoreCheck;

  private JCheckBox mNotAssignedQueriesCheck;

  private JComboBox mLabellingCombo;

  private JCheckBox mUpdateMassCheck;

  private JCheckBox mUpdateRtCheck;

  private JCheckBox mUpdateIpCheck;

  private JCheckBox mReadSpectraCheck;

  private JCheckBox mSortPeptidesCheck;

  private JCheckBox mSortProteinsCheck;

  public ScanFrame(MScanDesktopPane desktop) {
    // Passes "Scan" as the initial title; updateIndex replaces it with one naming the selected
    // item.
    super(desktop, "Scan", false, true, false, false, false, false);

    mExperiment = null;
    mGroup = -1;
    mSample = -1;
    mConfig = null;
    mScanResult = 0;

    mAssignmentScoreEdit = null;
    mAssignmentScoreCombo = null;
    mAssignmentScoreCheck = null;
    mNotAssignedQueriesCheck = null;
    mLabellingCombo = null;
    mUpdateIpCheck = null;
    mUpdateMassCheck = null;
    mUpdateRtCheck = null;
    mReadSpectraCheck = null;
    mSortPeptidesCheck = null;
    mSortProteinsCheck = null;

    // The parent must be an MScan window, since the experiment and config are read from its
    // fields.
    mExperiment = ((MScan)mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;

    // The widgets must exist before updateIndex and getConfig run, because both use them or the
    // fields set here.
    doGui();

    setFrameIcon(MScanGuiTools.getImageIcon("go16"));
    // Reads the current tree selection so the title and the scan target match what the user
    // picked.
    updateIndex();

    mHelpString = "scan";
    setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {

    if (evt.getActionCommand().equals("Scan")) {
      // Ensure to display the log of the messages at the end
      setVisible(false);
      // The dialog is hidden and the log frame is prepared first, so the worker's progress text
      // lands in a visible, titled log.
      mDesktop.setLogFrameVisible(true);
      mDesktop.prepareLogFrame(SampleTools.getFrameTitle("SCANNING SAMPLES: ",
                                                         mExperiment,
                                                         mGroup,
                                                         mSample));
      // Copies the widget state into mConfig; the worker receives that same object, so this has to
      // run before it is constructed.
      getConfig();
      ScanWorker worker = new ScanWorker(mParent,
                                         mExperiment,
                                         mGroup,
                                         mSample,
                                         mConfig);

      // Activate the glass pane
      worker.mGlassPanel.activate(true, true);
      // Progress is reported on a 0 to 100 scale, starting at zero with the scanning message.
      worker.mStatusBar.setRange(0, 100);
      worker.mStatusBar.setStatus("Scanning...", 0);
      worker.setProgressArea(mDesktop.getLogArea());
      // Registering this frame is what makes workerFinished or workerError run when the scan ends.
      worker.addWorkerListener(this);
      worker.start();
    }
    else if (evt.getSource() == mAssignmentScoreCheck ||
             evt.getSource() == mAssignmentScoreCombo) {
      // Toggling the score check or picking another score method re-syncs the enabled state, the
      // default threshold and the check label.
      changeGui();
    }
    else {
      // Other events, including those from mLabellingCombo, are passed on to the superclass
      // handler.
      super.actionPerformed(evt);
    }
  }

  public void workerFinished(MScanWorker worker) {
    boolean finished;

    finished = false;

    // Finishing a scan marks the experiment modified and stores its result before choosing whether
    // an update step follows.
    if (worker instanceof ScanWorker) {
      mExperiment.setModified(true);
      mScanResult = ((ScanWorker)worker).getResult();
      // Start the uptdating process
      if (mConfig.mScanConfig.mUpdateIp ||
          mConfig.mScanConfig.mUpdateRtPred ||
          mConfig.mScanConfig.mUpdateMass) {
        PeptidesUpdateWorker work;
        // The update flags come from the config just written by getConfig, so the update does only
        // what the three update boxes asked for.
        work = new PeptidesUpdateWorker(mParent, mExperiment, mConfig,
                                        mConfig.mScanConfig.mUpdateIp,
                                        mConfig.mScanConfig.mUpdateRtPred,
                                        mConfig.mScanConfig.mUpdateMass,
                                        false, 0.0);
        // The log is re-prepared with an update title plus the update worker's settings text, so
        // that run's output is logged under its own header.
        mDesktop.prepareLogFrame(SampleTools.getFrameTitle("UPDATING PEPTIDES: ",
                                                           mExperiment,
                                                           mGroup,
                                                           mSample) +
                                 "\n" + work.getConfigString());
        work.mStatusBar.setRange(0, 100);
        work.mStatusBar.setStatus("Updating peptides...", 0);
        work.setProgressArea(mDesktop.getLogArea());
        work.addWorkerListener(this);
        work.start();
      }
      else {
        // Nothing to update
        closeDialog();
        // With no update requested, the scan result is reported right away.
        finished = true;
      }
    }
    else if (worker instanceof PeptidesUpdateWorker) {
      // The update worker is the last step of the chain; the result reported below is still the
      // one stored from the scan.
      closeDialog();
      finished = true;
    }

    if (finished) {
      // A result of -1 shows an error dialog and 0 a warning dialog; any other value closes
      // quietly.
      if (mScanResult == -1) {
        MScanGuiTools.showInternalMessageDialog(mParent,
                                                "There were errors in the scannig process.\n" +
                                                "See log for details.",
                                                mParent.getAppName() + " error",
                                                JOptionPane.ERROR_MESSAGE);
      }
      else if (mScanResult == 0) {
        MScanGuiTools.showInternalMessageDialog(mParent,
                                                "There were warnings in the scannig process.\n" +
                                                "See log for details.",
                                                mParent.getAppName() + " warning",
                                                JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  public void workerError(MScanWorker worker, MScanException mse) {
    // The worker's GUI lock is released before closing, since the normal completion path does not
    // run after an error.
    worker.unlockGui();
    closeDialog();
    MScanGuiTools.showInternalMessageDialog(mParent,
                                            mse.toString(),
                                            mParent.getAppName(),
                                            JOptionPane.ERROR_MESSAGE,
                                            null);
  }

  @Override
  public void closeDialog() {
    mParent.mStatusBar.resetStatus();
    // Undoes the glass pane that actionPerformed activated, then refreshes the main window and
    // desktop tables so they show the scan's changes.
    mParent.mGlassPanel.deactivate(true);
    ((MScan)mParent).updateGui();
    mDesktop.updateTables();
    // The superclass close runs last, after the parent's status bar and tables have been restored.
    super.closeDialog();
  }

  private void getConfig() {
    // A protein threshold of -1.0 is always written; no widget sets this value.
    mConfig.mScanConfig.mProteinScoreThreshold = -1.0;

    // No settings panel for these parameters
    mConfig.mScanConfig.mSamePeptidesSet = true;
    // These options have no widget, so every scan runs with them turned on.
    mConfig.mScanConfig.mNotAssignedPeptides = true;
    mConfig.mScanConfig.mBelowThreshPeptides = true;
    mConfig.mScanConfig.mGetIdentity = true;
    mConfig.mScanConfig.mGetMerge = true;
    mConfig.mScanConfig.mGetIntensity = true;
    mConfig.mScanConfig.mGetPTMsPos = true;

    // With the check off, the threshold becomes -100001.0 and the method -1; with it on, both come
    // from the edit field and the combo index.
    mConfig.mScanConfig.mPeptideScoreThreshold = (mAssignmentScoreCheck.isSelected()) ? mAssignmentScoreEdit.getValue() : -100001.0;
    mConfig.mScanConfig.mPeptideScoreMethod = (mAssignmentScoreCheck.isSelected()) ? mAssignmentScoreCombo.getSelectedIndex() : -1;
    
    mConfig.mScanConfig.mNotAssignedMasses = mNotAssignedQueriesCheck.isSelected();
    mConfig.mScanConfig.mUpdateIp = mUpdateIpCheck.isSelected();
    mConfig.mScanConfig.mUpdateRtPred = mUpdateRtCheck.isSelected();
    mConfig.mScanConfig.mUpdateMass = mUpdateMassCheck.isSelected();

    mConfig.mScanConfig.mReadSpectra = mReadSpectraCheck.isSelected();
    mConfig.mScanConfig.mSortPeptides = mSortPeptidesCheck.isSelected();
    mConfig.mScanConfig.mSortProteins = mSortProteinsCheck.isSelected();

    // A labelling type of -1 turns quantitation off and clears the iTRAQ config; any other type
    // builds a fresh iTraqConfig for that type.
    int labelling = iTraqConfig.getItraqType((String)mLabellingCombo.getSelectedItem());
    mConfig.mScanConfig.mGetITraq = (labelling != -1);
    if (mConfig.mScanConfig.mGetITraq) {
      mConfig.mScanConfig.mITraqConfig = new iTraqConfig(labelling);
    }
    else {
      mConfig.mScanConfig.mITraqConfig = null;
    }
    
    // Other parameters
    mConfig.mScanConfig.mDb = mExperiment.getDb();
    // The database and decoy protein id come from the experiment and the top-level config rather
    // than from this dialog.
    mConfig.mScanConfig.mDecoyProteinId = mConfig.mDecoyProteinId;
  }

  private void doGui() {
    JPanel mainPanel;
    JPanel settingsPanel;
    JPanel commandPanel;
    // Advanced tab
    JPanel advancedPanel;
    JPanel readerPanel;
    // Peptides assignments
    JPanel peptidesPanel;
    JPanel labellingPanel;
    JPanel updatePanel;
    JPanel subpanel;
    JLabel label;
    BoxLayout box;
    JTabbedPane tabPanel;

    subpanel = null;
    label = null;

    settingsPanel = new JPanel();
    box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
    settingsPanel.setLayout(box);

    // Peptides assignments score
    peptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Assignments filter:");
    settingsPanel.add(peptidesPanel);

    // Assignment score
    peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));

    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mAssignmentScoreCheck = new JCheckBox("Minimum value of");
    // The check starts selected only when the saved method is not -1 and the saved threshold is
    // not -1.0.
    mAssignmentScoreCheck.setSelected(mConfig.mScanConfig.mPeptideScoreMethod != -1 && mConfig.mScanConfig.mPeptideScoreThreshold != -1.0);
    MScanGuiTools.setSize(mAssignmentScoreCheck, 125, 20);
    mAssignmentScoreCheck.addActionListener(this);
    subpanel.add(mAssignmentScoreCheck);

    mAssignmentScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
    MScanGuiTools.setSize(mAssignmentScoreCombo, 90, 20);
    MScanGuiTools.forceHeavyWeight(mAssignmentScoreCombo);
    // A method of -1 leaves the combo on its default first entry.
    if (mConfig.mScanConfig.mPeptideScoreMethod != -1) {
      mAssignmentScoreCombo.setSelectedIndex(mConfig.mScanConfig.mPeptideScoreMethod);
    }
    mAssignmentScoreCombo.addActionListener(this);
    subpanel.add(mAssignmentScoreCombo);

    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    // A saved threshold of -1.0 is shown as 0.0; the field accepts values from 0.0 upward with no
    // upper bound.
    mAssignmentScoreEdit = new MScanNumberEdit((byte)0, (mConfig.mScanConfig.mPeptideScoreThreshold == -1.0) ? 0.0 : mConfig.mScanConfig.mPeptideScoreThreshold, 0.0, Double.POSITIVE_INFINITY);
    MScanGuiTools.setSize(mAssignmentScoreEdit, 60, 20);
    subpanel.add(mAssignmentScoreEdit);

    // No assignment queries
    peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mNotAssignedQueriesCheck = new JCheckBox("Include queries not assigned to sequences");
    mNotAssignedQueriesCheck.setSelected(mConfig.mScanConfig.mNotAssignedMasses);
    MScanGuiTools.setSize(mNotAssignedQueriesCheck, 285, 20);
    subpanel.add(mNotAssignedQueriesCheck);

    // Labelling methods
    labellingPanel = MScanGuiTools.createBoxLayoutYPanel("Quantitation:");
    settingsPanel.add(labellingPanel);

    labellingPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Labelling method:"), 125, 20);
    subpanel.add(label);

    mLabellingCombo = new JComboBox(iTraqConfig.ITRAQ_STR);
    // Starts on "None"; the experiment's own iTRAQ config takes precedence over the one saved in
    // the scan config, and the second is checked only when the first is null.
    mLabellingCombo.setSelectedItem("None");
    iTraqConfig iTraq = null;
    if ((iTraq = mExperiment.getITraqConfig()) != null ||
        (iTraq = mConfig.mScanConfig.mITraqConfig) != null) {
      mLabellingCombo.setSelectedItem(iTraq.getName());
    }
    mLabellingCombo.addActionListener(this);
    MScanGuiTools.setSize(mLabellingCombo, 150, 20);
    subpanel.add(mLabellingCombo);

    // Update
    updatePanel = MScanGuiTools.createBoxLayoutYPanel("Update:");
    settingsPanel.add(updatePanel);

    // - RT predicted
    updatePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mUpdateRtCheck = new JCheckBox("Compute predicted retention time");
    mUpdateRtCheck.setSelected(mConfig.mScanConfig.mUpdateRtPred);
    MScanGuiTools.setSize(mUpdateRtCheck, 285, 20);
    subpanel.add(mUpdateRtCheck);
    // - IP
    updatePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mUpdateIpCheck = new JCheckBox("Compute isolectric point");
    mUpdateIpCheck.setSelected(mConfig.mScanConfig.mUpdateIp);
    MScanGuiTools.setSize(mUpdateIpCheck, 285, 20);
    subpanel.add(mUpdateIpCheck);
    // - Mass
    updatePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mUpdateMassCheck = new JCheckBox("Recalculate mass");
    mUpdateMassCheck.setSelected(mConfig.mScanConfig.mUpdateMass);
    MScanGuiTools.setSize(mUpdateMassCheck, 285, 20);
    subpanel.add(mUpdateMassCheck);

    // Advanced panel
    advancedPanel = MScanGuiTools.createBoxLayoutYPanel();

    readerPanel = MScanGuiTools.createBoxLayoutYPanel("MS/MS file reader:");
    advancedPanel.add(readerPanel);

    readerPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mReadSpectraCheck = new JCheckBox("Read MS/MS spectra");
    mReadSpectraCheck.setSelected(mConfig.mScanConfig.mReadSpectra);
    MScanGuiTools.setSize(mReadSpectraCheck, 285, 20);
    subpanel.add(mReadSpectraCheck);

    readerPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mSortProteinsCheck = new JCheckBox("Sort proteins by score");
    mSortProteinsCheck.setSelected(mConfig.mScanConfig.mSortProteins);
    MScanGuiTools.setSize(mSortProteinsCheck, 285, 20);
    subpanel.add(mSortProteinsCheck);

    readerPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285, 25));
    subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
    mSortPeptidesCheck = new JCheckBox("Sort peptides by score");
    mSortPeptidesCheck.setSelected(mConfig.mScanConfig.mSortPeptides);
    MScanGuiTools.setSize(mSortPeptidesCheck, 285, 20);
    subpanel.add(mSortPeptidesCheck);

    // Command buttons
    commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Scan"),
                                                    new JButton("Close"),
                                                    this);

    mainPanel = new JPanel();
    box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
    mainPanel.setLayout(box);

    tabPanel = new JTabbedPane();
    tabPanel.add(settingsPanel, "Settings");
    tabPanel.add(advancedPanel, "Advanced");

    mainPanel.add(tabPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(commandPanel);
    mainPanel.add(Box.createVerticalStrut(5));

    getContentPane().add(mainPanel);

    // Runs once so the enabled states and the check label match the initial selections before the
    // frame is laid out by setFrame.
    changeGui();
    setFrame();
  }

  private void changeGui() {
    // The combo and the threshold field are enabled only while the score check is selected.
    mAssignmentScoreCombo.setEnabled(mAssignmentScoreCheck.isSelected());
    mAssignmentScoreEdit.setEnabled(mAssignmentScoreCheck.isSelected());
    // Every call replaces the field's value with the default threshold for the selected score
    // method, so toggling the check or changing the method discards a typed value.
    mAssignmentScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mAssignmentScoreCombo.getSelectedIndex()));
    // Score index 5 is labelled as a maximum bound and every other index as a minimum.
    mAssignmentScoreCheck.setText((mAssignmentScoreCombo.getSelectedIndex() == 5) ? "Maximum value of" : "Minimum value of");
    // Selecting the score filter clears the not-assigned-queries box, though that box remains
    // enabled and can be ticked again.
    if (mAssignmentScoreCheck.isSelected()) {
      mNotAssignedQueriesCheck.setSelected(false);
    }
  }

  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    // Re-packs so the frame resizes to the preferred sizes that the new look and feel gives.
    pack();
  }

  public void updateIndex() {
    int[] index;
    String name;

    index = null;
    name = "";

    // The selection array holds the group index at position 0 and the sample index at position 1,
    // with -1 for none.
    index = mDesktop.getExperimentTree().getSelection();

    mGroup = index[0];
    mSample = index[1];

    // The title names the most specific item selected: for example, a selection of {2, -1} names
    // group 2, and {-1, -1} names the experiment.
    if (mSample != -1) {
      name = mExperiment.getGroup(mGroup).getSample(mSample).getName();
    }
    else if (mGroup != -1) {
      name = mExperiment.getGroup(mGroup).getName();
    }
    else {
      name = mExperiment.getName();
    }

    setTitle("Scan: " + name);
  }
}
