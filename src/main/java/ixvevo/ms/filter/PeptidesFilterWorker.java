package ixvevo.ms.filter;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker thread performing peptides filtering in the background.
 */
public final class PeptidesFilterWorker extends MScanWorker
{
    // Constants

    /**
     * Peptides filtering passes
     * pass 1. peptides length, cleavages, decoys, specificity, IEF, lists
     *         PTMs
     *         peptides queries
     * pass 2. PSM count
     * pass 3. peptides count per sample and per group
     * pass 4. PTM pairs
     * pass 5. shared peptides
     */
    private final int PASSES = 5;

    // Members

    /** Filtered experiment */
    private Experiment mExperiment = null;

    /** Sample index */
    private int mSample = -1;

    /** Group index */
    private int mGroup = -1;

    /** Peptide filtering configuration */
    protected PeptidesFilterConfig mPeptideFilterConfig = null;

    /** Progress increment per sample */
    private double mSampleProgressStep = -1;

    // Initialization

    public PeptidesFilterWorker(MScanAppFrame parent, Experiment experiment, int group, int sample,
                                PeptidesFilterConfig filterConfig)
    {
        super(parent);

        mExperiment = experiment;
        mSample = sample;
        mGroup = group;
        mPeptideFilterConfig = filterConfig;

        // Each selected sample gets an equal share of the progress range. For example, a range of
        // 100 over 4 samples gives 25 per sample.
        mSampleProgressStep = (double)(getMaxProgress() - getMinProgress()) / (double)mExperiment.getSamplesCount(mGroup, mSample);
    }

    // MScanWorker implementation

    public Object construct()
    {
        // Wall-clock start, used only for the timing line written to the progress area.
        long start = System.currentTimeMillis();

        filterPeptides();

        updateProgressArea("Filtering time: " + (System.currentTimeMillis() - start) + " [ms]\n");

        return "Done";
    }//construct()

    public void finished()
    {
        notifyFinished();
    }//finished()

    // Peptide filtering

    /**
     * Filters the peptides from loaded samples.
     */
    private void filterPeptides()
    {
        // The counters are indexed like this array, so the totals and removals reported at the end
        // line up per sample.
        Sample[] samples = mExperiment.getSamples(mGroup, mSample);
        int[] totalCount = new int[samples.length];
        int[] removedCount = new int[samples.length];

        // Count peptides
        for (int i = 0; i < samples.length; i++)
            totalCount[i] = samples[i].getPeptidesCount();

        // Perform filtering passes
        for (int pass = 1; pass <= PASSES; pass++)
        {
            // Create whole experiment hashes
            getFilterHashMaps(mExperiment, mGroup, mSample, mPeptideFilterConfig, pass);

            // The shared hashes for this pass were built above, before any sample is touched in
            // this pass. Every sample in the pass is therefore judged against the same
            // cross-sample counts, taken after the previous pass's removals.
            for (int i = 0; i < samples.length; i++)
            {
                // Populate IEF range dynamically first for pass 1 if IEF filtering is enabled
                if (pass == 1)
                    if (mPeptideFilterConfig.mIefFilter)
                        PeptidesFilterTools.getIefRange(samples[i], mPeptideFilterConfig);

                // Populate RT range dynamically if enabled
                if (pass == 1)
                    if (mPeptideFilterConfig.mQueriesFilterConfig.mRtDeltaFilter)
                        PeptidesFilterTools.getRtRange(samples[i], mPeptideFilterConfig);

                // Perform filtering
                removedCount[i] += filterSamplePeptides(samples[i], mPeptideFilterConfig, pass);
            }//samples

            // Clear config hashes
            mPeptideFilterConfig.clearHashes();
        }//passes

        // Display stats
        for (int i = 0; i < samples.length; i++)
            updateProgressArea("Sample: " + samples[i].getName() + "\n  Removed peptides: " + removedCount[i] +
                                " of " + totalCount[i] + "\nDone\n");

        // Update filtered samples
        SampleTools.updateSamples(mExperiment, mGroup, mSample, mPeptideFilterConfig.mUpdateScore,
                                  mPeptideFilterConfig.mUpdateFamilies, mPeptideFilterConfig.mUpdateCoverage);

        // Remove protein hits that are now not involved in any peptide
        mExperiment.trimProteinsInfo();
    }//filterPeptides()

