package ixvevo.ms.quantitation.sc.si;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * Normalized spectral index settings: summed fragment intensities over protein length and sample total.
 */
public class SiConfig extends SpectralCountConfig {
	private static final long serialVersionUID = 1558711894L;

	public SiConfig() {
		super(SpectralCountConfig.ALGORITHM_NSI);
	}
}
