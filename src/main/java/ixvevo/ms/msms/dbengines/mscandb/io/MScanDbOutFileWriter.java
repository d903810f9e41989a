/*
 * Writes search results as a plain-text report with one labelled value per line. A single-sample
 * header comes first. Each query then becomes a block holding its own fields, an optional spectrum
 * line and one comma-separated line per assignment, and the block is closed by an empty line.
 * Output goes through the inherited writeLine and mBuffer, with precisions taken from the
 * inherited mConfig. I/O failures surface as MScanException naming mFilename.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

public final class MScanDbOutFileWriter extends QueriesFileWriter {

	public MScanDbOutFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException{
		super(filename, config);
	}
	
	@Override
	public void writeHeader(MsMsSample sample) throws MScanException {
		StringBuffer line = null;
		MsMsFileHeader header = null;
		
		// Header fields are written in a fixed order, ending with an empty line that separates the
		// header from the first query block.
		try{
			header = sample.getHeader(); 
			line = new StringBuffer("Version: "); line.append(header.getAppString()); this.writeLine(line.toString()); 
			line = new StringBuffer("Search title: "); line.append(header.getSearchTitle()); this.writeLine(line.toString());
			line = new StringBuffer("User: "); line.append(header.getUser()); this.writeLine(line.toString());
			line = new StringBuffer("User mail: "); line.append(header.getUserMail()); this.writeLine(line.toString());
			line = new StringBuffer("Start time: "); line.append(MScanSystemTools.formatDate(header.getTimeStamp())); this.writeLine(line.toString());
			line = new StringBuffer("Data file: "); line.append(sample.getMsDataFile()); this.writeLine(line.toString());
			line = new StringBuffer("Database: "); line.append(header.getDB().getDbName()); this.writeLine(line.toString());
			// The taxonomy label is written with no value appended after it.
			line = new StringBuffer("Taxonomy: "); this.writeLine(line.toString());
			line = new StringBuffer("Enzyme: "); line.append(header.getEnzymeName()); this.writeLine(line.toString());
			line = new StringBuffer("Missed cleavages: "); line.append(header.getMissedCleavages()); this.writeLine(line.toString());
			line = new StringBuffer("Fixed mods: "); line.append(header.getFixedPTMsString()); this.writeLine(line.toString());
			line = new StringBuffer("Variable mods: "); line.append(header.getVariablePTMsString()); this.writeLine(line.toString());
			line = new StringBuffer("Instrument: "); line.append(header.getInstrument()); this.writeLine(line.toString());
			line = new StringBuffer("Parent MMD: "); line.append(header.getParentMMD()); this.writeLine(line.toString());
			line = new StringBuffer("Parent charges: "); line.append(header.getCharges()); this.writeLine(line.toString());
			line = new StringBuffer("Parent MMD unit: "); line.append(header.getParentMMDUnitName()); this.writeLine(line.toString());
			line = new StringBuffer("Fragment MMD: "); line.append(header.getFragmentMMD()); this.writeLine(line.toString());
			line = new StringBuffer("Fragment MMD unit: "); line.append(header.getFragmentMMDUnitName()); this.writeLine(line.toString());
			// getQueriesCount is called with false for the Total queries line and with true for
			// the Queries line, so the two counts can differ.
			line = new StringBuffer("Total queries: "); line.append(sample.getQueriesCount(false)); this.writeLine(line.toString());
			line = new StringBuffer("Queries: "); line.append(sample.getQueriesCount(true)); this.writeLine(line.toString());
			this.writeLine("");
		}catch(IOException ioe){throw new MScanException("Error while writing header of file:\n" + mFilename);}
	}

	@Override
	public void writeHeader(MsMsSample[] samples) throws MScanException {
		//*** Multi-sample headers are not written by this writer ***
	}

	/**
	 * Returns 1 when a block was written and 0 for a null query, so callers can count saved
	 * queries by summing the results.
	 */
	@Override
	public int writeQuery(MsMsQuery query) throws MScanException{
		int saved = 0;
		MsMsAssignment assignment = null;
		MsMsProteinHit protein = null;
		StringBuffer line = null;
		MsMsSpectrum spectrum = null;
		Iterator<MsMsProteinHit> it = null;
		
		if(query != null){
			try{
				// The query number is printed as its absolute value, so both -7 and 7 give Query:
				// 7, and zero stays 0.
				line = new StringBuffer("Query: "); line.append(query.getNr() > 0 ? query.getNr() : -1*query.getNr()); this.writeLine(line.toString());
				// A null label becomes an empty title rather than the text null.
				line = new StringBuffer("Title: "); line.append(query.getLabel() != null ? query.getLabel() : ""); this.writeLine(line.toString());
				line = new StringBuffer("Exp. m/z: "); line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision)); this.writeLine(line.toString());
				line = new StringBuffer("Charge: "); line.append(query.getCharge()); this.writeLine(line.toString());
				line = new StringBuffer("RT: "); line.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision)); this.writeLine(line.toString());
				// Intensity always uses precision 3, unlike mass and RT, which follow the config.
				line = new StringBuffer("Intensity: "); line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3)); this.writeLine(line.toString());
				line = new StringBuffer("Candidates: "); line.append(query.getCandidatesCount()); this.writeLine(line.toString());
				line = new StringBuffer("MIT: "); line.append(query.getMIT()); this.writeLine(line.toString());
				line = new StringBuffer("MHT: "); line.append(query.getMHT()); this.writeLine(line.toString());
				// The spectrum line is skipped when the query has no spectrum or its spectrum has
				// no peaks.
				if((spectrum = query.getSpectrum()) != null && spectrum.getPeaksCount() != 0){
					this.writeLine(spectrum.toString(mConfig.mMassPrecision));
				}
				if(query.getAssignmentsCount() > 0){
					for(int i = 0; i < query.getAssignmentsCount(); i++){
						assignment = query.getAssignment(i);
						// Assignments are indexed from 0 here but numbered from 1 in the output. A
						// finished line reads, for example, Assignment 1:
						// PEPTIDE,<PTMs>,799.36,45.2,3.1,-,P1,P2, giving sequence and PTMs (or
						// N/A), then calculated mass, score, score delta, q-value and each protein
						// id.
						line = new StringBuffer("Assignment "); line.append(i+1); line.append(": ");
						if(assignment.isNA()){line.append("N/A");}
						else{
							line.append(assignment.getSequence()); line.append(","); 
							line.append(assignment.getPTMsString());
						}
						// This comma is appended in both branches, so an N/A assignment still
						// carries the mass, score, delta and q-value fields.
						line.append(",");
						line.append(MathFun.toPrecision(assignment.getCalcMass(), mConfig.mMassPrecision)); line.append(",");
						line.append(assignment.getScore()); line.append(",");
						line.append(assignment.getScoreDelta()); line.append(",");
						//*** -100001.0 marks an unset q-value ***
						line.append(assignment.getQValue() == -100001.0 ? "-" : (Object) Double.valueOf(assignment.getQValue()));
						// Protein ids are appended in iterator order, and an assignment with no
						// protein hits ends after its q-value.
						it = assignment.getProteinHitsIterator();
						while(it.hasNext()){
							protein = it.next();
							line.append(",");
							line.append(protein.getId());
						}
						this.writeLine(line.toString());
					}
				}
				// Writing to mBuffer directly closes the query block with an empty line.
				mBuffer.newLine();
				saved = 1;
			}catch(IOException ioe){throw new MScanException("Error while writing queries to file:\n" + mFilename);}
		}
		return saved;
	}
}
