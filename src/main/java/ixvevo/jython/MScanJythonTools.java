package ixvevo.jython;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.python.util.InteractiveInterpreter;

import ixvevo.jython.ui.MScanJythonConsoleWorker;
import ixvevo.jython.ui.MScanJythonMenuItem;
import ixvevo.system.MScanSystemTools;

/**
 * The "Jython" menu of a program and the running of commands in a console.
 */
public final class MScanJythonTools
{
	/** Directory of the scripts, beside the program */
	public static final String SCRIPTS_DIR = "scripts";

	private MScanJythonTools()
	{
	}

	/**
	 * Fills menu (a new "Jython" menu when null): "Jython console", one item a script of the
	 * program's scripts directory (a submenu a subdirectory) and "Update menu", all reporting to
	 * listener.
	 */
	public static JMenu createJythonMenu(Class<?> appClass, JMenu menu, ActionListener listener)
	{
		if (menu == null) menu = new JMenu("Jython");
		menu.removeAll();
		JMenuItem item = new JMenuItem("Jython console");
		item.addActionListener(listener);
		menu.add(item);
		File dir = new File(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(appClass), SCRIPTS_DIR));
		int count = menu.getItemCount();
		addScripts(menu, dir, listener);
		if (menu.getItemCount() > count) menu.insertSeparator(count);
		menu.addSeparator();
		item = new JMenuItem("Update menu");
		item.addActionListener(listener);
		menu.add(item);
		return menu;
	}

	private static void addScripts(JMenu menu, File dir, ActionListener listener)
	{
		File[] files = dir.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File file : files)
		{
			if (file.isDirectory())
			{
				JMenu submenu = new JMenu(file.getName());
				addScripts(submenu, file, listener);
				if (submenu.getItemCount() > 0) menu.add(submenu);
			}
			else if (file.getName().toLowerCase().endsWith(".py"))
			{
				MScanJythonMenuItem item = new MScanJythonMenuItem(file);
				item.addActionListener(listener);
				menu.add(item);
			}
		}
	}

	/** Runs command (nothing when null) in the console, or straight in the interpreter without one. */
	public static void runCommand(InteractiveInterpreter interpreter, String command, MScanJythonConsoleWorker.Console console)
	{
		if (command == null || command.length() == 0) return;
		if (console != null) console.execute(command);
		else interpreter.exec(command);
	}
}
