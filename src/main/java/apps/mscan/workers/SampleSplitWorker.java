package apps.mscan.workers;

import java.util.Arrays;

import javax.swing.JOptionPane;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * SampleSplitWorker class - samples splitting worker class for the mScan GS 
 */
public final class SampleSplitWorker extends MScanWorker {
 
	/** currently loaded experiment */
	private Experiment mExperiment = null;
	
	/** sample to split */
	private Sample mSample = null;
	
	/** the splitted group name */
	private String mGroupName = null;
	
	/** splitted samples */
	private Sample[] mSplittedSamples = null;
	
	/** splitted group */
	private SamplesGroup mSplittedGroup = null;

	/** sort samples */
	private boolean mSort = false;
	
	/** compute coverage */
	private boolean mCoverage = false;
	
	/**
	 * SampleSplitWorker class constructor
	 * 
	 * @param parent the mScan GS instance
	 * @param sample the sample to split
	 * @param experiment the currently loaded experiment
	 * @param groupName the splits group name 
	 * @param coverage compute proteins coverage
	 * @param sort sort resulting samples
	 */
	public SampleSplitWorker(MScanAppFrame parent, Sample sample, Experiment experiment, String groupName, boolean coverage, boolean sort) {
		
		super(parent);

		mExperiment = experiment;
		mSample = sample;
		mGroupName = groupName;
		mSort = sort;
		mCoverage = coverage;
		
	}
	
	
	/**
	 * Returns the splits group
	 * 
	 * @return the splits group
	 */
	public SamplesGroup getSplittedGroup() {
		
		return mSplittedGroup;
	}
	
	/**
	 * A null result means the sample has no merge information. The group is created and added only
	 * on success.
	 */
	public Object construct() {	
		
		mSplittedSamples = splitSample(mSample);
		
		if(mSplittedSamples != null) {
			
			mSplittedGroup = new SamplesGroup(mGroupName);
			
			for(int i = 0; i < mSplittedSamples.length; i++) {
				
				mSplittedGroup.addSample(mSplittedSamples[i]);
				
			}
			
			mExperiment.addGroup(mSplittedGroup);
			
		} else
			showInternalMessageDialog(mParent.getDesktop(), "The sample has no merge information", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
		
		return "Done";

    }
	
    public void finished() {
    	
    	notifyFinished();
    	
    }
	
	
	/**
	 * Splits the merged sample to the constituent samples
	 * 
	 * @param mergedSample the mergedSample to split
	 * @return the split samples array, if the sample has no merge info returns null
	 */
	public Sample[] splitSample(Sample mergedSample) {

		Sample[] newSamples = null;
		
		// Splitting reports progress from 0 to 95%.
		newSamples = SampleTools.splitSample(mergedSample, this, 0.0, 95.0);
		
		if(newSamples == null)
			return null;
		
		for(int i = 0; i < newSamples.length;i++) {
			
			// Every split sample shares the experiment's families.
			newSamples[i].setFamilies(mExperiment.getFamilies());
			
			if(mCoverage) 
				SampleTools.updateProteinsCoverage(newSamples[i], mExperiment.getProteinsInfo());

			// Each split sample adds 0.5/n, so the total is 0.5. For example, 4 samples add 0.125
			// each.
			mProgress += 0.5*(1.0 / newSamples.length);
			updateProgress();
		}
		
		// Sorting uses Sample's natural ordering and runs after coverage, so the group is filled
		// in sorted order.
		if(mSort)
			Arrays.sort(newSamples);			
		
		updateProgress("Done...", 100.0);
		
		return newSamples;
		
	}
	
}
