package ixvevo.ms.quantitation.itraq;

import java.util.Vector;

import apps.mscan.plots.iTraqPlotFrame;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.QuantitationWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * Computes the iTRAQ ratios of the proteins of each sample: reporter normalization factors
 * (if set), ratios and tests per protein, then p-value adjustment over the sample.
 */
public class iTraqWorker extends QuantitationWorker {
	private iTraqConfig mConfig = null;
	/** The reporter intensities of each sample, per class, that the plot shows */
	private Vector mPlotValues = new Vector();

	public iTraqWorker(MScanAppFrame parent, Sample[] samples, iTraqConfig config) {
		super(parent, samples);
		mConfig = config;
	}

	@Override
	public void setConfig(QuantitationConfig config) {
		mConfig = (iTraqConfig) config;
	}

	@Override
	public iTraqConfig getConfig() {
		return mConfig;
	}

	@Override
	protected void computeValues() {
		for (int i = 0; i < mSamples.length; i++) {
			processSample(mSamples[i]);
			double[][] values = iTraqTools.getITraqValues(mSamples[i].getQueries(), mConfig);
			mPlotValues.addAll(iTraqTools.splitITraqValues(values != null ? values : new double[mConfig.mClassesCount + 1][0], 0));
			updateProgress(100.0 * (i + 1) / mSamples.length);
		}
	}

	/** Opens the plot of the reporter intensities of each sample, per class. */
	@Override
	public void finished() {
		super.finished();
		new iTraqPlotFrame(mParent.getDesktop(), mConfig, mPlotValues, mSamples);
	}

	/** Sets (or clears) the iTRAQ result of every protein of the sample. */
	public void processSample(Sample sample) {
		mConfig.mNormCoeffs = null;
		if (mConfig.mNormMethod != 0) {
			double[][] values = iTraqTools.getITraqValues(sample.getQueries(), mConfig);
			if (values != null) {
				int subSamples = 0;
				if (mConfig.mNormMethod == 2)
					for (double index : values[mConfig.mClassesCount])
						subSamples = Math.max(subSamples, (int) index + 1);
				iTraqTools.getITraqNormCoeffs(values, mConfig, subSamples);
			}
		}
		Vector<MsMsProteinHit> quantified = new Vector<MsMsProteinHit>();
		for (MsMsProteinHit protein : sample.getProteinsList()) {
			if (checkProtein(protein, mConfig)) {
				iTraqTools.setITraq(protein, mConfig);
				if (protein.getITraq() != null)
					quantified.add(protein);
			}
			else
				protein.setITraq(null);
		}
		if (mConfig.mPAdjust != 0)
			iTraqTools.pValuesAdjust(quantified, mConfig);
		sample.setModified(true);
	}
}
