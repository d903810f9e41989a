package ixvevo.ms.quantitation.itraq;

import java.io.Serializable;
import java.util.Arrays;

/**
 * iTRAQ ratios of a protein to the reference class: one entry per other class with its
 * spread (as a factor), ratio count and p-value; NaN where not computed.
 */
public class iTraqResult implements Serializable {
	private static final long serialVersionUID = -7338911046330735547L;

	private double[] mRatios;
	private double[] mSDs;
	private double[] mPValues;
	private int[] mNs;

	public iTraqResult(int classesCount) {
		mRatios = new double[classesCount - 1];
		mSDs = new double[classesCount - 1];
		mPValues = new double[classesCount - 1];
		mNs = new int[classesCount - 1];
		Arrays.fill(mRatios, Double.NaN);
		Arrays.fill(mSDs, Double.NaN);
		Arrays.fill(mPValues, Double.NaN);
	}

	public double[] getRatios() { return mRatios; }

	public double[] getSDs() { return mSDs; }

	public double[] getPValues() { return mPValues; }

	public int[] getNs() { return mNs; }
}
