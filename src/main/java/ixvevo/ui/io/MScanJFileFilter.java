package ixvevo.ui.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of a chooser: accepts files whose name ends (in any case) with one of its
 * extensions (given with the dot, e.g. ".txt" or ".4sparky.dat") and, when asked, directories.
 */
public class MScanJFileFilter extends FileFilter
{
	private final String[] mExtensions;
	private final String mDescription;
	private final boolean mAcceptDirectories;

	public MScanJFileFilter(String extension, String description, boolean acceptDirectories)
	{
		this(new String[] { extension }, description, acceptDirectories);
	}

	public MScanJFileFilter(String[] extensions, String description, boolean acceptDirectories)
	{
		mExtensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
		{
			String ext = extensions[i].toLowerCase();
			mExtensions[i] = ext.startsWith(".") ? ext : "." + ext;
		}
		mDescription = description;
		mAcceptDirectories = acceptDirectories;
	}

	@Override
	public boolean accept(File file)
	{
		if (file == null) return false;
		if (file.isDirectory()) return mAcceptDirectories;
		return hasExtension(file.getName());
	}

	/** True when name ends with one of the extensions and has more than the extension. */
	public boolean hasExtension(String name)
	{
		String lower = name.toLowerCase();
		for (String ext : mExtensions)
			if (lower.endsWith(ext) && lower.length() > ext.length()) return true;
		return false;
	}

	/** The extensions, lower case with the leading dot; the first is the default one. */
	public String[] getExtensions()
	{
		return mExtensions.clone();
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}
}
