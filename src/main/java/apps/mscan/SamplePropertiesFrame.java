/*
 * An internal dialog for viewing and editing one sample's name, results file, search engine and
 * file format, retention-time and pH ranges, bait name and description, and for adding a new
 * sample to a group. The constructor first builds the widgets in doGui and then calls updateIndex.
 * updateIndex resolves the group and fills the widgets through setSampleProperties, so it must run
 * after doGui. actionPerformed handles the file chooser, rebuilds the format list when the engine
 * changes, and commits on OK or Create. To commit, getSample builds an edited copy,
 * isSampleModified compares it with mCurrentSample, and only after the name check passes are the
 * fields copied back.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.ui.MsMsParamsPanel;
import ixvevo.ms.msms.ui.MsMsSearchInfoPanel;
import ixvevo.ms.msms.ui.MsMsSearchParamsPanel;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Sample properties dialogFrame.
 */
@SuppressWarnings("serial")
public final class SamplePropertiesFrame extends MScanInternalDialogFrame {

    /**
     * Taken from the parent MScan window in the constructor; the experiment is used to find the
     * sample's group and index, and the config supplies the last data directory and the engine
     * lock flag.
     */
    protected Experiment     mExperiment    = null;
    protected MScanConfig        mConfig         = null;
    /**
     * The sample being edited. It is changed only when OK or Create succeeds; in create mode the
     * same object is then added to mCurrentGroup.
     */
    private Sample               mCurrentSample = null;
    /**
     * Set by updateIndex and used for the title, the duplicate-name check and, in create mode, as
     * the group that receives the new sample.
     */
    private SamplesGroup         mCurrentGroup  = null;
    /**
     * Decides the default button label, how the name is checked, where updateIndex gets the group
     * from, and whether the experiment is always marked modified.
     */
    private boolean              mCreateMode    = false;
    private JTextField           mNameEdit                 = null;
    private JTextField           mFileNameEdit             = null;
    private JButton              mFileButton               = null;
    /**
     * Its selected index is passed straight on as the engine id to MsMsFileTools and
     * setFileFormats.
     */
    private JComboBox            mDbEngineCombo            = null;
    /**
     * Holds format names as strings; it is rebuilt each time the engine combo fires an action.
     */
    private JComboBox            mFileFormatCombo          = null;
    private MScanNumberEdit          mRtMinEdit                = null;
    private MScanNumberEdit          mRtMaxEdit                = null;
    private MScanNumberEdit          mPhMinEdit                = null;
    private MScanNumberEdit          mPhMaxEdit                = null;
    private JTextField           mApMsBaitEdit             = null;
    private MsMsSearchParamsPanel mSearchParamsPanel       = null;
    private MsMsSearchInfoPanel   mSearchInfoPanel         = null;
    private MsMsParamsPanel      mSearchEnginePanel        = null;
    private JTextArea            mDescriptionTextArea      = null;

    /**
     * Construct dialog window for sample info.
     * 
     * @param desktop       Application desktop pane
     * @param sample        Sample object
     * @param createMode    True if a new sample is being created
     */
    public SamplePropertiesFrame(final MScanDesktopPane desktop, final Sample sample, final boolean createMode) {
        // The title gets its sample and group suffix later in setSampleProperties.
        super(desktop, "Sample properties: ", false, true, false, false, false, false);

        // The parent is cast to MScan, so this dialog depends on being opened from an MScan
        // window.
        mExperiment = ((MScan)mParent).mExperiment;
        mConfig = ((MScan)mParent).mConfig;
        mCurrentSample = sample;
        mCreateMode = createMode;

        // Do GUI.
        doGui();

        // Select sample.
        updateIndex();

        // Set after the widgets are filled so the help key is in place before the frame becomes
        // visible.
        mHelpString = "sample_info";
        setVisible(true);
    }