    /**
     * Filters peptides of a single sample.
     *
     * @param  sample  Sample to be filtered
     * @param  filter  Filtering configuration
     * @param  pass    Filtering pass
     *
     * @return Number of peptides removed
     */
    private int filterSamplePeptides(Sample sample, PeptidesFilterConfig filter, int pass)
    {
        // The removal count for this sample in this pass only; the caller adds up the passes.
        Vector<MsMsPeptideHit> peptidesList = null;
        MsMsPeptideHit peptide = null;
        int peptidesCount = -1;
        int removedCount = 0;

        // Read once before any removal, so each pass adds exactly one fifth of the sample's
        // progress step even as peptides are removed. For example, a step of 25 with 10 peptides
        // gives 0.5 per peptide and 5 per pass.
        peptidesCount = sample.getPeptidesCount();
        peptidesList = sample.getPeptidesList();
        // An empty sample returns 0 before the loop. This also prevents a division by zero in the
        // progress increment.
        if (sample.getPeptidesCount() == 0)
            return removedCount;

        // Go through all the peptides
        for (int i = peptidesList.size() - 1; i >= 0; i--)
        {
            // Increment progress
            incrementProgress(mSampleProgressStep / (PASSES * peptidesCount));

            // Current peptide data
            peptide = (MsMsPeptideHit)peptidesList.get(i);

            // Check for peptide filtering criteria
            if (peptideFilter(peptide, filter, pass))
            {
                // The list is walked from the end, so if this removal shrinks the list, the
                // peptides still to be visited keep their indices.
                sample.removePeptide(peptide, null);
                // Marks the sample as changed so the later sample update and any saving can tell
                // it was edited.
                sample.setModified(true);
                removedCount++;
            }//if to remove
        }//peptides

        // This count is 0 when no filter of this pass is enabled.
        return removedCount;
    }//filterSamplePeptides()

    /**
     * Creates hash maps indicating peptides to be removed by certain filters. This hashes are necessary if peptides that are
     * to be removed from samples are distributed among them. These hashes are independent during peptides removal procedure,
     * so they can be applied to all samples even if peptides are updated inside samples.
     *
     * @param  experiment  Experiment to be filtered
     * @param  group       Group index
     * @param  sample      Sample index
     * @param  filter      Peptide filtering configuration
     * @param  pass        Filter passes
     */
    private void getFilterHashMaps(Experiment experiment, int group, int sample, PeptidesFilterConfig filter, int pass)
    {
        // Pass 1 filters
        if (pass == 1)
        {
            // PTM filter
            if (filter.mPtmFilter)
                PeptidesFilterTools.getModifiedHash(experiment, group, sample, filter);
        }

        // Pass 2 filters
        else if (pass == 2)
        {
            // Count peptides per protein in groups (distributes peptides among samples)
            if (filter.mPsmCountFilter)
                PeptidesFilterTools.getPsmCountHash(experiment, group, sample, filter);
        }

        // Pass 3 filters
        else if (pass == 3)
        {
            // Count peptides per sample (distributes peptides among samples)
            if (filter.mSampleCountFilter)
                PeptidesFilterTools.getSampleCountHash(experiment, group, sample, filter);

            // Count peptides per group (distributes peptides among samples)
            if (filter.mGroupCountFilter)
                PeptidesFilterTools.getGroupCountHash(experiment, filter);
        }

        // Pass 4 filters
        else if (pass == 4)
        {
            // Modifications pairs
            if (filter.mPtmPairsFilter)
                PeptidesFilterTools.getModifiedPairsHash(experiment, group, sample, filter);
        }//filters

        // Pass 5 filters
        else if (pass == 5)
        {
            // Shared peptides removal
            if (filter.mSharedFilter)
                PeptidesFilterTools.getSharedHash(experiment, group, sample, filter);
        }//filters
    }//getFilterHashMaps()

