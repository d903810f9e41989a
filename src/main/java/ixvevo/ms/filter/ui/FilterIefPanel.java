package ixvevo.ms.filter.ui;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ui.MScanNumberEdit;

/**
 * Filter on the calculated pI of peptides of IEF-separated samples: a fixed pI window, the pH
 * range of the sample widened on each side, or the mean pI of the sample +/- a number of standard
 * deviations; only samples whose pH range lies within the pH limits are filtered. Empty fields
 * are open bounds.
 */
public class FilterIefPanel extends FilterPanel
{
	private static final long serialVersionUID = 1L;
	static final String[] METHODS = { "pI window", "Sample pH range +/-", "Mean pI +/- SD" };
	private static final String[] PARAM_LABELS = { "pI from/to:", "Widen by -/+:", "SDs below/above:" };

	private final JComboBox<String> mMethodCombo = combo(METHODS, 160);
	private final JLabel mParamsLabel = label(PARAM_LABELS[0], 110);
	private final MScanNumberEdit mParamMinEdit = edit(false, 0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 50),
			mParamMaxEdit = edit(false, 0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 50),
			mPhMinEdit = edit(false, 0, 0, 14, 50), mPhMaxEdit = edit(false, 14, 0, 14, 50);

	public FilterIefPanel(int width, boolean enabled)
	{
		super(width, "IEF filter", enabled);
		row(label("Method:", 110), mMethodCombo);
		row(mParamsLabel, mParamMinEdit, mParamMaxEdit);
		row(label("Samples pH from/to:", 110), mPhMinEdit, mPhMaxEdit);
		mMethodCombo.addActionListener(this);
		setEnabled(enabled);
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt)
	{
		if (evt.getSource() == mMethodCombo) mParamsLabel.setText(PARAM_LABELS[mMethodCombo.getSelectedIndex()]);
		super.actionPerformed(evt);
	}

	public void setFilterConfig(PeptidesFilterConfig config)
	{
		mMethodCombo.setSelectedIndex(Math.max(0, Math.min(METHODS.length - 1, config.mIefFilterMethod)));
		show(mParamMinEdit, config.mIefFilterParams[0]);
		show(mParamMaxEdit, config.mIefFilterParams[1]);
		show(mPhMinEdit, config.mIefFilterPhRange[0]);
		show(mPhMaxEdit, config.mIefFilterPhRange[1]);
		setEnabled(config.mIefFilter);
	}

	/**
	 * Writes the settings into config. An empty field is an open bound (infinite); a pI window or
	 * pH range the wrong way round is swapped, and widths and SDs below 0 count as 0.
	 */
	public void getFilterConfig(PeptidesFilterConfig config)
	{
		double inf = Double.POSITIVE_INFINITY;
		config.mIefFilter = isEnabled();
		config.mIefFilterMethod = mMethodCombo.getSelectedIndex();
		if (config.mIefFilterMethod == 0) config.mIefFilterParams = range(mParamMinEdit, mParamMaxEdit, -inf, inf);
		else config.mIefFilterParams = new double[] { value(mParamMinEdit, inf, 0, inf), value(mParamMaxEdit, inf, 0, inf) };
		config.mIefFilterPhRange = range(mPhMinEdit, mPhMaxEdit, -inf, inf);
	}
}
