/*
 * Dialog for removing protein families from the experiment, using one filter (sample count, group
 * count, score threshold or an ID/name list) plus options about proteins, peptides and undo. The
 * constructor takes the experiment and shared config from the parent MScan window. If the
 * experiment has families, it builds the tabs with doGui and then fits them to the tree selection
 * with updateIndex. Pressing OK turns the selected tab into a FamiliesFilterConfig, stores it in
 * the shared config, hides the dialog and starts an UndoWorker. Its workerFinished callback starts
 * the FamiliesFilterWorker, whose own finish refreshes tables and the main window and closes the
 * dialog.
 */
package apps.mscan;

import apps.mscan.workers.UndoWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.filter.FamiliesFilterConfig;
import ixvevo.ms.filter.FamiliesFilterWorker;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Listens to its own buttons, check box and combo, and to both background workers, so the undo
 * step and the filter step run one after the other through workerFinished.
 */
public final class FamiliesFilterFrame extends MScanInternalDialogFrame implements
        ActionListener,MScanWorkerListener {

    protected Experiment mExperiment = null;
    /**
     * Group and sample index from the experiment tree; updateIndex treats mSample != -1 as a
     * single sample and mGroup == -1 as the whole experiment.
     */
    protected int mGroup = -1, mSample = -1;
    /**
     * The parent's config; the filter settings are written here on OK and read back in
     * workerFinished once the undo step ends.
     */
    protected MScanConfig mConfig = null;

    /**
     * Families of the experiment; the constructor only checks whether this map is empty.
     */
    private LinkedHashMap<String, MsMsProteinFamily> mProteinsFamilies = null;
    
    /**
     * Sample-count threshold; updateIndex sets its value and its limits to the number of samples
     * in the current selection.
     */
    private MScanNumberEdit mSamplesEdit = null;
    private MScanNumberEdit mScoreEdit = null;
    private MScanNumberEdit mGroupsEdit = null;
    private JButton mOKButton = null;
    private JComboBox mGtLtCombo = null;
    private JComboBox mMoreLessCombo = null, mGroupsMoreLessCombo = null;
    /**
     * Group chooser on the Samples tab; getConfig subtracts one from its index, so the first entry
     * becomes group -1.
     */
    private JComboBox mGroupCombo = null;
    private JCheckBox mDeleteProteinsCheck = null;
    private JCheckBox mDeletePeptidesCheck = null;
    private JCheckBox mUndoCheck = null;
    /**
     * The selected tab decides which single filter getConfig switches on, so tab positions must
     * match its switch cases.
     */
    private JTabbedPane mTabPanel = null;

    // list tab
    private MScanListTablePanel mListTablePanel = null;
    /**
     * The remove combo is matched by its exact text in getConfig; the mode combo's index 0 is ID
     * and index 1 is name.
     */
    private JComboBox mListRemoveCombo = null, mListModeCombo = null;
    private JButton mListLoadButton = null, mListSaveButton = null;

    public FamiliesFilterFrame(MScanDesktopPane desktop) {
        super(desktop, "Filter families", false, true, false, false, false, true);

        // init
        mExperiment = ((MScan)mParent).mExperiment;
        // The parent must be an MScan, because both the experiment and the config are read through
        // that cast.
        mConfig = ((MScan)mParent).mConfig;

        // get 'proteins families' map
        mProteinsFamilies = mExperiment.getFamilies();

        // With no families, the dialog closes at once and no components are built, so updateIndex
        // and getConfig must not run in this case.
        if(mProteinsFamilies == null || mProteinsFamilies.size() == 0) {
            // no family found in mExperiment, close this window
            close();
        } else {
            // doGui must run before updateIndex, which sets values on the edits, tabs and OK
            // button that doGui creates.
            doGui();
            setFrameIcon(MScanGuiTools.getImageIcon("filter"));
            updateIndex();
        }
        // set help bookmark
        mHelpString = "protfam_filter";
    }

    /**
     * The OK button, the delete-proteins box and the list-mode combo are handled here; every other
     * command goes to the parent class.
     */
    public void actionPerformed(ActionEvent evt) {
        // set visibility of some components
        if(evt.getActionCommand().equals("OK")) {
            // store filter configuration
            mConfig.mFamiliesFilterConfig = getConfig();

            // filter families
            setVisible(false);
            // Blocks the desktop while the two workers run; the glass panel is turned off again
            // only after the filter worker finishes.
            mGlassPanel.activate(true, true);
            // Passes 0 when the undo box was checked and 1 when it was not. In both cases the
            // worker starts, so the filter step is always reached through workerFinished.
            UndoWorker worker = new UndoWorker((MScan)mParent, (mConfig.
                                                                mFamiliesFilterConfig
                                                                .mCreateUndo ?
                    0 : 1));
            // Without this listener workerFinished would never be called and the filter worker
            // would never start.
            worker.addWorkerListener(this);
            worker.start();

        } else if(evt.getSource() == mDeleteProteinsCheck) {
            // Deleting peptides is offered only together with deleting proteins; getConfig also
            // combines the two boxes, so a checked but disabled peptides box has no effect.
            mDeletePeptidesCheck.setEnabled(mDeleteProteinsCheck.isSelected());
        } else if(evt.getSource() == mListModeCombo) {
            // The list table's column heading follows the mode, for example index 1 shows "Family
            // Name".
            switch(mListModeCombo.getSelectedIndex()) {
            case 0: // ID
                mListTablePanel.getListTable().setColumnNames("Family ID");
                break;
            case 1: // name
                mListTablePanel.getListTable().setColumnNames("Family Name");
                break;
            }
        } else {
            // pass event to parent
            super.actionPerformed(evt);
        }
    }

    /**
     * Second stage of the chain: an UndoWorker finishing starts the filter, and a
     * FamiliesFilterWorker finishing ends the dialog.
     */
    public void workerFinished(MScanWorker eventWorker) {
        if(eventWorker instanceof UndoWorker) {
            // show log frame
            mDesktop.setLogFrameVisible(true);
            // filter families
            mDesktop.prepareLogFrame(SampleTools.getFrameTitle(
                "FILTERING FAMILIES: ", mExperiment, mGroup, mSample) +
                                "\n" + mConfig.mFamiliesFilterConfig.toString());
            // start worker
            FamiliesFilterWorker worker = new FamiliesFilterWorker(mParent, mExperiment,
                    mGroup, mSample, mConfig.mFamiliesFilterConfig);
            worker.addWorkerListener(this);
            // Progress runs on a 0 to 100 scale, and its text goes into the log area prepared just
            // above.
            worker.mStatusBar.setRange(0, 100);
            worker.mStatusBar.setStatus("Filtering families...", 0);
            worker.setProgressArea(mDesktop.getLogArea());
            worker.start();

        } else if(eventWorker instanceof FamiliesFilterWorker) {
            // worker finished
            mParent.getDesktop().updateTables();
            // set experiment as modified
            mExperiment.setModified(true);
            // update main window
            ((MScan)mParent).updateGui();
            // Clears the status bar, unblocks the desktop and closes the dialog, in that order,
            // after the tables and main window have been updated.
            mParent.mStatusBar.resetStatus();
            mParent.mGlassPanel.deactivate(true);
            closeDialog();
        }
    }

    public void workerError(MScanWorker eventWorker, MScanException e) {

    }

    /**
     * Builds a new config for each OK, so only the flag of the selected tab is switched on here;
     * the flags of other tabs keep whatever FamiliesFilterConfig starts with.
     */
    private FamiliesFilterConfig getConfig() {
        FamiliesFilterConfig config = null;
        int tabIndex = -1;

        config = new FamiliesFilterConfig();

        // delete proteins
        config.mDeleteProteins = mDeleteProteinsCheck.isSelected();

        // delete peptides
        config.mDeletePeptides = config.mDeleteProteins &&
                                 mDeletePeptidesCheck.isSelected();

        // create undo
        config.mCreateUndo = mUndoCheck.isSelected();

        // get config from tabs
        tabIndex = mTabPanel.getSelectedIndex();
        // Each tab maps to its own slot in mFamilyFilters: Samples to 2, Groups to 3, Score to 0
        // and List to 4.
        switch(tabIndex) {
        case 0: // samples tab
            config.mFamilyFilters[2] = true;
            config.mFamilySampleCount = (int)mSamplesEdit.getValue();
            // Index 1 of the combo is "more than", so "less than" gives false.
            config.mFamilySampleMore = mMoreLessCombo.getSelectedIndex() == 1;
            // Shifts the combo index down by one. For example, choosing the first listed group
            // (index 1) gives group 0, and the leading entry gives -1.
            config.mFamilySampleGroup = mGroupCombo.getSelectedIndex() - 1;
            break;
        case 1: // groups tab
            config.mFamilyFilters[3] = true;
            config.mFamilyGroupCount = (int)mGroupsEdit.getValue();
            config.mFamilyGroupMore = mGroupsMoreLessCombo.getSelectedIndex() == 1;
            break;
        case 2: // score tab
            config.mFamilyFilters[0] = true;
            // The edit's value is narrowed to float for the config.
            config.mFamilyScoreThreshold =
                    (float)mScoreEdit.getValue();
            // Compares the shown text, so the wording here must match the item built in doGui
            // exactly.
            config.mFamilyScoreAbove =
                    ((String)mGtLtCombo.getSelectedItem()).equals(
                    "greater than");
            break;
        case 3: // list tab
            config.mFamilyFilters[4] = true;
            // The list entries and the ID/name mode are stored together, so the filter knows how
            // to match them.
            config.mFamilyListHash = mListTablePanel.getListTable().getDataHash(false);
            config.mFamilyListMode = mListModeCombo.getSelectedIndex();
            // True only for the "Delete families from list" item; the other item keeps the listed
            // families.
            config.mFamilyListRemoveFromList = ((String)mListRemoveCombo.
                                               getSelectedItem()).equals(
                    "Delete families from list");
            break;
        }
        // check whether a filter was set
        for(int i=0; i < config.mFamilyFilters.length; i++) {
            // Sets the master flag once any slot is on. For example, on the Score tab with
            // "greater than" and 5.0, slot 0 is set, the threshold is 5.0f, mFamilyScoreAbove is
            // true and this loop stops at i = 0.
            if(config.mFamilyFilters[i]) {
                config.mFamilyFilter = true;
                break;
            }
        }

        return config;
    }

    /* update index (mGroup, mSample) as well as boundaries
     */
    public void updateIndex() {
        // Called at the end of the constructor and fits the tabs, limits and title to the current
        // tree selection.
        int[] index = null;
        int samplesCount = -1, groupsCount = -1;

        // get current selection
        index = mDesktop.getExperimentTree().getSelection();

        // The tree selection gives the group index first and the sample index second.
        mGroup = index[0]; mSample = index[1];
        // update samples edit
        samplesCount = mExperiment.getSamplesCount(mGroup, mSample);
        // Starts the edit at the full sample count of the selection, with a valid range from 1 to
        // that count. For example, a group with 4 samples shows 4 and allows 1 to 4.
        mSamplesEdit.setValue(samplesCount);
        mSamplesEdit.setLimits(1, samplesCount);

        // update groups edit
        groupsCount = mExperiment.getGroupsCount();
        // Works the same way for groups; with 3 groups the edit shows 3 and allows 1 to 3.
        mGroupsEdit.setValue(groupsCount);
        mGroupsEdit.setLimits(1, groupsCount);

        // Disables the Samples, Groups and Score tabs, the OK button and the group combo first,
        // then enables them case by case below; the List tab is never disabled here.
        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Samples"), false);
        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Groups"), false);
        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Score"), false);
        mOKButton.setEnabled(false);
        mGroupCombo.setEnabled(false);

        // With no samples in the selection, OK stays disabled and only the List tab can be used.
        if(samplesCount > 0) {
            mOKButton.setEnabled(true);
            mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Score"), true);

            // A single selected sample can only be filtered by score, so the Score tab is brought
            // to the front.
            if(mSample != -1) {
                // sample is selected
                mTabPanel.setSelectedIndex(mTabPanel.indexOfTab("Score"));

            } else {
                // group or whole experiment is selected
                if(samplesCount > 1) {
                    mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Samples"), true);

                    // whole experiment is selected
                    if(mGroup == -1 && groupsCount > 1) {
                        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Groups"),
                                               true);
                        mGroupCombo.setEnabled(true);
                    }
                } else {
                    // selection has only one sample
                    mTabPanel.setSelectedIndex(mTabPanel.indexOfTab("Score"));
                }
            }
        }

        // set title
        setTitle(SampleTools.getFrameTitle("Filter families: ", mExperiment,
                                           mGroup, mSample));
    }

    /**
     * Builds the tabs in the order Samples, Groups, Score, List; getConfig depends on these
     * positions. Each row gets the same minimum, preferred and maximum size so BoxLayout keeps it
     * at 520 by 25.
     */
    private void doGui() {
        JPanel samplesPanel = null, groupsPanel = null, scorePanel = null;
        JPanel settingsPanel = null, commandPanel = null, subpanel = null, mainPanel = null;
        BoxLayout box = null;
        JLabel label = null;
        JButton button = null;

        samplesPanel = new JPanel();
        box = new BoxLayout(samplesPanel, BoxLayout.Y_AXIS);
        samplesPanel.setLayout(box);
        samplesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createEtchedBorder(), "Filter settings:"));
        // delete families row
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Delete families detected in");
        label.setMinimumSize(new Dimension(160, 20));
        label.setPreferredSize(new Dimension(160, 20));
        label.setMaximumSize(new Dimension(160, 20));
        subpanel.add(label);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // Item order matters: getConfig reads index 1 as "more than".
        mMoreLessCombo = new JComboBox(new String[] {"less than", "more than"});
        MScanGuiTools.forceHeavyWeight(mMoreLessCombo);
        mMoreLessCombo.setMinimumSize(new Dimension(100, 20));
        mMoreLessCombo.setPreferredSize(new Dimension(100, 20));
        mMoreLessCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mMoreLessCombo);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mSamplesEdit = new MScanNumberEdit((byte) 1,
                                       1, 0, 1000000);
        mSamplesEdit.setColumns(5);
        mSamplesEdit.setMaximumSize(new Dimension(45, 20));
        mSamplesEdit.setPreferredSize(new Dimension(45, 20));
        mSamplesEdit.setMinimumSize(new Dimension(45, 20));
        mSamplesEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mSamplesEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("samples from");
        label.setMinimumSize(new Dimension(90, 20));
        label.setPreferredSize(new Dimension(90, 20));
        label.setMaximumSize(new Dimension(90, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // Starts disabled; updateIndex enables it only when the whole experiment with several
        // groups is selected.
        mGroupCombo = new JComboBox(mExperiment.getGroupsNames("all groups"));
        MScanGuiTools.forceHeavyWeight(mGroupCombo);
        mGroupCombo.setEnabled(false);
        mGroupCombo.setMinimumSize(new Dimension(100, 20));
        mGroupCombo.setPreferredSize(new Dimension(100, 20));
        mGroupCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mGroupCombo);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        samplesPanel.add(subpanel);

        groupsPanel = new JPanel();
        box = new BoxLayout(groupsPanel, BoxLayout.Y_AXIS);
        groupsPanel.setLayout(box);
        groupsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createEtchedBorder(), "Filter settings:"));
        // delete families row
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Delete families detected in");
        label.setMinimumSize(new Dimension(160, 20));
        label.setPreferredSize(new Dimension(160, 20));
        label.setMaximumSize(new Dimension(160, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // Same item order as the Samples tab; index 1 is read as "more than".
        mGroupsMoreLessCombo = new JComboBox(new String[] {"less than", "more than"});
        MScanGuiTools.forceHeavyWeight(mGroupsMoreLessCombo);
        mGroupsMoreLessCombo.setMinimumSize(new Dimension(100, 20));
        mGroupsMoreLessCombo.setPreferredSize(new Dimension(100, 20));
        mGroupsMoreLessCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mGroupsMoreLessCombo);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mGroupsEdit = new MScanNumberEdit((byte) 1,
                                         1, 0, 1000000);
        mGroupsEdit.setColumns(5);
        mGroupsEdit.setMaximumSize(new Dimension(45, 20));
        mGroupsEdit.setPreferredSize(new Dimension(45, 20));
        mGroupsEdit.setMinimumSize(new Dimension(45, 20));
        mGroupsEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mGroupsEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("groups");
        label.setMinimumSize(new Dimension(50, 20));
        label.setPreferredSize(new Dimension(50, 20));
        label.setMaximumSize(new Dimension(50, 20));
        subpanel.add(label);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        groupsPanel.add(subpanel);

        scorePanel = new JPanel();
        box = new BoxLayout(scorePanel, BoxLayout.Y_AXIS);
        scorePanel.setLayout(box);
        scorePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createEtchedBorder(), "Filter settings:"));
        // threshold row
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Delete families with scores");
        label.setMinimumSize(new Dimension(160, 20));
        label.setPreferredSize(new Dimension(160, 20));
        label.setMaximumSize(new Dimension(160, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The text "greater than" is compared literally in getConfig.
        mGtLtCombo = new JComboBox(new String[] {"less than", "greater than"});
        MScanGuiTools.forceHeavyWeight(mGtLtCombo);
        mGtLtCombo.setMinimumSize(new Dimension(100, 20));
        mGtLtCombo.setPreferredSize(new Dimension(100, 20));
        mGtLtCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mGtLtCombo);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mScoreEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0,
                                          Double.POSITIVE_INFINITY);
        mScoreEdit.setColumns(5);
        mScoreEdit.setMaximumSize(new Dimension(45, 20));
        mScoreEdit.setPreferredSize(new Dimension(45, 20));
        mScoreEdit.setMinimumSize(new Dimension(45, 20));
        mScoreEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mScoreEdit);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        scorePanel.add(subpanel);

        // build list table panel
        subpanel = MScanGuiTools.createBoxLayoutXPanel();
        // The second item's text is compared literally in getConfig.
        mListRemoveCombo = new JComboBox(new String[] {
                                         "Leave families from list",
                                         "Delete families from list"});
        MScanGuiTools.forceHeavyWeight(mListRemoveCombo);
        MScanGuiTools.setSize(mListRemoveCombo, 170, 20);
        subpanel.add(mListRemoveCombo);
        subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
        // Its index is stored as mFamilyListMode and also chooses the table heading in
        // actionPerformed.
        mListModeCombo = new JComboBox(new String[] {"ID", "Name"});
        MScanGuiTools.forceHeavyWeight(mListModeCombo);
        MScanGuiTools.setSize(mListModeCombo, 100, 20);
        mListModeCombo.addActionListener(this);
        subpanel.add(mListModeCombo);
        // The first heading is "Family ID", which matches the combo's starting index 0.
        mListTablePanel = new MScanListTablePanel(mParent, 520,
                new MScanListTable("Family ID", 8),
                                                  subpanel);
        mListTablePanel.addPanelListener(this);

        // Tab titles are looked up by name in updateIndex, so renaming one requires changing those
        // lookups too.
        mTabPanel = new JTabbedPane();
        mTabPanel.addTab("Samples", samplesPanel);
        mTabPanel.addTab("Groups", groupsPanel);
        mTabPanel.addTab("Score", scorePanel);
        mTabPanel.addTab("List", mListTablePanel);

        // build settings panel
        settingsPanel = new JPanel();
        box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
        settingsPanel.setLayout(box);
        settingsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "Additional settings:"));
        // delete proteins row
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mDeleteProteinsCheck = new JCheckBox("Delete proteins");
        // Toggling this box enables or disables the peptides box in actionPerformed.
        mDeleteProteinsCheck.addActionListener(this);
        mDeleteProteinsCheck.setMinimumSize(new Dimension(250, 20));
        mDeleteProteinsCheck.setPreferredSize(new Dimension(250, 20));
        mDeleteProteinsCheck.setMaximumSize(new Dimension(250, 20));
        subpanel.add(mDeleteProteinsCheck);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        settingsPanel.add(subpanel);
        // delete peptides row
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mDeletePeptidesCheck = new JCheckBox("Delete peptides");
        mDeletePeptidesCheck.setMinimumSize(new Dimension(250, 20));
        mDeletePeptidesCheck.setPreferredSize(new Dimension(250, 20));
        mDeletePeptidesCheck.setMaximumSize(new Dimension(250, 20));
        // A new JCheckBox starts unchecked, so the peptides box starts disabled.
        mDeletePeptidesCheck.setEnabled(mDeleteProteinsCheck.isSelected());
        subpanel.add(mDeletePeptidesCheck);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        settingsPanel.add(subpanel);
        // create undo row
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mUndoCheck = new JCheckBox("Create undo");
        mUndoCheck.setMinimumSize(new Dimension(250, 20));
        mUndoCheck.setPreferredSize(new Dimension(250, 20));
        mUndoCheck.setMaximumSize(new Dimension(250, 20));
        // Undo can be offered only when the config allows it, and it is pre-checked exactly when
        // it is offered.
        mUndoCheck.setEnabled(mConfig.mEnableUndo);
        mUndoCheck.setSelected(mUndoCheck.isEnabled());
        subpanel.add(mUndoCheck);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        settingsPanel.add(subpanel);

        commandPanel = new JPanel();
        box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
        commandPanel.setLayout(box);
        commandPanel.add(Box.createHorizontalGlue());
        mOKButton = new JButton("OK");
        mOKButton.addActionListener(this);
        commandPanel.add(mOKButton);
        // OK is stored in the inherited default-button field.
        mDefaultButton = mOKButton;
        commandPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        button = new JButton("Cancel");
        // Cancel's command is not handled in actionPerformed, so it goes to the parent class.
        button.addActionListener(this);
        commandPanel.add(button);
        commandPanel.add(Box.createRigidArea(new Dimension(4, 20)));
        
        mainPanel = new JPanel();
        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);
        mainPanel.add(mTabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(settingsPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        // Stacks the filter tabs, the extra settings and the buttons, with 5-pixel gaps between
        // them.
        getContentPane().add(mainPanel);

        setFrame();
        
    }

    /**
     * Reapplies the current look and feel to every child component, then resizes the frame with
     * pack.
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
