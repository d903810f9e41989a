package ixvevo.ms.mass;

import com.google.common.collect.RangeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.threads.MScanWorker;

/**
 * Library class for in-silico protein digestion
 *
 */

@SuppressWarnings("unused")
public final class InSilicoDigest 
{
    private InSilicoDigest() {}

    /** Digested sequences counter */
    public static long SCOUNT = 0;
    /**
     * Peptides removed by the range check in digestSequence. Like SCOUNT, these static counters
     * are shared by all calls and only grow.
     */
    public static long RSCOUNT = 0;
    /**
     * The subset of RSCOUNT whose removed peptide was modified.
     */
    public static long MOD_RSCOUNT = 0;


    /**
     * In-Silico protein digestion
     * 
     * @param  proteinSequence     String with the amino acid sequence of a protein
     * @param  config             InSilicoDigestConfig object with in-silico digestion parameters
     * @param  checkRanges         Boolean if it checks peptides during the in-silico digestion
     * 
     * @return  Set with the digested peptides
     */
    public static Set<AminoAcidSequence> digestSequence(String proteinSequence, InSilicoDigestConfig config, boolean checkRanges) {
        // Null is returned when there is no sequence or no enzymes. The config itself must not be
        // null.
        Set<AminoAcidSequence>   sequencesSet = null;
        AminoAcidSequence            aaSequence = null;

        // check if a sequence and enzymes are defined:
        if (proteinSequence == null || config.mEnzymes == null)
            return sequencesSet;

        // Full digest of sequence:
        sequencesSet = fullDigest(proteinSequence, config);

        // Replace the B/X/Z peptides with their variants:
        createBXZVariants(sequencesSet, config);

        // Create modified variants:
        createModifiedVariants(sequencesSet, config);

        // Counted after B/X/Z and modified variants are added but before range filtering. With
        // checkRanges set, SCOUNT minus RSCOUNT is the number of peptides kept.
        SCOUNT += sequencesSet.size();


        // remove peptides below or over the defined range:
        if(checkRanges) {
            Iterator<AminoAcidSequence> it = sequencesSet.iterator();
            
            while (it.hasNext()) {
                aaSequence = it.next();
                // Removal goes through the iterator. Removing from the set directly inside this
                // loop would throw ConcurrentModificationException.
                if (!MassTools.checkMassRange(aaSequence.getMonoMass(), 
                        config.mMassRange, config.mMzRange, config.getCharges())) {
                    if (aaSequence.isModified(true)) MOD_RSCOUNT++;
                    it.remove();
                    RSCOUNT ++;
                }
            }
        }
        return sequencesSet;
    }


    /**
     * In-Silico protein digestion
     * 
     * @param  proteinSequence     String with the amino acid sequence of a protein
     * @param  config             InSilicoDigestConfig object with in-silico digestion parameters
     * 
     * @return  Set with the digested peptides
     */
    public static Set<AminoAcidSequence> digestSequence(String proteinSequence, InSilicoDigestConfig config) {
        return digestSequence(proteinSequence, config, true);
    }



