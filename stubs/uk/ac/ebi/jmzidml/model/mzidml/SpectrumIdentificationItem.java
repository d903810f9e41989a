/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

/** A peptide-spectrum match, its scores given as parameters. */
public class SpectrumIdentificationItem extends ParamList {
}
