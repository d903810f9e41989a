package ixvevo.ms.msms.dbengines.mascot;

import ixvevo.math.MathFun;

/**
 * Probability-based scoring in the Mascot way: a score is -10 log10 of the probability that the
 * match is random.
 */
public final class MascotScoring {

	private MascotScoring() { }

	/**
	 * Identity threshold: the score a match needs to have a chance below the significance level
	 * among the given number of candidates, 10 log10(candidates / sigLevel), rounded to 2 decimals.
	 * For example 1000 candidates at 0.05 give 43.01. Without candidates it is 0.
	 */
	public static double computeMIT(int candidatesCount, double sigLevel) {
		if (candidatesCount <= 0 || sigLevel <= 0.0)
			return 0.0;
		return MathFun.toPrecision(10.0 * Math.log10(candidatesCount / sigLevel), 2);
	}
}
