/*
 * Refines q-values by running the external Percolator program on each sample. construct first
 * looks for the executable and starts the inherited per-sample run only when it is found.
 * optimizeSampleQValues builds the feature dataset, writes it as Percolator input, runs the
 * program, and reads the target results and then the decoy results into one list. It removes
 * temporary files unless asked to keep them, then copies the result columns into the q-value
 * matrix.
 */
package ixvevo.ms.fdr.ml;

import java.util.List;

import javalibsvm.dataset.BasicDataset;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;

/**
 * FDR estimation using Percolator
 */
public final class FdrMlWorkerPercolator extends FdrMlWorker {

	private FdrMlConfigPercolator mPercolatorConfig = null;
	
	
	public FdrMlWorkerPercolator(MScanAppFrame parent, Sample[] samples, FdrConfig config) {
		super(parent, samples, config);
		mSamples = samples;
		// The config's ML part must be a Percolator config, or this cast fails.
		mPercolatorConfig = (FdrMlConfigPercolator)config.getMlConfig();
		
		// Without a parent frame, no app directory is set for the executable search.
		mPercolatorConfig.setAppDir((mParent==null) ? null : MScanSystemTools.getAppDir(mParent.getClass()));
	}
	
	@Override
	public Object construct() {
		// When the executable is missing, no sample is processed and progress is set straight to
		// done.
		if(PercolatorRunner.findPercolator(mPercolatorConfig.getAppDir())!=null) {
			updateProgressArea("Percolator executable: "+PercolatorRunner.findPercolator(mPercolatorConfig.getAppDir())+"\n");
			super.construct();	
		} else {
			updateProgressArea("\nERROR: unable to locate Percolator executable");
			updateProgressArea("\nDone\n");
			updateProgress("Done...", 100.0);
		}
		
		return "Done";
	}
	
	/**
	 * Run Percolator on this sample
	 */
	@Override
	protected double[][] optimizeSampleQValues(Sample sample, MsMsQuery[] queries) {
		double[][] qValues = null;
		
		try {
			updateProgressArea("\n\n  Preparing dataset... ");
			long start = System.currentTimeMillis();
			// Builds the unfiltered dataset, optionally only first assignments, with no training
			// threshold.
			BasicDataset dataset = mFeatureGenerator.createDataset(queries, mConfig.isOnlyFirst());
			updateProgressArea("(time: "+Math.round((System.currentTimeMillis()-start)/1000)+"s)");
					
			datasetInfo(dataset);
			String inFile = PercolatorRunner.createInFileName(sample.getName());
			PercolatorInFileWriter writer = new PercolatorInFileWriter(inFile);
			writer.writeDataset(dataset);
			
			updateProgressArea("\n  Running Percolator... \n");
			PercolatorRunner runner = new PercolatorRunner(mPercolatorConfig, this);
			runner.run(inFile);
			
			PercolatorOutFileReader reader = new PercolatorOutFileReader(runner.getOutTargetFile());
			List<double[]> results = reader.readFile(true);

			reader = new PercolatorOutFileReader(runner.getOutDecoyFile());
			// Decoy results are appended to the list read from the target file.
			results = reader.readFile(results, false);
			
			if(!mPercolatorConfig.isPreserveTmpFiles()) {
				runner.clean();
			}

			updateProgressArea("\n  Setting q-values... ");
			// Rows 1 to 5 come from the same-numbered result columns, and row 1 is lowered by one,
			// so 5 becomes 4.
			qValues = new double[6][results.size()];
			
			for(int i=0; i<results.size(); i++) {
				qValues[1][i] = (double)results.get(i)[1]-1.0;
				qValues[2][i] = results.get(i)[2];
				qValues[3][i] = results.get(i)[3];
				qValues[5][i] = results.get(i)[5];
				qValues[4][i] = results.get(i)[4];
			}

		} catch(MScanException mse) {
			// Any MScanException gives null, so the base class adds nothing to mQValues for this
			// sample.
			updateProgressArea("  "+mse.toString());
			mse.printStackTrace();
			qValues = null;
		}
		
		return qValues;
	}
}
