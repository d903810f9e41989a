package ixvevo.ms.filter.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Base of the filter panels: rows of options under a titled border, and the reading of number
 * fields, where an empty or unreadable field gives a default and a value out of its limits is
 * brought to the nearest limit.
 */
abstract class FilterPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	/** A panel with an enabling check box titled title, enabled or not. */
	FilterPanel(int width, String title, boolean enabled)
	{
		super(width, true, title, true);
		setEnabled(enabled);
	}

	/** A panel without enabling check box. */
	FilterPanel(int width, String title)
	{
		super(width, true, title, false);
	}

	/** Adds a row holding the components (left aligned) and returns it. */
	JPanel row(Component... components)
	{
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		row.add(Box.createRigidArea(new Dimension(3, 20)));
		for (Component component : components)
		{
			row.add(component);
			row.add(Box.createRigidArea(new Dimension(3, 20)));
		}
		row.add(Box.createHorizontalGlue());
		add(row);
		return row;
	}

	static JCheckBox check(String text, int width)
	{
		JCheckBox check = new JCheckBox(text);
		MScanGuiTools.setSize(check, width, 20);
		return check;
	}

	static JLabel label(String text, int width)
	{
		JLabel label = new JLabel(text);
		MScanGuiTools.setSize(label, width, 20);
		return label;
	}

	static JComboBox<String> combo(String[] items, int width)
	{
		JComboBox<String> combo = new JComboBox<String>(items);
		MScanGuiTools.setSize(combo, width, 20);
		return combo;
	}

	/** A number field; integer for whole numbers. */
	static MScanNumberEdit edit(boolean integer, double value, double min, double max, int width)
	{
		MScanNumberEdit edit = new MScanNumberEdit((byte) (integer ? 1 : 0), value, min, max);
		MScanGuiTools.setSize(edit, width, 20);
		return edit;
	}

	/**
	 * Value of a field: ifEmpty when the field is empty or not a number, else the number brought
	 * into [min, max].
	 */
	static double value(MScanNumberEdit edit, double ifEmpty, double min, double max)
	{
		String text = edit.getText() == null ? "" : edit.getText().trim();
		double value;
		if (text.isEmpty()) return ifEmpty;
		try
		{
			value = Double.parseDouble(text.replace(',', '.'));
		}
		catch (NumberFormatException nfe)
		{
			return ifEmpty;
		}
		return Double.isNaN(value) ? ifEmpty : Math.max(min, Math.min(max, value));
	}

	/**
	 * Score threshold of a field for a score method: the method's default when the field is empty,
	 * else the number brought within the method's limits.
	 */
	static double scoreThreshold(MScanNumberEdit edit, int method)
	{
		double[] limits = DbEngineScoring.getScoreLimits(method);
		return value(edit, DbEngineScoring.getDefaultScoreThreshold(method), limits[0], limits[1]);
	}

	/** Whole value of a field, as value() does. */
	static int intValue(MScanNumberEdit edit, int ifEmpty, int min, int max)
	{
		return (int) Math.round(value(edit, ifEmpty, min, max));
	}

	/**
	 * Range of two fields within [lo, hi]: an empty bound is the limit on its side, and bounds
	 * given the wrong way round are swapped.
	 */
	static double[] range(MScanNumberEdit minEdit, MScanNumberEdit maxEdit, double lo, double hi)
	{
		double min = value(minEdit, lo, lo, hi), max = value(maxEdit, hi, lo, hi);
		return min <= max ? new double[] { min, max } : new double[] { max, min };
	}

	/** Whole range of two fields, as range() does. */
	static int[] intRange(MScanNumberEdit minEdit, MScanNumberEdit maxEdit, int lo, int hi)
	{
		double[] range = range(minEdit, maxEdit, lo, hi);
		return new int[] { (int) Math.round(range[0]), (int) Math.round(range[1]) };
	}

	/** Shows a value; an infinite one (no bound) as an empty field. */
	static void show(MScanNumberEdit edit, double value)
	{
		if (Double.isInfinite(value) || value == Integer.MAX_VALUE) edit.setText("");
		else edit.setValue(value);
	}
}
