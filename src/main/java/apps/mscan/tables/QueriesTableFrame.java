/*
 * Hosts a QueriesTablePanel in an internal frame and routes its popup commands. actionPerformed
 * dispatches on the action command: it changes the sort, the score view, the RT unit or the
 * filters, opens info frames, or lists the selection's peptides or proteins in new table frames,
 * and passes any other command to the superclass. doGui must run first, because it creates the
 * panel that every other method reads. When the config's remember-view flag is set, each view or
 * sort change is also written to the shared config, and the panel reads those values back the next
 * time it is built.
 */
package apps.mscan.tables;

import apps.mscan.PeptideInfoFrame;
import apps.mscan.QueryInfoFrame;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Table frame listing the queries of an experiment, group or sample, or only those of the given
 * peptides.
 */
public final class QueriesTableFrame extends MascotScanTableFrame {

	/** Peptides whose queries are listed, null for all the queries */
	protected Vector<MsMsPeptideHit> mPeptidesList = null;
	/**
	 * Created in doGui and null before it, so the other methods must not run earlier.
	 */
	protected QueriesTablePanel mTablePanel = null;

	/**
	 * @param desktop MScanDesktopPane
	 * @param peptidesList peptides whose queries are listed, null for all
	 * @param index group and sample index (-1 for all)
	 * @param title description of the peptides (may be null)
	 */
	public QueriesTableFrame(MScanDesktopPane desktop, Vector<MsMsPeptideHit> peptidesList, int[] index, String title) {
		super(desktop, "Queries list: ", index);
		mPeptidesList = peptidesList;
		mTitleString = title;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		int scoreMode = -1;
		int sortMode = -1;

		// sort items carry "Sort " and the sort mode as command, since their labels repeat score
		// names; "Sample" (0) rebuilds the table in sample order
		if (command.startsWith("Sort ")) {
			// E.g. the command "Sort 7" gives 7 (SORT_SCORE); substring(5) drops the five
			// characters of "Sort ".
			sortMode = Integer.parseInt(command.substring(5));
			// The unsorted order is the order in which the rows were built, so SORT_NONE rebuilds
			// the table instead of sorting. Every other mode goes through the frame worker.
			if (sortMode == QueriesTablePanel.SORT_NONE) {
				mTablePanel.mSortMode = sortMode;
				updateTable();
			} else {
				MScanTableFrameWorker.sortTable(mParent, this, sortMode);
			}
			if (mConfig.mRememberTableView) {
				mConfig.mQueriesTableSort = sortMode;
			}
		}
		// score views, named as the score methods
		else if ((scoreMode = DbEngineScoring.getScoreIndex(command)) != -1) {
			// Only the score method changes, and the current RT unit is kept.
			mTablePanel.setViewMode(mTablePanel.mViewMode, scoreMode);
			if (mConfig.mRememberTableView) {
				mConfig.mQueriesTableViewScore = scoreMode;
			}
		} else if (command.equals("RT (min)") || command.equals("RT (s)")) {
			// Only the RT unit changes, and the current score method is kept.
			mTablePanel.setViewMode(command.equals("RT (s)") ? QueriesTablePanel.VIEW_RT_SEC : QueriesTablePanel.VIEW_RT_MIN, mTablePanel.mViewScoreMode);
			if (mConfig.mRememberTableView) {
				mConfig.mQueriesTableView = mTablePanel.mViewMode;
			}
		} else if (command.equals("Assigned only") || command.equals("Target only")) {
			// The source is the check box item itself, so its new state is read from it. Both
			// flags are stored afterwards because the config keeps them side by side.
			boolean selected = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
			if (command.equals("Assigned only")) {
				mTablePanel.mAssignedOnly = selected;
			} else {
				mTablePanel.mTargetOnly = selected;
			}
			if (mConfig.mRememberTableView) {
				mConfig.mQueriesTableViewAssignedOnly = mTablePanel.mAssignedOnly;
				mConfig.mQueriesTableViewTargetOnly = mTablePanel.mTargetOnly;
			}
			// The filters are applied while rows are collected, so a change needs a full rebuild,
			// not a repaint.
			updateTable();
		} else if (command.equals("Query info")) {
			showQueryInfo();
		} else if (command.equals("Peptide info")) {
			MsMsPeptideHit peptide = mTablePanel.getSelectedPeptide();
			if (peptide != null) {
				new PeptideInfoFrame(mDesktop, peptide);
			}
		} else if (command.equals("Peptides")) {
			showPeptidesList();
		} else if (command.equals("Proteins")) {
			showProteinsList();
		} else {
			super.actionPerformed(evt);
		}
	}

