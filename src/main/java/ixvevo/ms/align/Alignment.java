package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Pairwise alignment: the two aligned rows (gaps as '-'), the markup row ('|' identity, ':'
 * positive score, '.' zero score, ' ' otherwise), the score and the counts of identical, similar
 * and gap columns. Start positions are 1-based positions of the first aligned residue of each
 * sequence.
 */
public class Alignment {

	public static final char GAP = '-';

	private final Sequence mOriginal1, mOriginal2;
	private final char[] mSequence1, mSequence2, mMarkup;
	private final int mStart1, mStart2;
	private final float mScore, mOpen, mExtend;
	private final String mMatrixName;
	private int mIdentity = 0, mSimilarity = 0, mGaps = 0;

	Alignment(Sequence s1, Sequence s2, char[] row1, char[] row2, int start1, int start2, float score,
		SubstitutionMatrix matrix, float open, float extend) {

		mOriginal1 = s1;
		mOriginal2 = s2;
		mSequence1 = row1;
		mSequence2 = row2;
		mStart1 = start1;
		mStart2 = start2;
		mScore = score;
		mMatrixName = matrix.getName();
		mOpen = open;
		mExtend = extend;
		mMarkup = new char[row1.length];

		for (int i = 0; i < row1.length; i++) {
			if (row1[i] == GAP || row2[i] == GAP) {
				mMarkup[i] = ' ';
				mGaps++;
			}
			else if (row1[i] == row2[i]) {
				mMarkup[i] = '|';
				mIdentity++;
				mSimilarity++;
			}
			else if (matrix.getScore(row1[i], row2[i]) > 0) {
				mMarkup[i] = ':';
				mSimilarity++;
			}
			else
				mMarkup[i] = matrix.getScore(row1[i], row2[i]) == 0 ? '.' : ' ';
		}
	}

	public char[] getSequence1() {
		return mSequence1;
	}

	public char[] getSequence2() {
		return mSequence2;
	}

	public char[] getMarkup() {
		return mMarkup;
	}

	public String getName1() {
		return mOriginal1.getId();
	}

	public String getName2() {
		return mOriginal2.getId();
	}

	public int getStart1() {
		return mStart1;
	}

	public int getStart2() {
		return mStart2;
	}

	public float getScore() {
		return mScore;
	}

	public int getIdentity() {
		return mIdentity;
	}

	public int getSimilarity() {
		return mSimilarity;
	}

	public int getGaps() {
		return mGaps;
	}

	/**
	 * Header with the settings and counts of the alignment; percentages are of the aligned length.
	 * @param length1 length of the first unaligned sequence
	 * @param length2 length of the second unaligned sequence
	 */
	public String getSummary(int length1, int length2) {

		int length = mSequence1.length;
		StringBuilder sb = new StringBuilder();

		sb.append("# 1: ").append(getName1()).append(" (length: ").append(length1).append(")\n");
		sb.append("# 2: ").append(getName2()).append(" (length: ").append(length2).append(")\n");
		sb.append("# Matrix: ").append(mMatrixName).append('\n');
		sb.append("# Gap_penalty: ").append(mOpen).append('\n');
		sb.append("# Extend_penalty: ").append(mExtend).append("\n#\n");
		sb.append("# Length: ").append(length).append('\n');
		sb.append(countLine("# Identity:   ", mIdentity, length));
		sb.append(countLine("# Similarity: ", mSimilarity, length));
		sb.append(countLine("# Gaps:       ", mGaps, length));
		sb.append("# Score: ").append(mScore).append("\n\n");

		return sb.toString();
	}

	private static String countLine(String label, int count, int length) {
		return label + count + "/" + length + " (" + String.format(java.util.Locale.ROOT, "%.1f",
			length == 0 ? 0.0 : 100.0 * count / length) + "%)\n";
	}
}
