/*
 * Searches peptides in the background from a PeptidesFindConfig: construct delegates modes 3 and 4
 * to PeptidesFilterTools and, for modes 0 to 2, scans every peptide of each sample against
 * sequence, mass or PTM criteria. Matches are collected in mPepidesHash keyed by sequence key.
 * finished resets the status bar and glass panel and then notifies listeners, which read the
 * result through getPeptidesHash.
 */
package apps.mscan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * PeptidesFindWorker finds peptides matching criteria from given configuration.
 */
final class PeptidesFindWorker 
extends MScanWorker
{
	private PeptidesFindConfig mFindConfig = null;	
	private Sample[] mSamples = null;
	/**
	 * Keyed by getSequenceKey, so a peptide with the same key in a later sample replaces the
	 * earlier one.
	 */
	private LinkedHashMap<String, MsMsPeptideHit> mPepidesHash = null;
	private LinkedHashMap<Object, MsMsPeptideHit> mSearchHash = null;
	
	/**
	 * Creates new worker.
	 */
	public PeptidesFindWorker(
			MScanAppFrame parent,
			Sample[] samples,
			PeptidesFindConfig config)
	{
		super(parent);
		
		mFindConfig = config;
		mSamples = samples;
	}

	/**
	 * Finds peptides matching the configuration.
	 */
	public Object construct()
	{
		int peptidesCount = 0;
		
		if(mFindConfig.mMode == 3) {
			mPepidesHash = PeptidesFilterTools.getAmbiguousHash(mSamples);
		} else if(mFindConfig.mMode == 4) {
			mPepidesHash = PeptidesFilterTools.getSharedHash(mSamples);
		} else {
			mPepidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
			mSearchHash = new LinkedHashMap<Object, MsMsPeptideHit>();
	
			// The total is counted first so each peptide advances progress by an equal share, e.g.
			// 400 peptides add 0.25 each toward 100.
			for(int i = 0; i < mSamples.length; i++)
				peptidesCount += mSamples[i].getPeptidesCount();
			
			for(int i = 0; i < mSamples.length; i++) {
				findInSample(
						mSamples[i], 
						mPepidesHash, 
						mSearchHash, 
						mFindConfig, 
						peptidesCount);
			}
		}
		
		return "Done";
	}
	
	/**
	 * Cleans and notifies.
	 */
	@Override
	public void finished()
	{		
		mGlassPanel.setWaitCursor(false);
		
		mStatusBar.resetStatus();
		mGlassPanel.deactivate(true);
				
		notifyFinished();
	}

	/**
	 * Gets resulting peptides hash.
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash()
	{
		return mPepidesHash;
	}
	
	/**
	 * Gets search info hash.
	 */
	public LinkedHashMap<Object, MsMsPeptideHit> getSearchHash()
	{
		return mSearchHash;
	}
	
	private void findInSample(
			Sample sample,
			HashMap<String, MsMsPeptideHit> pepidesHash,
			HashMap<Object, MsMsPeptideHit> pepidesMap,
			PeptidesFindConfig config, 
			int peptidesCount)
	{
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		
		iterator = sample.getPeptidesIterator();
		while(iterator.hasNext()) {
			
			peptide = iterator.next().getValue();
			
			// Stores into the field directly, whatever map was passed in.
			if(checkPeptide(peptide, config))
				mPepidesHash.put(peptide.getSequenceKey(), peptide);
			
			// notify progress			
			incrementProgress(100d / peptidesCount);
		}
	}
	
	private boolean checkPeptide(
			MsMsPeptideHit peptide,
			PeptidesFindConfig config)
	{
		boolean result = false;
		
		// Any mode other than 0, 1 or 2 returns false, and modes 0 and 1 also need a non-empty
		// criteria array.
		if(config.mMode == 0 && 
				config.mSequences != null && config.mSequences.length > 0) {
			
			result = checkSequence(peptide, config);
			
		} else if(config.mMode == 1 && 
				config.mMasses != null && config.mMasses.length > 0) {
		
			result = checkMass(peptide, config);
		
		} else if(config.mMode == 2) {
			
			result = checkPTM(peptide, config);
		}
		
		return result;
	}
	
	private boolean checkSequence(
			MsMsPeptideHit peptide,
			PeptidesFindConfig config)
	{
		boolean result = false;
		String sequence = null;
		
		sequence = peptide.getSequence(true);
		
		// Substring matching: "EPK" matches a peptide whose sequence is "PEPKR"; exact mode
		// instead uses binary search, which needs mSequences sorted.
		if(!config.mExactMatches) {
			for(int i = 0; i < config.mSequences.length; i++) {
				if(sequence.indexOf(config.mSequences[i]) != -1) {
					result = true;
					break;
				}
			}
		} else {
			if(Arrays.binarySearch(config.mSequences, sequence) >= 0)
				result = true;
		}

		return result;
	}

	private boolean checkMass(
			MsMsPeptideHit peptide,
			PeptidesFindConfig config)
	{
		boolean result = false;
		
		// When excluding not-assigned masses, such peptides fail before any mass is compared.
		if(config.mExcludeNA && peptide.isNA())
			return false;
		
		for(int i = 0; i < config.mMasses.length; i++) {
			for(int j = 0; j < peptide.getQueriesCount(); j++) {
				// A peptide matches when any of its queries lies within mMassDelta of any target;
				// the absolute value makes the tolerance symmetric around the target.
				if(Math.abs(MassTools.getDelta(
						config.mMasses[i],
						peptide.getQuery(j).getMass(),
						config.mMassUnit)) <= config.mMassDelta) {
					result = true;
					break;			
				}
			}
			if(result)
				break;
		}
			
		return result;
	}
	
	private boolean checkPTM(
			MsMsPeptideHit peptide,
			PeptidesFindConfig config)
	{
		// Without symbols any modified peptide matches; with symbols, isModified is asked about
		// those symbols only.
		if((config.mPtmSymbols != null && peptide.isModified(config.mPtmSymbols)) ||
			(config.mPtmSymbols == null && peptide.isModified())) {
			return true;
		}
		
		return false;
	}
}
