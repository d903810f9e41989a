/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.classification;

/** Scores of every instance of a dataset, in dataset order. */
public class DatasetResult {
	private final InstanceResult[] mResults;

	public DatasetResult(InstanceResult[] results) {
		mResults = results;
	}

	/** The score of the given index of every instance. */
	public double[] getScores(int index) {
		double[] scores = new double[mResults.length];
		for (int i = 0; i < scores.length; i++)
			scores[i] = mResults[i].getScore(index);
		return scores;
	}
}
