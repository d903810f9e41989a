package ixvevo.ms.msms.ui;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.panels.MScanPanel;

/**
 * Assignments of a query: a list to choose one by rank, and its score, score delta, E-value,
 * q-value, calculated mass and (optionally) proteins. Choosing another assignment is told to
 * the listeners.
 */
public class MsMsAssignmentPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 360, LABEL_WIDTH = 90;

	private final JComboBox<String> mAssignmentCombo = new JComboBox<String>();
	private final JTextField mScoreField, mDeltaField, mEValueField, mQValueField, mMassField, mProteinsField;
	private MsMsQuery mQuery = null;

	/** @param showProteins true to show the proteins of the assignment */
	public MsMsAssignmentPanel(boolean showProteins)
	{
		super(WIDTH, true, "Assignment:", false);
		InfoRows.add(this, WIDTH, LABEL_WIDTH, "Rank:", mAssignmentCombo);
		mScoreField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Score:", false);
		mDeltaField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Score delta:", false);
		mEValueField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "E-value:", false);
		mQValueField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "q-value:", false);
		mMassField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Calc. mass:", false);
		mProteinsField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Proteins:", false);
		mProteinsField.getParent().setVisible(showProteins);
		mAssignmentCombo.addActionListener(this);
	}

	/** A new choice is shown and told to the listeners. */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mAssignmentCombo) show(getAssignment());
		super.actionPerformed(evt);
	}

	/** Lists the assignments of query (none for null) and chooses the one of the index. */
	public void setAssignment(MsMsQuery query, int index)
	{
		mQuery = query;
		mAssignmentCombo.removeActionListener(this);
		mAssignmentCombo.removeAllItems();
		for (int i = 0; query != null && i < query.getAssignmentsCount(); i++)
			mAssignmentCombo.addItem((i + 1) + ". " + query.getAssignment(i).getSequence());
		if (mAssignmentCombo.getItemCount() > 0) mAssignmentCombo.setSelectedIndex(Math.max(0, Math.min(index, mAssignmentCombo.getItemCount() - 1)));
		mAssignmentCombo.addActionListener(this);
		show(getAssignment());
	}

	/** @return the chosen assignment, null when there is none */
	public MsMsAssignment getAssignment()
	{
		int index = mAssignmentCombo.getSelectedIndex();
		return mQuery != null && index >= 0 && index < mQuery.getAssignmentsCount() ? mQuery.getAssignment(index) : null;
	}

	private void show(MsMsAssignment a)
	{
		StringBuilder proteins = new StringBuilder();
		if (a != null)
			for (MsMsProteinHit protein : a.getProteinHits())
				proteins.append(proteins.length() > 0 ? ", " : "").append(protein.getId());
		InfoRows.show(mScoreField, a != null && a.getScore() != MsMsAssignment.NO_VALUE ? InfoRows.number(a.getScore(), 2) : null);
		InfoRows.show(mDeltaField, a != null && a.getScoreDelta() != MsMsAssignment.NO_VALUE ? InfoRows.number(a.getScoreDelta(), 2) : null);
		InfoRows.show(mEValueField, a != null && a.getEValue() != MsMsAssignment.NO_VALUE ? String.format("%.3g", a.getEValue()) : null);
		InfoRows.show(mQValueField, a != null && a.getQValue() != MsMsAssignment.NO_VALUE ? InfoRows.number(a.getQValue(), 4) : null);
		InfoRows.show(mMassField, a != null ? InfoRows.number(a.getCalcMass(), 4) : null);
		InfoRows.show(mProteinsField, proteins);
	}
}
