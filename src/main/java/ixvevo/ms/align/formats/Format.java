package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * Text form of a pairwise alignment.
 */
public abstract class Format {

	/** Residues printed on one line */
	protected static final int LINE_LENGTH = 60;

	public abstract String format(Alignment alignment);

	/** @return the name cut or padded with blanks to width */
	protected static String pad(String name, int width) {
		return String.format("%-" + width + "." + width + "s", name);
	}
}
