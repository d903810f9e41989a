package ixvevo.ui.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MScanJFileFilterTest
{
	@TempDir
	File mDir;

	/** Files are matched on the end of their name in any case (multi-part extensions too); a bare extension is no file of the type. */
	@Test
	void acceptsByExtension()
	{
		MScanJFileFilter sparky = new MScanJFileFilter(new String[] { ".4sparky.dat", "txt" }, "Labels", true);
		assertTrue(sparky.accept(new File(mDir, "peaks.4SPARKY.dat")));
		assertTrue(sparky.accept(new File(mDir, "list.TXT")));
		assertFalse(sparky.accept(new File(mDir, "peaks.dat")));
		assertFalse(sparky.accept(new File(mDir, "list.txt.bak")));
		assertFalse(sparky.accept(new File(mDir, ".txt")));
		assertArrayEquals(new String[] { ".4sparky.dat", ".txt" }, sparky.getExtensions());
	}

	/** Directories are shown only when the filter is asked to. */
	@Test
	void directoriesFollowTheFlag()
	{
		assertTrue(new MScanJFileFilter(".xml", "XML file (*.xml)", true).accept(mDir));
		assertFalse(new MScanJFileFilter(".xml", "XML file (*.xml)", false).accept(mDir));
	}

	/** The chooser adds the chosen filter's extension only to a name without it, and reports the chosen filter's index. */
	@Test
	void chooserCompletesTheExtension()
	{
		MScanJFileChooser chooser = new MScanJFileChooser(mDir.getPath(), true);
		chooser.setFileFilters(new String[][] { { ".exp", "Experiment file v1 (*.exp)" }, { ".exp2", "Experiment file v2 (*.exp2)" } });
		assertEquals(0, chooser.getFileFormat());
		chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
		assertEquals(1, chooser.getFileFormat());
		chooser.setSelectedFile(new File(mDir, "run"));
		assertEquals(new File(mDir, "run.exp2"), chooser.getSelectedFileWithExt());
		chooser.setSelectedFile(new File(mDir, "run.EXP2"));
		assertEquals(new File(mDir, "run.EXP2"), chooser.getSelectedFileWithExt());
		chooser.setSelectedFile(new File(mDir, "run.exp"));
		assertEquals(new File(mDir, "run.exp.exp2"), chooser.getSelectedFileWithExt());
		assertArrayEquals(new String[] { ".exp2" }, chooser.getFileFormatExtension());
		chooser.setAppendOption(false);
		assertFalse(chooser.getAppend());
	}
}
