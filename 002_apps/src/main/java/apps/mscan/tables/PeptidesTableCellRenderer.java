package apps.mscan.tables;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsPeptideHit;

/**
 * Tooltips of the peptide cells of the peptides tables.
 */
public final class PeptidesTableCellRenderer {

  private PeptidesTableCellRenderer() { }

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
