/*
 * Collects export options into a DbFileWriterConfig and hands them, with a chosen file path, to a
 * background DbFileWriterWorker that writes protein sequences as FASTA or GenPept. The constructor
 * builds the widgets, restores the last used options from the shared MScanConfig, then reads the
 * experiment tree selection. On Save, records given through setRecords or setRecord are written;
 * otherwise the worker gets the experiment samples, either from the current selection with its
 * selected protein hits or all of them. The worker reports back through workerFinished or
 * workerError, and each of them closes the dialog.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbRecord;
import ixvevo.ms.db.io.DbFileWriterConfig;
import ixvevo.ms.db.io.DbFileWriterWorker;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.ui.FastaPanel;
import ixvevo.ms.db.ui.GenPeptPanel;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

/**
 * Dialog for exporting protein sequences to a FASTA or GenPept file.
 */

public final class ProteinSequencesExportFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener, MScanWorkerListener
{
	protected Experiment mExperiment; // Pointer to Experiment object
	/**
	 * Both stay at -1 until updateIndex copies the tree selection into them; -1, -1 is also what
	 * getSamples receives for the whole experiment.
	 */
	protected int mGroup = -1; // Pointer to selected sample set index
	protected int mSample = -1; // Pointer to selected sample index
	
	// Saved configuration variables
	protected MScanConfig mConfig; // Pointer to MScanConfig object (from parent MScan class)

	/**
	 * Null means export from the experiment samples; a non-null Vector, set by setRecords or
	 * setRecord, is written as is.
	 */
	private Vector<DbRecord> mRecords; // Pointer to the Vector of protein records to save
	
	// Internal GUI components
	private JComboBox mFormatCombo;
	private JCheckBox mSelectedOnlyCheck;
	private FastaPanel mFastaPanel;
	private GenPeptPanel mGenPeptPanel;
	
	/**
	 * Default Class Constructor.
	 * @param desktop -> MScanDesktopPane object
	 */

	public ProteinSequencesExportFrame(MScanDesktopPane desktop)
	{
		super(desktop, "Export sequences", false, true, false, false, false, true);
		
		mRecords = null;
		
		// Get pointer to the parent MScan window
		
		mExperiment = ((MScan) mParent).mExperiment;
		// Both casts require the desktop's parent window to be an MScan instance.
		mConfig = ((MScan) mParent).mConfig;
		
		// Must run before setConfig and updateIndex, which read and write the combo, checkbox and
		// panels created here.
		doGui();

		setFrameIcon(MScanGuiTools.getImageIcon("export"));
		// Runs before updateIndex, so the PTM names that setConfig lists come from getSamples with
		// mGroup and mSample still at -1.
		setConfig(mConfig.mDBWriterConfig);
		updateIndex();
		
		super.mHelpString = "prot_export_seq";
	}
	
	/**
	 * Handles button, checkbox and combo box actions.
	 */

	public void actionPerformed(ActionEvent evt)
	{
		// Save is matched by action command and the rest by source, so Cancel and anything else
		// unmatched fall through to the superclass.
		if(evt.getActionCommand().equals("Save"))
			saveRecords();
		else if(evt.getSource() == mSelectedOnlyCheck)
			updateIndex();
		else if(evt.getSource() == mFormatCombo)
			switchPanels(mFormatCombo.getSelectedIndex());
		else
			super.actionPerformed(evt);
	}
	
	/**
	 * Panel events.
	 */
	
	public void panelAction(JPanel panel, ActionEvent evt) { }
	
	public void panelResized(JPanel panel) { }
	
	public void panelDisabled(JPanel panel) { }
	
	public void panelError(JPanel panel, MScanException mse) { }
	
	/**
	 * MScanWorker finished successfully. Notify the user that Db file has been written.
	 */
	
	public void workerFinished(MScanWorker worker)
	{
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
		
		// The cast holds because this listener is only added to workers created in saveRecords.
		MScanGuiTools.showInternalMessageDialog(mParent, "Number of sequences saved: "+((DbFileWriterWorker) worker).getSavedRecordsCount(),
													mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE, null);

		closeDialog();
	}
	
	/**
	 * MScanWorker ended with an error.
	 * @param worker -> MScanWorker object
	 * @param exception -> MScanException object
	 */
	
	public void workerError(MScanWorker worker, MScanException exception)
	{
		// On failure the worker's GUI lock is released and the dialog is closed before the error
		// message is shown.
		worker.unlockGui();
		closeDialog();
		MScanGuiTools.showInternalMessageDialog(mParent, exception.getMessage(),
													mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);
	}
	
	/**
	 * Set Vector with pointer to the records to be saved.
	 */
	
