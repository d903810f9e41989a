/*
 * Holds the settings for FDR assignment: database type, score and both-database methods, sample
 * merging, proportion correction with its pi value, plot ranges and filters, report thresholds,
 * result saving, decoy protein ids and an optional machine-learning configuration. Most fields
 * carry @ConfigParam names under the "fdr" root and are loaded by setParameters through
 * setDefaultParameters, after which the ML configuration is rebuilt from "fdr.ml.algorithm". The
 * copy constructor duplicates values and the threshold array, shares the decoy id array and copies
 * the ML configuration through FdrTools. equals and hashCode cover every field of this class,
 * comparing arrays by content.
 */
package ixvevo.ms.fdr;

import java.util.Arrays;

import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.common.MScanConfiguration;
import ixvevo.common.MScanParameters;
import ixvevo.ms.fdr.ml.FdrMlConfig;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Configuration class for FDR assignment
 */
@ConfigRoot(name="fdr")
public class FdrConfig extends MScanConfiguration {

	/** serialVersionUID */
	private static final long serialVersionUID = -2162497823042315428L;

	// =======
	// FIELDS
	// =======

	/** database type */
	protected int mDatabase = 0;
	/** score method */
	@ConfigParam(name="score")
        protected int mScoreMethod = 3;
	/** both databases assignation method */
	@ConfigParam(name="both")
        protected int mBothDbMethod = 2;
	/** merge samples */
	@ConfigParam(name="merge")
        protected boolean mMergeSamples = false;
        /** report only the first assignation of a query */
	@ConfigParam(name="only_first")
        protected boolean mOnlyFirst = false;
	/** proportion correction used to get the False Discovery Rate */
	@ConfigParam(name="proportion_correct")
        protected boolean mProportionCorrection = false;
	/** estimate pi if applying proportion correction */
	@ConfigParam(name="proportion_correct_pi_est")
        protected boolean mPiEstimation = false;
	/** pi estimation value (if not using pi estimation) */
	@ConfigParam(name="proportion_correct_pi", def="1.0", min="0.0", max="1.0")
	protected double	mPiDefault = 1.0;
	/** plot FDR vs number of queries */
	@ConfigParam(name="plot_number")
	protected boolean	mPlotQueriesNumber = true;
	/** plot FDR vs score */
	@ConfigParam(name="plot_score")
	protected boolean	mPlotQueriesScore = false;
	/** plot min FDR value */
	@ConfigParam(name="plot_min", def="0.0", min="0.0", max="1.0")
	protected double	mPlotMin = 0.0;
	/** plot max FDR value */
	@ConfigParam(name="plot_max", def="0.1", min="0.0", max="1.0")
	protected double	mPlotMax = 0.1;
        /** plot each sample separately */
	@ConfigParam(name="plot_separate")
	protected boolean	mPlotSeparate = false;
	/** plot remove repeated proteins */	
	@ConfigParam(name="plot_remove_repeated")
	protected boolean	mPlotRemoveRepeated = true;
	/** plot remove proteins with a double identification */
	@ConfigParam(name="plot_remove_near")
	protected boolean	mPlotRemoveNear = false;
	/** report thresholds */
	@ConfigParam(name="report_thr")
        protected double[]	mReportThr = {0.01, 0.05, 0.10};
	/** show debug information and errors */
	@ConfigParam(name="verbose")
	private boolean		mVerbose = true;
        /** save fdr results */
        @ConfigParam(name="save_results")
        protected boolean	mSaveResults = false;
        /** save results dir */
	@ConfigParam(name="save_results_dir")
        protected String	mSaveResultsDir = ".";
        /** decoy protein id */
        protected String[] mDecoyId = FdrTools.DECOY_PROTEIN_ID;
        /** ml configuration */
        protected FdrMlConfig mMlConfig = null;

	// ============
	// CONSTRUCTORS
	// ============

	/** Constructor */
	public FdrConfig() {
        }

