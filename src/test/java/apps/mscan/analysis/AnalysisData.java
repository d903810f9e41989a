package apps.mscan.analysis;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.ScanFrame;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.io.MsMsFileFormat;

/**
 * Data of the analysis command tests: two X!Tandem runs of three proteins (and decoy hits with
 * REV_ ids, and iTRAQ reporter peaks) under src/test/resources/apps/mscan/, scanned through the
 * Scan command; also clicks buttons and selects tree nodes as the user would.
 */
final class AnalysisData
{
	private AnalysisData()
	{
	}

	static File file(String name)
	{
		return new File(System.getProperty("basedir", "."), "src/test/resources/apps/mscan/" + name);
	}

	/** Puts a new experiment of run_a and run_b in the current tab and scans it with ScanFrame. */
	static Experiment scan(MScan mscan) throws Exception
	{
		Experiment experiment = new Experiment("Analysis");
		experiment.setDb(2);
		SamplesGroup group = new SamplesGroup("Group 1");
		experiment.addGroup(group);
		for (String name : new String[] { "run_a", "run_b" })
		{
			Sample sample = new Sample(name);
			sample.getHeader().setFileName(file(name + ".xml").getPath());
			sample.getHeader().setFileFormat(MsMsFileFormat.XTANDEM_XML);
			group.addSample(sample);
		}
		MScanTestSupport.onEdt(() -> mscan.setExperiment(experiment, false, false));
		MScanTestSupport.command(mscan, "Scan");
		ScanFrame frame = MScanTestSupport.waitFrame(mscan, ScanFrame.class);
		click(frame, "Scan");
		MScanTestSupport.waitFor(() -> MScanTestSupport.onEdt(() -> frame.isClosed() && !mscan.mGlassPanel.isActive()));
		return experiment;
	}

	/** Presses (later, on the event thread) the first button of the container with the command. */
	static void click(Container container, String command) throws Exception
	{
		AbstractButton button = MScanTestSupport.onEdt(() -> button(container, command));
		if (button == null) throw new AssertionError("no button " + command);
		SwingUtilities.invokeLater(button::doClick);
	}

	/** The first button of the component (or in it) with the command, or null. */
	static AbstractButton button(Component component, String command)
	{
		if (component instanceof AbstractButton && command.equals(((AbstractButton) component).getActionCommand()))
			return (AbstractButton) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
			{
				AbstractButton found = button(child, command);
				if (found != null) return found;
			}
		return null;
	}

	/** The components of the type in the container, depth first. */
	static <T> List<T> all(Component component, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		if (type.isInstance(component)) found.add(type.cast(component));
		else if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) found.addAll(all(child, type));
		return found;
	}

	/** Selects a row of the experiment tree (0 experiment, 1 first group, 2 its first sample...). */
	static void selectTreeRow(MScan mscan, int row) throws Exception
	{
		MScanTestSupport.onEdt(() -> {
			JTree tree = MScanTestSupport.find(mscan.mDesktop.getExperimentTree(), JTree.class);
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
			tree.setSelectionRow(row);
			return null;
		});
	}
}
