/*
 * Computes each protein hit's SAF, its summed peptide spectra divided by its protein length, and
 * stores it as a SpectralCountResult. Any per-sample scaling comes from the inherited
 * SpectralCountWorker.
 */
package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * NSAF: spectral count over protein length (SAF), divided by the sum of the sample's SAFs.
 */
public class NsafWorker extends SpectralCountWorker {

	public NsafWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent, samples);
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		int spectra = 0, length = getProteinLength(proteinHit, mConfig);
		for (MsMsPeptideHit peptide : getPeptides(proteinHit, mConfig))
			spectra += getSpectraCount(peptide, mConfig);
		// A length of 0 gives NaN instead of dividing by zero. For example, 12 spectra over 400
		// residues give 0.03.
		proteinHit.setSpectralCount(new SpectralCountResult(SpectralCountConfig.ALGORITHM_NSAF, length > 0 ? (double) spectra / length : Double.NaN));
	}
}
