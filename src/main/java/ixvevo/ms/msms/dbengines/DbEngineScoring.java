package ixvevo.ms.msms.dbengines;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Search engines and the scores of their assignments. A score method is an index into
 * getScoreNames(true): 0 score, 1 score over the identity threshold (MIT), 2 score over the
 * homology threshold (MHT), 3 score over the lower significance threshold, 4 score delta to the
 * next assignment, then the statistical scores 5 E-value, 6 q-value and 7 PEP, for which lower
 * is better. getScoreNames(false) leaves out q-value and PEP, which need a target/decoy
 * analysis. -1 means no score method.
 */
public final class DbEngineScoring {

	private static final String[] DB_ENGINE_NAMES = { "Mascot", "X!Tandem", "Andromeda", "MS-GF+", "MScanDB",
			"Percolator", "mzIdentML" };

	private static final String[] SCORE_NAMES = { "Score", "Score - MIT", "Score - MHT", "Score - threshold",
			"Score delta", "E-value", "q-value", "PEP" };

	private static final double[] DEFAULT_THRESHOLDS = { 20.0, 0.0, 0.0, 0.0, 0.0, 0.05, 0.01, 0.05 };

	/** First statistical score and number of scores available without target/decoy analysis. */
	private static final int FIRST_STAT_SCORE = 5;
	private static final int NO_FDR_SCORES = 6;

	private DbEngineScoring() { }

	public static String[] getDbEngineNames() { return DB_ENGINE_NAMES.clone(); }

	/** @return name of the engine, "Unknown" outside the table */
	public static String getDbEngineName(int dbEngine) {
		return (dbEngine >= 0 && dbEngine < DB_ENGINE_NAMES.length) ? DB_ENGINE_NAMES[dbEngine] : "Unknown";
	}

	/** @return all score names */
	public static String[] getScoreNames() { return getScoreNames(true); }

	/** @param fdrScores   whether the scores given by a target/decoy analysis are listed */
	public static String[] getScoreNames(boolean fdrScores) {
		String[] names = new String[fdrScores ? SCORE_NAMES.length : NO_FDR_SCORES];
		System.arraycopy(SCORE_NAMES, 0, names, 0, names.length);
		return names;
	}

	/** @return name of the score method, "None" for -1 */
	public static String getScoreName(int method) {
		return (method >= 0 && method < SCORE_NAMES.length) ? SCORE_NAMES[method] : "None";
	}

	/** @return score method with that name, -1 if none */
	public static int getScoreIndex(String name) {
		for (int i = 0; i < SCORE_NAMES.length; i++)
			if (SCORE_NAMES[i].equals(name))
				return i;
		return -1;
	}

	/** @return whether lower values of the score are better (E-value, q-value, PEP) */
	public static boolean isStatScore(int method) { return method >= FIRST_STAT_SCORE; }

	public static double getDefaultScoreThreshold(int method) {
		return (method >= 0 && method < DEFAULT_THRESHOLDS.length) ? DEFAULT_THRESHOLDS[method] : 0.0;
	}

	/** @return { minimum, maximum } a threshold of the score method can take */
	public static double[] getScoreLimits(int method) {
		if (method == 6 || method == 7)
			return new double[] { 0.0, 1.0 };
		if (method == FIRST_STAT_SCORE)
			return new double[] { 0.0, Double.POSITIVE_INFINITY };
		return new double[] { Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY };
	}

	/**
	 * @return value of the assignment of the query under the score method. The threshold of
	 *         method 3 is the homology threshold when the query has one below the identity
	 *         threshold, else the identity threshold.
	 */
	public static double getScore(MsMsQuery query, MsMsAssignment assignment, int method) {
		switch (method) {
		case 0: return assignment.getScore();
		case 1: return assignment.getScore() - query.getMIT();
		case 2: return assignment.getScore() - query.getMHT();
		case 3: return assignment.getScore() - ((query.getMHT() > 0.0) ? Math.min(query.getMIT(), query.getMHT()) : query.getMIT());
		case 4: return assignment.getScoreDelta();
		case 5: return assignment.getEValue();
		case 6: return assignment.getQValue();
		case 7: return assignment.getPEP();
		default: throw new IllegalArgumentException("Unknown score method: " + method);
		}
	}