    /**
     * In-Silico protein digestion
     * 
     * @param  protein     MsMsProteinHit to be digested
     * @param  config   InSilicoDigestConfig object with the digestion's parameters
     * 
     * @return  LinkedHashMap with the digested peptides
     */
    public static LinkedHashMap<String, MsMsPeptideHit> digestProtein(
            MsMsProteinHit protein, InSilicoDigestConfig config) {
        LinkedHashMap<String, MsMsPeptideHit>   peptidesHash = null;
        Set<AminoAcidSequence>         sequences = null;
        MsMsPeptideHit                          peptide = null;
        double                                  mass = 0.0, mz = -1.0;

        // check if a sequence and enzymes are defined:
        if (protein.getSequence() == null || config.mEnzymes == null)
            return peptidesHash;

        // Full digest of sequence:
        sequences = digestSequence(protein.getSequence(), config, false);
        peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(sequences.size());

        // digestSequence was called without range checks. This loop applies the mass range, then
        // filters each charge by m/z.
        for (AminoAcidSequence aaSequence : sequences) {
            if (MassTools.checkMassRange(mass = aaSequence.getMonoMass(), 
                    config.mMassRange, config.mMzRange, config.getCharges())) {
                peptide = new MsMsPeptideHit(
                        aaSequence.toString(0, config.mVariablePTMsMap), aaSequence.getPTMsString(config.mVariablePTMsMap));
                peptide.setCalcMass(mass);
                int[] charges = config.getCharges();

                // Without usable charges, one query is created at charge 0 with its m/z set to the
                // neutral mass.
                if (charges == null || charges.length == 0 || charges[0] == 0)
                    peptide.addQuery(createQuery(mass, mass, 0));
                else {
                    for (int i = 0; i < charges.length; i++) {
                        // A missing or incomplete m/z range accepts every charge. Otherwise mz is
                        // computed only inside this condition, and the charge is kept if mz lies
                        // within the inclusive range.
                        if ( config.mMzRange == null || config.mMzRange.length < 2 || 
                                (mz = MassTools.getMz(mass, charges[i])) >= config.mMzRange[0] &&
                                mz <= config.mMzRange[1]) {    
                            peptide.addQuery(createQuery(mass, mz, charges[i]));
                        }
                    }
                }

                // A peptide whose every charge fell outside the m/z range is dropped.
                if (peptide.getQueriesCount() > 0) {
                    peptide.addProtein(protein);
                    // Peptides that share a sequence key overwrite each other, and the last one
                    // wins.
                    peptidesHash.put(peptide.getSequenceKey(), peptide);
                }
            }
        }

        return peptidesHash;
    }

    private static MsMsQuery createQuery(double mass, double mz, int charge) {
        MsMsQuery query = null;

        query = new MsMsQuery();

        query.setMass(mass);
        query.setMz(mz);
        // The query number is set to the charge, so queries of one peptide differ in number only
        // when their charges differ.
        query.setNr(charge);
        query.setCharge(charge);
        query.setScore(0.0);
        query.setMIT(0.0);
        query.setMHT(0.0);
        query.setQValue(0.0);
        query.setEValue(0.0);

        return query;
    }
    
    
    /**
     * In-Silico protein digestion
     * 
     * @param  proteinsList     proteins list with the proteins that will be in-silico digested
     * @param  config             InSilicoDigestConfig object with in-silico digestion parameters
     * @param  worker             MScanWorker for progress updates - can be NULL
     * 
     * @return  LinkedHashMap with the digested peptides
     */
    public static LinkedHashMap<String, MsMsPeptideHit> digestProteins(
            List<MsMsProteinHit> proteinsList, InSilicoDigestConfig config,
            MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        HashMap<String, MsMsPeptideHit> currentProteinPeptideHash = null;
        MsMsPeptideHit currentProteinPeptide = null;
        MsMsPeptideHit hashPeptide = null;
        String sequenceKey = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> peptideIterator = null;

        if (worker != null) worker.updateProgress(minWorkerProgress);
        
        peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();

        for(MsMsProteinHit currentProtein: proteinsList) {
            // Reset previous digestion results:
            currentProtein.setPeptides(null);
            
            // digest protein:
            currentProteinPeptideHash = digestProtein(currentProtein, config);
            if (currentProteinPeptideHash == null)
                currentProteinPeptideHash = new HashMap<String, MsMsPeptideHit>();

            // check which of the digested peptides already exist in the hash and add them
            // to the new digested peptides hash:
            peptideIterator = currentProteinPeptideHash.entrySet().iterator();

            while (peptideIterator.hasNext()) {
                currentProteinPeptide = peptideIterator.next().getValue();
                sequenceKey = currentProteinPeptide.getSequenceKey();

                // The first protein's peptide object is kept for each sequence key. Later proteins
                // with the same key are added to that object, while each protein still receives
                // its own peptide object below.
                if ((hashPeptide = peptidesHash.get(sequenceKey)) == null)
                    peptidesHash.put(sequenceKey, currentProteinPeptide);
                else
                    hashPeptide.addProtein(currentProtein);

                // also add the peptide to the MsMsProteinHit:
                currentProtein.addPeptide(currentProteinPeptide);
            }
            
            // Progress is spread evenly across proteins. For example, going from 0.2 to 0.8 over 4
            // proteins, each protein adds 0.15. An empty list makes no increment.
            if (worker != null) worker.incrementProgress(
                    (maxWorkerProgress - minWorkerProgress) / (double) proteinsList.size());
        }

        return peptidesHash;
    }
    
