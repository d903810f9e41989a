package ixvevo.ms.align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Pairwise alignment entry points, the substitution matrices shipped with the code and k-mer
 * similarity (the share of k-mers two sequences have in common).
 */
public final class AlignmentTools {

	/** Amino acid matrices, then nucleotide matrices, as resources of the matrix loader */
	private static final String[] PROTEIN_MATRICES = {"BLOSUM45", "BLOSUM50", "BLOSUM62", "BLOSUM80", "BLOSUM90",
		"PAM30", "PAM70", "PAM250"};
	private static final String[] NUCLEOTIDE_MATRICES = {"EDNAFULL"};

	/** Residues of the k-mer alphabet; k-mers holding any other letter are not counted */
	private static final String KMER_ALPHABET = "ACDEFGHIKLMNPQRSTVWY";
	/** N[k]: number of distinct k-mers of the alphabet, the size of the count buffers */
	public static final int[] N = {1, 20, 400, 8000, 160000};

	private static final float NEG = -1.0e30f;
	private static final byte FROM_M = 0, FROM_X = 1, FROM_Y = 2, FROM_START = 3;

	private AlignmentTools() {
	}

	public static String[] getMatrices(boolean nucleic) {
		return (nucleic ? NUCLEOTIDE_MATRICES : PROTEIN_MATRICES).clone();
	}

	/**
	 * Aligns two sequences; letters the matrix lacks are aligned as the unknown residue (N for
	 * nucleotides, X for amino acids).
	 */
	public static Alignment align(String sequence1, String id1, String sequence2, String id2, SubstitutionMatrix matrix,
		float open, float extend, boolean local, boolean nucleic) {

		Sequence s1 = new Sequence(unknownToWildcard(sequence1, matrix, nucleic ? 'N' : 'X'), id1);
		Sequence s2 = new Sequence(unknownToWildcard(sequence2, matrix, nucleic ? 'N' : 'X'), id2);

		return local ? SmithWatermanGotoh.align(s1, s2, matrix, open, extend) : NeedlemanWunsch.align(s1, s2, matrix, open, extend);
	}

	private static String unknownToWildcard(String sequence, SubstitutionMatrix matrix, char wildcard) {

		char[] residues = sequence.toCharArray();

		for (int i = 0; i < residues.length; i++)
			if (!matrix.hasSymbol(residues[i]))
				residues[i] = wildcard;

		return new String(residues);
	}

	/**
	 * Gotoh's three-state dynamic programming. State M ends in a residue pair, X in a residue of
	 * the first sequence against a gap, Y in a residue of the second against a gap.
	 */
	static Alignment gotoh(Sequence seq1, Sequence seq2, SubstitutionMatrix matrix, float open, float extend, boolean local) {

		String a = seq1.getSequence(), b = seq2.getSequence();
		int n = a.length(), m = b.length(), w = m + 1;
		float[] mPrev = new float[w], mCur = new float[w], xPrev = new float[w], xCur = new float[w];
		float[] yPrev = new float[w], yCur = new float[w], tmp;
		byte[] tM = new byte[(n + 1) * w], tX = new byte[(n + 1) * w], tY = new byte[(n + 1) * w];
		float best = local ? 0 : NEG;
		int bestI = 0, bestJ = 0, state = FROM_M;

		for (int j = 0; j <= m; j++) {
			mPrev[j] = j == 0 ? 0 : (local ? 0 : NEG);
			xPrev[j] = NEG;
			yPrev[j] = (j == 0 || local) ? NEG : -open - (j - 1) * extend;
			tY[j] = j > 1 ? FROM_Y : FROM_M;
			tM[j] = FROM_START;
		}

		for (int i = 1; i <= n; i++) {

			mCur[0] = local ? 0 : NEG;
			xCur[0] = local ? NEG : -open - (i - 1) * extend;
			yCur[0] = NEG;
			tX[i * w] = i > 1 ? FROM_X : FROM_M;
			tM[i * w] = FROM_START;

			for (int j = 1; j <= m; j++) {

				int k = i * w + j;

				// residue pair
				float diag = mPrev[j - 1];
				byte from = FROM_M;
				if (xPrev[j - 1] > diag) { diag = xPrev[j - 1]; from = FROM_X; }
				if (yPrev[j - 1] > diag) { diag = yPrev[j - 1]; from = FROM_Y; }
				if (local && diag <= 0) { diag = 0; from = FROM_START; }
				mCur[j] = diag + matrix.getScore(a.charAt(i - 1), b.charAt(j - 1));
				tM[k] = from;

				// residue of the first sequence against a gap
				float up = mPrev[j] - open;
				from = FROM_M;
				if (xPrev[j] - extend > up) { up = xPrev[j] - extend; from = FROM_X; }
				if (yPrev[j] - open > up) { up = yPrev[j] - open; from = FROM_Y; }
				xCur[j] = up;
				tX[k] = from;

				// residue of the second sequence against a gap
				float left = mCur[j - 1] - open;
				from = FROM_M;
				if (yCur[j - 1] - extend > left) { left = yCur[j - 1] - extend; from = FROM_Y; }
				if (xCur[j - 1] - open > left) { left = xCur[j - 1] - open; from = FROM_X; }
				yCur[j] = left;
				tY[k] = from;

				if (local && mCur[j] > best) {
					best = mCur[j];
					bestI = i;
					bestJ = j;
				}
			}

			tmp = mPrev; mPrev = mCur; mCur = tmp;
			tmp = xPrev; xPrev = xCur; xCur = tmp;
			tmp = yPrev; yPrev = yCur; yCur = tmp;
		}

		if (!local) {
			bestI = n;
			bestJ = m;
			best = mPrev[m];
			if (xPrev[m] > best) { best = xPrev[m]; state = FROM_X; }
			if (yPrev[m] > best) { best = yPrev[m]; state = FROM_Y; }
		}

		// traceback from the end cell to the start (local: to the first pair of the segment)
		StringBuilder row1 = new StringBuilder(), row2 = new StringBuilder();
		int i = bestI, j = bestJ;

		if (!local || best > 0) {
			while (local ? state != FROM_START : (i > 0 || j > 0)) {
				int k = i * w + j;
				if (state == FROM_M) {
					row1.append(a.charAt(i - 1));
					row2.append(b.charAt(j - 1));
					state = tM[k];
					i--;
					j--;
				}
				else if (state == FROM_X) {
					row1.append(a.charAt(i - 1));
					row2.append(Alignment.GAP);
					state = tX[k];
					i--;
				}
				else {
					row1.append(Alignment.GAP);
					row2.append(b.charAt(j - 1));
					state = tY[k];
					j--;
				}
				if (!local && state == FROM_START)
					state = i == 0 ? FROM_Y : FROM_X;
			}
		}

		return new Alignment(seq1, seq2, row1.reverse().toString().toCharArray(), row2.reverse().toString().toCharArray(),
			i + 1, j + 1, best, matrix, open, extend);
	}

