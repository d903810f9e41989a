package ixvevo.ms.quantitation.sc.si;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * Normalized spectral index: SI (summed fragment intensities of the protein's accepted
 * spectra) divided by the sample's total SI and by the protein length, times mC.
 */
public class SiWorker extends SpectralCountWorker {

	public SiWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent, samples);
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		double si = 0.0;
		for (MsMsPeptideHit peptide : getPeptides(proteinHit, mConfig))
			for (MsMsQuery query : peptide.getQueriesList())
				if ((mConfig.getScoreMethod() == -1 || checkQuery(query, mConfig)) && query.getSpectrum() != null)
					for (double intensity : query.getSpectrum().getIntensityValues())
						si += intensity;
		proteinHit.setSpectralCount(new SpectralCountResult(SpectralCountConfig.ALGORITHM_NSI, si));
	}

	/** SI / (total SI x length), not rescaled to sum 1 afterwards. */
	@Override
	protected void normalizeSample(Vector<MsMsProteinHit> proteins) {
		double total = 0.0;
		for (MsMsProteinHit protein : proteins)
			total += protein.getSpectralCount().getValue();
		for (MsMsProteinHit protein : proteins) {
			int length = getProteinLength(protein, mConfig);
			double si = protein.getSpectralCount().getValue();
			protein.getSpectralCount().setValue(length > 0 && total > 0 ? mConfig.mC * (mConfig.mNormalizeValues ? si / total : si) / length : Double.NaN);
		}
	}
}
