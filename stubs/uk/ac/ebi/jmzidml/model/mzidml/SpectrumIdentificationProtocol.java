/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import lombok.Data;

/** Settings of a spectrum identification search. */
@Data
public class SpectrumIdentificationProtocol {
	private ParamList searchType;
	private ParamList additionalSearchParams;
	private ModificationParams modificationParams;
	private Enzymes enzymes;
	private Tolerance fragmentTolerance;
	private Tolerance parentTolerance;
}