	/**
	 * @return the k-mer similarity (0 to 1) of two sequences, k being 3 or 4
	 */
	public static float kmerDist(String sequence1, String sequence2, int k) {

		int[] counts1 = new int[N[k]], counts2 = new int[N[k]];

		return k == 3 ? kmerDist3(toInt(sequence1), toInt(sequence2), counts1, counts2) :
			kmerDist4(toInt(sequence1), toInt(sequence2), counts1, counts2);
	}

	public static float kmerDist3(int[] sequence1, int[] sequence2, int[] counts1, int[] counts2) {
		return kmerSimilarity(sequence1, sequence2, 3, counts1, counts2);
	}

	public static float kmerDist4(int[] sequence1, int[] sequence2, int[] counts1, int[] counts2) {
		return kmerSimilarity(sequence1, sequence2, 4, counts1, counts2);
	}

	/**
	 * Shared k-mers (each counted as often as in the sequence that has fewer of it) over the k-mer
	 * count of the shorter sequence. The buffers must be zero on entry and are zero on return.
	 */
	private static float kmerSimilarity(int[] s1, int[] s2, int k, int[] counts1, int[] counts2) {

		int shared = 0, kmer;
		int[] kmers1 = kmers(s1, k), kmers2 = kmers(s2, k);

		for (int i = 0; i < kmers1.length; i++)
			if ((kmer = kmers1[i]) >= 0) counts1[kmer]++;
		for (int i = 0; i < kmers2.length; i++)
			if ((kmer = kmers2[i]) >= 0) counts2[kmer]++;

		for (int i = 0; i < kmers1.length; i++)
			if ((kmer = kmers1[i]) >= 0 && counts1[kmer] > 0) {
				shared += Math.min(counts1[kmer], counts2[kmer]);
				counts1[kmer] = 0;
			}
		for (int i = 0; i < kmers2.length; i++)
			if ((kmer = kmers2[i]) >= 0) counts2[kmer] = 0;

		int total = Math.min(s1.length, s2.length) - k + 1;

		return total > 0 ? (float) shared / total : 0.0f;
	}

	/** @return the code of the k-mer starting at each position, -1 where it holds an unknown residue */
	private static int[] kmers(int[] sequence, int k) {

		int[] kmers = new int[Math.max(0, sequence.length - k + 1)];

		for (int i = 0; i < kmers.length; i++) {
			int code = 0;
			for (int j = 0; j < k && code >= 0; j++)
				code = sequence[i + j] < 0 ? -1 : code * KMER_ALPHABET.length() + sequence[i + j];
			kmers[i] = code;
		}

		return kmers;
	}

	private static int[] toInt(String sequence) {

		int[] codes = new int[sequence.length()];

		for (int i = 0; i < codes.length; i++)
			codes[i] = KMER_ALPHABET.indexOf(Character.toUpperCase(sequence.charAt(i)));

		return codes;
	}

	/**
	 * @return for each protein, its sequence (from proteinsInfo) in k-mer alphabet codes, or null
	 * when it has none
	 */
	public static int[][] getIntSequences(Vector<MsMsProteinHit> proteins, HashMap<String, Protein> proteinsInfo) {

		String[] sequences = getStringSequences(proteins, proteinsInfo);
		int[][] codes = new int[sequences.length][];

		for (int i = 0; i < sequences.length; i++)
			codes[i] = sequences[i] == null ? null : toInt(sequences[i]);

		return codes;
	}

	/**
	 * @return for each protein, its upper-case sequence from proteinsInfo, or null when it has none
	 */
	public static String[] getStringSequences(Vector<MsMsProteinHit> proteins, HashMap<String, Protein> proteinsInfo) {

		ArrayList<String> sequences = new ArrayList<>(proteins.size());
		Protein protein;

		for (MsMsProteinHit hit : proteins)
			sequences.add(proteinsInfo != null && (protein = proteinsInfo.get(hit.getId())) != null && protein.hasSequence() ?
				protein.getSequence().toUpperCase() : null);

		return sequences.toArray(new String[0]);
	}
}
