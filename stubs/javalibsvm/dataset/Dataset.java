/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.dataset;

import java.util.List;

/** An ordered list of instances. */
public interface Dataset extends List<Instance> {

	Instance getInstance(int index);
}
