/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;

/** The fragment ion spectrum stored with a spectrum's model. */
public class SupportData {

	String mDescription;
	ArrayList<Double> mMz = new ArrayList<>();
	ArrayList<Double> mIntensity = new ArrayList<>();

	/** @return the spectrum title, null when not given */
	public String getFragIonSpectrumDescription() { return mDescription; }
	public ArrayList<Double> getXValuesFragIonMass2Charge() { return mMz; }
	public ArrayList<Double> getYValuesFragIonMass2Charge() { return mIntensity; }
}