    /**
     * Invoked when an action occurs.
     * 
     * @param evt     Event info
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

        // Select file button.
        if (evt.getSource() == mFileButton) {
            String filepath = null;
            MScanJFileChooser fileChooser = null;
            MsMsFileFormat fileFormat = null;

            // The chooser is filtered for the currently selected engine and opens in the directory
            // remembered in mConfig.mDatDir.
            fileChooser = MsMsFileTools.getFileChooser(mDbEngineCombo.getSelectedIndex(),
                    1, 0,
                    mConfig.mDatDir);

            // Only a return value of 0 is treated as acceptance; any other result leaves every
            // field unchanged.
            if (fileChooser.showDialog(this, "Select file") == 0) {
                filepath = fileChooser.getSelectedFile().getPath();

                mFileNameEdit.setText(filepath);
                mFileNameEdit.setCaretPosition(0);

                // Any name the user has typed is overwritten with one derived from the chosen
                // path.
                mNameEdit.setText(MScanSystemTools.getFileName(filepath, false));
                mNameEdit.setCaretPosition(0);

                // The format is first looked up from the description of the chooser's active
                // filter. If no format matches it, the format is inferred from the selected engine
                // and the file's extension.
                fileFormat = MsMsFileTools.getFileFormat(fileChooser.getFileFilter().getDescription());
                if (fileFormat == null) {
                    fileFormat = MsMsFileTools.getFileFormat(mDbEngineCombo.getSelectedIndex(),
                            1, 0, MScanSystemTools.getExtension(filepath));
                }
                // The selection is made by the format's string form, so it only takes effect if
                // that name is among those setFileFormats put in the combo.
                mFileFormatCombo.setSelectedItem(fileFormat.toString());

                // Remember selection.
                mConfig.mDatDir = fileChooser.getSelectedFile().getParent();
            }
        }

        // OK button.
        else if (evt.getActionCommand().equals("OK") || evt.getActionCommand().equals("Create")) {
            // A JButton's action command defaults to its text, so in create mode the Create button
            // built in doGui arrives here just as OK does.
            boolean notExists = false;
            boolean modified = false;
            // Builds the edited values as a separate copy, so mCurrentSample stays untouched if
            // the name check below fails.
            final Sample sample = getSample();

            // Computed before anything is copied back, because afterwards the two samples would
            // compare equal.
            modified = isSampleModified(sample, mCurrentSample);

            // Check for duplicate name.
            if (mCreateMode) {
                // In create mode the name is free only if the group has no sample with exactly
                // this trimmed name.
                notExists = (mCurrentGroup.getSample(mNameEdit.getText().trim()) == null) ? true : false;
            } else {
                // In edit mode the tree's renameNode result decides. It is given the sample's
                // experiment index and the trimmed new name.
                notExists = mDesktop.getExperimentTree().renameNode(mExperiment.getSampleIndex(mCurrentSample),
                        mNameEdit.getText().trim());
            }

            if (notExists) {
                // Only these fields are copied back into the sample. The search info and parameter
                // tabs are display-only here and are not read back.
                mCurrentSample.setName(sample.getName());
                mCurrentSample.getHeader().setFileName(sample.getHeader().getFileName());
                mCurrentSample.getHeader().setFileFormat(sample.getHeader().getFileFormat());
                mCurrentSample.setDescription(sample.getDescription());

                mCurrentSample.setRtRange(sample.getRtRange());
                mCurrentSample.setPhRange(sample.getPhRange());
                mCurrentSample.setApMsBait(sample.getApMsBait());

                if (mCreateMode) {
                    mCurrentGroup.addSample(mCurrentSample);
                    // The new tree node is addressed as the group's index with -1 in the sample
                    // slot.
                    mDesktop.getExperimentTree().addNode(mCurrentSample.getName(),
                            new int[] { mExperiment.getGroupIndex(mCurrentGroup), -1 });
                }
                mDesktop.updateIndex();
                // A newly created sample always marks the experiment modified. An edit marks it
                // only when isSampleModified found a difference.
                if (mCreateMode || modified) mExperiment.setModified(true);
                ((MScan)mParent).updateGui();
                this.close();
            } else {
                // The error dialog appears only in create mode; a refused rename in edit mode just
                // reverts the field silently.
                if (mCreateMode) {
                    MScanGuiTools.showInternalMessageDialog(mParent, "Sample \""
                            + mNameEdit.getText().trim()
                            + "\" already exists in the group \""
                            + mCurrentGroup.getName() + "\".", mParent.getAppName() + " error", 0);
                }

                // Puts the current name back so the field matches the unchanged sample.
                mNameEdit.setText(mCurrentSample.getName());
            }

        }

        // Do default actions.
        else if (evt.getSource() == mDbEngineCombo) {
            // Reached for user selections and also when setSampleProperties sets the index in
            // code, so the format list always follows the engine.
            setFileFormats(mDbEngineCombo.getSelectedIndex());
        } else {
            // Any other command, such as Close, is left to the base dialog frame.
            super.actionPerformed(evt);
        }
    }

    /**
     * Set sample properties
     */
    public void setSampleProperties() {

        // Set title.
        setTitle("Sample properties: " + mCurrentSample.getName()
                + " (" + mCurrentGroup.getName() + ")");

        // Set sample info data.
        mNameEdit.setText((mCurrentSample.getName() != null) ? mCurrentSample.getName()
                : "");
        // The caret is moved to the start so a long value shows its beginning rather than its end.
        mNameEdit.setCaretPosition(0);
        // Null names and file names are shown as empty text so the text fields never receive null.
        mFileNameEdit.setText((mCurrentSample.getHeader().getFileName() != null) ? mCurrentSample.getHeader().getFileName()
                : "");
        mFileNameEdit.setCaretPosition(0);

        // Set search info.
        mSearchInfoPanel.setSearchInfo(mCurrentSample.getHeader());

        // Set search parameters.
        mSearchParamsPanel.setSearchParams(mCurrentSample.getHeader());

        // Set search engine plugin parameters.
        mSearchEnginePanel.setParams(mCurrentSample.getHeader());

        // Set ranges.
        mRtMinEdit.setValue(mCurrentSample.getRtRange(0));
        // Index 0 of each range is the lower bound and index 1 the upper, matching how getSample
        // writes them back.
        mRtMaxEdit.setValue(mCurrentSample.getRtRange(1));
        mPhMinEdit.setValue(mCurrentSample.getPhRange(0));
        mPhMaxEdit.setValue(mCurrentSample.getPhRange(1));
        mApMsBaitEdit.setText(mCurrentSample.getApMsBait());

        // Set description.
        mDescriptionTextArea.setText((mCurrentSample.getDescription() != null) ? mCurrentSample.getDescription()
                : "");

        // Selecting the engine fires an action event, and actionPerformed rebuilds the format list
        // from it, so the format is selected only after the engine. A sample of an engine that
        // has no read format has none (its list is empty).
        mDbEngineCombo.setSelectedIndex(mCurrentSample.getHeader().getDbEngine());
        mFileFormatCombo.setSelectedItem(mCurrentSample.getHeader().getFileFormatName());
    }

