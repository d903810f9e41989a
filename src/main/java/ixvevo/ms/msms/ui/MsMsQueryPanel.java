/*
 * Puts a precursor panel and an assignment column side by side. setQuery refreshes only the
 * precursor side, while setAssignment fills the assignment fields from an assignment and the query
 * it is given. The two calls are independent, so a caller showing a new query must make both. The
 * PTM names and the ppm error read the query passed to setAssignment, not the one last given to
 * setQuery.
 */
package ixvevo.ms.msms.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.panels.MScanPanel;

/**
 * Information on a query: its precursor beside one of its assignments (sequence, PTMs, scores,
 * masses and proteins).
 */
public class MsMsQueryPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int LABEL_WIDTH = 90;

	private final MsMsPrecursorPanel mPrecursorPanel = new MsMsPrecursorPanel();
	private final JTextField mSequenceField, mPtmsField, mScoreField, mEValueField, mQValueField, mMassField, mErrorField, mProteinsField;

	/** @param border true for a titled border */
	public MsMsQueryPanel(int width, boolean border)
	{
		super(width, border, "Query:", false);
		JPanel columns = new JPanel(), assignment = new JPanel();
		// The assignment column gets whatever width is left after the precursor panel and a 10 px
		// gap, but never less than 250. With width 600 and a 250 px precursor panel it is 340;
		// with width 400 it would be 140, so it becomes 250.
		int assignmentWidth = Math.max(250, width - mPrecursorPanel.getPreferredSize().width - 10);
		columns.setLayout(new BoxLayout(columns, BoxLayout.X_AXIS));
		columns.setAlignmentX(Component.LEFT_ALIGNMENT);
		assignment.setLayout(new BoxLayout(assignment, BoxLayout.Y_AXIS));
		assignment.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Assignment:"));
		mSequenceField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "Sequence:", false);
		mPtmsField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "PTMs:", false);
		mScoreField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "Score:", false);
		mEValueField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "E-value:", false);
		mQValueField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "q-value:", false);
		mMassField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "Calc. mass:", false);
		mErrorField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "Error [ppm]:", false);
		mProteinsField = InfoRows.field(assignment, assignmentWidth, LABEL_WIDTH, "Proteins:", false);
		columns.add(mPrecursorPanel);
		columns.add(assignment);
		add(columns);
	}

	public void setQuery(MsMsQuery query)
	{
		mPrecursorPanel.setQuery(query);
	}

	/** Shows assignment of query (empty fields for null). */
	public void setAssignment(MsMsQuery query, MsMsAssignment a)
	{
		StringBuilder proteins = new StringBuilder();
		// An assignment flagged NA still shows its sequence, but every other field, proteins
		// included, stays empty.
		boolean ok = a != null && !a.isNA();
		if (ok)
			for (MsMsProteinHit protein : a.getProteinHits())
				proteins.append(proteins.length() > 0 ? ", " : "").append(protein.getId());
		InfoRows.show(mSequenceField, a != null ? a.getSequence() : null);
		// PTM names are built only for a modified assignment whose query has a sample, because the
		// names come from the variable PTM map in that sample's header.
		InfoRows.show(mPtmsField, ok && a.isModified() && query != null && query.getSample() != null
				? PTMTools.createPeptidePTMNamesString(a.getPTMsString(), query.getSample().getHeader().getVariablePTMsMap()) : null);
		InfoRows.show(mScoreField, ok && a.getScore() != MsMsAssignment.NO_VALUE ? InfoRows.number(a.getScore(), 2) : null);
		InfoRows.show(mEValueField, ok && a.getEValue() != MsMsAssignment.NO_VALUE ? String.format("%.3g", a.getEValue()) : null);
		InfoRows.show(mQValueField, ok && a.getQValue() != MsMsAssignment.NO_VALUE ? InfoRows.number(a.getQValue(), 4) : null);
		InfoRows.show(mMassField, ok ? InfoRows.number(a.getCalcMass(), 4) : null);
		// The error is (observed mass - calculated mass) / calculated mass × 1e6. Observed 1000.01
		// against calculated 1000.00 gives 10.00 ppm. Requiring a calculated mass above zero
		// avoids dividing by zero.
		InfoRows.show(mErrorField, ok && query != null && a.getCalcMass() > 0 ? InfoRows.number((query.getMass() - a.getCalcMass()) / a.getCalcMass() * 1e6, 2) : null);
		InfoRows.show(mProteinsField, proteins);
	}
}
