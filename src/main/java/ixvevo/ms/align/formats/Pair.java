package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * Pair layout: blocks of the first row, the markup line and the second row, each row line framed
 * by the positions of its first and last residue.
 */
public class Pair extends Format {

	private static final int NAME_WIDTH = 13;
	private static final int BLOCK = 50;

	@Override
	public String format(Alignment alignment) {

		char[] row1 = alignment.getSequence1(), row2 = alignment.getSequence2();
		int[] next = {alignment.getStart1(), alignment.getStart2()};
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < row1.length; i += BLOCK) {
			int count = Math.min(BLOCK, row1.length - i);
			sb.append(line(alignment.getName1(), row1, i, count, next, 0));
			sb.append(pad("", NAME_WIDTH + 7)).append(alignment.getMarkup(), i, count).append('\n');
			sb.append(line(alignment.getName2(), row2, i, count, next, 1)).append('\n');
		}

		return sb.toString();
	}

	/** Row line; next[index] is the position of the next residue of that sequence and moves on. */
	private static String line(String name, char[] row, int from, int count, int[] next, int index) {

		int first = next[index];

		for (int i = from; i < from + count; i++)
			if (row[i] != Alignment.GAP)
				next[index]++;

		return pad(name, NAME_WIDTH) + String.format("%6d ", first) + new String(row, from, count) +
			String.format(" %6d", next[index] - 1) + "\n";
	}
}
