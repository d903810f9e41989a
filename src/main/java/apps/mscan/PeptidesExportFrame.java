/*
 * Collects export options for a peptides list, a proteins list or an MSparky labels file, saves
 * them into the shared writer configuration, asks for a target file and hands the writing to a
 * background PeptidesFileWriterWorker. doGui builds every control from the stored
 * PeptidesFileWriterConfig values. actionPerformed keeps panel visibility and enabled states
 * consistent as options change, and getConfig copies all control states back into mConfig just
 * before a save. The group and sample indices come from the experiment tree through updateIndex
 * and go to the worker and to the fixed-PTM lookup. When the worker ends, workerFinished or
 * workerError unlocks the GUI and closes the dialog; the finished path may also report saved
 * counts.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

/**
 * Acts as the listener for both Swing actions and worker completion, so one instance drives the
 * export from option editing through to the result message.
 */
public final class PeptidesExportFrame extends MScanInternalDialogFrame implements MScanWorkerListener {
	
	/**
	 * Taken from the parent application in the constructor; used for the fixed PTM names, the
	 * protein-info check on the coverage box and the frame title, and passed to the worker.
	 */
	protected Experiment mExperiment = null;
	
	/**
	 * Both stay -1 only until updateIndex copies the tree selection into them, which the
	 * constructor already does; the worker and getFixedPtmNames receive them even when export is
	 * not limited to the selection.
	 */
	protected int mGroup = -1;
	protected int mSample = -1;
	
	/**
	 * This is the parent's configuration object itself, not a copy, so directories, table format
	 * and writer options changed here stay visible to the rest of the application after the frame
	 * closes.
	 */
	protected MScanConfig mConfig = null;
	
	//data
	private String [] mModsList = null;
	
	/**
	 * getConfig stores the selected index directly as the numeric format, while actionPerformed
	 * recognises 0 as peptides, 1 as MSparky and 2 as proteins by comparing item names from
	 * getFormatName.
	 */
	private JComboBox mFormatCombo = null;
	private JCheckBox mSelectedOnlyCheck = null;
	
	//peptides and mSparky settings
	private JPanel mPeptidesPanel = null;
	private JPanel mMSparkyPanel = null;
	private JPanel mSortPanel = null;
	private JPanel mProteinsPanel = null;
	/**
	 * These edits return doubles; getConfig casts the score threshold to int, and does the same
	 * for the MSparky peaks count further below.
	 */
	private MScanNumberEdit mScoreEdit = null, mRtMinEdit = null, mRtMaxEdit = null, mMzMinEdit = null, mMzMaxEdit = null;
	private JCheckBox mRtSubrangeCheck = null, mMzSubrangeCheck = null, mNACheck = null;
	private JCheckBox mMSparkyLabelProteinCheck = null, mMSparkyLabelChargeCheck = null, mMSparkyLabelRtCheck = null;
	private MScanNumberEdit mMSparkyPeaksCountEdit = null;
	private JCheckBox mMSparkyPeaksCountCheck = null;
	private JCheckBox mMSparkyRemoveModsCheck = null;
	/**
	 * mSingleQueryCheck is the "Merge charge states" box; while it is selected, both m/z boxes are
	 * disabled and getConfig writes their options as false.
	 */
	private JCheckBox mSingleQueryCheck = null, mMassCheck = null, mExpMassCheck = null, mMzCheck = null, mExpMzCheck = null,
					  mRtCheck = null, mRelRtCheck = null, mScoreCheck = null, mQValueCheck = null, mPEPCheck = null,
					  mSequenceCheck = null, mProteinIdCheck = null, mProteinNameCheck = null, mIpCheck = null;
	/**
	 * Protein column options; their panel is visible only for format 2.
	 */
	private JCheckBox mProteinsSameSetCheck = null, mProteinsPeptidesCheck = null, mProteinsCoverageCheck = null,
					  mProteinsScoreCheck = null, mProteinsNameCheck = null, mProteinsIdCheck = null, mProteinsPeptidesCountCheck = null,
					  mProteinsMassCheck = null, mProteinsGeneCheck = null, mProteinsOrganismCheck = null;
	private JComboBox mSortCombo = null;
	
	/**
	 * The order matters: the parent config must be read before doGui builds controls from it, and
	 * doGui must run before updateIndex, which reads mSelectedOnlyCheck.
	 */
	public PeptidesExportFrame( MScanDesktopPane aManager ) {        
		super( aManager, "Export peptides list", false, true, false, false, false, true );
		
		// The cast requires the desktop's parent to be an MScan instance; otherwise construction
		// fails with a ClassCastException.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		
		doGui();
		
		this.setFrameIcon(MScanGuiTools.getImageIcon("export"));
		
        //update title, icon etc.
        updateIndex();

		// Help key used by the base dialog frame.
		mHelpString = "pep_export_list";

	}
	
