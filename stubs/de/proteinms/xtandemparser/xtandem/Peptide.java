/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.List;

/** The matches of a spectrum in one protein. */
public class Peptide {

	final List<Domain> mDomains = new ArrayList<>();

	public List<Domain> getDomains() { return mDomains; }
}