	/**
	 * @return whether the value passes the threshold: at most it for statistical scores, else at
	 *         least; an unset value (-100001.0) never passes
	 */
	private static boolean passes(double value, int method, double threshold) {
		return value != MsMsAssignment.NO_VALUE && (isStatScore(method) ? value <= threshold : value >= threshold);
	}

	/** @return whether the first assignment of the query is not N/A and passes the threshold */
	public static boolean isSignificant(MsMsQuery query, int method, double threshold) {
		MsMsAssignment assignment = null;

		if (query == null || query.getAssignmentsCount() == 0 || (assignment = query.getAssignment(0)).isNA())
			return false;
		return passes(getScore(query, assignment, method), method, threshold);
	}

	/** @return whether the protein's score under the method passes the threshold */
	public static boolean isSignificant(MsMsProteinHit protein, int method, double threshold) {
		return passes(protein.getScore(method), method, threshold);
	}

	/** @return the significant queries, in order, nulls left out */
	public static MsMsQuery[] getSignificantQueries(MsMsQuery[] queries, int method, double threshold) {
		ArrayList<MsMsQuery> list = new ArrayList<>();
		for (MsMsQuery query : queries)
			if (isSignificant(query, method, threshold))
				list.add(query);
		return list.toArray(new MsMsQuery[list.size()]);
	}

	/** @return number of assigned peptides with at least one significant query */
	public static int getSignificantPeptidesCount(Map<String, MsMsPeptideHit> peptides, int method, double threshold) {
		int count = 0;

		for (MsMsPeptideHit peptide : peptides.values()) {
			if (peptide.isNA())
				continue;
			for (int j = 0; j < peptide.getQueriesCount(); j++) {
				if (isSignificant(peptide.getQuery(j), method, threshold)) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/** @return number of assignments of all non-null queries */
	public static int getAssignmentsCount(MsMsQuery[] queries) {
		int count = 0;
		for (MsMsQuery query : queries)
			if (query != null)
				count += query.getAssignmentsCount();
		return count;
	}

	/**
	 * Protein score from its peptides, each counted once with its best query (its assignment to
	 * the peptide). For X!Tandem it is the sum of log10 of the best E-values (the log of their
	 * product, lower is better; unset E-values left out); for the other engines the sum of the best
	 * scores. N/A peptides count for nothing; rounded to 2 decimals.
	 */
	public static double computeProteinScore(Map<String, MsMsPeptideHit> peptides, int dbEngine) {
		double score = 0.0;
		double best = 0.0;
		MsMsAssignment assignment = null;
		boolean xtandem = dbEngine == 1;

		for (MsMsPeptideHit peptide : peptides.values()) {
			if (peptide.isNA() || peptide.getQueriesCount() == 0)
				continue;
			best = xtandem ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
			for (int j = 0; j < peptide.getQueriesCount(); j++) {
				assignment = getAssignment(peptide.getQuery(j), peptide);
				if (!xtandem) best = Math.max(best, assignment.getScore());
				else if (assignment.getEValue() > 0.0) best = Math.min(best, assignment.getEValue());
			}
			if (xtandem && best != Double.POSITIVE_INFINITY)
				score += Math.log10(best);
			else if (!xtandem)
				score += best;
		}
		return MathFun.toPrecision(score, 2);
	}

	/** @return the query's assignment to the peptide's sequence, else its first assignment */
	private static MsMsAssignment getAssignment(MsMsQuery query, MsMsPeptideHit peptide) {
		for (int i = 0; i < query.getAssignmentsCount(); i++)
			if (query.getAssignment(i).getSequenceKey().equals(peptide.getSequenceKey()))
				return query.getAssignment(i);
		return query.getAssignment(0);
	}

	/** Sets the score of every protein but "N/A" from its peptides (see computeProteinScore). */
	public static void computeProteinScores(Collection<MsMsProteinHit> proteins, int dbEngine) {
		for (MsMsProteinHit protein : proteins)
			if (!protein.isNA())
				protein.setScore(computeProteinScore(protein.getPeptides(), dbEngine));
	}
}
