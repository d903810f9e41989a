/*
 * Copies the search settings of an mzIdentML spectrum identification protocol into a file header.
 * parseHeaderSearchParams reads the protocol in a fixed order: search type, parent tolerance,
 * fragment tolerance, the first enzyme, the modifications, then the additional parameters. Each
 * part is handed to a static helper that reads the jmzidml cv or user params. The helpers keep no
 * state, so calls do not depend on each other.
 */
package ixvevo.ms.msms.io.mzidentml;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileHeader;

import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.Enzyme;
import uk.ac.ebi.jmzidml.model.mzidml.ParamList;
import uk.ac.ebi.jmzidml.model.mzidml.SearchModification;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.Tolerance;
import uk.ac.ebi.jmzidml.model.mzidml.UserParam;

/**
 * Search settings written the same way by every engine in the protocol of an mzIdentML file:
 * parent and fragment tolerances, enzyme and missed cleavages, fixed and variable modifications
 * and the additional search parameters.
 */
public abstract class GenericMzIdentParamParser {

	/**
	 * Fills the header from the protocol; parts missing from the protocol leave the header as it
	 * is. A modification is named "name (residues)" and taken from the PTM map when known there.
	 */
	public void parseHeaderSearchParams(MsMsFileHeader header, SpectrumIdentificationProtocol protocol) throws MScanException {
		double[] tolerance = null;

		try {
			// Only a cv term named "ms-ms search", matched ignoring case, sets the type of search;
			// any other protocol leaves the header's type alone.
			if (protocol.getSearchType() != null && hasTerm(protocol.getSearchType(), "ms-ms search"))
				header.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
			// The parent tolerance keeps its minus and plus sides apart, and its unit is read only
			// when at least one value was found.
			if ((tolerance = parseTolerance(protocol.getParentTolerance())) != null) {
				header.setParentNegMMD(tolerance[0]);
				header.setParentPosMMD(tolerance[1]);
				header.setParentMMDUnitName(getUnitName(protocol.getParentTolerance()));
			}
			if ((tolerance = parseTolerance(protocol.getFragmentTolerance())) != null) {
				// The header holds a single fragment tolerance, so the wider side is used: minus
				// -0.5 and plus 0.6 give 0.6.
				header.setFragmentMMD(Math.max(tolerance[0], tolerance[1]));
				header.setFragmentMMDUnitName(getUnitName(protocol.getFragmentTolerance()));
			}
			if (protocol.getEnzymes() != null && !protocol.getEnzymes().getEnzyme().isEmpty()) {
				// Only the first enzyme of the list is read.
				Enzyme enzyme = protocol.getEnzymes().getEnzyme().get(0);
				if (enzyme.getEnzymeName() != null)
					header.setEnzymeName(getFirstName(enzyme.getEnzymeName()));
				if (enzyme.getMissedCleavages() != null)
					header.setMissedCleavages(enzyme.getMissedCleavages());
			}
			if (protocol.getModificationParams() != null) {
				for (SearchModification mod : protocol.getModificationParams().getSearchModification()) {
					if (mod.isFixedMod()) header.addFixedPTM(createPTM(mod));
					else header.addVariablePTM(createPTM(mod));
				}
			}
			if (protocol.getAdditionalSearchParams() != null) {
				for (CvParam p : protocol.getAdditionalSearchParams().getCvParam())
					header.addParam(p.getName(), p.getValue() != null ? p.getValue() : "");
				for (UserParam p : protocol.getAdditionalSearchParams().getUserParam())
					header.addParam(p.getName(), p.getValue() != null ? p.getValue() : "");
			}
		} catch (NumberFormatException nfe) {
			// Double.parseDouble in parseTolerance is the only parse in this method, so this
			// catches a tolerance value that is not a number.
			throw new MScanException("mzIdentML file error (parse search parameters). Number format: " + nfe.getMessage());
		}
	}

	private static boolean hasTerm(ParamList params, String name) {
		return params.getCvParam().stream().anyMatch(p -> name.equalsIgnoreCase(p.getName()));
	}

	/** @return { minus, plus } of the tolerance, null without tolerance or values */
	private static double[] parseTolerance(Tolerance tolerance) {
		double[] values = null;

		if (tolerance == null)
			return null;
		for (CvParam p : tolerance.getCvParam()) {
			if (p.getName() == null || p.getValue() == null)
				continue;
			// The array is created on the first param that has both a name and a value. A
			// tolerance with only a minus value therefore gives { minus, 0 }, and one with no
			// usable param gives null.
			if (values == null)
				values = new double[2];
			// The minus side is stored as its absolute value, so -0.5 and 0.5 both give 0.5; the
			// plus side is kept as written.
			if (p.getName().endsWith("minus value")) values[0] = Math.abs(Double.parseDouble(p.getValue()));
			else if (p.getName().endsWith("plus value")) values[1] = Double.parseDouble(p.getValue());
		}
		return values;
	}

	/** @return "ppm" for parts per million, else "Da" */
	private static String getUnitName(Tolerance tolerance) {
		// One param in parts per million is enough to make the whole tolerance ppm. The tolerance
		// is never null here, because callers only reach this after parseTolerance returned
		// values.
		for (CvParam p : tolerance.getCvParam())
			if (p.getUnitName() != null && (p.getUnitName().equalsIgnoreCase("parts per million") || p.getUnitName().equalsIgnoreCase("ppm")))
				return "ppm";
		return "Da";
	}

	private static String getFirstName(ParamList params) {
		// Cv params win over user params; with neither, the header gets a null enzyme name.
		if (!params.getCvParam().isEmpty()) return params.getCvParam().get(0).getName();
		if (!params.getUserParam().isEmpty()) return params.getUserParam().get(0).getName();
		return null;
	}

	private static PTM createPTM(SearchModification mod) {
		StringBuilder residues = new StringBuilder();
		// Without a cv param, the mass delta as text becomes the name.
		String name = mod.getCvParam().isEmpty() ? String.valueOf(mod.getMassDelta()) : mod.getCvParam().get(0).getName();
		PTM ptm = null;

		for (String residue : mod.getResidues())
			residues.append(residue.equals(".") ? "" : residue);
		name = residues.length() > 0 ? name + " (" + residues + ")" : name;
		// A PTM already known under the built name is returned as is, and the file's mass delta is
		// not applied to it.
		if ((ptm = PTMTools.getPTM(name)) != null)
			return ptm;
		ptm = new PTM(name);
		ptm.setMonoMass(mod.getMassDelta());
		// Each character of the joined residues becomes its own site.
		for (int i = 0; i < residues.length(); i++)
			ptm.addSite(String.valueOf(residues.charAt(i)), false);
		return ptm;
	}
}
