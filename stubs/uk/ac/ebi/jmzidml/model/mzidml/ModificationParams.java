/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.ArrayList;
import java.util.List;

/** The searched modifications. */
public class ModificationParams {
	private final List<SearchModification> searchModification = new ArrayList<>();

	public List<SearchModification> getSearchModification() { return searchModification; }
}
