/*
 * Writes a sample's peptide-spectrum matches as a tab-separated table in the column layout named
 * in the header comment below. writeSample writes the header and then one row per assignment of
 * each non-null query, or a single placeholder row for a query with no assignments. The file is
 * closed on every path, and an IOException is rethrown as an MScanException that keeps only its
 * message.
 */
package ixvevo.ms.fdr.ml;

import java.io.IOException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

public class PercolatorOutFileWriter extends MScanTextFileWriter {
	//Percolator output file header: PSMId	score	q-value	posterior_error_prob	peptide	proteinIds	T_D
	
	private boolean mWriteNA = true; 
	
	public PercolatorOutFileWriter(String fileName) throws MScanException {
		super(fileName);
	}
	
	public void writeSample(Sample sample) throws MScanException {
		try {
			openFile(false);
			writeLine("PSMId\tscore\tq-value\tposterior_error_prob\tpeptide\tproteinIds\tT_D");
			for(MsMsQuery query : sample.getQueries()) {
				if(query==null) continue;
				// PSM ids use the absolute query number, so query -7 and query 7 both give ids
				// starting with q7.
				int queryNr = query.getNr()>0 ? query.getNr() : -1*query.getNr();
				if(query.getAssignmentsCount()>0) {
					for(int iAssignment=0; iAssignment<query.getAssignmentsCount(); iAssignment++) {
						MsMsAssignment assignment = query.getAssignment(iAssignment);
						if(!assignment.isNA() || mWriteNA) {
							StringBuilder str = new StringBuilder("");
							
							str.append("q").append(queryNr).append("a").append(iAssignment); //PSMId
							str.append("\t");
						
							// Score, q-value and PEP each print as - when equal to -100001.0, and
							// as the number otherwise.
							str.append(assignment.getScore()==-100001.0 ? "-" : assignment.getScore()); //score
							str.append("\t");
							
							str.append(assignment.getQValue()==-100001.0 ? "-" : assignment.getQValue()); //q-value
							str.append("\t");
							
							str.append(assignment.getPEP()==-100001.0 ? "-" : assignment.getPEP()); //posterior_error_prob
							str.append("\t");

							str.append(assignment.getSequence());
							// PTM names follow " + " only when a PTM string exists and the
							// sequence contains no + yet.
							if(!assignment.getPTMsString().isEmpty() && assignment.getSequence().indexOf("+")==-1) 
								str.append(" + ").append(PTMTools.createPeptidePTMNamesString(assignment.getPTMsString(), sample.getHeader().getVariablePTMsMap())); //peptide
							str.append("\t");
							
							int counter = 0;
							for(MsMsProteinHit p : assignment.getProteinHits()) {
								str.append(p.getId()); //proteinIds
								counter++;
								// Ids are joined by ; with none after the last, so three hits give
								// a;b;c.
								if(counter<assignment.getProteinHitsCount()) str.append(";");
							}
							str.append("\t");
							
							// Decoy code 1 gives D, 0 gives T, 2 gives T/D and any other value
							// gives -.
							if(assignment.getDecoy()==1) str.append("D");
							else if(assignment.getDecoy()==0) str.append("T");
							else if(assignment.getDecoy()==2) str.append("T/D");
							else str.append("-"); //T_D
							writeLine(str.toString());
						}
					}
				}
				else {
					if(mWriteNA) {
						StringBuilder str = new StringBuilder("");
						// The placeholder row has id suffix a0, - in the three numeric columns, a
						// name built from m/z, charge and retention time as the peptide, N/A as
						// proteins and - for T_D.
						str.append("q").append(queryNr).append("a").append(0).append("\t");
						str.append("-").append("\t");
						str.append("-").append("\t");
						str.append("-");
						str.append("\t").append(MsMsAssignment.getNotAssignedName(query.getMz(), query.getCharge(), query.getRt())).append("\t");
						str.append("N/A");
						str.append("\t").append("-");
						writeLine(str.toString());
					}
				}
			}
		}
		catch(MScanException mse) {throw mse;}
		catch(IOException ioe) {throw new MScanException(ioe.getMessage());}
		finally {closeFile();}
	}
	
}
