package ixvevo.ms.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

/**
 * Tools used for proteins hits filtering.
 */
public final class ProteinsFilterTools
{
    /**
     * Mass filter for protein hits; currently never removes a protein.
     *
     * @param  protein       Protein hit
     * @param  filterConfig  Proteins filter criteria
     *
     * @return always <code>false</code>
     */
    public static boolean proteinMassFilter(MsMsProteinHit protein, ProteinsFilterConfig filterConfig)
    {
        // The configuration is not read here, so enabling this filter has no effect on the result.
        boolean remove = false;
        return remove;
    }//proteinMassFilter()

    /**
     * Sequence length filter for protein hits; currently never removes a protein.
     *
     * @param  protein       Protein hit
     * @param  filterConfig  Proteins filter criteria
     *
     * @return always <code>false</code>
     */
    public static boolean proteinLengthFilter(MsMsProteinHit protein, ProteinsFilterConfig filterConfig)
    {
        // The configuration is not read here, so enabling this filter has no effect on the result.
        boolean remove = false;
        return remove;
    }//proteinLengthFilter()

    /**
     * Checks if a protein hit is to removed according to the filter criterion of threshold exceeding.
     *
     * @param  protein       Protein hit
     * @param  filterConfig  Proteins filter criteria
     *
     * @return <code>true</code> if the protein is to be removed
     */
    public static boolean proteinScoreFilter(MsMsProteinHit protein, ProteinsFilterConfig filterConfig)
    {
        boolean remove = false;

        // Proteins below the significance threshold of the chosen score method are removed.
        remove = !DbEngineScoring.isSignificant(protein, filterConfig.mScoreFilterScoreMethod, filterConfig.mScoreFilterScoreThreshold);
        // The reverse flag inverts the result, so that only significant proteins are removed
        // instead.
        if (filterConfig.mScoreFilterReverse)
            remove = !remove;

        return remove;
    }//proteinScoreFilter()

    /**
     * Checks if a protein hit is to removed according to the filter criterion of being a decoy hit.
     *
     * @param  protein       Protein hit
     * @param  filterConfig  Proteins filter criteria
     *
     * @return <code>true</code> if the protein is to be removed
     */
    public static boolean proteinDecoyFilter(MsMsProteinHit protein, ProteinsFilterConfig filterConfig)
    {
        boolean remove = false;

        // Decoy recognition depends entirely on the configured decoy string passed to the FDR
        // tools.
        remove = FdrTools.checkDecoyProtein(protein, filterConfig.mDecoyFilterStr);

        return remove;
    }//proteinDecoyFilter()

    /**
     * Checks if a protein hit is to removed according to the filter criterion of number of presence in a hash map.
     *
     * @param  protein          Protein hit
     * @param  filterHash       Proteins counting hash
     * @param  threshold        Counting threshold
     * @param  removeOverCount  <code>true</code> if remove proteins with count above threshold
     *
     * @return <code>true</code> if the protein is to be removed
     */
    public static boolean proteinCountFilter(MsMsProteinHit protein, LinkedHashMap<String,Integer> filterHash, int threshold, boolean removeOverCount)
    {
        // The default is removal, so a protein whose ID is absent from the counting hash is always
        // removed, whatever the threshold.
        boolean remove = true;
        Integer n = null;

        // Comparisons are strict, so a count equal to the threshold is always kept. For example,
        // with threshold 2, counts 0 and 1 are removed when removing under the threshold, and
        // counts of 3 or more are removed when removing over it.
        if ((n = filterHash.get(protein.getId())) != null)
            remove = (removeOverCount && n.intValue() > threshold) || (!removeOverCount && n.intValue() < threshold);

        return remove;
    }//proteinCountFilter()

