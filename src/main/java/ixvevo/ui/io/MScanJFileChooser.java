package ixvevo.ui.io;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser of the suite: filters are set from {extension, description} pairs, the selected
 * file can be had with the extension of the chosen filter, and an "Append" box may be offered
 * for writing to an existing file.
 */
public class MScanJFileChooser extends JFileChooser
{
	private static final long serialVersionUID = 1L;

	private JCheckBox mAppendCheck = null;

	public MScanJFileChooser(String dir)
	{
		super(dir);
	}

	/**
	 * @param appendOption true to offer the "Append" box
	 */
	public MScanJFileChooser(String dir, boolean appendOption)
	{
		this(dir);
		if (appendOption)
		{
			mAppendCheck = new JCheckBox("Append");
			mAppendCheck.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			setAccessory(mAppendCheck);
		}
	}

	/**
	 * Replaces the filters by one a format, each {extension, description}; the first is selected.
	 */
	public void setFileFilters(String[][] formats)
	{
		resetChoosableFileFilters();
		setAcceptAllFileFilterUsed(false);
		for (String[] format : formats)
			addChoosableFileFilter(new MScanJFileFilter(format[0], format[1], true));
		if (formats.length > 0) setFileFilter(getChoosableFileFilters()[0]);
	}

	/** Adds a filter from {extension, description} and selects it. */
	public void setFileFilter(String[] format)
	{
		MScanJFileFilter filter = new MScanJFileFilter(format[0], format[1], true);
		addChoosableFileFilter(filter);
		setFileFilter(filter);
	}

	/** Lets the "Append" box be used or not (an unusable box is cleared). */
	public void setAppendOption(boolean enabled)
	{
		if (mAppendCheck == null) return;
		mAppendCheck.setEnabled(enabled);
		if (!enabled) mAppendCheck.setSelected(false);
	}

	/** True when the usable "Append" box is ticked. */
	public boolean getAppend()
	{
		return mAppendCheck != null && mAppendCheck.isEnabled() && mAppendCheck.isSelected();
	}

	/** Index of the chosen filter among the choosable ones (-1 if none). */
	public int getFileFormat()
	{
		FileFilter[] filters = getChoosableFileFilters();
		for (int i = 0; i < filters.length; i++)
			if (filters[i] == getFileFilter()) return i;
		return -1;
	}

	/** Extensions of the chosen filter (an empty array for a filter of another kind). */
	public String[] getFileFormatExtension()
	{
		FileFilter filter = getFileFilter();
		return (filter instanceof MScanJFileFilter) ? ((MScanJFileFilter) filter).getExtensions() : new String[0];
	}

	/**
	 * The selected file, with the first extension of the chosen filter added when its name has
	 * none of the filter's extensions (null when no file is selected).
	 */
	public File getSelectedFileWithExt()
	{
		File file = getSelectedFile();
		FileFilter filter = getFileFilter();
		if (file == null || !(filter instanceof MScanJFileFilter) || ((MScanJFileFilter) filter).hasExtension(file.getName()))
			return file;
		return new File(file.getPath() + ((MScanJFileFilter) filter).getExtensions()[0]);
	}
}
