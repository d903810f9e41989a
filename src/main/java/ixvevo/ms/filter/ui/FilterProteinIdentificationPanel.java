/*
 * Swing panel that copies a ProteinsFilterConfig into check boxes, combo boxes and number fields
 * with setFilterConfig, and writes them back into a caller-supplied config with getFilterConfig.
 * Each filter's mode is a two-item combo whose selected index stands for a boolean in the config.
 * Choosing a score method resets the threshold field through actionPerformed, so setFilterConfig
 * detaches that listener while it restores the method and then writes the stored threshold. A
 * filter flag is written as on only when the whole panel is enabled and its box is checked, while
 * mode and threshold values are written either way.
 */
package ixvevo.ms.filter.ui;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanNumberEdit;

/**
 * Identification filters of proteins: significance (score method and threshold, or its
 * reverse), number of peptides and of PSMs, proteins whose peptides are a subset of another's,
 * and decoy proteins.
 */
public class FilterProteinIdentificationPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Index 1 is stored as mScoreFilterReverse true, so the item order is the encoding kept in the
	 * config.
	 */
	static final String[] SCORE_MODES = { "keep significant", "keep not significant" };
	/**
	 * Index 1, "at most", is stored as a DelOverTh flag of true, so this order must stay in step
	 * with both setFilterConfig and getFilterConfig.
	 */
	static final String[] COUNT_MODES = { "at least", "at most" };
	/**
	 * Unlike the other mode arrays, index 0 stands for true here: "remove subsets" is stored as
	 * mSubsetsFilterDel true.
	 */
	static final String[] SUBSET_MODES = { "remove subsets", "keep subsets only" };

	private final JCheckBox mScoreCheck = check("Score", 95), mPeptideCheck = check("Peptides", 95), mPsmCheck = check("PSMs", 95),
			mSubsetsCheck = check("Subsets", 95), mDecoyCheck = check("Remove decoy proteins", 180);
	private final JComboBox<String> mScoreCombo = combo(DbEngineScoring.getScoreNames(true), 150), mScoreModeCombo = combo(SCORE_MODES, 150),
			mPeptideModeCombo = combo(COUNT_MODES, 80), mPsmModeCombo = combo(COUNT_MODES, 80), mSubsetsCombo = combo(SUBSET_MODES, 150);
	private final MScanNumberEdit mScoreEdit = edit(false, 0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 60),
			mPeptideEdit = edit(true, 2, 1, 1000000, 50), mPsmEdit = edit(true, 2, 1, 1000000, 50);

	public FilterProteinIdentificationPanel(int width, boolean enabled)
	{
		super(width, "Identification filter", enabled);
		row(mScoreCheck, mScoreCombo, mScoreEdit);
		// A blank label as wide as the check boxes (95) lines the mode combo up under the score
		// method combo.
		row(label("", 95), mScoreModeCombo);
		row(mPeptideCheck, mPeptideModeCombo, mPeptideEdit);
		row(mPsmCheck, mPsmModeCombo, mPsmEdit);
		row(mSubsetsCheck, mSubsetsCombo);
		row(mDecoyCheck);
		// Registered after the rows are built, so later method changes reach actionPerformed and
		// reset the threshold.
		mScoreCombo.addActionListener(this);
		setEnabled(enabled);
	}

	/** A new score method brings its default threshold. */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Only an event from the score method combo overwrites the threshold, using the default of
		// the selected index; every event is then passed to the base class handling.
		if (evt.getSource() == mScoreCombo) mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreCombo.getSelectedIndex()));
		super.actionPerformed(evt);
	}

	public void setFilterConfig(ProteinsFilterConfig config)
	{
		mScoreCheck.setSelected(config.mScoreFilter);
		// Detached while the stored method is selected, otherwise actionPerformed would overwrite
		// the threshold with the method's default; the stored threshold is written just after the
		// listener is restored.
		mScoreCombo.removeActionListener(this);
		// Clamps the stored index into the list: with 5 score names, 7 becomes 4 and -1 becomes 0.
		mScoreCombo.setSelectedIndex(Math.max(0, Math.min(mScoreCombo.getItemCount() - 1, config.mScoreFilterScoreMethod)));
		mScoreCombo.addActionListener(this);
		mScoreEdit.setValue(config.mScoreFilterScoreThreshold);
		mScoreModeCombo.setSelectedIndex(config.mScoreFilterReverse ? 1 : 0);
		mPeptideCheck.setSelected(config.mPeptideCountFilter);
		mPeptideModeCombo.setSelectedIndex(config.mPeptideCountFilterDelOverTh ? 1 : 0);
		mPeptideEdit.setValue(config.mPeptideCountFilterThreshold);
		mPsmCheck.setSelected(config.mPsmCountFilter);
		mPsmModeCombo.setSelectedIndex(config.mPsmCountFilterDelOverTh ? 1 : 0);
		mPsmEdit.setValue(config.mPsmCountFilterThreshold);
		mSubsetsCheck.setSelected(config.mSubsetsFilter);
		// Inverse mapping: mSubsetsFilterDel true selects index 0.
		mSubsetsCombo.setSelectedIndex(config.mSubsetsFilterDel ? 0 : 1);
		mDecoyCheck.setSelected(config.mDecoyFilter);
		// The panel starts enabled only when at least one of the five filters is on; with all off,
		// the widgets still show the stored values.
		setEnabled(config.mScoreFilter || config.mPeptideCountFilter || config.mPsmCountFilter || config.mSubsetsFilter || config.mDecoyFilter);
	}

	/**
	 * Writes the settings into config; an empty score threshold is the method's default, one out
	 * of the method's limits the nearest limit, and an empty count is 1.
	 */
	public void getFilterConfig(ProteinsFilterConfig config)
	{
		// Each flag combines the panel state with its check box, so a disabled panel switches
		// every filter off while keeping their settings in the config.
		config.mScoreFilter = isEnabled() && mScoreCheck.isSelected();
		config.mScoreFilterScoreMethod = mScoreCombo.getSelectedIndex();
		config.mScoreFilterScoreThreshold = scoreThreshold(mScoreEdit, config.mScoreFilterScoreMethod);
		config.mScoreFilterReverse = mScoreModeCombo.getSelectedIndex() == 1;
		config.mPeptideCountFilter = isEnabled() && mPeptideCheck.isSelected();
		config.mPeptideCountFilterDelOverTh = mPeptideModeCombo.getSelectedIndex() == 1;
		config.mPeptideCountFilterThreshold = intValue(mPeptideEdit, 1, 1, Integer.MAX_VALUE);
		config.mPsmCountFilter = isEnabled() && mPsmCheck.isSelected();
		config.mPsmCountFilterDelOverTh = mPsmModeCombo.getSelectedIndex() == 1;
		config.mPsmCountFilterThreshold = intValue(mPsmEdit, 1, 1, Integer.MAX_VALUE);
		config.mSubsetsFilter = isEnabled() && mSubsetsCheck.isSelected();
		config.mSubsetsFilterDel = mSubsetsCombo.getSelectedIndex() == 0;
		config.mDecoyFilter = isEnabled() && mDecoyCheck.isSelected();
	}
}
