/* Small working replacement written for this project: the part of the javalibsvm API that the
 * FDR machine learning workers use, handing training and prediction on to libsvm. */
package javalibsvm.dataset;

/** Instance holding its values in an array (transformations change them in place). */
public class BasicInstance implements Instance {
	private final double[] mValues;
	private Object mClassValue;
	private Object mUserData;

	public BasicInstance(double[] values) {
		this(values, null);
	}

	public BasicInstance(double[] values, Object classValue) {
		mValues = values;
		mClassValue = classValue;
	}

	/** Instance whose user data is its name. */
	public BasicInstance(String name, double[] values, Object classValue) {
		this(values, classValue);
		mUserData = name;
	}

	@Override
	public Object getClassValue() { return mClassValue; }

	@Override
	public double[] allFeaturesValues() { return mValues; }

	@Override
	public Object getUserData() { return mUserData; }

	@Override
	public void setUserData(Object userData) { mUserData = userData; }
}
