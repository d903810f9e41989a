package ixvevo.ms.filter.ui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ixvevo.ms.filter.FilterConfig;

/**
 * Where the filters are built from (each sample, each group or the entire experiment) and what
 * is recomputed after filtering (scores, families, coverage).
 */
public class FilterRangePanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;

	private final JComboBox<String> mRangeCombo = combo(FilterConfig.APPLY_STR, 170);
	private final JCheckBox mScoreCheck = check("Update scores", 130), mFamiliesCheck = check("Update families", 130), mCoverageCheck = check("Update coverage", 130);

	public FilterRangePanel(int width)
	{
		super(width, "Filter range and update");
		row(label("Build filters from:", 110), mRangeCombo);
		row(mScoreCheck, mFamiliesCheck);
		row(mCoverageCheck);
	}

	/**
	 * @param group selected group, -1 for all: with one group the whole experiment is not
	 * offered, and with one sample there is nothing to choose
	 */
	public void setFilterConfig(FilterConfig config, int samplesCount, int group)
	{
		String[] items = group == -1 ? FilterConfig.APPLY_STR : FilterConfig.APPLY_STR_NO_EXP;
		mRangeCombo.setModel(new DefaultComboBoxModel<String>(items));
		mRangeCombo.setSelectedIndex(Math.max(0, Math.min(items.length - 1, config.mFilterRange)));
		mRangeCombo.setEnabled(samplesCount > 1);
		mScoreCheck.setSelected(config.mUpdateScore);
		mFamiliesCheck.setSelected(config.mUpdateFamilies);
		mCoverageCheck.setSelected(config.mUpdateCoverage);
	}

	public void getFilterConfig(FilterConfig config)
	{
		config.mFilterRange = Math.max(0, mRangeCombo.getSelectedIndex());
		config.mUpdateScore = mScoreCheck.isSelected();
		config.mUpdateFamilies = mFamiliesCheck.isSelected();
		config.mUpdateCoverage = mCoverageCheck.isSelected();
	}
}
