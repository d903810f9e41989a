package ixvevo.ms.filter.ui;

import javax.swing.JCheckBox;

import ixvevo.ms.filter.FilterConfig;

/**
 * Advanced PTM setting of the protein filters: whether peptides differing only in their PTMs
 * count as one peptide.
 */
public class AdvancedPtmPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;

	private final JCheckBox mIgnorePtmsCheck = check("Ignore PTMs when counting peptides", 260);

	public AdvancedPtmPanel(int width)
	{
		super(width, "PTMs");
		row(mIgnorePtmsCheck);
	}

	public void setFilterConfig(FilterConfig config)
	{
		mIgnorePtmsCheck.setSelected(config.mIgnorePtms);
	}

	public void getFilterConfig(FilterConfig config)
	{
		config.mIgnorePtms = mIgnorePtmsCheck.isSelected();
	}
}
