package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * emPAI settings with observable peptides estimated from the protein mass and the enzyme
 * cleavage abundance.
 */
public class MascotEmPaiConfig extends EmPaiConfig {
	private static final long serialVersionUID = -2861394757155017063L;

	public MascotEmPaiConfig() {
		super(SpectralCountConfig.ALGORITHM_EMPAI_MASCOT);
	}
}
