package ixvevo.ms.filter;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * A class for parallel filtering of proteins
 *
 */

public final class ProteinsFilterWorker extends MScanWorker{

	/** Number of cycles need to process all filter levels */
	private final int PASSES = 5;
	/** Main instance of the experiment object */
	private Experiment mExperiment = null;
	/** Processed sample index (-1 = all samples) */
	private int mSample = -1;
	/** Processed sample group index (-1 = all groups) */
	private int mGroup = -1;
	/** Initialized protein filter parameters object */
	protected ProteinsFilterConfig mProteinsFilterConfig = null;
	/** Precalculated progress step for a sample */
	private double mSampleProgressStep = -1;
	
	
	/**
	 * Constructor
	 * @param parent Parent application frame
	 * @param experiment Main experiment instance
	 * @param group Filtered group
	 * @param sample Filtered sample
	 * @param proteinsFilterConfig Initialized protein filter parameters
	 */
	public ProteinsFilterWorker(MScanAppFrame parent, Experiment experiment, int group, int sample, ProteinsFilterConfig proteinsFilterConfig){		
		super(parent);
		mExperiment = experiment;
		mSample = sample;
		mGroup = group;
		mProteinsFilterConfig = proteinsFilterConfig;
		// Each sample gets an equal share of the worker's progress range. For example, a range of
		// 0..100 over 4 samples gives 25 per sample. The sample count comes from the same
		// group/sample selection that filterProteins processes.
		mSampleProgressStep = (getMaxProgress()-getMinProgress())/(double)mExperiment.getSamplesCount(mGroup, mSample);
	}

	/**
	 * Start the protein filter worker in a new thread
	 * @see SwingWorker.construct()
	 */
	@Override
	public Object construct(){
		long startTime = System.currentTimeMillis();//measure time
		// Filtering runs on the worker thread. Progress and result text are reported through
		// updateProgressArea and incrementProgress.
		filterProteins();
		updateProgressArea("Filtering time: "+(System.currentTimeMillis()-startTime)+" [ms]\n");
		return "Done";
	}

    /**
     * Finished -> send the finished signal
     * @see SwingWorker.finished()
     */
	@Override
	public void finished(){
		notifyFinished();
	}

	/**
	 * Main method of the filter worker, which assign filters, call filter routine for each passes and precalculate some properties if needed
	 */
	private void filterProteins(){
		// This returns the same selection the constructor counted. Both arrays below are indexed
		// in this order.
		Sample[] samples = mExperiment.getSamples(mGroup, mSample);
		int[] totalCount = new int[samples.length];
		int[] removedCount = new int[samples.length];
		int counter = 0;
		
		//count proteins before filtering
		for (int i=0 ; i<samples.length; i++){
			totalCount[i] = samples[i].getProteinsCount();
		}

		//one pass for each protein filter level
		for (int j=1 ; j<=PASSES ; j++){
			// The counter restarts on every pass, so removals from all passes add up in the same
			// slot for each sample. This assumes the loops below visit samples in the order
			// getSamples returned them.
			counter = 0;
			//check if filters should be applied on a single sample or across the entire experiment
			//if the filter is not limited to a single group (All groups) then apply filters on each group
			//and so the filters must be recreated for each group
			if (mGroup == -1){
				//if the filter range is the whole experiment, create filters from all proteins of the experiment
				if (mProteinsFilterConfig.mFilterRange == 2){
					// mFilterRange sets where filters are built from. With 2 they are built once
					// per pass from the whole experiment, with 1 once per group, and with 0 once
					// per sample. In every case they are built before the samples that use them
					// are filtered.
					createFilters(mExperiment, -1, -1, mProteinsFilterConfig, j);
				}
				//build groups filter
				for (int i=0 ; i<mExperiment.getGroupsCount() ; i++){
					//if the filter range is a group, create filters from all proteins of the group
					if (mProteinsFilterConfig.mFilterRange == 1){
						createFilters(mExperiment, i, -1, mProteinsFilterConfig, j);
					}
					for (int k=0 ; k<mExperiment.getGroup(i).getSamplesCount() ; k++){
						//if the filter range is a single sample, create new filters for each sample
						if (mProteinsFilterConfig.mFilterRange == 0){
							createFilters(mExperiment, i, k, mProteinsFilterConfig, j);
						}
						removedCount[counter++]+=filterSampleProteins(mExperiment, i, k, mProteinsFilterConfig, j);
					}
				}				
			}else{//the single group
				if (mSample == -1){
					//if the filter range is a group, create filters from all proteins of the group
					if (mProteinsFilterConfig.mFilterRange == 1){
						createFilters(mExperiment, mGroup, -1, mProteinsFilterConfig, j);
					}
					//process the protein filter on a single group only
					for (int i=0 ; i<mExperiment.getGroup(mGroup).getSamplesCount() ; i++){
						//if the filter range is a single sample, create new filters for each sample
						if (mProteinsFilterConfig.mFilterRange == 0){
							createFilters(mExperiment, mGroup, i, mProteinsFilterConfig, j);
						}
						removedCount[counter++]+=filterSampleProteins(mExperiment, mGroup, i, mProteinsFilterConfig, j);
					}
				}else{//single sample
					// With a single sample selected, filters always come from that sample alone,
					// whatever mFilterRange says. Only slot 0 is used.
					createFilters(mExperiment, mGroup, mSample, mProteinsFilterConfig, j);
					removedCount[counter]+=filterSampleProteins(mExperiment, mGroup, mSample, mProteinsFilterConfig, j);
				}
			}		
			//clear all previously initialized hash maps
			mProteinsFilterConfig.clearHashes();	
		}
		for (int i=0 ; i<samples.length ; i++){
			updateProgressArea("Sample: "+samples[i].getName()+"\n  Removed proteins: "+removedCount[i]+" of "+totalCount[i]+"\nDone\n");//inform user
		}
		
		// Scores, families and coverage are recomputed only after all passes. That way they
		// reflect the final protein lists, and only the parts enabled in the config are updated.
		SampleTools.updateSamples(mExperiment, mGroup, mSample, mProteinsFilterConfig.mUpdateScore, mProteinsFilterConfig.mUpdateFamilies, mProteinsFilterConfig.mUpdateCoverage);

		mExperiment.trimProteinsInfo();//trim protein entries
	}


