package ixvevo.ms.quantitation.sc.dnsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * dNSAF settings: as NSAF with shared spectra distributed by the proteins' unique spectra.
 */
public class DNsafConfig extends SpectralCountConfig {
	private static final long serialVersionUID = 404210335L;

	public DNsafConfig() {
		super(SpectralCountConfig.ALGORITHM_DNSAF);
	}
}
