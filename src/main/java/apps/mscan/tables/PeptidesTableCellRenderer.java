package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * Renderer of the peptides table cells: N/A peptides in red, and on the cells holding a peptide
 * its tooltip, in bold in the sample columns when the peptide is significant there. Its tooltips
 * also serve the other peptides tables.
 */
public final class PeptidesTableCellRenderer extends MScanTableCellRenderer {

  public PeptidesTableCellRenderer(PeptidesTablePanel tablePanel, Color color, int alignment) {
    super(tablePanel, color, alignment);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if (value instanceof PeptidesTableObject) {
      MsMsPeptideHit peptide = ((PeptidesTableObject) value).getPeptide();
      setToolTipText(getTooltipString(peptide));
      if (table.convertColumnIndexToModel(column) == PeptidesTablePanel.COLUMN_SEQUENCE) {
        if (peptide.isNA() && !isSelected)
          setForeground(Color.red);
      } else if (peptide.isSignificant()) {
        setFont(mBoldFont);
      }
    }
    return this;
  }

  /**
   * @return the peptide's sequence, score, queries and proteins as HTML, or null for no peptide
   */
  public static String getTooltipString(MsMsPeptideHit peptide) {
    if (peptide == null) return null;
    StringBuilder tooltip = new StringBuilder("<html><b>").append(peptide.getSequenceKey()).append("</b>");
    tooltip.append("<br>Score: ").append(MathFun.toPrecision(peptide.getScore(), 2));
    tooltip.append("<br>Queries: ").append(peptide.getQueriesCount());
    tooltip.append("<br>Proteins: ").append(String.join(", ", peptide.getProteins().keySet()));
    return tooltip.append("</html>").toString();
  }
}
