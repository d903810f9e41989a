/*
 * Chooses how ProteinCoveragePanel lays out peptide bars: in one shared band or stacked in rows.
 */
package apps.mscan.proteininfo;

public enum DisplayMode {

	PILED, ALMOSTPILED

};
