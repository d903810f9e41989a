package ixvevo.ms.proteotypic;

import java.io.Serializable;
import java.util.Arrays;

import ixvevo.common.MScanException;

/**
 * Proteotypic peptide predictor holding a model chosen by name.
 */
public class ProteotypicPredictor implements Serializable {
	private static final long serialVersionUID = -617402779251493530L;

	private static final String[] MODELS = {ProteotypicPredictorConfig.DEFAULT_MODEL};

	private ProteotypicPredictorConfig mConfig;

	public ProteotypicPredictor(ProteotypicPredictorConfig config) throws MScanException {
		setConfig(config);
	}

	/**
	 * @throws MScanException when the config names no known model; the model is then kept.
	 */
	public void setConfig(ProteotypicPredictorConfig config) throws MScanException {
		if (config.getModelName() == null || !Arrays.asList(MODELS).contains(config.getModelName()))
			throw new MScanException("Unknown proteotypicity model: " + config.getModelName());
		mConfig = config;
	}

	public static String[] getModelsList() {
		return MODELS.clone();
	}

	public ProteotypicPredictorConfig getConfig() {
		return mConfig;
	}
}
