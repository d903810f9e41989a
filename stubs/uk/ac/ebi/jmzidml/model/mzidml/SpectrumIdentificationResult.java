/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

/** The matches of one spectrum, with parameters of the spectrum. */
public class SpectrumIdentificationResult extends ParamList {
}
