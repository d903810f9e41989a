package apps.mscan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import apps.mscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Test support for the MScan commands: starts the main window as MScan.main does (without
 * System.exit on close), scans the sample result files of the test data through the program's own
 * ScanFrame and ScanWorker, fires menu commands and waits for their frames, workers and dialogs.
 * The user's init file goes to target/test-run/home, not to the real home directory.
 */
public final class MScanTestSupport
{
	/** Sample result files a user can scan (src/test/resources/ixvevo/ms/msms/) */
	public static final String[] SAMPLES = { "xtandem_small.xml", "andromeda_small.res", "user_small.mgf" };

	private static final long TIMEOUT = 60000;

	private MScanTestSupport()
	{
	}

	/** A file of the MS/MS test data folder. */
	public static File msmsFile(String name)
	{
		return new File(System.getProperty("basedir", "."), "src/test/resources/ixvevo/ms/msms/" + name);
	}

	/** Starts MScan on the event thread and waits until its window shows its first experiment. */
	public static MScan start() throws Exception
	{
		File home = new File("home").getAbsoluteFile();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		AtomicReference<MScan> mscan = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> mscan.set(new MScan(new String[0])));
		waitFor(() -> onEdt(() -> mscan.get().getExperiment() != null && mscan.get().isShowing()));
		return mscan.get();
	}

	/** Closes the window without exiting the virtual machine. */
	public static void close(MScan mscan) throws Exception
	{
		if (mscan != null) SwingUtilities.invokeAndWait(() -> {
			dismissDialogs(mscan, JOptionPane.CLOSED_OPTION);
			mscan.dispose();
		});
	}

	/** A new experiment with one group holding one sample per file of the MS/MS test data. */
	public static Experiment experiment(String... files)
	{
		Experiment experiment = new Experiment("Test experiment");
		SamplesGroup group = new SamplesGroup("Group 1");
		experiment.addGroup(group);
		for (String file : files)
		{
			Sample sample = new Sample(file.substring(0, file.lastIndexOf('.')));
			sample.getHeader().setFileName(msmsFile(file).getPath());
			sample.getHeader().setFileFormat(file.endsWith(".res") ? MsMsFileFormat.ANDROMEDA_RES
				: file.endsWith(".mgf") ? MsMsFileFormat.MASCOT_MGF : MsMsFileFormat.XTANDEM_XML);
			group.addSample(sample);
		}
		return experiment;
	}

	/**
	 * Puts a new experiment of the given files (all SAMPLES when none; protein database of the
	 * configuration, as New gives it) in the current tab and scans it as the user would (see
	 * scan(MScan, Experiment)).
	 */
	public static Experiment scan(MScan mscan, String... files) throws Exception
	{
		Experiment experiment = experiment(files.length == 0 ? SAMPLES : files);
		experiment.setDb(mscan.mConfig.mDb);
		scan(mscan, experiment);
		return experiment;
	}

	/**
	 * Puts the experiment in the current tab and scans it as the user would: the Scan command
	 * opens the ScanFrame, whose Scan button starts the ScanWorker; returns when the frame has
	 * closed at the end of the work, with the messages of the warning or error dialogs shown at the
	 * end (dismissed).
	 */
	public static List<Object> scan(MScan mscan, Experiment experiment) throws Exception
	{
		onEdt(() -> mscan.setExperiment(experiment, false, false));
		return scanCurrent(mscan);
	}

	/** Scans the experiment of the current tab as scan(MScan, Experiment) does. */
	public static List<Object> scanCurrent(MScan mscan) throws Exception
	{
		command(mscan, "Scan");
		ScanFrame frame = waitFrame(mscan, ScanFrame.class);
		press(frame, "Scan");
		waitFor(() -> onEdt(() -> frame.isClosed() && !mscan.mGlassPanel.isActive()));
		Thread.sleep(200);
		return onEdt(() -> dismissDialogs(mscan, JOptionPane.OK_OPTION));
	}

	/**
	 * Fires a menu or toolbar command of the main window. It runs later on the event thread, so a
	 * modal frame or dialog it opens does not block the caller.
	 */
	public static void command(MScan mscan, String command)
	{
		SwingUtilities.invokeLater(() -> mscan.actionPerformed(new ActionEvent(mscan, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Selects a row of the experiment tree (all rows expanded) and fires a command of its popup menu. */
	public static void popup(ExperimentTree tree, int row, String command) throws Exception
	{
		onEdt(() -> {
			for (int i = 0; i < tree.getTree().getRowCount(); i++) tree.getTree().expandRow(i);
			tree.getTree().setSelectionRow(row);
			return null;
		});
		SwingUtilities.invokeLater(() -> tree.actionPerformed(new ActionEvent(new JMenuItem(command), ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Presses a button of an internal frame (its action command), later on the event thread. */
	public static void press(MScanInternalFrame frame, String command)
	{
		SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Runs code on the event thread and gives its result. */
	public static <T> T onEdt(Callable<T> code) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(code.call());
			}
			catch (Exception e)
			{
				error.set(e);
			}
		});
		if (error.get() != null) throw error.get();
		return result.get();
	}

	/** Waits (at most a minute) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** Waits for a worker to end and for its listeners to have been told on the event thread. */
	public static void waitWorker(MScanWorker worker) throws Exception
	{
		worker.get();
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits for an open internal frame of the class on the current desktop. */
	public static <T extends JInternalFrame> T waitFrame(MScan mscan, Class<T> type) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> onEdt(() -> {
			found.set(findFrame(mscan, type));
			return found.get() != null;
		}));
		return found.get();
	}

	/** The first open internal frame of the class on the current desktop, or null. */
	public static <T extends JInternalFrame> T findFrame(MScan mscan, Class<T> type)
	{
		for (JInternalFrame frame : mscan.mDesktop.getAllFrames())
			if (type.isInstance(frame) && !frame.isClosed()) return type.cast(frame);
		return null;
	}

	/**
	 * Answers every option pane shown on the current desktop with the value (call on the event
	 * thread) and gives their messages.
	 */
	public static List<Object> dismissDialogs(MScan mscan, Object value)
	{
		List<Object> messages = new ArrayList<>();
		for (JInternalFrame frame : mscan.mDesktop.getAllFrames())
		{
			JOptionPane pane = find(frame, JOptionPane.class);
			if (pane != null && !frame.isClosed())
			{
				messages.add(pane.getMessage());
				pane.setValue(value);
			}
		}
		return messages;
	}

	/** Waits for an option pane on the current desktop, answers it with the value and gives its message. */
	public static Object answerDialog(MScan mscan, Object value) throws Exception
	{
		AtomicReference<Object> message = new AtomicReference<>();
		waitFor(() -> onEdt(() -> {
			List<Object> messages = dismissDialogs(mscan, value);
			if (!messages.isEmpty()) message.set(messages.get(0));
			return !messages.isEmpty();
		}));
		return message.get();
	}

	/** Waits for a file chooser dialog, chooses the file in it and approves. */
	public static void chooseFile(File file) throws Exception
	{
		waitFor(() -> onEdt(() -> {
			for (Window window : Window.getWindows())
			{
				JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class) : null;
				if (chooser != null)
				{
					chooser.setSelectedFile(file);
					chooser.approveSelection();
					return true;
				}
			}
			return false;
		}));
	}

	/** A field of an object (of its class or a superclass), private ones too. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception
	{
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
			try
			{
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	/** The first component of the class inside a container (depth first), or null. */
	public static <T> T find(Component component, Class<T> type)
	{
		if (type.isInstance(component)) return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
			{
				T found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}
}
