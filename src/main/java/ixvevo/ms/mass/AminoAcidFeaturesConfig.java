package ixvevo.ms.mass;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.rt.RTPredictor;

/**
 * The list of peptide features to compute (codes of AminoAcidFeatures), each with its optional
 * parameter: a retention time predictor, a scale or a pK table.
 */
public class AminoAcidFeaturesConfig {

	private List<Integer> mFeatures = new ArrayList<Integer>();
	private List<Object> mParameters = new ArrayList<Object>();

	private void add(int feature, Object parameter) {
		AminoAcidFeatures.getFeatureName(feature);
		mFeatures.add(feature);
		mParameters.add(parameter);
	}

	public void addFeature(int feature) {
		add(feature, null);
	}

	public void addFeature(int feature, RTPredictor predictor) {
		add(feature, predictor);
	}

	public void addFeature(int feature, double[] scale) {
		add(feature, scale);
	}

	public void addFeature(int feature, double[][] pkTable) {
		add(feature, pkTable);
	}

	public int getFeaturesCount() {
		return mFeatures.size();
	}

	public int getFeature(int index) {
		return mFeatures.get(index);
	}

	public Object getParameter(int index) {
		return mParameters.get(index);
	}

	public String[] getFeatureNames() {
		return mFeatures.stream().map(AminoAcidFeatures::getFeatureName).toArray(String[]::new);
	}
}
