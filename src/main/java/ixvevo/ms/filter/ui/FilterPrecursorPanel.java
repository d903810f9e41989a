package ixvevo.ms.filter.ui;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ui.MScanNumberEdit;

/**
 * Precursor filters of queries: charge range and m/z range, and for assigned peptides the mass
 * error range (ppm or Da) and the difference of observed and predicted retention time as a
 * share of the sample's range.
 */
public class FilterPrecursorPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] ERROR_UNITS = { "ppm", "Da" };

	private final JCheckBox mChargeCheck = check("Charge", 95), mMzCheck = check("m/z", 95), mErrorCheck = check("Mass error", 95), mRtCheck = check("RT delta <=", 95);
	private final MScanNumberEdit mChargeMinEdit = edit(true, 1, 1, 100, 50), mChargeMaxEdit = edit(true, 4, 1, 100, 50),
			mMzMinEdit = edit(false, 0, 0, Double.POSITIVE_INFINITY, 50), mMzMaxEdit = edit(false, 0, 0, Double.POSITIVE_INFINITY, 50),
			mErrorMinEdit = edit(false, -10, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 50),
			mErrorMaxEdit = edit(false, 10, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 50),
			mRtEdit = edit(false, 0.1, 0, 1, 50);
	private final JComboBox<String> mErrorUnitCombo = combo(ERROR_UNITS, 55);
	private final boolean mQueriesOnly;

	/** @param queriesOnly true for the query filters only (no mass error and RT rows) */
	public FilterPrecursorPanel(Window parent, int width, boolean queriesOnly)
	{
		super(width, "Precursor filter", true);
		mQueriesOnly = queriesOnly;
		setParentFrame(parent);
		row(mChargeCheck, mChargeMinEdit, label("-", 8), mChargeMaxEdit);
		row(mMzCheck, mMzMinEdit, label("-", 8), mMzMaxEdit);
		row(mErrorCheck, mErrorMinEdit, label("-", 8), mErrorMaxEdit, mErrorUnitCombo).setVisible(!queriesOnly);
		row(mRtCheck, mRtEdit, label("of sample RT range", 110)).setVisible(!queriesOnly);
	}

	public void setFilterConfig(QueriesFilterConfig config)
	{
		mChargeCheck.setSelected(config.mChargeFilter);
		show(mChargeMinEdit, config.mChargeFilterRange[0]);
		show(mChargeMaxEdit, config.mChargeFilterRange[1]);
		mMzCheck.setSelected(config.mMzFilter);
		show(mMzMinEdit, config.mMzFilterRange[0]);
		show(mMzMaxEdit, config.mMzFilterRange[1]);
		mErrorCheck.setSelected(config.mMassErrorFilter);
		show(mErrorMinEdit, config.mMassErrorFilterRange[0]);
		show(mErrorMaxEdit, config.mMassErrorFilterRange[1]);
		mErrorUnitCombo.setSelectedIndex(config.mMassErrorFilterPpm ? 0 : 1);
		mRtCheck.setSelected(config.mRtDeltaFilter);
		mRtEdit.setValue(config.mRtDeltaFilterThreshold);
		setEnabled(config.mChargeFilter || config.mMzFilter || !mQueriesOnly && (config.mMassErrorFilter || config.mRtDeltaFilter));
	}

	/**
	 * Writes the settings into config. An empty bound leaves its side open, bounds the wrong way
	 * round are swapped, charges are at least 1, m/z values at least 0, and the RT share lies in
	 * [0, 1] (an empty one is 1, no limit).
	 */
	public void getFilterConfig(QueriesFilterConfig config)
	{
		config.mChargeFilter = isEnabled() && mChargeCheck.isSelected();
		config.mChargeFilterRange = intRange(mChargeMinEdit, mChargeMaxEdit, 1, Integer.MAX_VALUE);
		config.mMzFilter = isEnabled() && mMzCheck.isSelected();
		config.mMzFilterRange = range(mMzMinEdit, mMzMaxEdit, 0, Double.POSITIVE_INFINITY);
		config.mMassErrorFilter = isEnabled() && !mQueriesOnly && mErrorCheck.isSelected();
		config.mMassErrorFilterRange = range(mErrorMinEdit, mErrorMaxEdit, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		config.mMassErrorFilterPpm = mErrorUnitCombo.getSelectedIndex() == 0;
		config.mRtDeltaFilter = isEnabled() && !mQueriesOnly && mRtCheck.isSelected();
		config.mRtDeltaFilterThreshold = value(mRtEdit, 1, 0, 1);
	}
}
