/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.classification;

import java.io.IOException;

import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.Instance;
import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

/**
 * C-SVC of libsvm on instances with class values 1 and -1; the score is the decision value
 * (or, with probability estimates, the probability) of class 1.
 */
public class SVMClassifier implements Classifier {
	private final svm_parameter mParam = new svm_parameter();
	private double[][] mMinMax = null;
	private svm_model mModel = null;

	public SVMClassifier() {
		mParam.svm_type = svm_parameter.C_SVC;
		mParam.kernel_type = svm_parameter.RBF;
		mParam.degree = 3;
		mParam.gamma = 1.0;
		mParam.coef0 = 0;
		mParam.C = 1.0;
		mParam.cache_size = 100;
		mParam.eps = 1e-3;
		mParam.shrinking = 1;
		mParam.probability = 0;
		mParam.nr_weight = 0;
		mParam.weight_label = new int[0];
		mParam.weight = new double[0];
		svm.svm_set_print_string_function(new svm_print_interface() {
			@Override
			public void print(String s) { }
		});
	}

	/** Type 1: scales instances passed to transform to [-1, 1] by {minimums, maximums}. */
	public void addDataTransformation(int type, double[][] minMax) {
		if (type == 1)
			mMinMax = minMax;
	}

	/**
	 * @param kernel libsvm kernel type (0 linear, 1 polynomial, 2 RBF, 3 sigmoid).
	 * @param probability greater than 0 to score by probability estimates.
	 */
	public void setSVMParameters(int kernel, double gamma, double C, int[] weightLabels, double[] weights, int probability) {
		mParam.kernel_type = kernel;
		mParam.gamma = gamma;
		mParam.C = C;
		mParam.nr_weight = weightLabels.length;
		mParam.weight_label = weightLabels.clone();
		mParam.weight = weights.clone();
		mParam.probability = probability > 0 ? 1 : 0;
	}

	/** Scales the instance values in place as set by addDataTransformation. */
	public void transform(Instance instance) {
		if (mMinMax == null)
			return;
		double[] values = instance.allFeaturesValues();
		for (int i = 0; i < values.length && i < mMinMax[0].length; i++) {
			double range = mMinMax[1][i] - mMinMax[0][i];
			values[i] = range > 0 ? 2.0 * (values[i] - mMinMax[0][i]) / range - 1.0 : 0.0;
		}
	}

	@Override
	public void buildClassifier(Dataset dataset) {
		svm_problem problem = new svm_problem();
		problem.l = dataset.size();
		problem.x = new svm_node[problem.l][];
		problem.y = new double[problem.l];
		for (int i = 0; i < problem.l; i++) {
			problem.x[i] = nodes(dataset.getInstance(i));
			problem.y[i] = ((Number) dataset.getInstance(i).getClassValue()).doubleValue();
		}
		String error = svm.svm_check_parameter(problem, mParam);
		if (error != null)
			throw new IllegalArgumentException(error);
		mModel = svm.svm_train(problem, mParam);
	}

	@Override
	public InstanceResult classify(Instance instance) {
		int[] labels = new int[svm.svm_get_nr_class(mModel)];
		svm.svm_get_labels(mModel, labels);
		if (labels.length < 2)
			return new InstanceResult(labels.length == 1 && labels[0] == 1 ? 1.0 : -1.0);
		double[] values = new double[labels.length * (labels.length - 1) / 2];
		if (mParam.probability == 1 && svm.svm_check_probability_model(mModel) == 1) {
			double[] p = new double[labels.length];
			svm.svm_predict_probability(mModel, nodes(instance), p);
			return new InstanceResult(labels[0] == 1 ? p[0] : p[1]);
		}
		svm.svm_predict_values(mModel, nodes(instance), values);
		// The decision value is positive for the model's first label.
		return new InstanceResult(labels[0] == 1 ? values[0] : -values[0]);
	}

	public void saveModel(String fileName) throws IOException {
		svm.svm_save_model(fileName, mModel);
	}

	private static svm_node[] nodes(Instance instance) {
		double[] values = instance.allFeaturesValues();
		svm_node[] nodes = new svm_node[values.length];
		for (int i = 0; i < values.length; i++) {
			nodes[i] = new svm_node();
			nodes[i].index = i + 1;
			nodes[i].value = values[i];
		}
		return nodes;
	}
}
