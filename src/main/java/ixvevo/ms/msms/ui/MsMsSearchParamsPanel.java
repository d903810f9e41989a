/*
 * Shows the search parameters of a header in labelled rows. Most are read-only text, while enzyme,
 * missed cleavages and two tolerances with units sit in combos and number edits. setSearchParams
 * copies header values into every control, and getSearchParams copies back only the editable ones;
 * the text rows are never written to a header. With editable false the six controls are disabled
 * but still filled, so getSearchParams writes back the values they were given.
 */
package ixvevo.ms.msms.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Search parameters of a result file header: database, enzyme and missed cleavages, PTMs,
 * precursor and fragment tolerances, instrument, charges, quantitation and significance level;
 * enzyme, missed cleavages and tolerances can be edited.
 */
public class MsMsSearchParamsPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 600, LABEL_WIDTH = 120;

	private final JTextField mDbField, mFixedField, mVariableField, mInstrumentField, mChargesField, mQuantField, mSigField;
	private final JComboBox<String> mEnzymeCombo = new JComboBox<String>(EnzymeMap.getNames(true));
	private final MScanNumberEdit mMissedEdit = new MScanNumberEdit((byte) 1, 0, 0, 100),
			mParentTolEdit = new MScanNumberEdit((byte) 0, 0, 0, Double.POSITIVE_INFINITY),
			mFragmentTolEdit = new MScanNumberEdit((byte) 0, 0, 0, Double.POSITIVE_INFINITY);
	/**
	 * Both unit combos list MassTools.MMD_UNITS in array order, so a selected index is also the
	 * unit's index in that array. Both setSearchParams and getSearchParams rely on this to convert
	 * between index and unit name.
	 */
	private final JComboBox<String> mParentUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS), mFragmentUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS);

	public MsMsSearchParamsPanel(Window parent)
	{
		this(parent, true);
	}

	/** @param editable true to edit enzyme, missed cleavages and tolerances */
	public MsMsSearchParamsPanel(Window parent, boolean editable)
	{
		super(WIDTH);
		setParentFrame(parent);
		mDbField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Database:", false);
		InfoRows.add(this, WIDTH, LABEL_WIDTH, "Enzyme:", mEnzymeCombo);
		InfoRows.add(this, WIDTH, LABEL_WIDTH, "Missed cleavages:", mMissedEdit);
		mFixedField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Fixed PTMs:", false);
		mVariableField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Variable PTMs:", false);
		add(toleranceRow("Precursor tol.:", mParentTolEdit, mParentUnitCombo));
		add(toleranceRow("Fragment tol.:", mFragmentTolEdit, mFragmentUnitCombo));
		mInstrumentField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Instrument:", false);
		mChargesField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Charges:", false);
		mQuantField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Quantitation:", false);
		mSigField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Significance:", false);
		// Only these six controls follow the editable flag; the text fields were already created
		// read-only.
		for (Component component : new Component[] { mEnzymeCombo, mMissedEdit, mParentTolEdit, mParentUnitCombo, mFragmentTolEdit, mFragmentUnitCombo })
			component.setEnabled(editable);
	}

	/**
	 * Builds a row with the label at the same width as the InfoRows rows, so the columns line up.
	 * It then holds an 80 px number edit, a 5 px gap and a 70 px unit combo, with trailing glue
	 * keeping them to the left.
	 */
	private static JPanel toleranceRow(String name, MScanNumberEdit edit, JComboBox<String> unitCombo)
	{
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(WIDTH, 25);
		javax.swing.JLabel label = new javax.swing.JLabel(name);
		MScanGuiTools.setSize(label, LABEL_WIDTH, 20);
		MScanGuiTools.setSize(edit, 80, 20);
		MScanGuiTools.setSize(unitCombo, 70, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(edit);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(unitCombo);
		row.add(Box.createHorizontalGlue());
		return row;
	}

	public void setSearchParams(MsMsFileHeader header)
	{
		// The regex strips only a leading "[" and a trailing "]" from the list text, so "[A, B]"
		// shows as "A, B".
		InfoRows.show(mDbField, header.getDBs() == null ? null : header.getDBs().toString().replaceAll("^\\[|\\]$", ""));
		String enzyme = header.getEnzymeName() != null ? header.getEnzymeName() : "None";
		// A header without an enzyme shows "None". A name not yet in the combo is added first,
		// because a non-editable JComboBox ignores setSelectedItem for an item it does not hold.
		// Added names stay in the combo for later headers. The cast holds because a JComboBox
		// built from an array uses a DefaultComboBoxModel.
		if (((javax.swing.DefaultComboBoxModel<String>) mEnzymeCombo.getModel()).getIndexOf(enzyme) < 0) mEnzymeCombo.addItem(enzyme);
		mEnzymeCombo.setSelectedItem(enzyme);
		mMissedEdit.setValue(header.getMissedCleavages());
		InfoRows.show(mFixedField, header.getFixedPTMsString());
		InfoRows.show(mVariableField, header.getVariablePTMsString());
		mParentTolEdit.setValue(header.getParentMMD());
		// Any negative result from getMMDUnit is clamped to index 0, so the first unit of
		// MMD_UNITS is selected.
		mParentUnitCombo.setSelectedIndex(Math.max(0, MassTools.getMMDUnit(header.getParentMMDUnitName())));
		mFragmentTolEdit.setValue(header.getFragmentMMD());
		mFragmentUnitCombo.setSelectedIndex(Math.max(0, MassTools.getMMDUnit(header.getFragmentMMDUnitName())));
		InfoRows.show(mInstrumentField, header.getInstrumentName());
		InfoRows.show(mChargesField, header.getCharges());
		InfoRows.show(mQuantField, header.getQuantitation());
		// A significance level of zero or below is treated as unset and leaves the field empty.
		InfoRows.show(mSigField, header.getSigLevel() > 0 ? InfoRows.number(header.getSigLevel(), 4) : null);
	}

	/** Writes enzyme, missed cleavages and tolerances into header; an empty field keeps its value. */
	public void getSearchParams(MsMsFileHeader header)
	{
		String enzyme = (String) mEnzymeCombo.getSelectedItem();
		// "None" is turned back into a null enzyme, mirroring how setSearchParams shows a missing
		// enzyme.
		header.setEnzymeName("None".equals(enzyme) ? null : enzyme);
		// The edit's value is cast to int, which drops any fraction.
		if (!mMissedEdit.getText().trim().isEmpty()) header.setMissedCleavages((int) mMissedEdit.getValue());
		if (!mParentTolEdit.getText().trim().isEmpty()) header.setParentMMD(mParentTolEdit.getValue());
		// Unit names are always written, looked up by the combo index in MMD_UNITS, even when the
		// tolerance field is left empty.
		header.setParentMMDUnitName(MassTools.MMD_UNITS[mParentUnitCombo.getSelectedIndex()]);
		if (!mFragmentTolEdit.getText().trim().isEmpty()) header.setFragmentMMD(mFragmentTolEdit.getValue());
		header.setFragmentMMDUnitName(MassTools.MMD_UNITS[mFragmentUnitCombo.getSelectedIndex()]);
	}
}