    /**
     * Checks if a protein hit is to removed according to the filter criteria of being enlisted on certain list.
     *
     * @param  protein        Protein hit
     * @param  filterList     Proteins filter list
     * @param  delFromList    <code>true</code> if the selected proteins should be rejected
     * @param  proteinFilter  Filtering by protein information type (1 - name, 2 - gene, 3 - organism, otherwise ID)
     *
     * @return <code>true</code> if the protein is to be removed
     */
    public static boolean proteinListFilter(MsMsProteinHit protein, Collection<String> filterList, boolean delFromList, int proteinFilter)
    {
        boolean remove = false;
        String key = null;

        // Any value other than 1, 2 or 3, including 0, matches by protein ID.
        if (proteinFilter == 1)
            key = protein.getName();
        else if (proteinFilter == 2)
            key = protein.getGene();
        else if (proteinFilter == 3)
            key = protein.getOrganism();
        else
            key = protein.getId();

        // Listed proteins are removed only when delFromList is set. Unlisted proteins are removed
        // only when it is not set, which makes the list a keep-list.
        if (filterList.contains(key))
        {
            if (delFromList)
                remove = true;
        }
        else if (!delFromList)
            remove = true;

        return remove;
    }//proteinListFilter()

    /**
     * Creates a hash map of protein hits containing information how many samples each protein belongs to. Proteins
     * are put into hash map under their IDs.
     *
     * @param  experiment  Experiment
     * @param  group       Group index
     * @param  sample      Sample index
     *
     * @param  filterConfig  Proteins filter criteria
     */
    public static void getSampleCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig filterConfig)
    {
        // This replaces any hash previously stored in the configuration.
        filterConfig.mSampleCountFilterHash = getSampleCountFilter(experiment, group, sample);
    }//getSampleCountFilter()

    /**
     * Creates a hash map of protein hits containing information how many samples each protein belongs to. Proteins
     * are put into hash map under their IDs.
     *
     * @param  experiment  Experiment
     * @param  group       Group index
     * @param  sample      Sample index
     *
     * @return A map of protein IDs and sample counts
     */
    public static LinkedHashMap<String,Integer> getSampleCountFilter(Experiment experiment, int group, int sample)
    {
        LinkedHashMap<String,MsMsProteinHit> proteinsHash = null;
        LinkedHashMap<String,Integer> resultHash = null;
        Sample[] samples = null;
        Iterator<MsMsProteinHit> it = null;
        MsMsProteinHit currentProtein = null;
        int samplesCount = 0;

        resultHash = new LinkedHashMap<String,Integer>();
        // Only the samples in the group/sample selection are counted, and null entries are
        // skipped. Each count lies between 0 and the number of selected samples.
        samples = experiment.getSamples(group, sample);

        // Go through proteins
        experiment.getProteins(proteinsHash = new LinkedHashMap<String,MsMsProteinHit>(), group, sample);
        it = proteinsHash.values().iterator();
        while (it.hasNext())
        {
            currentProtein = (MsMsProteinHit)it.next();
            samplesCount = 0;

            // Go through all samples
            for (int i = 0; i < samples.length; i++)
                if (samples[i] != null)
                    if (samples[i].getProtein(currentProtein) != null)
                        samplesCount++;

            // The hash is keyed by protein ID, which is what proteinCountFilter looks up.
            resultHash.put(currentProtein.getId(), new Integer(samplesCount));
        }//proteins

        return resultHash;
    }//getSampleCountFilter()

    /**
     * Creates a hash map of protein hits containing information how many groups each protein belongs to. Proteins
     * are put into hash map under their IDs.
     *
     * @param  experiment    Experiment
     * @param  filterConfig  Proteins filter criteria
     */
    public static void getGroupCountFilter(Experiment experiment, ProteinsFilterConfig filterConfig)
    {
        filterConfig.mGroupCountFilterHash = getGroupCountFilter(experiment);
    }//getGroupCountFilter()

    /**
     * Creates a hash map of protein hits containing information how many groups each protein belongs to. Proteins
     * are put into hash map under their IDs.
     *
     * @param  experiment    Experiment
     *
     * @return A map of protein IDs and group counts
     */
    public static LinkedHashMap<String,Integer> getGroupCountFilter(Experiment experiment)
    {
        LinkedHashMap<String,MsMsProteinHit> proteinsHash = null;
        LinkedHashMap<String,Integer> resultHash = null;
        Sample[] samples = null;
        Iterator<MsMsProteinHit> it = null;
        MsMsProteinHit currentProtein = null;
        int[] proteinGroupCounts = null;
        int groupsCount = 0, counter = 0, index = -1;

        resultHash = new LinkedHashMap<String,Integer>();
        // All samples of the experiment are used, regardless of the group/sample selection. The
        // walk below assumes they come group after group in group order.
        samples = experiment.getSamples(-1, -1);

        // Go through proteins
        experiment.getProteins(proteinsHash = new LinkedHashMap<String,MsMsProteinHit>());
        proteinGroupCounts = new int[experiment.getGroupsCount()];
        it = proteinsHash.values().iterator();
        while (it.hasNext())
        {
            currentProtein = (MsMsProteinHit)it.next();
            // The per-group flags are reset for every protein.
            Arrays.fill(proteinGroupCounts, 0);
            counter = 0;
            // index holds the position of the last sample of the current group. For example, with
            // groups of 3 and 2 samples, index is first 2 and then 4. Samples 0 to 2 mark group 0,
            // and samples 3 and 4 mark group 1.
            index = experiment.getGroup(counter).getSamplesCount() - 1;

            // Go through all samples
            for (int i = 0; i < samples.length; i++)
            {
                if (samples[i] != null)
                    if (samples[i].getProtein(currentProtein) != null)
                        proteinGroupCounts[counter] = 1;

                if (i == index)
                {
                    counter++;
                    // This guard stops getGroup from being called past the last group once the
                    // final sample is reached.
                    if (counter < experiment.getGroupsCount())
                        index += experiment.getGroup(counter).getSamplesCount();
                }//if group changed
            }//samples

            // The sum of the 0/1 flags is the number of groups in which the protein appears.
            groupsCount = (int)MathFun.sum(proteinGroupCounts);
            resultHash.put(currentProtein.getId(), new Integer(groupsCount));
        }//proteins

        return resultHash;
    }//getGroupCountFilter()

    /**
     * Creates a list of protein hits that have more or less peptides associated than specified threshold.
     *
     * @param  experiment  Filtered experiment
     * @param  group       Group index
     * @param  sample      Sample index
     *
     * @param  filterConfig  Proteins filter criteria
     */
    public static void getPeptideCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig filterConfig)
    {
        // The threshold, direction and PTM handling are all taken from the configuration; the
        // resulting set replaces any previous one.
        filterConfig.mPeptideCountFilterSet = getPeptideCountFilter(experiment, group, sample,
                                                                    filterConfig.mPeptideCountFilterThreshold, filterConfig.mPeptideCountFilterDelOverTh,
                                                                    filterConfig.mIgnorePtms);
    }//getPeptideCountFilter()

    /**
     * Creates a list of protein hits that have more or less peptides associated than specified threshold.
     *
     * @param  experiment  Filtered experiment
     * @param  group       Group index
     * @param  sample      Sample index
     * @param  threshold        Peptides count threshold
     * @param  delOverThreshold  <code>true</code> for selecting proteins with more peptides than threshold, <code>false</code> for fewer
     * @param  ignorePtms       <code>true</code> if PTMs modifications are to be ignored
     *
     * @return A filtering set with the ids
     */
    public static LinkedHashSet<String> getPeptideCountFilter(Experiment experiment, int group, int sample, int threshold, boolean delOverThreshold,
                                                        boolean ignorePtms)
    {
        LinkedHashSet<String> resultSet = null;
        LinkedHashMap<String,MsMsProteinHit> proteinsHash = null;
        LinkedHashMap<String,MsMsPeptideHit> peptidesHash = null;
        Iterator<MsMsProteinHit> it = null;
        MsMsProteinHit currentProtein = null;
        int peptidesCount = -1;

        // Get proteins from sample/group/experiment based on filter criteria
        experiment.getProteins(proteinsHash = new LinkedHashMap<String,MsMsProteinHit>(), group, sample);

        // Generate a new set
        resultSet = new LinkedHashSet<String>();

        // Reuse peptides hash map
        peptidesHash = new LinkedHashMap<String,MsMsPeptideHit>();

        // Go through proteins
        it = proteinsHash.values().iterator();
        while (it.hasNext())
        {
            currentProtein = (MsMsProteinHit)it.next();
            // NA proteins are never put in the result set, whatever their peptide count.
            if (currentProtein.isNA())
                continue;

            // Get peptides of protein
            experiment.getPeptides(peptidesHash, currentProtein, group, sample);

            // Count peptides (ignore differences in PTMs if needed)
            if (ignorePtms)
            {
                // Peptides that differ only in PTMs share a sequence key and count once. For
                // example, three hits where two share a sequence key give a count of 2.
                HashSet<String> noPtmsSet = new HashSet<String>();
                for (MsMsPeptideHit peptide : peptidesHash.values())
                    noPtmsSet.add(peptide.getSequenceKey(true));
                peptidesCount = noPtmsSet.size();
            }
            else
                peptidesCount = peptidesHash.size();

            // Threshold checking
            if ((!delOverThreshold && peptidesCount < threshold) || (delOverThreshold && peptidesCount > threshold))
                resultSet.add(currentProtein.getId());

            // Clear hash for the proteins
            peptidesHash.clear();

        }//proteins

        // Return results
        return resultSet;
    }//getPeptideCountFilter()

    /**
     * Creates a list of protein hits that have more or less peptide hits associated than specified threshold.
     *
     * @param  experiment  Filtered experiment
     * @param  group       Group index
     * @param  sample      Sample index
     *
     * @param  filterConfig  Proteins filter criteria
     */
    public static void getPsmCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig filterConfig)
    {
        // The resulting set replaces any set previously stored in the configuration.
        filterConfig.mPsmCountFilterSet = getPsmCountFilter(experiment, group, sample, filterConfig.mPsmCountFilterThreshold, filterConfig.mPsmCountFilterDelOverTh);
    }//getPsmCountFilter()

    /**
     * Creates a list of protein hits that have more or less peptide hits associated than specified threshold.
     *
     * @param  experiment  Filtered experiment
     * @param  group       Group index
     * @param  sample      Sample index
     * @param  threshold        Count threshold
     * @param  delOverThreshold  <code>true</code> for selecting proteins with more hits than threshold, <code>false</code> for fewer
     *
     * @return A filtering set with the ids
     */
    public static LinkedHashSet<String> getPsmCountFilter(Experiment experiment, int group, int sample, int threshold, boolean delOverThreshold)
    {
        LinkedHashSet<String> resultSet = null;
        LinkedHashMap<String,MsMsProteinHit> proteinsHash = null;
        LinkedHashMap<String,MsMsPeptideHit> peptidesHash = null;
        Iterator<MsMsProteinHit> it = null;
        MsMsProteinHit currentProtein = null;
        int peptidesCount = -1;

        // Get proteins from sample/group/experiment based on filter criteria
        experiment.getProteins(proteinsHash = new LinkedHashMap<String,MsMsProteinHit>(), group, sample);

        // Generate a new set
        resultSet = new LinkedHashSet<String>();

        // Reuse peptides hash map
        peptidesHash = new LinkedHashMap<String,MsMsPeptideHit>();

        // Go through proteins
        it = proteinsHash.values().iterator();
        while (it.hasNext())
        {
            currentProtein = (MsMsProteinHit)it.next();
            // NA proteins are never put in the result set.
            if (currentProtein.isNA())
                continue;

            // Get peptides of protein
            experiment.getPeptides(peptidesHash, currentProtein, group, sample);

            // Count peptides
            peptidesCount = peptidesHash.size();

            // Threshold checking
            if ((!delOverThreshold && peptidesCount < threshold) || (delOverThreshold && peptidesCount > threshold))
                resultSet.add(currentProtein.getId());

            // Clear hash for the proteins
            peptidesHash.clear();

        }//proteins

        // Return results
        return resultSet;
    }//getPsmCountFilter()

    /**
     * Creates a set of protein hits whose associated peptides are subsets of those of other proteins.
     *
     * @param  experiment  Filtered experiment
     * @param  group       Group index
     * @param  sample      Sample index
     *
     * @param  filterConfig  Proteins filter criteria
     */
    public static void getSubsetsFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig filterConfig)
    {
        filterConfig.mSubsetsFilterSet = getSubsetsFilter(experiment, group, sample);
    }//getSubsetsFilter()

    /**
     * Creates a set of protein hits whose associated peptides are subsets of those of other proteins.
     *
     * @param  experiment  Filtered experiment
     * @param  group       Group index
     * @param  sample      Sample index
     *
     * @return A set with the ids generated
     */
    public static LinkedHashSet<String> getSubsetsFilter(Experiment experiment, int group, int sample)
    {
        // The subset proteins are looked up only among the samples in the group/sample selection.
        return MsMsProteinFamilyTools.getPeptideSubsetProteins(experiment.getSamples(group, sample), null, 0, 0);
    }//getSubsetsFilter()
}//class ProteinsFilterTools