	/** Constructor (copy) */
	public FdrConfig(FdrConfig config) {
            // simple fields
            mDatabase = config.mDatabase;
            // Copies each primitive and string field by value; mDatabase, unlike most fields here,
            // has no @ConfigParam, so parameter loading in this class does not touch it and only
            // this constructor and setDatabase change it.
            mScoreMethod = config.mScoreMethod;
            mBothDbMethod = config.mBothDbMethod;
            mMergeSamples = config.mMergeSamples;
            mProportionCorrection = config.mProportionCorrection;
            mPiEstimation = config.mPiEstimation;
            mPiDefault = config.mPiDefault;
            mOnlyFirst = config.mOnlyFirst;
            mReportThr = config.mReportThr;
            mPlotSeparate = config.mPlotSeparate;
            mPlotQueriesNumber = config.mPlotQueriesNumber;
            mPlotQueriesScore = config.mPlotQueriesScore;
            mPlotMin = config.mPlotMin;
            mPlotMax = config.mPlotMax;
            mPlotRemoveRepeated = config.mPlotRemoveRepeated;
            mPlotRemoveNear = config.mPlotRemoveNear;
            // Replaces the reference taken a few lines above with a copy of its own, so later
            // edits to either config's threshold entries leave the other untouched; a null
            // threshold array in the source makes Arrays.copyOf throw here.
            mReportThr = Arrays.copyOf(config.mReportThr, config.mReportThr.length);
            mVerbose = config.mVerbose;
            mSaveResults = config.mSaveResults;
            mSaveResultsDir = config.mSaveResultsDir;
            // references (not all copied)
            mDecoyId = config.mDecoyId;
            // Reads through getMlConfig rather than the field, so a subclass overriding that
            // getter decides what is copied; the copy itself is made by FdrTools.copyMlConfig,
            // while the decoy id array above stays shared.
            mMlConfig = FdrTools.copyMlConfig(config.getMlConfig());
	}

	// =======
	// METHODS
	// =======

        /**
         * Get the algorithm to use in machine learning assignation method
         * @return ML algorithm
         */
        public int getMlAlgorithm() {
            // Returns 0 when no ML configuration exists, the same value setParameters passes as
            // the default for "fdr.ml.algorithm".
            if (mMlConfig != null)
                return mMlConfig.getAlgorithm();
            else
                return 0;
        }
        
        /**
         * Set the algorithm to use in machine learning assignation method
         * @param alg algorithm
         */
        public void setMlAlgorithm(int alg) {
            // Discards any current ML configuration and its settings, replacing it with a fresh
            // one built by FdrTools for the given algorithm; the null checks in setParameters and
            // toString cover the case where no configuration results.
            mMlConfig = FdrTools.createMlConfig(alg);
        }

	/**
	 * Configure fields according to parameters
	 * @param params MScan parameters
	 */
	@Override
	public void setParameters(MScanParameters params) {
		// parameters
		setDefaultParameters(params);
                // Order matters: annotated fields load first, then the ML configuration is rebuilt
                // for the chosen algorithm (default 0), and only then are its own parameters
                // applied, so they land on the new object instead of one about to be replaced.
                setMlAlgorithm(params.getIntValue("fdr.ml.algorithm", 0));
                if (mMlConfig != null)
                    mMlConfig.setParameters(params);
	}

	/**
	 * Update parameters according to current values of fields
	 * @param params MScan parameters
	 */
	@Override
	public void getParameters(MScanParameters params) {
	}

	/**
	 * Check that selected parameters are valid
	 * @param params MScan parameters
	 */
	@Override
	public void checkParameters(MScanParameters params) {
	}
	
	/**
	 * @return configuration as a string
	 */
	@Override
        public String toString() {
            // buffer
            StringBuffer str = new StringBuffer("");
            // configuration
            str.append("\nDatabase type: ");                    // database type
            // Prints only part of the settings: merging, pi values, plot options, thresholds,
            // verbosity, the save directory and decoy ids are left out, so two configs giving
            // equal strings need not be equal.
            str.append(FdrTools.getDbTypeName(mDatabase));
            str.append("\nSequences sorted by: ");              // sequences sorted by
            str.append(DbEngineScoring.getScoreName(mScoreMethod));
            str.append("\nSequences found in both databases: "); // both databases assignment method
            str.append(FdrTools.getBothDbMethodName(mBothDbMethod));
            str.append("\nOnly first assignment: ");            // only first assignation
            str.append(mOnlyFirst);
            str.append("\nTarget/decoy ratio correction: ");    // proportion correction
            str.append((mProportionCorrection? "yes" : "no"));
            // The save line appears only when saving is on, so it always reads true when shown.
            if(mSaveResults){                                   // save results
                str.append("\nSave results: ");
                str.append(mSaveResults);
            }
            str.append("\nML algorithm: ");
            // The algorithm name is followed directly by the ML configuration's own string,
            // appended with no separator added here.
            str.append((mMlConfig == null? "none" : mMlConfig.getAlgorithmName()));
            if (mMlConfig != null) {
                str.append(mMlConfig);
            }
            // return string
            return str.toString();
        }

    public int getDatabase() {
        return mDatabase;
    }

    public int getScoreMethod() {
        return mScoreMethod;
    }

    public int getBothDbMethod() {
        return mBothDbMethod;
    }

    public boolean isMergeSamples() {
        return mMergeSamples;
    }

    public boolean isOnlyFirst() {
        return mOnlyFirst;
    }

    public boolean isProportionCorrection() {
        return mProportionCorrection;
    }

    public boolean isPiEstimation() {
        return mPiEstimation;
    }

    public double getPiDefault() {
        return mPiDefault;
    }

