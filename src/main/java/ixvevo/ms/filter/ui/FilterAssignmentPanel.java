/*
 * Edits the peptide assignment filters: significance, PSM count, shared peptides and decoys. The
 * significance settings live in the nested QueriesFilterConfig and the rest in
 * PeptidesFilterConfig. setFilterConfig copies the config into the controls and enables the panel
 * when any shown filter is on. getFilterConfig writes everything back, storing each switch as on
 * only while the panel is enabled. Thresholds and modes are stored even when their switch is off,
 * so they reappear on the next load.
 */
package ixvevo.ms.filter.ui;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanNumberEdit;

/**
 * Assignment filters of peptides: significance of the assignment (score method and threshold),
 * number of PSMs, peptides shared by proteins and decoy hits.
 */
public class FilterAssignmentPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Index 0 matches a false DelOverTh flag and index 1 a true one, in both directions of the
	 * mapping.
	 */
	static final String[] COUNT_MODES = { "at least", "at most" };
	static final String[] SHARED_MODES = { "remove shared", "keep shared only" };

	private final JCheckBox mScoreCheck = check("Significant", 95), mPsmCheck = check("PSMs", 95), mSharedCheck = check("Shared", 95),
			mDecoyCheck = check("Remove decoy hits", 140), mDecoyTargetCheck = check("and their targets", 130);
	private final JComboBox<String> mScoreCombo = combo(DbEngineScoring.getScoreNames(true), 150), mPsmModeCombo = combo(COUNT_MODES, 80),
			mSharedCombo = combo(SHARED_MODES, 130);
	/**
	 * The score field has no limits of its own; getFilterConfig clamps it to the chosen method's
	 * limits.
	 */
	private final MScanNumberEdit mScoreEdit = edit(false, 0.05, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 60),
			mPsmEdit = edit(true, 2, 1, 1000000, 50);
	private final JPanel mScoreRow;

	/** @param scoreFilter true to show the significance filter */
	public FilterAssignmentPanel(int width, boolean enabled, boolean scoreFilter)
	{
		super(width, "Assignment filter", enabled);
		mScoreRow = row(mScoreCheck, mScoreCombo, mScoreEdit);
		// When hidden, the score row is ignored both for enabling the panel and for the written
		// switch.
		mScoreRow.setVisible(scoreFilter);
		row(mPsmCheck, mPsmModeCombo, mPsmEdit);
		row(mSharedCheck, mSharedCombo);
		row(mDecoyCheck, mDecoyTargetCheck);
		mScoreCombo.addActionListener(this);
		setEnabled(enabled);
	}

	/** A new score method brings its default threshold. */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Choosing another score method replaces whatever threshold is typed with that method's
		// default.
		if (evt.getSource() == mScoreCombo) mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreCombo.getSelectedIndex()));
		super.actionPerformed(evt);
	}

	public void setFilterConfig(PeptidesFilterConfig config)
	{
		QueriesFilterConfig queries = config.mQueriesFilterConfig;
		mScoreCheck.setSelected(queries.mScoreFilter);
		// Detached while the index is set, so loading does not run actionPerformed; the stored
		// threshold is shown just after.
		mScoreCombo.removeActionListener(this);
		// Clamps the stored method to the combo's items; for example, 9 with five items selects 4
		// and -1 selects 0.
		mScoreCombo.setSelectedIndex(Math.max(0, Math.min(mScoreCombo.getItemCount() - 1, queries.mScoreFilterScoreMethod)));
		mScoreCombo.addActionListener(this);
		mScoreEdit.setValue(queries.mScoreFilterScoreThreshold);
		mPsmCheck.setSelected(config.mPsmCountFilter);
		mPsmModeCombo.setSelectedIndex(config.mPsmCountFilterDelOverTh ? 1 : 0);
		mPsmEdit.setValue(config.mPsmCountFilterThreshold);
		mSharedCheck.setSelected(config.mSharedFilter);
		mSharedCombo.setSelectedIndex(config.mSharedFilterDel ? 0 : 1);
		mDecoyCheck.setSelected(config.mDecoyFilter);
		mDecoyTargetCheck.setSelected(config.mDecoyFilterDelFromTarget);
		// && binds tighter than ||, so the score filter only enables the panel when its row is
		// visible.
		setEnabled(queries.mScoreFilter && mScoreRow.isVisible() || config.mPsmCountFilter || config.mSharedFilter || config.mDecoyFilter);
	}

	/**
	 * Writes the settings into config; an empty score threshold is the method's default, one
	 * out of the method's limits the nearest limit, and an empty
	 * PSM count is 1.
	 */
	public void getFilterConfig(PeptidesFilterConfig config)
	{
		QueriesFilterConfig queries = config.mQueriesFilterConfig;
		queries.mScoreFilter = isEnabled() && mScoreRow.isVisible() && mScoreCheck.isSelected();
		queries.mScoreFilterScoreMethod = mScoreCombo.getSelectedIndex();
		// An empty field gives the method's default threshold, and any other value is brought
		// within the method's limits.
		queries.mScoreFilterScoreThreshold = scoreThreshold(mScoreEdit, queries.mScoreFilterScoreMethod);
		config.mPsmCountFilter = isEnabled() && mPsmCheck.isSelected();
		config.mPsmCountFilterDelOverTh = mPsmModeCombo.getSelectedIndex() == 1;
		// Reads the field as a whole number of at least 1: empty or "0" gives 1, and "2.6" rounds
		// to 3.
		config.mPsmCountFilterThreshold = intValue(mPsmEdit, 1, 1, Integer.MAX_VALUE);
		config.mSharedFilter = isEnabled() && mSharedCheck.isSelected();
		config.mSharedFilterDel = mSharedCombo.getSelectedIndex() == 0;
		config.mDecoyFilter = isEnabled() && mDecoyCheck.isSelected();
		// Target removal is only written as on while the decoy filter itself is on.
		config.mDecoyFilterDelFromTarget = config.mDecoyFilter && mDecoyTargetCheck.isSelected();
	}
}
