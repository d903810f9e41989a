package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * emPAI settings: 10^(observed/observable) - 1, observable peptides from the in-silico digest.
 * Values are reported as computed (mNormalizeValues off).
 */
public class EmPaiConfig extends SpectralCountConfig {
	private static final long serialVersionUID = 6127408473298612005L;

	/** Cleavage probability used by the Mascot estimate of observable peptides. */
	public double mCleavageAbundance = 0.5;

	public EmPaiConfig() {
		this(SpectralCountConfig.ALGORITHM_EMPAI);
	}

	protected EmPaiConfig(int algorithm) {
		super(algorithm);
		mNormalizeValues = false;
	}
}
