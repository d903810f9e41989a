/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

/** A peptide match ("domain" element) of a spectrum in a protein. */
public class Domain {

	String mKey, mProteinKey, mSequence, mUpFlank, mDownFlank;
	int mStart, mEnd, mMissedCleavages;
	double mMh, mHyperScore, mNextScore, mExpect;

	/** @return key of the domain, used to look up its modifications */
	public String getDomainKey() { return mKey; }
	public String getProteinKey() { return mProteinKey; }
	public String getDomainSequence() { return mSequence; }
	public int getDomainStart() { return mStart; }
	public int getDomainEnd() { return mEnd; }
	public double getDomainMh() { return mMh; }
	public double getDomainHyperScore() { return mHyperScore; }
	public double getDomainNextScore() { return mNextScore; }
	public double getDomainExpect() { return mExpect; }
	public int getMissedCleavages() { return mMissedCleavages; }
	/** @return residues before the peptide, '[' standing for the protein start */
	public String getUpFlankSequence() { return mUpFlank; }
	/** @return residues after the peptide, ']' standing for the protein end */
	public String getDownFlankSequence() { return mDownFlank; }
}
