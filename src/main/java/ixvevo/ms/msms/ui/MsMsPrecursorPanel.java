/*
 * Fills seven read-only rows, built through InfoRows, with the precursor values of one query. Each
 * setQuery call rewrites every field, so nothing from a previous query stays on screen.
 */
package ixvevo.ms.msms.ui;

import javax.swing.JTextField;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.panels.MScanPanel;

/**
 * Precursor of a query: number, m/z, charge, mass, retention time, scan and intensity.
 */
public class MsMsPrecursorPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 250, LABEL_WIDTH = 90;

	private final JTextField mNrField, mMzField, mChargeField, mMassField, mRtField, mScanField, mIntensityField;

	public MsMsPrecursorPanel()
	{
		super(WIDTH, true, "Precursor:", false);
		mNrField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Query:", false);
		mMzField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "m/z:", false);
		mChargeField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Charge:", false);
		mMassField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Mass [Da]:", false);
		mRtField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "RT [min]:", false);
		mScanField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Scan:", false);
		mIntensityField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Intensity:", false);
	}

	/** Shows the precursor of query; null empties the fields. */
	public void setQuery(MsMsQuery query)
	{
		boolean q = query != null;
		// The query label, when there is one, follows the number in parentheses: number 12 with
		// label L shows "12 (L)".
		InfoRows.show(mNrField, q ? query.getNr() + (query.getLabel() != null ? " (" + query.getLabel() + ")" : "") : null);
		InfoRows.show(mMzField, q ? InfoRows.number(query.getMz(), 4) : null);
		// A charge of 2 shows "2+" and zero shows "0+". A negative charge already carries its
		// minus sign and gets no suffix, so -1 shows "-1".
		InfoRows.show(mChargeField, q ? query.getCharge() + (query.getCharge() < 0 ? "" : "+") : null);
		InfoRows.show(mMassField, q ? InfoRows.number(query.getMass(), 4) : null);
		// Retention time, scan and intensity of zero or below count as absent and leave their
		// fields empty. M/z and mass are shown whenever they are finite.
		InfoRows.show(mRtField, q && query.getRt() > 0 ? InfoRows.number(query.getRt(), 2) : null);
		InfoRows.show(mScanField, q && query.getScan() > 0 ? query.getScan() : null);
		InfoRows.show(mIntensityField, q && query.getPrecursorIntensity() > 0 ? InfoRows.number(query.getPrecursorIntensity(), 1) : null);
	}
}
