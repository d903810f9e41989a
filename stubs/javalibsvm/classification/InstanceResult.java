/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.classification;

/** Scores of one instance (index 0: the score of the positive class 1). */
public class InstanceResult {
	private final double[] mScores;

	public InstanceResult(double... scores) {
		mScores = scores;
	}

	public double getScore(int index) { return mScores[index]; }
}
