/*
 * Holds the settings for machine-learning FDR rescoring: an algorithm index and its name, a
 * q-value threshold, an iteration count, and flags for saving the model and training data. The
 * annotated fields are config parameters under the "fdr" root, with the defaults and ranges given
 * in each annotation. Lombok generates the accessors and equality. Subclasses choose the algorithm
 * by passing its index to the first constructor.
 */
package ixvevo.ms.fdr.ml;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.common.MScanConfiguration;
import ixvevo.common.MScanParameters;
import ixvevo.ms.fdr.FdrTools;

@Data
@EqualsAndHashCode(callSuper = true)
@ConfigRoot(name="fdr")
public class FdrMlConfig extends MScanConfiguration {
	/**
	 * Serial Id
	 */
	private static final long serialVersionUID = 6747284222752072797L;
	
	// Algorithm Name and number
	private int mAlgorithm = 0;
	private String mAlgorithmName = "";

	// Parameters
	@ConfigParam(name="ml.q_threshold", def="0.2", min="0.0", max="1.0")
	private double mQValueThreshold = 0.2;
	@ConfigParam(name="ml.iterations", def="1", min="1")
	private int mIterations = 1;
	@ConfigParam(name="ml.save_model")
	private boolean mSaveModel = false;
	@ConfigParam(name="ml.save_data")
	private boolean mSaveData = false;
	
	public FdrMlConfig(int alg) {
		mAlgorithm = alg;
		
		// alg must be a valid index into FdrTools.ML_STR, or an ArrayIndexOutOfBoundsException is
		// thrown; the Percolator subclass passes 1 and the SVM subclass passes 2.
		mAlgorithmName = FdrTools.ML_STR[mAlgorithm];
	}
	/**
	 * Copies the ML fields field by field; subclasses chain to this from their own copy
	 * constructors.
	 */
	public FdrMlConfig(FdrMlConfig config) {
		mAlgorithm = config.mAlgorithm;
		mAlgorithmName = config.mAlgorithmName;
		
		mSaveData = config.mSaveData;
		mSaveModel = config.mSaveModel;
		mQValueThreshold = config.mQValueThreshold;
		mIterations = config.mIterations;
	}

	public void setParameters(MScanParameters params) {
		// Only defaults are applied here; checkParameters and getParameters have empty bodies.
		setDefaultParameters(params);
	}
	public void checkParameters(MScanParameters params) {
	}
	public void getParameters(MScanParameters params) {
	}
	public String toString() {
		StringBuffer str = new StringBuffer("");
		
		// Returns an empty string unless a save flag is set, so the ML lines are printed only when
		// a model or training data is saved.
		if(mSaveModel || mSaveData) {
			str.append("\nML q-value threshold: "); str.append(mQValueThreshold);
			str.append("\nML iterations: "); str.append(mIterations);
			str.append("\nML save model: "); str.append(mSaveModel);
			str.append("\nML save train data: "); str.append(mSaveData);
		}
		
		return str.toString();
	}
}
