package apps.mscan.workers;

import apps.mscan.MScanConfig;

import java.util.LinkedHashMap;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * ProteinsUpdateWorker class - proteins data update worker class for the mScan GS 
 */
public final class ProteinsUpdateWorker extends MScanWorker {
 
	/** the currently loaded experiment */
    private Experiment mExperiment = null;
    
    /** global config */
    private MScanConfig mConfig = null;
    
    /** update protein names flag */
    private boolean mUpdateNames = false;
    
    /** update protein coverage flag */
    private boolean mUpdateCoverage = false;
    
    /** update protein mass flag */
    private boolean mUpdateMass = false;  
    
    /** update protein gene flag */
    private boolean mUpdateGene = false;  
    
    /** does it really need to update (including samples updated) */
    private boolean mUpdated = false;
    
	/**
	 * ProteinsUpdateWorker constructor
	 * 
	 * @param frame - mScan GS instance
	 * @param experiment - currently loaded experiment
	 * @param config - global config
	 * @param updateNames - update protein names flag
	 * @param updateCoverage - update protein coverage flag
	 * @param updateMass - update protein mass flag
	 * @param updateGene - update protein gene flag
	 */
	public ProteinsUpdateWorker(MScanAppFrame frame, Experiment experiment, MScanConfig config, boolean updateNames, boolean updateCoverage, boolean updateMass, boolean updateGene) {
		 
		super(frame);
  
		mExperiment = experiment;
		mConfig = config;
		mUpdateNames = updateNames;
		mUpdateCoverage = updateCoverage;
		mUpdateMass = updateMass;
		mUpdateGene = updateGene;
        
	}
	
	public Object construct() {	
		
		updateProteins();
			
		return "Done";

    }
	
    public void finished() {
    	
    	notifyFinished();
    	
    }
    
    /**
     * Returns true if there was a need to update
     * @return - true if there was a need to update
     */
    public boolean isUpdated() {
    	
    	return mUpdated;
    	
    }
    
	
    /**
	 * Updates the proteins data in all samples
	 */
	private void updateProteins() {
		
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		
		Sample[] samples = null;
		
		MsMsProteinHit[] proteinsTable = null;
		
		Protein currentProteinInfo = null;
		
		// Created only when mass update is on, and updateMass is called only under the same flag.
		MassCalc MT = null;	
		
		if(mUpdateMass)
			MT = new MassCalc();

		proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		
		mExperiment.getProteins(proteinsHash);
		
		samples = mExperiment.getSamples();
			
		// One slot per sample, reused for every protein. Every slot is rewritten before use, with
		// null where a sample lacks the protein.
		proteinsTable = new MsMsProteinHit[samples.length];
		
		// Progress grows by 100/n per protein, skipped ones included. For example, 200 proteins
		// give 0.5 each.
		for(MsMsProteinHit currentProtein: proteinsHash.values()) {
			
			//skip NA and decoy proteins and proteins without info obj
			if(!currentProtein.isNA() && !FdrTools.checkDecoyProtein(currentProtein, mConfig.mDecoyProteinId)
					&& (currentProteinInfo = mExperiment.getProteinInfo(currentProtein.getId())) != null) {
			
				//update samples
				for(int j = 0; j < samples.length; j++) 
					proteinsTable[j] = samples[j].getProtein(currentProtein);
			
				if(mUpdateMass) 
					updateMass(currentProteinInfo, proteinsTable, MT);
			
				if(mUpdateCoverage) 
					updateCoverage(currentProteinInfo, proteinsTable);
			
				if(mUpdateNames) 
					updateName(currentProteinInfo, proteinsTable);

				if(mUpdateGene)
					updateGene(currentProteinInfo, proteinsTable);
			
			}
			
			updateProgress(100.0 / proteinsHash.size());

		}

		updateProgress("Done...", 100.0);
		
	}
	
	
	/**
	 * Updates sample protein mass (if not available)
	 * 
	 * @param proteinInfo - protein details (passed, since its not sample specific)
	 * @param proteinsTable - samples proteins
	 * @param MT - masses calculations class
	 */
	private void updateMass(Protein proteinInfo, MsMsProteinHit[] proteinsTable, MassCalc MT) {
		
		// Without a sequence, no mass is computed and the sample hits keep their values.
		if(!proteinInfo.hasSequence())
			return;
	
		//eventually calc protein mass
		proteinInfo.setMass(MathFun.toPrecision(MT.getSequenceMass(proteinInfo.getSequence(), 0), 2));
					
		//avoid reporting errors
		if (MT.getErrorsCount() != 0)
			proteinInfo.setMass(0.0);
					
		// The info's mass, possibly 0.0 after MassCalc errors, is copied to every sample holding
		// the protein.
		for(int i = 0; i < proteinsTable.length; i++) {
						
			if(proteinsTable[i] == null)
				continue;
				
			proteinsTable[i].setMass(proteinInfo.getMass());

		}
		
		// Set whenever a sequence exists, even if no sample holds the protein.
		mUpdated = true;
	
	}
	
