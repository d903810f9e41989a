/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.ArrayList;
import java.util.List;

/** A list of CV and user parameters. */
public class ParamList {
	protected final List<CvParam> cvParam = new ArrayList<>();
	protected final List<UserParam> userParam = new ArrayList<>();

	public List<CvParam> getCvParam() { return cvParam; }
	public List<UserParam> getUserParam() { return userParam; }
}
