package ixvevo.ms.fdr;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker class for FDR assignment
 */
public class FdrWorker extends MScanWorker {

	// =======
	// FIELDS
	// =======

	/** assignment configuration */
	protected FdrConfig      mConfig = null;
	/** samples */
	protected Sample[]       mSamples = null;
	/** computed q values */
	protected List<double[][]> mQValues = null;

	// ==============
	// CONSTRUCTORS
	// ==============

	/**
	 * Constructor
	 * @param frame main frame
	 * @param samples experiment samples
	 * @param config FDR assignment configuration
	 */
	public FdrWorker(MScanAppFrame frame, Sample[] samples, FdrConfig config) {
		// parent
		super(frame);
		// samples
		mSamples = samples;
		// configuration
		mConfig  = config;
		// initialise q values
		mQValues = new ArrayList<double[][]>((mConfig.isMergeSamples()?1:mSamples.length));
	}

	// =======
	// METHODS
	// =======

	/**
	 * Compute adjusted FDR values
	 * @return "Done"
	 */
	@Override
	public Object construct() {
		// compute q values
		computeQValues();
		// return
		return "Done";
	}

	/**
	 * Finished the worker
	 */
	@Override
	public void finished() {
		// notify
		notifyFinished();
	}

	/**
	 * Add a string to the progress text area.
	 * @param msg message to add
	 */
	@Override
	public void updateProgressArea(String msg) {
		// display message
		super.updateProgressArea(msg);
		// verbose option
		if(mConfig.isVerbose()) System.out.println(msg);
	}

	/**
	 * @return configuration
	 */
	public FdrConfig getConfig() {
		return mConfig;
	}

	/**
	 * @return q values
	 */
	public List<double[][]> getQValues() {
		// One entry per sample with queries, or a single entry when merging; samples whose queries
		// are null add nothing, so positions need not match sample indices.
		return mQValues;
	}
	
	/**
	 * @return samples
	 */
	public Sample[] getSamples() {
		return mSamples;
	}

	/**
	 * Clear samples (free memory)
	 */
	public void clearSamples() {
		// set null
		for (int i = 0; i < mSamples.length; i++)
			mSamples[i] = null;
		// The array came from the constructor, so the caller's array is emptied too; getSamples
		// returns null afterwards.
		mSamples = null;
	}

	/**
	 * Compute adjusted FDR values
	 */
	protected void computeQValues() {

		double[][]  qValues = null;
		// Merging reports 0–20% of progress, so the merged sample gets the remaining 80; otherwise
		// 100 is split evenly, e.g. 4 samples give 25 each.
		int samplesCount    = (mConfig.isMergeSamples()?1:mSamples.length);   // number of samples

		// progress
		double sampleProgress = ((mConfig.isMergeSamples()?80.0:100.0)/samplesCount);

		// iterate through samples
		if (!mConfig.isMergeSamples()) {

			// Samples whose q values are null keep their previous values.
			for(int i=0; i<mSamples.length; i++) {
				// compute q values
				if((qValues = computeSampleQValues(mSamples[i], sampleProgress)) != null)
					FdrTools.setQValues(mSamples[i], qValues, mConfig);
			}
		} else {

			// merge samples
			updateProgressArea("Merging samples\n");
			// Merged q values go to all original samples at once; their indices were already
			// mapped back by correctMerged.
			if((qValues = computeSampleQValues(SampleTools.mergeSamples("Merged sample", mSamples, this, 0.0, 20.0), sampleProgress)) != null)
				FdrTools.setQValues(mSamples, qValues, mConfig);
		}

		// save fdr results
		if(mConfig.isSaveResults()) FdrTools.writeFdrFiles(this, mSamples);
		// end work
		updateProgress("Done...", 100.0);
	}

	/**
	 * Compute adjusted FDR values for a sample
	 * @param sample sample
	 * @param sampleProgress sample progress percentage of the worker
	 * @return adjusted FDR value
	 */
        protected double[][] computeSampleQValues(Sample sample, double sampleProgress) {
		// queries
		MsMsQuery[] queries = null;
		// q value
		double[][] qValues = null;

		// show sample name
		updateProgressArea("Sample: " + sample.getName() + "\n" + "  queries: " + sample.getQueriesCount());
		// get queries
		if((queries = sample.getQueries(true)) != null) {

			// compute q values
			qValues = FdrTools.computeQValues(queries, mConfig, this, sampleProgress);
			// queries from a merged sample
			if(mConfig.isMergeSamples()) correctMerged(sample, queries, qValues);
			// add to list
			mQValues.add(qValues);
		}
		// done
		updateProgressArea("\nDone\n");
		// return q value
		return qValues;
	}

	/**
	 * Correct number of merged query
	 * @param sample samples
	 * @param queries queries from the merged sample
	 * @param qValues q values list
	 */
	protected void correctMerged(Sample sample, MsMsQuery[] queries, double[][] qValues) {
		// get indices
		int[] mergedIndices = null;
		// Row 0 holds the FDR and row 1 the query position in the merged array; both rows must
		// have the same length. Positions are replaced in place, before this array is added to
		// mQValues, with the original query number minus one, e.g. number 7 becomes position 6.
		int   queryNr       = -1;
		int   originalQueryNr = -1;

		// merged indices
		mergedIndices   = SampleTools.getIndices(sample);
		// correct query nr
		for(int i=0; i<qValues[0].length; i++) {

			// get query at position index (0 is the FDR, 1 is the index)
			queryNr = ((int)qValues[1][i]);
			// get original query nr (rank in the original query array)
			originalQueryNr = SampleTools.getOriginalQueryNr(queries[queryNr], sample, mergedIndices);
			// change query nr
			qValues[1][i] = (originalQueryNr-1);
		}
	}
}
