/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import lombok.Data;

/** An enzyme of the search: its name terms and allowed missed cleavages. */
@Data
public class Enzyme {
	private ParamList enzymeName;
	private Integer missedCleavages;
}
