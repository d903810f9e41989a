/*
 * Drives the data viewer end to end as a user would: each test writes a three-query MGF file to a
 * temporary folder, fires menu commands through actionPerformed, waits for the frames, file
 * choosers and message boxes they open, answers them, and checks the viewer's files, trees and
 * written output. Commands that open dialogs are posted with invokeLater so the test thread stays
 * free to find and answer them, while viewer state is read on the event thread through onEdt.
 * waitFor polls that state until loading or filtering has ended, and every test is skipped without
 * a display.
 */
package apps.datviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.msms.ui.MsMsSearchInfoPanel;
import ixvevo.ui.plots.MScanExtGenericPlotFrame;

/**
 * The viewer's jobs on a small MGF file of three queries (the second without peaks), driven
 * through its own menu commands and dialogs as a user would.
 */
class DatViewerTest
{
	/**
	 * JUnit gives each test its own folder and deletes it afterwards, so the MGF and saved files
	 * never carry over between tests.
	 */
	@TempDir
	Path mDir;

	private DatViewer mViewer = null;

	private File mMgf = null;

	@BeforeEach
	void openViewer() throws Exception
	{
		// Skips rather than fails on a headless system; mViewer then stays null, which closeViewer
		// checks for.
		assumeFalse(GraphicsEnvironment.isHeadless());
		StringBuilder mgf = new StringBuilder();
		for (int i = 1; i <= 3; i++)
		{
			// Query i gets TITLE "i: Scan 10i" and PEPMASS 500 + 50 * i, so query 3 has
			// PEPMASS=650.25, which savesSpectra looks for.
			mgf.append("BEGIN IONS\nTITLE=" + i + ": Scan " + (100 + i) + "\nPEPMASS=" + (500 + 50 * i) + ".25 1000\nCHARGE=2+\n");
			// The i != 2 test leaves query 2 without peaks; queries 1 and 3 get 12 peaks each,
			// e.g. i = 1, k = 0 gives "151.3 210", as (0 + 11) % 90 * 10 + 100 = 210.
			for (int k = 0; i != 2 && k < 12; k++)
				mgf.append(150 + 70 * k + i).append(".3 ").append(100 + (k * 37 + i * 11) % 90 * 10).append("\n");
			mgf.append("END IONS\n");
		}
		Files.writeString((mMgf = mDir.resolve("small.mgf").toFile()).toPath(), mgf);
		mViewer = new DatViewer(null);
	}

	@AfterEach
	void closeViewer() throws Exception
	{
		// Disposing on the event thread and waiting for it closes the window before the next test
		// builds a new viewer.
		if (mViewer != null) SwingUtilities.invokeAndWait(mViewer::dispose);
	}

