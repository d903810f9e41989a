/*
 * Runs a tabbed find dialog whose selected tab (sequence, mass, PTM or MS/MS assignment) is turned
 * into a PeptidesFindConfig, then hands that config to a PeptidesFindWorker. The worker searches
 * the samples of the group and sample currently selected in the experiment tree. When it finishes
 * it calls back workerFinished, which either closes the dialog and opens a peptides table of the
 * matches or shows a warning. mGroup and mSample are read from the tree by updateIndex and used
 * both to scope the search and to label the result table.
 */
package apps.mscan;

import apps.mscan.tables.PeptidesTableFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

/**
 * PeptidesFindFrame is used to find specified peptides by string, mass, 
 * PTM symbol or MS/MS assignment.
 */
public final class PeptidesFindFrame 
extends MScanInternalDialogFrame
implements MScanWorkerListener
{
	protected Experiment mExperiment = null;						// current experiment
	/**
	 * Set by updateIndex from the first element of the tree selection and paired with mSample when
	 * fetching samples and when opening the result table.
	 */
	protected int mGroup = -1;										// selected group index
	protected int mSample = -1;										// selected sample index

	protected MScanConfig mConfig = null;
	
	private JTabbedPane mTabPanel = null;									// tab panel selector
	private MScanNumberEdit mMassEdit = null;						// mass value
	private MScanNumberEdit mMassDeltaEdit = null;					// mass delta value
	private JComboBox mMassUnitCombo = null;						// mass mmd combo
	private JTextField mSequenceEdit = null;						// string edit
	private JCheckBox mNACheck = null;								// not assigned mass check
	private JCheckBox mExactMatchCheck = null;						// exact match only check
	private PTMSelectPanel mPtmSelectPanel = null;					// PTMs panel
	private JComboBox mAssignmentCombo = null;
	
	/**
	 * Creates the find dialog, optionally prefilled with the first peptide's sequence.
	 */
	public PeptidesFindFrame(
			MScanDesktopPane desktop,
			Vector<MsMsPeptideHit> peptidesList)
	{
		// create window
		super(desktop, "Find peptides", false, true, false, false, false, true);
		
		// The parent frame must be an MScan, since the experiment and config are read from it
		// once, here.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		
		// Must run before doGui, because doGui reads the samples of mGroup and mSample to fill the
		// PTM list.
		updateIndex();
		
		String peptide = null;
		// Only the first peptide's sequence is used, and a non-null value also makes doGui disable
		// every tab but Sequence.
		if(peptidesList != null && peptidesList.size() > 0)
			peptide = peptidesList.get(0).getSequence();
		
		doGui(peptide);
		
		setFrameIcon(MScanGuiTools.getImageIcon("search"));

		mHelpString = "pep_find";
	}
	
	/**
	 * Starts the search or passes other commands to the superclass.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Matches the Find button made in doGui, whose action command defaults to its label.
		if(evt.getActionCommand().equals("Find")) {
			findPeptides();
		} else {
			super.actionPerformed(evt);
		}
	}

	public void workerFinished(MScanWorker worker)
	{
		HashMap<String, MsMsPeptideHit> peptidesHash = null;
		
		// A table opens only for a non-null, non-empty map, so an empty scan and a null hash from
		// the mode 3 or 4 filters both lead to the warning.
		if((peptidesHash = 
				((PeptidesFindWorker)worker).getPeptidesHash()) != null &&
				peptidesHash.size() > 0 ) {
			closeDialog();
			MScanTableFrameWorker.createTable(mParent, 
					new PeptidesTableFrame(
							mDesktop,
							null, 
							new int[]{mGroup, mSample},
							new Vector<MsMsPeptideHit>(peptidesHash.values()),
							"search results"));
		} else {
			MScanGuiTools.showInternalMessageDialog(
					mParent,
					"No peptides matching the criteria found.",
					"Find peptides",
					JOptionPane.WARNING_MESSAGE);			
		}
		
	}

	public void workerError(MScanWorker worker, MScanException mse) {}
	
	private void findPeptides()
	{
		PeptidesFindConfig config = getConfig();
		
		// In sequence mode an empty string aborts: the dialog is hidden and the glass panel
		// released so the message can be answered, then the frame is restored and shown again for
		// correction.
		if(config.mMode == 0 && config.mSequences[0].length() == 0) {
			setVisible(false);
			mGlassPanel.deactivate();
			MScanGuiTools.showInternalMessageDialog(mParent, 
					"String not selected",
					mParent.getAppName() + " error", 
					JOptionPane.ERROR_MESSAGE);
			setFrame();
			setVisible(true);
			return;
		} 
		
		// The dialog stays hidden while the worker runs; the worker's finished() later resets the
		// status bar and deactivates its glass panel.
		setVisible(false);
		mGlassPanel.activate(true, true);
		
		PeptidesFindWorker worker = 
			new PeptidesFindWorker(
					mParent,
					mExperiment.getSamples(mGroup, mSample), 
					config);
		
		worker.addWorkerListener(this);
		worker.setDialogFrame(this);
		// The 0 to 100 range matches the worker, which adds 100 divided by the total peptide count
		// for each peptide it checks.
		worker.mStatusBar.setRange(0, 100);
		worker.mStatusBar.setStatus("Searching peptides...", 0);
		worker.start();
	}

	private PeptidesFindConfig getConfig()
	{
		PeptidesFindConfig config = new PeptidesFindConfig();
		
		// The mode is the tab index: 0 Sequence, 1 Mass, 2 PTM, 3 MS/MS assignment, the last being
		// shifted by the combo below.
		config.mMode = mTabPanel.getSelectedIndex();
		
		if(config.mMode == 0) {
			config.mSequences = new String[1];
			// Trimmed and uppercased, so " pepk " is searched as "PEPK"; being a one-element
			// array, it also satisfies the worker's binary search for exact matches.
			config.mSequences[0] = mSequenceEdit.getText().trim().toUpperCase();
			config.mExactMatches = mExactMatchCheck.isSelected();			
		} else if(config.mMode == 1) {
			config.mMasses = new double[1];
			config.mMasses[0] = mMassEdit.getValue();
			config.mMassDelta = mMassDeltaEdit.getValue();
			// The unit is the combo index into MassTools.MMD_UNITS and is passed on unchanged to
			// MassTools.getDelta.
			config.mMassUnit = mMassUnitCombo.getSelectedIndex();
			config.mExcludeNA = mNACheck.isSelected();
		} else if(config.mMode == 2) {
			// Selected PTM names are translated into one-character symbols through the symbol map
			// of the selected samples; on null entries mPtmSymbols is not set here, and if it
			// stays null the worker matches any modified peptide.
			String[] entries = mPtmSelectPanel.getSelectedEntries(true);
			if(entries != null) {
				PTMSymbolsMap ptmSymbolsMap = PTMTools.getPtmSymbolsMap(
						mExperiment.getSamples(mGroup, mSample));
				config.mPtmSymbols = new char[entries.length];
				for(int i = 0; i < entries.length; i++)
					config.mPtmSymbols[i] = ptmSymbolsMap.getSymbol(entries[i]);
			} else
				return config;
		} else {
			// modes 3 and 4 follow the assignment combo selection
			config.mMode += mAssignmentCombo.getSelectedIndex();
		}			
		
		return config;
	}

	/**
	 * Updates index and title.
	 */
	public void updateIndex()
	{
		int[] index = null;
		
		// The selection array holds the group index first and the sample index second.
		index = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];
		
		setTitle(SampleTools.getFrameTitle("Find peptides: ", 
				mExperiment, mGroup, mSample));
	}
	
	private void doGui(String peptide)
	{
		JPanel subpanel = null;
		JLabel label = null;
		
		// seq. panel
		// finds string
		JPanel sequencePanel = 
			MScanGuiTools.createBoxLayoutYPanel("Settings:");
		// string edit
		subpanel = 
			MScanGuiTools.createBoxLayoutXPanel(320, 25);
		sequencePanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Find string:"), 70, 20);
		subpanel.add(label);
		mSequenceEdit = new JTextField();
		MScanGuiTools.setSize(mSequenceEdit, 240, 20);
		subpanel.add(mSequenceEdit);
		if(peptide != null)
			mSequenceEdit.setText(peptide);
		// exact match check
		subpanel = 
			MScanGuiTools.createBoxLayoutXPanel(320, 25);
		sequencePanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mExactMatchCheck = new JCheckBox("Only exact matches");
		MScanGuiTools.setSize(mExactMatchCheck, 130, 20);
		subpanel.add(mExactMatchCheck);
		
		// mass panel
		// finds peptide with selected mass
		JPanel massPanel = 
			MScanGuiTools.createBoxLayoutYPanel("Settings:");
		// mass, delta and unit
		subpanel = 
			MScanGuiTools.createBoxLayoutXPanel(320, 25);
		massPanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Find mass:"), 70, 20);
		subpanel.add(label);
		mMassEdit = new MScanNumberEdit(
				(byte) 0, 0.0, 0.0, Float.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMassEdit, 80, 20);
		mMassEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mMassEdit);
		MScanGuiTools.setSize(label = new JLabel("\u00B1"), 25, 20);
		label.setHorizontalAlignment(JLabel.CENTER);
		subpanel.add(label);
		mMassDeltaEdit = new MScanNumberEdit(
				(byte) 0, 10.0, 0.0, Float.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMassDeltaEdit, 70, 20);
		mMassDeltaEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mMassDeltaEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mMassUnitCombo = new JComboBox(MassTools.MMD_UNITS);
		MScanGuiTools.setSize(mMassUnitCombo, 60, 20);	
		MScanGuiTools.forceHeavyWeight(mMassUnitCombo);
		subpanel.add(mMassUnitCombo);
		// exclude NA
		subpanel = 
			MScanGuiTools.createBoxLayoutXPanel(320, 25);
		massPanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mNACheck = new JCheckBox("Exclude not assigned masses");
		MScanGuiTools.setSize(mNACheck, 290, 20);
		subpanel.add(mNACheck);
		
		// PTM panel
		// finds modified peptides
		JPanel modsPanel = 
			MScanGuiTools.createBoxLayoutYPanel("Settings:");
		// PTMs
		mPtmSelectPanel = new PTMSelectPanel(mParent, false,
				320, 220, 70, "Find PTMs:");
		// The list is filled once, from the samples selected at construction; a later updateIndex
		// does not refill it.
		mPtmSelectPanel.setEntries(
				PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup, mSample)).getPTMNames(true), 
				false);
		modsPanel.add(mPtmSelectPanel);
		
		// Assignment panel
		JPanel assignmentPanel = 
			MScanGuiTools.createBoxLayoutYPanel("Settings:");
		subpanel = 
			MScanGuiTools.createBoxLayoutXPanel(320, 25);
		assignmentPanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Find:"), 70, 20);
		subpanel.add(label);		
		// Order matters: getConfig adds the selected index to mode 3, so "Ambiguously assigned"
		// gives mode 3 and "Shared" gives mode 4.
		mAssignmentCombo = new JComboBox(new String[] {
				"Ambiguously assigned to spectrum", 
				"Shared between different protein families"});
		MScanGuiTools.setSize(mAssignmentCombo, 240, 20);	
		MScanGuiTools.forceHeavyWeight(mAssignmentCombo);
		subpanel.add(mAssignmentCombo);
		
		// commands panel
		JPanel commandPanel = MScanGuiTools.createButtonsPanel( 
				mDefaultButton = new JButton("Find"), 
				new JButton("Cancel"), 
				this);
		
		// create main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		
		// add tabs
		mTabPanel = new JTabbedPane();
		mTabPanel.addTab("Sequence", sequencePanel);
		mTabPanel.addTab("Mass", massPanel);
		mTabPanel.addTab("PTM", modsPanel);
		mTabPanel.addTab("MS/MS assignment", assignmentPanel);
		// With a prefilled peptide, only the Sequence tab (index 0) can be chosen, so getConfig
		// always yields mode 0.
		if(peptide != null) {
			mTabPanel.setEnabledAt(1, false);
			mTabPanel.setEnabledAt(2, false);
			mTabPanel.setEnabledAt(3, false);
		}
		mainPanel.add(mTabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		getContentPane().add(mainPanel);
		
		// update
		updateIndex();
		setFrame();
	}
	
	public void updateLookAndFeel()
	{
		// Refreshes every component in this frame for a new look and feel, then packs so the size
		// suits the new component sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
