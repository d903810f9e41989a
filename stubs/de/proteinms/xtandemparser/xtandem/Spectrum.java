/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

/** A spectrum with a model ("model" group). */
public class Spectrum {

	int mNumber, mId, mCharge;
	double mMh;
	String mRt;

	/** @return position of the spectrum in the file, from 1 */
	public int getSpectrumNumber() { return mNumber; }
	/** @return X!Tandem id of the spectrum (group id) */
	public int getSpectrumId() { return mId; }
	public double getPrecursorMh() { return mMh; }
	public int getPrecursorCharge() { return mCharge; }
	/** @return retention time in seconds as text, null when not given */
	public String getPrecursorRetentionTime() { return mRt; }
}
