/*
 * Dialog for estimating q-values (FDR) over the samples selected in the experiment tree, with
 * plotting of the results. The constructor builds the widgets in doGui, fills them from the shared
 * FDR settings through setConfig, then reads the tree selection in updateIndex; doGui must run
 * first because setConfig uses the widgets. Pressing OK copies the form into a new FdrConfig with
 * getConfig, stores it back in the application config and starts a worker from FdrTools with this
 * frame as its listener. When the worker ends, workerFinished or workerError unlocks the GUI and
 * closes the dialog. Only workerFinished plots the q-values and marks the experiment modified.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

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
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.fdr.ml.FdrMlWorkerPercolator;
import ixvevo.ms.fdr.ml.FdrMlWorkerSVM;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

public final class FdrFrame extends MScanInternalDialogFrame
                            implements ActionListener, MScanWorkerListener
{
    //==========================================================================
    //  Variables
    //==========================================================================
    private Experiment   mExperiment     = null;
    /**
     * Group index from the tree selection, set by updateIndex and -1 until then; passed with
     * mSample to every experiment lookup and frame title.
     */
    protected int        mGroup          = -1;
    protected int        mSample         = -1;
    /**
     * Shared application config; getConfig's result is written into its mFdrConfig, so the next
     * dialog opens with the last used settings.
     */
    private MScanConfig  mConfig         = null;

    protected JTabbedPane mTabPanel        = null;

    /**
     * For each combo here, the selected index is the integer code stored in FdrConfig, so the
     * order of the name list must match the codes.
     */
    private JComboBox<String> mDatabaseCombo   = null;
    private JCheckBox    mProportionCorrectionCheck = null;
    private JComboBox<String> mScoreCombo      = null;
    private JComboBox<String> mBothDbCombo     = null;
    private JComboBox<String> mMlCombo         = null;
    private JCheckBox    mMergeSamplesCheck    = null;

    private JCheckBox    mQueriesNumberPlotCheck = null;
    private JCheckBox    mQueriesScorePlotCheck  = null;
    private JCheckBox    mSeparatePlotsCheck    = null;
    private MScanNumberEdit mPlotMinEdit           = null;
    private MScanNumberEdit mPlotMaxEdit           = null;

    private JButton      mCloseButton           = null;
    private JButton      mOKButton                 = null;


    //==========================================================================
    //  Constructor
    //==========================================================================
    public FdrFrame(MScanDesktopPane desktop)
    {
        super(desktop, "FDR estimation", false, true, false, false, false, true);
        // The parent is cast to MScan, so this dialog can only be opened from an MScan
        // application.
        mExperiment = ((MScan)mParent).mExperiment;
        mConfig = ((MScan)mParent).mConfig;
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("sum"));
        // Overwrites the defaults that doGui set on the widgets with the stored settings.
        setConfig(mConfig.mFdrConfig);
        updateIndex();
        mHelpString = "fdr";
    }
    //==========================================================================
    //  ActionListener implementation
    //==========================================================================
    public void actionPerformed(ActionEvent evt)
    {
        // Only the OK button is handled here. The Cancel button fires "Cancel", since a JButton's
        // command is its text, and the combos fire "comboBoxChanged"; both go to the superclass.
        if(evt.getActionCommand().equals("OK"))
        {
            // The frame is hidden rather than closed, so it stays registered as the worker's
            // listener until workerFinished or workerError calls closeDialog.
            setVisible(false);
            mGlassPanel.activate(true, true);
            // The settings are saved before the worker is created, so the run and the next dialog
            // use the same values.
            mConfig.mFdrConfig = getConfig();

            mDesktop.setLogFrameVisible(true);
            // The log title ends with the config's string form, appended by concatenation.
            mDesktop.prepareLogFrame(SampleTools.getFrameTitle("COMPUTING Q-VALUES: ", mExperiment, mGroup, mSample)+mConfig.mFdrConfig);

            // FdrTools picks the worker class from the config; workerFinished later checks for the
            // Percolator and SVM worker types.
            FdrWorker worker = FdrTools.createWorker(mParent,
                                                     mExperiment.getSamples(mGroup, mSample),
                                                     mConfig.mFdrConfig
                                                              );
            worker.setProgressArea(mDesktop.getLogArea());
            worker.addWorkerListener(this);
            // Progress is reported as a percentage, starting at 0.
            worker.mStatusBar.setRange(0, 100);
            worker.mStatusBar.setStatus("Computing q-values...", 0);
            worker.start();

        }
        else
        {
            super.actionPerformed(evt);
        }
    }
    //==========================================================================
    //  MScanWorkerListener implementation
    //==========================================================================
    public void workerFinished(MScanWorker worker)
    {
        worker.unlockGui();
        // The config is read back from the worker, not from the widgets, so the plots follow the
        // settings that produced the q-values.
        FdrConfig config = ((FdrWorker)worker).getConfig();
        List<double[][]> qValues = ((FdrWorker)worker).getQValues();
        // If no q-values came back, or both plot options are off, nothing is plotted, but the
        // experiment is still marked modified and the dialog is closed.
        if((qValues != null) && (config.isPlotQueriesNumber() || config.isPlotQueriesScore()))
        {
            String[] sampleNames = mExperiment.getSamplesNames(mGroup, mSample, true);

            // With one sample and an ML worker, the first-pass q-values are appended to the
            // worker's list as a second series with an empty name. For example, sample "S1" gives
            // two series named {"S1", ""}, so the plots show the optimized curve next to the first
            // pass.
            if((sampleNames.length == 1) && (worker instanceof FdrMlWorkerPercolator))
            {
                qValues.add(((FdrMlWorkerPercolator)worker).getFirstPassQValues().get(0));
                sampleNames = new String[]{sampleNames[0], ""};
            }
            else if((sampleNames.length == 1) && (worker instanceof FdrMlWorkerSVM))
            {
                qValues.add(((FdrMlWorkerSVM)worker).getFirstPassQValues().get(0));
                sampleNames = new String[]{sampleNames[0], ""};
            }

            // Each plot option is checked on its own, so both plots can be drawn from the same
            // list.
            if(config.isPlotQueriesNumber())
                FdrTools.plotNumber(mParent, qValues, sampleNames, config);
            if(config.isPlotQueriesScore())
                FdrTools.plotScore(mParent, qValues, sampleNames, config);
        }
        mExperiment.setModified(true);
        ((MScan)mParent).updateGui();
        closeDialog();
    }
    /**
     * On failure the GUI is unlocked and the dialog closed before the exception text is shown; no
     * plots are drawn and the experiment is not marked modified.
     */
    public void workerError(MScanWorker worker, MScanException mse)
    {
        worker.unlockGui();
        closeDialog();
        MScanGuiTools.showInternalMessageDialog(mParent,
                                                mse.toString(),
                                                mParent.getAppName(),
                                                JOptionPane.ERROR_MESSAGE,
                                                null);
    }
    //==========================================================================
    //  Methods
    //==========================================================================
    private void setConfig(FdrConfig config)
    {
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
        // list, so every stored code must be within its combo's range. Each call also fires an
        // action event, which goes to the superclass handler.
        mDatabaseCombo.setSelectedIndex(config.getDatabase());
        mProportionCorrectionCheck.setSelected(config.isProportionCorrection());
        mScoreCombo.setSelectedIndex(config.getScoreMethod());
        mBothDbCombo.setSelectedIndex(config.getBothDbMethod());
        mMergeSamplesCheck.setSelected(config.isMergeSamples());
        mQueriesNumberPlotCheck.setSelected(config.isPlotQueriesNumber());
        mQueriesScorePlotCheck.setSelected(config.isPlotQueriesScore());
        mSeparatePlotsCheck.setSelected(config.isPlotSeparate());
        mPlotMinEdit.setValue(config.getPlotMin());
        mPlotMaxEdit.setValue(config.getPlotMax());
        mMlCombo.setSelectedIndex(config.getMlAlgorithm());
    }

    private FdrConfig getConfig()
    {
        // The new config starts from the stored one, so settings not on the form come from it; the
        // form values below then overwrite the rest.
        FdrConfig config = new FdrConfig(mConfig.mFdrConfig);
        // The decoy protein id comes from the application config, not from the form.
        config.setDecoyId(mConfig.mDecoyProteinId);
        config.setDatabase(mDatabaseCombo.getSelectedIndex());
        config.setScoreMethod(mScoreCombo.getSelectedIndex());
        config.setBothDbMethod(mBothDbCombo.getSelectedIndex());
        config.setProportionCorrection(mProportionCorrectionCheck.isSelected());
        config.setMergeSamples(mMergeSamplesCheck.isSelected());
        config.setPlotQueriesNumber(mQueriesNumberPlotCheck.isSelected());
        config.setPlotQueriesScore(mQueriesScorePlotCheck.isSelected());
        config.setPlotSeparate(mSeparatePlotsCheck.isSelected());
        config.setPlotMin(mPlotMinEdit.getValue());
        config.setPlotMax(mPlotMaxEdit.getValue());
        config.setMlAlgorithm(mMlCombo.getSelectedIndex());

        // Machine-learning parameters are attached only when a non-zero ML index is selected;
        // index 0 leaves the ML config as it was.
        if(config.getMlAlgorithm() != 0)
            config.getMlConfig().setParameters(mConfig.getLoadedParameters());

        config.setVerbose(false);
        return config;
    }

    /**
     * Reads the tree selection, where entry 0 is the group and entry 1 the sample. It disables the
     * merge option when the selection holds one sample, since there is nothing to merge, and
     * retitles the frame.
     */
    public void updateIndex()
    {
        int[] index = null;
        int samplesCount = -1;
        index = mDesktop.getExperimentTree().getSelection();
        mGroup = index[0];
        mSample = index[1];
        samplesCount = mExperiment.getSamplesCount(mGroup, mSample);
        if(samplesCount == 1)
        {
            mMergeSamplesCheck.setEnabled(false);
        }
        setTitle(SampleTools.getFrameTitle("FDR estimation: ", mExperiment, mGroup, mSample));
    }
    //==========================================================================
    //  GUI
    //==========================================================================
    private void doGui()
    {
        JLabel label = null;
        // Settings tab: titled vertical boxes, each row a 320x25 horizontal panel that starts with
        // a rigid area as its left margin.
        JPanel settingsPanel = MScanGuiTools.createBoxLayoutYPanel();
        JPanel methodPanel = MScanGuiTools.createBoxLayoutYPanel("Database:");
        settingsPanel.add(methodPanel);
        JPanel subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        methodPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Target/decoy database:");
            MScanGuiTools.setSize(label, 160, 20);
            subpanel.add(label);
            // Database type names come from FdrTools; their order defines the codes stored by
            // getConfig.
            mDatabaseCombo = new JComboBox<>(FdrTools.getDbTypesNames());
            MScanGuiTools.forceHeavyWeight(mDatabaseCombo);
            MScanGuiTools.setSize(mDatabaseCombo, 150, 20);
            mDatabaseCombo.addActionListener(this);
            subpanel.add(mDatabaseCombo);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        methodPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mProportionCorrectionCheck = new JCheckBox("Target/decoy ratio correction");
            MScanGuiTools.setSize(mProportionCorrectionCheck, 290, 25);
            subpanel.add(mProportionCorrectionCheck);
        JPanel samplesPanel = MScanGuiTools.createBoxLayoutYPanel("Samples:");
        settingsPanel.add(samplesPanel);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        samplesPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mMergeSamplesCheck = new JCheckBox("Merge samples before q-values estimation");
            MScanGuiTools.setSize(mMergeSamplesCheck, 290, 25);
            subpanel.add(mMergeSamplesCheck);
        JPanel queriesPanel = MScanGuiTools.createBoxLayoutYPanel("FDR calcutation:");
        settingsPanel.add(queriesPanel);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        queriesPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Sequences sorted by:");
            MScanGuiTools.setSize(label, 210, 20);
            subpanel.add(label);
            mScoreCombo = new JComboBox<>(DbEngineScoring.getScoreNames());
            MScanGuiTools.forceHeavyWeight(mScoreCombo);
            MScanGuiTools.setSize(mScoreCombo, 100, 20);
            mScoreCombo.addActionListener(this);
            subpanel.add(mScoreCombo);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        queriesPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Sequences found in both databases:");
            MScanGuiTools.setSize(label, 210, 20);
            subpanel.add(label);
            mBothDbCombo = new JComboBox<>(FdrTools.getBothDbMethodNames());
            MScanGuiTools.forceHeavyWeight(mBothDbCombo);
            // Default choice, applied before setConfig replaces it with the stored code.
            mBothDbCombo.setSelectedIndex(2);
            MScanGuiTools.setSize(mBothDbCombo, 100, 20);
            mBothDbCombo.addActionListener(this);
            subpanel.add(mBothDbCombo);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        queriesPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Machine learning-based optimization:");
            MScanGuiTools.setSize(label, 210, 20);
            subpanel.add(label);
            mMlCombo = new JComboBox<>(FdrTools.ML_STR);
            MScanGuiTools.forceHeavyWeight(mMlCombo);
            MScanGuiTools.setSize(mMlCombo, 100, 20);
            mMlCombo.addActionListener(this);
            subpanel.add(mMlCombo);

        // Plots tab: which plots to draw, whether each sample gets its own plot, and the range
        // passed to the plots.
        JPanel plotsSettingsPanel = MScanGuiTools.createBoxLayoutYPanel();
        JPanel plotsPanel = MScanGuiTools.createBoxLayoutYPanel("Plots:");
        plotsSettingsPanel.add(plotsPanel);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        plotsPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mQueriesNumberPlotCheck = new JCheckBox("Plot number of sequences vs. q-values");
            // The default is overwritten by setConfig in the constructor.
            mQueriesNumberPlotCheck.setSelected(true);
            MScanGuiTools.setSize(mQueriesNumberPlotCheck, 290, 25);
            subpanel.add(mQueriesNumberPlotCheck);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        plotsPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mQueriesScorePlotCheck = new JCheckBox("Plot q-values vs. scores");
            MScanGuiTools.setSize(mQueriesScorePlotCheck, 290, 25);
            subpanel.add(mQueriesScorePlotCheck);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        plotsPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mSeparatePlotsCheck = new JCheckBox("Separate plots for samples");
            mSeparatePlotsCheck.setSelected(false);
            MScanGuiTools.setSize(mSeparatePlotsCheck, 190, 25);
            subpanel.add(mSeparatePlotsCheck);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
        plotsPanel.add(subpanel);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Plots range:");
            MScanGuiTools.setSize(label, 90, 20);
            subpanel.add(label);
            // These two fields give the plot range; getConfig stores their values as the config's
            // plot minimum and maximum.
            mPlotMinEdit = new MScanNumberEdit((byte)0, 0, 0, 1);
            MScanGuiTools.setSize(mPlotMinEdit, 50, 20);
            subpanel.add(mPlotMinEdit);
            label = new JLabel("-");
            MScanGuiTools.setSize(label, 20, 20);
            label.setHorizontalAlignment(JLabel.CENTER);
            subpanel.add(label);
            mPlotMaxEdit = new MScanNumberEdit((byte)0, 0.1, 0.0, 1.0);
            MScanGuiTools.setSize(mPlotMaxEdit, 50, 20);
            subpanel.add(mPlotMaxEdit);

        JPanel commandPanel = new JPanel();
            BoxLayout box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
            commandPanel.setLayout(box);
            commandPanel.add(Box.createHorizontalGlue());
            mOKButton = new JButton("OK");
            mOKButton.addActionListener(this);
            // OK is registered as the frame's default button.
            mDefaultButton = mOKButton;
            commandPanel.add(mOKButton);
            commandPanel.add(Box.createHorizontalStrut(10));
            mCloseButton = new JButton("Cancel");
            mCloseButton.addActionListener(this);
            commandPanel.add(mCloseButton);
            commandPanel.add(Box.createHorizontalStrut(2));
        JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        // The two tabs share the OK/Cancel row placed below them.
        mTabPanel = new JTabbedPane();
        mTabPanel.add(settingsPanel, "Settings");
        mTabPanel.add(plotsSettingsPanel, "Plots");
        mainPanel.add(mTabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);
        setFrame();
    }
    /**
     * Reapplies the UI delegates to every component after a look-and-feel change, then repacks
     * because preferred sizes can change.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
