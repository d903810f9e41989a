/*
 * Styles each cell of the common peptides table after the base renderer has prepared it, and
 * returns the same component for every cell. The view column is converted to its model index
 * before any check, so the sequence rule (model column 1) and the sample rules (model columns 3
 * and up, where significant hits turn bold) follow the data even after columns are reordered.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * Cell renderer for the common peptides table; highlights unassigned
 * sequences and shows peptide tooltips in the sample columns
 */
public final class PeptidesCommonTableCellRenderer extends MScanTableCellRenderer {

    public PeptidesCommonTableCellRenderer( PeptidesCommonTablePanel tablePanel, Color color, int align ) {
        super( tablePanel, color, align );
    }

    @Override
    public Component getTableCellRendererComponent( JTable iTable, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column ) {

        MsMsPeptideHit tmpPeptideHit = null;

        super.getTableCellRendererComponent( iTable, value, isSelected, hasFocus, row, column );
        
        column = iTable.convertColumnIndexToModel( column );

        if ( value != null ) {
            if ( column == 1 && !isSelected && value.toString().
                    indexOf( "Not assigned:" ) != -1 ) {
                setForeground( Color.red );
            }
            
            if ( column >= 3 ) {
                // Sample columns hold PeptidesTableObject values wrapping one hit, and the tooltip
                // text is built from that hit.
                tmpPeptideHit = ( ( PeptidesTableObject ) value ).getPeptide();
                setToolTipText( PeptidesTableCellRenderer.getTooltipString( tmpPeptideHit ) );
                if ( tmpPeptideHit.isSignificant() ) {
                    setFont( mBoldFont );
                }
            }
        }
        else {
            // One label is reused for all cells, so a null value clears any tooltip left over from
            // an earlier cell.
            setToolTipText( null );
        }
        
        return this;

    }

}