	/**
	 * Remove filtered protein from a single sample
	 * @param experiment Main instance of the experiment class
	 * @param groupIndex Processed group index
	 * @param sampleIndex Processed sample index
	 * @param proteinsFilterConfig Protein filter parameters
	 * @param pass Current protein filter level
	 * @return Number of removed proteins
	 */
	private int filterSampleProteins(Experiment experiment, int groupIndex, int sampleIndex, ProteinsFilterConfig proteinsFilterConfig, int pass){
		Vector<MsMsProteinHit> proteinsList = null;//a list of proteins to be filtered in the current sample
		MsMsProteinHit protein = null;//a processed protein
		int proteinsCount = -1;//number of proteins in the current sample
		int removedCount = 0;
		Sample sample = null;

		sample = experiment.getSample(groupIndex, sampleIndex);
		// The count is read at the start of each pass, after earlier passes have removed proteins.
		// Each pass then adds about step/PASSES per sample. For example, step 25 with 100 proteins
		// adds 25/(5*100) = 0.05 per protein.
		proteinsCount = sample.getProteinsCount();
		proteinsList = sample.getProteinsList();
		
		if (proteinsList != null){
			for (int i=proteinsList.size()-1 ; i>=0 ; i--){//reverse order because proteins may be removed from the list
				incrementProgress(mSampleProgressStep/(double)(PASSES*proteinsCount));
				
				protein = proteinsList.get(i);

				// NA proteins are never filtered or counted. A protein counts as removed whether
				// it is deleted or only has its peptides unassigned.
				if ((!protein.isNA()) && proteinFilter(protein, proteinsFilterConfig, pass)) {
					if (proteinsFilterConfig.mDeletePeptides){
						sample.removeProtein(protein);
					}else{
						sample.unassignProteinPeptides(protein);
					}
					sample.setModified(true);
					removedCount++;
				}
				
			}
		}		
		return removedCount;
	}


