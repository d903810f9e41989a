/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.util.HashMap;

/** The proteins, by protein key. */
public class ProteinMap {

	final HashMap<String, Protein> mProteins = new HashMap<>();

	public Protein getProtein(String key) { return mProteins.get(key); }
}
