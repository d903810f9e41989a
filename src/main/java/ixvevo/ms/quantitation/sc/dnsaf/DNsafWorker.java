package ixvevo.ms.quantitation.sc.dnsaf;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * dNSAF: each protein gets the spectra of its unique peptides plus, of each shared peptide, a
 * share proportional to its unique spectra among the proteins holding it; over length and
 * divided by the sample sum as NSAF.
 */
public class DNsafWorker extends SpectralCountWorker {

	public DNsafWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent, samples);
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		proteinHit.setSpectralCount(new SpectralCountResult(SpectralCountConfig.ALGORITHM_DNSAF, Double.NaN));
	}

	@Override
	protected void normalizeSample(Vector<MsMsProteinHit> proteins) {
		HashMap<String, Vector<MsMsProteinHit>> holders = new HashMap<String, Vector<MsMsProteinHit>>();
		HashMap<MsMsProteinHit, Double> unique = new HashMap<MsMsProteinHit, Double>();
		for (MsMsProteinHit protein : proteins)
			for (MsMsPeptideHit peptide : getPeptides(protein, mConfig))
				holders.computeIfAbsent(peptide.getSequenceKey(), k -> new Vector<MsMsProteinHit>()).add(protein);
		for (MsMsProteinHit protein : proteins) {
			double spectra = 0;
			for (MsMsPeptideHit peptide : getPeptides(protein, mConfig))
				if (holders.get(peptide.getSequenceKey()).size() == 1)
					spectra += getSpectraCount(peptide, mConfig);
			unique.put(protein, spectra);
		}
		for (MsMsProteinHit protein : proteins) {
			double spectra = unique.get(protein);
			for (MsMsPeptideHit peptide : getPeptides(protein, mConfig)) {
				Vector<MsMsProteinHit> holding = holders.get(peptide.getSequenceKey());
				if (holding.size() < 2)
					continue;
				double sum = 0;
				for (MsMsProteinHit other : holding)
					sum += unique.get(other);
				// Without unique spectra among the holders the shared spectra are split evenly.
				spectra += getSpectraCount(peptide, mConfig) * (sum > 0 ? unique.get(protein) / sum : 1.0 / holding.size());
			}
			int length = getProteinLength(protein, mConfig);
			protein.getSpectralCount().setValue(length > 0 ? spectra / length : Double.NaN);
		}
		super.normalizeSample(proteins);
	}
}
