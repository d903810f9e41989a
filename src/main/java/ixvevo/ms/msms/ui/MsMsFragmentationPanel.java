package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.util.LinkedHashSet;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Fragment ions to compute: ion series (a, b, c, x, y, z) and fragment charges (1+ to 3+); a
 * change is told to the listeners. The panel works on the configuration given, whose other
 * settings stay as they are.
 */
public class MsMsFragmentationPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	/** Ion series shown, with their MsMsFragmentationTools types */
	private static final String[] ION_NAMES = { "a", "b", "c", "x", "y", "z" };
	private static final int[] ION_TYPES = { 0, 1, 2, 3, 4, 5 };
	private static final int MAX_CHARGE = 3;

	private final JCheckBox[] mIonChecks = new JCheckBox[ION_NAMES.length], mChargeChecks = new JCheckBox[MAX_CHARGE];
	private MsMsFragmentationConfig mConfig = new MsMsFragmentationConfig();

	public MsMsFragmentationPanel(int panelWidth)
	{
		super(panelWidth, true, "Fragmentation:", false);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		JLabel label = new JLabel("Ions:");
		MScanGuiTools.setSize(label, 50, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		for (int i = 0; i < ION_NAMES.length; i++)
			row.add(mIonChecks[i] = check(ION_NAMES[i]));
		row.add(Box.createHorizontalGlue());
		add(row);
		row = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		label = new JLabel("Charges:");
		MScanGuiTools.setSize(label, 50, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		for (int i = 0; i < MAX_CHARGE; i++)
			row.add(mChargeChecks[i] = check((i + 1) + "+"));
		row.add(Box.createHorizontalGlue());
		add(row);
	}

	private JCheckBox check(String text)
	{
		JCheckBox check = new JCheckBox(text);
		MScanGuiTools.setSize(check, 45, 20);
		check.addActionListener(this);
		return check;
	}

	/** Shows the ion series and charges of config (kept, not copied: it may have no instrument). */
	public void setConfig(MsMsFragmentationConfig config)
	{
		mConfig = config != null ? config : new MsMsFragmentationConfig();
		for (int i = 0; i < ION_TYPES.length; i++)
			mIonChecks[i].setSelected(mConfig.hasIonType(ION_TYPES[i]));
		for (int i = 0; i < MAX_CHARGE; i++)
			mChargeChecks[i].setSelected(mConfig.hasCharge(i + 1));
	}

	/**
	 * @return the configuration set, with the ion series and charges checked in place of the
	 * shown ones (other ion types and higher charges it holds are kept)
	 */
	public MsMsFragmentationConfig getConfig()
	{
		MsMsFragmentationConfig config = mConfig;
		LinkedHashSet<Integer> ionTypes = new LinkedHashSet<Integer>(), charges = new LinkedHashSet<Integer>();
		for (int type : mConfig.getIonTypes())
			if (type < 0 || type > 5) ionTypes.add(type);
		for (int i = 0; i < ION_TYPES.length; i++)
			if (mIonChecks[i].isSelected()) ionTypes.add(ION_TYPES[i]);
		for (int i = 0; i < MAX_CHARGE; i++)
			if (mChargeChecks[i].isSelected()) charges.add(i + 1);
		for (int charge : mConfig.getCharges())
			if (charge > MAX_CHARGE) charges.add(charge);
		config.setIonTypes(ionTypes);
		config.setCharges(charges);
		return config;
	}
}
