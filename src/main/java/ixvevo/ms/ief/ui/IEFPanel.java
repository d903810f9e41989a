package ixvevo.ms.ief.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Choice of the pK table from which peptide pI values are computed, in a panel switched by its
 * check box.
 */
public class IEFPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final JComboBox<String> mMethodCombo = new JComboBox<String>(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.FEATURE_PI));

	/**
	 * @param enabled whether the panel starts enabled
	 * @param method name of the pK table chosen first (the first one if unknown)
	 */
	public IEFPanel(int panelWidth, boolean enabled, String method)
	{
		super(panelWidth, true, "Update pI ", true);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
		JLabel label = new JLabel("pK table:");
		MScanGuiTools.setSize(label, 100, 20);
		MScanGuiTools.setSize(mMethodCombo, panelWidth - 120, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(mMethodCombo);
		row.add(Box.createHorizontalGlue());
		add(row);
		if (method != null) mMethodCombo.setSelectedItem(method);
		mMethodCombo.addActionListener(this);
		setEnabled(enabled);
	}

	/** @return name of the chosen pK table */
	public String getMethodString()
	{
		return (String) mMethodCombo.getSelectedItem();
	}
}