	/**
	 * Create only required filters
	 * @param experiment Main experiment orbject
	 * @param group Processed group index
	 * @param sample Processed sample index
	 * @param proteinsFilterConfig Protein filter parameters
	 * @param pass Current filter level
	 */
	private void createFilters(Experiment experiment, int group, int sample, ProteinsFilterConfig proteinsFilterConfig, int pass){
		// Pass 1 needs no built filters because its score, decoy and list checks read the config
		// directly. Pass 5 matches no branch here or in proteinFilter, so it only advances
		// progress.
		if (pass == 2){//get create only peptide count and psm count filter
			if (proteinsFilterConfig.mPeptideCountFilter){//check if specified in filter parameters
				ProteinsFilterTools.getPeptideCountFilter(experiment, group, sample, proteinsFilterConfig);
			}
			if (proteinsFilterConfig.mPsmCountFilter){//check if specified in filter parameters
				ProteinsFilterTools.getPsmCountFilter(experiment, group, sample, proteinsFilterConfig);
			}
		}else if (pass == 3){//get sample and group count filter
			if (proteinsFilterConfig.mSampleCountFilter){//check if specified in filter parameters
				// Any range other than 1, including single-sample range 0, counts samples over the
				// whole experiment. That hash is built at most once while it stays set.
				if (proteinsFilterConfig.mFilterRange == 1){
					ProteinsFilterTools.getSampleCountFilter(experiment, group, sample, proteinsFilterConfig);
				}else{//count filter over the entire experiment
					if (proteinsFilterConfig.mGroupCountFilterHash == null){//recreate it only if necessary - it was not created before
						ProteinsFilterTools.getSampleCountFilter(experiment, -1, -1, proteinsFilterConfig);
					}
				}
			}
			if (proteinsFilterConfig.mGroupCountFilter){//check if specified in filter parameters
				// The group count filter takes no group or sample index, so it is always built
				// from the whole experiment.
				ProteinsFilterTools.getGroupCountFilter(experiment, proteinsFilterConfig);
			}
		}else if (pass == 4){//get subsets filter
			if (proteinsFilterConfig.mSubsetsFilter){
				//get subset filter for this sample
				ProteinsFilterTools.getSubsetsFilter(experiment, group, sample, proteinsFilterConfig);
			}
		}
	}

	
	/**
	 * 
	 * @param protein A protein to be processed
	 * @param proteinsFilterConfig Protein filter parameters
	 * @param pass Current filter level
	 * @return True if filtered out, false if passed
	 */
	private boolean proteinFilter(MsMsProteinHit protein, ProteinsFilterConfig proteinsFilterConfig, int pass){
		// Within a pass the checks run in order, and a later check runs only if every earlier one
		// kept the protein. The first match decides removal.
		boolean remove = false;
		
		if (pass == 1){
			//check score filter
			if (proteinsFilterConfig.mScoreFilter){
				remove = ProteinsFilterTools.proteinScoreFilter(protein, proteinsFilterConfig);
			}
	
			//check decoy filter
			if ((!remove) && (proteinsFilterConfig.mDecoyFilter)){
				remove = ProteinsFilterTools.proteinDecoyFilter(protein, proteinsFilterConfig);
			}
	
			//check protein list filter
			if ((!remove) && (proteinsFilterConfig.mListFilter)){
				remove = ProteinsFilterTools.proteinListFilter(protein, proteinsFilterConfig.mListFilterSet, proteinsFilterConfig.mListFilterDelFromList, proteinsFilterConfig.mListFilterMode);
			}
		}else if (pass == 2){			
			//get peptide count filter
			if (proteinsFilterConfig.mPeptideCountFilter){
				remove = ProteinsFilterTools.proteinListFilter(protein, proteinsFilterConfig.mPeptideCountFilterSet, true, 0);
			}
	
			if ((!remove) && (proteinsFilterConfig.mPsmCountFilter)){	
				remove = ProteinsFilterTools.proteinListFilter(protein, proteinsFilterConfig.mPsmCountFilterSet, true, 0);
			}
		}else if (pass == 3){			
			if (proteinsFilterConfig.mSampleCountFilter){//get sample count filter
				// The threshold and DelOverTh flag decide which side of the threshold is removed.
				remove = ProteinsFilterTools.proteinCountFilter(protein, proteinsFilterConfig.mSampleCountFilterHash, proteinsFilterConfig.mSampleCountFilterThreshold, proteinsFilterConfig.mSampleCountFilterDelOverTh);
			}
			
			if ((!remove) && (proteinsFilterConfig.mGroupCountFilter)){//check if specified in filter parameters
				remove = ProteinsFilterTools.proteinCountFilter(protein, proteinsFilterConfig.mGroupCountFilterHash,proteinsFilterConfig.mGroupCountFilterThreshold, proteinsFilterConfig.mGroupCountFilterDelOverTh);
			}
		}else if (pass == 4){
			//check subsets filter
			if (proteinsFilterConfig.mSubsetsFilter){//check if specified in filter parameters
				remove = ProteinsFilterTools.proteinListFilter(protein, proteinsFilterConfig.mSubsetsFilterSet, proteinsFilterConfig.mSubsetsFilterDel, 0);
			}
		}
		
		return remove;
	}


}
