/*
 * Dialog for spectral-count quantitation: it turns the user's settings into a SpectralCountConfig
 * and runs a SpectralCountWorker over the group or sample selected in the experiment tree. The
 * constructor takes the experiment and application config from the MScan parent, reads the tree
 * selection, builds the controls and then fills them from the last saved config. On OK the enzymes
 * are checked, getConfig builds the config from the controls, and the worker is started with this
 * frame as its listener. workerFinished stores the config back into the application config, so the
 * next dialog opens with it; workerError reports the failure. Both callbacks close the dialog.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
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
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ms.quantitation.sc.apex.ui.ApexPanel;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.quantitation.sc.empai.ui.EmPaiPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

public final class SpectralCountFrame extends MScanInternalDialogFrame
        implements ActionListener, MScanWorkerListener {
    /**
     * Application-wide settings taken from the MScan parent; holds the multithreading and decoy
     * settings, and receives the last used spectral-count config in workerFinished.
     */
    private MScanConfig mConfig = null;
    protected Experiment mExperiment = null;
    /**
     * Group and sample of the tree selection, set by updateIndex and passed to getSamples and
     * getFrameTitle; -1 only until the constructor calls updateIndex.
     */
    protected int mGroup = -1;
    protected int mSample = -1;
    // Controls
    private JComboBox mScoreCombo = null;
    private MScanNumberEdit mScoreEdit = null;
    private JCheckBox mScoreCheck = null;
    private JLabel mScoreLabel = null;
    private JCheckBox mExcludeSharedCheck = null;
    private JCheckBox mExcludeModifiedCheck = null;
    private JCheckBox mExcludeSubsetsCheck = null;
    private JComboBox mDoCountCombo = null;
    private JComboBox mMethodCombo = null;
    private JCheckBox mSeparateSamplesCheck = null;
    private MScanNumberEdit mNormConstEdit = null;
    private JCheckBox mNormCheck = null;
    private EmPaiPanel mEmPaiPanel = null;
    private ApexPanel mApexPanel = null;
   
    public SpectralCountFrame(MScanDesktopPane a_desktop) {
        // Create internal frame
        super(a_desktop, "SC quantitation", false, true, false, false, false, true);
        // The cast assumes the frame's parent is an MScan instance; a different parent would throw
        // ClassCastException here.
        mExperiment = ((MScan)mParent).mExperiment;
        mConfig = ((MScan)mParent).mConfig;
        // Must run before anything uses mGroup/mSample; it also sets the frame title from the
        // selection.
        updateIndex();
        // Controls must exist before setConfig, which reads and writes every combo, check box and
        // option panel.
        doGui();	
        // Set icon and config
        setFrameIcon(MScanGuiTools.getImageIcon("quant_sc"));        
        // A null saved config (first use) is replaced inside setConfig by a default method-0
        // config.
        setConfig(mConfig.mSpectralCountConfig);
        // Set help file
        mHelpString = "empai";
    }
	    
    /**
     * Dispatches OK, score-combo, score-check and method-combo events; anything else, such as
     * Cancel, goes to the superclass.
     */
    public void actionPerformed(ActionEvent a_evt) {
        if (a_evt.getActionCommand().equals("OK")) {
            SpectralCountConfig config = null;
            SpectralCountWorker worker = null;
            int enzymeFlag = 0;    
            // Check for undefined enzyme
            if ((enzymeFlag = checkEnzymes()) != 1) {
                // The dialog is only hidden here; it is closed later by workerFinished or
                // workerError, or by the catch below if setup fails.
                setVisible(false);
                // Prepare config and new worker
                try {
                    config = getConfig();
                    mDesktop.setLogFrameVisible(true);
                    mDesktop.prepareLogFrame(SampleTools.getFrameTitle("SC QUANTITATION: ", mExperiment, mGroup, mSample) + config.toString());
                    // The worker subclass is chosen from the algorithm id of the config that
                    // getConfig just built from the method combo.
                    worker = SpectralCountWorker.createWorker(mParent, mExperiment.getSamples(mGroup, mSample), config.mAlgorithm);
                    worker.setConfig(config);                    
                    // Without this registration the callbacks below would never run, and the
                    // dialog would stay hidden and never be closed.
                    worker.addWorkerListener(this);
                    worker.mGlassPanel.activate(true, true);
                    worker.setProgressArea(mDesktop.getLogArea());
                    // The progress range is 0 to 100, and the status starts at 0 with the
                    // algorithm's display name.
                    worker.mStatusBar.setRange(0, 100);
                    worker.mStatusBar.setStatus("Computing " + config.mAlgorithmName + "...", 0);
                    worker.start();
                }
                catch(MScanException mse) {
                    // Reached when getConfig or worker setup throws; the worker is not started and
                    // the message goes to the user.
                    closeDialog();
                    MScanGuiTools.showInternalMessageDialog(mParent, mse.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
                }
            }
            else {
            	closeDialog();
            	MScanGuiTools.showInternalMessageDialog(mParent, "Undefined enzyme detected!", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
            }
        }
        else if (a_evt.getSource() == mScoreCombo) { 
            // Set default score threshold value
            mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreCombo.getSelectedIndex()));
        }      
        else if (a_evt.getSource() == mScoreCheck) { 
            // Enable/disable score panel
            updateGui();
        }
        else if (a_evt.getSource() == mMethodCombo) { 
            // Update config options according to the selected method
        	try {
	        	// Switching methods needs a config object of the new type. Only the score method,
	        	// score threshold and the three exclude flags carry over; count mode,
	        	// separate-samples, normalization and method-specific options take the new
	        	// config's defaults. For example, going from method 0 to 5 keeps a score filter
	        	// but resets the normalization constant. If any step throws, the controls keep
	        	// their current values.
	        	SpectralCountConfig config = null;
	        	SpectralCountConfig newConfig = null;
	        	// Get current GUI config, create a new one, copy config values and reset GUI
                config = getConfig();
                newConfig = SpectralCountConfig.createConfig(mMethodCombo.getSelectedIndex());
                newConfig.setScoreMethod(config.getScoreMethod());
                newConfig.setScoreThreshold(config.getScoreThreshold());
                newConfig.setExcludeModifiedPeptides(config.isExcludeModifiedPeptides());
                newConfig.setExcludeSharedPeptides(config.isExcludeSharedPeptides());
                newConfig.setExcludeSubsetProteins(config.isExcludeSubsetProteins());
                setConfig(newConfig);
			} catch (MScanException e) {}
        }        
        else {
            // Handles every event not matched above, including Cancel and the count-mode and
            // normalization-constant controls.
            super.actionPerformed(a_evt);
        }
    }
    
    /**
     * The GUI is unlocked first, then the experiment is marked modified and the main window and
     * tables are refreshed. The worker's config is saved as the default for the next dialog.
     */
    public void workerFinished(MScanWorker a_worker) {
    	a_worker.unlockGui();
        mExperiment.setModified(true);
        ((MScan)mParent).updateGui();
        mDesktop.updateTables();
        // Save configuration
        mConfig.mSpectralCountConfig = (SpectralCountConfig)((SpectralCountWorker)a_worker).getConfig();        
        // Terminate
        closeDialog();
    }
    
    /**
     * Unlocks the GUI and closes the dialog before the error message is shown, so the message is
     * not covered by this frame.
     */
    public void workerError(MScanWorker a_worker, MScanException a_mse) {
        a_worker.unlockGui();
        closeDialog();
        MScanGuiTools.showInternalMessageDialog(mParent, a_mse.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
    }
    
    /**
     * Builds a new config of the type chosen by the method combo. Method-specific options are read
     * only for algorithms 0 (emPAI panel) and 5 (APEX panel); the common controls are read for
     * every method.
     */
    private SpectralCountConfig getConfig() throws MScanException {
        SpectralCountConfig config = null;
        
        // Create config object
        config = SpectralCountConfig.createConfig(mMethodCombo.getSelectedIndex());
        // Get method-specific GUI config values
        if (config.mAlgorithm == 0) {
        	// The cast relies on createConfig(0) returning an EmPaiConfig, just as algorithm 5
        	// relies on an ApexConfig.
        	mEmPaiPanel.getConfig((EmPaiConfig)config);
        }
        if (config.mAlgorithm == 5) {
        	mApexPanel.getConfig((ApexConfig)config);
        }
        // Get common GUI config values
        config.mDoCount = mDoCountCombo.getSelectedIndex();
        config.setSeparateSamples(mSeparateSamplesCheck.isSelected());
        // Normalization constant; the edit field is built with a lower bound of 0.0.
        config.mC = mNormConstEdit.getValue();
        config.mNormalizeValues = mNormCheck.isSelected();        
        // An unticked score check is stored as score method -1, which setConfig reads back as
        // "filter off".
        config.setScoreMethod(!mScoreCheck.isSelected() ? -1 : mScoreCombo.getSelectedIndex());
        // With filtering off, the threshold gets the fixed value -100001.0 in place of the edit's
        // contents.
        config.setScoreThreshold(!mScoreCheck.isSelected() ? -100001.0 : mScoreEdit.getValue());
        // A disabled check counts as false even when ticked; for example, with method 3 updateGui
        // disables the shared-peptides check, so shared peptides are never excluded.
        config.setExcludeSharedPeptides(mExcludeSharedCheck.isEnabled() && mExcludeSharedCheck.isSelected());
        config.setExcludeModifiedPeptides(mExcludeModifiedCheck.isEnabled() && mExcludeModifiedCheck.isSelected());
        config.setExcludeSubsetProteins(mExcludeSubsetsCheck.isEnabled() && mExcludeSubsetsCheck.isSelected());
        // Protein information from the experiment travels with the config for the worker.
        config.mProteinsMap = mExperiment.getProteinsInfo();
        config.setDecoyProteinId(mConfig.mDecoyProteinId);
        // Set multithreading config
        config.setMultiThreading(mConfig.mCpuCount > 1 && mConfig.mUseMultiThreading && mExperiment.getSamples(mGroup, mSample).length > 1);
        // Multithreading (set just above) is on only when there is more than one CPU, the user
        // enabled it and the selection holds more than one sample; for example, 4 CPUs with a
        // single selected sample give false.
        return config;
    }
    
    /**
     * Fills the controls from a config. Null falls back to a method-0 config; if even that cannot
     * be created, the controls are left as they are.
     */
    private void setConfig(SpectralCountConfig a_config) {
        // Set null config
        if (a_config == null) {
        	try {
        		a_config = SpectralCountConfig.createConfig(0);
        	} catch (MScanException e) {
        		return;
        	}
        }
        // Set common GUI config values        
        mMethodCombo.setSelectedIndex(a_config.mAlgorithm);
        // The count mode is stored as a combo index, so its values must match the order of
        // EmPaiConfig.COUNT_STR.
        mDoCountCombo.setSelectedIndex(a_config.mDoCount);
        mSeparateSamplesCheck.setSelected(a_config.isSeparateSamples());
        // Score method -1 means no filtering: the check is cleared, the combo shows index 3 and
        // the threshold shows 0.0 as placeholders.
        mScoreCheck.setSelected(a_config.getScoreMethod() != -1);
        mScoreCombo.setSelectedIndex(a_config.getScoreMethod() != -1 ? a_config.getScoreMethod() : 3);
        mScoreEdit.setValue(a_config.getScoreMethod() != -1 ? a_config.getScoreThreshold() : 0.0);
        mExcludeSharedCheck.setSelected(a_config.isExcludeSharedPeptides());
        mExcludeModifiedCheck.setSelected(a_config.isExcludeModifiedPeptides());
        mExcludeSubsetsCheck.setSelected(a_config.isExcludeSubsetProteins());
        mNormConstEdit.setValue(a_config.mC);
        mNormCheck.setSelected(a_config.mNormalizeValues);
        // Set method-specific GUI config values
        if (a_config.mAlgorithm == 0) {
        	// Method-specific panels are filled only for algorithms 0 and 5, matching what
        	// getConfig reads back.
        	mEmPaiPanel.setConfig((EmPaiConfig)a_config);
        }
        if (a_config.mAlgorithm == 5) {
        	mApexPanel.setConfig((ApexConfig)a_config);
        }
        // Update GUI
        updateGui();
    }
        
    /**
     * Returns 1 as soon as any selected sample's header has no enzyme, 2 if at least one enzyme is
     * semispecific and none is missing, and 0 otherwise or for an empty selection. Because a
     * semispecific hit does not stop the loop, [semispecific, missing] still gives 1.
     */
    private int checkEnzymes() {
    	int result = 0;
    	Sample[] samples = null;
    	Enzyme enzyme = null;
    	
    	samples = mExperiment.getSamples(mGroup, mSample);
    	for(int i = 0; i < samples.length; i ++) {
    		if ((enzyme = samples[i].getHeader().getEnzyme()) == null) {
    			// Undefined enzyme
    			result = 1;
    			break;
    		}
    		else if (enzyme.isSemispecific()) {
    			// At least one semispecific enzyme
    			result = 2;
    		}
    	}
    	return result;
    }
    
    /**
     * Builds a Quantitation tab (method, count mode, separate samples, emPAI/APEX panels,
     * normalization) and a Filtering tab (score filter, peptide and protein exclusions) above the
     * OK/Cancel buttons; OK is also the default button.
     */
    private void doGui() {
        JPanel subpanel = null;
        JLabel label = null;            
        
        // Quantitation tab panel
        JPanel quantitationPanel = MScanGuiTools.createBoxLayoutYPanel();
        // Main algorithm panel
        JPanel algorithmPanel = MScanGuiTools.createBoxLayoutYPanel("Algorithm:");
        quantitationPanel.add(algorithmPanel);
        {
        	// Spectral counting method panel
            algorithmPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            // Spectral counting method label
	        MScanGuiTools.setSize(label = new JLabel("Quantitation method:"), 140, 20);
	        subpanel.add(label);
	        // Spectral counting method combo
	        mMethodCombo = new JComboBox(SpectralCountConfig.ALGORITHM_STR);
	        MScanGuiTools.setSize(mMethodCombo, 140, 20);
	        MScanGuiTools.forceHeavyWeight(mMethodCombo);
	        // The combo's item order must match the algorithm ids used by createConfig, getConfig,
	        // setConfig and updateGui (0 for emPAI, 5 for APEX).
	        mMethodCombo.addActionListener(this);
	        subpanel.add(mMethodCombo);
	        // Peptides to be counted panel
            algorithmPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            // Peptides to be counted label
	        MScanGuiTools.setSize(label = new JLabel("Use for computations:"), 140, 20);
	        subpanel.add(label);
	        // Peptides to be counted combo
	        mDoCountCombo = new JComboBox(EmPaiConfig.COUNT_STR);
	        MScanGuiTools.setSize(mDoCountCombo, 140, 20);
	        MScanGuiTools.forceHeavyWeight(mDoCountCombo);
	        // Count-mode labels come from EmPaiConfig but the combo is used for every method; its
	        // events reach the superclass handler.
	        mDoCountCombo.addActionListener(this);
	        subpanel.add(mDoCountCombo);
	        // Process samples separately panel
            algorithmPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            // Process samples separately check box
            mSeparateSamplesCheck = new JCheckBox("Process samples separately");
            MScanGuiTools.setSize(mSeparateSamplesCheck, 260, 20);
            subpanel.add(mSeparateSamplesCheck);
        }
        // emPAI/APEX algorithms option panels
        mEmPaiPanel = new EmPaiPanel(290);
        quantitationPanel.add(mEmPaiPanel);
        mApexPanel = new ApexPanel(290);
        quantitationPanel.add(mApexPanel);
        // Normalization panel
        JPanel normalizationPanel = MScanGuiTools.createBoxLayoutYPanel("Normalization:");
        quantitationPanel.add(normalizationPanel);
        {
        	// Normalization constant panel
            normalizationPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            // Normalization constant label
            MScanGuiTools.setSize(label = new JLabel("Normalization constant:"), 220, 20);
            subpanel.add(label);
            // Normalization constant edit
            mNormConstEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
            MScanGuiTools.setSize(mNormConstEdit, 60, 20);
            mNormConstEdit.addActionListener(this);
            subpanel.add(mNormConstEdit);
            // Normalize by total abundance panel
            normalizationPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
            // Normalize by total abundance check box
            mNormCheck = new JCheckBox("Normalize by total abundance");
            MScanGuiTools.setSize(mNormCheck, 260, 20);
            subpanel.add(mNormCheck);
        }
        
        // Filtering tab panel
        JPanel filteringPanel = MScanGuiTools.createBoxLayoutYPanel();
        // Peptide filtering panel
        JPanel peptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Peptides filtering:");
        filteringPanel.add(peptidesPanel);
        {
	        // Scoring panel
	        peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
	        subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
	        // Peptide scoring check
	        mScoreCheck = new JCheckBox("Filter peptides by:");
	        MScanGuiTools.setSize(mScoreCheck, 143, 20);
	        // Toggling the check runs updateGui, which enables or disables the score combo, label
	        // and threshold.
	        mScoreCheck.addActionListener(this);
	        subpanel.add(mScoreCheck);
	    	// Scoring combo        
	        mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(true));
	        MScanGuiTools.setSize(mScoreCombo, 140, 20);
	        MScanGuiTools.forceHeavyWeight(mScoreCombo);
	        // Picking a score type replaces the threshold with that score's default value.
	        mScoreCombo.addActionListener(this);
	        subpanel.add(mScoreCombo);
	        // Score threshold panel
	        peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
	        subpanel.add(Box.createRigidArea(new Dimension(22, 20)));
	        // Score threshold label
	        MScanGuiTools.setSize(mScoreLabel = new JLabel("Score threshold:"), 203, 20);
	        subpanel.add(mScoreLabel);
	        // Score threshold edit
	        mScoreEdit = new MScanNumberEdit((byte) 0, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	        // The threshold has no lower or upper bound, so negative thresholds are accepted.
	        MScanGuiTools.setSize(mScoreEdit, 60, 20);
	        subpanel.add(mScoreEdit);
	        // Exclude shared peptides panel
	        peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
	        subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
	        // Exclude shared peptides check
	        mExcludeSharedCheck = new JCheckBox("Exclude peptides shared between proteins");
	        MScanGuiTools.setSize(mExcludeSharedCheck, 260, 20);
	        subpanel.add(mExcludeSharedCheck);
	        // Exclude modified peptides panel
	        peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
	        subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
	        // Exclude modified peptides check
	        mExcludeModifiedCheck = new JCheckBox("Exclude modified peptides");
	        MScanGuiTools.setSize(mExcludeModifiedCheck, 260, 20);
	        subpanel.add(mExcludeModifiedCheck);
        }
        // Protein filtering panel
        JPanel proteinsPanel = MScanGuiTools.createBoxLayoutYPanel("Proteins filtering:");
        filteringPanel.add(proteinsPanel);
        {
        	// Exclude subsets check panel
	        proteinsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
	        // Exclude subset proteins check
	        mExcludeSubsetsCheck = new JCheckBox("Exclude subset proteins");
	        MScanGuiTools.setSize(mExcludeSubsetsCheck, 260, 20);
	        subpanel.add(mExcludeSubsetsCheck);	        
        }        
        
        // Command panel
        JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("OK"), new JButton("Cancel"), this);
        
        // Create tabbed panel
        JTabbedPane tabPanel = new JTabbedPane();
        // Tab order: quantitation options first, filters second.
        tabPanel.addTab("Quantitation", quantitationPanel);
        tabPanel.addTab("Filtering", filteringPanel);
        
        // Main panel
        JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(tabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);        
        mainPanel.add(Box.createVerticalStrut(5));        
        getContentPane().add(mainPanel);
        
        // Called last, after all content is added to the content pane.
        setFrame();
    }
    
    /**
     * Keeps the controls in line with the chosen method: emPAI options show only for 0, APEX only
     * for 5, count mode is disabled for 4 and shared-peptide exclusion for 3. The score controls
     * follow the score check box.
     */
    private void updateGui() {
    	int algorithm = mMethodCombo.getSelectedIndex();
    	// Update components
    	mEmPaiPanel.setVisible(algorithm == 0);
    	mApexPanel.setVisible(algorithm == 5);
    	mDoCountCombo.setEnabled(algorithm != 4);
    	mExcludeSharedCheck.setEnabled(algorithm != 3);
    	mScoreCombo.setEnabled(mScoreCheck.isSelected());
    	mScoreEdit.setEnabled(mScoreCheck.isSelected());
    	mScoreLabel.setEnabled(mScoreCheck.isSelected());
    	// Repacks because showing or hiding an option panel changes the frame's preferred size.
    	pack();
    }
    
    /**
     * Reapplies the current look and feel to every child component, then repacks for any size
     * changes.
     */
    public void updateLookAndFeel() {		
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
    
    /**
     * Reads the tree selection as a two-element array (group, sample) and retitles the frame.
     * Public, so it can be called again after the selection changes; the next OK then uses the new
     * samples.
     */
    public void updateIndex() {
    	int[] index = null;
		// Set frame index from current group selection
		index = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];
		// Set frame title
		setTitle(SampleTools.getFrameTitle("SC quantitation: ", mExperiment, mGroup, mSample));
    }
}
