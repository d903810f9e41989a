/*
 * Holds one peak's m/z and intensity, set by the constructor. Only getters are public, and the
 * fields are protected for subclasses.
 */
package ixvevo.ms.spectrum;

import java.io.Serializable;

/**
 * A mass spectrum peak: m/z and intensity.
 */
public class MsPeak implements Serializable {
	private static final long serialVersionUID = 7630115829130410573L;

	protected double mMz;
	protected double mIntensity;

	public MsPeak(double mz, double intensity) {
		mMz = mz;
		mIntensity = intensity;
	}

	public double getMz() {
		return mMz;
	}

	public double getIntensity() {
		return mIntensity;
	}
}