	@Override
	public MScanTablePanel getTablePanel() {
		return mTablePanel;
	}

	/**
	 * @return the selected queries, null if none
	 */
	public Vector<MsMsQuery> getSelections() {
		return mTablePanel.getSelections();
	}

	/**
	 * Closes the frame when getCurrentIndex returns null or the rebuilt table has no rows.
	 * Otherwise it refreshes the title, the popup and the size; the popup is rebuilt because its
	 * checked items mirror the panel's state.
	 */
	public void updateTable() {
		if (getCurrentIndex() == null) {
			close();
		} else if (mTablePanel.updateTable()) {
			setTitle();
			setPopupMenu();
			setSize();
		} else {
			close();
		}
	}

	public void updateNames() {
		setTitle();
		mTablePanel.updateHeader();
	}

	public void setLocation() {
		super.setLocation(0, 0);
	}

	@Override
	protected void showInfo() {
		showQueryInfo();
	}

	/** Opens the information frame of the first selected query. */
	public void showQueryInfo() {
		MsMsQuery query = mTablePanel.getSelectedQuery();
		if (query != null) {
			new QueryInfoFrame(mDesktop, query);
		}
	}

	/** Lists the peptides assigned to the selected queries. */
	public void showPeptidesList() {
		Vector<MsMsPeptideHit> peptidesList = mTablePanel.getSelectedPeptides();
		if (peptidesList.size() > 0) {
			// The new frame gets this frame's group and sample and a title naming the selected
			// queries, e.g. "query 12".
			MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, null, new int[] {mGroup, mSample},
				peptidesList, getListTitle()));
		}
	}

	/** Lists the proteins of the peptides assigned to the selected queries. */
	public void showProteinsList() {
		Vector<MsMsProteinHit> proteinsList = mTablePanel.getSelectedProteins();
		if (proteinsList.size() > 0) {
			MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, new int[] {mGroup, mSample},
				proteinsList, getListTitle()));
		}
	}

	/** @return e.g. "query 12" or "queries 12, ..." for the selection */
	private String getListTitle() {
		Vector<MsMsQuery> queries = mTablePanel.getSelections();
		// Callers reach this only after finding at least one peptide or protein, which needs a
		// selected row. Only the first query's number appears, e.g. queries 12 and 30 give
		// "queries 12, ...".
		return (queries.size() == 1 ? "query " : "queries ") + queries.get(0).getNr() + (queries.size() == 1 ? "" : ", ...");
	}

	public boolean doGui() {
		mTablePanel = new QueriesTablePanel(this);
		// Returns false when no query passes the filters, before anything is added to the frame.
		if (mTablePanel.getTable().getRowCount() == 0) {
			return false;
		}
		getContentPane().add(mTablePanel);
		setPopupMenu();
		addComponentListener(this);
		setTitle();
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		return true;
	}

	/**
	 * Popup: 0 View..., 1 Sort by..., 2 separator, 3 List..., 4 Query info, 5 Peptide info,
	 * 6 separator, 7 Save, 8 separator, 9 Close (QueriesTablePanel.preparePopup uses the positions).
	 */
	private void setPopupMenu() {
		JRadioButtonMenuItem radioMenuItem = null;
		JCheckBoxMenuItem checkMenuItem = null;
		ButtonGroup group = new ButtonGroup();

		mPopupMenu = new JPopupMenu();
		// The panel shares this menu so that preparePopup can enable items by position; adding or
		// reordering top-level items here shifts those positions.
		mTablePanel.mPopupMenu = mPopupMenu;
		// view
		JMenu viewSubmenu = new JMenu("View...");
		mPopupMenu.add(viewSubmenu);
		// The score items get a button group of their own, apart from the RT group, so that one
		// score and one RT unit can be checked at the same time.
		viewSubmenu.add(PeptidesTableFrame.getScoresMenu(new ButtonGroup(), this, 0, mTablePanel.mViewScoreMode));
		viewSubmenu.addSeparator();
		for (String item : new String[] {"RT (s)", "RT (min)"}) {
			radioMenuItem = new JRadioButtonMenuItem(item);
			// The checked RT item mirrors the panel's current unit.
			radioMenuItem.setSelected(mTablePanel.mViewMode == (item.equals("RT (s)") ? QueriesTablePanel.VIEW_RT_SEC : QueriesTablePanel.VIEW_RT_MIN));
			radioMenuItem.addActionListener(this);
			group.add(radioMenuItem);
			viewSubmenu.add(radioMenuItem);
		}
		viewSubmenu.addSeparator();
		checkMenuItem = new JCheckBoxMenuItem("Assigned only", mTablePanel.mAssignedOnly);
		checkMenuItem.addActionListener(this);
		viewSubmenu.add(checkMenuItem);
		checkMenuItem = new JCheckBoxMenuItem("Target only", mTablePanel.mTargetOnly);
		checkMenuItem.addActionListener(this);
		viewSubmenu.add(checkMenuItem);
		// sort
		JMenu sortSubmenu = new JMenu("Sort by...");
		mPopupMenu.add(sortSubmenu);
		// A fresh group makes the sort items exclusive among themselves only.
		group = new ButtonGroup();
		for (int i = 0; i < QueriesTablePanel.SORT_STR.length; i++) {
			radioMenuItem = new JRadioButtonMenuItem(QueriesTablePanel.SORT_STR[i]);
			radioMenuItem.setSelected(mTablePanel.mSortMode == i);
			// The command carries the sort index rather than the label, and actionPerformed parses
			// it back.
			radioMenuItem.setActionCommand("Sort " + i);
			radioMenuItem.addActionListener(this);
			group.add(radioMenuItem);
			sortSubmenu.add(radioMenuItem);
			// The separator follows "Sample" (index 0), setting the unsorted order apart from the
			// real sort keys.
			if (i == QueriesTablePanel.SORT_NONE) {
				sortSubmenu.addSeparator();
			}
		}
		mPopupMenu.addSeparator();
		// lists and infos
		JMenu listSubmenu = new JMenu("List...");
		mPopupMenu.add(listSubmenu);
		listSubmenu.add(MScanGuiTools.createMenuItem("Peptides", this));
		listSubmenu.add(MScanGuiTools.createMenuItem("Proteins", this));
		mPopupMenu.add(MScanGuiTools.createMenuItem("Query info", this));
		mPopupMenu.add(MScanGuiTools.createMenuItem("Peptide info", this));
		mPopupMenu.addSeparator();
		mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
		mPopupMenu.addSeparator();
		mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
	}

	@Override
	public void setTitle() {
		// E.g. the title "peptide ABC" gives "Queries list (peptide ABC): " followed by
		// getObjectTitle's text; a null or empty title leaves out the brackets.
		StringBuffer frameTitle = new StringBuffer("Queries list");

		if (mTitleString != null && mTitleString.length() != 0) {
			frameTitle.append(" (").append(mTitleString).append(")");
		}
		frameTitle.append(": ").append(getObjectTitle());
		super.setTitle(frameTitle.toString());
	}
}
