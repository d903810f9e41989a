/* Small working replacement written for this project: a plain stand-in for the Percolator
 * program, reading the tab-separated PSM input that PercolatorRunner passes and writing the
 * target and decoy PSM result files with scores, q-values and posterior error probabilities
 * computed from that input. Run through the launcher script "percolator" beside this file. */
package percolator;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Scores PSMs by a linear discriminant trained semi-supervised on the input: starting from the
 * --default-direction feature, targets under 1% q-value are separated from all decoys (Fisher
 * discriminant on standardized features), three times over.
 * Usage: [--default-direction NAME] [--only-psms] --results-psms TARGET_FILE
 * --decoy-results-psms DECOY_FILE INPUT_FILE
 */
public final class Percolator {
	static final double TRAIN_FDR = 0.01;
	static final int ITERATIONS = 3;

	/** One input row. */
	static final class Psm {
		String id, peptide, proteins;
		boolean decoy;
		double[] x;
		double score, q, pep;
	}

	public static void main(String[] args) throws IOException {
		String direction = null, targetFile = null, decoyFile = null, inFile = null;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--default-direction": direction = args[++i]; break;
				case "--results-psms": targetFile = args[++i]; break;
				case "--decoy-results-psms": decoyFile = args[++i]; break;
				case "--only-psms": break;
				default: inFile = args[i];
			}
		}
		if (inFile == null || targetFile == null || decoyFile == null) {
			System.err.println("error: input file and --results-psms/--decoy-results-psms are required");
			System.exit(1);
		}
		List<String> lines = Files.readAllLines(Paths.get(inFile));
		String[] header = lines.get(0).split("\t");
		int features = header.length - 4;
		List<Psm> psms = new ArrayList<Psm>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank())
				continue;
			String[] f = line.split("\t");
			Psm psm = new Psm();
			psm.id = f[0];
			psm.decoy = Integer.parseInt(f[1].trim()) != 1;
			psm.x = new double[features];
			for (int j = 0; j < features; j++)
				psm.x[j] = Double.parseDouble(f[2 + j]);
			psm.peptide = f[2 + features];
			psm.proteins = f.length > 3 + features ? f[3 + features] : "";
			psms.add(psm);
		}
		score(psms, Arrays.asList(header).subList(2, 2 + features).indexOf(direction));
		write(targetFile, psms, false);
		write(decoyFile, psms, true);
	}

	/** Sets score, q-value and PEP of every PSM; start is the initial feature (-1: best one). */
	static void score(List<Psm> psms, int start) {
		int n = psms.size(), features = n > 0 ? psms.get(0).x.length : 0;
		double[] mean = new double[features], sd = new double[features];
		for (Psm p : psms) for (int j = 0; j < features; j++) mean[j] += p.x[j] / n;
		for (Psm p : psms) for (int j = 0; j < features; j++) sd[j] += (p.x[j] - mean[j]) * (p.x[j] - mean[j]) / n;
		for (Psm p : psms) for (int j = 0; j < features; j++) p.x[j] = sd[j] > 0 ? (p.x[j] - mean[j]) / Math.sqrt(sd[j]) : 0;
		double[] w = new double[features];
		if (start >= 0)
			w[start] = 1;
		else {
			int best = -1;
			for (int j = 0; j < features; j++) {
				Arrays.fill(w, 0);
				w[j] = 1;
				int passing = apply(psms, w);
				if (passing > best) { best = passing; start = j; }
			}
			Arrays.fill(w, 0);
			if (start >= 0) w[start] = 1;
		}
		apply(psms, w);
		for (int it = 0; it < ITERATIONS; it++) {
			double[] lda = fisher(psms, features);
			if (lda != null && apply(psms, lda) >= apply(psms, w))
				w = lda;
			apply(psms, w);
		}
		pep(psms);
	}

	/** Scores by weights w, sets the q-values and returns the targets under TRAIN_FDR. */
	static int apply(List<Psm> psms, double[] w) {
		for (Psm p : psms) {
			p.score = 0;
			for (int j = 0; j < w.length; j++) p.score += w[j] * p.x[j];
		}
		psms.sort(Comparator.comparingDouble((Psm p) -> -p.score));
		int targets = 0, decoys = 0;
		double[] fdr = new double[psms.size()];
		for (int i = 0; i < fdr.length; i++) {
			if (psms.get(i).decoy) decoys++; else targets++;
			fdr[i] = targets > 0 ? Math.min(1.0, (double) decoys / targets) : 1.0;
		}
		double min = 1.0;
		int passing = 0;
		for (int i = fdr.length - 1; i >= 0; i--) {
			min = Math.min(min, fdr[i]);
			psms.get(i).q = min;
			if (!psms.get(i).decoy && min <= TRAIN_FDR) passing++;
		}
		return passing;
	}

	/** Fisher discriminant between confident targets and decoys, null when a class is empty. */
	static double[] fisher(List<Psm> psms, int features) {
		double[] mt = new double[features], md = new double[features];
		double[][] s = new double[features][features];
		int nt = 0, nd = 0;
		for (Psm p : psms)
			if (p.decoy) { nd++; for (int j = 0; j < features; j++) md[j] += p.x[j]; }
			else if (p.q <= TRAIN_FDR) { nt++; for (int j = 0; j < features; j++) mt[j] += p.x[j]; }
		if (nt < 2 || nd < 2)
			return null;
		for (int j = 0; j < features; j++) { mt[j] /= nt; md[j] /= nd; }
		for (Psm p : psms) {
			if (!p.decoy && p.q > TRAIN_FDR) continue;
			double[] m = p.decoy ? md : mt;
			for (int a = 0; a < features; a++)
				for (int b = 0; b < features; b++) s[a][b] += (p.x[a] - m[a]) * (p.x[b] - m[b]);
		}
		for (int a = 0; a < features; a++) s[a][a] += 1e-6 + 1e-3 * (nt + nd);
		double[] d = new double[features];
		for (int j = 0; j < features; j++) d[j] = mt[j] - md[j];
		return solve(s, d);
	}

	/** Gaussian elimination with partial pivoting. */
	static double[] solve(double[][] a, double[] b) {
		int n = b.length;
		for (int c = 0; c < n; c++) {
			int p = c;
			for (int r = c + 1; r < n; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
			double[] t = a[c]; a[c] = a[p]; a[p] = t;
			double tb = b[c]; b[c] = b[p]; b[p] = tb;
			if (Math.abs(a[c][c]) < 1e-12) return null;
			for (int r = c + 1; r < n; r++) {
				double f = a[r][c] / a[c][c];
				for (int k = c; k < n; k++) a[r][k] -= f * a[c][k];
				b[r] -= f * b[c];
			}
		}
		double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			double s = b[r];
			for (int k = r + 1; k < n; k++) s -= a[r][k] * x[k];
			x[r] = s / a[r][r];
		}
		return x;
	}

	/** Posterior error probability as the decoy/target ratio among the 50 nearest-scored PSMs. */
	static void pep(List<Psm> psms) {
		int n = psms.size(), half = 25;
		for (int i = 0; i < n; i++) {
			int t = 0, d = 0;
			for (int k = Math.max(0, i - half); k < Math.min(n, i + half); k++)
				if (psms.get(k).decoy) d++; else t++;
			psms.get(i).pep = t > 0 ? Math.min(1.0, (double) d / t) : 1.0;
		}
		double max = 0;
		for (Psm p : psms) max = p.pep = Math.max(max, p.pep);
	}

	static void write(String file, List<Psm> psms, boolean decoys) throws IOException {
		try (PrintWriter out = new PrintWriter(file)) {
			out.println("PSMId\tscore\tq-value\tposterior_error_prob\tpeptide\tproteinIds");
			for (Psm p : psms)
				if (p.decoy == decoys)
					out.println(p.id + "\t" + p.score + "\t" + p.q + "\t" + p.pep + "\t" + p.peptide + "\t" + p.proteins);
		}
	}
}
