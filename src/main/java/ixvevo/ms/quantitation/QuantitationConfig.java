/*
 * Holds the general quantitation filter settings: a score filter, a minimum peptide count, flags
 * for excluding modified or shared peptides and subset proteins, sample separation, multithreading
 * and decoy protein keys. The worker classes read these fields directly in their query, peptide
 * and protein checks. The shared-peptide map and subset-protein set carry no ConfigParam and start
 * null, so they must be filled before a check runs with the matching exclusion flag on.
 * QuantitationWorker clears both again when it finishes.
 */
package ixvevo.ms.quantitation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import lombok.Data;
import ixvevo.common.ConfigParam;
import ixvevo.common.MScanConfiguration;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Stores general quantitation options.
 */
@Data
public abstract class QuantitationConfig extends MScanConfiguration {

    private static final long serialVersionUID = 5458768973426166010L;

    /**
     * Type of the score method for filtering (-1 disables score filtering).
     */
    @ConfigParam(name = "score_method", def = "-1")
    protected int mScoreMethod = -1;
    /**
     * Threshold score value.
     */
    @ConfigParam(name = "score_threshold", def = "0.0")
    protected double mScoreThreshold = 0.0;
    /**
     * Minimum number of reliable peptides.
     */
    @ConfigParam(name = "min_peptides", def = "1", min = "1")
    protected int mMinPeptidesCount = 1;
    /**
     * If true, modified peptides are excluded from consideration.
     */
    @ConfigParam(name = "exclude_modified_pep", def = "false")
    protected boolean mExcludeModifiedPeptides = false;
    /**
     * Exclude shared peptides if true.
     */
    @ConfigParam(name = "exclude_shared_pep", def = "false")
    protected boolean mExcludeSharedPeptides = false;
    /**
     * Hash table for quick retrieval of shared peptide sequences.
     */
    protected HashMap<String, MsMsPeptideHit> mSharedPeptidesHash = null;
    /**
     * Exclude subset proteins if true.
     */
    @ConfigParam(name = "exclude_subset_prot", def = "false")
    protected boolean mExcludeSubsetProteins = false;
    /**
     * Set for quick retrieval of subset proteins.
     */
    protected HashSet<String> mSubsetProteinsSet = null;
    /**
     * Process samples separately if true.
     */
    @ConfigParam(name = "separate_samples", def = "false")
    protected boolean mSeparateSamples = false;
    /**
     * Indicates if MScan multithreading is enabled.
     */
    @ConfigParam(name = "smp", def = "false")
    protected boolean mMultiThreading = false;

    /**
     * Decoy protein keys.
     */
    protected String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID;

    /**
     * Every field keeps its initializer, which matches the def of its ConfigParam, and both lookup
     * collections stay null.
     */
    public QuantitationConfig() {

    }
    
    /**
     * Copies each field declared in this class from the given config, which must not be null.
     */
    public QuantitationConfig(QuantitationConfig config) {
        this.mScoreMethod = config.mScoreMethod;
        this.mScoreThreshold = config.mScoreThreshold;
        this.mMinPeptidesCount = config.mMinPeptidesCount;
        this.mExcludeModifiedPeptides = config.mExcludeModifiedPeptides;
        this.mExcludeSharedPeptides = config.mExcludeSharedPeptides;
        // The shared-peptide map is rebuilt as a new HashMap, so adding or removing keys on the
        // copy leaves the source map unchanged; the peptide hit values are still the same objects.
        this.mSharedPeptidesHash = config.mSharedPeptidesHash != null ? new HashMap<>(config.mSharedPeptidesHash) : null;
        this.mExcludeSubsetProteins = config.mExcludeSubsetProteins;
        // The subset set, and the decoy key array below, are assigned by reference, so a change
        // made through either config is seen by the other.
        this.mSubsetProteinsSet = config.mSubsetProteinsSet;
        this.mSeparateSamples = config.mSeparateSamples;
        this.mMultiThreading = config.mMultiThreading;
        this.mDecoyProteinId = config.mDecoyProteinId;
    }
    
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer("Quantitation (general settings)");
        str.append("\nScore filter: ");
        str.append(DbEngineScoring.getScoreName(mScoreMethod));
        // With -1 only the score name is printed; otherwise a statistical score is shown as "≤
        // threshold" and any other as "≥ threshold", e.g. "≤ 0.05".
        if (mScoreMethod != -1) {
            str.append(DbEngineScoring.isStatScore(mScoreMethod) ? " ≤ " : " ≥ ");
            str.append(mScoreThreshold);
        }
        str.append("\nMin. peptides: ");
        str.append(mMinPeptidesCount);
        str.append("\nExclude shared peptides: ");
        str.append(mExcludeSharedPeptides);
        str.append("\nExclude modified peptides: ");
        str.append(mExcludeModifiedPeptides);
        str.append("\nExclude subset proteins: ");
        str.append(mExcludeSubsetProteins);
        str.append("\nProcess separate samples: ");
        str.append(mSeparateSamples);
        str.append("\nSMP: ");
        str.append(mMultiThreading);
        str.append("\n");
        return str.toString();
    }

}
