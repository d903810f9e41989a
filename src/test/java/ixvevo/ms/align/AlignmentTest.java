/*
 * Tests the sequence alignment package: global and local alignment through AlignmentTools, the
 * FASTA, CLUSTAL and Pair outputs, k-mer distance and substitution matrix loading. NeedlemanWunsch
 * and SmithWatermanGotoh scores are checked against two independent helpers. rescore recomputes
 * the score of a printed alignment using OPEN and EXTEND. best tries every global alignment
 * recursively with open 4 and extend 1. Local optima come from running best over every pair of
 * substrings.
 */
package ixvevo.ms.align;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.align.formats.CLUSTAL;
import ixvevo.ms.align.formats.FASTA;
import ixvevo.ms.align.formats.Pair;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;

class AlignmentTest {

	/**
	 * These same penalties go to AlignmentTools.align and into rescore, so changing one side alone
	 * makes the score comparisons fail.
	 */
	private static final float OPEN = 10, EXTEND = 0.5f;

	/** Two globin fragments align globally and locally with BLOSUM62 and print in the three forms. */
	@Test
	void alignsTwoProteinsAndPrintsThem() throws Exception {

		SubstitutionMatrix blosum = SubstitutionMatrixLoader.load("BLOSUM62");
		String hba = "MVLSPADKTNVKAAWGKVGAHAGEYGAEALERMFLSFPTTKTYFPHF", hbb = "MVHLTPEEKSAVTALWGKVNVDEVGGEALGRLLVVYPWTQRFFESF";

		Alignment global = AlignmentTools.align(hba, "HBA", hbb, "HBB", blosum, OPEN, EXTEND, false, false);
		// About 20 related residues are wrapped in unrelated flanks, "WWW" and "PPP", so start
		// positions past 3 show that the local alignment trimmed the flanks.
		Alignment local = AlignmentTools.align("WWW" + hba.substring(10, 30), "A", "PPP" + hbb.substring(10, 30) + "PPP", "B", blosum, OPEN, EXTEND, true, false);

		// Removing the gaps gives back each input, so the global alignment spans both sequences
		// end to end.
		assertEquals(hba, new String(global.getSequence1()).replace("-", ""));
		assertEquals(hbb, new String(global.getSequence2()).replace("-", ""));
		assertEquals(rescore(global, blosum), global.getScore(), 1e-4);
		assertEquals(rescore(local, blosum), local.getScore(), 1e-4);
		assertTrue(local.getStart1() > 3 && local.getStart2() > 3, "the unrelated flanks are left out");

		assertTrue(new FASTA().format(global).startsWith(">HBA\n" + new String(global.getSequence1()) + "\n>HBB\n"));
		String clustal = new CLUSTAL().format(global);
		assertTrue(clustal.startsWith("CLUSTAL") && clustal.contains("HBA             MV") && clustal.contains("*"));
		String pair = new Pair().format(local);
		// The expected Pair line is name, start position, aligned row, then end position, with the
		// second sequence on a later line.
		assertTrue(pair.matches("(?s)A\\s+" + local.getStart1() + " \\S+ +\\d+\n.*B\\s+" + local.getStart2() + " .*"), pair);
		assertTrue(global.getSummary(hba.length(), hbb.length()).contains("# Identity:   " + global.getIdentity() + "/"));
	}

	/** On short sequences the scores are the best of all alignments, found by trying every one. */
	@Test
	void scoresAreOptimalWithAffineGaps() throws Exception {

		SubstitutionMatrix blosum = SubstitutionMatrixLoader.load("BLOSUM62");
		// The pair "W" with "" has no substring of the second sequence, so bestLocal stays 0 and
		// the local score is expected to be 0.
		String[][] pairs = {{"HEAGAWGHEE", "PAWHEAE"}, {"WCW", "WW"}, {"AC", "CA"}, {"WKW", "W"}, {"W", ""}, {"GG", "WWWW"}};

		for (String[] p : pairs) {
			// These calls use open 4 and extend 1 to match the best helper, not OPEN and EXTEND.
			float global = NeedlemanWunsch.align(new Sequence(p[0], "1"), new Sequence(p[1], "2"), blosum, 4, 1).getScore();
			float local = SmithWatermanGotoh.align(new Sequence(p[0], "1"), new Sequence(p[1], "2"), blosum, 4, 1).getScore();
			float bestLocal = 0;
			for (int i = 0; i < p[0].length(); i++)
				for (int j = i + 1; j <= p[0].length(); j++)
					for (int k = 0; k < p[1].length(); k++)
						for (int l = k + 1; l <= p[1].length(); l++)
							bestLocal = Math.max(bestLocal, best(p[0].substring(i, j), p[1].substring(k, l), blosum, 0, 0, 0));
			// Starting best in state 0 means a leading gap costs the full opening penalty of 4.
			assertEquals(best(p[0], p[1], blosum, 0, 0, 0), global, 1e-4, p[0] + "/" + p[1]);
			assertEquals(bestLocal, local, 1e-4, p[0] + "/" + p[1]);
		}
		// one gap of three costs open + 2 * extend, less than three gaps of one
		assertEquals(blosum.getScore('W', 'W') * 2 - (4 + 2), NeedlemanWunsch.align(new Sequence("WAAAW", ""),
			new Sequence("WW", ""), blosum, 4, 1).getScore(), 1e-4);
		assertEquals(1.0f, AlignmentTools.kmerDist("MVLSPADK", "MVLSPADK", 3), 1e-6);
		// Both strings have four 3-mers: MVL, VLS, LSP, SPA against AMV, MVL, VLS, LSX. Two are
		// shared, giving 2/4.
		assertEquals(2.0f / 4, AlignmentTools.kmerDist("MVLSPA", "AMVLSX", 3), 1e-6);
	}

