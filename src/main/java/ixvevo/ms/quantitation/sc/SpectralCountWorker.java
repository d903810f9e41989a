package ixvevo.ms.quantitation.sc;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.QuantitationWorker;
import ixvevo.ms.quantitation.sc.apex.ApexWorker;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafWorker;
import ixvevo.ms.quantitation.sc.empai.EmPaiWorker;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiWorker;
import ixvevo.ms.quantitation.sc.nsaf.NsafWorker;
import ixvevo.ms.quantitation.sc.si.SiWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * Computes a spectral count index for the proteins of each sample: processProtein sets the
 * raw value of each accepted protein, normalizeSample then scales them over the sample.
 */
public abstract class SpectralCountWorker extends QuantitationWorker {

	protected SpectralCountConfig mConfig = null;

	public SpectralCountWorker(MScanAppFrame parent, Sample[] samples) {
		super(parent, samples);
	}

	@Override
	public void setConfig(QuantitationConfig config) {
		mConfig = (SpectralCountConfig) config;
	}

	@Override
	public SpectralCountConfig getConfig() {
		return mConfig;
	}

	/**
	 * Creates the worker of an algorithm (SpectralCountConfig.ALGORITHM_*).
	 *
	 * @throws MScanException for an unknown algorithm.
	 */
	public static SpectralCountWorker createWorker(MScanAppFrame parent, Sample[] samples, int algorithm) throws MScanException {
		switch (algorithm) {
			case SpectralCountConfig.ALGORITHM_EMPAI: return new EmPaiWorker(parent, samples);
			case SpectralCountConfig.ALGORITHM_EMPAI_MASCOT: return new MascotEmPaiWorker(parent, samples);
			case SpectralCountConfig.ALGORITHM_NSAF: return new NsafWorker(parent, samples);
			case SpectralCountConfig.ALGORITHM_DNSAF: return new DNsafWorker(parent, samples);
			case SpectralCountConfig.ALGORITHM_NSI: return new SiWorker(parent, samples);
			case SpectralCountConfig.ALGORITHM_APEX: return new ApexWorker(parent, samples);
			default: throw new MScanException("Unknown spectral count algorithm: " + algorithm);
		}
	}

	@Override
	protected void computeValues() {
		SpectralCountConfig config = getConfig();
		if (config.isExcludeSharedPeptides() && config.getSharedPeptidesHash() == null)
			config.setSharedPeptidesHash(PeptidesFilterTools.getSharedHash(mSamples));
		if (config.isExcludeSubsetProteins() && config.getSubsetProteinsSet() == null)
			config.setSubsetProteinsSet(MsMsProteinFamilyTools.getPeptideSubsetProteins(mSamples, null, 0, 0));
		if (config.isMultiThreading() && mSamples.length > 1) {
			for (int i = 0; i < mSamples.length; i++)
				new SpectralCountSampleWorker(mSamples[i], mSamples[i].getProteinsCount(), this, i, mSamples.length).start();
			return;
		}
		for (int i = 0; i < mSamples.length; i++) {
			processSample(mSamples[i], mSamples[i].getProteinsCount());
			updateProgress(100.0 * (i + 1) / mSamples.length);
		}
	}

	/**
	 * Sets the index of every protein of the sample (null for rejected proteins). Runs one
	 * sample at a time, since the per-sample settings live in the shared config.
	 */
	protected synchronized void processSample(Sample sample, int proteinsCount) {
		SpectralCountConfig config = getConfig();
		Vector<MsMsProteinHit> accepted = new Vector<MsMsProteinHit>(proteinsCount);
		getSampleConfig(sample, config);
		for (MsMsProteinHit protein : sample.getProteinsList()) {
			if (checkProtein(protein, config)) {
				processProtein(protein);
				accepted.add(protein);
			}
			else
				protein.setSpectralCount(null);
		}
		normalizeSample(accepted);
	}

	/** Sets the raw index of an accepted protein. */
	protected abstract void processProtein(MsMsProteinHit proteinHit);

	/**
	 * Scales the finite values of the accepted proteins to sum mC (when mNormalizeValues is
	 * set); indexes that need no scaling override this.
	 */
	protected void normalizeSample(Vector<MsMsProteinHit> proteins) {
		SpectralCountConfig config = getConfig();
		double sum = 0.0;
		if (!config.mNormalizeValues)
			return;
		for (MsMsProteinHit protein : proteins)
			if (protein.getSpectralCount() != null && Double.isFinite(protein.getSpectralCount().getValue()))
				sum += protein.getSpectralCount().getValue();
		if (sum > 0)
			for (MsMsProteinHit protein : proteins)
				if (protein.getSpectralCount() != null)
					protein.getSpectralCount().setValue(config.mC * protein.getSpectralCount().getValue() / sum);
	}

	/** Takes the digestion settings (enzyme, ranges) from the sample. */
	protected void getSampleConfig(Sample sample, SpectralCountConfig config) {
		InSilicoDigest.getConfig(sample, config.mDigestConfig);
	}

	/** Accepted peptides of a protein (QuantitationWorker.checkPeptide). */
	protected Vector<MsMsPeptideHit> getPeptides(MsMsProteinHit proteinHit, SpectralCountConfig config) {
		Vector<MsMsPeptideHit> peptides = new Vector<MsMsPeptideHit>();
		for (MsMsPeptideHit peptide : proteinHit.getPeptides().values())
			if (checkPeptide(peptide, config))
				peptides.add(peptide);
		return peptides;
	}

	/** Number of accepted spectra (queries) of a peptide. */
	protected int getSpectraCount(MsMsPeptideHit peptide, SpectralCountConfig config) {
		int count = 0;
		for (MsMsQuery query : peptide.getQueriesList())
			if (config.getScoreMethod() == -1 || checkQuery(query, config))
				count++;
		return count;
	}

	/**
	 * Observed count of a protein at the config's level: distinct accepted peptides, distinct
	 * peptide/charge precursors, or distinct accepted spectra.
	 */
	protected int getObservedCount(MsMsProteinHit proteinHit, SpectralCountConfig config) {
		Set<Object> observed = new HashSet<Object>();
		for (MsMsPeptideHit peptide : getPeptides(proteinHit, config)) {
			if (config.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PEPTIDES) {
				observed.add(peptide.getSequenceKey());
				continue;
			}
			for (MsMsQuery query : peptide.getQueriesList())
				if (config.getScoreMethod() == -1 || checkQuery(query, config))
					observed.add(config.mDoCount == SpectralCountConfig.COUNT_UNIQUE_SPECTRA ? query : peptide.getSequenceKey() + "/" + query.getCharge());
		}
		return observed.size();
	}

	/** Monoisotopic mass of a database protein from its sequence. */
	protected double getProteinMass(Protein protein) {
		return new AminoAcidSequence(protein.getSequence()).getMonoMass();
	}

	/** Sequence length of a protein from the database proteins, 0 when unknown. */
	protected int getProteinLength(MsMsProteinHit proteinHit, SpectralCountConfig config) {
		Protein protein = config.mProteinsMap != null ? config.mProteinsMap.get(proteinHit.getId()) : null;
		String sequence = protein != null && protein.hasSequence() ? protein.getSequence() : proteinHit.getSequence();
		return sequence != null ? sequence.length() : 0;
	}
}
