package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.PeptideInfoFrame;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

//
// Contains a table frame with peptide information. Can be initialized using
// a peptides vector.
//
public final class PeptidesTableFrame extends MascotScanTableFrame
	implements ActionListener {

	protected Vector<MsMsPeptideHit>	mPeptidesList = null;
	protected MsMsProteinHit			mProtein = null;

	protected PeptidesTablePanel		mTablePanel = null;

	// Popup sub-menus
	protected JMenu				mITraqPopup = null;
	protected ButtonGroup		mViewMenuGroup = null;

	// Constructors
	//
	// Initializes a peptide table frame using a filtered list of peptides.
	// If the protein sequence is being displayed or the table sort criteria
	// is set to protein sequence, the protein sequence is retrieved.
	public PeptidesTableFrame(MScanDesktopPane desktop, MsMsProteinHit protein,
		int[] index, Vector<MsMsPeptideHit> peptidesList,
		String title) {

		super(desktop, "Peptides list: ", index);

		mProtein = protein;
		mPeptidesList = peptidesList;
		mTitleString = title;

		// Retrieve the protein sequence if needed (sort mode 2: protein
		// sequence)
		if ((mConfig.mPeptidesTableViewStartEnd ||
			mConfig.mPeptidesTableSort == 2) &&
			(mProtein != null) &&
			!mProtein.getId().equals("N/A")) {
			mProtein.setSequence(getProteinSequence(mProtein));
		}
	}

	// Performs a set of actions.
	@Override
	public void actionPerformed(ActionEvent evt) {

		int scoreMode = -1;
		boolean enableOption = false;

		// Check whether it was a view action (iTRAQ channel, view modes
		// starting at 5)
		for (int i = 0; i < mITraqPopup.getMenuComponentCount(); i++) {

			// Checked by object identity before any command string is compared, so an iTRAQ
			// channel item is handled here and returns early even if its label matches another
			// command. The channel's position in the submenu picks the view mode.
			if ((JMenuItem)evt.getSource() == mITraqPopup.getItem(i)) {

				// iTRAQ views start at mode 5: the first channel item gives mode 5 and the third
				// gives mode 7.
				mTablePanel.setViewMode(5 + i);

				// View and sort changes are written to the configuration only when remembering is
				// enabled; otherwise they apply to this frame alone.
				if (mConfig.mRememberTableView) {
					mConfig.mPeptidesTableView = 5 + i;
				}

				return;
			}
		}

		// Not an iTRAQ channel view action: proceed

		// Check whether it was a view action (score)
		if ((scoreMode = DbEngineScoring.getScoreIndex(
			evt.getActionCommand())) != -1) {

			// Every score view is view mode 0, and the chosen score is passed as a second index.
			mTablePanel.setViewMode(0, scoreMode);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableView = 0;
				mConfig.mPeptidesTableScoreView = scoreMode;
			}
		}

		// Not a score view action: proceed

		// Check whether it was a mass column view action
		else if (evt.getActionCommand().equals("Mass column")) {
			// Swing has already toggled the check box when the action fires, so isSelected gives
			// the new state.
			enableOption = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
			// Column indices used by showColumn are 2 mass, 3 start-end, 4 pI, 5 predicted RT and
			// 6 proteins.
			mTablePanel.showColumn(2, enableOption);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableViewMass = enableOption;
			}

			// Resizes the frame to fit the changed set of columns.
			setSize();
		}

		// Check whether it was a start-end column view action
		else if (evt.getActionCommand().equals("Start-End column")) {
			enableOption = ((JCheckBoxMenuItem)evt.getSource()).isSelected();

			if (enableOption) {
				// The sequence is fetched before column 3 is shown, as in the constructor.
				// mProtein is not checked for null here; the menu item is disabled when there is
				// no protein or its id is "N/A".
				mProtein.setSequence(getProteinSequence(mProtein));
			}

			mTablePanel.showColumn(3, enableOption);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableViewStartEnd = enableOption;
			}

			setSize();
		}

		// Check whether it was a pI column view action
		else if (evt.getActionCommand().equals("pI column")) {
			enableOption = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.showColumn(4, enableOption);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableViewIp = enableOption;
			}

			setSize();
		}

		// Check whether it was a pred. RT column view action
		else if (evt.getActionCommand().equals("Pred. RT column")) {
			enableOption = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.showColumn(5, enableOption);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableViewRtPred = enableOption;
			}

			setSize();
		}

		// Check whether it was a proteins column view action
		else if (evt.getActionCommand().equals("Proteins column")) {
			enableOption = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.showColumn(6, enableOption);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableViewProteins = enableOption;
			}

			setSize();
		}


		// Check whether it was a view action (RT)
		else if (evt.getActionCommand().equals("RT")) {
			mTablePanel.setViewMode(2);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableView = 2;
			}
		}

		// Check whether it was a view action (Exp. m/z)
		else if (evt.getActionCommand().equals("Exp. m/z")) {
			mTablePanel.setViewMode(1);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableView = 1;
			}
		}

		// Check whether it was a view action (queries #)
		else if (evt.getActionCommand().equals("Queries #")) {
			mTablePanel.setViewMode(3);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableView = 3;
			}
		}

		// Check whether it was a peptide info action
		else if (evt.getActionCommand().equals("Peptide info")) {
			showPeptideInfo();
		}

		// Check whether it was a proteins action
		else if (evt.getActionCommand().equals("Proteins")) {
			showProteinsList();
		}

		// Check whether it was a protein families action
		else if (evt.getActionCommand().equals("Prot. families")) {
			showFamiliesList();
		}

		// Check whether it was a queries action
		else if (evt.getActionCommand().equals("Queries")) {
			showQueriesList();
		}

		// Check whether it was a remove action
		else if (evt.getActionCommand().equals("Remove")) {
			int selectedOption = -1;

			// Confirm the action
			if ((selectedOption = MScanGuiTools.showInternalOptionDialog(
				mParent,
				"Are you sure you want to remove the selected peptides?",
				"Remove", JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, new String[]{
				"Yes", "Yes (without undo)", "No" }, "No")) != 2 &&
				selectedOption != JOptionPane.CLOSED_OPTION) {

				// Remove the peptides in a worker thread
				UndoWorker undoWorker = new UndoWorker(
					(MScan)mParent, selectedOption == 0 ? 0 : 1);
				// The frame listens for the worker so that workerFinished removes the rows once
				// the worker ends.
				undoWorker.addWorkerListener(this);
				undoWorker.start();
			}
		}

		// Check whether it was a sample sort action (current group and sample)
		else if (evt.getActionCommand().equals("Sample")) {
			// Sorting by sample only resets the mode and rebuilds the table. Every other sort goes
			// through sortTable with its code: 1 sequence, 2 protein sequence, 3 mass, 4 mean RT,
			// 5 mean score, 6 mean q-value, 7 length, 8 pI, 9 predicted RT, 10 protein, 11 mean
			// PEP and 12 mean queries. setPopupMenu checks the same codes.
			mTablePanel.mSortMode = 0;
			updateTable();

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 0;
			}
		}

		// Check whether it was a sequence sort action
		else if (evt.getActionCommand().equals("Sequence")) {
			MScanTableFrameWorker.sortTable(mParent, this, 1);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 1;
			}
		}

		// Check whether it was a sequence length sort action
		else if (evt.getActionCommand().equals("Sequence length")) {
			MScanTableFrameWorker.sortTable(mParent, this, 7);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 7;
			}
		}

		// Check whether it was a protein action
		else if (evt.getActionCommand().equals("Protein")) {
			MScanTableFrameWorker.sortTable(mParent, this, 10);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 10;
			}
		}

		// Check whether it was a mass sort action
		else if (evt.getActionCommand().equals("Mass")) {
			MScanTableFrameWorker.sortTable(mParent, this, 3);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 3;
			}
		}

		// Check whether it was a pI sort action
		else if (evt.getActionCommand().equals("pI")) {
			MScanTableFrameWorker.sortTable(mParent, this, 8);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 8;
			}
		}

		// Check whether it was a predicted RT sort action
		else if (evt.getActionCommand().equals("Predicted RT")) {
			MScanTableFrameWorker.sortTable(mParent, this, 9);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 9;
			}
		}

		// Check whether it was a protein sequence sort action (current sample
		// and protein)
		else if (evt.getActionCommand().equals("Prot. sequence")) {
			if (mProtein != null && !mProtein.getId().equals("N/A")) {
				// The sequence is fetched again on every request. If the user cancels the retry
				// dialog, the sequence stays null, and neither the sort nor the stored sort mode
				// changes.
				mProtein.setSequence(getProteinSequence(mProtein));

				if (mProtein.getSequence() != null) {
					MScanTableFrameWorker.sortTable(mParent, this, 2);

					if (mConfig.mRememberTableView) {
						mConfig.mPeptidesTableSort = 2;
					}
				}
			}
		}

		// Check whether it was a mean.RT sort action
		else if (evt.getActionCommand().equals("Mean RT")) {
			MScanTableFrameWorker.sortTable(mParent, this, 4);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 4;
			}
		}

		// Check whether it was a mean score sort action
		else if (evt.getActionCommand().equals("Mean score")) {
			MScanTableFrameWorker.sortTable(mParent, this, 5);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 5;
			}
		}

		// Check whether it was a mean q-value sort action
		else if (evt.getActionCommand().equals("Mean q-value")) {
			MScanTableFrameWorker.sortTable(mParent, this, 6);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 6;
			}
		}

		// Check whether it was a mean PEP sort action
		else if (evt.getActionCommand().equals("Mean PEP")) {
			MScanTableFrameWorker.sortTable(mParent, this, 11);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 11;
			}
		}

		// Check whether it was a mean queries # sort action
		else if (evt.getActionCommand().equals("Mean queries #")) {
			MScanTableFrameWorker.sortTable(mParent, this, 12);

			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableSort = 12;
			}
		}

		// By default, check for parent class actions
		else {
			// Commands not matched here, such as "Save" and "Close" from the popup menu, go to the
			// superclass.
			super.actionPerformed(evt);
		}
	}
	
	// Called when a worker finished some work.
	public void workerFinished(MScanWorker worker) {

		// Check if it was a remove worker
		if (worker instanceof UndoWorker) {

			// Remove the selected peptides from the table and update the
			// table frame size (if the table is not empty, else close it)
			if (mTablePanel.removeRows()) {
				// removeRows returns false once no rows are left; the empty frame is then closed
				// instead of resized.
				setSize();
			} else {
				close();
			}

			// Other open tables are refreshed and the experiment is marked modified because the
			// removal changed shared data.
			mDesktop.updateTables(this);
			mExperiment.setModified(true);
			((MScan)mParent).selectExperiment();

			// Deactivate the overlay glass panel to allow the user to interact
			// with the interface
			worker.mGlassPanel.deactivate(true);
		}
	}

	// Returns a pointer to the table panel.
	@Override
	public MScanTablePanel getTablePanel() {
		return mTablePanel;
	}

	// Updates the table.
	public void updateTable() {

		// Close the table frame if all the groups or samples have been removed
		if (getCurrentIndex() == null) {
			// A null index means the group or sample shown here no longer exists.
			close();
			return;
		}

		if (mTablePanel.updateTable()) {
			setTitle();
			// The popup is rebuilt so its radio selections match the panel's current view and sort
			// modes.
			setPopupMenu();	// Set the sub-menus according to the options
			setSize();
		} else {
			close();
		}
	}

	// Updates the frame names.
	public void updateNames() {
		setTitle();	// Update the title (group/sample names)
		mTablePanel.updateHeader();
	}

	// Sets the frame location.
	public void setLocation() {
		// Always places the frame at the top-left corner of the desktop.
		super.setLocation(0, 0);
	}

	// Override the default class showInfo() method to allow handling
	// of peptides info.
	protected void showInfo() {
		showPeptideInfo();
	}

	// Returns a vector containing the selected peptides.
	public Vector<MsMsPeptideHit> getSelectedPeptides() {
		return mTablePanel.getSelectedPeptides();
	}

	// Displays detailed peptide information (only the first selected row is
	// considered).
	public void showPeptideInfo() {

		MsMsPeptideHit peptide = null;

		// Display the detailed peptide information
		if ((peptide = mTablePanel.getSelectedPeptide()) != null) {
			new PeptideInfoFrame(mDesktop, peptide);
		}
	}

	// Displays the proteins of the selected peptides.
	public void showProteinsList() {

		Vector<MsMsProteinHit> proteinsList = null;
		Vector<MsMsPeptideHit> peptidesList = null;
		StringBuffer title = null;

		// Display the table containing the proteins of the selected peptides
		if ((proteinsList = mTablePanel.getSelectedProteins()).size() > 0) {

			peptidesList = mTablePanel.getSelectedPeptides();
			// The title names the first selected peptide. One peptide gives "peptide SEQ"; several
			// give "peptides SEQ, ...".
			title  = new StringBuffer(peptidesList.size() == 1 ?
				"peptide ": "peptides ");
			title.append(peptidesList.get(0).getSequence());
			title.append(peptidesList.size() == 1 ? "" : ", ...");

			MScanTableFrameWorker.createTable(mParent,
				new ProteinsTableFrame(mDesktop,
				new int[]{ mGroup, mSample }, proteinsList,
				title.toString()));
		}
	}

	// Displays the queries of the selected peptides.
	public void showQueriesList() {

		Vector<MsMsPeptideHit> peptidesList = null;
		StringBuffer title = null;

		// Display the table containing the queries of the selected peptides
		if ((peptidesList = mTablePanel.getSelectedPeptides()) != null &&
			peptidesList.size() > 0) {

			title = new StringBuffer(peptidesList.size() == 1 ?
				"peptide ": "peptides ");
			title.append(peptidesList.get(0).getSequence());
			title.append(peptidesList.size() == 1 ? "" : ", ...");

			MScanTableFrameWorker.createTable(mParent,
				new QueriesTableFrame(mDesktop, peptidesList,
				new int[]{ mGroup, mSample }, title.toString()));
		}
	}

	// Displays the protein families of the selected peptides.
	public void showFamiliesList() {

		// Display the table containing the families of the selected peptides
		// in a new table frame
		Vector<MsMsProteinFamily> familiesList = null;
		Vector<MsMsPeptideHit> peptidesList = null;
		StringBuffer title = null;

		if ((familiesList = mTablePanel.getSelectedFamilies()).size() > 0) {

			peptidesList = mTablePanel.getSelectedPeptides();	
			title  = new StringBuffer(peptidesList.size() == 1 ?
				"peptide ": "peptides ");
			title.append(peptidesList.get(0).getSequence());
			title.append(peptidesList.size() == 1 ? "" : ", ...");

			MScanTableFrameWorker.createTable(mParent,
				new FamiliesTableFrame(mDesktop,
				new int[] {mGroup, mSample }, familiesList,
				title.toString()));
		}
	}

	// Retrieves the protein sequence, letting the user retry on failure.
	private String getProteinSequence(MsMsProteinHit protein) {

		Protein proteinInfo = null;
		String proteinSequence = null;
		int selectedOption = 0;

		if (protein != null) {

			// Try to retrieve the protein until it succeeds or the user
			// cancels
			while (selectedOption == 0) {

				try {
					// Busy is set on every attempt, including retries.
					mDesktop.setBusy(true);

					// Retrieve the protein
					proteinInfo = DbTools.retrieveProteinInfo(
						protein, mExperiment.getProteinsInfo(), mExperiment.getDb(),
						mConfig.mURLRetry);
					((MScan)mParent).updateMenu();

					// Get the protein sequence
					proteinSequence = proteinInfo.getSequence();
					// Leaves the loop after success; only a failure shows the dialog.
					break;

				} catch (MScanException mse) {

					// Busy is cleared before the dialog so that the user can answer it.
					mDesktop.setBusy(false);

					// Propose to retry if a problem occurred or to cancel
					selectedOption =
						MScanGuiTools.showInternalOptionDialog(mParent,
						mse.toString(), mParent.getAppName() + " error",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
						null, new String[] {"Retry", "Cancel"}, "Cancel");
				}
			}
		}

		// Reached after success, after cancel, and for a null protein, which returns null without
		// any attempt.
		mDesktop.setBusy(false);

		return proteinSequence;
	}

	// Creates and initializes the GUI components (menu items, combo filters,
	// panel and main internal frame).
	public boolean doGui() {

		boolean done = true;

		// Add the table into a panel
		mTablePanel = new PeptidesTablePanel(this);

		// Return if the table is empty
		if (mTablePanel.getTable().getRowCount() == 0) {
			// An empty table is reported as false, and the frame is left without content or menu.
			done = false;
		} else {

			getContentPane().add(mTablePanel);

			// Initialize a popup menu
			setPopupMenu();

			// Initializes the frame size
			addComponentListener(this);

			setTitle();
			// Closing disposes the frame instead of hiding it.
			setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		}

		return done;
	}

	// Sets the popup menu.
	public void setPopupMenu() {

		mPopupMenu = new JPopupMenu();
		// A new popup is built on every call and shared with the table panel, so the panel always
		// shows the latest one.
		mTablePanel.mPopupMenu = mPopupMenu;

		JMenu viewSubmenu = new JMenu("View...");
		mPopupMenu.add(viewSubmenu);

		// Create a group of radio menu items into a button group so that
		// only one item can be selected
		mViewMenuGroup = new ButtonGroup();

		// Scores sub-menu
		viewSubmenu.add(getScoresMenu(mViewMenuGroup, this,
			mTablePanel.mViewMode, mTablePanel.mViewScoreMode));

		// Exp. m/z menu item
		JRadioButtonMenuItem radioMenuItem =
			new JRadioButtonMenuItem("Exp. m/z");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mViewMode == 1) {
			radioMenuItem.setSelected(true);
		}
		mViewMenuGroup.add(radioMenuItem);
		viewSubmenu.add(radioMenuItem);

		// RT menu item
		radioMenuItem = new JRadioButtonMenuItem("RT");
		if (mTablePanel.mViewMode == 2) {
			radioMenuItem.setSelected(true);
		}
		radioMenuItem.addActionListener(this);
		mViewMenuGroup.add(radioMenuItem);
		viewSubmenu.add(radioMenuItem);

		// Queries # menu item
		radioMenuItem = new JRadioButtonMenuItem("Queries #");
		if (mTablePanel.mViewMode == 3) {
			radioMenuItem.setSelected(true);
		}
		radioMenuItem.addActionListener(this);
		mViewMenuGroup.add(radioMenuItem);
		viewSubmenu.add(radioMenuItem);

		// Quantitation sub-menu
		JMenu quantSubmenu = new JMenu("Quantitation...");
		mPopupMenu.add(quantSubmenu);

		// Spectral count menu item
		radioMenuItem = new JRadioButtonMenuItem("Spectral count");
		radioMenuItem.addActionListener(this);
		// Spectral count is always disabled in this menu.
		radioMenuItem.setEnabled(false);
		quantSubmenu.add(radioMenuItem);
		mViewMenuGroup.add(radioMenuItem);

		// iTRAQ menu sub-item
		mITraqPopup = new JMenu("iTRAQ");
		quantSubmenu.add(mITraqPopup);

		mPopupMenu.addSeparator();

		// Sort menu sub-item
		JMenu sortSubmenu = new JMenu("Sort by...");
		mPopupMenu.add(sortSubmenu);

		// Create a group of radio buttons so that only one item can be
		// selected
		ButtonGroup group = new ButtonGroup();

		// Sample menu item
		radioMenuItem = new JRadioButtonMenuItem("Sample");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 0) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		sortSubmenu.addSeparator();

		// Sequence menu item
		radioMenuItem = new JRadioButtonMenuItem("Sequence");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 1) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// Sequence length menu item
		radioMenuItem = new JRadioButtonMenuItem("Sequence length");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 7) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// Protein menu item
		radioMenuItem = new JRadioButtonMenuItem("Protein");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 10) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// Prot. sequence menu item
		radioMenuItem = new JRadioButtonMenuItem("Prot. sequence");
		radioMenuItem.addActionListener(this);
		// Sorting by protein sequence is offered only for a protein with a real id; "N/A" disables
		// it like a missing protein.
		if (mProtein != null && !mProtein.getId().equals("N/A")) {
			if (mTablePanel.mSortMode == 2) {

				radioMenuItem.setSelected(true);
			}
		} else {
			radioMenuItem.setEnabled(false);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		sortSubmenu.addSeparator();

		// Mass menu item
		radioMenuItem = new JRadioButtonMenuItem("Mass");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 3) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// Predicted RT menu item
		radioMenuItem = new JRadioButtonMenuItem("Predicted RT");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 9) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// pI menu item
		radioMenuItem = new JRadioButtonMenuItem("pI");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 8) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		sortSubmenu.addSeparator();

		// Scores sub-menu
		JMenu sortScoreSubmenu = new JMenu("Scores...");
		sortSubmenu.add(sortScoreSubmenu);

		// Mean score menu item
		radioMenuItem = new JRadioButtonMenuItem("Mean score");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 5) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortScoreSubmenu.add(radioMenuItem);

		// Mean q-value menu item
		radioMenuItem = new JRadioButtonMenuItem("Mean q-value");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 6) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortScoreSubmenu.add(radioMenuItem);

		// Mean PEP menu item
		radioMenuItem = new JRadioButtonMenuItem("Mean PEP");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 11) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortScoreSubmenu.add(radioMenuItem);

		// Mean query # menu item
		radioMenuItem = new JRadioButtonMenuItem("Mean queries #");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 12) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// Mean RT menu item
		radioMenuItem = new JRadioButtonMenuItem("Mean RT");
		radioMenuItem.addActionListener(this);
		if (mTablePanel.mSortMode == 4) {
			radioMenuItem.setSelected(true);
		}
		group.add(radioMenuItem);
		sortSubmenu.add(radioMenuItem);

		// Columns to be displayed sub-menu
		JMenu columnsSubmenu = new JMenu("Columns...");
		mPopupMenu.add(columnsSubmenu);

		// Proteins column
		JCheckBoxMenuItem checkMenuItem =
			new JCheckBoxMenuItem("Proteins column");
		// Check box states come from the stored configuration, not from the panel.
		checkMenuItem.setSelected(mConfig.mPeptidesTableViewProteins);
		checkMenuItem.addActionListener(this);
		columnsSubmenu.add(checkMenuItem);

		// Start-end column
		checkMenuItem = new JCheckBoxMenuItem("Start-End column");
		if (mProtein == null || mProtein.getId().equals("N/A")) {
			checkMenuItem.setEnabled(false);
		}
		checkMenuItem.setSelected(mConfig.mPeptidesTableViewStartEnd);
		checkMenuItem.addActionListener(this);
		columnsSubmenu.add(checkMenuItem);

		// Exp. mass column
		checkMenuItem = new JCheckBoxMenuItem("Mass column");
		checkMenuItem.setSelected(mConfig.mPeptidesTableViewMass);
		checkMenuItem.addActionListener(this);
		columnsSubmenu.add(checkMenuItem);

		// Pred. RT column
		checkMenuItem = new JCheckBoxMenuItem("Pred. RT column");
		checkMenuItem.setSelected(mConfig.mPeptidesTableViewRtPred);
		checkMenuItem.addActionListener(this);
		columnsSubmenu.add(checkMenuItem);

		// pI column
		checkMenuItem = new JCheckBoxMenuItem("pI column");
		checkMenuItem.setSelected(mConfig.mPeptidesTableViewIp);
		checkMenuItem.addActionListener(this);
		columnsSubmenu.add(checkMenuItem);

		mPopupMenu.addSeparator();

		// List sub-menu
		JMenu listSubmenu = new JMenu("List...");
		mPopupMenu.add(listSubmenu);

		// These labels are the action commands compared in actionPerformed, so a label change
		// there must be matched here.
		listSubmenu.add(MScanGuiTools.createMenuItem("Queries",
			(ActionListener)this));
		listSubmenu.add(MScanGuiTools.createMenuItem("Proteins",
			(ActionListener)this));
		listSubmenu.add(MScanGuiTools.createMenuItem("Prot. families",
			(ActionListener)this));

		// Peptide info menu item
		mPopupMenu.add(MScanGuiTools.createMenuItem("Peptide info",
			(ActionListener)this));

		// Remove menu item
		mPopupMenu.add(MScanGuiTools.createMenuItem("Remove",
			(ActionListener)this));
		mPopupMenu.addSeparator();

		// Save menu item
		mPopupMenu.add(MScanGuiTools.createMenuItem("Save",
			(ActionListener)this));
		mPopupMenu.addSeparator();

		// Close menu item
		mPopupMenu.add(MScanGuiTools.createMenuItem("Close",
			(ActionListener)this));
	}

	// Creates a scores menu.
	protected static JMenu getScoresMenu(ButtonGroup group,
		ActionListener listener, int viewMode, int scoreMode) {

		// Static, so that other frames can build the same submenu for their own group and
		// listener.
		JMenu submenu = new JMenu("Scores...");
		String[] names = DbEngineScoring.getScoreNames(true);
		JRadioButtonMenuItem radioMenuItem = null;

		// Create a menu item for each score
		for (int i = 0; i < names.length; i++) {

			radioMenuItem = new JRadioButtonMenuItem(names[i]);
			radioMenuItem.addActionListener(listener);
			submenu.add(radioMenuItem);
			group.add(radioMenuItem);

			// View mode 0: score view
			if (viewMode == 0 &&
				scoreMode == DbEngineScoring.getScoreIndex(names[i])) {		
				radioMenuItem.setSelected(true);
			}
		}

		return submenu;
	}

	// Updates the frame title.
	public void setTitle() {

		StringBuffer frameTitle = null;

		frameTitle = new StringBuffer("Peptides list ");

		// Make sure the frame title is specified
		if (mTitleString == null || mTitleString.length() == 0) {
			// With no title given, the protein id is used, or "all proteins" when there is no
			// protein.
			mTitleString = mProtein != null ? mProtein.getId() : "all proteins";
		}

		// Append the input peptides description
		if (mTitleString != null && mTitleString.length() != 0) {
			frameTitle.append(" (");
			frameTitle.append(mTitleString);
			frameTitle.append(")");
		}

		// Append the sample name(s)
		frameTitle.append(": ");
		// Example result: "Peptides list  (all proteins): " followed by the group and sample
		// title.
		frameTitle.append(getObjectTitle());

		// Set the frame title
		super.setTitle(frameTitle.toString());
	}
}