	/** Unknown names and malformed files are refused; a good file loads and scores without regard to case. */
	@Test
	void loaderChecksMatrixFiles(@TempDir Path dir) throws Exception {

		// The header row names the column symbols. The bad files have a row that is too short, a
		// non-numeric cell, a missing row and a repeated row, and "nothing-here" does not exist.
		String header = "# test\n   A  B\n";
		Files.writeString(dir.resolve("good"), header + "A  2 -1\nB -1  3\n");
		Files.writeString(dir.resolve("short"), header + "A  2\nB -1  3\n");
		Files.writeString(dir.resolve("text"), header + "A  2 x\nB -1  3\n");
		Files.writeString(dir.resolve("missing"), header + "A  2 -1\n");
		Files.writeString(dir.resolve("twice"), header + "A  2 -1\nA  2 -1\n");

		SubstitutionMatrix good = SubstitutionMatrixLoader.load(dir.resolve("good").toString());
		assertEquals(3, good.getScore('b', 'B'));
		// 'Z' is not in the matrix, so it gets -1, the smallest value in the good file.
		assertEquals(-1, good.getScore('A', 'Z'), "an unknown symbol scores as the lowest value");
		assertEquals(11, SubstitutionMatrixLoader.load("BLOSUM62").getScore('W', 'W'));
		assertEquals(5, SubstitutionMatrixLoader.load("EDNAFULL").getScore('T', 'U'));

		for (String bad : new String[] {"short", "text", "missing", "twice", "nothing-here"})
			assertThrows(SubstitutionMatrixLoaderException.class, () -> SubstitutionMatrixLoader.load(dir.resolve(bad).toString()), bad);
		assertThrows(SubstitutionMatrixLoaderException.class, () -> SubstitutionMatrixLoader.load("BLOSUM99"));
		// Every matrix name the tools list must load without throwing.
		for (String name : AlignmentTools.getMatrices(false))
			SubstitutionMatrixLoader.load(name);
	}

	/** Score of the printed rows: pairs from the matrix, each run of gaps open + (length - 1) * extend. */
	private static float rescore(Alignment alignment, SubstitutionMatrix matrix) {

		char[] a = alignment.getSequence1(), b = alignment.getSequence2();
		float score = 0;

		// A gap extends a run only when the column before has a gap in the same row. For example,
		// a row "A--C" costs OPEN and then EXTEND, while a gap in b right after a gap in a costs
		// OPEN again.
		for (int i = 0; i < a.length; i++)
			if (a[i] == '-' || b[i] == '-')
				score -= i > 0 && (a[i] == '-' ? a[i - 1] == '-' : b[i - 1] == '-') ? EXTEND : OPEN;
			else
				score += matrix.getScore(a[i], b[i]);

		return score;
	}

	/**
	 * Best global score by trying every alignment (open 4, extend 1); state: 0 after a pair, 1 after
	 * a gap in b, 2 after a gap in a.
	 */
	private static float best(String a, String b, SubstitutionMatrix m, int i, int j, int state) {

		// Both sequences are used up, so nothing is left to score. When only one is used up, the
		// branches below can only add gaps.
		if (i == a.length() && j == b.length())
			return 0;

		// Negative infinity never survives, because at least one branch below runs whenever both
		// strings are not yet used up.
		float best = Float.NEGATIVE_INFINITY;

		if (i < a.length() && j < b.length())
			best = m.getScore(a.charAt(i), b.charAt(j)) + best(a, b, m, i + 1, j + 1, 0);
		// State 1 means the step before also consumed a only, so the gap extends for -1; otherwise
		// it opens for -4. A gap of three therefore costs 4 + 1 + 1 = 6.
		if (i < a.length())
			best = Math.max(best, (state == 1 ? -1 : -4) + best(a, b, m, i + 1, j, 1));
		if (j < b.length())
			best = Math.max(best, (state == 2 ? -1 : -4) + best(a, b, m, i, j + 1, 2));

		return best;
	}
}