    /**
     * Get sample.
     * 
     * @return Sample object
     */
    private Sample getSample() {

        Sample sample = null;

        // The edited sample starts as a copy of the current one, so header data not exposed by
        // these widgets carries over before the edited fields overwrite it.
        sample = new Sample(mCurrentSample, true);

        // Get sample info data.
        sample.setName(mNameEdit.getText().trim());
        sample.getHeader().setFileName(mFileNameEdit.getText().trim());
        sample.setDescription(mDescriptionTextArea.getText().trim());
        // The format is resolved from the selected combo entry's name; with an empty format list
        // there is no selected entry to look up.
        sample.getHeader().setFileFormat(MsMsFileTools.getFileFormat((String)mFileFormatCombo.getSelectedItem()));

        // Get ranges.
        sample.setRtRange(0, mRtMinEdit.getValue());
        // Retention-time bounds are stored as entered with no reordering, so min 10 and max 5 stay
        // as 10 and 5.
        sample.setRtRange(1, mRtMaxEdit.getValue());

        sample.setApMsBait(mApMsBaitEdit.getText().trim());

        // The pH bounds are put in order and capped at 14. For example, entering 9 in the min
        // field and 3 in the max field is stored as the range 3 to 9.
        sample.setPhRange(0, Math.min(Math.min(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
        sample.setPhRange(1, Math.min(Math.max(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));

        return sample;
    }

    /**
     * Check for sample modification.
     * 
     * @param sample       Edited sample
     * @param refSample    Reference sample
     * @return True if sample is modified and false otherwise
     */
    private boolean isSampleModified(final Sample sample, final Sample refSample) {

        // Returns true at the first differing field. Name, description, bait and file name are
        // compared as strings, the format by its id, and the two ranges element by element.
        if (!sample.getName().equals(refSample.getName())) {
            return true;
        }

        if (!sample.getDescription().equals(refSample.getDescription())) {
            return true;
        }

        if (!sample.getApMsBait().equals(refSample.getApMsBait())) {
            return true;
        }

        if (!sample.getHeader().getFileName().equals(refSample.getHeader().getFileName())) {
            return true;
        }

        if (sample.getHeader().getFileFormatId() != refSample.getHeader().getFileFormatId()) {
            return true;
        }

        if (!Arrays.equals(sample.getPhRange(), refSample.getPhRange())) {
            return true;
        }

        if (!Arrays.equals(sample.getRtRange(), refSample.getRtRange())) {
            return true;
        }

        return false;
    }

    /**
     * Update experiment index.
     */
    public void updateIndex() {
        // A sample index is a pair: the group position in slot 0 and the sample position in slot
        // 1.
        int[] index = null;

        // In edit mode the sample's position is looked up again. If the sample can no longer be
        // found, or slot 1 is -1, the dialog closes instead of showing stale data.
        if (!mCreateMode) {

            // Get current sample index.
            if (mCurrentSample != null) {
                index = mExperiment.getSampleIndex(mCurrentSample);
            }

            // Set parameters.
            if ((index != null) && (index[1] != -1)) {
                mCurrentGroup = mExperiment.getGroup(index[0]);
                setSampleProperties();
                // The window menu is refreshed after setSampleProperties has changed the title.
                mDesktop.refershWindowMenu();
            } // Close dialog.
            else {
                this.closeDialog();
            }
        } else {
            // In create mode only the group part of the tree selection is used; the new sample has
            // no position yet.
            index = mDesktop.getExperimentTree().getSelection();

            mCurrentGroup = mExperiment.getGroup(index[0]);
            setSampleProperties();
        }

    }

    /**
     * Set supported file formats.
     * 
     * @param dbEngine     Search engine
     */
    private void setFileFormats(final int dbEngine) {
        String[] formatNames = null;

        // The list is cleared first so that formats of the previous engine never remain.
        mFileFormatCombo.removeAllItems();

        // The last argument is true for every engine id except -1. A null result leaves the combo
        // empty, so no format can be selected.
        if ((formatNames = MsMsFileTools.getFileFormatNames(dbEngine,
                1, 0,
                (dbEngine != (-1)))) != null) {
            for (int i = 0; i < formatNames.length; i++) {
                mFileFormatCombo.addItem(formatNames[i]);
            }
        }
    }

    /**
     * Do GUI.
     */
    private void doGui() {
        JPanel panel = null;
        JPanel subpanel = null;
        JLabel label = null;

        // Create sample info panel.
        final JPanel samplePanel = MScanGuiTools.createBoxLayoutYPanel("Sample info:");
        // Each row is a horizontal box of fixed size with a small rigid gap before its label.
        samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Name:"), 90, 20);
        subpanel.add(label);
        mNameEdit = new JTextField();
        MScanGuiTools.setSize(mNameEdit, 520, 20);
        subpanel.add(mNameEdit);

        samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Results file:"), 90, 20);
        subpanel.add(label);
        mFileNameEdit = new JTextField();
        MScanGuiTools.setSize(mFileNameEdit, 490, 20);
        // The results path cannot be typed; it changes only through the Get button.
        mFileNameEdit.setEditable(false);
        subpanel.add(mFileNameEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The button uses this frame as its listener, and actionPerformed recognises it by its
        // source.
        mFileButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
        subpanel.add(mFileButton);

        samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Search engine:"), 90, 20);
        subpanel.add(label);
        mDbEngineCombo = new JComboBox(DbEngineScoring.getDbEngineNames());
        // The engine choice is locked when the config's mMascotOnly flag is set.
        mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);
        // Because of this listener, setting the index in code in setSampleProperties also rebuilds
        // the format list.
        mDbEngineCombo.addActionListener(this);
        MScanGuiTools.setSize(mDbEngineCombo, 215, 20);
        subpanel.add(mDbEngineCombo);
        subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
        MScanGuiTools.setSize(label = new JLabel("File format:"), 85, 20);
        subpanel.add(label);
        // It starts empty and is filled only once the engine combo fires an action.
        mFileFormatCombo = new JComboBox();
        MScanGuiTools.setSize(mFileFormatCombo, 210, 20);
        subpanel.add(mFileFormatCombo);

        // Create search info panel.
        mSearchInfoPanel = new MsMsSearchInfoPanel(false);

        mSearchParamsPanel = new MsMsSearchParamsPanel(mParent, false);

        mSearchEnginePanel = new MsMsParamsPanel();

        // Create LC & AP & IEF panel.
        final JPanel rangesPanel = MScanGuiTools.createBoxLayoutYPanel();

        // LC.
        panel = MScanGuiTools.createBoxLayoutYPanel("LC-MS:");
        rangesPanel.add(panel);

        subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
        panel.add(subpanel);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        label = new JLabel("RT range:");
        MScanGuiTools.setSize(label, 90, 20);
        subpanel.add(label);

        // The retention-time edits are given 0.0 and positive infinity as limits, so no upper
        // limit is placed on the range.
        mRtMinEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtMinEdit, 50, 20);
        subpanel.add(mRtMinEdit);

        label = new JLabel("-");
        label.setHorizontalAlignment(JLabel.CENTER);
        MScanGuiTools.setSize(label, 20, 20);
        subpanel.add(label);

        mRtMaxEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
        subpanel.add(mRtMaxEdit);

        // IEF.
        panel = MScanGuiTools.createBoxLayoutYPanel("IEF:");
        rangesPanel.add(panel);

        subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
        panel.add(subpanel);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        label = new JLabel("pH range:");
        MScanGuiTools.setSize(label, 90, 20);
        subpanel.add(label);

        // The pH edits are given limits 0 and 14, which matches the cap of 14 that getSample
        // applies again when reading them.
        mPhMinEdit = new MScanNumberEdit((byte) 0, 0, 0, 14);
        mPhMinEdit.setPrecision(4);
        MScanGuiTools.setSize(mPhMinEdit, 50, 20);
        subpanel.add(mPhMinEdit);

        label = new JLabel("-");
        label.setHorizontalAlignment(JLabel.CENTER);
        MScanGuiTools.setSize(label, 20, 20);
        subpanel.add(label);

        mPhMaxEdit = new MScanNumberEdit((byte) 0, 14, 0, 14);
        mPhMaxEdit.setPrecision(4);
        MScanGuiTools.setSize(mPhMaxEdit, 50, 20);
        subpanel.add(mPhMaxEdit);
        
        // AP-MS
        panel = MScanGuiTools.createBoxLayoutYPanel("AP-MS:");
        rangesPanel.add(panel);

        subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
        panel.add(subpanel);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        label = new JLabel("Bait name:");
        MScanGuiTools.setSize(label, 90, 20);
        subpanel.add(label);

        mApMsBaitEdit = new JTextField();
        MScanGuiTools.setSize(mApMsBaitEdit, 120, 20);
        subpanel.add(mApMsBaitEdit);
        
        // Create sample description panel.
        final JPanel descriptionPanel = MScanGuiTools.createBoxLayoutYPanel("Sample description:");
        mDescriptionTextArea = new JTextArea();
        // Wrapped in a scroll pane so a long description scrolls instead of enlarging the dialog.
        descriptionPanel.add(new JScrollPane(mDescriptionTextArea));

        // Create tab panel.
        final JTabbedPane tabPanel = new JTabbedPane();

        // The first three tabs show the sample header through the MsMs panels; only the range and
        // description tabs are read back by getSample.
        tabPanel.addTab("Search info", mSearchInfoPanel);
        tabPanel.addTab("Search parameters", mSearchParamsPanel);
        tabPanel.addTab("Search engine", mSearchEnginePanel);
        tabPanel.addTab("LC & AP & IEF", rangesPanel);
        tabPanel.addTab("Description", descriptionPanel);

        // Create commands panel.
        final JPanel commandPanel = MScanGuiTools.createButtonsPanel(
                mDefaultButton = new JButton((mCreateMode) ? "Create" : "OK"), new JButton("Close"),
                this);

        // Layout dialog.
        final JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();

        // The sample info panel sits above the tabs, so the name, file and format stay visible on
        // every tab.
        mainPanel.add(samplePanel);
        mainPanel.add(tabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        getContentPane().add(mainPanel);

        // Set frame icon.
        setFrameIcon(MScanGuiTools.getImageIcon("sample_prefs"));

        // Set frame parameters.
        setFrame();
    }

    /**
     * Update GUI look and feel.
     */
    public void updateLookAndFeel() {
        // The whole component tree is updated to the new look and feel and then repacked, because
        // new component sizes may no longer fit the old frame size.
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
