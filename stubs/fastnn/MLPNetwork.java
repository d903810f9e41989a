package fastnn;

/**
 * Small working replacement, written for this project, of a multilayer perceptron: fully
 * connected feed-forward layers. No trained weights come with it: every neuron starts with
 * the weight 1/(number of its inputs) on each input and a zero bias, so each neuron applies its
 * activation to the mean of its inputs.
 */
public class MLPNetwork {

	private final MLPConfig mConfig;
	/** mWeights[layer][neuron][input], the last input being the bias. */
	private final double[][][] mWeights;

	public MLPNetwork(MLPConfig config) {
		mConfig = config;
		mWeights = new double[config.mLayers.length - 1][][];
		for (int l = 0; l < mWeights.length; l++) {
			int inputs = config.mLayers[l];
			mWeights[l] = new double[config.mLayers[l + 1]][inputs + 1];
			for (double[] neuron : mWeights[l])
				java.util.Arrays.fill(neuron, 0, inputs, 1.0 / inputs);
		}
	}

	/** @return the outputs of the network for the inputs (as many as the input layer) */
	public double[] countOutput(double[] input) {
		double[] values = input;

		if (input.length != mConfig.mLayers[0])
			throw new IllegalArgumentException("Expected " + mConfig.mLayers[0] + " inputs, got " + input.length);
		for (int l = 0; l < mWeights.length; l++) {
			double[] next = new double[mWeights[l].length];
			for (int n = 0; n < next.length; n++) {
				double sum = mWeights[l][n][values.length];
				for (int i = 0; i < values.length; i++) sum += mWeights[l][n][i] * values[i];
				next[n] = activate(mConfig.mTypes[l], sum);
			}
			values = next;
		}
		return values;
	}

	private static double activate(String type, double x) {
		switch (type) {
		case "sigmoid": return 1.0 / (1.0 + Math.exp(-x));
		case "tanh": return Math.tanh(x);
		default: return x;
		}
	}
}
