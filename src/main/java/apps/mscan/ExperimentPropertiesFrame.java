/*
 * Shows a dialog that either edits the current experiment's name, database, directory and
 * description, or builds a new experiment, either by scanning a directory or as a one-group,
 * one-sample skeleton. The constructor builds the widgets in doGui and then calls updateIndex,
 * which takes the parent's current experiment and fills the fields through
 * setExperimentProperties, so the widgets must exist before the fields are filled. actionPerformed
 * routes "OK" to copy the fields back into that experiment and "Create" to build a new one and
 * hand it to the parent. The mode flag fixed at construction decides the title, the default button
 * label, whether the Files tab exists and how the fields are first filled.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;

public final class ExperimentPropertiesFrame extends MScanInternalDialogFrame implements ActionListener {

    /**
     * Taken from the parent by updateIndex in both modes; "OK" writes into it, and "Set sample
     * ranges" changes its samples even while the dialog is creating a new experiment.
     */
    protected Experiment mExperiment=null;
    protected MScanConfig mConfig=null;

    /**
     * Fixed for the dialog's lifetime; doGui and setExperimentProperties both branch on it.
     */
    private boolean mCreateMode=false;

    private JTextField mNameEdit=null;
    private JComboBox mDbCombo=null;
    private JTextField mDirectoryEdit=null;
    private JButton mDirectoryButton=null;
    private JComboBox mFileFormatCombo=null;
    private JComboBox mDbEngineCombo=null;
    private JComboBox mCreateModeCombo=null;
    private MScanNumberEdit mRtMinEdit=null;
    private MScanNumberEdit mRtMaxEdit=null;
    private JButton mSetRtButton=null;
    private JTextArea mDescriptionTextArea=null;

    //---------------------------- constructor ------------------------------//

    public ExperimentPropertiesFrame(MScanDesktopPane desktop, boolean createMode) {

        // The title follows the mode; the boolean flags are passed through to the superclass
        // unchanged.
        super(desktop, createMode ? "Create experiment" : "Experiment properties", false, true, false, false, false, false);

        // The parent must be an MScan, because the cast here and in later handlers would otherwise
        // fail.
        mConfig=((MScan)mParent).mConfig;
        mCreateMode=createMode;

        // doGui must run before updateIndex, because setExperimentProperties writes into the
        // components that doGui creates.
        doGui();
        updateIndex();

        mHelpString="exp_info";
        setVisible(true);

    }

    //---------------------------- ActionListener Interface ---------------------------//
    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent evt) {

        if (evt.getActionCommand().equals("OK")) {

            // The change check runs before getExperimentProperties overwrites the experiment; run
            // afterwards, every comparison would match. A changed directory alone does not set the
            // modified flag.
            boolean modified=!mNameEdit.getText().trim().equals(mExperiment.getName()) || mDbCombo.getSelectedIndex()!=mExperiment.getDb() || !mDescriptionTextArea.getText().trim().equals(mExperiment.getDescription());

            getExperimentProperties(mExperiment);
            mDesktop.getExperimentTree().renameNode(new int []{-1,-1}, mExperiment.getName());

            // The modified flag is only ever raised here, never cleared, so an experiment that is
            // already modified stays modified.
            if (modified) mExperiment.setModified(true);

            ((MScan)mParent).updateGui();
            ((MScan)mParent).setTabTitle();
            closeDialog();

        } else if (evt.getActionCommand().equals("Create")) {

            Experiment newExperiment=null;
            boolean newTab=false;

            // The dialog is hidden while the option dialog asks where to open the experiment, and
            // shown again afterwards so it stays available if the user cancels or creation fails.
            setVisible(false);

            int selectedOption=MScanGuiTools.showInternalOptionDialog(
                mParent,
                "Please select where do you want to open the experiment?",
                mParent.getAppName(),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new String [] {"New tab", "Current tab", "Cancel"},
                "New tab");

            setVisible(true);

            // Option 2 is the third button, "Cancel", and CLOSED_OPTION means the dialog was
            // dismissed; either leaves the dialog open. "New tab" returns 0 (newTab true) and
            // "Current tab" returns 1 (newTab false).
            if (selectedOption==2 || selectedOption==JOptionPane.CLOSED_OPTION) return;
            newTab=selectedOption==0;

            // createExperiment returns null after reporting its own error, and in that case the
            // dialog stays open and visible.
            if ((newExperiment=createExperiment())!=null) {

                // Overwrites the name, directory, database and description that createExperiment
                // set. The database index then comes from the selected database name rather than
                // from the combo position.
                getExperimentProperties(newExperiment);

                setVisible(false);

                // If the parent refuses the experiment, the dialog is shown again so the user can
                // change the input; otherwise it closes.
                if (!((MScan)mParent).setExperiment(newExperiment,  newTab, true)) setVisible(true);
                else closeDialog();
            }


        } else if (evt.getSource()==mDirectoryButton) {

            MScanJFileChooser fileChooser=null;
            String parentDir=null;

            if (mCreateMode) parentDir=mConfig.mDatDir;
            else if (mExperiment.getExpDirname()!=null && mExperiment.getExpDirname().length()!=0)
                parentDir=MScanSystemTools.getFileParent(mExperiment.getExpDirname());
            else parentDir=MScanSystemTools.getFileParent(mDirectoryEdit.getText().trim());

            fileChooser=new MScanJFileChooser(parentDir!=null ? parentDir : mConfig.mDatDir);
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            if (fileChooser.showDialog(this, "Select directory")==JFileChooser.APPROVE_OPTION) {
                mDirectoryEdit.setText(fileChooser.getSelectedFile().getPath());
                mDirectoryEdit.setCaretPosition(0);
                // Stores the parent of the chosen directory, not the directory itself, so the next
                // chooser opens beside it.
                mConfig.mDatDir=MScanSystemTools.getFileParent(fileChooser.getSelectedFile().getPath());
            }

        } else if (evt.getActionCommand().equals("Set sample ranges")) {
            setRtRanges(mExperiment);

        } else if (evt.getSource()==mDbEngineCombo) {
            // Changing the search engine rebuilds the file format list. Events from the database
            // combo match none of these branches and reach the superclass handler.
            setFileFormats(mDbEngineCombo.getSelectedIndex());

        } else {
            super.actionPerformed(evt);
        }
    }

    //-------------------------------- methods -------------------------------//
    /**
     * Gets experiment properties from the dialog
     * @param experiment
     */
    private void getExperimentProperties(Experiment experiment) {
        // name
        experiment.setName(mNameEdit.getText().trim());

        // experiment directory
        experiment.setExpDirName(mDirectoryEdit.getText().trim());

        // database
        experiment.setDb(DbTools.getDbIndex((String)mDbCombo.getSelectedItem()));

        // description
        experiment.setDescription(mDescriptionTextArea.getText().trim());
    }

    /**
     * Sets experiments properties
     */
    private void setExperimentProperties() {

        // In edit mode, each field is filled only when the experiment holds a value. In create
        // mode, the fields are filled with a generated name and with the database and search
        // engine stored in the configuration.
        if (!mCreateMode) {

            if (mExperiment.getName()!=null) mNameEdit.setText(mExperiment.getName());
            // Moving the caret to 0 keeps the start of a long name visible.
            mNameEdit.setCaretPosition(0);

            // The stored database value is used directly as the combo position.
            mDbCombo.setSelectedIndex(mExperiment.getDb());

            if (mExperiment.getExpDirname()!=null) mDirectoryEdit.setText(mExperiment.getExpDirname());
            mDirectoryEdit.setCaretPosition(0);

            if (mExperiment.getDescription()!=null) mDescriptionTextArea.setText(mExperiment.getDescription());

        } else {

            mNameEdit.setText(((MScan)mParent).nextExperimentName("New experiment"));
            mNameEdit.setCaretPosition(0);

            mDbCombo.setSelectedIndex(mConfig.mDb);

            mDbEngineCombo.setSelectedIndex(mConfig.mDbEngine);
            // The format list is filled explicitly after the engine is selected, so it matches the
            // engine whether or not the combo fires an event.
            setFileFormats(mConfig.mDbEngine);
        }
    }

    /**
     * Creates new experiment
     * @return the new experiment, or null if it could not be created
     */
    private Experiment createExperiment() {

        // If the directory field is not blank, the experiment is built by scanning that directory
        // with the chosen formats and search mode. Otherwise a skeleton with one group and one
        // sample is built. Every failure is reported in a message box and returns null.
        Experiment newExperiment=null;
        SamplesGroup newSamplesGroup=null;
        Sample newSample=null;
        String experimentDir=null;
        ArrayList<MsMsFileFormat> fileFormats=null;

        // A field that holds only whitespace trims to length 0 and takes the skeleton path.
        if ((experimentDir=mDirectoryEdit.getText().trim()).length()!=0) {

            try {
                // An entry starting with "All", or the empty list of an engine without a read
                // format, stands for every format of the selected engine; any other entry names a
                // single format.
                if ((mFileFormatCombo.getSelectedItem()==null) || ((String)mFileFormatCombo.getSelectedItem()).startsWith("All")) 
                    fileFormats=MsMsFileTools.getFileFormats(mDbEngineCombo.getSelectedIndex(), 1, 0);
                else {
                    // A specific format entry gives a one-element list holding the format looked
                    // up by its displayed name.
                    fileFormats=new ArrayList<MsMsFileFormat>(1);
                    fileFormats.add(MsMsFileTools.getFileFormat((String)mFileFormatCombo.getSelectedItem()));
                }

                // The position in the "Search for" combo is passed as the scan mode.
                newExperiment=Experiment.createFromDir(mNameEdit.getText().trim(), new File(experimentDir), fileFormats, mCreateModeCombo.getSelectedIndex());

                // directory is empty
                if (newExperiment.getSamplesCount()==0) {
                    // A scan that finds no samples is treated as a failure, so the caller keeps
                    // the dialog open.
                    MScanGuiTools.showInternalMessageDialog(mParent, "The selected directory is empty!", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
                    newExperiment=null;
                }

            } catch (MScanException mse) {
                // The exception text is shown and null is returned, and the caller then leaves the
                // dialog open.
                MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
                newExperiment=null;
            }

        } else {

            newExperiment=new Experiment(mNameEdit.getText().trim());

            // This database value is replaced afterwards when the caller runs
            // getExperimentProperties.
            newExperiment.setDb(mDbCombo.getSelectedIndex());

            newSamplesGroup=new SamplesGroup("Group 1");
            newExperiment.addGroup(newSamplesGroup);

            newSample=new Sample("Sample 1");
            // The single sample gets the default file format of the selected search engine.
            newSample.getHeader().setFileFormat(MsMsFileTools.getDefaultFileFormat(mDbEngineCombo.getSelectedIndex()));
            newSamplesGroup.addSample(newSample);

        }

        return newExperiment;

    }

    /**
     * Sets retention time range
     */
    public void setRtRanges(Experiment experiment) {
        // Writes the two edit values into every sample of every group, with index 0 for the
        // minimum and index 1 for the maximum. For example, edits of 10 and 60 give each sample
        // the range 10 to 60. The order of the two values is not checked; both edits only accept
        // values from 0 upwards.
        SamplesGroup currentGroup=null;

        for (int i=0; i<experiment.getGroupsCount(); i++) {
            currentGroup=experiment.getGroup(i);

            for (int j=0; j<currentGroup.getSamplesCount(); j++) {
                currentGroup.getSample(j).setRtRange(0, mRtMinEdit.getValue());
                currentGroup.getSample(j).setRtRange(1, mRtMaxEdit.getValue());
            }
        }

    }


    /**
     * Updates selected index
     */
    public void updateIndex() {
        // Public so the dialog can be refreshed from outside. Each call re-reads the parent's
        // current experiment and refills the fields, which discards unsaved edits.
        mExperiment=((MScan)mParent).mExperiment;
        setExperimentProperties();
    }


    /*
     * Sets file formats
     */
    private void setFileFormats(int dbEngine) {
        String [] fileFormats=null;

        // The old entries are removed first, so the list only ever holds formats for the current
        // engine.
        mFileFormatCombo.removeAllItems();

        // The last argument is false for engine 6 and for -1, and true for every other engine.
        fileFormats=MsMsFileTools.getFileFormatNames(dbEngine, 1, 0, dbEngine!=6 && dbEngine!=-1);

        // When no names are returned, the combo stays empty, and createExperiment then reads the
        // null selection as "every format of the engine".
        if (fileFormats!=null) {
            for (int i=0; i<fileFormats.length; i++) mFileFormatCombo.addItem(fileFormats[i]);
        } else return;

    }

    /**
     * Does GUI
     */
    private void doGui() {

        JLabel label=null;
        JPanel panel=null;
        JPanel subpanel=null;

        JPanel infoPanel=MScanGuiTools.createBoxLayoutYPanel("Experiment info:");
        infoPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label=new JLabel("Name:"), 90, 20);
        subpanel.add(label);
        mNameEdit=new JTextField();
        MScanGuiTools.setSize(mNameEdit, 460, 20);
        subpanel.add(mNameEdit);

        infoPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label=new JLabel("Database:"), 90, 20);
        subpanel.add(label);
        mDbCombo=new JComboBox(DbTools.getDbNames(true));
        mDbCombo.addActionListener(this);
        MScanGuiTools.setSize(mDbCombo, 160, 20);
        subpanel.add(mDbCombo);

        JPanel filesPanel=MScanGuiTools.createBoxLayoutYPanel();
        panel=MScanGuiTools.createBoxLayoutYPanel("Experiment files:");
        filesPanel.add(panel);

        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label=new JLabel("Directory:"), 90, 20);
        subpanel.add(label);
        mDirectoryEdit=new JTextField();
        MScanGuiTools.setSize(mDirectoryEdit, 431, 20);
        subpanel.add(mDirectoryEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The button is found by its source in actionPerformed, not by its command.
        mDirectoryButton=MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
        subpanel.add(mDirectoryButton);

        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label=new JLabel("Search engine:"), 90, 20);
        subpanel.add(label);
        mDbEngineCombo=new JComboBox(DbEngineScoring.getDbEngineNames());
        // The search engine combo is locked to its stored selection when the configuration's
        // mMascotOnly flag is set.
        mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);
        mDbEngineCombo.addActionListener(this);
        MScanGuiTools.setSize(mDbEngineCombo, 160, 20);
        subpanel.add(mDbEngineCombo);

        subpanel.add(Box.createRigidArea(new Dimension(50, 20)));
        MScanGuiTools.setSize(label=new JLabel("File format:"), 90, 20);
        subpanel.add(label);
        mFileFormatCombo=new JComboBox();
        MScanGuiTools.setSize(mFileFormatCombo, 160, 20);
        subpanel.add(mFileFormatCombo);

        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label=new JLabel("Search for:"), 90, 20);
        subpanel.add(label);
        mCreateModeCombo=new JComboBox(Experiment.CREATE_MODE_STR);
        MScanGuiTools.setSize(mCreateModeCombo, 160, 20);
        subpanel.add(mCreateModeCombo);

        JPanel descriptionPanel=MScanGuiTools.createBoxLayoutYPanel("Experiment description:");
        mDescriptionTextArea=new JTextArea();
        MScanGuiTools.setSize(mDescriptionTextArea, 550, 80);
        descriptionPanel.add(new JScrollPane(mDescriptionTextArea));

        JPanel rangesPanel=MScanGuiTools.createBoxLayoutYPanel();
        panel=MScanGuiTools.createBoxLayoutYPanel("Ranges:");
        rangesPanel.add(panel);
        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label=new JLabel("RT range:"), 90, 20);
        subpanel.add(label);
        // Both RT edits start at 0.0 and accept values from 0.0 up to positive infinity.
        mRtMinEdit=new MScanNumberEdit((byte)0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtMinEdit, 50, 20);
        subpanel.add(mRtMinEdit);
        MScanGuiTools.setSize(label=new JLabel("-"), 20, 20);
        label.setHorizontalAlignment(JLabel.CENTER);
        subpanel.add(label);
        mRtMaxEdit=new MScanNumberEdit((byte)0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
        subpanel.add(mRtMaxEdit);
        subpanel.add(Box.createHorizontalGlue());
        mSetRtButton=new JButton("Set sample ranges");
        mSetRtButton.addActionListener(this);
        MScanGuiTools.setSize(mSetRtButton, 150, 20);
        subpanel.add(mSetRtButton);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));



        JTabbedPane tabPanel=new JTabbedPane();
        // The Files tab exists only in create mode. In edit mode its widgets are still built, and
        // the directory field is still read back by "OK".
        if (mCreateMode) tabPanel.addTab("Files", filesPanel);
        tabPanel.addTab("LC & IEF", rangesPanel);
        tabPanel.addTab("Description", descriptionPanel);

        // bottom panel
        JPanel commandPanel=MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton(mCreateMode ? "Create" : "OK"), new JButton("Close"), this);

        JPanel mainPanel=MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(infoPanel);
        mainPanel.add(tabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        this.getContentPane().add(mainPanel);

        this.setFrameIcon(MScanGuiTools.getImageIcon("exp_prefs"));
        this.setFrame();
    }

    /**
     * Updates Look&Feel
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        // pack resizes the frame to the preferred sizes of the new look and feel.
        pack();
    }

}
