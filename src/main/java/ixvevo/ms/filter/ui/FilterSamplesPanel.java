package ixvevo.ms.filter.ui;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ui.MScanNumberEdit;

/**
 * Filter on the number of samples and of groups an entry is found in (at least or at most a
 * threshold); for peptides also whether PTMs are ignored when peptides are compared.
 */
public class FilterSamplesPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] MODES = { "at least", "at most" };

	private final JCheckBox mSampleCheck = check("Found in samples", 130), mGroupCheck = check("Found in groups", 130);
	private final JComboBox<String> mSampleModeCombo = combo(MODES, 75), mGroupModeCombo = combo(MODES, 75);
	private final MScanNumberEdit mSampleEdit = edit(true, 1, 1, 1000000, 50), mGroupEdit = edit(true, 1, 1, 1000000, 50);
	private final JCheckBox mIgnorePtmsCheck = check("Ignore PTMs", 200);
	private final JPanel mSampleRow, mGroupRow, mIgnorePtmsRow;
	private int mSamplesCount = Integer.MAX_VALUE, mGroupsCount = Integer.MAX_VALUE;

	public FilterSamplesPanel(int width, boolean enabled)
	{
		super(width, "Samples filter", enabled);
		mSampleRow = row(mSampleCheck, mSampleModeCombo, mSampleEdit);
		mGroupRow = row(mGroupCheck, mGroupModeCombo, mGroupEdit);
		mIgnorePtmsRow = row(mIgnorePtmsCheck);
		setEnabled(enabled);
	}

	/**
	 * Shows the settings of config; the sample (group) row is shown only with more than one
	 * sample (group), and the thresholds are kept within these counts.
	 */
	public void setFilterConfig(FilterConfig config, int samplesCount, int groupsCount)
	{
		mSamplesCount = Math.max(1, samplesCount);
		mGroupsCount = Math.max(1, groupsCount);
		mSampleRow.setVisible(mSamplesCount > 1);
		mGroupRow.setVisible(mGroupsCount > 1);
		mIgnorePtmsRow.setVisible(config instanceof PeptidesFilterConfig);
		mSampleCheck.setSelected(config.mSampleCountFilter);
		mSampleModeCombo.setSelectedIndex(config.mSampleCountFilterDelOverTh ? 1 : 0);
		mSampleEdit.setValue(Math.max(1, Math.min(mSamplesCount, config.mSampleCountFilterThreshold)));
		mGroupCheck.setSelected(config.mGroupCountFilter);
		mGroupModeCombo.setSelectedIndex(config.mGroupCountFilterDelOverTh ? 1 : 0);
		mGroupEdit.setValue(Math.max(1, Math.min(mGroupsCount, config.mGroupCountFilterThreshold)));
		mIgnorePtmsCheck.setSelected(config.mIgnorePtms);
		setEnabled(config.mSamplesAndGroupsFilters && (config.mSampleCountFilter && mSamplesCount > 1 || config.mGroupCountFilter && mGroupsCount > 1));
	}

	/**
	 * Writes the settings into config: a filter is on only with the panel enabled, its box
	 * checked and more than one sample (group); an empty threshold counts as 1.
	 */
	public void getFilterConfig(FilterConfig config)
	{
		config.mSamplesAndGroupsFilters = isEnabled();
		config.mSampleCountFilter = isEnabled() && mSampleCheck.isSelected() && mSamplesCount > 1;
		config.mSampleCountFilterDelOverTh = mSampleModeCombo.getSelectedIndex() == 1;
		config.mSampleCountFilterThreshold = intValue(mSampleEdit, 1, 1, mSamplesCount);
		config.mGroupCountFilter = isEnabled() && mGroupCheck.isSelected() && mGroupsCount > 1;
		config.mGroupCountFilterDelOverTh = mGroupModeCombo.getSelectedIndex() == 1;
		config.mGroupCountFilterThreshold = intValue(mGroupEdit, 1, 1, mGroupsCount);
		if (config instanceof PeptidesFilterConfig) config.mIgnorePtms = mIgnorePtmsCheck.isSelected();
	}
}
