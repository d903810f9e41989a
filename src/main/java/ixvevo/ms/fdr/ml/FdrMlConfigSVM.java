/*
 * SVM form of the ML FDR settings: it fixes the algorithm index at 2 and adds the kernel,
 * cross-validation folds, model count and optimization settings. The optimization settings are a
 * q-value threshold, an iteration count, and candidate lists for C, the negative/positive C ratio
 * and gamma, plus a scoring configuration. The copy constructor deep-copies the arrays and the
 * scoring configuration, so a copy shares no mutable state with its source. toString appends the
 * SVM settings to the base text.
 */
package ixvevo.ms.fdr.ml;

import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;

@Data
@EqualsAndHashCode(callSuper = true)
@ConfigRoot(name="fdr")
public class FdrMlConfigSVM extends FdrMlConfig {
	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -8602138922931099847L;
	
	// Main parameters
	@ConfigParam(name="ml.svm.kernel")
	private int mKernel = 2;
	/**
	 * At least 2 folds are required, because cross-validation needs one fold to hold out and at
	 * least one to train on.
	 */
	@ConfigParam(name="ml.svm.cv_folds", def="3", min="2")
	private int mCVFolds = 3;
	@ConfigParam(name="ml.svm.models", def="1", min="1")
	private int mModels = 1;
	
	// Optimalization parameters
	@ConfigParam(name="ml.svm.optim")
	private boolean mOptimize = true;
	@ConfigParam(name="ml.svm.optim_threshold", def="0.2", min="0.0", max="1.0")
	private double mQValueOptimization = 0.2;
	@ConfigParam(name="ml.svm.optim_iter")
	private int mOptimizeIter = 5;
	@ConfigParam(name="ml.svm.optim_c")
	private double mC[] = {0.1, 1, 10, 100};
	@ConfigParam(name="ml.svm.optim_cneg")
	private double mCneg_pos[] = {1, 3, 10};
	@ConfigParam(name="ml.svm.optim_gamma")
	private double mGamma[] = {0.01, 0.03, 1, 3, 10};
	
	// Probability parameters
	private int mProbabilityCount = 0;
	
	// Score parameters
	private DbEngineScoringConfig mScoreConfig = null;
	
	public FdrMlConfigSVM() {
		super(2);
		// Each instance gets its own scoring configuration rather than sharing one.
		mScoreConfig = new DbEngineScoringConfig();
	}
	public FdrMlConfigSVM(FdrMlConfigSVM config) {
		super(config);
		
		mKernel = config.mKernel;
		mCVFolds = config.mCVFolds;
		mModels = config.mModels;
		
		mOptimize = config.mOptimize;
		mQValueOptimization = config.mQValueOptimization;
		mOptimizeIter = config.mOptimizeIter;
		// Arrays.copyOf gives the copy its own arrays, so editing one config's candidate lists
		// leaves the other's unchanged.
		mC = Arrays.copyOf(config.mC, config.mC.length);
		mCneg_pos = Arrays.copyOf(config.mCneg_pos, config.mCneg_pos.length);
		mGamma = Arrays.copyOf(config.mGamma, config.mGamma.length);
		
		mProbabilityCount = config.mProbabilityCount;
		
		// The source's scoring configuration is passed to a new DbEngineScoringConfig, not
		// assigned by reference.
		mScoreConfig = new DbEngineScoringConfig(config.getScoreConfig());
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer(super.toString());

		str.append("\nSVM kernel: "); str.append(mKernel);
		str.append("\nSVM Models: "); str.append(mModels);
		
		str.append("\nSVM optimization: "); str.append(mOptimize);
		// Optimization details are printed only when optimization is on. With the defaults, C
		// prints as [0.1, 1.0, 10.0, 100.0] and the ratio list as [1.0, 3.0, 10.0].
		if(mOptimize) {
			str.append("\nSVM optimization iterations: "); str.append(mOptimizeIter);
			str.append("\nSVM optimization CV folds: "); str.append(mCVFolds);
			str.append("\nSVM optimization C: "); str.append(Arrays.toString(mC));
			str.append("\nSVM optimization C neg/pos ratio: "); str.append(Arrays.toString(mCneg_pos));
			// gamma is only listed for kernel type 2
			if(mKernel == 2) {
				str.append("\nSVM optimization gamma: "); str.append(Arrays.toString(mGamma));
			}
		}
		
		return str.toString();
	}
}
