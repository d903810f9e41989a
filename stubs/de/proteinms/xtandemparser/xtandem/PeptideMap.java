/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.HashMap;

/** The peptides of each spectrum, by spectrum number. */
public class PeptideMap {

	final HashMap<Integer, ArrayList<Peptide>> mPeptides = new HashMap<>();

	/** @return the peptides of the spectrum, empty when it has none */
	public ArrayList<Peptide> getAllPeptides(int spectrumNumber) {
		return mPeptides.getOrDefault(spectrumNumber, new ArrayList<>());
	}
}
