/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import lombok.Data;

/** A controlled vocabulary term with its value and unit. */
@Data
public class CvParam {
	private String accession;
	private String name;
	private String value;
	private String unitName;
}
