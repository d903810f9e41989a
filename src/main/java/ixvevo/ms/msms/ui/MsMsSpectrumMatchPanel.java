package ixvevo.ms.msms.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ui.panels.MScanPanel;

/**
 * Expected fragment ions of an assignment with the spectrum peaks matched to them (observed
 * m/z, intensity and error), and the count of matched ions.
 */
public class MsMsSpectrumMatchPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final String[] COLUMNS = { "Ion", "m/z", "Observed", "Intensity", "Error" };

	private final DefaultTableModel mModel = new DefaultTableModel(COLUMNS, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private final JLabel mCountLabel = new JLabel(" ");

	/** @param border true for a titled border */
	public MsMsSpectrumMatchPanel(int panelWidth, boolean border)
	{
		super(panelWidth, border, "Matched peaks:", false);
		JTable table = new JTable(mModel);
		JScrollPane scroll = new JScrollPane(table);
		table.setAutoCreateRowSorter(true);
		scroll.setPreferredSize(new Dimension(panelWidth, 200));
		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		mCountLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(mCountLabel);
		add(scroll);
	}

	/**
	 * Lists ions (by label) with the peaks matched to them.
	 * @param ions expected ions, null for none
	 * @param matchedIons peaks matched to ions (carrying their labels), null for none
	 */
	public void setPeaks(List<MsMsIonPeak> ions, List<MsMsIonPeak> matchedIons)
	{
		HashMap<String, MsMsIonPeak> matched = new HashMap<String, MsMsIonPeak>();
		if (matchedIons != null) for (MsMsIonPeak peak : matchedIons) if (peak != null) matched.put(peak.getLabel(), peak);
		mModel.setRowCount(0);
		if (ions != null)
			for (MsMsIonPeak ion : ions)
			{
				if (ion == null) continue;
				MsMsIonPeak peak = matched.get(ion.getLabel());
				mModel.addRow(new Object[] { ion.getLabel(), InfoRows.number(ion.getMz(), 4), peak != null ? InfoRows.number(peak.getMz(), 4) : "",
						peak != null ? InfoRows.number(peak.getIntensity(), 1) : "", peak != null ? InfoRows.number(peak.getDeltaMz(), 4) : "" });
			}
		mCountLabel.setText(ions == null ? " " : "Matched " + matched.size() + " of " + ions.size() + " ions");
	}
}
