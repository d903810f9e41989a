/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.classification;

import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.Instance;

/** A trainable classifier giving scores for instances. */
public interface Classifier {

	void buildClassifier(Dataset dataset);

	InstanceResult classify(Instance instance);
}
