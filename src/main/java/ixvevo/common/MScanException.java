package ixvevo.common;

/**
 * The checked exception of the suite: carries a message that the frames show to the user.
 */
public class MScanException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MScanException()
	{
		super();
	}

	public MScanException(String message)
	{
		super(message);
	}

	public MScanException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
