/*
 * Prints a pairwise alignment as two FASTA records, each a '>' name line followed by its aligned
 * row cut into lines of at most LINE_LENGTH characters.
 */
package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * Both aligned rows as FASTA records, gaps kept as '-'.
 */
public class FASTA extends Format {

	@Override
	public String format(Alignment alignment) {
		return record(alignment.getName1(), alignment.getSequence1()) + record(alignment.getName2(), alignment.getSequence2());
	}

	private static String record(String name, char[] row) {

		StringBuilder sb = new StringBuilder(">").append(name).append('\n');

		// An empty row gives only the header, and the last line takes the remainder: 130 columns
		// at 60 a line print as 60, 60 and 10.
		for (int i = 0; i < row.length; i += LINE_LENGTH)
			sb.append(row, i, Math.min(LINE_LENGTH, row.length - i)).append('\n');

		return sb.toString();
	}
}
