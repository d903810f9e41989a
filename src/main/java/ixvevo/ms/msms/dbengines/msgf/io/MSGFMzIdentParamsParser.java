/*
 * Reads MS-GF+ specific values from mzIdentML identification items, taking the raw score and
 * E-value from their CV params. The generic parser handles the header search settings. Format
 * checking always passes, and query-level parameters are not read.
 */
package ixvevo.ms.msms.dbengines.msgf.io;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.mzidentml.GenericMzIdentParamParser;
import ixvevo.ms.msms.io.mzidentml.MzIdentParamsParser;

import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

public final class MSGFMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser{

	@Override
	public boolean checkFormat() throws MScanException {
		return true;
	}
	
	@Override
	public void parseQueryParams(MsMsQuery query,
			SpectrumIdentificationResult identResult) throws MScanException{}

	@Override
	public void parseAssignmentScore(MsMsAssignment assignment,
			SpectrumIdentificationItem identItem) throws MScanException {
		// Any failure, such as a non-numeric value or a param without a name, is rethrown as
		// MScanException carrying the original exception's text.
		try{
			// Params are matched by name suffix and all others are ignored; if a name occurs
			// twice, the later value wins.
			for(CvParam p : identItem.getCvParam()){
				String pName = p.getName();
				if(pName.endsWith("MS-GF:RawScore")){
					assignment.setScore(Double.parseDouble(p.getValue()));
				}else if(pName.endsWith("MS-GF:EValue")){
					// The E-value is passed through MathFun.toPrecision with 8 before being
					// stored.
					assignment.setEValue(MathFun.toPrecision(Double.parseDouble(p.getValue()), 8));
				}
			}
		}catch(Exception e){throw new MScanException("mzIdentML file error (parse MSGF+ score assignment). Exception: " + e);}
	}
	
	@Override
	public void parseHeaderSearchParams(MsMsFileHeader header,
			SpectrumIdentificationProtocol identSpectrumProtocol)
			throws MScanException {
		super.parseHeaderSearchParams(header, identSpectrumProtocol);
	}
}
