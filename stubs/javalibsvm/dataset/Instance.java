/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.dataset;

/** A feature vector with a class value and optional user data (e.g. a name). */
public interface Instance {

	Object getClassValue();

	double[] allFeaturesValues();

	Object getUserData();

	void setUserData(Object userData);
}
