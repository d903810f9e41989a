package apps.mscan.workers;

import apps.mscan.MScanConfig;

import java.util.HashMap;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * PeptidesUpdateWorker class - peptides data update worker class for the mScan GS 
 */
public final class PeptidesUpdateWorker extends MScanWorker {
	  
	/** the currently loaded experiment */
    private Experiment mExperiment = null;
    
    /** config */
    private MScanConfig mConfig = null;
    
    /** update pI */
    private boolean mPiUpdate;
    
    /** update RT */
    private boolean mRtUpdate;   
    
    /** update mass */
    private boolean mMassUpdate;

    /** update MIT */
    private boolean mMitUpdate;
    
    /** the sig. level for the MIT score computation */
    private double mSigLevel;  
       
	/**
	 * PeptidesUpdateWorker constructor
	 * 
	 * @param frame the mScan GS instance
	 * @param experiment the currently loaded experiment
	 * @param config the config
	 * @param piUpdate - update pI
	 * @param rtUpdate - update RT
	 * @param massUpdate - update mass
	 * @param mitUpdate - update MIT
	 * @param sigLevel - the sig. level for the MIT score computation
	 */
	public PeptidesUpdateWorker(MScanAppFrame frame, Experiment experiment, MScanConfig config, boolean piUpdate, boolean rtUpdate, boolean massUpdate, boolean mitUpdate, double sigLevel) {
		 
		super(frame);
  
		mExperiment = experiment;
		mConfig = config;
		mPiUpdate = piUpdate;			
		mRtUpdate = rtUpdate && config.mRTPredictor != null;	// no RT without a prediction model
		mMassUpdate = massUpdate;
		mMitUpdate = mitUpdate;
		mSigLevel = sigLevel;		
        
	}
	
	/**
	 * Runs as the worker's background task; the returned string only signals completion.
	 */
	public Object construct() {	
		
		updatePeptides(mPiUpdate, mRtUpdate, mMassUpdate, mMitUpdate, mSigLevel);
			
		return "Done";

    }
	
    public void finished() {
    	
    	notifyFinished();
    	
    }
    
    /**
	 * Updates the predicted features and MIT scores of the peptides in all samples
	 * 
	 * @param piUpdate update pI
	 * @param rtUpdate update RT
	 * @param massUpdate update mass
	 * @param mitUpdate update MIT
	 * @param sigLevel the sig. level for the MIT (mascot) scores computations
	 */
	private void updatePeptides(boolean piUpdate, boolean rtUpdate, boolean massUpdate, boolean mitUpdate, double sigLevel) {
		
		long start = 0;
		
		int counter = 0;
		double ticked = 0;
		
		Sample sample = null;
		MsMsQuery[] queries = null;
		double[] features = null;

		//key - sequence, value - feats
		HashMap<String, double[]> cash = new HashMap<String, double[]>();
		
		int size = mExperiment.getSamplesCount();

		for(int i = 0; i < size; i++) {
			
			sample = mExperiment.getSample(i);
			
			updateProgressArea("Sample: " + sample.getName());
			ticked = 0;

			start = System.currentTimeMillis();

			counter = 0;
				
			queries = sample.getQueries();
			
			if(queries != null) {
						
				for(MsMsQuery query: queries) {
						
					if(query != null) {
								
						// MIT depends only on the query's candidate count and the significance
						// level, so it is set even for queries with no usable assignments.
						if(mitUpdate) 
							query.setMIT(MascotScoring.computeMIT(query.getCandidatesCount(), sigLevel));
							
						//update
						if(piUpdate || rtUpdate || massUpdate) {

							for(MsMsAssignment assignment: query.getAssignmentsList()) {
						
								// NA assignments are skipped; they get no predicted RT, pI or
								// mass.
								if(assignment.isNA())
									continue;
						
								//look for values in cash
								features = cash.get(assignment.getSequenceKey());
						
								// The cache spans all samples in the experiment. Each sequence key
								// is computed once, and later assignments reuse the cached array,
								// even in other samples.
								if(features == null) {				
							
									// Slots are [0] RT, [1] pI, [2] mass. A slot whose flag is off
									// stays 0.0, and the setters below check the same flags, so it
									// is never written out.
									features = new double[3]; //store prediced: [rt, pI, mass] 
							
									//compute features
									if (rtUpdate)
										features[0] = MathFun.toPrecision(AminoAcidFeatures.getRt(assignment.getSequence(true), mConfig.mRTPredictor), 2);

									if (piUpdate)
										features[1] = MathFun.toPrecision(AminoAcidFeatures.getPi(assignment.getSequence(true), mConfig.mIpIndex), 2);
							
									if (massUpdate) {							
										AminoAcidSequence aaSequence = assignment.getSequenceAA(sample.getHeader().getVariablePTMsMap(), sample.getHeader().getFixedPTMs());
										features[2] = MathFun.toPrecision(aaSequence.getMonoMass(), 6);
									}
							
									cash.put(assignment.getSequenceKey(), features);
								}
	
								if(rtUpdate)
									assignment.setCalcRt(features[0]);
						
								if(piUpdate)
									assignment.setCalcPi(features[1]);
						
								if(massUpdate)
									assignment.setCalcMass(features[2]);
		
								//update peptides hash (if necessary)
								MsMsPeptideHit peptide = null;

								// Only peptides already in the sample's peptide map are updated;
								// no entries are added.
								if((peptide = sample.getPeptides().get(assignment.getSequenceKey())) != null) {
								
									if(rtUpdate) 
										peptide.setCalcRt(features[0]);
							
									if(piUpdate) 
										peptide.setCalcPi(features[1]);
							
									if(massUpdate)
										peptide.setCalcMass(features[2]);
							
								}			
				
							}

						}
					
					}
				
					// Ticks about ten times per sample. With 50 queries the limit is 5, so every
					// 6th query ticks. With fewer than 10 queries the limit is 0, so every query
					// ticks. Each tick adds 100/(10*size) percent.
					if (counter++ >= (queries.length/10)) {
						ticked += 100.0/(10 * size);
					
						//progress bar 
						counter = 0;
						incrementProgress(100.0/(10 * size));					
				
					}
				
				} 
			
				// Protein scores are recomputed only after every query in the sample has its new
				// MIT. The header records the significance level used.
				if(mitUpdate) {
					sample.setProteinScores();
					sample.getHeader().setSigLevel(sigLevel);
				}
			
			}
			
			incrementProgress(100.0/size - ticked);
							
			updateProgressArea("\n  time: " + (System.currentTimeMillis() - start) + " [ms]");
			updateProgressArea("\nDone\n");
				
		}	
		
		updateProgress("Done", 100.0);
		
	}
	
	/**
	 * Lists the enabled updates in a fixed order (mass, RT, pI, MIT), for example "Calculating
	 * mass, pI". With no flags set it returns just "Calculating ".
	 */
	public String getConfigString() {
		
		StringBuilder str = new StringBuilder("Calculating ");

		boolean first = true;
		
		if(mMassUpdate) {
			str.append("mass");
			first = false;
		}
		
		if(mRtUpdate) {
			str.append((first ? "" : ", ") + "RT");
			first = false;
		}
		
		if(mPiUpdate) {
			str.append((first ? "" : ", ") + "pI");
			first = false;
		}
		
		if(mMitUpdate) {
			str.append((first ? "" : ", ") + "MIT (p=" + mSigLevel + ")");
			first = false;
		}
		
		return str.toString();
		
	}

}
