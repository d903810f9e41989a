/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.interfaces;

/** A modified residue of a domain: name "mass@residue", mass and protein position. */
public interface Modification {

	String getName();

	double getMass();

	/** @return position of the residue in the protein (1-based), as text */
	String getLocation();
}
