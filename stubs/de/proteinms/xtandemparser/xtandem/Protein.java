/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

/** A protein of a spectrum's model. */
public class Protein {

	String mLabel, mDescription;
	Double mSummedScore;

	public String getLabel() { return mLabel; }

	/** @return text of the protein's description note, null without note */
	public String getDescription() { return mDescription; }

	/** @return log10 of the summed fragment intensities (sumI) */
	public Double getSummedScore() { return mSummedScore; }
}
