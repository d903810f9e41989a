package ixvevo.ms.rt;

import java.io.Serializable;

import ixvevo.common.MScanException;

/**
 * Peptide retention (reversed phase, in hydrophobicity units) from additive residue retention
 * coefficients: method 0 their sum, method 1 the sum corrected for peptide length.
 */
public class RTPredictor implements Serializable {
	private static final long serialVersionUID = -5184433218570104925L;

	private static final String[] METHOD_NAMES = {"Retention coefficients", "Length-corrected retention coefficients"};
	/** Retention coefficients (min) of the letters A..Z at acidic pH; 0 for letters naming no residue. */
	private static final double[] COEFFS = {
		2.0, -0.2, 2.6, 0.2, 1.1, 8.1, -0.2, -2.1, 7.4, 0.0, -2.1, 8.1, 5.5,
		-0.6, 0.0, 2.0, 0.0, -0.6, -0.2, 0.6, 0.0, 5.0, 8.8, 0.0, 4.5, 0.5};

	private int mMethod;

	/**
	 * @throws MScanException for an unknown method.
	 */
	public RTPredictor(int method) throws MScanException {
		setPredictionMethod(method);
	}

	public static String[] getMethodNames() {
		return METHOD_NAMES.clone();
	}

	public int getPredictionMethod() {
		return mMethod;
	}

	public void setPredictionMethod(int method) throws MScanException {
		if (method < 0 || method >= METHOD_NAMES.length)
			throw new MScanException("Unknown retention time prediction method: " + method);
		mMethod = method;
	}

	/**
	 * Predicted retention of a sequence (letters other than upper case residues are skipped).
	 */
	public double getRt(String sequence) {
		double sum = 0.0;
		int length = 0;
		for (int i = 0; i < sequence.length(); i++) {
			char c = sequence.charAt(i);
			if (c >= 'A' && c <= 'Z') {
				sum += COEFFS[c - 'A'];
				length++;
			}
		}
		// Long peptides elute earlier than the plain sum says: sum x (1 - 0.1 ln N).
		return mMethod == 1 && length > 0 ? sum * (1.0 - 0.1 * Math.log(length)) : sum;
	}
}
