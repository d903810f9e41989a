package ixvevo.math.io;

/**
 * Thrown when a numeric data table cannot be found or read.
 */
public class MIOException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MIOException(String message)
	{
		super(message);
	}
}
