/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

/** A search tolerance: CV terms "search tolerance plus value" and "search tolerance minus value". */
public class Tolerance extends ParamList {
}
