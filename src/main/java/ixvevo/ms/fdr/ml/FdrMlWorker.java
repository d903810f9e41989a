/*
 * Base for workers that refine per-sample q-values with machine learning. For each sample,
 * computeSampleQValues computes first-pass target-decoy q-values and writes them onto the sample.
 * It keeps them in mFirstPassQValues, builds a feature generator for the sample, and reports how
 * many queries pass the training threshold. It then hands the queries to the subclass's
 * optimizeSampleQValues and keeps any non-null result in mQValues. The helpers report class
 * counts, save datasets and format the threshold report.
 */
package ixvevo.ms.fdr.ml;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.DatasetTools;
import javalibsvm.dataset.Instance;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;

/**
 * Base class to implement q-value estimation using machine learning approaches.
 */
public abstract class FdrMlWorker extends FdrWorker {

	/**
	 * One first-pass matrix per processed sample, in processing order.
	 */
	protected List<double[][]> mFirstPassQValues = null;
	protected FdrMlFeatureGenerator mFeatureGenerator = null;
	
	/**
	 * Optimize q-values using machine learning approach
	 */
	protected abstract double[][] optimizeSampleQValues(Sample sample, MsMsQuery[] queries);
	
	/**
	 * Constructor
	 */
	public FdrMlWorker(MScanAppFrame parent, Sample[] samples,	FdrConfig config) {
		super(parent, samples, config);
		// Sized for a single entry when samples are merged, otherwise one per sample.
		mFirstPassQValues = new ArrayList<double[][]>(mConfig.isMergeSamples() ? 1 : mSamples.length);
	}
	
	public List<double[][]> getFirstPassQValues() {
		return mFirstPassQValues;
	}
	
	@Override
	protected double[][] computeSampleQValues(Sample sample, double sampleProgress) {
		MsMsQuery[] queries = null;
		double[][] qValues = null;

		// When the sample has no queries, null is returned and neither list grows.
		if((queries = sample.getQueries(true))!=null) {
			updateProgressArea("\n  Computing initial q-value estimates...");	
			qValues = FdrTools.computeQValues(queries, mConfig, this, 0.0);
						
			if(qValues!=null) {
				// First-pass values are stored on the sample before the feature generator and
				// optimisation run, so later steps see them.
				FdrTools.setQValues(sample, qValues, mConfig);
				
				mFirstPassQValues.add(qValues);
				
				mFeatureGenerator = new FdrMlFeatureGenerator(sample);
				
				// Index 1 holds the query count and index 0 the sequence count, as the message
				// shows.
				int[] belowThrCount = FdrTools.countBelowThreshold(queries, mConfig.getMlConfig().getQValueThreshold());
				updateProgressArea("\n  queries with q\u2264"+mConfig.getMlConfig().getQValueThreshold()+" (train set thr.): "+belowThrCount[1]+" ("+belowThrCount[0]+" sequences)");

				mFeatureGenerator = new FdrMlFeatureGenerator(sample);
				
				qValues = optimizeSampleQValues(sample, queries);
				if(qValues!=null) {
					mQValues.add(qValues);
					
					// report
					updateProgressArea(createReport(FdrTools.countBelowThreshold(qValues, mConfig.getReportThr()), mConfig));
				}
			}
		}
		
		return qValues;
	} 
	
	protected void datasetInfo(Dataset dataset) {
		int counter = 0;
		// Only class value 1 counts as positive; every other label counts as negative.
		for(Instance inst : dataset) if(inst.getClassValue().equals(1)) counter++;
		
		String msg = "\n  dataset:"+dataset.size()+" vectors, "+counter+" positive, "+(dataset.size()-counter)+" negative\n";
		updateProgressArea(msg);
	}
	
	protected void saveDataset(Dataset dataset, String filename) {
		try {
			// A missing file is printed and not rethrown, so the caller carries on.
			DatasetTools.saveData(filename, dataset);
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
	}
	
	protected void savePercolatorDataset(BasicDataset dataset, String filename) {
		try {
			PercolatorInFileWriter writer = new PercolatorInFileWriter(filename);
			writer.writeDataset(dataset);
		} catch(MScanException mse) {
			mse.printStackTrace();
		}
	}
	
	protected StringBuffer createReport(int[][] belowThrCount, FdrConfig config) {
		StringBuffer msg = new StringBuffer("");
		double[] qThr = config.getReportThr();
		
		for(int i=0; i<qThr.length; i++) {
			// belowThrCount is indexed like config.getReportThr(), one row per threshold, with
			// queries at [1] and sequences at [0].
			msg.append("\n  queries with q\u2264"+qThr[i]+": "+belowThrCount[i][1]+" ("+belowThrCount[i][0]+" sequences)");
		}	
		
		return msg;
	}
}
