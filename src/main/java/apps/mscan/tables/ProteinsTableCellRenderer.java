/*
 * Renders the proteins table cells on top of the shared MScan renderer, which first sets up the
 * label. Identifiers containing "N/A" turn red unless their row is selected. Positive masses are
 * shown in kDa and other masses are left blank. A cell holding a ProteinsTableObject gets a
 * tooltip built by getTooltipString, and a bold font when its hit is significant.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * The renderer of the proteins table cells: N/A proteins in red, masses in kDa, and in the sample
 * columns a tooltip of the protein's hit in that sample, in bold when it is significant.
 */
public final class ProteinsTableCellRenderer extends MScanTableCellRenderer {

  public ProteinsTableCellRenderer(ProteinsTablePanel tablePanel, int alignment) {
    super(tablePanel, null, alignment);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The COLUMN_ constants are model indices, so the view index is converted first; otherwise a
    // column the user has dragged elsewhere would get another column's formatting.
    column = table.convertColumnIndexToModel(column);

    // An empty cell also clears any tooltip left on the shared renderer component by an earlier
    // cell.
    if (value == null) {
      setToolTipText(null);
      return this;
    }
    if (column == ProteinsTablePanel.COLUMN_ID && !isSelected && value.toString().indexOf("N/A") != -1)
      setForeground(Color.red);
    if (column == ProteinsTablePanel.COLUMN_MASS && value instanceof Double)
      setText(((Double) value) > 0 ? Double.toString(MathFun.toPrecision((Double) value / 1000.0, 2)) : "");
    if (value instanceof ProteinsTableObject) {
      MsMsProteinHit protein = ((ProteinsTableObject) value).getProtein();
      setToolTipText(getTooltipString(protein));
      if (protein.isSignificant())
        setFont(mBoldFont);
    }
    return this;
  }

  static String getTooltipString(MsMsProteinHit protein) {
    // A null or N/A protein yields null, which setToolTipText treats as no tooltip.
    if (protein == null || protein.isNA()) return null;
    StringBuilder tooltip = new StringBuilder("<html><b>").append(protein.getId()).append("</b> ").append(protein.getName());
    tooltip.append("<br>Score: ").append(MathFun.toPrecision(protein.getScore(), 2));
    tooltip.append("<br>Peptides: ").append(protein.getPeptidesCount()).append(", queries: ").append(protein.getQueriesCount());
    return tooltip.append("</html>").toString();
  }
}
