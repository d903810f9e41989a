package ixvevo.ms.msms.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.math.MathFun;
import ixvevo.ui.MScanGuiTools;

/**
 * Rows of "name: value" for the information panels of this package; values are shown in text
 * fields that are editable or not.
 */
final class InfoRows
{
	private InfoRows()
	{
	}

	/** Adds a row "name" + component to panel. */
	static <T extends JComponent> T add(JPanel panel, int width, int labelWidth, String name, T component)
	{
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(width, 25);
		JLabel label = new JLabel(name);
		MScanGuiTools.setSize(label, labelWidth, 20);
		MScanGuiTools.setSize(component, width - labelWidth - 15, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(component);
		row.add(Box.createHorizontalGlue());
		panel.add(row);
		return component;
	}

	/** Adds a row with a text field, editable or not. */
	static JTextField field(JPanel panel, int width, int labelWidth, String name, boolean editable)
	{
		JTextField field = add(panel, width, labelWidth, name, new JTextField());
		field.setEditable(editable);
		return field;
	}

	/** Shows text (empty for null) from its start. */
	static void show(JTextField field, Object text)
	{
		field.setText(text == null ? "" : text.toString());
		field.setCaretPosition(0);
	}

	/** Text of a number with precision decimals, empty when not finite. */
	static String number(double value, int precision)
	{
		return Double.isNaN(value) || Double.isInfinite(value) ? "" : String.valueOf(MathFun.toPrecision(value, precision));
	}
}
