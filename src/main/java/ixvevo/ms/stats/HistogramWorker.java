/*
 * Collects one value per PSM, peptide or protein across all samples, sorts each value into a
 * target, decoy or not-assigned list, and then builds a histogram of each kept list. The type code
 * chooses both which hits are walked and which value is read. construct fills mHistograms, so
 * getHistograms has results only after it has run.
 */
package ixvevo.ms.stats;

import java.util.ArrayList;
import java.util.List;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Builds the histograms of a PSM, peptide or protein value (HistogramConfig) of the samples:
 * [0] target, [1] decoy and [2] not assigned hits (when included); null where no value.
 */
public class HistogramWorker extends MScanWorker {
	private Sample[] mSamples;
	private HistogramConfig mConfig;
	/**
	 * Indexed by series. A slot stays null when its list is empty or when the not-assigned series
	 * is excluded.
	 */
	private Histogram[] mHistograms = new Histogram[3];

	public HistogramWorker(MScanAppFrame parent, Sample[] samples, HistogramConfig config) {
		super(parent);
		mSamples = samples;
		mConfig = config;
	}

	public HistogramConfig getConfig() { return mConfig; }

	public Histogram[] getHistograms() { return mHistograms; }

	public String getHistogramName() { return mConfig.getName(); }

	@Override
	public Object construct() {
		List<List<Double>> values = new ArrayList<List<Double>>();
		for (int i = 0; i < 3; i++) values.add(new ArrayList<Double>());
		int type = mConfig.mHistogramType;
		for (int s = 0; s < mSamples.length; s++) {
			// Codes of 500 and above walk proteins: 500 takes the score, 501 the peptide count,
			// and any other code the protein mass.
			if (type >= 500) {
				for (MsMsProteinHit protein : mSamples[s].getProteinsList()) {
					int series = protein.isNA() ? 2 : FdrTools.checkDecoyProtein(protein, mConfig.mDecoyProteinId) ? 1 : 0;
					add(values, series, type == 500 ? protein.getScore() : type == 501 ? protein.getPeptidesCount() : protein.getMass());
				}
			}
			else
				for (MsMsPeptideHit peptide : mSamples[s].getPeptidesList()) {
					int decoy = FdrTools.checkDecoyProteins(peptide.getProteins().values(), mConfig.mDecoyProteinId);
					// A peptide whose proteins classify as none of target, decoy or not assigned
					// gets series -1, which add drops.
					int series = peptide.isNA() || decoy == FdrTools.IS_NAPROT ? 2 : decoy == FdrTools.IS_TARGET ? 0 : decoy == FdrTools.IS_DECOY ? 1 : -1;
					// Codes from 200 to 499 take one value per peptide: 200 score, 201 q-value,
					// 300 pI, and any other code the sequence length. Codes below 200 take one
					// value per query.
					if (type >= 200)
						add(values, series, type == 200 ? peptide.getScore() : type == 201 ? peptide.getQValue() : type == 300 ? peptide.getCalcPi() : peptide.getSequence(true).length());
					else
						for (MsMsQuery query : peptide.getQueriesList())
							add(values, series, getQueryValue(type, query, peptide));
				}
			// Collecting values fills progress up to 90%, split evenly over the samples.
			updateProgress(90.0 * (s + 1) / mSamples.length);
		}
		for (int i = 0; i < 3; i++) {
			if (values.get(i).isEmpty() || (i == 2 && !mConfig.mIncludeNA))
				continue;
			double[] v = values.get(i).stream().mapToDouble(Double::doubleValue).toArray();
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (double x : v) { min = Math.min(min, x); max = Math.max(max, x); }
			// Charge states and counts get one bin per integer, other values sqrt(n) bins.
			boolean discrete = type == 4 || type >= 400 && type != 502 && type != 500;
			// For example, charges 2 to 4 give 3 bins, and 2500 continuous values give 50 bins,
			// with the count clamped to 10..100.
			mHistograms[i] = new Histogram(discrete ? (int) Math.max(1, max - min + 1) : Math.max(10, Math.min(100, (int) Math.sqrt(v.length))));
			mHistograms[i].setValues(v);
		}
		updateProgress(100.0);
		return "Done";
	}

	private static double getQueryValue(int type, MsMsQuery query, MsMsPeptideHit peptide) {
		switch (type) {
			case 0: return query.getMz();
			case 1: return query.getMass();
			case 2: return query.getMass() - peptide.getCalcMass();
			// For example, 0.01 Da over 1000 Da gives 10 ppm.
			case 3: return (query.getMass() - peptide.getCalcMass()) / peptide.getCalcMass() * 1e6;
			case 4: return query.getCharge();
			case 100: return query.getRt();
			case 101: return query.getRt() - peptide.getCalcRt();
			// A code with no per-query value gives NaN, which add then skips.
			default: return Double.NaN;
		}
	}

	private static void add(List<List<Double>> values, int series, double value) {
		// Non-finite values never enter a list, so they never reach a histogram or its bin range.
		if (series >= 0 && Double.isFinite(value))
			values.get(series).add(value);
	}

	@Override
	public void finished() {
		notifyFinished();
	}
}
