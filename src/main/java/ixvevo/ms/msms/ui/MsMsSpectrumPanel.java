package ixvevo.ms.msms.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ui.panels.MScanPanel;

/**
 * A spectrum plot over the m/z range of the spectrum (rounded out to hundreds), with a check
 * box for relative intensities.
 */
public class MsMsSpectrumPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final MsMsSpectrumPlotPanel mPlotPanel = new MsMsSpectrumPlotPanel();
	private final JCheckBox mRelativeCheck = new JCheckBox("Relative intensity");

	/** @param relative true to start with relative intensities */
	public MsMsSpectrumPanel(boolean relative)
	{
		super(600, true, "Spectrum:", false);
		mPlotPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mRelativeCheck.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(mPlotPanel);
		add(mRelativeCheck);
		mRelativeCheck.setSelected(relative);
		mPlotPanel.setRelativePlot(relative);
		mRelativeCheck.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mRelativeCheck) mPlotPanel.setRelativePlot(mRelativeCheck.isSelected());
		super.actionPerformed(evt);
	}

	public MsMsSpectrumPlotPanel getPlotPanel()
	{
		return mPlotPanel;
	}

	/** Shows spectrum (none for null: m/z 100-1500). */
	public void setSpectrum(MsMsSpectrum spectrum)
	{
		double[] range = spectrum != null && spectrum.getPeaksCount() > 0
				? new double[] { 100 * Math.floor(spectrum.getMzMin() / 100), 100 * Math.ceil(spectrum.getMzMax() / 100) } : new double[] { 100, 1500 };
		mPlotPanel.setSpectrum(spectrum, range, true);
	}
}
