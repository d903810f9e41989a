package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * CLUSTAL layout: blocks of both rows under their names, with a conservation line marking
 * identical columns '*', positive-scoring ones ':' and zero-scoring ones '.'.
 */
public class CLUSTAL extends Format {

	private static final int NAME_WIDTH = 16;

	@Override
	public String format(Alignment alignment) {

		char[] row1 = alignment.getSequence1(), row2 = alignment.getSequence2(), markup = alignment.getMarkup();
		StringBuilder sb = new StringBuilder("CLUSTAL W multiple sequence alignment\n\n");

		for (int i = 0; i < row1.length; i += LINE_LENGTH) {
			int count = Math.min(LINE_LENGTH, row1.length - i);
			sb.append('\n').append(pad(alignment.getName1(), NAME_WIDTH)).append(row1, i, count).append('\n');
			sb.append(pad(alignment.getName2(), NAME_WIDTH)).append(row2, i, count).append('\n');
			sb.append(pad("", NAME_WIDTH));
			for (int j = i; j < i + count; j++)
				sb.append(markup[j] == '|' ? '*' : markup[j] == ':' || markup[j] == '.' ? markup[j] : ' ');
			sb.append('\n');
		}

		return sb.toString();
	}
}