	/**
	 * Dispatches on the Save command first, then on the event source; any event not matched here,
	 * including Cancel and the sort combo, falls through to the base class.
	 */
	@Override
	public void actionPerformed( ActionEvent evt ) {
		
		// Save flow: read options, pick a file by format, then start the worker only if a file was
		// chosen.
		if ( evt.getActionCommand().equals( "Save" ) ) {
			
			MScanJFileChooser fileChooser = null;
			String filename = null;
			PeptidesFileWriterWorker worker = null;
			
			//get peptides configuration
			getConfig();
			
			// getConfig has just stored the current combo index, so this branch follows the
			// on-screen choice; every format except 1 writes a spreadsheet-type table file.
			if ( mConfig.mPeptidesWriterConfig.mFormat != 1 ) {
				
				// The chooser starts in the last table directory with the last table format;
				// appending is switched off for this kind of file.
				fileChooser = MScanSpreadsheetFileWriter.getFileChooser(mConfig.mTxtDir, false, mConfig.mTableFileFormat);
				fileChooser.setAppendOption(false);
				
				//getting filename
				if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					
					// filename is set only when the dialog is approved; on cancel it stays null,
					// no worker starts, and the options copied by getConfig remain in mConfig.
					filename = fileChooser.getSelectedFileWithExt().getPath();
					
					//update files' location in system configuration
					mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();

					//update table file format in system and writer configuration
					mConfig.mTableFileFormat = fileChooser.getFileFormat();
					// The chosen format goes into both the global table format and the writer
					// configuration, so the next export opens with the same format.
					mConfig.mPeptidesWriterConfig.mPeptidesFormat = fileChooser.getFileFormat();
					
				}				
				
			}
			//export as MSparky input file
			else {
				
				// MSparky labels use their own directory and a single file filter, separate from
				// the table directory.
				fileChooser = new MScanJFileChooser(mConfig.mSparkyDir, true);
				fileChooser.setFileFilter(
						new MScanJFileFilter(".4sparky.dat", "MSparky labels file (*.4sparky.dat)", true)
				);
				
				//getting filename
				if ( fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION ) {
					
					filename = fileChooser.getSelectedFileWithExt().getPath();

					//update if user doesn't want to override file
					mConfig.mPeptidesWriterConfig.mAppend = fileChooser.getAppend();

					//update labels file directory
					mConfig.mSparkyDir = fileChooser.getSelectedFileWithExt().getParent();
					
				}
				
			}

			//save data if filename is valid
			if (filename != null) {

				//hide this window
				setVisible(false);
				
				//lock gui
				mGlassPanel.activate(true, true);

				//start exporting
				worker = new PeptidesFileWriterWorker( mParent, filename, mConfig.mPeptidesWriterConfig, mExperiment, mGroup, mSample, mConfig.mRTPredictor, mConfig.mIpIndex);
				// The frame is hidden and the glass panel locks the GUI just before this; the
				// listener must be registered before start so that workerFinished or workerError
				// runs and releases that lock.
				worker.addWorkerListener(this);
				// Progress runs on a 0 to 100 scale and starts at 0 with the first status text.
				worker.mStatusBar.setRange(0, 100);
				worker.mStatusBar.setStatus("Getting peptides...", 0);
				worker.start();

			}
			
		}
		
