package ixvevo.ms.msms.spectrum;

import ixvevo.ms.spectrum.MsPeak;

/**
 * An expected ion (e.g. a fragment of a peptide) or a spectrum peak matched to one: its m/z,
 * label, and, once matched, the peak intensity and the m/z error of the match.
 * The natural order is by m/z.
 */
public class MsMsIonPeak extends MsPeak implements Comparable<MsMsIonPeak> {

	private static final long serialVersionUID = -2718019823457231214L;

	private String mLabel = null;
	/** Observed minus expected m/z, in the tolerance unit of the match. */
	private double mDeltaMz = 0.0;

	/** Expected ion of intensity 0. */
	public MsMsIonPeak(double mz, String label) { this(mz, 0.0, label); }

	public MsMsIonPeak(double mz, double intensity, String label) {
		super(mz, intensity);
		mLabel = label;
	}

	/**
	 * Peak matched to an ion.
	 * @param deltaMz observed minus expected m/z, in the unit of the tolerance
	 */
	public MsMsIonPeak(MsMsIonPeak ion, double mz, double intensity, double deltaMz) {
		this(mz, intensity, ion.mLabel);
		mDeltaMz = deltaMz;
	}

	public String getLabel() { return mLabel; }

	public double getDeltaMz() { return mDeltaMz; }

	@Override
	public int compareTo(MsMsIonPeak other) { return Double.compare(mMz, other.mMz); }

	@Override
	public String toString() { return mLabel + " " + mMz; }
}
