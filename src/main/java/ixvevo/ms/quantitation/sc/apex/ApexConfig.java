package ixvevo.ms.quantitation.sc.apex;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * APEX settings: spectral counts over the expected (observable digest) peptide count, scaled to sum mC.
 */
public class ApexConfig extends SpectralCountConfig {
	private static final long serialVersionUID = 377221019L;

	public ApexConfig() {
		super(SpectralCountConfig.ALGORITHM_APEX);
	}
}
