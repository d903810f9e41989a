package ixvevo.ms.quantitation.sc.apex;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * APEX: spectral count over the expected peptide count (the observable digest peptides),
 * divided by the sum over the sample and scaled by mC.
 */
public class ApexWorker extends EmPaiWorker {

	public ApexWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent, samples);
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		int spectra = 0, observable = getObservable(proteinHit);
		for (MsMsPeptideHit peptide : getPeptides(proteinHit, mConfig))
			spectra += getSpectraCount(peptide, mConfig);
		proteinHit.setSpectralCount(new SpectralCountResult(SpectralCountConfig.ALGORITHM_APEX, observable > 0 ? (double) spectra / observable : Double.NaN));
	}
}
