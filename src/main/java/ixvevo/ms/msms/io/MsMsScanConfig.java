package ixvevo.ms.msms.io;

import java.io.Serializable;

import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * Configuration parameters used for import of MS/MS scan results.
 */
public class MsMsScanConfig implements Serializable {

    /**
     * UID required by serializable objects
     */
    private static final long serialVersionUID = 297583776862630540L;

    // protein score threshold (points)
    public double mProteinScoreThreshold = 0.0d;
    // ignore differences between peptide sets
    public boolean mSamePeptidesSet = true;
    // include not assigned peptides
    public boolean mNotAssignedPeptides = true;
    // include below threshold peptides
    public boolean mBelowThreshPeptides = true;
    // get protein identity 
    public boolean mGetIdentity = true;
    // get peak intensity and ion species
    public boolean mGetIntensity = true;
    // get merge information
    public boolean mGetMerge = true;
    // get PTMs positions information
    public boolean mGetPTMsPos = true;
    // get decoy information
    public boolean mGetDecoy = true;
    
    // parse only header data of the MS/MS file
    public boolean mOnlyHeader = false;
    
    // keep only 1st assignment for each query (and assignments with the same score)
    public boolean mOnlyFirstAssignment = true;

    // read information about proteins
    public boolean mReadProteins = true;

    // read spectra
    public boolean mReadSpectra = false;

    // peptide score threshold (points)
    public double mPeptideScoreThreshold = -1.0d;
    /**
     * Passed with the peptide score threshold to hash creation.
     */
    public int mPeptideScoreMethod = 0;
    // get masses (calculated and measured) of not assigned peptides
    public boolean mNotAssignedMasses = true;
    
    // sorts proteins
    public boolean mSortProteins = true;
    // sorts peptides
    public boolean mSortPeptides = false;
    
    // expands error tolerance for sequences with variable PTMs
    public boolean mExpandErrorTolPTMs = true;
    
    // protein database, DB engine and file format
    public int mDb = 0;
    /**
     * -1 until set.
     */
    public int mDbEngine = -1;
    public int mDbEngineFileFormat = -1;
    
    // fills mass with calculated values
    public boolean mUpdateMass = false;

    // fills RT prediction of peptides with calculated values
    public boolean mUpdateRtPred = false;

    // fills Ip of peptides with calculated values
    public boolean mUpdateIp = false;
    
    /** Entries for the decoy sequences names defined in the database */
    public String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID;

    // iTraq support
    public boolean mGetITraq = false;
    /**
     * Null unless iTraq import is configured. The copy constructor gives each copy its own
     * instance.
     */
    public iTraqConfig mITraqConfig = null;
        
    // MSParky support
    public int mMSparkyValue = MSPARKY_VALUE_HEIGHT;
    /**
     * The MSPARKY_* int constants are indices into the matching string arrays below, so the arrays
     * and constants must stay aligned.
     */
    public int mMSparkyPeaks = MSPARKY_PEAK_HIGHEST;
    public boolean mMSparkyReplaceZeros = true;
    public boolean mMSparkyRemoveNaNQueries = false;
    public static final String[] MSPARKY_VALUE_STR = { "Peak height", "Volume" };
    public static final int MSPARKY_VALUE_HEIGHT = 0;
    public static final int MSPARKY_VALUE_VOLUME = 1;
    public static final String[] MSPARKY_PEAK_STR = { "First", "Highest", "Two highest", "All peaks" };
    public static final int MSPARKY_PEAK_FIRST = 0;
    public static final int MSPARKY_PEAK_HIGHEST = 1;
    public static final int MSPARKY_PEAK_2HIGHEST = 2;
    public static final int MSPARKY_PEAK_ALL = 3;

    /**
     * Initializes the MS/MS scan file configuration.
     */
    public MsMsScanConfig() { }

    /**
     * Copy constructor.
     * @param scanConfig    configuration to be copied
     */
    public MsMsScanConfig(MsMsScanConfig scanConfig) {
        
        // plain fields
        mDb = scanConfig.mDb;
        mProteinScoreThreshold = scanConfig.mProteinScoreThreshold;
        
        mSamePeptidesSet = scanConfig.mSamePeptidesSet;
        mNotAssignedPeptides = scanConfig.mNotAssignedPeptides;
        mBelowThreshPeptides = scanConfig.mBelowThreshPeptides;
        
        mGetIdentity = scanConfig.mGetIdentity;
        mGetMerge = scanConfig.mGetMerge;
        mGetPTMsPos = scanConfig.mGetPTMsPos;
        mGetDecoy = scanConfig.mGetDecoy;
        mGetIntensity = scanConfig.mGetIntensity;
                
        mPeptideScoreThreshold = scanConfig.mPeptideScoreThreshold;
        mPeptideScoreMethod = scanConfig.mPeptideScoreMethod;
        mNotAssignedMasses = scanConfig.mNotAssignedMasses;
        
        mSortProteins = scanConfig.mSortProteins;
        mSortPeptides = scanConfig.mSortPeptides;
        mExpandErrorTolPTMs = scanConfig.mExpandErrorTolPTMs;
        
        mDb = scanConfig.mDb;
        mDbEngine = scanConfig.mDbEngine;
        mDbEngineFileFormat = scanConfig.mDbEngineFileFormat;
        
        mUpdateMass = scanConfig.mUpdateMass;
        mUpdateRtPred = scanConfig.mUpdateRtPred;
        mUpdateIp = scanConfig.mUpdateIp;
        
        // The decoy identifier array is shared, not copied, so changing its elements affects both
        // configurations.
        mDecoyProteinId = scanConfig.mDecoyProteinId;
        
        mGetITraq = scanConfig.mGetITraq;
        // Deep copy, so changes to one configuration's iTraq settings do not reach the other.
        mITraqConfig = scanConfig.mITraqConfig != null ? new iTraqConfig(scanConfig.mITraqConfig) : null;
        
        mOnlyFirstAssignment = scanConfig.mOnlyFirstAssignment;
        mReadProteins = scanConfig.mReadProteins;
        mReadSpectra = scanConfig.mReadSpectra;
        mOnlyHeader = scanConfig.mOnlyHeader;
        
        mMSparkyValue = scanConfig.mMSparkyValue;
        mMSparkyPeaks = scanConfig.mMSparkyPeaks;
        mMSparkyReplaceZeros = scanConfig.mMSparkyReplaceZeros;
        mMSparkyRemoveNaNQueries = scanConfig.mMSparkyRemoveNaNQueries;
    }
}