    /**
     * In-Silico protein digestion
     * 
     * @param  proteinsList     proteins list with the proteins that will be in-silico digested
     * @param  config             InSilicoDigestConfig object with in-silico digestion parameters
     * 
     * @return  LinkedHashMap with the digested peptides
     */
    public static LinkedHashMap<String, MsMsPeptideHit> digestProteins(
            List<MsMsProteinHit> proteinsList, InSilicoDigestConfig config) {
        // No worker is passed, so the progress bounds are unused.
        return digestProteins(proteinsList, config, null, 0.0, 0.0);
    }



    /**
     * Get InSilicoDigestConfig object from the union of all samples
     * 
     * @param	samples	    Sample list
     * 
     * @return    InSilicoDigestConfig object with the range including all 
     * 			minimum/maximum mz, mass, lengthRanges of all samples
     */
    public static InSilicoDigestConfig getConfig(Sample[] samples) {
        InSilicoDigestConfig config   = null, sampleConfig = null;

        // Null or empty input gives null.
        if (samples == null || samples.length <= 0) return config;

        for (int i = 0; i < samples.length; i++) {
            // Until a non-null config exists, the next sample's config is taken whole. Null
            // samples are skipped.
            if (config == null)
                config = getConfig(samples[i]);
            else if ((sampleConfig = getConfig(samples[i])) != null) {
                // The union widens each range to the lowest lower bound and the highest upper
                // bound. For example, m/z ranges 300-1500 and 400-2000 give 300-2000. The arrays
                // of the first config are changed in place.
                if      (sampleConfig.mMzRange[0] < config.mMzRange[0])               config.mMzRange[0] = sampleConfig.mMzRange[0];
                if      (sampleConfig.mMzRange[1] > config.mMzRange[1])               config.mMzRange[1] = sampleConfig.mMzRange[1];
                if      (sampleConfig.mMassRange[0] < config.mMassRange[0])       config.mMassRange[0] = sampleConfig.mMassRange[0];
                if      (sampleConfig.mMassRange[1] > config.mMassRange[1])       config.mMassRange[1] = sampleConfig.mMassRange[1];
                if      (sampleConfig.mLengthRange[0] < config.mLengthRange[0]) config.mLengthRange[0] = sampleConfig.mLengthRange[0];
                if      (sampleConfig.mLengthRange[1] > config.mLengthRange[1]) config.mLengthRange[1] = sampleConfig.mLengthRange[1];
                config.addCharges(sampleConfig.getCharges());
                // The highest missed cleavages count among the samples wins.
                if      (sampleConfig.mMissedCleavages > config.mMissedCleavages) config.mMissedCleavages = sampleConfig.mMissedCleavages;
            }
        }

        return config;
    }

    /** Get InSilicoDigestConfig from the sample's values (ranges, enzymes, etc.) */
    public static InSilicoDigestConfig getConfig(Sample sample) {
        InSilicoDigestConfig config = null;

        if (sample != null) {
            config = new InSilicoDigestConfig();
            getConfig(sample, config);
        }

        return config;
    }


    /**
     * Get InSilicoDigestConfig from the sample's values (ranges, enzymes, etc.)
     * Variable PTMs are cleared.
     */
    public static void getConfig(Sample sample, InSilicoDigestConfig config) {
        if (sample != null && config != null) {
            config.setEnzyme(sample.getHeader().getEnzyme());
            config.mMissedCleavages = sample.getHeader().getMissedCleavages();
            config.mFixedPTMs = sample.getHeader().getFixedPTMs();
            // Variable PTMs are not taken from the sample; they are cleared.
            config.setVariablePTMs((PTM[]) null);
            config.mLengthRange = sample.getExpLengthRange();
            // Mass is unbounded, so only the sample's m/z range and charges limit peptides.
            config.mMassRange = new double[] { 0.0, Double.POSITIVE_INFINITY };
            config.mMzRange = sample.getExpMzRange(true);
            config.setCharges(sample.getExpCharges());
        }
    }
   

