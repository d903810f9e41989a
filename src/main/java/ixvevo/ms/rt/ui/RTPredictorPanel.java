package ixvevo.ms.rt.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Choice of the retention time prediction method, in a panel switched by its check box.
 */
public class RTPredictorPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final JComboBox<String> mMethodCombo = new JComboBox<String>(RTPredictor.getMethodNames());

	/**
	 * @param enabled whether the panel starts enabled
	 * @param predictor predictor whose method is chosen first (null for the first method)
	 */
	public RTPredictorPanel(int panelWidth, boolean enabled, RTPredictor predictor)
	{
		super(panelWidth, true, "Update RT ", true);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
		JLabel label = new JLabel("Method:");
		MScanGuiTools.setSize(label, 60, 20);
		MScanGuiTools.setSize(mMethodCombo, panelWidth - 80, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(mMethodCombo);
		row.add(Box.createHorizontalGlue());
		add(row);
		if (predictor != null) mMethodCombo.setSelectedIndex(predictor.getPredictionMethod());
		mMethodCombo.addActionListener(this);
		setEnabled(enabled);
	}

	/** @return index of the chosen method (RTPredictor.getMethodNames) */
	public int getMethod()
	{
		return mMethodCombo.getSelectedIndex();
	}
}