    public boolean isPlotQueriesNumber() {
        return mPlotQueriesNumber;
    }

    public boolean isPlotQueriesScore() {
        return mPlotQueriesScore;
    }

    public double getPlotMin() {
        return mPlotMin;
    }

    public double getPlotMax() {
        return mPlotMax;
    }

    public boolean isPlotSeparate() {
        return mPlotSeparate;
    }

    public boolean isPlotRemoveRepeated() {
        return mPlotRemoveRepeated;
    }

    public boolean isPlotRemoveNear() {
        return mPlotRemoveNear;
    }

    /**
     * Returns the internal array itself, so a caller changing its entries changes this config, its
     * equality and its hashCode.
     */
    public double[] getReportThr() {
        return mReportThr;
    }

    public boolean isVerbose() {
        return mVerbose;
    }

    public boolean isSaveResults() {
        return mSaveResults;
    }

    public String getSaveResultsDir() {
        return mSaveResultsDir;
    }

    /**
     * Returns the shared decoy id array, which copies made by the copy constructor also reference.
     */
    public String[] getDecoyId() {
        return mDecoyId;
    }

    public FdrMlConfig getMlConfig() {
        return mMlConfig;
    }

    public void setDatabase(int mDatabase) {
        this.mDatabase = mDatabase;
    }

    public void setScoreMethod(int mScoreMethod) {
        this.mScoreMethod = mScoreMethod;
    }

    public void setBothDbMethod(int mBothDbMethod) {
        this.mBothDbMethod = mBothDbMethod;
    }

    public void setMergeSamples(boolean mMergeSamples) {
        this.mMergeSamples = mMergeSamples;
    }

    public void setOnlyFirst(boolean mOnlyFirst) {
        this.mOnlyFirst = mOnlyFirst;
    }

    public void setProportionCorrection(boolean mProportionCorrection) {
        this.mProportionCorrection = mProportionCorrection;
    }

    public void setPiEstimation(boolean mPiEstimation) {
        this.mPiEstimation = mPiEstimation;
    }

    public void setPiDefault(double mPiDefault) {
        this.mPiDefault = mPiDefault;
    }

    public void setPlotQueriesNumber(boolean mPlotQueriesNumber) {
        this.mPlotQueriesNumber = mPlotQueriesNumber;
    }

    public void setPlotQueriesScore(boolean mPlotQueriesScore) {
        this.mPlotQueriesScore = mPlotQueriesScore;
    }

    public void setPlotMin(double mPlotMin) {
        this.mPlotMin = mPlotMin;
    }

    public void setPlotMax(double mPlotMax) {
        this.mPlotMax = mPlotMax;
    }

    public void setPlotSeparate(boolean mPlotSeparate) {
        this.mPlotSeparate = mPlotSeparate;
    }

    public void setPlotRemoveRepeated(boolean mPlotRemoveRepeated) {
        this.mPlotRemoveRepeated = mPlotRemoveRepeated;
    }

    public void setPlotRemoveNear(boolean mPlotRemoveNear) {
        this.mPlotRemoveNear = mPlotRemoveNear;
    }

    /**
     * Stores the given array without copying, so the caller keeps a live handle on the thresholds.
     */
    public void setReportThr(double[] mReportThr) {
        this.mReportThr = mReportThr;
    }

    public void setVerbose(boolean mVerbose) {
        this.mVerbose = mVerbose;
    }

    public void setSaveResults(boolean mSaveResults) {
        this.mSaveResults = mSaveResults;
    }

    public void setSaveResultsDir(String mSaveResultsDir) {
        this.mSaveResultsDir = mSaveResultsDir;
    }

    /**
     * Stores the given array without copying; by default the field points at
     * FdrTools.DECOY_PROTEIN_ID.
     */
    public void setDecoyId(String[] mDecoyId) {
        this.mDecoyId = mDecoyId;
    }

    /**
     * Stores the given object as is, whereas setMlAlgorithm builds a new one; a later
     * setParameters call replaces it.
     */
    public void setMlConfig(FdrMlConfig mMlConfig) {
        this.mMlConfig = mMlConfig;
    }