	/**
	 * Updates sample protein coverage information (if unavailable)
	 * 
	 * @param proteinInfo - protein info (passed, since its not sample specific)
	 * @param proteinsTable - samples protein table
	 */
	private void updateCoverage(Protein proteinInfo, MsMsProteinHit[] proteinsTable) {
		
		if(!proteinInfo.hasSequence())
			return;
		
		for(int i = 0; i < proteinsTable.length; i++) {
					
			if(proteinsTable[i] == null)
				continue;
				
			// Coverage is per sample because it uses that sample's own peptides against the shared
			// sequence.
			proteinsTable[i].setCoverage(AminoAcidSequenceTools.getCoveragePercent(proteinInfo.getSequence(), proteinsTable[i].getPeptides()));
				
			mUpdated = true;
				
		}
		
	}
	
	/**
	 * Updates sample protein name (if unavailable)
	 * 
	 * @param proteinInfo - protein info (passed, since its not sample specific)
	 * @param proteinsTable - samples protein table
	 */
	private void updateName(Protein proteinInfo, MsMsProteinHit[] proteinsTable) {
		
		boolean needUpdate = false;
		
		String proteinName = null;
		
		// Runs only if at least one sample lacks a name. A name found in a sample wins over the
		// info name, and the last non-empty one in sample order is used.
		for(int i = 0; i < proteinsTable.length; i++) {
					
			if(proteinsTable[i] == null)
				continue;
			
			if(proteinsTable[i].getName() == null || proteinsTable[i].getName().length() == 0)
				needUpdate = true;
			else
				proteinName = proteinsTable[i].getName();
		
		}
		
		if(!needUpdate)
			return;
		
		
		if(proteinName == null && proteinInfo.getName() != null && proteinInfo.getName().length() != 0)
			proteinName = proteinInfo.getName();
		
		if(proteinName == null)
			return;
		
		
		// Overwrites the name in every sample holding the protein, including samples that already
		// had a different name.
		for(int i = 0; i < proteinsTable.length; i++) {
			
			if(proteinsTable[i] == null)
				continue;
			
			proteinsTable[i].setName(proteinName);
				
			mUpdated = true;			
		
		}		

		
	}
	

	/**
	 * Updates sample protein gene (if unavailable)
	 * 
	 * @param proteinInfo - protein info (passed, since its not sample specific)
	 * @param proteinsTable - samples protein table
	 */
	private void updateGene(Protein proteinInfo, MsMsProteinHit[] proteinsTable) {
		
		boolean needUpdate = false;
		
		String proteinGene = null;
		
		// Same rule as for names: a gene from any sample wins over the info gene, and the last one
		// in sample order is used.
		for(int i = 0; i < proteinsTable.length; i++) {
					
			if(proteinsTable[i] == null)
				continue;
			
			if(proteinsTable[i].getGene() == null || proteinsTable[i].getGene().length() == 0)
				needUpdate = true;
			else
				proteinGene = proteinsTable[i].getGene();
		
		}
		
		if(!needUpdate)
			return;
		
		
		if(proteinGene == null && proteinInfo.getGene() != null && proteinInfo.getGene().length() != 0)
			proteinGene = proteinInfo.getGene();
		
		if(proteinGene == null)
			return;
		
		
		// Overwrites the gene in every sample holding the protein, including ones that already had
		// one.
		for(int i = 0; i < proteinsTable.length; i++) {
			
			if(proteinsTable[i] == null)
				continue;
			
			proteinsTable[i].setGene(proteinGene);
				
			mUpdated = true;			

		}		
		
	}
	

}
