/*
 * Holds the GenPept feature switches. Peptides and coverage are plain check boxes. The cleavage
 * box enables the enzyme list, and the PTM box unlocks the PTM selector and its two sub-options.
 * The listener and each setter that changes one of these two boxes end in updateGui, so the
 * dependent controls follow the boxes.
 */
package ixvevo.ms.db.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * GenPept writing options: which features are written for each protein (identified peptides,
 * sequence coverage, cleavage sites of an enzyme, PTM sites of the chosen PTMs, with short names
 * and as separate features).
 */
public class GenPeptPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final JCheckBox mPeptidesCheck = new JCheckBox("Identified peptides"), mCoverageCheck = new JCheckBox("Sequence coverage"),
			mCleavageCheck = new JCheckBox("Cleavage sites:"), mPtmsCheck = new JCheckBox("PTM sites"),
			mShortNameCheck = new JCheckBox("Short PTM names"), mSeparateCheck = new JCheckBox("Each PTM as a feature");
	/**
	 * Filled from EnzymeMap.getNames(false); getEnzymes looks the selected name up again in
	 * EnzymeMap.
	 */
	private final JComboBox<String> mEnzymeCombo = new JComboBox<String>(EnzymeMap.getNames(false));
	private final PTMSelectPanel mPtmSelectPanel;

	public GenPeptPanel(Window parent, int panelWidth)
	{
		super(panelWidth, true, "GenPept features:", false);
		setParentFrame(parent);
		row(mPeptidesCheck);
		row(mCoverageCheck);
		row(mCleavageCheck, mEnzymeCombo);
		row(mPtmsCheck);
		// The selector is added between the PTM box and the two PTM sub-options, so it appears
		// under the box that controls it.
		mPtmSelectPanel = new PTMSelectPanel(parent, false, panelWidth, panelWidth - 110, 90, "  PTMs:");
		// With no PTM chosen the selector shows "all", which matches getSelectedPtms returning
		// null for all PTMs.
		mPtmSelectPanel.setDefaultText("all");
		mPtmSelectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(mPtmSelectPanel);
		row(Box.createHorizontalStrut(15), mShortNameCheck);
		row(Box.createHorizontalStrut(15), mSeparateCheck);
		// Only the two controlling boxes are listened to, because no other box changes an enabled
		// state.
		mCleavageCheck.addActionListener(this);
		mPtmsCheck.addActionListener(this);
		// Sets the first enabled state, since both controlling boxes start unselected.
		updateGui();
	}

	private void row(Component... components)
	{
		// Each row is a horizontal box 25 pixels high. It starts with a 3-pixel gap and ends in
		// glue that keeps the components at the left.
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		row.add(Box.createRigidArea(new Dimension(3, 20)));
		for (Component component : components) row.add(component);
		row.add(Box.createHorizontalGlue());
		add(row);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// The enabled states are refreshed before the superclass handles the event.
		updateGui();
		super.actionPerformed(evt);
	}

	private void updateGui()
	{
		mEnzymeCombo.setEnabled(mCleavageCheck.isSelected());
		MScanGuiTools.lockChildComponents(mPtmSelectPanel, mPtmsCheck.isSelected());
		mShortNameCheck.setEnabled(mPtmsCheck.isSelected());
		mSeparateCheck.setEnabled(mPtmsCheck.isSelected());
	}

	public void setPeptides(boolean peptides) { mPeptidesCheck.setSelected(peptides); }

	public boolean getPeptides() { return mPeptidesCheck.isSelected(); }

	public void setCoverage(boolean coverage) { mCoverageCheck.setSelected(coverage); }

	public boolean getCoverage() { return mCoverageCheck.isSelected(); }

	/** @param enzymes enzyme of the cleavage sites (the first one is shown) */
	public void setCleavage(boolean cleavage, Enzyme[] enzymes)
	{
		mCleavageCheck.setSelected(cleavage);
		// Only the first enzyme is shown. A null or empty array keeps the current choice, and a
		// name missing from the non-editable combo leaves it unchanged.
		if (enzymes != null && enzymes.length > 0 && enzymes[0] != null) mEnzymeCombo.setSelectedItem(enzymes[0].getName());
		// setSelected fires no ActionEvent, so the enabled state has to be refreshed here by hand.
		updateGui();
	}

	public boolean getCleavage() { return mCleavageCheck.isSelected(); }

	/** @return the chosen enzyme */
	public Enzyme[] getEnzymes() { return new Enzyme[] { EnzymeMap.getEnzyme((String) mEnzymeCombo.getSelectedItem()) }; }

	public void setPtms(boolean ptms)
	{
		mPtmsCheck.setSelected(ptms);
		updateGui();
	}

	public boolean getPtms() { return mPtmsCheck.isSelected(); }

	/** Offers the PTM names; with keepSelection the chosen ones still offered stay chosen. */
	public void setPtmEntries(String[] names, boolean keepSelection)
	{
		mPtmSelectPanel.setEntries(names, keepSelection);
		// Runs after the entries are reset, so the selector's new content again follows the PTM
		// box.
		updateGui();
	}

	/** @return names of the chosen PTMs, null when none is chosen (all PTMs) */
	public String[] getSelectedPtms() { return mPtmSelectPanel.getSelectedEntries(true); }

	public void setPtmsShortName(boolean shortName) { mShortNameCheck.setSelected(shortName); }

	public boolean getPtmsShortName() { return mShortNameCheck.isSelected(); }

	public void setPtmsSeparate(boolean separate) { mSeparateCheck.setSelected(separate); }

	public boolean getPtmsSeparate() { return mSeparateCheck.isSelected(); }
}
