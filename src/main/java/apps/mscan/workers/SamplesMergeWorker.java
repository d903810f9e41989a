package apps.mscan.workers;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * SamplesMergeWorker class - samples merging worker class for the mScan GS 
 */
public final class SamplesMergeWorker extends MScanWorker {
 
	/** the merged sample name */
	private String mSampleName = null;
	
	/** samples list to merge */
	private Vector<Sample> mSamplesList = null;
	
	/** currently loaded experiment */
	private Experiment mExperiment = null;
	
	/** merge type */
	private int mMergeType = 0;
	
	/** compute coverage */
	private boolean mCoverage = false;
	
	/** score */
	private int mScore = -1;
	
	/** merged sample */
	private Sample mMergedSample = null;

	/**
	 * SamplesMergeWorker class constructor
	 * 
	 * @param parent the mScan GS instance
	 * @param samplesList the samples to merge
	 * @param sampleName the merged sample name 
	 * @param experiment the currently loaded experiment
	 * @param mergeType merging type
	 * @param coverage compute proteins coverage
	 * @param score selected score (if available)
	 */
	public SamplesMergeWorker(MScanAppFrame parent, Vector<Sample> samplesList, String sampleName, Experiment experiment, int mergeType, boolean coverage, int score) {
        
		super(parent);
		
		mSampleName = sampleName;
		mMergeType = mergeType;
		mSamplesList = samplesList;
		mExperiment = experiment;
		mCoverage = coverage;
		// The score is used only by the merge-by-query path.
		mScore = score;

	}
	
	
	public Object construct() {	
		
		// getMergedSample returns null until this finishes, and stays null if merging fails.
		mMergedSample = mergeSamples(mSampleName, mSamplesList);
		
		return "Done";

    }
	
    public void finished() {
    	
    	notifyFinished();
    	
    }
   
	/**
	 * Returns merged sample
	 * 
	 * @return the merged sample
	 */
	public Sample getMergedSample() {
		
		return mMergedSample;
	}
	
	/**
	 * Merges samples with the specified name
	 * 
	 * @param sampleName name of the merged sample
	 * @param samplesList list of samples to merge
	 * @return the merged sample instance
	 */
	public Sample mergeSamples(String sampleName, Vector<Sample> samplesList) {
		
		// Any merge type other than 0 or 1 leaves newSample null, so nothing is merged.
		Sample newSample = null;
		
		//0 - merge by protein, 1 - merge by query
		if(mMergeType == 0) 
			newSample = SampleTools.mergeSamples(sampleName, samplesList, this, 0.0, 95.0);
		else if(mMergeType == 1)
			newSample = SampleTools.mergeSamplesByQuery(sampleName, samplesList, mScore, this, 0.0, 95.0);
		
		if(newSample != null) {
			
			newSample.setFamilies(mExperiment.getFamilies());
			
			if(mCoverage) 
				SampleTools.updateProteinsCoverage(newSample, mExperiment.getProteinsInfo());
					
			// Merging reports 0 to 95%. Progress reaches 100 only when a merged sample was
			// produced.
			updateProgress("Done...", 100.0);

		}
		
		return newSample;
		
	}
		
}
