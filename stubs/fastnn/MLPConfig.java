package fastnn;

/**
 * Small working replacement, written for this project, of the configuration of a multilayer
 * perceptron: the number of neurons of each layer (inputs first, outputs last) and the
 * activation of each non-input layer.
 */
public class MLPConfig {

	final int[] mLayers;
	final String[] mTypes;

	/**
	 * @param structure layer sizes separated by blanks, ':' or ',' (e.g. "19 20 15 1")
	 * @param types activation of each non-input layer ("sigmoid", "tanh" or "linear"), separated
	 * by blanks; a shorter list repeats its last type
	 */
	public MLPConfig(String structure, String types) {
		String[] sizes = structure.trim().split("[\\s:,]+");
		String[] names = types.trim().split("[\\s:,]+");

		if (sizes.length < 2) throw new IllegalArgumentException("A network needs an input and an output layer: " + structure);
		mLayers = new int[sizes.length];
		for (int i = 0; i < sizes.length; i++)
			if ((mLayers[i] = Integer.parseInt(sizes[i])) < 1) throw new IllegalArgumentException("Empty layer: " + structure);
		mTypes = new String[sizes.length - 1];
		for (int i = 0; i < mTypes.length; i++) {
			mTypes[i] = names[Math.min(i, names.length - 1)].toLowerCase();
			if (!mTypes[i].matches("sigmoid|tanh|linear")) throw new IllegalArgumentException("Unknown activation: " + mTypes[i]);
		}
	}
}
