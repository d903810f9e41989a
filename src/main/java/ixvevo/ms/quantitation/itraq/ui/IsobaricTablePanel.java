package ixvevo.ms.quantitation.itraq.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ui.panels.MScanPanel;

/**
 * Isobaric (iTRAQ) reporter peaks of a spectrum: per reporter its m/z, the intensity found and
 * its share of the summed reporter intensity.
 */
public class IsobaricTablePanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final DefaultTableModel mModel = new DefaultTableModel(new String[] { "Reporter", "m/z", "Intensity", "Share [%]" }, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private final JLabel mTypeLabel = new JLabel(" ");

	public IsobaricTablePanel(int panelWidth)
	{
		super(panelWidth);
		JScrollPane scroll = new JScrollPane(new JTable(mModel));
		scroll.setPreferredSize(new Dimension(panelWidth, 180));
		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		mTypeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(mTypeLabel);
		add(scroll);
	}

	/**
	 * @param peaks reporter peaks in reporter order, null for a reporter not found (null for none)
	 * @param itraqType 0 none, 4 or 8 plex
	 */
	public void setPeaks(List<MsMsIonPeak> peaks, int itraqType)
	{
		List<MsMsIonPeak> reporters = iTraqConfig.getIons(itraqType);
		double sum = 0;
		mModel.setRowCount(0);
		mTypeLabel.setText(itraqType == 4 ? iTraqConfig.ITRAQ_STR[1] : itraqType == 8 ? iTraqConfig.ITRAQ_STR[2] : iTraqConfig.ITRAQ_STR[0]);
		if (peaks == null) return;
		for (MsMsIonPeak peak : peaks) if (peak != null) sum += peak.getIntensity();
		for (int i = 0; i < peaks.size(); i++)
		{
			MsMsIonPeak peak = peaks.get(i), reporter = peak != null ? peak : i < reporters.size() ? reporters.get(i) : null;
			if (reporter == null) continue;
			double intensity = peak != null ? peak.getIntensity() : 0;
			mModel.addRow(new Object[] { reporter.getLabel(), MathFun.toPrecision(reporter.getMz(), 4), MathFun.toPrecision(intensity, 1),
					sum > 0 ? MathFun.toPrecision(100 * intensity / sum, 2) : 0.0 });
		}
	}
}
