package apps.mscan.plots;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the index column of the protein info table: each row is painted in the colour that
 * its protein has in the plot (colors[row], by the model's row), or in the table's colours when
 * there are none.
 */
final class ProteinInfoTableCellRenderer extends DefaultTableCellRenderer
{
	private final Color[] mColors;

	public ProteinInfoTableCellRenderer(Color[] colors, int alignment)
	{
		mColors = colors;
		setHorizontalAlignment(alignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int modelRow = table.convertRowIndexToModel(row);
		if (!isSelected)
		{
			boolean colored = mColors != null && modelRow < mColors.length && mColors[modelRow] != null;
			setBackground(colored ? mColors[modelRow] : table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
}
