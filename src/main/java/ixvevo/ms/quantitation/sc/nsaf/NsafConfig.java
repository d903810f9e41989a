package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * NSAF settings: spectral counts over protein length, scaled to sum mC per sample.
 */
public class NsafConfig extends SpectralCountConfig {
	private static final long serialVersionUID = 2634720570L;

	public NsafConfig() {
		super(SpectralCountConfig.ALGORITHM_NSAF);
	}
}
