package ixvevo.ms.filter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

/**
 * Provides static tools to perform different kind of filters on peptides.
 * All the filters return the peptide filtered (true) or not (false).
 */
public final class PeptidesFilterTools
{
	/**
	 * Checks peptides by peptide length.
	 * Selects all the peptides in a given range or out of it.
	 * 
	 * @param peptide Peptide to check.
	 * @param config Peptide filter settings.
	 * @return TRUE if peptide is to be filtered, FALSE otherwise.
	 */
	public static boolean peptideLengthFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide 	= false;
		int peptideLength 	= -1;
		
		peptideLength = peptide.getSequence(true).length();
		
		// Both bounds are inclusive. With range [7, 25], a 6-residue peptide is removed and a
		// 25-residue one is kept. Length is taken from getSequence(true), the same form used
		// elsewhere here as the bare-sequence key.
		delPeptide = peptideLength < config.mLengthFilterRange[0] || peptideLength > config.mLengthFilterRange[1];
		// Inverting swaps the two modes: peptides inside the inclusive range are removed instead
		// of those outside it.
		if (config.mLengthFilterDelInRange)
			delPeptide = !delPeptide;
		
		return delPeptide;
	}
	
	/**
	 * Checks for peptides with missed cleavages number over/below a given threshold.
	 *   
	 * @param peptide Peptide to check.
	 * @param config Peptides filter settings.
	 * @return TRUE if peptide has to be removed, FALSE otherwise.
	 */
	public static boolean peptideMissedCleavagesFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide		= false;
		int peptideMC			= -1;
		
		peptideMC = peptide.getMissedCleavagesCount(config.mEnzyme);
		
		// A count equal to the threshold is kept in both modes. With threshold 2 and delete-over
		// set, 3 missed cleavages is removed and 2 is kept.
		delPeptide = (config.mMissedCleavagesFilterDelOverTh && peptideMC > config.mMissedCleavagesFilterThreshold) || 
			 (!config.mMissedCleavagesFilterDelOverTh && peptideMC < config.mMissedCleavagesFilterThreshold);

		return delPeptide;
	}
	
	/**
	 * Checks peptides for specific/non-specific cleavages at termini.
	 * 
	 * @param peptide Peptide to check.
	 * @param config Peptides filter settings.
	 * @return TRUE if peptide has to be removed, FALSE otherwise.
	 */
	public static boolean peptideSpecificityFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide 							= false;
		boolean proteinAnnotationFound				= false;
		boolean specCleavage 						= false;
		boolean proteinDbInfoLack					= false;
		Iterator<Map.Entry<String, MsMsProteinHit>> IIT	= null;
		MsMsProteinHit hit 							= null;
		Protein dbProt								= null;
		
		//For each protein in current peptide
		IIT = peptide.getProteinsIterator();
		// Proteins missing from mProteinInfo, or lacking a sequence there, are skipped. They
		// neither count as specific nor as non-specific.
		while (IIT.hasNext())
		{
			hit = IIT.next().getValue();
			
			//Has the current protein sequence information in DB?
			dbProt	= config.mProteinInfo.get(hit.getId());
			if (dbProt == null || dbProt.getSequence() == null)
			{
				// Recorded but not read anywhere in this method.
				proteinDbInfoLack = true;
				continue;
			}
			// Set as soon as one protein has a usable sequence. It decides later whether the
			// filter applies at all.
			proteinAnnotationFound = true;
			
			//Checks for spec cleavage (both termini, any of the two, N-term only or C-term only)
			if (config.mEnzymeSpecFilterType == 0 
					&& peptide.isNTermSpecific(config.mEnzyme, dbProt.getSequence()) 
					&& peptide.isCTermSpecific(config.mEnzyme, dbProt.getSequence()))
			{
				specCleavage = true;
				// One protein context satisfying the rule is enough, so the remaining proteins are
				// not checked.
				break;
			}
			else
				if (config.mEnzymeSpecFilterType == 1 && 
						(peptide.isNTermSpecific(config.mEnzyme, dbProt.getSequence()) || 
						peptide.isCTermSpecific(config.mEnzyme, dbProt.getSequence())))
				{
					specCleavage = true;
					break;
				}
				else
					if (config.mEnzymeSpecFilterType == 2	&& 
							peptide.isNTermSpecific(config.mEnzyme, dbProt.getSequence()))
					{
						specCleavage = true;
						break;
					}
					else
						if (config.mEnzymeSpecFilterType == 3 && 
								peptide.isCTermSpecific(config.mEnzyme, dbProt.getSequence()))
						{
							specCleavage = true;
							break;
						}
		}
		
		//Fuses protein annotation diagnosis with desired filtered result
		if (proteinAnnotationFound)
			delPeptide = config.mEnzymeSpecFilterDel? specCleavage : !specCleavage;
			 	
		return delPeptide;
	}
	
	/**
	 * Filters peptides with a PSMs number over/below a given threshold.
	 * 
	 * @param peptide Peptide to check.
	 * @param config Peptides filter settings.
	 * @return TRUE if peptide has to be removed, FALSE otherwise.
	 */
	public static boolean peptidePsmCountFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide 	= false;
		int peptideSpectra 	= -1;
		
		peptideSpectra = peptide.getQueriesCount();
		delPeptide = (config.mPsmCountFilterDelOverTh && peptideSpectra > config.mPsmCountFilterThreshold) || 
				(!config.mPsmCountFilterDelOverTh && peptideSpectra < config.mPsmCountFilterThreshold);
		
		return delPeptide;
	}
	
	/**
	 * Checks for peptides with a PTM count over/below a certain threshold.
	 *   
	 * @param peptide Peptide to check.
	 * @param config Peptides filter settings.
	 * @return TRUE if PTM has to be deleted, FALSE otherwise.
	 */
	public static boolean peptidePtmCountFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide	= false;
		int peptidePtms		= -1;
		
		if (peptide.isModified())
		{
			peptidePtms = peptide.getPTMsCount(config.mPtmSymbols);
			delPeptide = (config.mPtmCountFilterDelOverTh && peptidePtms > config.mPtmCountFilterThreshold) || 
						 (!config.mPtmCountFilterDelOverTh && peptidePtms < config.mPtmCountFilterThreshold);	
		}
		
		return delPeptide;
	}
	
	/**
	 * Checks peptides for a decoy annotation.
	 * 
	 * @param peptide Peptide to check.
	 * @param config Peptides filter settings.
	 * @return TRUE if peptide has to be removed, FALSE otherwise.
	 */
	public static boolean peptideDecoyFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide	= false;
		MsMsProteinHit hit 	= null;
		Iterator<Map.Entry<String, MsMsProteinHit>> IIT = null;
		
		IIT = peptide.getProteinsIterator();
		while (IIT.hasNext())
		{
			hit = IIT.next().getValue();
			
			// A single decoy protein among the peptide's proteins marks it as a decoy hit.
			if (FdrTools.checkDecoyProtein(hit, config.mDecoyFilterStr)) 
			{
				delPeptide = true;
				break;
			}
		}
		// Inverted mode removes peptides with no decoy protein at all and keeps the decoy ones.
		if (config.mDecoyFilterDelFromTarget)
			delPeptide = !delPeptide;

		return delPeptide;
	}
	
	/**
	 * For peptides occurrence filter step. Filters a peptide based on the count
	 * recorded in the hash passed as parameter.
	 * 
	 * @param peptide Peptide to check.
	 * @param filterHash Pre-calculated features hash, matching each peptide with its feature, using the peptide key as key for the hash.
	 * @param threshold Acceptable threshold for the peptide.
	 * @param delOverTh TRUE if the peptide shall be deleted over the given threshold, FALSE otherwise.
	 * @param ignorePtms TRUE if PTMs have not to be taken into account for the occurrence filter, FALSE if they shall be used.
	 * @return TRUE if the given peptide must be filtered, FALSE otherwise.
	 */
	public static boolean peptideCountFilter(MsMsPeptideHit peptide, LinkedHashMap<String, Integer> filterHash, int threshold, boolean delOverTh, boolean ignorePtms)
	{
		// Defaults to removal, so a peptide whose key is absent from filterHash is always
		// filtered. This holds even when delOverTh would otherwise keep a low count.
		boolean delPeptide = true;
		Integer hashValue = null;
		
		// The lookup uses the full sequence key, matching the keys the count hashes are built with.
		// ignorePtms is already taken into account when counting.
		if ((hashValue = filterHash.get(peptide.getSequenceKey())) != null)	
			delPeptide = (delOverTh && hashValue > threshold) || (!delOverTh && hashValue < threshold);
		
		return delPeptide;
	}
	
	/**
	 * Filters peptides based on a peptides list.
	 *  
	 * @param peptide Peptide to check. 
	 * @param filterHash Peptides hash.
	 * @param delFromList TRUE to delete peptides in the list, FALSE to delete peptides not in the list.
	 * @return TRUE if peptide has to be filtered, FALSE otherwise.
	 */
	public static boolean peptideListFilter(MsMsPeptideHit peptide, LinkedHashMap<String, MsMsPeptideHit> filterHash, boolean delFromList)
	{
		boolean delPeptide = false;
		String peptideKey = null;

		// Uses the full sequence key, so a modified form and its unmodified form are distinct list
		// entries.
		peptideKey = peptide.getSequenceKey();
		if (filterHash.get(peptideKey) != null)
		{
			//SPECIFIED-ONLY mode (peptide is in list) --> delete
			if (delFromList)
				delPeptide = true;
		}
		else
			//UNSPECIFIED-ONLY mode (peptide is NOT in list) --> delete
			if (!delFromList)
				delPeptide = true;
		
		return delPeptide;
	}
	
	/**
	 * Filters peptides by IEF.
	 * 
	 * @param peptide Peptide to check.
	 * @param config Peptides filter settings.
	 * @return True if the peptide must be filtered, false otherwise.
	 */
	public static boolean peptideIefFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config)
	{
		boolean delPeptide = false;

		// Both ends infinite means no pI window was set. The filter is then skipped and nothing is
		// removed.
		if ((config.mIefFilterPiRange[0] != Double.NEGATIVE_INFINITY || config.mIefFilterPiRange[1] != Double.POSITIVE_INFINITY))
		{
			//Peptide PI out of the allowed range
			if (peptide.getCalcPi() < config.mIefFilterPiRange[0] || peptide.getCalcPi() > config.mIefFilterPiRange[1])
				delPeptide = true;
		}
		
		return delPeptide;
	}
	
	/**
	 * Samples isoelectric ranges calculation.
	 * 
	 * @param sampleRef Sample to process.
	 * @param config Peptides filter settings.
	 */
	public static void getIefRange(Sample sampleRef, PeptidesFilterConfig config)
	{
		double meanPi 	= -1;
		double sdPi		= -1;
		double[] range 	= null;
		
		range = sampleRef.getPhRange();
		meanPi = IEFTools.getSamplePiMean(sampleRef, true);
		//In case we have to compute PI, NaN shall be returned
		if (Double.isNaN(meanPi))
		{
			IEFTools.computeSamplePi(sampleRef, config.mIefFilterPkTable);
			meanPi = IEFTools.getSamplePiMean(sampleRef, true);
		}
		sdPi = IEFTools.getSamplePiSD(sampleRef, true);
		
		//If range in Ph is contained in the "allowed" range Ph-wise, we filter peptides Pi-wise
		if (range[0] >= config.mIefFilterPhRange[0] && range[1] <= config.mIefFilterPhRange[1])
		{
			switch(config.mIefFilterMethod)
			{
				case 0:
					
					//If range is open-ended this is an infinite value anyways
					config.mIefFilterPiRange[0] = config.mIefFilterParams[0];
					config.mIefFilterPiRange[1] = config.mIefFilterParams[1];
					break;
					
				case 1:
					
					// Method 1: the sample's pH range is widened by the parameters. With range
					// [4.0, 5.0] and params [0.5, 0.5], the window is [3.5, 5.5].
					config.mIefFilterPiRange[0] = range[0] - config.mIefFilterParams[0];
					config.mIefFilterPiRange[1] = range[1] + config.mIefFilterParams[1];
					break;
					
				case 2:
					
					// When the mean or SD is still NaN, the window is left as config already held
					// it from any earlier sample.
					if (!Double.isNaN(meanPi) && !Double.isNaN(sdPi))
					{
						//Open-ended range --> Double.INFINITY/Double.NEGATIVE_INFINITY
						config.mIefFilterPiRange[0] = Double.isInfinite(config.mIefFilterParams[0]) ? 
								Double.NEGATIVE_INFINITY : meanPi - (config.mIefFilterParams[0] * sdPi);
						config.mIefFilterPiRange[1] = Double.isInfinite(config.mIefFilterParams[1]) ? 
								Double.POSITIVE_INFINITY : meanPi + (config.mIefFilterParams[1] * sdPi);
					}
					break;
					
				// Unknown methods also leave the window unchanged.
				default:
					break;
			}
		}
		else
		{
			config.mIefFilterPiRange[0] = Double.NEGATIVE_INFINITY;
			config.mIefFilterPiRange[1] = Double.POSITIVE_INFINITY;
		}
	}
	
	/**
	 * Samples and their queries retention time ranges calculation.
	 * 
	 * 
	 * @param sampleRef Sample to process.
	 * @param config Peptides filter settings.
	 */
	public static void getRtRange(Sample sampleRef, PeptidesFilterConfig config)
	{
		config.mQueriesFilterConfig.mRtDeltaFilterSampleRange = sampleRef.getRtRange(1) - sampleRef.getRtRange(0);
	}
	
	/**
	 * Builds a hash table where we have the peptides of the entire experiment as keys 
	 * and their count in samples as values, and stores it in the settings object.
	 * 
	 * @param experiment The whole experiment.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param config The peptide filter settings object.
	 */
	public static void getSampleCountHash(Experiment experiment, int groupNumber, int sampleNumber, PeptidesFilterConfig config)
	{
		// Stores the result for peptideCountFilter, keyed by the full sequence key.
		config.mSampleCountFilterHash = getSampleCountHash(experiment, groupNumber, sampleNumber, config.mIgnorePtms);
	}
	
	/**
	 * Builds a hash table where we have the peptides of the entire experiment as keys and their count in samples as values.
	 * 
	 * @param experiment The whole experiment.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param ignorePtms TRUE if we do not consider PTM informations while building the counting hash, FALSE otherwise.
	 * @return The counting hash table.
	 */
	public static LinkedHashMap<String, Integer> getSampleCountHash(Experiment experiment, int groupNumber, int sampleNumber, boolean ignorePtms)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesMap = null;
		LinkedHashMap<String, Integer> countMap = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> IIT = null;
		Sample[] sampleRef = null;
		String currentKey = null;
		MsMsPeptideHit currentPeptide = null;
		int currentCount = 0;
		
		// Each value is the number of samples holding the peptide, not the number of spectra. A
		// peptide in 3 of 5 samples maps to 3.
		countMap = new LinkedHashMap<String, Integer>();
		//Note: in case we require to count across the experiment, we simply extract all the samples
		sampleRef = experiment.getSamples(groupNumber, sampleNumber);
		
		peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptidesMap, (MsMsProteinHit) null, groupNumber, sampleNumber);
		
		IIT = peptidesMap.entrySet().iterator();
		while(IIT.hasNext())
		{
			currentPeptide = IIT.next().getValue();
			currentKey = currentPeptide.getSequenceKey();
			
			currentCount = 0;
			// Null sample slots are skipped and not counted.
			for (int i = 0; i < sampleRef.length; i++)
				if (sampleRef[i] != null && 
					(sampleRef[i].getPeptide(currentKey) != null ||
					 (ignorePtms && sampleRef[i].getPeptide(currentPeptide.getSequenceKey(true)) != null)))
					currentCount++;
			
			// Keyed by the full sequence key whatever ignorePtms is. Lookups use the same full
			// key.
			countMap.put(currentKey, new Integer(currentCount));		
		}
		
		return countMap;
	}
	
	/**
	 * Builds a hash table where we have the peptides of the entire experiment as keys 
	 * and their counts in groups as values, and stores it in the settings object.
	 * 
	 * @param experiment The whole experiment.
	 * @param config The peptide filter settings object.
	 */
	public static void getGroupCountHash(Experiment experiment, PeptidesFilterConfig config)
	{
		config.mGroupCountFilterHash = getGroupCountHash(experiment, config.mIgnorePtms);
	}
	
	/**
	 * Counts groups, not samples: each group contributes at most 1 however many of its samples
	 * hold the peptide.
	 */
	public static LinkedHashMap<String, Integer> getGroupCountHash(Experiment experiment, boolean ignorePtms)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesMap = null;
		LinkedHashMap<String, Integer> countMap = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> IIT = null;
		Sample[] sampleRef = null;
		MsMsPeptideHit currentPeptide = null;
		String currentKey = null;
		int[] countByGroup = null;
		int currentCount = 0;
		int currentGroup = 0;
		int currentSample = -1;
		
		countMap = new LinkedHashMap<String, Integer>();
		//Note: in case we require to count across the experiment, we simply extract all the samples
		sampleRef = experiment.getSamples(-1, -1);
		
		peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptidesMap);
		
		//To keep track of groups peptide occurrence in each one
		countByGroup = new int[experiment.getGroupsCount()];
		
		IIT  = peptidesMap.entrySet().iterator();
		while(IIT.hasNext())
		{
			currentPeptide = IIT.next().getValue();
			currentKey = currentPeptide.getSequenceKey();
			
			// The per-group flags are reset for every peptide, since the array is reused.
			Arrays.fill(countByGroup, 0);
			currentGroup = 0;
			// currentSample is the flat index of the last sample in the current group. With group
			// sizes 2 and 3, group 0 ends at index 1 and group 1 at index 4.
			currentSample = experiment.getGroup(currentGroup).getSamplesCount() - 1;
			
			for (int i = 0; i < sampleRef.length; i++)
			{
				if (sampleRef[i] != null && 
					(sampleRef[i].getPeptide(currentKey) != null || 
					 (ignorePtms && sampleRef[i].getPeptide(currentPeptide.getSequenceKey(true)) != null)))
					countByGroup[currentGroup] = 1;
				
				if (i == currentSample)
				{
					currentGroup++;
					// The guard avoids reading a group past the last one after the final sample is
					// passed.
					if (currentGroup < experiment.getGroupsCount())
						currentSample += experiment.getGroup(currentGroup).getSamplesCount();
				}
			}

			// The sum of the flags is the number of groups containing the peptide.
			currentCount = MathFun.sum(countByGroup);
			countMap.put(currentKey, new Integer(currentCount));		
		}
		
		return countMap;
	}
	
	/**
	 * Produces a Hash of peptides having at least a given number of spectra available,
	 * and stores it in the settings object.
	 * 
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param config The peptide filter settings object.
	 */
	public static void getPsmCountHash(Experiment experiment, int groupNumber, int sampleNumber, PeptidesFilterConfig config)
	{
		// The threshold is applied here at build time, so the stored hash already holds only
		// peptides with enough spectra.
		config.mPsmCountFilterHash = getPsmCountHash(experiment, groupNumber, sampleNumber, config.mPsmCountFilterThreshold, config.mIgnorePtms);
	}
	
	public static LinkedHashMap<String, MsMsPeptideHit> getPsmCountHash(Experiment experiment, int groupNumber, int sampleNumber, int threshold, boolean ignorePtms)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesMap = null;
		LinkedHashMap<String, MsMsPeptideHit> countMap = null;
		Sample[] sampleRef = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> IIT = null;
		MsMsPeptideHit peptide = null;
		MsMsPeptideHit samplePeptide = null;
	
		int spectraCount = 0;
		String peptideKey = null;
		
		countMap = new LinkedHashMap<String, MsMsPeptideHit>();
		sampleRef = experiment.getSamples(groupNumber, sampleNumber);
		
		peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptidesMap, (MsMsProteinHit) null, groupNumber, sampleNumber);
		
		//we keep only peptides having enough PSMs
		IIT = peptidesMap.entrySet().iterator();
		while(IIT.hasNext())
		{
			peptide = IIT.next().getValue();
			// Per-sample lookup uses the full key, falling back to the bare
			// sequence when ignorePtms is set.
			peptideKey = peptide.getSequenceKey();
			spectraCount = 0;
			
			for (int i = 0; i < sampleRef.length; i++)
			{
				if (sampleRef[i] != null)
				{
					if ((samplePeptide = sampleRef[i].getPeptide(peptideKey)) != null)
						spectraCount += samplePeptide.getQueriesCount();
					else
						if (ignorePtms && (samplePeptide = sampleRef[i].getPeptide(peptide.getSequenceKey(true))) != null)
							spectraCount += samplePeptide.getQueriesCount();
				}
			}

			// Inclusive: a total equal to the threshold is kept. Entries are stored under the full
			// key regardless of ignorePtms.
			if (spectraCount >= threshold)
				countMap.put(peptide.getSequenceKey(), peptide);
		}
		
		return countMap;
	}
	
	/**
	 * Chooses from the experiment peptides obtained from searchable queries modified peptides only.
	 * Or modified/no-modified peptides couples.
	 *
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param config The peptide filter settings object, where the PTM filter hash table is stored.
	 */
	public static void getModifiedPairsHash(Experiment experiment, int groupNumber, int sampleNumber, PeptidesFilterConfig config)
	{
		config.mPtmFilterHash = getModifiedPairsHash(experiment, groupNumber, sampleNumber, config.mPtmSymbols, config.mPtmPairsFilterExact);
	}
	
	/**
	 * Chooses from the experiment peptides obtained from searchable queries modified peptides only.
	 * Or modified/no-modified peptides couples.
	 *
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param ptmSymbols List of PTM residues symbols.
	 * @param exactPairsOnly True if we have to keep PTMs with exact no-PTM version, false to focus on PTMs only.
	 * @return The PTM filter hash table.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getModifiedPairsHash(Experiment experiment, int groupNumber, int sampleNumber, char[] ptmSymbols, boolean exactPairsOnly)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesMap 	= null;
		LinkedHashMap<String, MsMsPeptideHit> resultsMap	= null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> IIT 	= null;
		MsMsPeptideHit currentPeptide 						= null;
		MsMsPeptideHit baseVersionPeptide					= null;
		String peptideKey									= null;
		String baseVersionPeptideKey						= null;
		
		resultsMap = new LinkedHashMap<String, MsMsPeptideHit>();
		
		peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptidesMap, (MsMsProteinHit) null, groupNumber, sampleNumber);
		
		IIT = peptidesMap.entrySet().iterator();
		while(IIT.hasNext())
		{
			currentPeptide = IIT.next().getValue();
			//If we have modified peptide
			if ((ptmSymbols != null && currentPeptide.isModified(ptmSymbols)) || 
				(ptmSymbols == null && currentPeptide.isModified()))
			{
				peptideKey = currentPeptide.getSequenceKey();
				// The unmodified partner is looked up by the bare sequence. This only matches when
				// an unmodified peptide's key equals its bare sequence.
				baseVersionPeptideKey = currentPeptide.getSequence(true);
				baseVersionPeptide = peptidesMap.get(baseVersionPeptideKey);
				
				//No unique-only peptides are selected (we want pairs)
				if (exactPairsOnly && baseVersionPeptide == null)
					continue;
				
				//Modified peptide is selected
				resultsMap.put(peptideKey, currentPeptide);
				
				//Do we have the not-modified version of the above modified peptide in the marked peptides list as well? we record it
				if (baseVersionPeptide != null)
					resultsMap.put(baseVersionPeptideKey, baseVersionPeptide);
			}
		}
		
		return resultsMap;
	}
	
	/**
	 * Chooses from the experiment peptides obtained from searchable queries.
	 * Note: PTM symbols for every residue can be specified for position filtering, residue
	 * by residue wise, so we can consider only a subset of the entire set of PTM symbols
	 * for such filtering.
	 * 
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param config The peptide filter settings object, where the PTM filter hash table is stored.
	 */
	public static void getModifiedHash(Experiment experiment, int groupNumber, int sampleNumber, PeptidesFilterConfig config)
	{
		// Writes the same config field as getModifiedPairsHash, so whichever runs last decides
		// mPtmFilterHash.
		config.mPtmFilterHash = getModifiedHash(experiment, groupNumber, sampleNumber, config.mPtmSymbols, config.mPtmFilterPosition);
	}
	
	/**
	 * Chooses from the experiment peptides obtained from searchable queries.
	 * Note: PTM symbols for every residue can be specified for position filtering, residue
	 * by residue wise, so we can consider only a subset of the entire set of PTM symbols
	 * for such filtering.
	 * 
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param ptmSymbols List of PTM residues symbols.
	 * @param position Position in peptides where we shall take PTMs in account: 1 for N-term, 2 for C-term, anything else for no position.
	 * @return The modified peptides filter hash table.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getModifiedHash(Experiment experiment, int groupNumber, int sampleNumber, char[] ptmSymbols, int position)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesMap 	= null;
		LinkedHashMap<String, MsMsPeptideHit> resultsMap	= null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> IIT 	= null;
		MsMsPeptideHit currentPeptide = null;
		
		resultsMap = new LinkedHashMap<String, MsMsPeptideHit>();
		
		peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptidesMap, (MsMsProteinHit) null, groupNumber, sampleNumber);
		
		IIT = peptidesMap.entrySet().iterator();
		while(IIT.hasNext())
		{
			currentPeptide = IIT.next().getValue();
			//If we have modified peptide
			if ((ptmSymbols != null && currentPeptide.isModified(ptmSymbols)) || 
				(ptmSymbols == null && currentPeptide.isModified()))
			{
				//Only c-term modification allowed
				if (position == 2)
				{
					// With no symbols chosen, any modification at the last residue keeps the peptide.
					if (ptmSymbols == null && currentPeptide.getPTMsString().charAt(currentPeptide.getPTMsString().length() - 1) != '0')
						resultsMap.put(currentPeptide.getSequenceKey(), currentPeptide);
					for (int i = 0; ptmSymbols != null && i < ptmSymbols.length; i++)
						//Modification at last residue: peptide is kept
						if (currentPeptide.getPTMsString().charAt(currentPeptide.getPTMsString().length() - 1) == ptmSymbols[i])
						{
							resultsMap.put(currentPeptide.getSequenceKey(), currentPeptide);
							break;
						}
				}
				else
					//Only n-term modification allowed
					if (position == 1)
					{
						// With no symbols chosen, any modification at the first residue keeps the peptide.
						if (ptmSymbols == null && currentPeptide.getPTMsString().charAt(0) != '0')
							resultsMap.put(currentPeptide.getSequenceKey(), currentPeptide);
						for (int i = 0; ptmSymbols != null && i < ptmSymbols.length; i++)
							//Modification at first residue: peptide kept
							if (currentPeptide.getPTMsString().charAt(0) == ptmSymbols[i])
							{
								resultsMap.put(currentPeptide.getSequenceKey(), currentPeptide);
								break;
							}
					}
					else
						//If we have to consider PTMs everywhere (no position)
						resultsMap.put(currentPeptide.getSequenceKey(), currentPeptide);
			}
		}
		
		return resultsMap;
	}
	
	/**
	 * Produces a Hash of non-unique peptides and stores it in the settings object.
	 * 
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @param config The peptide filter settings object.
	 */
	public static void getSharedHash(Experiment experiment, int groupNumber, int sampleNumber, PeptidesFilterConfig config)
	{
		config.mSharedFilterHash = getSharedHash(experiment, groupNumber, sampleNumber);
	}
	
	/**
	 * Produces a Hash of non-unique peptides.
	 * 
	 * @param experiment The experiment to process.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @return The non-uniques hash.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getSharedHash(Experiment experiment, int groupNumber, int sampleNumber)
	{
		return getSharedHash(experiment.getSamples(groupNumber, sampleNumber));
	}
	
	/**
	 * Produces a Hash of non-unique peptides.
	 * 
	 * Note: peptide uniqueness/sharing is determined using protein family information obtained from
	 * clustering procedure.
	 * Samples passed as parameter can be groups or even the entire experiment.
	 * 
	 * @param sampleRef Reference samples.
	 * @return The non-uniques hash.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getSharedHash(Sample[] sampleRef)
	{
		LinkedHashMap<String, MsMsPeptideHit> sharedHash	= null;
		Sample auxSample									= null;
		LinkedHashMap<String, MsMsPeptideHit> peptideHash	= null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> IIT		= null;
		LinkedHashMap<String, MsMsProteinFamily> families	= null;
		HashMap<String, Vector<MsMsProteinFamily>> protFamilyMap = null;
		MsMsPeptideHit currentPeptide						= null;
		MsMsProteinFamily compareFamily						= null;
		Vector<MsMsProteinHit> peptideProtIds				= null;
		String currentKey									= null;
		
		sharedHash = new LinkedHashMap<String, MsMsPeptideHit>();
		
		//Proteins clustering on samples passed as parameter (the entire experiment is a special case)
		families = MsMsProteinFamilyTools.createPeptideFamilies(sampleRef, null, 0, 0);
		protFamilyMap = MsMsProteinFamilyTools.getProteins2FamiliesMapping(families);
		
		//There could be only one sample
		auxSample = sampleRef.length > 1 ? SampleTools.mergeSamples("Merged sample", sampleRef, null, 0, 0) : sampleRef[0];
		peptideHash = auxSample.getPeptides();
		IIT = peptideHash.entrySet().iterator();
		
		while(IIT.hasNext())
		{
			currentPeptide = IIT.next().getValue();
			
			// Peptides flagged by isNA are never reported as shared.
			if (currentPeptide.isNA())
				continue;
			
			//For non-unique peptides, first protein family stored and comparing next proteins
			peptideProtIds = currentPeptide.getProteinsList();
			// A peptide with a single protein is unique by definition and is not checked.
			if (peptideProtIds.size() > 1)
			{
				// Only the first family listed for each protein is compared.
				compareFamily = protFamilyMap.get(peptideProtIds.get(0).getId()).get(0); 
				
				//Bringing forward with protein families comparison as soon as we find a family not equal to previous
				for (int j = 1; j < peptideProtIds.size(); j++)
					if (!protFamilyMap.get(peptideProtIds.get(j).getId()).get(0).equals(compareFamily))
					{
						//Peptide shared, adding it to results hash
						currentKey = currentPeptide.getSequenceKey();
						if (sharedHash.get(currentKey) == null)
							sharedHash.put(currentKey, currentPeptide);
						
						break;
					}
			}
		}
		
		return sharedHash;
	}
	
	/**
	 * Extracts a selection of the experimental peptides with potential ambiguous annotations.
	 * 
	 * Note: chooses queries with more than one assignation.
	 * Furthermore we match assignment objects to MsMsPeptideHit objects.
	 * 
	 * @param experiment The experiment.
	 * @param groupNumber Group number (-1 if it is the experiment).
	 * @param sampleNumber Sample number (-1 if it is a proper group).
	 * @return The ambiguous hash.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getAmbiguousHash(Experiment experiment, int groupNumber, int sampleNumber)
	{
		return getAmbiguousHash(experiment.getSamples(groupNumber, sampleNumber));
	}
	
	/**
	 * Extracts a selection of the experimental peptides with potential ambiguous annotations.
	 * 
	 * Note: chooses queries with more than one assignation.
	 * Furthermore we match assignment objects to MsMsPeptideHit objects.
	 * 
	 * @param sampleRef Reference samples.
	 * @return The ambiguous hash.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getAmbiguousHash(Sample[] sampleRef)
	{
		LinkedHashMap<String, MsMsPeptideHit> resultsMap = null;
		MsMsQuery[] qArray = null;
		
		resultsMap = new LinkedHashMap<String, MsMsPeptideHit>();
		
		// A null sample array yields an empty map rather than failing.
		if (sampleRef == null)
			return resultsMap;
		
		for (int i = 0; i < sampleRef.length; i++)
		{
			qArray = sampleRef[i].getQueries(true);
			if (qArray == null)
				continue;
			
			for (int j = 0; j < qArray.length; j++)
				if (qArray[j].getAssignmentsCount() > 1)
					for (int k = 0; k < qArray[j].getAssignmentsCount(); k++)
						resultsMap.put(qArray[j].getAssignment(k).getSequenceKey(), new MsMsPeptideHit(qArray[j].getAssignment(k)));
		}
		
		return resultsMap;
	}
}