    /**
     * Checks filtering criteria for a single peptide and returns information whether the peptide should be removed.
     *
     * @param  peptide  Peptide to be filtered
     * @param  filter   Peptides filtering configuration
     * @param  pass     Filter pass
     *
     * @return <code>true</code> if peptide filtering criteria are fulfilled
     */
    private boolean peptideFilter(MsMsPeptideHit peptide, PeptidesFilterConfig filter, int pass)
    {
        // Within a pass the checks are chained, so the first filter that rejects the peptide
        // decides. The later filters are not evaluated for it.
        boolean remove = false;

        // Pass 1 filters
        if (pass == 1)
        {
            // Peptide length filter
            if (filter.mLengthFilter)
                remove = PeptidesFilterTools.peptideLengthFilter(peptide, filter);

            // Missed cleavages filter
            if (!remove)
                if (filter.mMissedCleavagesFilter)
                    remove = PeptidesFilterTools.peptideMissedCleavagesFilter(peptide, filter);

            // Decoy hits filter
            if (!remove)
                if (filter.mDecoyFilter)
                    remove = PeptidesFilterTools.peptideDecoyFilter(peptide, filter);

            // Peptide specificity filter
            if (!remove)
                if (filter.mProteinInfo != null && filter.mEnzymeSpecFilter)
                    remove = PeptidesFilterTools.peptideSpecificityFilter(peptide, filter);

            // Peptide IEF filter
            if (!remove)
                if (filter.mIefFilter)
                    remove = PeptidesFilterTools.peptideIefFilter(peptide, filter);

            // Peptides list filter
            if (!remove)
                if (filter.mListFilter)
                    remove = PeptidesFilterTools.peptideListFilter(peptide, filter.mListFilterHash, filter.mListFilterDelFromList);

            // PTM filter
            if (!remove)
                if (filter.mPtmFilter)
                    remove = PeptidesFilterTools.peptideListFilter(peptide, filter.mPtmFilterHash, filter.mPtmFilterDelMod);

            // Peptides with PTMs count
            if (!remove)
                if (filter.mPtmCountFilter)
                    remove = PeptidesFilterTools.peptidePtmCountFilter(peptide, filter);

            // Remove filtered queries and dummy peptides
            if (!remove)
            {
                // The queries filter runs on the peptide first. The peptide itself is removed only
                // if the filter matches and the peptide is left with no queries at all.
                if (QueriesFilterTools.peptideFilter(peptide, filter.mQueriesFilterConfig))
                    remove = peptide.getQueriesCount() == 0;
            }
        }

        // Pass 2 filters
        else if (pass == 2)
        {
            // Count peptides per protein in groups (distributes peptides among samples)
            if (filter.mPsmCountFilter)
                remove = PeptidesFilterTools.peptideListFilter(peptide, filter.mPsmCountFilterHash, filter.mPsmCountFilterDelOverTh);
        }

        // Pass 3 filters
        else if (pass == 3)
        {
            // Count peptides per sample (distributes peptides among samples)
            if (filter.mSampleCountFilter)
                remove = PeptidesFilterTools.peptideCountFilter(peptide, filter.mSampleCountFilterHash,
                                                                filter.mSampleCountFilterThreshold, filter.mSampleCountFilterDelOverTh,
                                                                filter.mIgnorePtms);

            // Count peptides per group (distributes peptides among samples)
            if (!remove)
                if (filter.mGroupCountFilter)
                    remove = PeptidesFilterTools.peptideCountFilter(peptide, filter.mGroupCountFilterHash,
                                                                    filter.mGroupCountFilterThreshold, filter.mGroupCountFilterDelOverTh, filter.mIgnorePtms);
        }

        // Pass 4 filters
        else if (pass == 4)
        {
            // Modifications pairs
            if (filter.mPtmPairsFilter)
                remove = PeptidesFilterTools.peptideListFilter(peptide, filter.mPtmFilterHash, false);
        }//filters

        // Pass 5 filters
        else if (pass == 5)
        {
            // Shared peptides removal
            if (filter.mSharedFilter)
                remove = PeptidesFilterTools.peptideListFilter(peptide, filter.mSharedFilterHash, filter.mSharedFilterDel);
        }//filters

        // When the pass number has no enabled filter, this is false and the peptide is kept.
        return remove;
    }//peptideFilter()
}//PeptidesFilterWorker
