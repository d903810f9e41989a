package ixvevo.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class MScanNumberEditTest
{
	/** Types text at the end of the field, as a user would. */
	private static void type(MScanNumberEdit edit, String text) throws BadLocationException
	{
		for (char c : text.toCharArray()) edit.getDocument().insertString(edit.getDocument().getLength(), String.valueOf(c), null);
	}

	/** An integer field takes digits only, and a minus only when negative values are allowed. */
	@Test
	void integerFieldRejectsWhatCannotBeAnInteger() throws Exception
	{
		MScanNumberEdit edit = new MScanNumberEdit((byte) 1, 0, 0, 100);
		edit.setText("");
		type(edit, "-1x2.5");
		assertEquals("125", edit.getText());
		MScanNumberEdit signed = new MScanNumberEdit((byte) 1, 0, -10, 10);
		signed.setText("");
		type(signed, "-7-");
		assertEquals("-7", signed.getText());
		assertEquals(-7.0, signed.getValue());
	}

	/** A real field reads a comma as decimal mark and an exponent; the value is kept within the limits. */
	@Test
	void realFieldParsesAndClamps() throws Exception
	{
		MScanNumberEdit edit = new MScanNumberEdit((byte) 0, 1, 0.5, Double.POSITIVE_INFINITY);
		edit.setText("");
		type(edit, "2,5");
		assertEquals(2.5, edit.getValue(), 1e-12);
		edit.setText("");
		type(edit, "1.5e2");
		assertEquals(150.0, edit.getValue(), 1e-12);
		edit.setText("0.1");
		assertEquals(0.5, edit.getValue(), 1e-12);
		edit.setText("");
		assertEquals(0.5, edit.getValue(), 1e-12);
		MScanNumberEdit rounded = new MScanNumberEdit((byte) 1, 0, 0, 10);
		rounded.setText("99");
		assertEquals(10.0, rounded.getValue());
	}

	/** Values are shown within the limits, with the precision asked, and an infinite value as an empty field. */
	@Test
	void valuesAreShownWithinLimitsAndPrecision()
	{
		MScanNumberEdit edit = new MScanNumberEdit((byte) 0, 3.14159, 0, 5);
		assertEquals("3.14159", edit.getText());
		edit.setPrecision(2);
		assertEquals("3.14", edit.getText());
		edit.setValue(Double.POSITIVE_INFINITY);
		assertEquals("", edit.getText());
		edit.setValue(7);
		assertEquals("5.00", edit.getText());
		edit.setLimits(new double[] { 0, 1 });
		assertEquals("1.00", edit.getText());
		MScanNumberEdit integer = new MScanNumberEdit((byte) 1, 2.6, 0, 10);
		assertEquals("3", integer.getText());
	}
}
