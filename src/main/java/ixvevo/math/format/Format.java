package ixvevo.math.format;

import java.io.Serializable;
import java.util.Locale;

/**
 * printf-style number formatter for one fixed pattern such as "%.3e", always with a decimal point.
 */
public class Format implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String mPattern;

	public Format(String pattern)
	{
		mPattern = pattern;
	}

	public String format(double value)
	{
		return String.format(Locale.US, mPattern, value);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Format && ((Format) o).mPattern.equals(mPattern);
	}

	@Override
	public int hashCode()
	{
		return mPattern.hashCode();
	}
}
