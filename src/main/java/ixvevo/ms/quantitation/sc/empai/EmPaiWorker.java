/*
 * Computes emPAI for each protein hit. The observable count is the number of distinct peptide
 * sequences in the in-silico digest of the protein sequence, and the observed count comes from the
 * inherited getObservedCount. getObservable is protected, so ApexWorker reuses it as its divisor.
 */
package ixvevo.ms.quantitation.sc.empai;

import java.util.HashSet;
import java.util.Set;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * emPAI = 10^(observed/observable) - 1, the observable peptides being the distinct peptides of
 * the in-silico digest of the protein sequence within the sample's ranges.
 */
public class EmPaiWorker extends SpectralCountWorker {

	public EmPaiWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent, samples);
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		int observable = getObservable(proteinHit), observed = 0;
		double emPAI = Double.NaN;
		// With no sequence or an empty digest, observable is 0, so emPAI stays NaN and observed
		// stays 0, with no division by zero.
		if (observable > 0) {
			observed = getObservedCount(proteinHit, mConfig);
			// For example, 3 observed of 6 observable gives 10^0.5 - 1, about 2.16.
			emPAI = Math.pow(10.0, (double) observed / observable) - 1;
		}
		proteinHit.setSpectralCount(new EmPaiResult(observable, observed, emPAI));
	}

	/** Distinct digest peptides of the protein sequence (0 without a sequence). */
	protected int getObservable(MsMsProteinHit proteinHit) {
		// The sequence from the configured proteins map is used when it has one; otherwise the
		// hit's own sequence is used.
		Protein protein = mConfig.mProteinsMap != null ? mConfig.mProteinsMap.get(proteinHit.getId()) : null;
		String sequence = protein != null && protein.hasSequence() ? protein.getSequence() : proteinHit.getSequence();
		Set<AminoAcidSequence> digest = sequence != null ? InSilicoDigest.digestSequence(sequence, mConfig.mDigestConfig) : null;
		// Collecting plain strings counts each peptide sequence once.
		Set<String> peptides = new HashSet<String>();
		if (digest != null)
			for (AminoAcidSequence peptide : digest)
				peptides.add(peptide.getSequence());
		return peptides.size();
	}
}
