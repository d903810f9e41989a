/*
 * Builds jmzidml model objects by hand and feeds them to the X!Tandem and MS-GF mzIdentML parsers,
 * checking what they write into an MsMsFileHeader and an MsMsAssignment. Small factories make CV
 * params, tolerances and search modifications, so each test sets only the values a parser reads.
 * One test covers the search protocol; the other covers match scores and a malformed value.
 */
package ixvevo.ms.msms.io.mzidentml;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.dbengines.msgf.io.MSGFMzIdentParamsParser;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemMzIdentParamsParser;
import ixvevo.ms.msms.io.MsMsFileHeader;

import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.Enzyme;
import uk.ac.ebi.jmzidml.model.mzidml.Enzymes;
import uk.ac.ebi.jmzidml.model.mzidml.ModificationParams;
import uk.ac.ebi.jmzidml.model.mzidml.ParamList;
import uk.ac.ebi.jmzidml.model.mzidml.SearchModification;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.Tolerance;

/** Search settings and match scores of mzIdentML files. */
class MzIdentParamsParserTest {

	/**
	 * Value and unit may each be null; the modification factory passes both as null to make a term
	 * that carries only a name.
	 */
	private static CvParam cv(String name, String value, String unit) {
		CvParam p = new CvParam();
		p.setName(name);
		p.setValue(value);
		p.setUnitName(unit);
		return p;
	}

	private static Tolerance tolerance(String minus, String plus, String unit) {
		Tolerance t = new Tolerance();
		// The minus and plus limits are added as two CV params with the same unit.
		t.getCvParam().add(cv("search tolerance minus value", minus, unit));
		t.getCvParam().add(cv("search tolerance plus value", plus, unit));
		return t;
	}

	/**
	 * Each modification gets one residue, and its CV param carries only the name, which the parser
	 * shows with the residue in brackets.
	 */
	private static SearchModification mod(boolean fixed, float mass, String name, String residue) {
		SearchModification m = new SearchModification();
		m.setFixedMod(fixed);
		m.setMassDelta(mass);
		m.getResidues().add(residue);
		m.getCvParam().add(cv(name, null, null));
		return m;
	}

	@Test
	void protocolGivesTolerancesEnzymeAndModifications() throws MScanException {
		SpectrumIdentificationProtocol protocol = new SpectrumIdentificationProtocol();
		MsMsFileHeader header = new MsMsFileHeader();
		Enzyme enzyme = new Enzyme();
		ParamList enzymeName = new ParamList();

		// The limits are -10 and 20 in parts per million; the header ends up with 20 and the unit
		// written as ppm.
		protocol.setParentTolerance(tolerance("-10", "20", "parts per million"));
		// A fragment tolerance given in dalton is shown as Da.
		protocol.setFragmentTolerance(tolerance("0.5", "0.5", "dalton"));
		enzymeName.getCvParam().add(cv("Trypsin", null, null));
		enzyme.setEnzymeName(enzymeName);
		enzyme.setMissedCleavages(2);
		protocol.setEnzymes(new Enzymes());
		protocol.getEnzymes().getEnzyme().add(enzyme);
		protocol.setModificationParams(new ModificationParams());
		// The fixedMod flag sends each modification to the fixed or the variable list of the
		// header.
		protocol.getModificationParams().getSearchModification().add(mod(true, 57.021464f, "Carbamidomethyl", "C"));
		protocol.getModificationParams().getSearchModification().add(mod(false, 15.994915f, "Oxidation", "M"));
		// Only parseHeaderSearchParams is called, so the fresh header receives every value checked
		// below.
		new XTandemMzIdentParamsParser().parseHeaderSearchParams(header, protocol);

		assertEquals(20.0, header.getParentMMD(), 1e-9);
		assertEquals("ppm", header.getParentMMDUnitName());
		assertEquals(0.5, header.getFragmentMMD(), 1e-9);
		assertEquals("Da", header.getFragmentMMDUnitName());
		assertEquals("Trypsin", header.getEnzymeName());
		assertEquals(2, header.getMissedCleavages());
		assertEquals("Carbamidomethyl (C)", header.getFixedPTMs()[0].getName());
		assertEquals("Oxidation (M)", header.getVariablePTMs()[0].getName());
	}

	@Test
	void scoresAreTakenByEngineAndBadValuesReported() throws MScanException {
		SpectrumIdentificationItem item = new SpectrumIdentificationItem();
		MsMsAssignment assignment = new MsMsAssignment("PEPTIDEK", null);

		// The MS-GF parser puts the raw score into the score and the EValue term into the E-value.
		item.getCvParam().add(cv("MS-GF:RawScore", "112", null));
		item.getCvParam().add(cv("MS-GF:EValue", "1.2e-4", null));
		new MSGFMzIdentParamsParser().parseAssignmentScore(assignment, item);
		assertEquals(112.0, assignment.getScore(), 1e-9);
		assertEquals(1.2e-4, assignment.getEValue(), 1e-12);

		// Clearing the list lets the same item be reused for the second engine.
		item.getCvParam().clear();
		// 4x cannot be parsed as a number, so the X!Tandem parser must throw MScanException.
		item.getCvParam().add(cv("X!Tandem:hyperscore", "4x", null));
		assertThrows(MScanException.class, () -> new XTandemMzIdentParamsParser().parseAssignmentScore(assignment, item));
	}
}
