package ixvevo.ms.db.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * FASTA writing option: residues per sequence line (0 for the whole sequence on one line).
 */
public class FastaPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_LINE_LENGTH = 60;

	private final MScanNumberEdit mLineLengthEdit = new MScanNumberEdit((byte) 1, DEFAULT_LINE_LENGTH, 0, 100000);

	public FastaPanel(int panelWidth)
	{
		super(panelWidth, true, "FASTA:", false);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
		JLabel label = new JLabel("Residues per line (0: one line):");
		MScanGuiTools.setSize(label, 190, 20);
		MScanGuiTools.setSize(mLineLengthEdit, 60, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(mLineLengthEdit);
		row.add(Box.createHorizontalGlue());
		add(row);
	}

	public void setLineLength(int length)
	{
		mLineLengthEdit.setValue(Math.max(0, length));
	}

	/** @return residues per line; an empty field gives the default (60), a negative one 0 */
	public int getLineLength()
	{
		return mLineLengthEdit.getText().trim().isEmpty() ? DEFAULT_LINE_LENGTH : Math.max(0, (int) mLineLengthEdit.getValue());
	}
}
