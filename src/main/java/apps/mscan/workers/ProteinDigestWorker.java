package apps.mscan.workers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * ProteinDigestWorker class - protein sequences digestion worker class for the mScan GS 
 */
public final class ProteinDigestWorker extends MScanWorker {

	/** digest configuration */
	private InSilicoDigestConfig mDigestConfig = null;
	
	/** the peptides hash */
	private LinkedHashMap<String, MsMsPeptideHit> mPeptideHash = null;
	
	/** list of ProteinHits */
	private List<MsMsProteinHit> mProteinList = null;
	
	/** the current experiment */
	private Experiment mExperiment = null;
	
	/** RT predictor */
	public RTPredictor mRTPredictor = null;
	
	/** pI index table */
	public double[][] mIpIndex = null;
	
	/**
	 * ProteinDigestWorker class constructor
	 * 
	 * @param parent the mScan GS instance
	 * @param digestConfig the in-silico digestion configuration
	 * @param experiment the current experiment
	 * @param proteinHitList the proteins to digest
	 */
	public ProteinDigestWorker(MScanAppFrame parent, InSilicoDigestConfig digestConfig, Experiment experiment, List<MsMsProteinHit> proteinHitList) {
		 
		super(parent);
  
		mDigestConfig = digestConfig;
		
		mProteinList = proteinHitList;
		
		mExperiment = experiment;
		
		// Installs the default pI table and RT predictor. If RTPredictor creation throws,
		// mRTPredictor stays null unless setRtPredictor supplies one.
		try {
			
			mIpIndex = AminoAcidFeatures.PI_TABLE;
			mRTPredictor  = new RTPredictor(1);
            
		} catch (MScanException e) {
          
		}
        
	}
	
	public Object construct() {	
		
		digest();
			
		return "Done";

    }
	
    public void finished() {
    	
    	notifyFinished();
    	
    }

	
	/**
	 * Sets the RTPredictor
	 * 
	 * @param rtPredictor the RTPredictor
	 */
	public void setRtPredictor(RTPredictor rtPredictor) {
		
		// A null argument is ignored, so the current predictor is kept.
		if(rtPredictor != null)
			mRTPredictor = rtPredictor;

	}
	
	/**
	 * Sets the pI index table
	 * 
	 * @param ipIndex the pI index table
	 */
	public void setIpIndex(double[][] ipIndex) {
			
		// A null argument is ignored, so the current table is kept.
		if(ipIndex != null)
			mIpIndex = ipIndex;
		
	}

	
	/**
	 * Returns the generated peptides hash 
	 * 
	 * @return the generated peptides hash
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash() {
		
		return mPeptideHash;
		
	}
	
	
	/**
	 * Returns the ProteinsHit list
	 * 
	 * @return the ProteinHits list
	 */
	public List<MsMsProteinHit> getProteinsList() {
		
		return mProteinList;
		
	}
	
	
	/**
	 * Returns the ProteinsHit hash
	 * 
	 * @return the ProteinHits hash
	 */
	public LinkedHashMap<String, MsMsProteinHit> getProteinsHash() {
		
		// Built fresh on each call in list order. A later hit with the same id replaces an earlier
		// one.
		LinkedHashMap<String, MsMsProteinHit> proteinHash = new LinkedHashMap<String, MsMsProteinHit>();
		
		for(MsMsProteinHit p: mProteinList) {
			
			proteinHash.put(p.getId(), p);
			
		}
		
		return proteinHash;
		
	}
	
	/**
	 * Returns digest configuration
	 * 
	 * @return the in-silico digestion configuration 
	 */
	public InSilicoDigestConfig getDigestConfig() {
		
		return mDigestConfig;
		
	}
	
	
	/**
	 * Proteins digestion function 
	 */
	private void digest() {
		
		// With no protein list, nothing is digested and getPeptidesHash stays null.
		if(mProteinList == null) 
			return;
		
		//if proteins auto-config set config accordingly to the loaded data
		if(mDigestConfig.mAutoConfig)
			mDigestConfig = InSilicoDigest.getConfig(mExperiment.getSamples());
		
		
        // An explicit iterator is needed so hits can be removed during the loop.
        Iterator<MsMsProteinHit> it = mProteinList.iterator();
       
        MsMsProteinHit proteinHit = null;
        Protein protein = null;
        
        
        while(it.hasNext()) {
        
        	proteinHit = it.next();
        	
        	//if protein sequence is missing take it from the experiment proteins info
            if(proteinHit.getSequence() != null && !proteinHit.getSequence().isEmpty()) 
            	continue;        		 
            
      	
            // Hits without a sequence take it from the experiment's protein info. Hits with no
            // info or no sequence are removed from mProteinList itself, which getProteinsList
            // returns.
            protein = mExperiment.getProteinInfo(proteinHit.getId());
            
            if(protein == null || protein.getSequence() == null) {
            
            	it.remove();
            	continue;
            
            }
            
        	proteinHit.setSequence(protein.getSequence());
        	    
        }
        
        
		// Digestion reports progress from 0 to 90%. The prediction loop below adds none, and the
		// last line jumps to 100.
		mPeptideHash = InSilicoDigest.digestProteins(mProteinList, mDigestConfig, this, 0.0, 90.0);
		
		//predict pI, RT etc.
		for(MsMsPeptideHit peptide: mPeptideHash.values()) {
			
			// Predicted RT and pI are rounded to two decimals.
			if(mRTPredictor != null)
				peptide.setCalcRt(MathFun.toPrecision(mRTPredictor.getRt(peptide.getSequence()), 2));
			peptide.setCalcPi(MathFun.toPrecision(AminoAcidFeatures.getPi(peptide.getSequence(), mIpIndex), 2));
			
		}
		
		updateProgress(100);
		
	}

}
