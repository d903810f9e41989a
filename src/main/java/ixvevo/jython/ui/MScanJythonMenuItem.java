package ixvevo.jython.ui;

import java.io.File;

import javax.swing.JMenuItem;

import ixvevo.system.MScanSystemTools;

/**
 * Menu item that runs a Jython script file in a new console.
 */
public class MScanJythonMenuItem extends JMenuItem
{
	private static final long serialVersionUID = 1L;

	/** Action command of every script item */
	public static final String COMMAND = "Jython script";

	private final File mScript;

	public MScanJythonMenuItem(File script)
	{
		super(MScanSystemTools.getFileName(script.getPath(), false));
		mScript = script;
		setToolTipText(script.getPath());
		setActionCommand(COMMAND);
	}

	/** Python statement running the script: execfile('path'), the path quoted as a literal. */
	public String getCommand()
	{
		return "execfile('" + mScript.getPath().replace("\\", "\\\\").replace("'", "\\'") + "')";
	}
}
