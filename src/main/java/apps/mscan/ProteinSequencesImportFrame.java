/*
 * Builds an internal dialog for importing protein sequences into the open experiment, where the
 * user picks a FASTA file or the network as the source, the FASTA format, the ID and name regexes,
 * and whether to import only for the current tree selection. On Import, getConfig merges these
 * choices with application settings into a FastaImportConfig and removes NA and decoy proteins
 * from its protein map. The config then goes to a FastaImportWorker that runs asynchronously with
 * this frame as its listener. workerFinished reports the counts, marks the experiment modified and
 * refreshes the GUI, while workerError unlocks the GUI and shows the exception.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

/**
 * Frame that allows to import protein sequences of experiment's proteins.
 *
 * @see ixvevo.ms.db.io.fasta.FastaImportWorker
 * @see ixvevo.ms.db.io.fasta.FastaImportConfig
 */
public final class ProteinSequencesImportFrame extends MScanInternalDialogFrame implements MScanWorkerListener {
    /**
     * Experiment that receives the sequences, taken from the owning MScan in the constructor;
     * doGui and getConfig both read its DB index and proteins.
     */
    protected Experiment mExperiment = null;
    /**
     * Group and sample indices of the tree selection, captured by updateIndex; getConfig uses them
     * when only the selection is wanted but no proteins are selected, and they stay -1 until
     * updateIndex runs.
     */
    protected int mGroup = -1;
    protected int mSample = -1;
    /**
     * Application settings; getConfig copies the query, retry and decoy settings from it and
     * writes mFastaDir back so the next file chooser opens in the last used directory.
     */
    protected MScanConfig mConfig = null;

    /**
     * Size of the protein map handed to the worker, stored before the worker starts so the summary
     * can print loaded sequences as "N (of this count)".
     */
    protected int mSequencesCount = 0;

    /**
     * Its index is treated as a DB index: getConfig compares it with mExperiment.getDb(), and
     * index 0 is the only format that enables and validates the regex fields.
     */
    private JComboBox mDbCombo = null;
    /**
     * Index 0 is "File" and index 1 is "Net"; getConfig and the panel-visibility branch of
     * actionPerformed both test for index 0.
     */
    private JComboBox mSourceCombo = null;
    private JCheckBox mReplaceCheck = null;
    private JCheckBox mSelectedOnlyCheck = null;
    /**
     * Shown only while the source is "File"; it holds the format combo and the regex panel.
     */
    private JPanel mFileFormatPanel = null;
    private JPanel mFileRegExPanel = null;
    private JTextField mFileRegexIdEdit = null;
    private JTextField mFileRegexNameEdit = null;


