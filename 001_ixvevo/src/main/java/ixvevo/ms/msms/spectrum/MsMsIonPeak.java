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
	/** Fragment ion type (MsMsFragmentationTools), -1 if not a fragment. */
	private int mIonType = -1;
	/** Number of residues of the fragment (from its terminus), 0 if not a fragment. */
	private int mIndex = 0;
	private int mCharge = 1;
	/** Observed minus expected m/z, in the tolerance unit of the match. */
	private double mDeltaMz = 0.0;

	/** Expected ion of intensity 0. */
	public MsMsIonPeak(double mz, String label) { this(mz, 0.0, label); }

	public MsMsIonPeak(double mz, double intensity, String label) {
		super(mz, intensity);
		mLabel = label;
	}

	/** Expected fragment ion. */
	public MsMsIonPeak(double mz, String label, int ionType, int index, int charge) {
		this(mz, label);
		mIonType = ionType;
		mIndex = index;
		mCharge = charge;
	}

	/**
	 * Peak matched to an ion.
	 * @param deltaMz observed minus expected m/z, in the unit of the tolerance
	 */
	public MsMsIonPeak(MsMsIonPeak ion, double mz, double intensity, double deltaMz) {
		this(mz, intensity, ion.mLabel);
		mIonType = ion.mIonType;
		mIndex = ion.mIndex;
		mCharge = ion.mCharge;
		mDeltaMz = deltaMz;
	}

	public String getLabel() { return mLabel; }

	public int getIonType() { return mIonType; }

	public int getIndex() { return mIndex; }

	public int getCharge() { return mCharge; }

	public double getDeltaMz() { return mDeltaMz; }

	@Override
	public int compareTo(MsMsIonPeak other) { return Double.compare(mMz, other.mMz); }

	@Override
	public String toString() { return mLabel + " " + mMz; }
}
