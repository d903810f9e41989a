/*
 * Shows the name/value parameters of a result file header as rows of a two-column table in a
 * scroll pane; each setParams call replaces every row, and the rows follow the iteration order of
 * the header's map.
 */
package ixvevo.ms.msms.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.panels.MScanPanel;

/**
 * The further parameters of a result file header (search engine and processing settings) as a
 * table of names and values.
 */
public class MsMsParamsPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final DefaultTableModel mModel = new DefaultTableModel(new String[] { "Parameter", "Value" }, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Every cell refuses editing, so the table only displays the header's parameters and
			// nothing edited here can reach the header.
			return false;
		}
	};

	public MsMsParamsPanel()
	{
		super(600);
		JScrollPane scroll = new JScrollPane(new JTable(mModel));
		scroll.setPreferredSize(new Dimension(600, 250));
		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(scroll);
	}

	public void setParams(MsMsFileHeader header)
	{
		// Clearing first keeps rows of an earlier header from piling up; a header with a null map
		// leaves the table empty.
		mModel.setRowCount(0);
		if (header.getParams() != null)
			for (Map.Entry<String, String> param : header.getParams().entrySet())
				mModel.addRow(new Object[] { param.getKey(), param.getValue() });
	}
}
