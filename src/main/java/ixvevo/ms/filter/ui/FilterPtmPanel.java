/*
 * Swing panel that edits the PTM part of a PeptidesFilterConfig. PTMs are chosen by name in a
 * PTMSelectPanel, while the config stores them as symbol characters. config.mPtmSymbolsMap turns
 * symbols into names in setFilterConfig and names into symbols in getFilterConfig, so the map must
 * be present in the config for both calls. Two-item mode combos encode booleans by index, the
 * position combo index is stored as-is, and each filter flag is on only when the panel is enabled
 * and its box is checked.
 */
package ixvevo.ms.filter.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanNumberEdit;

/**
 * PTM filters of peptides for the chosen PTMs (none chosen: any PTM): modified peptides kept or
 * removed (anywhere, at the N- or C-terminal residue), modified/unmodified pairs, and the number
 * of PTMs.
 */
public class FilterPtmPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] MOD_MODES = { "keep modified", "remove modified" };
	/**
	 * The index is the stored position code: 0 anywhere, 1 N-terminal residue, 2 C-terminal
	 * residue.
	 */
	static final String[] POSITIONS = { "anywhere", "N-term. residue", "C-term. residue" };
	static final String[] COUNT_MODES = { "at least", "at most" };

	private final PTMSelectPanel mPtmSelectPanel;
	private final JCheckBox mModCheck = check("Modified", 95), mPairsCheck = check("Mod./unmod. pairs", 140),
			mPairsExactCheck = check("exact", 70), mCountCheck = check("PTM count", 95);
	private final JComboBox<String> mModCombo = combo(MOD_MODES, 120), mPositionCombo = combo(POSITIONS, 120),
			mCountModeCombo = combo(COUNT_MODES, 80);
	private final MScanNumberEdit mCountEdit = edit(true, 1, 0, 1000, 50);

	public FilterPtmPanel(Window parent, int width, boolean enabled)
	{
		super(width, "PTM filter", enabled);
		// The same parent window is passed on to the PTM selector built just below.
		setParentFrame(parent);
		add(mPtmSelectPanel = new PTMSelectPanel(parent, false, width - 10, 160, 95, "PTMs:"));
		// The text "any" matches the rule that an empty choice means any PTM, which
		// getFilterConfig stores as null symbols.
		mPtmSelectPanel.setDefaultText("any");
		row(mModCheck, mModCombo);
		row(label("Position:", 95), mPositionCombo);
		row(mPairsCheck, mPairsExactCheck);
		row(mCountCheck, mCountModeCombo, mCountEdit);
		setEnabled(enabled);
	}

	/** Offers the PTMs of config.mPtmSymbolsMap and shows the settings. */
	public void setFilterConfig(PeptidesFilterConfig config)
	{
		List<String> names = new ArrayList<String>();
		// Without a symbols map, the selector gets null entries, and names stays empty, so nothing
		// is selected.
		mPtmSelectPanel.setEntries(config.mPtmSymbolsMap != null ? config.mPtmSymbolsMap.getPTMNames(true) : null, false);
		if (config.mPtmSymbols != null && config.mPtmSymbolsMap != null)
			for (char symbol : config.mPtmSymbols)
			{
				PTM ptm = config.mPtmSymbolsMap.getPTM(symbol);
				// Symbols unknown to the map are skipped, so they drop out of the selection and
				// are not written back by the next getFilterConfig.
				if (ptm != null) names.add(ptm.getName());
			}
		mPtmSelectPanel.setSelectedEntries(names.toArray(new String[0]));
		mModCheck.setSelected(config.mPtmFilter);
		mModCombo.setSelectedIndex(config.mPtmFilterDelMod ? 1 : 0);
		// A position code other than 1 or 2, such as 3 or -1, is shown as anywhere.
		mPositionCombo.setSelectedIndex(config.mPtmFilterPosition == 1 || config.mPtmFilterPosition == 2 ? config.mPtmFilterPosition : 0);
		mPairsCheck.setSelected(config.mPtmPairsFilter);
		mPairsExactCheck.setSelected(config.mPtmPairsFilterExact);
		mCountCheck.setSelected(config.mPtmCountFilter);
		mCountModeCombo.setSelectedIndex(config.mPtmCountFilterDelOverTh ? 1 : 0);
		mCountEdit.setValue(config.mPtmCountFilterThreshold);
		// The panel starts enabled only when one of the three PTM filters is on.
		setEnabled(config.mPtmFilter || config.mPtmPairsFilter || config.mPtmCountFilter);
	}

	/**
	 * Writes the settings into config; the chosen PTMs become their symbols in
	 * config.mPtmSymbolsMap (null when none is chosen), and an empty PTM count is 1.
	 */
	public void getFilterConfig(PeptidesFilterConfig config)
	{
		String[] names = mPtmSelectPanel.getSelectedEntries(true);
		// Reset first, so that no selection, no map, or names none of which have a symbol all
		// leave null, the "any PTM" case.
		config.mPtmSymbols = null;
		if (names != null && config.mPtmSymbolsMap != null)
		{
			StringBuilder symbols = new StringBuilder();
			for (String name : names)
			{
				Character symbol = config.mPtmSymbolsMap.getSymbol(name);
				if (symbol != null) symbols.append(symbol.charValue());
			}
			// For example, two chosen names with symbols 'a' and 'b' give {'a', 'b'}; an empty
			// builder leaves null rather than an empty array.
			if (symbols.length() > 0) config.mPtmSymbols = symbols.toString().toCharArray();
		}
		config.mPtmFilter = isEnabled() && mModCheck.isSelected();
		config.mPtmFilterDelMod = mModCombo.getSelectedIndex() == 1;
		config.mPtmFilterPosition = mPositionCombo.getSelectedIndex();
		config.mPtmPairsFilter = isEnabled() && mPairsCheck.isSelected();
		// Exact is stored even when the pairs filter is off, so the choice survives disabling.
		config.mPtmPairsFilterExact = mPairsExactCheck.isSelected();
		config.mPtmCountFilter = isEnabled() && mCountCheck.isSelected();
		config.mPtmCountFilterDelOverTh = mCountModeCombo.getSelectedIndex() == 1;
		// The lower limit here is 0, unlike the protein counts, whose lower limit is 1.
		config.mPtmCountFilterThreshold = intValue(mCountEdit, 1, 0, Integer.MAX_VALUE);
	}
}