    /**
     * Digests the protein sequence.
     * 
     * @param  proteinSequence     Protein sequence
     * @param  config             InSilicoDigestConfig object with enzyme(s) and miss cleavages
     * @return  peptideSet with unique sequences
     */
    private static Set<AminoAcidSequence> fullDigest(
            String proteinSequence, InSilicoDigestConfig config) {
        Set<AminoAcidSequence>         		  peptideSet = null;
        List<String>                           sequencesList = new ArrayList<String>();
        int                                    sequenceStart = 0;
        String                                 sequence = null; 
        AminoAcidSequence					   aaSequence = null;
        StringBuffer                           sequenceBuff = null;
        Vector<PTM>              				 ptmsList = config.getVariablePTMsList();
        RangeSet<Double> 						rangeSet = config.mRangeSet;
    	
        
        // Sequence digestion:
        for (int i = 0; i < proteinSequence.length(); i++) {
            // An enzyme cuts after position i. The break makes a site cut only once, even if
            // several enzymes accept it.
            for (int j = 0; j < config.mEnzymes.length; j++) {
                if (config.mEnzymes[j].checkCleavageSite(proteinSequence, i)) {
                    // For example, cuts at i = 1 and i = 4 in a 7-residue sequence give fragments
                    // [0,2) and [2,5). The fragment [5,7) is added after the loop.
                    sequencesList.add(proteinSequence.substring(sequenceStart, (i+1)));
                    sequenceStart = i + 1;
                    break;
                }
            }
        }

        // Adds the residues after the last cut, or the whole sequence when no site was found. A
        // cut at the final residue leaves nothing to add here.
        if (sequenceStart < proteinSequence.length())
            sequencesList.add(proteinSequence.substring(sequenceStart,proteinSequence.length()));

        // To concatenate missed cleaved sequences:
        peptideSet = new HashSet<AminoAcidSequence>();

        for (int i = 0; i < sequencesList.size(); i++) {
            // First check the original sequence:
            sequence = sequencesList.get(i);


            // check peptide length and add:
            if (sequence.length() >= config.mLengthRange[0] && 
                    sequence.length() <= config.mLengthRange[1]) {
            	// Length limits are inclusive at both ends.
            	aaSequence = new AminoAcidSequence(sequence);
            	aaSequence.setFixedPTMs(config.mFixedPTMs);
            	
            	if (rangeSet == null) {
            		peptideSet.add(aaSequence);
            	}
            	else {
	            	// With a mass range set, a peptide is kept when its unmodified mass is in
	            	// range, or when later steps may still change it. That covers B/X/Z peptides
	            	// that mode 1 replaces by variants, and peptides with variable PTM sites whose
	            	// modified forms may fall in range.
	            	if (rangeSet.rangeContaining(aaSequence.getMonoMass()) != null || 
	            			(config.mBxzSequences == 1 && aaSequence.isBXZ()) || 
	            			aaSequence.getPTMsSitesCount(ptmsList) != 0) {
	            		peptideSet.add(aaSequence);
	            	}
            	}
            }

            // then sequences with missed cleavages:
            if (config.mMissedCleavages > 0) {
                sequenceBuff = new StringBuffer(sequence);
                // Joins up to mMissedCleavages following fragments. For example, fragments A, B, C
                // with 1 missed cleavage give A, AB, B, BC and C. Each join is length-checked
                // separately.
                for (int j = 1; j <= config.mMissedCleavages; j++) {
                    // Joins stop at the last fragment.
                    if (i+j < sequencesList.size()) {
                        sequenceBuff.append(sequencesList.get(i+j));
                        sequence = sequenceBuff.toString();

                        // check peptide length and add:
                        if (sequence.length() >= config.mLengthRange[0] && 
                                sequence.length() <= config.mLengthRange[1]) {
                        	aaSequence = new AminoAcidSequence(sequence);
                        	aaSequence.setFixedPTMs(config.mFixedPTMs);
                        	
                        	if (rangeSet == null) {
                        		peptideSet.add(aaSequence);
                        	}
                        	else {
	                        	if (rangeSet.rangeContaining(aaSequence.getMonoMass()) != null || 
	                        			(config.mBxzSequences == 1 && aaSequence.isBXZ()) || 
	                        			aaSequence.getPTMsSitesCount(ptmsList) != 0) {
	                        		peptideSet.add(aaSequence);
	                        	}
                        	}
                        }
                    }
                }
            }
        }

        return peptideSet;
    }


