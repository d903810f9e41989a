package ixvevo.ms.msms.io;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Writes the peptides list, MSparky labels or proteins list of the selected samples in the
 * background. Peptides are those of every selected sample (N/A ones left out when asked), whose
 * first query has at least the score threshold and lies in the RT and m/z subranges when these
 * are on; they get predicted RT and pI when those columns are written, and are sorted by the
 * sort mode. Proteins are the non-N/A proteins of the samples, one per id.
 */
public class PeptidesFileWriterWorker extends MScanWorker {

	private final String mFilename;
	private final PeptidesFileWriterConfig mConfig;
	private final Experiment mExperiment;
	private final int mGroup, mSample;
	private final RTPredictor mRTPredictor;
	private final double[][] mIpIndex;
	private int mSavedPeptides = 0, mSavedProteins = 0, mSavedQueries = 0;
	private boolean mShowMsg = false;

	public PeptidesFileWriterWorker(MScanAppFrame parent, String filename, PeptidesFileWriterConfig config, Experiment experiment,
			int group, int sample, RTPredictor rtPredictor, double[][] ipIndex) {
		super(parent);
		mFilename = filename;
		mConfig = config;
		mExperiment = experiment;
		mGroup = group;
		mSample = sample;
		mRTPredictor = rtPredictor;
		mIpIndex = ipIndex;
	}

	public int getSavedPeptides() { return mSavedPeptides; }
	public int getSavedProteins() { return mSavedProteins; }
	public int getSavedQueries() { return mSavedQueries; }
	/** @return whether the list was written, so that the counts can be shown */
	public boolean isShowMsg() { return mShowMsg; }

	@Override
	public Object construct() {
		Sample[] samples = mExperiment.getSamples(mGroup, mSample);
		PeptidesFileWriter writer = null;

		try {
			writer = new PeptidesFileWriter(mFilename, mConfig);
			writer.setWorker(this, getMinProgress(), getMaxProgress());
			if (mConfig.mFormat == 2) {
				Vector<MsMsProteinHit> proteins = getProteins(samples);
				LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
				for (MsMsProteinHit protein : proteins)
					peptides.putAll(protein.getPeptides());
				writer.write(proteins);
				mSavedProteins = proteins.size();
				count(new Vector<>(peptides.values()));
			} else {
				Vector<MsMsPeptideHit> peptides = getPeptides(samples);
				writer.write(peptides);
				count(peptides);
			}
			mShowMsg = true;
		} catch (MScanException mse) {
			notifyError(mse);
		}
		return "Done";
	}

	private void count(Vector<MsMsPeptideHit> peptides) {
		mSavedPeptides = peptides.size();
		for (MsMsPeptideHit peptide : peptides)
			mSavedQueries += peptide.getQueriesCount();
	}

	private Vector<MsMsProteinHit> getProteins(Sample[] samples) {
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
		for (Sample sample : samples)
			for (MsMsProteinHit protein : sample.getProteinsList())
				if (!protein.isNA())
					proteins.putIfAbsent(protein.getId(), protein);
		return new Vector<>(proteins.values());
	}

	private Vector<MsMsPeptideHit> getPeptides(Sample[] samples) {
		Vector<MsMsPeptideHit> peptides = new Vector<>();
		Comparator<MsMsPeptideHit> order = null;

		for (Sample sample : samples) {
			for (MsMsPeptideHit peptide : sample.getPeptidesList()) {
				if ((mConfig.mExcludeNA && peptide.isNA()) || peptide.getQueriesCount() == 0)
					continue;
				if (!peptide.isNA() && peptide.getQuery(0).getAssignment(0).getScore() < mConfig.mScoreThreshold)
					continue;
				if (mConfig.mRtSubrange && (peptide.getQuery(0).getRt() < mConfig.mRtMin || peptide.getQuery(0).getRt() > mConfig.mRtMax))
					continue;
				if (mConfig.mMzSubrange && (peptide.getQuery(0).getMz() < mConfig.mMzMin || peptide.getQuery(0).getMz() > mConfig.mMzMax))
					continue;
				if (mConfig.mPeptideRtPred && mRTPredictor != null)
					peptide.setCalcRt(MathFun.toPrecision(mRTPredictor.getRt(peptide.getSequence()), 2));
				if (mConfig.mPeptideIp && mIpIndex != null)
					peptide.setCalcPi(MathFun.toPrecision(AminoAcidFeatures.getPi(peptide.getSequence(), mIpIndex), 2));
				peptides.add(peptide);
			}
		}
		switch (mConfig.mSortMode) {
		case 1: order = Comparator.comparing(MsMsPeptideHit::getSequence); break;
		case 2: order = Comparator.comparingDouble(MsMsPeptideHit::getCalcMass); break;
		case 3: order = Comparator.comparingDouble(p -> p.getQuery(0).getRt()); break;
		case 4: order = Comparator.comparingDouble((MsMsPeptideHit p) -> p.getQuery(0).getAssignment(0).getScore()).reversed(); break;
		default: break;
		}
		if (order != null)
			peptides.sort(order);
		return peptides;
	}

	@Override
	public void finished() {
		notifyFinished();
	}
}
