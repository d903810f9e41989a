/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.ArrayList;
import java.util.List;

/** The enzymes of the search. */
public class Enzymes {
	private final List<Enzyme> enzyme = new ArrayList<>();

	public List<Enzyme> getEnzyme() { return enzyme; }
}
