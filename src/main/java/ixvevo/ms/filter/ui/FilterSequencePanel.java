/*
 * Swing panel that edits the sequence part of a PeptidesFilterConfig: setFilterConfig fills the
 * widgets from the config, and getFilterConfig writes them back. The enzyme combo lists EnzymeMap
 * names, while the config holds the enzyme object, which is selected by its name on read and
 * looked up by name on write. The missed cleavage combo lists "at most" first, so its
 * index-to-flag mapping is inverted compared with the other mode combos. Each filter flag is on
 * only when the panel is enabled and its box is checked.
 */
package ixvevo.ms.filter.ui;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ui.MScanNumberEdit;

/**
 * Peptide sequence filters: length range, number of missed cleavages and enzyme specificity of
 * the termini, for the enzyme chosen.
 */
public class FilterSequencePanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] LENGTH_MODES = { "keep in range", "remove in range" };
	/**
	 * Index 0, "at most", is stored as mMissedCleavagesFilterDelOverTh true, the reverse of the
	 * count combos in the other panels.
	 */
	static final String[] COUNT_MODES = { "at most", "at least" };
	/**
	 * The index is stored as mEnzymeSpecFilterType, so reordering these items changes what stored
	 * types mean.
	 */
	static final String[] SPEC_TYPES = { "both termini", "either terminus", "N-terminus", "C-terminus" };
	static final String[] SPEC_MODES = { "remove unspecific", "remove specific" };

	private final JCheckBox mLengthCheck = check("Length", 95), mMissedCheck = check("Missed cleav.", 95), mSpecCheck = check("Specific", 95);
	private final MScanNumberEdit mLengthMinEdit = edit(true, 7, 1, 1000, 40), mLengthMaxEdit = edit(true, 25, 1, 1000, 40);
	private final MScanNumberEdit mMissedEdit = edit(true, 2, 0, 1000, 40);
	private final JComboBox<String> mLengthModeCombo = combo(LENGTH_MODES, 110), mMissedModeCombo = combo(COUNT_MODES, 110);
	private final JComboBox<String> mSpecTypeCombo = combo(SPEC_TYPES, 110), mSpecModeCombo = combo(SPEC_MODES, 130);
	private final JComboBox<String> mEnzymeCombo = combo(EnzymeMap.getNames(false), 160);

	public FilterSequencePanel(int width, boolean enabled)
	{
		super(width, "Sequence filter", enabled);
		row(mLengthCheck, mLengthMinEdit, label("-", 8), mLengthMaxEdit, mLengthModeCombo);
		row(label("Enzyme:", 95), mEnzymeCombo);
		row(mMissedCheck, mMissedModeCombo, mMissedEdit);
		row(mSpecCheck, mSpecTypeCombo);
		row(label("", 95), mSpecModeCombo);
		setEnabled(enabled);
	}

	public void setFilterConfig(PeptidesFilterConfig config)
	{
		mLengthCheck.setSelected(config.mLengthFilter);
		// mLengthFilterRange must hold at least two elements, min at 0 and max at 1.
		show(mLengthMinEdit, config.mLengthFilterRange[0]);
		show(mLengthMaxEdit, config.mLengthFilterRange[1]);
		mLengthModeCombo.setSelectedIndex(config.mLengthFilterDelInRange ? 1 : 0);
		// With a null enzyme, or a name that is not in the list, the non-editable combo keeps its
		// previous selection.
		if (config.mEnzyme != null) mEnzymeCombo.setSelectedItem(config.mEnzyme.getName());
		mMissedCheck.setSelected(config.mMissedCleavagesFilter);
		// Inverse mapping: DelOverTh true selects index 0.
		mMissedModeCombo.setSelectedIndex(config.mMissedCleavagesFilterDelOverTh ? 0 : 1);
		mMissedEdit.setValue(config.mMissedCleavagesFilterThreshold);
		mSpecCheck.setSelected(config.mEnzymeSpecFilter);
		// Clamped to 0..3, so a stored type of 5 is shown as C-terminus and -2 as both termini.
		mSpecTypeCombo.setSelectedIndex(Math.max(0, Math.min(SPEC_TYPES.length - 1, config.mEnzymeSpecFilterType)));
		mSpecModeCombo.setSelectedIndex(config.mEnzymeSpecFilterDel ? 1 : 0);
		// The panel starts enabled only when one of the three filters is on.
		setEnabled(config.mLengthFilter || config.mMissedCleavagesFilter || config.mEnzymeSpecFilter);
	}

	/**
	 * Writes the settings into config. An empty length bound leaves that side open, bounds the
	 * wrong way round are swapped, and an empty missed cleavages count is 0.
	 */
	public void getFilterConfig(PeptidesFilterConfig config)
	{
		config.mLengthFilter = isEnabled() && mLengthCheck.isSelected();
		config.mLengthFilterRange = intRange(mLengthMinEdit, mLengthMaxEdit, 1, Integer.MAX_VALUE);
		config.mLengthFilterDelInRange = mLengthModeCombo.getSelectedIndex() == 1;
		// The enzyme is written whatever the filter flags are, looked up again from the displayed
		// name.
		config.mEnzyme = EnzymeMap.getEnzyme((String) mEnzymeCombo.getSelectedItem());
		config.mMissedCleavagesFilter = isEnabled() && mMissedCheck.isSelected();
		// Must mirror the inversion in setFilterConfig, or each round trip would flip the mode.
		config.mMissedCleavagesFilterDelOverTh = mMissedModeCombo.getSelectedIndex() == 0;
		config.mMissedCleavagesFilterThreshold = intValue(mMissedEdit, 0, 0, Integer.MAX_VALUE);
		config.mEnzymeSpecFilter = isEnabled() && mSpecCheck.isSelected();
		// Stored as the raw index, which setFilterConfig clamps when reading back.
		config.mEnzymeSpecFilterType = mSpecTypeCombo.getSelectedIndex();
		config.mEnzymeSpecFilterDel = mSpecModeCombo.getSelectedIndex() == 1;
	}
}