    /**
     * Constructor.
     *
     * @param desktop instance of desktop pane
     */
    public ProteinSequencesImportFrame(MScanDesktopPane desktop) {
        super(desktop, "Import sequences", false, true, false, false, false, true);

        // Both casts assume the parent is an MScan, and both fields must be set before doGui,
        // which reads the experiment's DB index.
        mExperiment = ((MScan)mParent).mExperiment;
        mConfig = ((MScan)mParent).mConfig;

        // doGui must come before updateIndex, because updateIndex reads mSelectedOnlyCheck, which
        // doGui creates.
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("import"));
        updateIndex();
        mHelpString = "prot_import_seq";
    }

    /**
     * Method for handling GUI actions of this frame.
     */
    public void actionPerformed(ActionEvent evt) {
        if(evt.getActionCommand().equals("Import")) {
            FastaImportConfig config = null;
            FastaImportWorker worker = null;

            // getConfig returns null when the user declines the DB mismatch prompt, enters an
            // invalid regex or cancels the file chooser, and in each of these cases the frame
            // stays open and unchanged.
            if((config = getConfig()) != null) {
                setVisible(false);
                mGlassPanel.activate(true, true);

                // Filtering in getConfig can leave the map empty, for example when every protein
                // is NA or a decoy, so the dialog is closed and an error shown instead of starting
                // a worker.
                if(config.mProteinsHash == null || config.mProteinsHash.size() == 0) {
                    closeDialog();
                    if(mSelectedOnlyCheck.isSelected())
                        MScanGuiTools.showInternalMessageDialog(mParent, "Please select proteins for import",
                                mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
                    else
                        MScanGuiTools.showInternalMessageDialog(mParent, "", mParent.getAppName(),
                                JOptionPane.ERROR_MESSAGE, null);

                    return;
                }

                mSequencesCount = config.mProteinsHash.size();

                worker = new FastaImportWorker(mParent, config);
                worker.addWorkerListener(this);
                // The status text depends on the source: mFilename is set only on the File path of
                // getConfig, so a null name means sequences are retrieved over the network.
                worker.mStatusBar.setRange(0, 100);
                if(config.mFilename != null)
                    worker.mStatusBar.setStatus("Loading FASTA file...", 0);
                else
                    worker.mStatusBar.setStatus("Retrieving sequences...", 0);
                // The worker runs asynchronously, and its outcome reaches workerFinished or
                // workerError through the listener added above.
                worker.start();
            }
        }
        else if(evt.getSource() == mSourceCombo && mFileFormatPanel != null) {
            mFileFormatPanel.setVisible((mSourceCombo.getSelectedIndex() == 0));
            pack();
        }
        else if(evt.getSource() == mDbCombo && mFileRegExPanel != null) {
            // Re-applies the same rule as doGui, so the regex fields follow the format choice and
            // track index 0.
            MScanGuiTools.lockChildComponents(mFileRegExPanel, (mDbCombo.getSelectedIndex() == 0));
        }
        else if(evt.getSource() == mSelectedOnlyCheck) {
            // Refreshes the title and the stored group and sample whenever the selection scope
            // changes.
            updateIndex();
        }
        else
            super.actionPerformed(evt);
    }

    /**
     * Method is called when asynchronous task successfully finishes. It shows import summary and updates all views.
     */
    public void workerFinished(MScanWorker worker) {
        // Only the FASTA import worker is handled here; any other worker type is ignored.
        if(worker instanceof FastaImportWorker) {
            mParent.mStatusBar.resetStatus();
            mParent.mGlassPanel.deactivate(true);

            MScanGuiTools.showInternalMessageDialog(mParent, "Number of loaded sequences: " +
                    ((FastaImportWorker)worker).getLoadedCount() + " (of " + mSequencesCount +
                    ")\nNumber of added sequences: " + ((FastaImportWorker)worker).getAddedCount(),
                    mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE);

            // Setting the modified flag before updateGui lets the refreshed views and the
            // experiment state reflect the newly added sequences.
            mExperiment.setModified(true);
            ((MScan)mParent).updateGui();

            closeDialog();
        }
    }

    /**
     * Method is called when asynchronous task throws an exception. It shows error message.
     */
    public void workerError(MScanWorker worker, MScanException mse) {
        // The GUI is unlocked before the dialog closes so the error message appears on a usable
        // desktop.
        worker.unlockGui();
        closeDialog();
        MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(),
                JOptionPane.ERROR_MESSAGE, null);
    }

    // Returns configuration object based on user selection
    private FastaImportConfig getConfig() {
        FastaImportConfig config = null;
        MScanJFileChooser fileChooser = null;
        String errorMsg = null;

        // This check runs for both sources, comparing the format index with the experiment DB;
        // declining the prompt aborts the import by returning null.
        if(mDbCombo.getSelectedIndex() != mExperiment.getDb())
            if(MScanGuiTools.showConfirmDialog(mParent, "The selected DB and the experiment DB are different." +
                    "\n Are you sure you want to continue?", mParent.getAppName(), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
                return null;

        if(mSourceCombo.getSelectedIndex() == 0) {      // file
            config = new FastaImportConfig(mDbCombo.getSelectedIndex());

            // checking if RegExp is correct
            if(mDbCombo.getSelectedIndex() == 0 && (errorMsg = checkRegExp()) != null) {
                MScanGuiTools.showMessageDialog(mParent, errorMsg, mParent.getAppName(), JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // setting regex
            config.setIdRegExp(mFileRegexIdEdit.getText());
            config.setNameRegExp(mFileRegexNameEdit.getText());

            // The chooser starts in the last FASTA directory and accepts plain or gzipped .fa and
            // .fasta files.
            fileChooser = new MScanJFileChooser(mConfig.mFastaDir);
            fileChooser.setFileFilter(new MScanJFileFilter(new String[] {
                ".fa",
                ".fasta",
                ".fa.gz",
                ".fasta.gz"
            }, "FASTA file (*.fa; *.fasta; *.fa.gz; *.fasta.gz)", true));

            if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
                return null;

            // The file's parent directory is remembered in mConfig for the next import.
            config.mFilename = fileChooser.getSelectedFile().getPath();
            mConfig.mFastaDir = fileChooser.getSelectedFile().getParent();
        }
        else
            config = new FastaImportConfig(mExperiment.getDb());

        config.mMultipleQueries = mConfig.mMultipleQueries;
        config.mUrlRetry = mConfig.mURLRetry;
        config.mProteinsInfo = ((MScan)mParent).mExperiment.getProteinsInfo();
        config.mUpdateProteinsInfo = true;
        // The checkbox is disabled when the experiment has no protein info, and then replacement
        // is forced off even if the box still shows as checked.
        config.mReplaceSequences = (mReplaceCheck.isEnabled()) ? mReplaceCheck.isSelected() : false;
        config.mSamples = ((MScan)mParent).mExperiment.getSamples();
        config.mUpdateCoverage = true;

        if(mSelectedOnlyCheck.isSelected()) {
            config.mProteinsHash = ((MScan)mParent).getSelectedProteinsHash(true);
            // if no selection we import for group/sample node anyway
            if(config.mProteinsHash == null) {
                config.mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
                mExperiment.getProteins((LinkedHashMap<String, MsMsProteinHit>)config.mProteinsHash, mGroup, mSample);
            }
        }
        else {
            config.mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
            mExperiment.getProteins((LinkedHashMap<String, MsMsProteinHit>)config.mProteinsHash);
        }

        // removing NA and decoy proteins
        if(config.mProteinsHash != null) {
            // Entries are removed through the iterator, since removing from the map while
            // iterating over its entry set would otherwise break the iteration.
            Iterator<Map.Entry<String, MsMsProteinHit>> it = config.mProteinsHash.entrySet().iterator();
            while(it.hasNext()) {
                MsMsProteinHit p = it.next().getValue();
                if(p.isNA() || FdrTools.checkDecoyProtein(p, mConfig.mDecoyProteinId))
                    it.remove();
            }
        }

        return config;
    }

    // Method check correctness of provided RegExp filters.
    // Returns null if everything is correct or string with error message
    private String checkRegExp() {
        Pattern pattern = null;
        String regExp = null;

        // checking ID regex
        regExp = mFileRegexIdEdit.getText();
        if(regExp != null) {
            try {
                pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
            }
            catch(PatternSyntaxException pse) {
                return "Incorrect protein ID regular expression!";
            }
        }

        regExp = mFileRegexNameEdit.getText();
        if(regExp != null) {
            try {
                pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
            }
            catch(PatternSyntaxException pse) {
                return "Incorrect protein name regular expression!";
            }
        }

        return null;
    }

    private void doGui() {
        JPanel sourcePanel = null;
        JPanel settingsPanel = null;
        JPanel commandPanel = null;
        JPanel subpanel = null;
        JPanel mainPanel = null;
        JLabel label = null;

        sourcePanel = MScanGuiTools.createBoxLayoutYPanel("Source:");
        sourcePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Import from:"), 100, 20);
        subpanel.add(label);
        mSourceCombo = new JComboBox(new String[] {
                "File",
                "Net"
        });
        MScanGuiTools.forceHeavyWeight(mSourceCombo);
        mSourceCombo.addActionListener(this);
        MScanGuiTools.setSize(mSourceCombo, 130, 20);
        subpanel.add(mSourceCombo);
        // if experiment is marked by no database
        mSourceCombo.setEnabled((mExperiment.getDb() != 0) ? true : false);
        // With DB 0 this forces "File", matching the disabled combo; otherwise it keeps the
        // current selection.
        mSourceCombo.setSelectedIndex((mExperiment.getDb() != 0) ? mSourceCombo.getSelectedIndex() : 0);

        // File settings (source category)
        mFileFormatPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");
        mFileFormatPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("FASTA format:"), 100, 20);
        subpanel.add(label);
        // Combo positions must line up with DB indices, because the selected index is compared
        // with mExperiment.getDb() and passed to FastaImportConfig.
        mDbCombo = new JComboBox(DbTools.getDbNames(true));
        MScanGuiTools.forceHeavyWeight(mDbCombo);
        mDbCombo.setSelectedIndex(mExperiment.getDb());
        mDbCombo.addActionListener(this);
        MScanGuiTools.setSize(mDbCombo, 130, 20);
        subpanel.add(mDbCombo);

        // RegEx's
        mFileRegExPanel = MScanGuiTools.createBoxLayoutYPanel();
        mFileFormatPanel.add(mFileRegExPanel);
        mFileRegExPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Prot. ID regex:"), 100, 20);
        subpanel.add(label);
        // For a header ">P12345|ABC desc", the group captures the text after '>' up to the first
        // '|' or space, giving "P12345".
        mFileRegexIdEdit = new JTextField(">([^\\| ]*)");
        MScanGuiTools.setSize(mFileRegexIdEdit, 130, 20);
        subpanel.add(mFileRegexIdEdit);

        mFileRegExPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Prot. name regex:"), 100, 20);
        subpanel.add(label);
        // For ">P12345 Some protein", the group captures everything after the first space, giving
        // "Some protein".
        mFileRegexNameEdit = new JTextField("[^ ]* (.*)");
        MScanGuiTools.setSize(mFileRegexNameEdit, 130, 20);
        subpanel.add(mFileRegexNameEdit);

        // RegEx fields depend on the selected FASTA format
        MScanGuiTools.lockChildComponents(mFileRegExPanel, (mDbCombo.getSelectedIndex() == 0));

        settingsPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
        settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
        mSelectedOnlyCheck = new JCheckBox("Import only for current selection");
        mSelectedOnlyCheck.addActionListener(this);
        MScanGuiTools.setSize(mSelectedOnlyCheck, 240, 20);
        subpanel.add(mSelectedOnlyCheck);

        settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
        mReplaceCheck = new JCheckBox("Replace current sequences");
        MScanGuiTools.setSize(mReplaceCheck, 200, 20);
        // Replacement defaults to on, but the box is enabled only when the experiment already has
        // protein info.
        mReplaceCheck.setSelected(true);
        mReplaceCheck.setEnabled((mExperiment.hasProteinsInfo() ? true : false));
        subpanel.add(mReplaceCheck);

        // The action command "Import" of this button is the one matched in actionPerformed; Cancel
        // falls through to the superclass handler.
        mDefaultButton = new JButton("Import");
        commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton, new JButton("Cancel"), this);

        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(sourcePanel);
        mainPanel.add(settingsPanel);
        mainPanel.add(mFileFormatPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        this.getContentPane().add(mainPanel);

        // Now that the panels exist, this selection reaches the source branch of actionPerformed,
        // which shows the file format panel only for a file source and packs the frame. With DB 0
        // the combo is locked, so it must stay on "File".
        mSourceCombo.setSelectedIndex((mExperiment.getDb() != 0) ? 1 : 0);

        // setFrame runs last so it works on the fully built content pane.
        setFrame();
    }

    /**
     * Method updates look and feel for this frame.
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        // Packing again lets the frame adapt to component sizes from the new look and feel.
        pack();
    }

    /**
     * Updating title.
     */
    public void updateIndex() {
        // The selection array holds the group index at position 0 and the sample index at position
        // 1.
        int index[] = mDesktop.getExperimentTree().getSelection();

        // These values are stored before the array may be replaced, so getConfig can fall back to
        // the real selection.
        mGroup = index[0]; mSample = index[1];

        // in case we do import for everything
        if(!mSelectedOnlyCheck.isSelected())
            index = new int[] {-1, -1};

        // A group and sample of -1 give the title for the whole experiment; otherwise the title
        // names the selected node.
        this.setTitle(SampleTools.getFrameTitle("Import sequences: ", mExperiment, index[0], index[1]));
    }
}
