package ixvevo.ms.msms.io.mzidentml;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;

import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

/**
 * Reads the engine-specific parameters of an mzIdentML file: search settings, spectrum
 * parameters and match scores.
 */
public interface MzIdentParamsParser {

	/** @return whether the file was written by the parser's engine */
	boolean checkFormat() throws MScanException;

	void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult identResult) throws MScanException;

	void parseAssignmentScore(MsMsAssignment assignment, SpectrumIdentificationItem identItem) throws MScanException;

	void parseHeaderSearchParams(MsMsFileHeader header, SpectrumIdentificationProtocol identSpectrumProtocol) throws MScanException;
}