    /**
     * Compares every field declared here but not state held by MScanConfiguration, since
     * super.equals is not called. Doubles use Double.compare, so NaN equals NaN while 0.0 and -0.0
     * differ; thresholds compare by content, decoy ids by deep content, and the directory and ML
     * config by equals with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FdrConfig)) return false;
        FdrConfig other = (FdrConfig) o;
        // Asks the other object whether it accepts this one, so a subclass whose canEqual accepts
        // only its own type makes comparison fail in both directions rather than one.
        if (!other.canEqual((Object) this)) return false;
        if (this.getDatabase() != other.getDatabase()) return false;
        if (this.getScoreMethod() != other.getScoreMethod()) return false;
        if (this.getBothDbMethod() != other.getBothDbMethod()) return false;
        if (this.isMergeSamples() != other.isMergeSamples()) return false;
        if (this.isOnlyFirst() != other.isOnlyFirst()) return false;
        if (this.isProportionCorrection() != other.isProportionCorrection()) return false;
        if (this.isPiEstimation() != other.isPiEstimation()) return false;
        if (Double.compare(this.getPiDefault(), other.getPiDefault()) != 0) return false;
        if (this.isPlotQueriesNumber() != other.isPlotQueriesNumber()) return false;
        if (this.isPlotQueriesScore() != other.isPlotQueriesScore()) return false;
        if (Double.compare(this.getPlotMin(), other.getPlotMin()) != 0) return false;
        if (Double.compare(this.getPlotMax(), other.getPlotMax()) != 0) return false;
        if (this.isPlotSeparate() != other.isPlotSeparate()) return false;
        if (this.isPlotRemoveRepeated() != other.isPlotRemoveRepeated()) return false;
        if (this.isPlotRemoveNear() != other.isPlotRemoveNear()) return false;
        if (this.isVerbose() != other.isVerbose()) return false;
        if (this.isSaveResults() != other.isSaveResults()) return false;
        if (!Arrays.equals(this.getReportThr(), other.getReportThr())) return false;
        Object this$mSaveResultsDir = this.getSaveResultsDir();
        Object other$mSaveResultsDir = other.getSaveResultsDir();
        if (this$mSaveResultsDir == null ? other$mSaveResultsDir != null : !this$mSaveResultsDir.equals(other$mSaveResultsDir)) return false;
        if (!Arrays.deepEquals(this.getDecoyId(), other.getDecoyId())) return false;
        Object this$mMlConfig = this.getMlConfig();
        Object other$mMlConfig = other.getMlConfig();
        if (this$mMlConfig == null ? other$mMlConfig != null : !this$mMlConfig.equals(other$mMlConfig)) return false;
        return true;
    }

    /**
     * Subclasses that add fields should override this to test for their own type, keeping equals
     * symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof FdrConfig;
    }

    /**
     * Mixes the same fields in the same order as equals with multiplier 59, so equal configs give
     * equal hashes. Example: starting at 1, database 0 gives 1*59+0 = 59, then score method 3
     * gives 59*59+3 = 3484; overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getDatabase();
        result = result * PRIME + this.getScoreMethod();
        result = result * PRIME + this.getBothDbMethod();
        // Booleans add 79 when true and 97 when false rather than 1 and 0.
        result = result * PRIME + (this.isMergeSamples() ? 79 : 97);
        result = result * PRIME + (this.isOnlyFirst() ? 79 : 97);
        result = result * PRIME + (this.isProportionCorrection() ? 79 : 97);
        result = result * PRIME + (this.isPiEstimation() ? 79 : 97);
        final long $piDefault = Double.doubleToLongBits(this.getPiDefault());
        // Folds the 64-bit pattern into 32 bits by xoring its halves; using doubleToLongBits
        // matches the Double.compare test in equals, since both treat NaN as one value and
        // separate 0.0 from -0.0.
        result = result * PRIME + (int) ($piDefault ^ ($piDefault >>> 32));
        result = result * PRIME + (this.isPlotQueriesNumber() ? 79 : 97);
        result = result * PRIME + (this.isPlotQueriesScore() ? 79 : 97);
        final long $plotMin = Double.doubleToLongBits(this.getPlotMin());
        result = result * PRIME + (int) ($plotMin ^ ($plotMin >>> 32));
        final long $plotMax = Double.doubleToLongBits(this.getPlotMax());
        result = result * PRIME + (int) ($plotMax ^ ($plotMax >>> 32));
        result = result * PRIME + (this.isPlotSeparate() ? 79 : 97);
        result = result * PRIME + (this.isPlotRemoveRepeated() ? 79 : 97);
        result = result * PRIME + (this.isPlotRemoveNear() ? 79 : 97);
        result = result * PRIME + (this.isVerbose() ? 79 : 97);
        result = result * PRIME + (this.isSaveResults() ? 79 : 97);
        result = result * PRIME + Arrays.hashCode(this.getReportThr());
        Object $mSaveResultsDir = this.getSaveResultsDir();
        // A null directory contributes 43, mirroring equals treating two nulls as equal.
        result = result * PRIME + ($mSaveResultsDir == null ? 43 : $mSaveResultsDir.hashCode());
        // deepHashCode pairs with the deepEquals test on decoy ids, so arrays with the same
        // strings hash alike.
        result = result * PRIME + Arrays.deepHashCode(this.getDecoyId());
        Object $mMlConfig = this.getMlConfig();
        result = result * PRIME + ($mMlConfig == null ? 43 : $mMlConfig.hashCode());
        return result;
    }
}
