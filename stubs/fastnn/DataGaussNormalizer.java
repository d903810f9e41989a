package fastnn;

/**
 * Small working replacement, written for this project, of a Gaussian normalizer: each input
 * becomes (value - mean) / standard deviation.
 */
public class DataGaussNormalizer {

	private double[][] mCoefficients = new double[0][];

	/** @param coefficients one row per input: its mean and its standard deviation */
	public void setNormalizationCoefficients(double[][] coefficients) {
		for (double[] row : coefficients)
			if (row.length < 2) throw new IllegalArgumentException("A row needs a mean and a standard deviation");
		mCoefficients = coefficients;
	}

	/** @return the normalized inputs; a zero deviation gives 0 */
	public double[] makeNormalization(double[] x) {
		double[] normalized = new double[x.length];

		if (x.length != mCoefficients.length)
			throw new IllegalArgumentException("Expected " + mCoefficients.length + " values, got " + x.length);
		for (int i = 0; i < x.length; i++)
			normalized[i] = mCoefficients[i][1] == 0.0 ? 0.0 : (x[i] - mCoefficients[i][0]) / mCoefficients[i][1];
		return normalized;
	}
}
