/*
 * Collects options for grouping proteins into families, runs the grouping on a background worker
 * and stores the result in the experiment. "Create" builds a fresh configuration, prepares the log
 * frame, hides the dialog, activates the glass panel and starts the worker with this dialog as its
 * listener. The worker later calls workerFinished or workerError, and both unlock the GUI and
 * close the dialog. The group and sample indices start at -1 and change only when the
 * selected-only box is checked at the time of "Create".
 */
package apps.mscan;

import apps.mscan.workers.FamiliesCreateWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

public final class FamiliesCreateFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {

    protected Experiment mExperiment=null;
    /**
     * These start at -1 and are overwritten from the tree selection only by updateIndex.
     */
    protected int mGroup=-1;
    protected int mSample=-1;
    protected MScanConfig mConfig=null;
    /**
     * Starts as the configuration stored in mConfig, which presets the combos. On "Create" it is
     * replaced by a new object, which is written back to mConfig only after a successful run.
     */
    protected MsMsProteinFamilyConfig mFamiliesConfig=null;

    private JComboBox mSingletonesCombo=null;
    private JComboBox mRenameCombo=null;
    private JCheckBox mSelectedOnlyCheck=null;

//----------------------------------- constructor ------------------------------//
    public FamiliesCreateFrame(MScanDesktopPane desktop) {
        super(desktop, "Create families", false, true, false, false, false, true);
        mExperiment=((MScan)mParent).mExperiment;
        mConfig=((MScan)mParent).mConfig;
        mFamiliesConfig=mConfig.mFamiliesConfig;

        doGui();
        this.setFrameIcon(MScanGuiTools.getImageIcon("tree"));
        mHelpString="protfam_create";
    }


//------------------------------------- ActionListener interface ----------------------------------//

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent evt) {
        
        if (evt.getActionCommand().equals("Create")) {

            // getConfig may also update the group and sample indices, so it must run before the
            // log title and the worker read them.
            mFamiliesConfig=getConfig();

            mDesktop.setLogFrameVisible(true);
            mDesktop.prepareLogFrame(SampleTools.getFrameTitle("CREATING FAMILIES: ", mExperiment, mGroup, mSample)+mFamiliesConfig.toString());

            // The dialog is hidden and the glass panel is activated for the duration of the run;
            // each worker callback unlocks the GUI again.
            setVisible(false);
            mGlassPanel.activate(true, true);

            mParent.mStatusBar.setRange(0, 100);
            mParent.mStatusBar.setStatus("Creating families...", 0);

            // The worker receives the experiment, the indices and the configuration as they are at
            // this point.
            FamiliesCreateWorker worker=new FamiliesCreateWorker(mParent, mExperiment, mGroup, mSample, mFamiliesConfig);
            worker.addWorkerListener(this);
            worker.start();

        } else {
            super.actionPerformed(evt);
        }

    }

//------------------------------------- MScanWorkerListener interface -------------------------------//
    /**
     * @inheritDoc
     */
    public void workerFinished(MScanWorker worker) {

        worker.unlockGui();
        LinkedHashMap<String, MsMsProteinFamily> familiesHash=((FamiliesCreateWorker)worker).getFamilies();

        // A null result leaves the experiment and the stored configuration untouched, but the log
        // still shows "Done" and the dialog still closes.
        if (familiesHash!=null) {
            
            mExperiment.setFamilies(familiesHash);
            // The new settings become the stored defaults only when families were produced.
            mConfig.mFamiliesConfig=mFamiliesConfig;
            mExperiment.setModified(true);
            ((MScan)mParent).updateGui();
            mDesktop.updateTables();
        
        }
        
        mDesktop.getLogArea().append("Done\n");
        closeDialog();
    }

    /**
     * @inheritDoc
     */
    public void workerError(MScanWorker worker, MScanException mse) {
        worker.unlockGui();
        // The dialog closes before the error message is shown.
        closeDialog();
        MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
    }

//----------------------------------- methods -------------------------------//
    /**
     * Gets frame configuration
     */
    private MsMsProteinFamilyConfig getConfig() {
        MsMsProteinFamilyConfig config=null;

        // Only the singleton and rename choices are copied from the combos; every other setting
        // keeps the default of a new configuration.
        config=new MsMsProteinFamilyConfig();

        config.mSingletones=mSingletonesCombo.getSelectedIndex();
        config.mRename=mRenameCombo.getSelectedIndex();
     
        // With the box unchecked, the indices keep their previous values, which are -1 unless
        // updateIndex has run before.
        if (mSelectedOnlyCheck.isSelected()) updateIndex();

        return config;
    }

    /**
     *
     * Updates selected index
     */
    public void updateIndex() {
        int [] index=null;

        // The first element of the selection is used as the group index and the second as the
        // sample index.
        index=mDesktop.getExperimentTree().getSelection();

        mGroup=index[0];
        mSample=index[1];
    }

    /**
     *
     * Does GUI
     */
    private void doGui() {
        JPanel familiesPanel=MScanGuiTools.createBoxLayoutYPanel("Settings");
        JPanel subpanel=MScanGuiTools.createBoxLayoutXPanel(230, 25);
        familiesPanel.add(subpanel);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        JLabel label=new JLabel("Singletones:");
        MScanGuiTools.setSize(label, 85, 20);
        subpanel.add(label);

        mSingletonesCombo=new JComboBox(MsMsProteinFamilyConfig.SINGLETONES_STR);
        MScanGuiTools.forceHeavyWeight(mSingletonesCombo);
        MScanGuiTools.setSize(mSingletonesCombo, 135, 20);
        // The combo is preset from the stored configuration. Its events carry a command other than
        // "Create", so they reach the superclass handler.
        mSingletonesCombo.setSelectedIndex(mFamiliesConfig.mSingletones);
        mSingletonesCombo.addActionListener(this);
        subpanel.add(mSingletonesCombo);

        subpanel=MScanGuiTools.createBoxLayoutXPanel(230, 25);
        familiesPanel.add(subpanel);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        label=new JLabel("Name & ID:");
        MScanGuiTools.setSize(label, 85, 20);
        subpanel.add(label);

        mRenameCombo=new JComboBox(MsMsProteinFamilyConfig.RENAME_STR);
        MScanGuiTools.forceHeavyWeight(mRenameCombo);
        MScanGuiTools.setSize(mRenameCombo, 135, 20);
        mRenameCombo.setSelectedIndex(mFamiliesConfig.mRename);
        mRenameCombo.addActionListener(this);
        subpanel.add(mRenameCombo);

        subpanel=MScanGuiTools.createBoxLayoutXPanel(230, 25);
        familiesPanel.add(subpanel);

        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mSelectedOnlyCheck=new JCheckBox("Use only the selected samples");
        MScanGuiTools.setSize(mSelectedOnlyCheck, 230, 20);
        subpanel.add(mSelectedOnlyCheck);

        // "Cancel" is not handled here and falls through to the superclass handler.
        JPanel commandPanel=MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("Create"), new JButton("Cancel"), this);

        JPanel mainPanel=MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(familiesPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        getContentPane().add(mainPanel);

        setFrame();
    }

    /**
     * Updates Look&Feel
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
