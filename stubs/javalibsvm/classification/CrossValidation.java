/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.classification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.Dataset;

/** k-fold cross validation: fold k is scored by the k-th model trained on the other folds. */
public class CrossValidation {
	private final List<Classifier> mModels;

	public CrossValidation(List<Classifier> models) {
		mModels = models;
	}

	/**
	 * Scores every instance of the dataset by a model not trained on it.
	 *
	 * @param stratified TRUE deals each class out over the folds apart, so all folds keep the
	 *        class proportions.
	 */
	public DatasetResult crossValidation(Dataset dataset, int folds, Random random, boolean stratified) {
		int n = dataset.size();
		int[] fold = new int[n];
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) order.add(i);
		Collections.shuffle(order, random);
		if (stratified)
			order.sort((a, b) -> String.valueOf(dataset.getInstance(a).getClassValue()).compareTo(String.valueOf(dataset.getInstance(b).getClassValue())));
		for (int i = 0; i < n; i++)
			fold[order.get(i)] = i % folds;
		InstanceResult[] results = new InstanceResult[n];
		for (int f = 0; f < folds; f++) {
			BasicDataset train = new BasicDataset();
			for (int i = 0; i < n; i++)
				if (fold[i] != f || folds == 1)
					train.add(dataset.getInstance(i));
			Classifier model = mModels.get(f % mModels.size());
			model.buildClassifier(train);
			for (int i = 0; i < n; i++)
				if (fold[i] == f)
					results[i] = model.classify(dataset.getInstance(i));
		}
		return new DatasetResult(results);
	}
}
