/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import lombok.Data;

/** A free parameter: name and value. */
@Data
public class UserParam {
	private String name;
	private String value;
}
