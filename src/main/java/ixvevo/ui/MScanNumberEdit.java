package ixvevo.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field for a number: typing is limited to what can still make a number of its type (an
 * integer, or a real number with '.' or ',' as decimal mark and an optional exponent; a minus
 * only when negative values are allowed). getValue reads the number brought into the limits; on
 * losing the focus the text is rewritten that way. An empty field stays empty.
 */
public class MScanNumberEdit extends JTextField
{
	private static final long serialVersionUID = 1L;

	/** Type of an integer field */
	public static final byte INTEGER = 1;
	/** Type of a real number field */
	public static final byte REAL = 0;

	private static final Pattern INTEGER_TEXT = Pattern.compile("-?\\d*");
	private static final Pattern REAL_TEXT = Pattern.compile("-?\\d*([.,]\\d*)?([eE][-+]?\\d*)?");

	private final byte mType;
	private double mMin;
	private double mMax;
	/** Decimals shown for a real number, -1 for as many as needed */
	private int mPrecision = -1;

	public MScanNumberEdit(byte type, double value, double min, double max)
	{
		mType = type;
		mMin = Math.min(min, max);
		mMax = Math.max(min, max);
		setHorizontalAlignment(SwingConstants.RIGHT);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
			{
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
			{
				replace(fb, offset, length, "", null);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr) throws BadLocationException
			{
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				String now = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
				if (isAcceptedText(now)) fb.replace(offset, length, text, attr);
			}
		});
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent evt)
			{
				if (getText().length() > 0) setValue(getValue());
			}
		});
		setValue(value);
	}

	/** True when text is (the beginning of) a number this field takes. */
	private boolean isAcceptedText(String text)
	{
		if (text.startsWith("-") && mMin >= 0) return false;
		return (mType == INTEGER ? INTEGER_TEXT : REAL_TEXT).matcher(text).matches();
	}

	/**
	 * The number in the field brought into the limits (rounded for an integer field); 0 brought
	 * into the limits when the field holds no number.
	 */
	public double getValue()
	{
		String text = getText().trim().replace(',', '.');
		double value = 0;
		try
		{
			if (text.length() > 0) value = Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			value = 0;
		}
		if (mType == INTEGER) value = Math.rint(value);
		return Math.max(mMin, Math.min(mMax, value));
	}

	/**
	 * Shows value brought into the limits; an infinite or undefined value empties the field.
	 */
	public void setValue(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			setText("");
			return;
		}
		value = Math.max(mMin, Math.min(mMax, value));
		if (mType == INTEGER) setText(String.valueOf((long) Math.rint(value)));
		else if (mPrecision >= 0) setText(String.format(Locale.US, "%." + mPrecision + "f", value));
		else setText(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
	}

	/** Decimals shown for a real number; the value is shown again. */
	public void setPrecision(int precision)
	{
		mPrecision = precision;
		if (getText().length() > 0) setValue(getValue());
	}

	/** New limits {min, max}. */
	public void setLimits(double[] limits)
	{
		setLimits(limits[0], limits[1]);
	}

	/** New limits; the value is brought into them. */
	public void setLimits(double min, double max)
	{
		mMin = Math.min(min, max);
		mMax = Math.max(min, max);
		if (getText().length() > 0) setValue(getValue());
	}
}
