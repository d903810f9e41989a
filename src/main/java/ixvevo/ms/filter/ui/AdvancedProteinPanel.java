package ixvevo.ms.filter.ui;

import javax.swing.JComboBox;

import ixvevo.ms.filter.ProteinsFilterConfig;

/**
 * Advanced protein setting of the protein filters: filtered proteins are deleted with their
 * peptides, or only their peptides are unassigned.
 */
public class AdvancedProteinPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] ACTIONS = { "Delete proteins and peptides", "Unassign peptides only" };

	private final JComboBox<String> mActionCombo = combo(ACTIONS, 200);

	public AdvancedProteinPanel(int width)
	{
		super(width, "Proteins");
		row(label("Filtered:", 60), mActionCombo);
	}

	public void setFilterConfig(ProteinsFilterConfig config)
	{
		mActionCombo.setSelectedIndex(config.mDeletePeptides ? 0 : 1);
	}

	public void getFilterConfig(ProteinsFilterConfig config)
	{
		config.mDeletePeptides = mActionCombo.getSelectedIndex() == 0;
	}
}
