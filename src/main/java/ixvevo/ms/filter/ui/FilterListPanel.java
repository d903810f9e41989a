package ixvevo.ms.filter.ui;

import javax.swing.JComboBox;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;

/**
 * Filter by the list of entries given in the list tab of the frame: the listed entries are
 * removed or kept; for proteins the list holds ids, names, genes or organisms. Enabling the
 * panel switches the filter.
 */
public class FilterListPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] ACTIONS = { "Remove listed entries", "Keep listed entries only" };
	static final String[] MODES = { "Protein ID", "Name", "Gene", "Organism" };

	private final JComboBox<String> mActionCombo = combo(ACTIONS, 180), mModeCombo = combo(MODES, 180);

	/** @param proteins true to choose what the protein list holds */
	public FilterListPanel(int width, boolean enabled, boolean proteins)
	{
		super(width, "List filter", enabled);
		row(label("Action:", 80), mActionCombo);
		row(label("List of:", 80), mModeCombo).setVisible(proteins);
		setEnabled(enabled);
	}

	public void setFilterConfig(FilterConfig config)
	{
		mActionCombo.setSelectedIndex(config.mListFilterDelFromList ? 0 : 1);
		if (config instanceof ProteinsFilterConfig)
			mModeCombo.setSelectedIndex(Math.max(0, Math.min(MODES.length - 1, ((ProteinsFilterConfig) config).mListFilterMode)));
		setEnabled(config.mListFilter);
	}

	/** Writes the action (and for proteins the list mode); the frame sets mListFilter itself. */
	public void getFilterConfig(FilterConfig config)
	{
		config.mListFilterDelFromList = mActionCombo.getSelectedIndex() == 0;
		if (config instanceof ProteinsFilterConfig) ((ProteinsFilterConfig) config).mListFilterMode = mModeCombo.getSelectedIndex();
	}
}
