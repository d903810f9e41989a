/* Small working replacement written for this project: the mzIdentML model classes that the
 * mzIdentML parameter parsers read (JAXB style: lists are live, scalar values have setters). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** A searched modification: mass shift, residues ("." for any) and name terms. */
@Data
public class SearchModification {
	private boolean fixedMod;
	private float massDelta;
	private final List<String> residues = new ArrayList<>();
	private final List<CvParam> cvParam = new ArrayList<>();
}
