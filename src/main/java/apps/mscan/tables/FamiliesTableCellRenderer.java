/*
 * Draws the cells of a families table on top of the shared MScan renderer. After the base class
 * prepares the component, the view column is mapped to its model column so the checks below
 * survive column reordering. On unselected rows, placeholder text is shown in red. Columns 2 and 5
 * and above get an HTML tooltip built from the row's family: the name column lists up to ten
 * member proteins, while the later columns show score and protein count and use bold text for
 * significant families.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
    The renderer used for tables cells in families tables.
*/

public final class FamiliesTableCellRenderer extends MScanTableCellRenderer {

  public FamiliesTableCellRenderer(FamiliesTablePanel tablePanel, int alignment) {
    super(tablePanel, null, alignment);
  }


  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    //transforming column index considering table model
    column = table.convertColumnIndexToModel(column);

    // A null value clears the tooltip, because the same renderer component is returned for every
    // cell and would otherwise keep the previous cell's tooltip.
    if (value != null) {

      if (!isSelected) {

        // Red marks placeholder text: "N/A" in column 1 and "Not assigned" in column 2; selected
        // rows keep the base class colours.
        if (column == 1 && value.toString().indexOf("N/A") != -1)
          setForeground(Color.red);

        if (column == 2 && value.toString().indexOf("Not assigned") != -1)
          setForeground(Color.red);
      }

      // Only in these columns is the value cast to FamiliesTableObject, so cells there must hold
      // that type.
      if (column == 2 || column >= 5) {
        //column 2 for Family name tooltip, column 5... for sorted columns

        FamiliesTableObject tableObject = (FamiliesTableObject)value;

        setToolTipText(getTooltipString(tableObject.getFamily(), column));

        if (column >= 5) {
          if (tableObject.getFamily().isSignificant())
            setFont(mBoldFont);
        }
      }
    }
    else
      setToolTipText(null);

    return this;
  }


  private String getTooltipString(Object value, int column) {
    MsMsProteinFamily family = null;
    MsMsProteinHit protein = null;
    StringBuffer tooltipString = null;
    Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;

    family = (MsMsProteinFamily)value;

    if (column == 2) {
      // Families flagged N/A get a null tooltip, which shows none.
      if (family.isNA()) return null;
      tooltipString = new StringBuffer("<html><table><tr><td><b>#</b></td><td><b><font color=#505050>ID</font></b></td><td><b><font color=#505050>Name</font></b>");
      proteinsIterator = family.getProteinsIterator();
      // At most ten proteins are listed, in the order of the family's protein iterator; with 14
      // proteins, rows 1 to 10 are written, then a "... (4 other proteins)" row.
      for (int i=0; i<Math.min(family.getProteinCount(), 10); i++) {
        protein = proteinsIterator.next().getValue();
        tooltipString.append("</td></tr><tr><td><b><font color=#505050>");
        tooltipString.append(String.valueOf(i + 1));
        tooltipString.append("</font></b></td><td>");
        tooltipString.append(protein.getId());
        tooltipString.append("</td><td>");

        if (protein.getName() != null) {
          // Names of 30 or more characters are cut to their first 30 characters followed by "...";
          // a null name leaves the cell empty.
          if (protein.getName().length() < 30)
            tooltipString.append(protein.getName());
          else {
            tooltipString.append(protein.getName().substring(0, 30));
            tooltipString.append(String.valueOf("..."));
          }
        }
      }

      if (family.getProteinCount() > 10) {
        tooltipString.append("</td></tr><tr><td><b><font color=#505050>...</font></b><td>(");
        tooltipString.append(family.getProteinCount() - 10);
        tooltipString.append(" other proteins)");
      }
    }
    else {
      // Columns 5 and above show the family score, passed through MathFun.toPrecision with 2, and
      // the protein count.
      tooltipString = new StringBuffer("<html><table><tr><td><b>Score:</b></td><td>");
      tooltipString.append(String.valueOf(MathFun.toPrecision(family.getScore(), 2)));
      tooltipString.append("</td></tr><tr><td><b>Proteins:</b></td><td>");
      tooltipString.append(String.valueOf(family.getProteinCount()));
    }

    // Closes the last open cell, row and table for both branches.
    tooltipString.append("</td></tr></table></html>");

    return tooltipString.toString();
  }

}
