/*
 * Merges the samples currently selected in the experiment tree into one new sample, in an internal
 * dialog. The constructor builds the widgets in doGui and then calls updateIndex, which turns the
 * tree selections into mSamplesList and fills in a default name, target group and merge method;
 * this order is required because updateIndex writes to the combos and text field that doGui
 * creates. Pressing OK checks that the name is not already used in the target group, opens the log
 * frame and starts a SamplesMergeWorker on mSamplesList with this frame as its listener. When the
 * worker ends, workerFinished or workerError runs. workerFinished reads the same mSamplesList and
 * mTargetGroup fields to insert the merged sample, optionally remove the source samples and
 * refresh the tree and tables.
 */
package apps.mscan;

import apps.mscan.workers.SamplesMergeWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public final class SamplesMergeFrame extends MScanInternalDialogFrame implements MScanWorkerListener{
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

///////////////////
//DATA MEMBERS

protected Experiment mExperiment = null;
/**
 * mParent, mDesktop, mGlassPanel, mHelpString and mDefaultButton are not declared here, so they
 * come from MScanInternalDialogFrame.
 */
protected MScanConfig mConfig = null;
//the indices to use
protected int[][] mIndices = null;
//the samples list
protected Vector <Sample> mSamplesList = null;
//the target samples group
protected SamplesGroup mTargetGroup = null;
//the merge method
protected JComboBox mMergeMethodCombo = null;
//the score combo box
protected JComboBox mScoreCombo = null;
//the score panel
protected JPanel mScorePanel = null;
//the delete after merge check box
protected JCheckBox mDeleteCheck = null;
//the update proteins coverage check box
protected JCheckBox mCoverageCheck = null;
//the sample name edit box
protected JTextField mNameEdit = null;
//the target group combo box
protected JComboBox mTargetGroupCombo = null;

////////////////////////////////////////////////////
//CONSTRUCTOR

public SamplesMergeFrame(MScanDesktopPane desktop) {
    super(desktop, "Merge samples", false, true, false, false, false, true);

	// The parent is cast to MScan, so this dialog can only be opened from that application frame.
	mExperiment = ((MScan) mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;

    // This must run before updateIndex, which sets the name field and the group and method combos
    // created here; the other order would throw a NullPointerException.
    doGui();

    setFrameIcon(MScanGuiTools.getImageIcon("merge"));

    // Reads the current tree selection once to fill mSamplesList and the default name and group.
    updateIndex();

	mHelpString = "sample_merge";
}

////////////////////////////////////////////////////
//EVENT HANDLING

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public void actionPerformed(ActionEvent evt) {
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    if (evt.getSource() == mMergeMethodCombo) {
        //show score panel only when the second merge method is selected and the combo is enabled
        mScorePanel.setVisible(mMergeMethodCombo.isEnabled() && mMergeMethodCombo.getSelectedIndex() == 1);
        // The frame is re-packed so its height grows or shrinks as the scoring row appears or
        // disappears.
        pack();
    } else if (evt.getActionCommand().equals("OK")) {
        String sampleName = null;
        SamplesMergeWorker worker = null;

        //get the selected target group
        mTargetGroup = mExperiment.getGroup(mTargetGroupCombo.getSelectedIndex());
        //get the sample name
        sampleName = mNameEdit.getText().trim();
        //check whether it's unique in the group
        if(sampleExists(sampleName, mTargetGroup)){
            // The dialog is hidden and the glass panel turned off so the error box can be used.
            // After it closes, setFrame and setVisible show the dialog again and return stops the
            // worker from starting, so the user can type another name.
            setVisible(false);
            mGlassPanel.deactivate();
            MScanGuiTools.showInternalMessageDialog(mParent,
                    "Sample " + sampleName + " already exists in group " + mTargetGroup.getName() + "!" + "\n" +
                    "please select a different name.",
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
            setFrame();
            setVisible(true);
            return;
        }

        //activate log area
        setVisible(false);
	    // getConfigString below reads the name, group, method and delete widgets, so the log
	    // header shows the values in effect when OK was pressed.
	    mGlassPanel.activate(true, true);
        mDesktop.prepareLogFrame(new StringBuilder("MERGING SAMPLES:\n").append(getConfigString()).toString());
        mDesktop.setLogFrameVisible(true);

        //start merge worker
        worker = new SamplesMergeWorker(mParent, mSamplesList, sampleName, mExperiment,
                mMergeMethodCombo.getSelectedIndex(), mCoverageCheck.isSelected(),
                mScoreCombo.getSelectedIndex());
        // The listener is added before start so that workerFinished or workerError reaches this
        // frame. The delete option is not passed to the worker; workerFinished applies it. The
        // score index is passed even when the score row is hidden.
        worker.addWorkerListener(this);
        worker.setProgressArea(mDesktop.getLogArea());
        // Progress runs on a 0 to 100 scale and starts at 0.
        worker.mStatusBar.setRange(0, 100);
        worker.mStatusBar.setStatus("Merging samples...", 0);
        worker.start();
    } else {
        // Every other command, such as the Cancel button, goes to the base dialog.
        super.actionPerformed(evt);
    }
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public void workerFinished(MScanWorker worker){
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    SamplesMergeWorker mergeWorker = null;
    Sample sample = null;

    // This cast works because this frame registers itself only on the SamplesMergeWorker it
    // creates in actionPerformed.
    mergeWorker = (SamplesMergeWorker) worker;
    mergeWorker.unlockGui();

    // A null merged sample is reported as empty input, and nothing in the experiment changes.
    if((sample = mergeWorker.getMergedSample()) != null){
        //insert sample into group
        mTargetGroup.addSample(sample);
        //delete the merged samples
        if(mDeleteCheck.isSelected()){
            // Each source sample is removed only after the merged sample is in its group. The tree
            // is then rebuilt before the new node is added with the target group's index, looked
            // up again after the removals.
            for (int i = 0; i < mSamplesList.size(); i++) {
	            mExperiment.removeSample(mSamplesList.get(i));
            }
            //update experiment tree
            mDesktop.getExperimentTree().updateTree();
        }
	    //update tree tables, exp tree and parent GUI
        mDesktop.getExperimentTree().addNode(sample.getName(),
                new int[]{mExperiment.getGroupIndex(mTargetGroup), -1});
	    // Flags the experiment as changed so the merge counts as unsaved work.
	    mExperiment.setModified(true);
	    mDesktop.updateTables();
        ((MScan)mParent).updateGui();
    } else {
        MScanGuiTools.showInternalMessageDialog(mParent, "The selected samples are empty",
                mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
    }
    // The dialog closes in both the success and the empty case.
    closeDialog();
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public void workerError(MScanWorker worker, MScanException mse){
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    worker.unlockGui();
    // The dialog closes before the error box, so the message is not left behind a hidden frame.
    closeDialog();
    MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
}
	
///////////////////////////////////////////////////////////////
//PUBLIC METHODS

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public void updateIndex(){
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    Sample currentSample = null;
    SamplesGroup currentGroup = null;
    int groupIndex = 0;
    // These defaults stay when nothing below replaces them, which gives group 0 and the name
    // "samples_merged".
    String name = "samples_merged";

    //get the new indices
    mIndices = mDesktop.getExperimentTree().getSelections();
    //fill in samples list
    mSamplesList = new Vector <Sample> ();
    //for multiple selection we add single samples and full groups
    if(mIndices.length != 1){
        // Each selection row is {group, sample}. A sample of -1 means a whole group, and a group
        // of -1 as well means the whole experiment. Samples picked one by one skip the isScanned
        // filter that whole groups use, but indexOf still drops duplicates.
        for (int i = 0; i < mIndices.length; i++) {
            //if sample level
            if(mIndices[i][1] != -1){
                if(mSamplesList.indexOf(currentSample = mExperiment.getSample(mIndices[i])) == -1)
                    mSamplesList.add(currentSample);
            } else { //entire experiment or group selected
                if(mIndices[i][0] == -1){
	                addExperimentSamples(mSamplesList, mExperiment);
                } else {
                    addGroupSamples(mSamplesList,mExperiment.getGroup(mIndices[i][0]));
                }
            }
        }
        //set target group to the first sample's group
        if(!mSamplesList.isEmpty()){
            // getSampleIndex gives {group, sample}, so the target group defaults to the group of
            // the first sample collected.
            groupIndex = mExperiment.getSampleIndex(mSamplesList.get(0))[0];
            //if all selections are in one group, name the sample after the group with _merged added
            if(checkFullGroup(mIndices))
                name = mExperiment.getGroup(groupIndex).getName() + "_merged";
        }
    } else { //single selection, but group or experiment can be selected.
	    // With exactly one row, only a group or experiment selection adds samples here.
	    if (mIndices[0][1] == -1) { //group or experiment selected
		    if (mIndices[0][0] == -1) { //experiment is selected
			    addExperimentSamples(mSamplesList, mExperiment);
			    //set target group to first group
			    groupIndex = 0;
			    // For example, an experiment named "run1" gives "run1_merged", placed in the first
			    // group.
			    name = mExperiment.getName() + "_merged";
		    } else { //group is selected
			    currentGroup = mExperiment.getGroup(mIndices[0][0]);
			    addGroupSamples(mSamplesList, currentGroup);
			    //set target group to this group
			    groupIndex = mIndices[0][0];
			    //sample name of merged is group name + _merged
			    name = currentGroup.getName() + "_merged";
		    }
	    }
    }
    //set target group
    mTargetGroupCombo.setSelectedIndex(groupIndex);
    //set sample name
    mNameEdit.setText(name);
    //enable the merge method combo only if we have two samples with the same number of queries
    mMergeMethodCombo.setEnabled(mSamplesList.size() == 2 &&
            mSamplesList.get(0).getQueriesCount(false) == mSamplesList.get(1).getQueriesCount(false));
    //a disabled merge method combo falls back to the first merge method
    if(!mMergeMethodCombo.isEnabled())
        mMergeMethodCombo.setSelectedIndex(0);
    // This is the same visibility rule as in actionPerformed. With fewer than two samples, size()
    // == 2 fails first, so get(0) and get(1) are never called on a short list.
    mScorePanel.setVisible(mMergeMethodCombo.isEnabled() && mMergeMethodCombo.getSelectedIndex() == 1);
    pack();
}

///////////////////////////////////////////////////////////////
//PRIVATE METHODS

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private void addExperimentSamples(Vector <Sample> samples, Experiment experiment){
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    for (int i = 0; i < experiment.getGroupsCount(); i++) {
        // Groups are walked in index order, so the list follows group order and then sample order
        // within each group.
        addGroupSamples(samples,experiment.getGroup(i));
    }
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private void addGroupSamples(Vector <Sample> samples, SamplesGroup currentGroup){
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    Sample currentSample = null;

    // Only scanned samples are added, and indexOf (equality) keeps a sample that appears in an
    // overlapping selection from being added twice.
    for (int i = 0; i < currentGroup.getSamplesCount(); i++) {
        currentSample = currentGroup.getSample(i);
        //add only scanned samples that are not in the list yet
        if (currentSample.isScanned() && samples.indexOf(currentSample) == -1) {
            samples.add(currentSample);
        }
    }
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean sampleExists(String sampleName, SamplesGroup targetGroup){
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean exists = false;
    Sample currentSample = null;

    // The name comparison is exact and case-sensitive. An empty group returns false, and the loop
    // stops at the first match.
    for (int i = 0; i < targetGroup.getSamplesCount(); i++) {
        currentSample = targetGroup.getSample(i);
        // The assignment inside the condition stores the result of each comparison, so exists
        // holds true only when break is reached.
        if(exists = currentSample.getName().equals(sampleName))
            break;
    }
    return exists;
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private boolean checkFullGroup(int[][] indices) {
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean result = true;

    // Only column 0, the group index, is compared against the first row. For example, {2,0},{2,3}
    // gives true and {2,0},{1,1} gives false. The caller only reaches this with at least one row,
    // because an empty selection leaves the list empty.
    for (int i = 0; i < indices.length; i++) {
        if (indices[i][0] != indices[0][0]) {
            result = false;
            break;
        }
    }
    return result;
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private String getConfigString() {
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    StringBuilder str = new StringBuilder("Target sample: ");

    // The result looks like "Target sample: a\nTarget group: g\nMerge type: m\nDelete merged
    // samples: true". The scoring choice and the coverage option are not included.
    str.append(mNameEdit.getText().trim());
    str.append("\nTarget group: ");
    str.append(mExperiment.getGroup(mTargetGroupCombo.getSelectedIndex()).getName());
    str.append("\nMerge type: ");
    str.append(mMergeMethodCombo.getSelectedItem());
    str.append("\nDelete merged samples: ");
    str.append(mDeleteCheck.isSelected());

    return str.toString();
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
private void doGui() {
//////////////////////////////////////////////////////////
	JPanel subpanel = null;
	JLabel label = null;

//////////////////
//merge settings:
    JPanel mergePanel = MScanGuiTools.createBoxLayoutYPanel("Merge settings:");

	// Each row is a 260x25 horizontal panel: a small spacer, a 90-pixel label and a 160-pixel
	// field.
	mergePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	subpanel.add(label = new JLabel("Merge method:"));
	MScanGuiTools.setSize(label, 90, 20);
	mMergeMethodCombo = new JComboBox(SampleTools.MERGE_STR);
	// Only this combo reports to actionPerformed, so only changes of merge method show or hide the
	// scoring row.
	mMergeMethodCombo.addActionListener(this);
	MScanGuiTools.forceHeavyWeight(mMergeMethodCombo);
	MScanGuiTools.setSize(mMergeMethodCombo, 160, 20);
	subpanel.add(mMergeMethodCombo);

    // The scoring row is kept in a field so updateIndex and actionPerformed can show or hide the
    // whole row.
    mergePanel.add(mScorePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
	mScorePanel.add(Box.createRigidArea(new Dimension(5,20)));
	mScorePanel.add(label = new JLabel("Scoring method:"));
	MScanGuiTools.setSize(label, 90, 20);
    mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
	MScanGuiTools.forceHeavyWeight(mScoreCombo);
	MScanGuiTools.setSize(mScoreCombo, 160, 20);
	mScorePanel.add(mScoreCombo);

	mergePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
	subpanel.add(Box.createRigidArea(new Dimension(3,20)));
	// Deleting the source samples is on by default.
	mDeleteCheck = new JCheckBox("Delete samples after merge", true);
	MScanGuiTools.setSize(mDeleteCheck, 250, 20);
	subpanel.add(mDeleteCheck);

	mergePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
	subpanel.add(Box.createRigidArea(new Dimension(3,20)));
	mCoverageCheck = new JCheckBox("Update proteins coverage");
    // Coverage can only be updated when the experiment holds protein information, and then it
    // starts checked.
    mCoverageCheck.setEnabled(mExperiment.hasProteinsInfo());
    mCoverageCheck.setSelected(mCoverageCheck.isEnabled());
	MScanGuiTools.setSize(mCoverageCheck, 250, 20);
	subpanel.add(mCoverageCheck);

///////////////////
//sample settings:
    JPanel samplePanel = MScanGuiTools.createBoxLayoutYPanel("Sample settings:");

    samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	subpanel.add(label = new JLabel("Sample name:"));
	MScanGuiTools.setSize(label, 90, 20);
	mNameEdit = new JTextField();
	MScanGuiTools.setSize(mNameEdit, 160, 20);
	subpanel.add(mNameEdit);

    samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	subpanel.add(label = new JLabel("Target group:"));
	MScanGuiTools.setSize(label, 90, 20);
	// The items are the group names in experiment order, so a combo index is a group index. That
	// is why getGroup(getSelectedIndex()) and setSelectedIndex(groupIndex) match up.
	mTargetGroupCombo = new JComboBox(mExperiment.getGroupsNames(null));
	MScanGuiTools.forceHeavyWeight(mTargetGroupCombo);
	MScanGuiTools.setSize(mTargetGroupCombo, 160, 20);
	subpanel.add(mTargetGroupCombo);
    //disable the group combo when we have only one group
    if(mTargetGroupCombo.getItemCount() < 2)
        mTargetGroupCombo.setEnabled(false);

	//OK (default) and Cancel buttons
    JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("OK"),
		new JButton("Cancel"), this);

    //main panel
    JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add(mergePanel);
    mainPanel.add(samplePanel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(commandPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    getContentPane().add(mainPanel);

	// Called here and again after the duplicate-name error to lay out and show the frame.
	setFrame();
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public void updateLookAndFeel() {
//////////////////////////////////////////////////////////
    SwingUtilities.updateComponentTreeUI(this);
    // The frame is re-packed because a new look and feel can change component sizes.
    pack();
}
}
