/*
 * Runs a protein search off the event thread. construct first counts the proteins of all given
 * samples, then tests each one with checkProtein and stores matches in an insertion-ordered map
 * keyed by protein ID, so a protein found in several samples is kept once. finished restores the
 * cursor, status bar and glass panel and notifies listeners, which then read getProteinsHash. Each
 * protein checked advances progress by 100 divided by the total protein count.
 */
package apps.mscan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/** Thread responsible for executing proteins find task
 */
final class ProteinsFindWorker extends MScanWorker
{
    private ProteinsFindConfig mConfig;
    private Sample[] mSamples;

    /**
     * Filled by construct and null until it runs; keys are protein IDs.
     */
    private LinkedHashMap<String, MsMsProteinHit> mProteinsHash;
    private LinkedHashMap<Object, MsMsProteinHit> mSearchHash;
    
    /**
     * Constructor, sets configuration of search
     *
     * @param inMscanparent Parent frame (MScan instance)
     * @param samples Experimental samples to examine
     * @param config Search configuration
     */  
    public ProteinsFindWorker(MScanAppFrame inMscanparent, Sample[] samples, ProteinsFindConfig config)
    {
	super(inMscanparent);
	
	mProteinsHash = null;
	mSearchHash = null;
	mConfig = config;
	mSamples = samples;
    }


    /** Executes proteins search
     *
     * @return Result of search
     */  
    public Object construct() 
    {
	int proteinsCount;
	
    	// The total is counted first so each protein's share of the 0 to 100 progress range is
    	// known; with 400 proteins each step adds 0.25.
    	proteinsCount = 0;
    	mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
    	mSearchHash = new LinkedHashMap<Object, MsMsProteinHit>();
    	
	    for (int i=0; i < mSamples.length; i++)
	        proteinsCount += mSamples[i].getProteinsCount();
		
	    for (int i=0; i < mSamples.length; i++)
	        findInSample(mSamples[i], mProteinsHash, mSearchHash, mConfig, proteinsCount);

	return "Done";
    }

    
    /** Executes when thread has finished
     * (overrides <code>ixvevo.ui.threads.MScanWorker.finished</code>)
     *
     */
    @Override public void finished()
    {   
	    // Called after construct completes; notifyFinished comes last, so listeners see the status
	    // bar and glass panel already reset.
	    mGlassPanel.setWaitCursor(false);
	
	    mStatusBar.resetStatus();
	    mGlassPanel.deactivate(true);
	    notifyFinished();
    }


    public LinkedHashMap<String, MsMsProteinHit> getProteinsHash()
    {
	return mProteinsHash;
    }
    
    
    public LinkedHashMap<Object, MsMsProteinHit> getSearchHash()
    {
	return mSearchHash;
    }


    /**
     * Matches are written to mProteinsHash; a later match with the same ID replaces the stored hit
     * but keeps its original position.
     */
    private void findInSample(Sample mspepides, HashMap<String, MsMsProteinHit> pepidesHash, HashMap<Object, MsMsProteinHit> pepidesMap, ProteinsFindConfig config, int proteinsCount)
    {
        Vector<MsMsProteinHit> proteinsList;
        MsMsProteinHit protein;
        
	    proteinsList = mspepides.getProteinsList();

            for (int i=0; i < proteinsList.size(); i++)
            {
		protein = proteinsList.get(i);
	    
		if (checkProtein(protein, config))
		    mProteinsHash.put(protein.getId(), protein);
	
		// Progress advances once per protein, whether or not it matched.
		incrementProgress((double)100/(double)proteinsCount);
	    }
    }
    

    
    /**
     * Returns true when the chosen field contains the query, or equals it when exact matches are
     * requested; the field is lower-cased and the query is expected to be lower-case already. A
     * null or empty query array or an unknown mode gives false, and only the first query string is
     * used.
     */
    private boolean checkProtein(MsMsProteinHit protein, ProteinsFindConfig config)
    {
        boolean result;
            
        result = false;	

	if ((config.mSequences != null) && (config.mSequences.length > 0))
	{
	    if (config.mMode == ProteinsFindConfig.MODE_ID)
		result = ((!config.mExactMatches) && (protein.getId().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
		         (( config.mExactMatches) && (protein.getId().toLowerCase().equals(config.mSequences[0])));
	    else if (config.mMode == ProteinsFindConfig.MODE_NAME)
		result = ((!config.mExactMatches) && (protein.getName().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
		         (( config.mExactMatches) && (protein.getName().toLowerCase().equals(config.mSequences[0])));
	else if (config.mMode == ProteinsFindConfig.MODE_GENE)
		result = ((!config.mExactMatches) && (protein.getGene().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
		         (( config.mExactMatches) && (protein.getGene().toLowerCase().equals(config.mSequences[0])));
	else if (config.mMode == ProteinsFindConfig.MODE_ORGANISM)
		result = ((!config.mExactMatches) && (protein.getOrganism().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
		         (( config.mExactMatches) && (protein.getOrganism().toLowerCase().equals(config.mSequences[0])));

	    else if (config.mMode == ProteinsFindConfig.MODE_ALL)
	    {
		// check id
		result = ((!config.mExactMatches) && (protein.getId().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
		         (( config.mExactMatches) && (protein.getId().toLowerCase().equals(config.mSequences[0])));
		    
		// check name
		if (result == false)
		{
			// Reached only when the ID did not match; in Any field mode the fields are tried in
			// the order ID, name, gene, organism, stopping at the first match, so query "kin"
			// without exact matching accepts a protein whose name contains "Kinase" even if its ID
			// does not.
			result = ((!config.mExactMatches) && (protein.getName().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
				 (( config.mExactMatches) && (protein.getName().toLowerCase().equals(config.mSequences[0])));
	    
		    // check gene
		    if (result == false)
		    {
		    	result = ((!config.mExactMatches) && (protein.getGene().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
			         (( config.mExactMatches) && (protein.getGene().toLowerCase().equals(config.mSequences[0])));
			    	    
			// check organism
			if (result == false)
			    result = ((!config.mExactMatches) && (protein.getOrganism().toLowerCase().indexOf(config.mSequences[0]) != -1)) ||
				     (( config.mExactMatches) && (protein.getOrganism().toLowerCase().equals(config.mSequences[0])));
		    }
		}
	    }
	}
	
        return result;
    }
}