	/**
	 * "Open" offers the formats that the suite reads and reads the chosen files, one of each
	 * extension, into tabs; each tree lists its file's queries, and find and setQuery select them.
	 */
	@Test
	void opensFilesAndBrowsesQueries() throws Exception
	{
		// One file of each extension the test opens, the MGF first, so its tab has index 0.
		File[] files = { mMgf, null, null, null };
		String[] names = { "xtandem_small.xml", "andromeda_small.res", "andromeda_small.apl" };
		for (int i = 0; i < names.length; i++)
			files[i + 1] = new File(getClass().getResource("/ixvevo/ms/msms/" + names[i]).toURI());
		// Posted later because Open shows a chooser dialog that would block invokeAndWait until
		// someone closed it.
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, 0, "Open")));
		JFileChooser chooser = waitForWindow(JDialog.class, dialog -> find(dialog, JFileChooser.class) != null, JFileChooser.class);
		// The chooser must list these filters in exactly this order.
		assertEquals("[All supported files, Mascot MGF, X!Tandem XML, MScanDB MGF, Andromeda RES, Andromeda APL]",
			onEdt(() -> java.util.Arrays.stream(chooser.getChoosableFileFilters()).map(f -> f.getDescription()).toList().toString()));
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
		// Loading runs after approveSelection returns, so the test waits until all four files are
		// in and the glass panel is gone.
		waitFor(() -> mViewer.mDatFiles.size() == files.length && !mViewer.mGlassPanel.isActive());
		// Titles are the file names without extension, so both Andromeda files show as
		// "andromeda_small".
		assertEquals("small xtandem_small andromeda_small andromeda_small", onEdt(() -> mViewer.mTabPanel.getTitleAt(0) + " "
			+ mViewer.mTabPanel.getTitleAt(1) + " " + mViewer.mTabPanel.getTitleAt(2) + " " + mViewer.mTabPanel.getTitleAt(3)));
		assertEquals(3, onEdt(() -> mViewer.mDatFiles.get(2).getQueriesCount(true)));
		assertTrue(onEdt(() -> mViewer.mDatFiles.get(3).getQueriesCount(true) > 0));
		assertEquals(0, onEdt(() -> mViewer.mDatFileIndex));
		// The count of 3 includes the second query, which has no peaks.
		assertEquals(3, onEdt(() -> mViewer.mDatFile.getQueriesCount(true)));
		assertTrue(onEdt(() -> mViewer.mDatFiles.get(1).hasSequences()));
		// Opening shows the first query of the first file.
		assertEquals(1, onEdt(() -> mViewer.mTreePanels.get(0).getSelectedQuery()));
		SwingUtilities.invokeAndWait(() -> mViewer.find("3", false, true));
		assertEquals(3, onEdt(() -> mViewer.mTreePanels.get(0).getSelectedQuery()));
		// Query 2 can be selected even though it has no peaks.
		SwingUtilities.invokeAndWait(() -> mViewer.setQuery(2));
		assertEquals(2, onEdt(() -> mViewer.mTreePanels.get(0).getSelectedQuery()));
	}

	/** A missing file is reported to the user and leaves the viewer without files. */
	@Test
	void missingFileIsReported() throws Exception
	{
		// The call returns before the message box shows, so invokeAndWait does not block and
		// closeMessage can find the box.
		SwingUtilities.invokeAndWait(() -> mViewer.loadFile(new File(mDir.toFile(), "none.mgf").getPath(), null, -1));
		assertTrue(closeMessage().contains("none.mgf"));
		waitFor(() -> !mViewer.mGlassPanel.isActive());
		assertTrue(onEdt(() -> mViewer.mDatFiles.isEmpty()));
	}

	/** "Save spectra" writes the queries with peaks of the file, or only the selected one when so asked. */
	@Test
	void savesSpectra() throws Exception
	{
		// Query 3 is shown, so the single save writes query 3, with PEPMASS 650.25.
		load(mMgf, 3);
		File all = new File(mDir.toFile(), "all.mgf"), single = new File(mDir.toFile(), "single.mgf");
		save(all, false);
		save(single, true);
		// A limit of -1 keeps trailing empty parts, so the number of parts minus one is the number
		// of "BEGIN IONS"; 2, as the peakless query is not written.
		assertEquals(2, Files.readString(all.toPath()).split("BEGIN IONS", -1).length - 1);
		String text = Files.readString(single.toPath());
		assertEquals(1, text.split("BEGIN IONS", -1).length - 1);
		assertTrue(text.contains("PEPMASS=650.25"));
	}

	/**
	 * "Filter queries" with "Remove empty spectra" drops the query without peaks from the file and
	 * its tree; the shown query being gone, the first one is shown. Filtering again passes over the
	 * emptied slot and ends with its count.
	 */
	@Test
	void filtersEmptySpectra() throws Exception
	{
		// Showing the peakless query 2 means filtering removes the shown query, so the viewer must
		// fall back to query 1.
		load(mMgf, 2);
		// The first run drops the one peakless query and the second run finds nothing more, hence
		// 1 and then 0.
		for (int filtered = 1; filtered >= 0; filtered--)
		{
			SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, 0, "Filter queries")));
			DatViewerFilterFrame frame = waitForWindow(DatViewerFilterFrame.class);
			SwingUtilities.invokeAndWait(() -> {
				AbstractButton check = button(frame, "Remove empty spectra");
				// doClick toggles, so the box is clicked only when clear; a box already checked
				// would be unchecked.
				if (!check.isSelected()) check.doClick();
			});
			SwingUtilities.invokeLater(() -> button(frame, "OK").doClick());
			assertTrue(closeMessage().contains("Number of filtered queries: " + filtered));
		}
		waitFor(() -> !mViewer.mGlassPanel.isActive());
		assertEquals(2, onEdt(() -> mViewer.mDatFile.getQueriesCount(true)));
		assertEquals(1, onEdt(() -> mViewer.mTreePanels.get(0).getSelectedQuery()));
	}

	/** "Spectrum quality" / "Show ROC" rates the spectrum of each query and plots the ROC curve. */
	@Test
	void ratesSpectraAndPlotsRoc() throws Exception
	{
		load(mMgf, 1);
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, 0, "Spectrum quality")));
		DatViewerQualityFrame frame = waitForWindow(DatViewerQualityFrame.class);
		SwingUtilities.invokeLater(() -> button(frame, "Show ROC").doClick());
		MScanExtGenericPlotFrame plot = waitForWindow(MScanExtGenericPlotFrame.class);
		assertEquals("ROC", onEdt(plot::getTitle));
		// Only queries 1 and 3 have peaks to rate.
		for (int nr : new int[] { 1, 3 })
		{
			double quality = onEdt(() -> mViewer.mDatFile.getQuery(nr).getSpectrumQuality());
			assertTrue(quality >= -1 && quality <= 1, "quality " + quality);
		}
		SwingUtilities.invokeAndWait(plot::dispose);
	}

	/** "File info" shows the header of the file, and Apply writes the edited search title into it. */
	@Test
	void editsFileInfo() throws Exception
	{
		load(mMgf, 1);
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, 0, "File info")));
		// The predicate accepts any file info frame; the panel inside it is returned.
		MsMsSearchInfoPanel info = waitForWindow(DatViewerFileInfoFrame.class, frame -> true, MsMsSearchInfoPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first text field found depth first holds the file's path.
			JTextField file = find(info, JTextField.class);
			assertEquals(mMgf.getPath(), file.getText());
			// The first direct child whose first text field is editable takes the new title;
			// read-only fields such as the path are passed over.
			for (Component component : info.getComponents())
				if (component instanceof Container && find((Container) component, JTextField.class) != null && find((Container) component, JTextField.class).isEditable())
				{
					find((Container) component, JTextField.class).setText("My search");
					break;
				}
			button(SwingUtilities.getWindowAncestor(info), "Apply").doClick();
		});
		assertEquals("My search", onEdt(() -> mViewer.mDatFile.getHeader().getSearchTitle()));
	}

	/** "m/z calibration" of a file with assignments fits the parent and fragment errors and logs the fit. */
	@Test
	void calibratesMz() throws Exception
	{
		load(new File(getClass().getResource("/ixvevo/ms/msms/xtandem_small.xml").toURI()), -1);
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, 0, "m/z calibration")));
		DatViewerMzCalibrationFrame frame = waitForWindow(DatViewerMzCalibrationFrame.class);
		SwingUtilities.invokeLater(() -> button(frame, "Calibrate").doClick());
		JTextArea log = onEdt(() -> find(frame, JTextArea.class));
		// Calibration logs in the background, so the test polls the log until the file name
		// appears.
		waitFor(() -> log.getText().contains("FILE:xtandem_small"));
		assertTrue(onEdt(log::getText).contains("PARENT IONS"));
		SwingUtilities.invokeAndWait(() -> {
			// Closes the calibration frame and any plots it opened; the viewer itself is left for
			// closeViewer.
			for (Window window : Window.getWindows())
				if (window != mViewer) window.dispose();
		});
	}

	private void load(File file, int queryNr) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> mViewer.loadFile(file.getPath(), null, queryNr));
		// Waits for exactly one file, so this helper only suits a viewer with nothing loaded yet.
		waitFor(() -> mViewer.mDatFiles.size() == 1 && !mViewer.mGlassPanel.isActive());
	}

	private void save(File file, boolean singleQuery) throws Exception
	{
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, 0, "Save spectra")));
		DatViewerFileWriteFrame frame = waitForWindow(DatViewerFileWriteFrame.class);
		SwingUtilities.invokeLater(() -> {
			// The single-query option must be chosen before the default button opens the chooser.
			if (singleQuery) button(frame, "Save only the selected query").doClick();
			frame.getRootPane().getDefaultButton().doClick();
		});
		JFileChooser chooser = waitForWindow(JDialog.class, dialog -> find(dialog, JFileChooser.class) != null, JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The count is 1 for the selected query, or 2 for the whole file because the peakless
		// query is skipped.
		assertTrue(closeMessage().startsWith("Saved queries: " + (singleQuery ? 1 : 2)));
	}

	/** Waits for a message box, closes it and gives its text. */
	private static String closeMessage() throws Exception
	{
		JOptionPane pane = waitForWindow(JDialog.class, dialog -> find(dialog, JOptionPane.class) != null, JOptionPane.class);
		// The message is read before the box is disposed.
		String text = onEdt(() -> String.valueOf(pane.getMessage()));
		// Disposing later from the event queue also ends the dialog if it is modal.
		SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return text;
	}

	/**
	 * For windows that are themselves the wanted part.
	 */
	private static <T extends Window> T waitForWindow(Class<T> type) throws Exception
	{
		return waitForWindow(type, window -> true, type);
	}

	/** Waits for a shown window of type accepted by test and gives its first component of type part. */
	@SuppressWarnings("unchecked")
	private static <W extends Window, T> T waitForWindow(Class<W> type, java.util.function.Predicate<W> test, Class<T> part) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing() && test.test((W) window))
					found.set(part.isInstance(window) ? (T) window : find(window, part));
			return found.get() != null;
		});
		return found.get();
	}

	private static AbstractButton button(Container container, String text)
	{
		for (Component component : container.getComponents())
		{
			// A button is tested before its children are searched, so the first match in
			// depth-first order wins; null when none has that exact text.
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) return (AbstractButton) component;
			AbstractButton button = component instanceof Container ? button((Container) component, text) : null;
			if (button != null) return button;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container container, Class<T> type)
	{
		// Only children are tested, never the container itself, which is why waitForWindow checks
		// the window's own type first.
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component)) return (T) component;
			T child = component instanceof Container ? find((Container) component, type) : null;
			if (child != null) return child;
		}
		return null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// 200 tries 100 ms apart give about 20 seconds before the timeout error.
		for (int i = 0; i < 200; i++)
		{
			if (onEdt(condition)) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static <T> T onEdt(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(c.call());
			}
			catch (Exception e)
			{
				error.set(e);
			}
		});
		// An exception from the callable is rethrown on the test thread rather than lost on the
		// event thread.
		if (error.get() != null) throw error.get();
		// A null result fails here, so any callable passed in, waitFor conditions included, must
		// return a value.
		assertNotNull(result.get());
		return result.get();
	}
}