    /**
     * Create variants for the peptides containing B/X/Z amino acids.
     * Depending on config.mBxzSequences:
     * 1: B/X/Z peptides are replaced by their variants (within the B/Z and X count limits)
     * 2: B/X/Z peptides are kept unchanged
     * other values: B/X/Z peptides are removed
     * 
     * @param  sequencesSet     Set with the digested sequences
     * @param  config           InSilicoDigestConfig object with the B/X/Z parameters
     */
    private static void createBXZVariants(Set<AminoAcidSequence> sequencesSet,
            InSilicoDigestConfig config) {
    	Set<AminoAcidSequence> bxzSequencesSet = null;
    	AminoAcidSequence aaSequence = null;
    	
    	// Mode 2 keeps B/X/Z peptides unchanged; every other mode removes them below.
    	if (sequencesSet == null || config.mBxzSequences == 2) return;

        bxzSequencesSet = new HashSet<AminoAcidSequence>();
        Iterator<AminoAcidSequence> it = sequencesSet.iterator();

        while (it.hasNext()) {
        	aaSequence = it.next();
        	
            // remove & add variants if peptide includes B/Z:
            if (aaSequence.isBXZ()) {
                // Removed in every mode that reaches here; only mode 1 adds variants back.
                it.remove();
                
                // then add the modified sequences:
                if (config.mBxzSequences == 1) {
                    // B and Z are each compared separately to mBxzSequencesMaxBZ. A peptide over
                    // any limit is dropped with no variants.
                    if (aaSequence.getAminoAcidCount("B") <= config.mBxzSequencesMaxBZ && 
                            aaSequence.getAminoAcidCount("Z") <= config.mBxzSequencesMaxBZ &&
                            aaSequence.getAminoAcidCount("X") <= config.mBxzSequencesMaxX)
                        bxzSequencesSet.addAll(AminoAcidSequenceTools.createBXZVariants(aaSequence, 
                                config.mBxzSequencesWithOU));
                }
            }
        }
        

        // Variants are collected separately and added after iteration, since adding to
        // sequencesSet during the loop would break its iterator. Fixed PTMs are set on each
        // variant.
        if (bxzSequencesSet != null && bxzSequencesSet.size() > 0) {
            for (AminoAcidSequence s : bxzSequencesSet) {
            	s.setFixedPTMs(config.mFixedPTMs);
            	sequencesSet.add(s);
            }
        }
    }


    /**
     * Create modified variants for the peptides based on the variable PTMs parameters.
     * 
     * @param  sequencesSet     Set with the initial unmodified sequences 
     */
    private static void createModifiedVariants(Set<AminoAcidSequence> sequencesSet,
    			InSilicoDigestConfig config) {
    	Set<AminoAcidSequence> ptmSequencesSet = null;

        // No variable PTMs, or a total limit of 0 or less, leaves the set unmodified.
        if (sequencesSet == null || config.mVariablePTMs == null || config.mMaxTotalVarPTMs <= 0) return;

        // Unmodified sequences stay in the set. Their modified variants are added alongside them
        // after the loop, for the same iterator reason.
        ptmSequencesSet = new HashSet<AminoAcidSequence>();
        for (AminoAcidSequence sequence : sequencesSet) {
            ptmSequencesSet.addAll(PTMTools.createModifiedVariants(sequence, 
                    config.mVariablePTMs, config.mMaxTotalVarPTMs, 
                    config.mMaxSingleVarPTM, config.mSingleVariantVarPTM, config.mRangeSet));
        }

        if (ptmSequencesSet != null && ptmSequencesSet.size() > 0)
            sequencesSet.addAll(ptmSequencesSet);
    }
}
