package ixvevo.jython;

import ixvevo.ui.MScanAppFrame;

/**
 * What a Jython script of a program sees as "session": the program's own session class adds the
 * accessors to its data, read from the application frame mParent.
 */
public class MScanJythonSession
{
	/** Application frame the scripts work on */
	protected final MScanAppFrame mParent;

	public MScanJythonSession(MScanAppFrame parent)
	{
		mParent = parent;
	}
}