		//combobox - choose peptides list format
		else if (evt.getSource() == mFormatCombo) {
			
			//show/hide settings panels for the selected format
			boolean isSparky = false, isPeptides = false, isProteins = false;
			
			// For example, picking the item named by getFormatName(2) makes isProteins true, and
			// the peptides panel then appears only if "Export peptides list" is checked.
			isSparky = ((String)mFormatCombo.getSelectedItem()).equals(PeptidesFileWriterConfig.getFormatName(1));
			isPeptides = ((String)mFormatCombo.getSelectedItem()).equals(PeptidesFileWriterConfig.getFormatName(0));
			isProteins = ((String)mFormatCombo.getSelectedItem()).equals(PeptidesFileWriterConfig.getFormatName(2));

			//show/hide mMSparkyPanel and protein panel
			mMSparkyPanel.setVisible(isSparky);
			// The peptides panel is shared: it holds the peptide columns for format 0 and the
			// nested peptide list for format 2.
			mPeptidesPanel.setVisible(isPeptides || (isProteins && mProteinsPeptidesCheck.isSelected()));
			mProteinsPanel.setVisible(isProteins);
			
			//resize frame to fit visible panels
			pack();

			//set merge charge states checkbox
			mSingleQueryCheck.setSelected( isPeptides && mConfig.mPeptidesWriterConfig.mPeptideMergeCharges || isProteins ? true : false );
			// The merge box was just set to (isPeptides && stored merge) || isProteins, so
			// switching to proteins always checks it and switching to MSparky always clears it;
			// the m/z boxes then follow it.
			mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());

		}
		
		//choose RT subrange
		else if (evt.getSource() == mRtSubrangeCheck) {
			
			// The edits are only enabled or disabled here; getConfig still copies their values
			// whether or not the subrange box is selected.
			mRtMinEdit.setEnabled(mRtSubrangeCheck.isSelected());
			mRtMaxEdit.setEnabled(mRtSubrangeCheck.isSelected());
			
		}
		
		//choose m/z subrange
		else if (evt.getSource() == mMzSubrangeCheck) {
			
			mMzMinEdit.setEnabled(mMzSubrangeCheck.isSelected());
			mMzMaxEdit.setEnabled(mMzSubrangeCheck.isSelected());
			
		}
		
		//calculate number of mSparky peaks automatically
		else if (evt.getSource() == mMSparkyPeaksCountCheck && mMSparkyPeaksCountEdit != null) {
			
			// The peaks edit is disabled while automatic peak counting is on, so only one of the
			// two settings is editable at a time.
			mMSparkyPeaksCountEdit.setEnabled(!mMSparkyPeaksCountCheck.isSelected());
			
		}
		
		//export peptides list in case of exporting proteins list
		else if (evt.getSource() == mProteinsPeptidesCheck) {
			
			// Showing the peptides panel inside a proteins export depends only on this box, not on
			// the combo.
			mPeptidesPanel.setVisible(mProteinsPeptidesCheck.isSelected());
			// Merging uses the stored merge option from the last getConfig or from construction,
			// not the current box state; with stored false and this box cleared, merging is
			// switched off.
			mSingleQueryCheck.setSelected( mConfig.mPeptidesWriterConfig.mPeptideMergeCharges || mProteinsPeptidesCheck.isSelected() ? true : false );
			mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			
			//resize frame to fit visible panels
			pack();
			
		}
		
		//merge charge states
		else if (evt.getSource() == mSingleQueryCheck) {
			
			mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			
		}
		
		//export selection only changed
		else if (evt.getSource() == mSelectedOnlyCheck) {
			
			// Re-reads the tree selection and rebuilds the title, since the title shows the
			// selection only in selected-only mode.
			updateIndex();
			
		}
		
		else super.actionPerformed( evt );
		
	}
	
	/**
	 * Called by the worker when writing completes; it reads the counts, unlocks the GUI,
	 * optionally reports and always closes this dialog.
	 */
	public void workerFinished( MScanWorker worker ) {

		// The three counts are read up front, then adjusted below by format before they are shown.
		int pepNum = ((PeptidesFileWriterWorker) worker).getSavedPeptides(),
			protNum = ((PeptidesFileWriterWorker) worker).getSavedProteins(),
			scansNum = ((PeptidesFileWriterWorker) worker).getSavedQueries();
		
		// Releases the glass-panel lock that was set before the worker started.
		worker.unlockGui();
		
		// The worker decides whether a summary is shown; without it the dialog simply closes.
		if ( ((PeptidesFileWriterWorker) worker).isShowMsg() ) {
			
			if ( mConfig.mPeptidesWriterConfig.mFormat == 2 ) {

				// A proteins export without a peptide list reports zero peptides and queries; for
				// example 120 proteins, 300 peptides and 450 queries would be shown as 120, 0 and
				// 0.
				if ( !mConfig.mPeptidesWriterConfig.mProteinPeptidesList ) {
					
					pepNum = 0;
					scansNum = 0;
					
				}
				
				MScanGuiTools.showInternalMessageDialog(this, 
						"Number of saved proteins: " + protNum + "\nNumber of saved peptides: " + pepNum + "\nNumber of saved queries: " + scansNum, 
						mParent.getAppName(), 
						JOptionPane.INFORMATION_MESSAGE, 
						null);
				
			}
			else {
				
				// With charge states merged, each peptide counts as one query; for example 50
				// peptides from 80 queries are reported as 50 and 50.
				if ( mConfig.mPeptidesWriterConfig.mPeptideMergeCharges ) {
					scansNum = pepNum;
				}
				
				MScanGuiTools.showInternalMessageDialog(this, 
						"Number of saved peptides: " + pepNum + "\nNumber of saved queries: " + scansNum, 
						mParent.getAppName(), 
						JOptionPane.INFORMATION_MESSAGE, 
						null);				
			}
			
		}
		
		//close dialog
		closeDialog();

		
	}
	
	/**
	 * The dialog is closed before the error is shown, so the message is attached to the parent
	 * instead of this frame.
	 */
	public void workerError( MScanWorker worker, MScanException mse ) {
		
		worker.unlockGui();
		
		closeDialog();
		
		MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
		
	}
	
	/**
	 * Copies every control into mConfig.mPeptidesWriterConfig; actionPerformed calls it before
	 * reading mFormat, so the format branch and the worker both see the current choices.
	 */
	private void getConfig() {
		
		// Both combos store their selected index, so the option order in each combo must match the
		// numbering the writer uses.
		mConfig.mPeptidesWriterConfig.mFormat = mFormatCombo.getSelectedIndex();
		mConfig.mPeptidesWriterConfig.mSortMode = mSortCombo.getSelectedIndex();
		
		mConfig.mPeptidesWriterConfig.mRtSubrange = mRtSubrangeCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mRtMin = mRtMinEdit.getValue();
		mConfig.mPeptidesWriterConfig.mRtMax = mRtMaxEdit.getValue();
		
		mConfig.mPeptidesWriterConfig.mMzSubrange = mMzSubrangeCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mMzMin = mMzMinEdit.getValue();
		mConfig.mPeptidesWriterConfig.mMzMax = mMzMaxEdit.getValue();
		
		// The box reads "Don't remove N/A peptides", so the stored exclusion flag is its negation.
		mConfig.mPeptidesWriterConfig.mExcludeNA = !mNACheck.isSelected();
		// The cast truncates; for example, a threshold typed as 12.7 is stored as 12.
		mConfig.mPeptidesWriterConfig.mScoreThreshold = (int) mScoreEdit.getValue();
		
		mConfig.mPeptidesWriterConfig.mPeptideMergeCharges = mSingleQueryCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideMass = mMassCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideExpMass = mExpMassCheck.isSelected();
		// The m/z options are saved only when their box is both enabled and selected, so with
		// charge states merged they are written as false even if they still show as checked.
		mConfig.mPeptidesWriterConfig.mPeptideMz = mMzCheck.isEnabled() && mMzCheck.isSelected() ? true : false ;
		mConfig.mPeptidesWriterConfig.mPeptideExpMz = mExpMzCheck.isEnabled() && mExpMzCheck.isSelected() ? true : false ;
		mConfig.mPeptidesWriterConfig.mPeptideRt = mRtCheck.isSelected();				
		mConfig.mPeptidesWriterConfig.mPeptideRtPred = mRelRtCheck.isSelected();		
		mConfig.mPeptidesWriterConfig.mPeptideScore = mScoreCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideQValue = mQValueCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptidePEP = mPEPCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideSequence = mSequenceCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideProteinId = mProteinIdCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideProteinName = mProteinNameCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mPeptideIp = mIpCheck.isSelected();
		
		mConfig.mPeptidesWriterConfig.mMSparkyLabelProtein = mMSparkyLabelProteinCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mMSparkyLabelCharge = mMSparkyLabelChargeCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mMSparkyLabelRt = mMSparkyLabelRtCheck.isSelected();
		
		mConfig.mPeptidesWriterConfig.mMSparkyRemoveEqualModified = mMSparkyRemoveModsCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mMSparkyAutoPeaksCount = mMSparkyPeaksCountCheck.isSelected();
		// Truncated like the score; the value is copied even when automatic peak counting is on.
		mConfig.mPeptidesWriterConfig.mMSparkyPeaksCount = (int) mMSparkyPeaksCountEdit.getValue();
		
		mConfig.mPeptidesWriterConfig.mProteinMergeSameSet = mProteinsSameSetCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinId = mProteinsIdCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinName = mProteinsNameCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinOrganism = mProteinsOrganismCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinGene = mProteinsGeneCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinMass = mProteinsMassCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinScore = mProteinsScoreCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinCoverage = mProteinsCoverageCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinPeptidesCount = mProteinsPeptidesCountCheck.isSelected();
		mConfig.mPeptidesWriterConfig.mProteinPeptidesList = mProteinsPeptidesCheck.isSelected();
		
		// Fixed PTM names come from the group and sample last read by updateIndex, not from the
		// selected-only flag.
		mConfig.mPeptidesWriterConfig.mFixedMods = mExperiment.getFixedPtmNames(mGroup, mSample);
		
		//save current selection only option
		mConfig.mPeptidesWriterConfig.mSelectedOnly = mSelectedOnlyCheck.isSelected();
		
	}
	
	/**
	 * Builds every panel from the stored writer options and sets the initial visibility of the
	 * MSparky, protein and peptide panels from the stored format.
	 */
	private void doGui() {
		
		JPanel subpanel = null;
		JLabel label = null;
		
		BoxLayout box = null;
		
		JPanel formatPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");
		// Each row is a fixed 365 by 25 horizontal panel inside a titled vertical panel, the
		// pattern repeated throughout the form.
		formatPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );

		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));		
			label = new JLabel("Select output file format:"); 
			MScanGuiTools.setSize(label, 180, 20);
			subpanel.add(label);
			
			mFormatCombo = new JComboBox(PeptidesFileWriterConfig.getFormats());
			MScanGuiTools.forceHeavyWeight(mFormatCombo);
			MScanGuiTools.setSize(mFormatCombo, 180, 20);
			// The selection is set before the listener is added, so no event reaches
			// actionPerformed while the panels it toggles are still null.
			mFormatCombo.setSelectedIndex( mConfig.mPeptidesWriterConfig.mFormat );
			mFormatCombo.addActionListener( this );
		subpanel.add(mFormatCombo);
			
		formatPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );		
			mSelectedOnlyCheck = new JCheckBox("Export only current selection");
			MScanGuiTools.setSize(mSelectedOnlyCheck, 300, 20);
			// The selected-only option is restored from the config, and toggling it triggers
			// updateIndex.
			mSelectedOnlyCheck.setSelected(mConfig.mPeptidesWriterConfig.mSelectedOnly);
			mSelectedOnlyCheck.addActionListener( this );
		subpanel.add(mSelectedOnlyCheck);
		
		JPanel rangesPanel = new JPanel();
		box = new BoxLayout(rangesPanel, BoxLayout.Y_AXIS);
		rangesPanel.setLayout(box);
		rangesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Ranges:"));
		
			subpanel = new JPanel();
			box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
			subpanel.setLayout(box);
				mRtSubrangeCheck = new JCheckBox("RT range:");
				mRtSubrangeCheck.addActionListener( this );
				mRtSubrangeCheck.setSelected(mConfig.mPeptidesWriterConfig.mRtSubrange);
				mRtSubrangeCheck.setMaximumSize(new Dimension(85, 20));
				mRtSubrangeCheck.setPreferredSize(new Dimension(85, 20));
				mRtSubrangeCheck.setMinimumSize(new Dimension(85, 20));
			subpanel.add(mRtSubrangeCheck);
			// The range edits start from the stored limits and are enabled only if the matching
			// subrange option was stored as on.
			mRtMinEdit = new MScanNumberEdit((byte) 0, (double)mConfig.mPeptidesWriterConfig.mRtMin, 0.0d, Double.POSITIVE_INFINITY);
				mRtMinEdit.setEnabled(mConfig.mPeptidesWriterConfig.mRtSubrange);
				mRtMinEdit.setMaximumSize(new Dimension(40, 20));
				mRtMinEdit.setPreferredSize(new Dimension(40, 20));
				mRtMinEdit.setMinimumSize(new Dimension(40, 20));
				mRtMinEdit.setHorizontalAlignment( SwingConstants.RIGHT );
			subpanel.add(mRtMinEdit);
				label = new JLabel("-");
				label.setHorizontalAlignment( SwingConstants.CENTER );
				label.setMinimumSize(new Dimension(10, 20));
				label.setPreferredSize(new Dimension(10, 20));
				label.setMaximumSize(new Dimension(10, 20));
			subpanel.add(label);
			mRtMaxEdit = new MScanNumberEdit((byte) 0, (double)mConfig.mPeptidesWriterConfig.mRtMax, 0.0d, Double.POSITIVE_INFINITY);
				mRtMaxEdit.setEnabled(mConfig.mPeptidesWriterConfig.mRtSubrange);
				mRtMaxEdit.setMaximumSize(new Dimension(40, 20));
				mRtMaxEdit.setPreferredSize(new Dimension(40, 20));
				mRtMaxEdit.setMinimumSize(new Dimension(40, 20));
				mRtMaxEdit.setHorizontalAlignment( SwingConstants.RIGHT );
			subpanel.add(mRtMaxEdit);
			subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
			mMzSubrangeCheck = new JCheckBox("m/z range:");
			mMzSubrangeCheck.addActionListener( this );
			mMzSubrangeCheck.setSelected(mConfig.mPeptidesWriterConfig.mMzSubrange);
			mMzSubrangeCheck.setMaximumSize(new Dimension(85, 20));
			mMzSubrangeCheck.setPreferredSize(new Dimension(85, 20));
			mMzSubrangeCheck.setMinimumSize(new Dimension(85, 20));
			subpanel.add(mMzSubrangeCheck);
			mMzMinEdit = new MScanNumberEdit((byte) 0, (double)mConfig.mPeptidesWriterConfig.mMzMin, 0.0d, Double.POSITIVE_INFINITY);
				mMzMinEdit.setEnabled(mConfig.mPeptidesWriterConfig.mMzSubrange);
				mMzMinEdit.setMaximumSize(new Dimension(40, 20));
				mMzMinEdit.setPreferredSize(new Dimension(40, 20));
				mMzMinEdit.setMinimumSize(new Dimension(40, 20));
				mMzMinEdit.setHorizontalAlignment( SwingConstants.RIGHT );
			subpanel.add(mMzMinEdit);
				label = new JLabel("-");
				label.setHorizontalAlignment( SwingConstants.CENTER );
				label.setMinimumSize(new Dimension(10, 20));
				label.setPreferredSize(new Dimension(10, 20));
				label.setMaximumSize(new Dimension(10, 20));
			subpanel.add(label);
			mMzMaxEdit = new MScanNumberEdit((byte) 0, (double)mConfig.mPeptidesWriterConfig.mMzMax, 0.0d, Double.POSITIVE_INFINITY);
				mMzMaxEdit.setEnabled(mConfig.mPeptidesWriterConfig.mMzSubrange);
				mMzMaxEdit.setMaximumSize(new Dimension(40, 20));
				mMzMaxEdit.setPreferredSize(new Dimension(40, 20));
				mMzMaxEdit.setMinimumSize(new Dimension(40, 20));
				mMzMaxEdit.setHorizontalAlignment( SwingConstants.RIGHT );
			subpanel.add(mMzMaxEdit);
			subpanel.setPreferredSize(new Dimension(365, 25));
			subpanel.setMinimumSize(new Dimension(365, 25));
			subpanel.setMaximumSize(new Dimension(365, 25));
		rangesPanel.add(subpanel);

		JPanel scorePanel = new JPanel();
		box = new BoxLayout(scorePanel, BoxLayout.Y_AXIS);
		scorePanel.setLayout(box);
		scorePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Score:"));

			subpanel = new JPanel();
			box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
			subpanel.setLayout(box);
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
				label = new JLabel("Score threshold:");
				label.setMinimumSize(new Dimension(130, 20));
				label.setPreferredSize(new Dimension(130, 20));
				label.setMaximumSize(new Dimension(130, 20));
			subpanel.add(label);
			mScoreEdit = new MScanNumberEdit((byte) 0, (double)mConfig.mPeptidesWriterConfig.mScoreThreshold, 0.0d, Double.POSITIVE_INFINITY);
				mScoreEdit.setMaximumSize(new Dimension(40, 20));
				mScoreEdit.setPreferredSize(new Dimension(40, 20));
				mScoreEdit.setMinimumSize(new Dimension(40, 20));
				mScoreEdit.setHorizontalAlignment( SwingConstants.RIGHT );
			subpanel.add(mScoreEdit);
			subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
			mNACheck = new JCheckBox("Don't remove N/A peptides");	
			// Stored as an exclusion flag, so the box is initialised with its negation to keep the
			// wording consistent.
			mNACheck.setSelected(!mConfig.mPeptidesWriterConfig.mExcludeNA);
			mNACheck.setMaximumSize(new Dimension(180, 20));
			mNACheck.setPreferredSize(new Dimension(180, 20));
			mNACheck.setMinimumSize(new Dimension(180, 20));
			subpanel.add(mNACheck);
			subpanel.setPreferredSize(new Dimension(365, 25));
			subpanel.setMinimumSize(new Dimension(365, 25));
			subpanel.setMaximumSize(new Dimension(365, 25));
		scorePanel.add(subpanel);

		mSortPanel = new JPanel();
		box = new BoxLayout(mSortPanel, BoxLayout.Y_AXIS);
		mSortPanel.setLayout(box);
		mSortPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sort:"));

			subpanel = new JPanel();
			box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
			subpanel.setLayout(box);
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			label = new JLabel("List sorting mode:");
				label.setMinimumSize(new Dimension(185, 20));
				label.setPreferredSize(new Dimension(185, 20));
				label.setMaximumSize(new Dimension(185, 20));
			subpanel.add(label);
			mSortCombo = new JComboBox(PeptidesFileWriterConfig.SORT_STR);
			MScanGuiTools.forceHeavyWeight(mSortCombo);
			mSortCombo.addActionListener( this );			
			// The listener is added before this call, so setting the index may fire an event that
			// falls through to the base class handler.
			mSortCombo.setSelectedIndex(mConfig.mPeptidesWriterConfig.mSortMode);
				mSortCombo.setMinimumSize(new Dimension(170, 20));
				mSortCombo.setPreferredSize(new Dimension(170, 20));
				mSortCombo.setMaximumSize(new Dimension(170, 20));
			subpanel.add(mSortCombo);
			subpanel.setPreferredSize(new Dimension(365, 25));
			subpanel.setMinimumSize(new Dimension(365, 25));
			subpanel.setMaximumSize(new Dimension(365, 25));
			
		mSortPanel.add(subpanel);
		
		mPeptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Peptide settings:");
		// Same visibility rule as the format combo handler: format 0, or format 2 with the peptide
		// list enabled.
		mPeptidesPanel.setVisible( mConfig.mPeptidesWriterConfig.mFormat == 0 || mConfig.mPeptidesWriterConfig.mFormat == 2 && mConfig.mPeptidesWriterConfig.mProteinPeptidesList );
		
		mPeptidesPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
			mSingleQueryCheck = new JCheckBox("Merge charge states");
			MScanGuiTools.setSize(mSingleQueryCheck, 180, 25);
			// Starts merged when the stored option is on or the format is proteins, matching what
			// the combo handler sets for those cases.
			mSingleQueryCheck.setSelected( mConfig.mPeptidesWriterConfig.mPeptideMergeCharges || mConfig.mPeptidesWriterConfig.mFormat == 2 ? true : false );
			mSingleQueryCheck.addActionListener( this );
		subpanel.add(mSingleQueryCheck);
		
		mPeptidesPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
			mMassCheck = new JCheckBox("Calc. mass");
			mMassCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideMass);
			MScanGuiTools.setSize(mMassCheck, 90, 25);
		subpanel.add(mMassCheck);
			mExpMassCheck = new JCheckBox("Exp. mass");
			mExpMassCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideExpMass);
			MScanGuiTools.setSize(mExpMassCheck, 90, 25);
		subpanel.add(mExpMassCheck);		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			mMzCheck = new JCheckBox("Calc. m/z");
			mMzCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideMz);
			// The enabled state follows the merge box, matching the rule applied when the
			// merge box is clicked.
			mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			MScanGuiTools.setSize(mMzCheck, 90, 25);
		subpanel.add(mMzCheck);
			mExpMzCheck = new JCheckBox("Exp. m/z");
			mExpMzCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideExpMz);
			mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
			MScanGuiTools.setSize(mExpMzCheck, 90, 25);
		subpanel.add(mExpMzCheck);
						
		mPeptidesPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
			mRtCheck = new JCheckBox("RT");
			mRtCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideRt);
			MScanGuiTools.setSize(mRtCheck, 90, 25);
			subpanel.add(mRtCheck);
			mRelRtCheck = new JCheckBox("Pred. RT");
			mRelRtCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideRtPred);
			MScanGuiTools.setSize(mRelRtCheck, 90, 25);
			subpanel.add(mRelRtCheck);			
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			mScoreCheck = new JCheckBox("Score");
			mScoreCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideScore);
			MScanGuiTools.setSize(mScoreCheck, 90, 25);
			subpanel.add(mScoreCheck);
			mQValueCheck = new JCheckBox("q-value");
			mQValueCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideQValue);
			MScanGuiTools.setSize(mQValueCheck, 90, 25);
			subpanel.add(mQValueCheck);
			
		mPeptidesPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
			mPEPCheck = new JCheckBox("PEP");
			mPEPCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptidePEP);
			// This box is always disabled, yet getConfig still copies its stored selection back
			// unchanged.
			mPEPCheck.setEnabled(false);
			MScanGuiTools.setSize(mPEPCheck, 90, 25);
			subpanel.add(mPEPCheck);
			mSequenceCheck = new JCheckBox("Sequence");
			mSequenceCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideSequence);
			MScanGuiTools.setSize(mSequenceCheck, 90, 25);
			subpanel.add(mSequenceCheck);
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			mProteinIdCheck = new JCheckBox("Prot. ID");
			MScanGuiTools.setSize(mProteinIdCheck, 90, 25);
			// Protein ID and name columns in the peptide list are selectable only for format 0;
			// for other formats they start cleared and disabled, and the combo handler does not
			// change that later.
			mProteinIdCheck.setSelected( mConfig.mPeptidesWriterConfig.mPeptideProteinId && mConfig.mPeptidesWriterConfig.mFormat == 0 );
			mProteinIdCheck.setEnabled(mConfig.mPeptidesWriterConfig.mFormat == 0);
			mProteinIdCheck.addActionListener( this );
			subpanel.add(mProteinIdCheck);			
			mProteinNameCheck = new JCheckBox("Prot. name");
			MScanGuiTools.setSize(mProteinNameCheck, 90, 25);
			mProteinNameCheck.setEnabled(mConfig.mPeptidesWriterConfig.mFormat == 0);
			mProteinNameCheck.setSelected( mConfig.mPeptidesWriterConfig.mPeptideProteinName && mConfig.mPeptidesWriterConfig.mFormat == 0 );
			subpanel.add(mProteinNameCheck);
			
		mPeptidesPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
			mIpCheck = new JCheckBox("pI");
			MScanGuiTools.setSize(mIpCheck, 90, 25);
			mIpCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideIp);
			subpanel.add(mIpCheck);

		mMSparkyPanel = MScanGuiTools.createBoxLayoutYPanel();
		// Holds envelope, label and PTM settings for the MSparky format, visible only for format
		// 1.
		mMSparkyPanel.setVisible( mConfig.mPeptidesWriterConfig.mFormat == 1 );
		
			//isotopic pattern
			JPanel msparkyIsoPanel = MScanGuiTools.createBoxLayoutYPanel("Envelope settings:");
				mMSparkyPanel.add(msparkyIsoPanel);

				msparkyIsoPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
					subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
					MScanGuiTools.setSize(label = new JLabel("Number of peaks:"), 130, 20);
					subpanel.add(label);					
					// The edit is enabled only when automatic peak counting is off, the same rule
					// the Auto box applies when clicked.
					mMSparkyPeaksCountEdit = new MScanNumberEdit((byte) 1, mConfig.mPeptidesWriterConfig.mMSparkyPeaksCount, 0.0d, 5.0d);
					MScanGuiTools.setSize(mMSparkyPeaksCountEdit, 40, 20);
					mMSparkyPeaksCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
					mMSparkyPeaksCountEdit.setEnabled(!mConfig.mPeptidesWriterConfig.mMSparkyAutoPeaksCount);
					subpanel.add(mMSparkyPeaksCountEdit);
					subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
					mMSparkyPeaksCountCheck = new JCheckBox("Auto");
					MScanGuiTools.setSize(mMSparkyPeaksCountCheck, 80, 20);
					mMSparkyPeaksCountCheck.setSelected( mConfig.mPeptidesWriterConfig.mMSparkyAutoPeaksCount );
					mMSparkyPeaksCountCheck.addActionListener( this );
					subpanel.add(mMSparkyPeaksCountCheck);

			JPanel msparkyLabelPanel = MScanGuiTools.createBoxLayoutYPanel("Label settings:");
				mMSparkyPanel.add(msparkyLabelPanel);

				msparkyLabelPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
					mMSparkyLabelProteinCheck = new JCheckBox("Protein ID");
					mMSparkyLabelProteinCheck.setSelected( mConfig.mPeptidesWriterConfig.mMSparkyLabelProtein );
					MScanGuiTools.setSize(mMSparkyLabelProteinCheck, 90, 25);
					subpanel.add(mMSparkyLabelProteinCheck);
					mMSparkyLabelChargeCheck = new JCheckBox("Charge stat");
					mMSparkyLabelChargeCheck.setSelected( mConfig.mPeptidesWriterConfig.mMSparkyLabelCharge );
					MScanGuiTools.setSize(mMSparkyLabelChargeCheck, 95, 25);
					subpanel.add(mMSparkyLabelChargeCheck);
					mMSparkyLabelRtCheck = new JCheckBox("Retention time");
					mMSparkyLabelRtCheck.setSelected( mConfig.mPeptidesWriterConfig.mMSparkyLabelRt );
					MScanGuiTools.setSize(mMSparkyLabelRtCheck, 180, 25);
					subpanel.add(mMSparkyLabelRtCheck);

			JPanel msparkyModsPanel = MScanGuiTools.createBoxLayoutYPanel("PTM settings:");
				mMSparkyPanel.add(msparkyModsPanel);

				msparkyModsPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
					mMSparkyRemoveModsCheck = new JCheckBox("Remove peptides with equal sequences and PTM lists");
					MScanGuiTools.setSize(mMSparkyRemoveModsCheck, 360, 20);
					mMSparkyRemoveModsCheck.setSelected( mConfig.mPeptidesWriterConfig.mMSparkyRemoveEqualModified );
					mMSparkyRemoveModsCheck.addActionListener( this );
					subpanel.add(mMSparkyRemoveModsCheck);
			
		mProteinsPanel = MScanGuiTools.createBoxLayoutYPanel("Protein settings:");
		// Visible only for the proteins format; the combo handler switches it together with the
		// other panels.
		mProteinsPanel.setVisible( mConfig.mPeptidesWriterConfig.mFormat == 2 );
		
			subpanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
		mProteinsPanel.add(subpanel);
			mProteinsSameSetCheck = new JCheckBox("Merge proteins matching the same set of peptides");
			MScanGuiTools.setSize(mProteinsSameSetCheck, 365, 25);
			mProteinsSameSetCheck.addActionListener( this );
			mProteinsSameSetCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinMergeSameSet );
		subpanel.add(mProteinsSameSetCheck);
	
			subpanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
		mProteinsPanel.add(subpanel);
			mProteinsPeptidesCheck = new JCheckBox("Export peptides list");
			mProteinsPeptidesCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinPeptidesList );
			MScanGuiTools.setSize(mProteinsPeptidesCheck, 365, 25);
			mProteinsPeptidesCheck.addActionListener( this );
		subpanel.add(mProteinsPeptidesCheck);		

			subpanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
		mProteinsPanel.add(subpanel);
			mProteinsIdCheck = new JCheckBox("ID");
			MScanGuiTools.setSize(mProteinsIdCheck, 90, 25);
			mProteinsIdCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinId );
		subpanel.add(mProteinsIdCheck);
			mProteinsNameCheck = new JCheckBox("Name");
			MScanGuiTools.setSize(mProteinsNameCheck, 90, 25);
			mProteinsNameCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinName );
		subpanel.add(mProteinsNameCheck);
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			mProteinsOrganismCheck = new JCheckBox("Organism");
			MScanGuiTools.setSize(mProteinsOrganismCheck, 90, 25);
			mProteinsOrganismCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinOrganism );
		subpanel.add(mProteinsOrganismCheck);
			mProteinsGeneCheck = new JCheckBox("Gene");
			MScanGuiTools.setSize(mProteinsGeneCheck, 90, 25);
			mProteinsGeneCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinGene );
		subpanel.add(mProteinsGeneCheck);

			subpanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel(365, 25) );
		mProteinsPanel.add(subpanel);
			mProteinsMassCheck = new JCheckBox("Mass");
			MScanGuiTools.setSize(mProteinsMassCheck, 90, 25);
			mProteinsMassCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinMass );
		subpanel.add(mProteinsMassCheck);
			mProteinsScoreCheck = new JCheckBox("Score");
			MScanGuiTools.setSize(mProteinsScoreCheck, 90, 25);
			mProteinsScoreCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinScore );
		subpanel.add(mProteinsScoreCheck);
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			mProteinsPeptidesCountCheck = new JCheckBox("Pept. #");
			MScanGuiTools.setSize(mProteinsPeptidesCountCheck, 90, 25);
			mProteinsPeptidesCountCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinPeptidesCount );
			mProteinsPeptidesCountCheck.addActionListener( this );
		subpanel.add(mProteinsPeptidesCountCheck);
			mProteinsCoverageCheck = new JCheckBox("Coverage");
			MScanGuiTools.setSize(mProteinsCoverageCheck, 90, 25);
			// Coverage can be chosen only if the experiment has protein information, and it starts
			// cleared otherwise whatever the stored option says.
			mProteinsCoverageCheck.setEnabled( mExperiment.hasProteinsInfo() );
			mProteinsCoverageCheck.setSelected( mConfig.mPeptidesWriterConfig.mProteinCoverage && mExperiment.hasProteinsInfo() );
		subpanel.add(mProteinsCoverageCheck);
				
		//command buttons
		JPanel commandPanel = MScanGuiTools.createButtonsPanel( mDefaultButton = new JButton("Save"), new JButton("Cancel"), this );
		
		//assembling entire panel
		JPanel mainPanel = new JPanel();
		// Panels stack in this order, and hidden ones take no space, which is why the format
		// handlers call pack after changing visibility.
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(formatPanel);
		mainPanel.add(rangesPanel);
		mainPanel.add(scorePanel);
		mainPanel.add(mSortPanel);
		mainPanel.add(mMSparkyPanel);
		mainPanel.add(mProteinsPanel);
		mainPanel.add(mPeptidesPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		// The assembled form becomes the content pane's only addition before setFrame sizes and
		// places the frame.
		this.getContentPane().add(mainPanel);
		
		//setting size and location
		setFrame();
		
	}
	
	
	//set selected group and sample and update frame title
	public void updateIndex() {
		
		// The tree selection is an array whose first two entries are the group and sample indices.
		int[] index = null;
		
		index = mDesktop.getExperimentTree().getSelection();
		
		mGroup = index[0];
		mSample = index[1];

		// The fields always keep the real selection; only the title switches to -1 and -1 when
		// export is not limited to the selection.
		if ( !mSelectedOnlyCheck.isSelected() ) {
			index = new int [] { -1, -1 };
		}
		
		//update frame title
		setTitle( SampleTools.getFrameTitle("Export peptides list: ", mExperiment, index[0], index[1]) );
		
	}
	
	
	/**
	 * After a look-and-feel change the component sizes can differ, so the frame is repacked to fit
	 * them.
	 */
	public void updateLookAndFeel() {
		
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		
	}

}
