/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.dataset;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/** Dataset scaling and text output. */
public final class DatasetTools {
	private DatasetTools() { }

	/**
	 * Scales every feature of the dataset in place to [-1, 1] (constant features to 0).
	 *
	 * @return {minimums, maximums} of the features before scaling.
	 */
	public static double[][] normalizeMinMax(Dataset dataset) {
		if (dataset.isEmpty())
			return new double[2][0];
		int n = dataset.getInstance(0).allFeaturesValues().length;
		double[][] minMax = new double[2][n];
		java.util.Arrays.fill(minMax[0], Double.POSITIVE_INFINITY);
		java.util.Arrays.fill(minMax[1], Double.NEGATIVE_INFINITY);
		for (Instance instance : dataset)
			for (int i = 0; i < n; i++) {
				minMax[0][i] = Math.min(minMax[0][i], instance.allFeaturesValues()[i]);
				minMax[1][i] = Math.max(minMax[1][i], instance.allFeaturesValues()[i]);
			}
		for (Instance instance : dataset)
			scale(instance.allFeaturesValues(), minMax);
		return minMax;
	}

	/** Scales values in place to [-1, 1] by the given {minimums, maximums}. */
	private static void scale(double[] values, double[][] minMax) {
		for (int i = 0; i < values.length && i < minMax[0].length; i++) {
			double range = minMax[1][i] - minMax[0][i];
			values[i] = range > 0 ? 2.0 * (values[i] - minMax[0][i]) / range - 1.0 : 0.0;
		}
	}

	/** Writes one line per instance: class value, then the features, tab separated. */
	public static void saveData(String fileName, Dataset dataset) throws FileNotFoundException {
		try (PrintWriter out = new PrintWriter(new File(fileName))) {
			for (Instance instance : dataset) {
				StringBuilder line = new StringBuilder(String.valueOf(instance.getClassValue()));
				for (double v : instance.allFeaturesValues())
					line.append('\t').append(v);
				out.println(line);
			}
		}
	}

}
