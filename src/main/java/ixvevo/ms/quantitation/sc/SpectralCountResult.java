package ixvevo.ms.quantitation.sc;

import java.io.Serializable;

/**
 * Spectral count index of a protein and the algorithm (SpectralCountConfig.ALGORITHM_*) that
 * computed it.
 */
public class SpectralCountResult implements Serializable {
	private static final long serialVersionUID = 2907301526815930462L;

	protected int mAlgorithm;
	protected double mValue;

	public SpectralCountResult(int algorithm, double value) {
		mAlgorithm = algorithm;
		mValue = value;
	}

	/** The index value, NaN when it could not be computed. */
	public double getValue() { return mValue; }

	public void setValue(double value) { mValue = value; }

	public void setAlgoritym(int algorithm) { mAlgorithm = algorithm; }

	@Override
	public String toString() {
		return SpectralCountConfig.ALGORITHM_STR[mAlgorithm] + ": " + mValue;
	}
}
