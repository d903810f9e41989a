/*
 * Reads X!Tandem results stored as mzIdentML, plugging into the generic mzIdentML parser. It sets
 * assignment scores and E-values from CV parameters and leaves query parameters and header search
 * parameters to the generic behaviour.
 */
package ixvevo.ms.msms.dbengines.xtandem.io;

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

public final class XTandemMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser{

  @Override
  public boolean checkFormat() throws MScanException{
    //TODO: implement - find X!Tandem CV or cvLabel
    return true;
  }
  
  /*
   * no query params with interesting info
   */
  @Override
  public void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult identResult) throws MScanException{}
  
  @Override
  public void parseAssignmentScore(MsMsAssignment assignment, SpectrumIdentificationItem identItem) throws MScanException{
    try{
      //identItem
      for(CvParam p : identItem.getCvParam()){
        // Assignment score
        if(p.getName().endsWith("score")) assignment.setScore(Double.parseDouble(p.getValue()));
        // E-value
        else if(p.getName().endsWith("expect")) assignment.setEValue(MathFun.toPrecision(Double.parseDouble(p.getValue()), 8));
      }
    }
    catch(Exception e){
      throw new MScanException("mzIdentML file error (parse X!Tandem assignment score). Exception: " + e);
    }
  }
  
  @Override
  public void parseHeaderSearchParams(MsMsFileHeader header, SpectrumIdentificationProtocol identSpectrumProtocol) throws MScanException{
    // Adds nothing X!Tandem specific and uses the generic header parsing as is.
    super.parseHeaderSearchParams(header, identSpectrumProtocol);
  }
}
