package ixvevo.ms.msms.ptmscoring.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ui.panels.MScanPanel;

/**
 * Results of PTM site scoring: each placement of the PTMs (residues carrying a variable PTM in
 * lower case) with rank, score and probability; the "Get score" button asks the listeners to
 * compute them.
 */
public class PTMScoreResultsPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final DefaultTableModel mModel = new DefaultTableModel(new String[] { "Rank", "Isoform", "PTMs", "Score", "Probability" }, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public PTMScoreResultsPanel(int panelWidth)
	{
		super(panelWidth, true, "PTM scoring results:", false);
		JButton button = new JButton("Get score");
		JScrollPane scroll = new JScrollPane(new JTable(mModel));
		button.addActionListener(this);
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		scroll.setPreferredSize(new Dimension(panelWidth, 160));
		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(scroll);
		add(button);
	}

	/** Lists the results of score (none for null), naming PTMs by ptmsMap. */
	public void setResults(PTMScore score, PTMSymbolsMap ptmsMap)
	{
		mModel.setRowCount(0);
		if (score == null || score.getResults() == null) return;
		int rank = 0;
		for (PTMScoreResult result : score.getResults())
		{
			rank++;
			mModel.addRow(new Object[] { result.getRank() > 0 ? result.getRank() : rank, result.getSequence().toString(1, ptmsMap),
					result.getSequence().toString(0, ptmsMap).replaceFirst("^[^+]*\\+ ?", ""), MathFun.toPrecision(result.getScore(), 3),
					MathFun.toPrecision(result.getProbability(), 3) });
		}
	}
}
