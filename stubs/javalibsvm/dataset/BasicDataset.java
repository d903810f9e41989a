/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.dataset;

import java.util.ArrayList;

/** Dataset backed by a list, with the names of the features. */
public class BasicDataset extends ArrayList<Instance> implements Dataset {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> mFeaturesNames = new ArrayList<String>();

	@Override
	public Instance getInstance(int index) { return get(index); }

	public ArrayList<String> getFeaturesNames() { return mFeaturesNames; }

	public void setFeaturesNames(ArrayList<String> names) { mFeaturesNames = names; }
}
