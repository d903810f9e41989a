/*
 * Holds the model name for the proteotypic predictor, DEFAULT_MODEL unless given;
 * ProteotypicPredictor rejects null or unlisted names.
 */
package ixvevo.ms.proteotypic;

import java.io.Serializable;

/**
 * Proteotypic peptide predictor settings: the model name (one of
 * ProteotypicPredictor.getModelsList()).
 */
public class ProteotypicPredictorConfig implements Serializable {
	private static final long serialVersionUID = 4471031652417290516L;

	public static final String DEFAULT_MODEL = "24features";

	private String mModelName;

	public ProteotypicPredictorConfig() {
		this(DEFAULT_MODEL);
	}

	/**
	 * Stores any name, null included, without a check; validation happens only in
	 * ProteotypicPredictor.setConfig.
	 */
	public ProteotypicPredictorConfig(String modelName) {
		mModelName = modelName;
	}

	public String getModelName() {
		return mModelName;
	}
}