	public void setRecords(Vector<FastaRecord> records)
	{
		if(records != null)
		{
			// Each FastaRecord is widened to DbRecord in a new Vector. A null argument leaves the
			// earlier state, while an empty list still makes mRecords non-null, so saveRecords
			// takes the explicit-records path with nothing to write.
			mRecords = new Vector<DbRecord>(records.size());
			for(int i=0; i<records.size(); i++)
				mRecords.add((DbRecord) records.get(i));
			
			// Explicit records force index 0, the FASTA entry that saveRecords pairs with the
			// .fa/.fasta filter, and the combo is locked there.
			mFormatCombo.setSelectedIndex(0);
			mFormatCombo.setEnabled(false);
		}
	}
	
	/**
	 * Set single record to save.
	 */
	
	public void setRecord(FastaRecord record)
	{
		if(record != null)
		{
			mRecords = new Vector<DbRecord>();
			mRecords.add((DbRecord) record);
			
			mFormatCombo.setSelectedIndex(0);
			mFormatCombo.setEnabled(false);
		}
	}
	
	/**
	 * Save records into a Db file (DbFileWriterWorker).
	 */
	
	private void saveRecords()
	{
		MScanJFileChooser fileChooser = null;
		DbFileWriterWorker worker = null;
		DbFileWriterConfig config = null;
		LinkedHashMap<String, MsMsProteinHit> selectedProteinHits = null;
		Sample[] samples = null;
		
		config = getConfig();
		fileChooser = new MScanJFileChooser(mConfig.mFastaDir, true);
		// Format 0 gets the FASTA filter and any other index gets the GenPept filter.
		fileChooser.setFileFilter(config.mFormat == 0 ?
								  new MScanJFileFilter(new String[] {".fa", ".fasta"}, "FASTA file (*.fa; *.fasta)", true) :
								  new MScanJFileFilter(new String[] {".gp"}, "GenPept file (*.gp)", true));
		
		// If the user cancels, nothing happens and the dialog stays open.
		if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			config.mAppend = fileChooser.getAppend();
			// The dialog is hidden and the glass panel blocks input while the worker runs; the
			// worker callbacks close the dialog afterwards.
			setVisible(false);
			mGlassPanel.activate(true, true);
			
			if(mRecords == null)
			{
				// Selected-only passes the current group and sample with the selected protein
				// hits; otherwise every sample is passed and the hits stay null.
				if(config.mSelectedOnly)
				{
					samples = mExperiment.getSamples(mGroup, mSample);
					selectedProteinHits = ((MScan) mParent).getSelectedProteinsHash(true);
				}
				else
					samples = mExperiment.getSamples(-1, -1);
				
				worker = new DbFileWriterWorker(mParent, fileChooser.getSelectedFileWithExt().getPath(), config,
															selectedProteinHits, samples);
			}
			else
				worker = new DbFileWriterWorker(mParent, fileChooser.getSelectedFileWithExt().getPath(), config, mRecords);
			
			// Registered before start so the finish or error callback reaches this dialog.
			worker.addWorkerListener(this);
			
			worker.mStatusBar.setRange(0, 100);
			worker.mStatusBar.setStatus("Writing "+DbFileWriterConfig.FORMAT_STR[config.mFormat]+" file...", 0);
			worker.start();
			
			// The directory and options are stored as soon as the worker starts, so the next
			// dialog reopens with them even if the write later fails.
			mConfig.mFastaDir = fileChooser.getSelectedFileWithExt().getParent();
			mConfig.mDBWriterConfig = config;
		}
	}
	
	/**
	 * Set config object.
	 */

	private void setConfig(DbFileWriterConfig config)
	{
		mSelectedOnlyCheck.setSelected(config.mSelectedOnly);
		
		mFormatCombo.setSelectedIndex(config.mFormat);
		switchPanels(config.mFormat);
		
		mGenPeptPanel.setPeptides(config.mGenPeptPeptides);
		mGenPeptPanel.setCoverage(config.mGenPeptCoverage);
		mGenPeptPanel.setPtms(config.mGenPeptPtms);
		mGenPeptPanel.setPtmEntries(PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup, mSample)).getPTMNames(true), false);
		mGenPeptPanel.setPtmsShortName(config.mGenPeptPtmsShortName);
		mGenPeptPanel.setPtmsSeparate(config.mGenPeptPtmsSeparate);
		
		// With no saved enzymes, cleavage defaults to Trypsin alone.
		if(config.mEnzymes == null)
			mGenPeptPanel.setCleavage(config.mGenPeptCleavage, new Enzyme[] { EnzymeMap.getEnzyme("Trypsin") } );
		else
			mGenPeptPanel.setCleavage(config.mGenPeptCleavage, config.mEnzymes);
		
		mFastaPanel.setLineLength(config.mLineLength);
	}
	
	/**
	 * Get config object.
	 */

	private DbFileWriterConfig getConfig()
	{
		// A new config is built on each call, so settings are read fresh from the widgets at Save
		// time.
		DbFileWriterConfig config = new DbFileWriterConfig();
		String[] ptmNames = null;
		PTMSymbolsMap ptmMap = null;
		Character ptmSymbol = null;
		
		config.mSelectedOnly = mSelectedOnlyCheck.isSelected();
		config.mFormat = mFormatCombo.getSelectedIndex();
		config.mDb = mExperiment.getDb();
		config.mProteinInfo = mExperiment.getProteinsInfo();
		config.mLineLength = mFastaPanel.getLineLength();
		config.mGenPeptPeptides = mGenPeptPanel.getPeptides();
		config.mGenPeptCoverage = mGenPeptPanel.getCoverage();
		config.mGenPeptCleavage = mGenPeptPanel.getCleavage();
		config.mEnzymes = mGenPeptPanel.getEnzymes();
		config.mGenPeptPtms = mGenPeptPanel.getPtms();
		// PTM mapping, short-name and separate options are filled only when GenPept PTMs are
		// enabled; otherwise they keep the defaults of a new DbFileWriterConfig.
		if(config.mGenPeptPtms)
		{
			// Get symbols from first sample and map symbols to
			// chosen ones
			ptmMap = (mExperiment.getSample(0,0)).getHeader().getVariablePTMsMap();
			// For example, with names A and B selected where only A has a symbol, the new map
			// holds just A, keyed by the map's own PTM object; with nothing selected the full
			// sample map is used, and if no selected name has a symbol the map stays empty.
			if((ptmNames = mGenPeptPanel.getSelectedPtms()) != null && ptmNames.length > 0)
			{
				config.mPtmsMap = new PTMSymbolsMap();
				for(int i=0; i<ptmNames.length; i++)
					if((ptmSymbol = ptmMap.getSymbol(new PTM(ptmNames[i]))) != null)
						config.mPtmsMap.put(ptmMap.getPTM(ptmSymbol), ptmSymbol);
			}
			else
				config.mPtmsMap = ptmMap;
			
			config.mGenPeptPtmsShortName = mGenPeptPanel.getPtmsShortName();
			config.mGenPeptPtmsSeparate = mGenPeptPanel.getPtmsSeparate();
		}

		return config;
	}
	
	/**
	 * Switch panels visibility.
	 */
	
	private void switchPanels(int fileFormat)
	{
		// Index 0 shows the FASTA panel and index 1 the GenPept panel; pack then resizes the frame
		// to the visible one.
		mFastaPanel.setVisible(fileFormat == 0);
		mGenPeptPanel.setVisible(fileFormat == 1);
		
		pack();
	}
	
	/**
	 * Do GUI.
	 */

	private void doGui()
	{
		JPanel mainPanel = null, commandPanel = null,
				subpanel = null,
				formatPanel = null;
		JLabel label = null;

		formatPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");
		formatPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(280, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Select file format:"), 110, 20);
		subpanel.add(label);
		mFormatCombo = new JComboBox(DbFileWriterConfig.FORMAT_STR);
		MScanGuiTools.forceHeavyWeight(mFormatCombo);
		MScanGuiTools.setSize(mFormatCombo, 160, 20);
		mFormatCombo.addActionListener(this);
		subpanel.add(mFormatCombo);
		formatPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(280, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mSelectedOnlyCheck = new JCheckBox("Only from current selection");
		mSelectedOnlyCheck.addActionListener(this);
		MScanGuiTools.setSize(mSelectedOnlyCheck, 280, 20);
		subpanel.add(mSelectedOnlyCheck);

		mFastaPanel = new FastaPanel(280);
		mGenPeptPanel = new GenPeptPanel(mParent, 280);
		
		// The Save button's text is the "Save" action command that actionPerformed checks, and it
		// is also the default button.
		commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Save"),
															new JButton("Cancel"), this);
		
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(formatPanel);
		mainPanel.add(mFastaPanel);
		mainPanel.add(mGenPeptPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		getContentPane().add(mainPanel);

		setFrame();
	}
	
	/**
	 * Update index and frame title.
	 */

	public void updateIndex()
	{
		// The selection array is read as a group index followed by a sample index.
		int[] index = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];

		// mGroup and mSample keep the real selection, but when selected-only is off the title is
		// built for the whole experiment.
		if(!mSelectedOnlyCheck.isSelected())
			index = new int[] { -1, -1 };
		setTitle(SampleTools.getFrameTitle("Export sequences: ", mExperiment, index[0], index[1]));
	}

	/**
	 * Update Look And Feel.
	 */

	public void updateLookAndFeel()
	{
		// pack runs after the new look and feel, so the frame fits the new component sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
