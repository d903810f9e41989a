package ixvevo.ms.msms.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.io.MScanSpreadsheetODSFileWriter;
import ixvevo.io.MScanSpreadsheetPDFFileWriter;
import ixvevo.io.MScanSpreadsheetXLSFileWriter;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;

/**
 * Class implementing writing of peptides and proteins lists and Sparky list.
 * 
 */
public final class PeptidesFileWriter extends MScanTextFileWriter {
	
	/**
	 * Configuration object
	 */
	private PeptidesFileWriterConfig mConfig = null;
	
	/**
	 * Mass toolkit for calculating isotopic distributions of Sparky labels
	 */
	private MassCalc mMT = null;
	
	/**
	 * Separator character for CSV or TSV file
	 */
	private String mSeparator = "\t";
	
	/**
	 * Constructor.
	 * @param filename file name
	 * @param config writer configuration
	 * @throws MScanException if an error occurs
	 */
	public PeptidesFileWriter(String filename, PeptidesFileWriterConfig config) throws MScanException {
		super(filename);
		mConfig = config;
		// The separator turns to a comma only for lists other than Sparky (1) and m/z-only (3)
		// with mPeptidesFormat 1; all other combinations keep the tab. HTML cells and spreadsheet
		// rows never use it.
		if (mConfig.mFormat != 1 && 
				mConfig.mFormat != 3 && 
				mConfig.mPeptidesFormat == 1) {
			mSeparator = ",";
		}
	}

	/**
	 * Writes Sparky labels of a single peptide to file.
	 * @param peptide a single peptide hit from the list
	 * @throws MScanException if an error occurs
	 */
	private void writeSparky(MsMsPeptideHit peptide) throws MScanException {
		// Writes one label line per query, each followed by its isotope lines. This is reached
		// only when mFormat is 1, the only case in which write() creates mMT for getIsoDistrib.
		// All queries share the retention time of query 0.
		StringBuffer line = null;
		String sequence = null;
		String proteinId = null;
		MsMsQuery cq = null;	// current query
		double mass = 0.0;
		double rt = 0.0;
		int peaksCount = 0;
		int index = -1;
		IsotopicDistribution iDist = null;
		boolean notAssigned = false;
		
		try {
			// Acquire peptide's sequence
			sequence = removeWhiteSpaces(peptide.getSequence());
			// Whitespace is removed first, so "Not assigned" also matches. The label then shows
			// "NA", while getIsoDistrib still receives the raw sequence and switches to an
			// averagine composition.
			notAssigned = sequence.startsWith("Notassigned");
			if (notAssigned)
				sequence = "NA";
			
			// Acquire retention time
			rt = peptide.getQuery(0).getRt();
			// Rounded once here; _mrt= and the isotope lines write this rounded value unchanged,
			// while the ";rt;" part rounds it again to 2 places.
			rt = MathFun.toPrecision(rt, mConfig.mRtPrecision);
			
			// Get isotopic distribution for the peptide's sequence
			iDist = getIsoDistrib(peptide.getSequence(), peptide.getCalcMass(), notAssigned);
			
			// Iterate through the list of queries for given peptide
			// and write down Sparky label for each query in a single line	
			for (int i = 0; i < peptide.getQueriesCount(); i++) {
				cq = peptide.getQuery(i);
				
				// Calculated (theoretic) mass
				mass = peptide.getCalcMass();
				// The mass is the same for every query, so this correction repeats with identical
				// input.
				iDist.correctMasses(mass);
				
				// Create label and write it to file
				line = new StringBuffer("");
				// Only the first protein's ID prefixes the label; an empty protein map leaves
				// neither prefix nor colon.
				if (mConfig.mMSparkyLabelProtein && peptide.getProteinsCount() != 0) { 
					line.append(peptide.getProtein(0).getId());
					line.append(":");
				}
				line.append(sequence);
				if (mConfig.mMSparkyLabelCharge) {
					line.append("(+"); line.append(String.valueOf(cq.getCharge())); line.append(")");
				}
				if (mConfig.mMSparkyLabelRt) { 
					line.append(";"); line.append(String.valueOf(MathFun.toPrecision(rt, 2))); line.append(";"); 
				}
				line.append(" -"); line.append(String.valueOf(MathFun.toPrecision(rt, mConfig.mRtPrecision))); line.append(" -"); 
				line.append(String.valueOf(MathFun.toPrecision(MassTools.getMz(mass, cq.getCharge()), mConfig.mMassPrecision)));
				line.append(" sequence="); line.append(sequence); line.append("_cmass=");
				line.append(String.valueOf(MathFun.toPrecision(mass, mConfig.mMassPrecision)));
				line.append("_emass="); line.append(String.valueOf(MathFun.toPrecision(cq.getMass(), mConfig.mMassPrecision)));
				line.append("_mmass="); line.append(String.valueOf(MathFun.toPrecision(mass, mConfig.mMassPrecision)));
				line.append("_mrt="); line.append(String.valueOf(rt));
				line.append("_charge="); line.append(String.valueOf(cq.getCharge()));
				line.append("_isodistrib=");
				// A null distribution writes "1" into both _isodistrib and _isomass, so each key
				// always has a value.
				if (iDist != null) {
					for (int j = 0; j < iDist.mLength; j++) {
						line.append(String.valueOf(MathFun.toPrecision(iDist.getProb(j), 2))); 
						if (j < iDist.mLength - 1)
							line.append(",");
					}
				} else
					line.append("1");
				line.append("_isomass=");
				if (iDist != null) {
					for (int j = 0; j < iDist.mLength; j++) {
						line.append(String.valueOf(MathFun.toPrecision(iDist.getMass(j), mConfig.mMassPrecision))); 
						if (j < iDist.mLength - 1)
							line.append(",");
					}
				} else
					line.append("1");
				line.append("_proteins=");
				
				// Commas go between IDs only, counted against getProteinsCount(); there is no
				// trailing comma as long as the iterator yields exactly that many entries.
				Iterator<Map.Entry<String, MsMsProteinHit>> iterator = peptide.getProteinsIterator();
				int counter = 0;
				while (iterator.hasNext()) {
					line.append(iterator.next().getValue().getId());
					if (counter < peptide.getProteinsCount() - 1)
						line.append(",");
					counter++;
				}
				
				line.append("_score=");
				line.append(String.valueOf(cq.getScore()));
				
				// Write first line (the real peptide/query)
				mBuffer.write(line.toString());
				mBuffer.newLine();
				
				// Write isotope peaks if necessary
				peaksCount = mConfig.mMSparkyAutoPeaksCount ? iDist.mLength : mConfig.mMSparkyPeaksCount;
				for (int j = 1; j < peaksCount; j++) {
						// Create each isotope peak in a separate line
						line = new StringBuffer("?-? -"); line.append(String.valueOf(rt)); line.append(" -");
						if (j < iDist.mLength) {
							line.append(String.valueOf(MathFun.toPrecision(
									MassTools.getMz(iDist.getMass(j), cq.getCharge()), mConfig.mMassPrecision)));
						} else {
							// Past the computed distribution the mass is extrapolated from the
							// first peak in steps of 1.007276 per isotope. For example, getMass(0)
							// = 1000.0 and j = 3 give 1003.021828, which is then converted to m/z
							// at the query charge.
							line.append(String.valueOf(MathFun.toPrecision(
									MassTools.getMz(iDist.getMass(0) + j * 1.007276, cq.getCharge()), 
									mConfig.mMassPrecision)));
						}
						mBuffer.write(line.toString());
						mBuffer.newLine();
				}
			}
		} catch (IOException ioe) {
			throw new MScanException("Error while writing Sparky labels file: " + mFilename);
		}
	}
	
	/**
	 * Writes description of a single peptide to spreadsheet file (.XLS, .ODS or .PDF).
	 * @param writer appropriate spreadsheet writer
	 * @param peptide reference to a single peptide hit in a list
	 * @throws IOException if an I/O error occurs
	 */
	private void writePeptide(MScanSpreadsheetFileWriter writer, MsMsPeptideHit peptide) throws IOException {
		// Spreadsheet variant without the leading empty column, used for top-level peptide rows.
		writePeptide(writer, peptide, false);
	}
	
	/**
	 * Writes description of a single peptide to spreadsheet file (.XLS, .ODS or .PDF).
	 * @param writer appropriate spreadsheet writer
	 * @param peptide reference to a single peptide hit in a list
	 * @param insertEmptyColumn if insert an empty leading column
	 * @throws IOException if an I/O error occurs
	 */
	private void writePeptide(MScanSpreadsheetFileWriter writer, 
			MsMsPeptideHit peptide, boolean insertEmptyColumn) throws IOException {
		// Writes one row per query, or a single row for query 0 when charges are merged. Column
		// order and conditions must match writeHeader(MScanSpreadsheetFileWriter), or values land
		// under the wrong titles.
		Vector<String> lineData = null;
		StringBuffer line = null;
		MsMsQuery cq = null;	// current query
		String chargeStr = null;
		double mass = 0.0;
		int queriesCount = 0;
		Format formatter = new Format("%.5e");
		
		queriesCount = peptide.getQueriesCount();
		// With merging, only query 0 supplies the experimental mass, m/z, RT, score and q-value;
		// the charges of all queries go into one ";"-joined string.
		if (mConfig.mPeptideMergeCharges) {
			chargeStr = MsMsTextTools.createChargesString(peptide.getCharges(), ";");
			queriesCount = 1;
		}
		
		// Iterate through the list of queries for given peptide
		// and write down a row for each query
		for (int i = 0; i < queriesCount; i++) {
			lineData = new Vector<String>();
			
			if (insertEmptyColumn) {
				lineData.add(" ");
			}
			
			// Pick current query
			cq = peptide.getQuery(i);
			
			mass = peptide.getCalcMass();
			if (mConfig.mPeptideSequence) { 
				lineData.add(peptide.getSequenceHTML(null, true, false, false, null, null, null));
			}
			if (mConfig.mPeptideMass) {
				lineData.add(String.valueOf(MathFun.toPrecision(mass, mConfig.mMassPrecision)));
			}
			if (mConfig.mPeptideExpMass) {
				lineData.add(String.valueOf(MathFun.toPrecision(cq.getMass(), mConfig.mMassPrecision)));
			}
			if (mConfig.mPeptideMz) {
				lineData.add(String.valueOf(MathFun.toPrecision(MassTools.getMz(mass, cq.getCharge()), 
						mConfig.mMassPrecision)));
			}
			if (mConfig.mPeptideExpMz) {
				lineData.add(String.valueOf(MathFun.toPrecision(cq.getMz(), mConfig.mMassPrecision)));
			}
			// The charge column appears when either m/z column or merging is on, the same
			// condition the headers use.
			if ((mConfig.mPeptideExpMz) || (mConfig.mPeptideMz) || (mConfig.mPeptideMergeCharges)) {
				lineData.add(chargeStr == null ? "+" + String.valueOf(cq.getCharge()) : chargeStr);
			}
			if (mConfig.mPeptideRt) {
				lineData.add(String.valueOf(MathFun.toPrecision(cq.getRt(), mConfig.mRtPrecision)));
			}
			if (mConfig.mPeptideRtPred) {
				lineData.add(String.valueOf(MathFun.toPrecision(peptide.getCalcRt(), mConfig.mRtPrecision)));
			}
			if (mConfig.mPeptideIp) {
				lineData.add(String.valueOf(MathFun.toPrecision(peptide.getCalcPi(), mConfig.mRtPrecision)));
			}
			if (mConfig.mPeptideScore) {
				lineData.add(String.valueOf(MathFun.toPrecision(cq.getScore(), 2)));
			}
			if (mConfig.mPeptideQValue) {
				// A negative q-value is written as "1".
				lineData.add(cq.getQValue() < 0 ? "1" : formatter.format(cq.getQValue()));
			}
			// Protein columns are left out when mFormat is 2, because these peptide rows are then
			// written under their protein's own row.
			if (mConfig.mPeptideProteinId && mConfig.mFormat != 2) {
				line = new StringBuffer("");
				Iterator<Map.Entry<String, MsMsProteinHit>> iterator = peptide.getProteinsIterator();
				int counter = 0;
				while (iterator.hasNext()) {
					line.append(iterator.next().getValue().getId());
					if (counter < peptide.getProteinsCount() - 1)
						line.append(",");
					counter++;
				}
				lineData.add(line.toString());
			}
			if (mConfig.mPeptideProteinName && mConfig.mFormat != 2) {
				line = new StringBuffer("");
				Iterator<Map.Entry<String, MsMsProteinHit>> iterator = peptide.getProteinsIterator();
				int counter = 0;
				while (iterator.hasNext()) {
					line.append(iterator.next().getValue().getName());
					if (counter < peptide.getProteinsCount() - 1)
						line.append(",");
					counter++;
				}
				lineData.add(line.toString());
			}
			writer.addRow(lineData);
		}
	}
	
	/**
	 * Writes description of a single peptide to peptides list text file (CSV, TSV or HTML).
	 * @param peptide reference to a single peptide hit in a list
	 * @throws MScanException if an error occurs
	 */
	private void writePeptide(MsMsPeptideHit peptide) throws MScanException {
		// Text variant without the leading empty column, used for top-level peptide lines.
		writePeptide(peptide, false);
	}
	
	/**
	 * Writes description of a single peptide to a peptides list text file.
	 * @param peptide reference to a single peptide hit in a list
	 * @param writeEmptyColumn if write leading empty column, if <i>writeEmptyColumn</i> is true
	 * @throws MScanException if an error occurs
	 */
	private void writePeptide(MsMsPeptideHit peptide, boolean writeEmptyColumn) 
			throws MScanException {
		// Writes one line per query, or one line for query 0 when charges are merged. mFormat 3
		// reduces each line to the query's experimental m/z. Otherwise columns follow the order
		// and conditions of writeHeader(). HTML is chosen by mPeptidesFormat 2 and wraps each line
		// in <tr>.
		StringBuffer line = null;
		StringBuffer element = null;
		String chargeStr = null;
		MsMsQuery cq = null;	// current query
		boolean isFirst = true;
		boolean html = false;
		int queriesCount = 0;
		Format formatter = new Format("%.5e");
		
		html = mConfig.mPeptidesFormat == 2;
		
		try {
			queriesCount = peptide.getQueriesCount();
			if (mConfig.mPeptideMergeCharges) {
				chargeStr = MsMsTextTools.createChargesString(peptide.getCharges(), ";");
				queriesCount = 1;
			}
			
			// Iterate through the list of queries for given peptide
			// and write down a line for each query
			for (int i = 0; i < queriesCount; i++) {
		
				// Pick current query
				cq = peptide.getQuery(i);
				// Reset per line so the first column of each line gets no leading separator.
				isFirst = true;
				if (mConfig.mFormat == 3) {
					line = new StringBuffer(String.valueOf(
							MathFun.toPrecision(cq.getMz(), mConfig.mMassPrecision)));
				} else {
					line = new StringBuffer("");
					
					// Write data of a single hit (peptide)
					if (html) {
						line.append("<tr>");
					}
					// The empty leading column sets peptides apart when they are listed under a
					// protein.
					if (writeEmptyColumn) {
						isFirst = addTableElement(line, " ", isFirst, html);
					}
					if (mConfig.mPeptideSequence) { 
						if (html) {
							isFirst = addTableElement(line, 
									peptide.getSequenceHTML(null, false, false, false, null, null, null), 
									isFirst, html);
						} else {
							isFirst = addTableElement(line, peptide.getSequenceText(true, null), isFirst, html);
						}
					}
					if (mConfig.mPeptideMass) {
						isFirst = addTableElement(line, 
								String.valueOf(MathFun.toPrecision(peptide.getCalcMass(), mConfig.mMassPrecision)), 
								isFirst, html);
					}
					if (mConfig.mPeptideExpMass) {
						isFirst = addTableElement(line, 
								String.valueOf(MathFun.toPrecision(cq.getMass(), mConfig.mMassPrecision)), 
								isFirst, html);
					}
					if (mConfig.mPeptideMz) {
						isFirst = addTableElement(line, String.valueOf(
								MathFun.toPrecision(MassTools.getMz(peptide.getCalcMass(), cq.getCharge()), 
								mConfig.mMassPrecision)), isFirst, html);
					}
					if (mConfig.mPeptideExpMz) {
						isFirst = addTableElement(line, String.valueOf(
								MathFun.toPrecision(cq.getMz(), mConfig.mMassPrecision)), isFirst, html);
					}
					if ((mConfig.mPeptideExpMz) || (mConfig.mPeptideMz) || (mConfig.mPeptideMergeCharges)) {
						if (chargeStr == null) {
							element = new StringBuffer("+");
							element.append(cq.getCharge());
						} else {
							element = new StringBuffer(chargeStr);
						}
						isFirst = addTableElement(line, element.toString(), isFirst, html);
					}
					if (mConfig.mPeptideRt) {
						isFirst = addTableElement(line, String.valueOf(
								MathFun.toPrecision(cq.getRt(), mConfig.mRtPrecision)), isFirst, html);
					}
					if (mConfig.mPeptideRtPred) {
						isFirst = addTableElement(line, String.valueOf(
								MathFun.toPrecision(peptide.getCalcRt(), mConfig.mRtPrecision)), isFirst, html);
					}
					if (mConfig.mPeptideIp) {
						isFirst = addTableElement(line, String.valueOf(
								MathFun.toPrecision(peptide.getCalcPi(), mConfig.mRtPrecision)), isFirst, html);
					}
					if (mConfig.mPeptideScore) {
						isFirst = addTableElement(line, String.valueOf(
								MathFun.toPrecision(cq.getScore(), 2)), isFirst, html);
					}
					if (mConfig.mPeptideQValue) {
						isFirst = addTableElement(line, 
								cq.getQValue() < 0 ? "1" : formatter.format(cq.getQValue()), isFirst, html);
					}
					// The PEP of the query's first assignment, under the PEP title of writeHeader().
					if (mConfig.mPeptidePEP) {
						isFirst = addTableElement(line, cq.getAssignment() == null || cq.getAssignment().getPEP() < 0 ? 
								"1" : formatter.format(cq.getAssignment().getPEP()), isFirst, html);
					}
					// Skipped for proteins lists, as in the spreadsheet variant.
					if (mConfig.mPeptideProteinId && 
							mConfig.mFormat != 2) {
						element = new StringBuffer("");
						Iterator<Map.Entry<String, MsMsProteinHit>> iterator = peptide.getProteinsIterator();
						int counter = 0;
						while (iterator.hasNext()) {
							element.append(iterator.next().getValue().getId());
							if (counter < peptide.getProteinsCount() - 1)
								element.append(",");
							counter++;
						}
						isFirst = addTableElement(line, element.toString(), isFirst, html);
					}
					if (mConfig.mPeptideProteinName && 
							mConfig.mFormat != 2) {
						element = new StringBuffer("");
						Iterator<Map.Entry<String, MsMsProteinHit>> iterator = peptide.getProteinsIterator();
						int counter = 0;
						while (iterator.hasNext()) {
							element.append(iterator.next().getValue().getName());
							if (counter < peptide.getProteinsCount() - 1)
								element.append(",");
							counter++;
						}
						isFirst = addTableElement(line, element.toString(), isFirst, html);
					}
					if (html) {
						line.append("</tr>");
					}
				}
				// Write the line of the current query
				mBuffer.write(line.toString());
				mBuffer.newLine();
			}
		} catch (IOException ioe) {
			throw new MScanException("Error while writing peptides list file: " + mFilename);
		}
	}

	/**
	 * Writes description of a single protein to a spreadsheet file (.XLS, .ODS or .PDF).
	 * @param writer appropriate spreadsheet writer
	 * @param protein reference to a single protein hit in a list
	 * @throws IOException if an I/O error occurs
	 */
	private void writeProtein(MScanSpreadsheetFileWriter writer, 
			MsMsProteinHit protein) throws IOException {
		// The protein packs several entries into each field. IDs are separated by "*", names by
		// "***", and genes and organisms by "*". The sequence field holds "*"-separated groups of
		// score:mass:peptides count:coverage. For example, ID "P1*P2" with sequence
		// "52:12000:3:15*48:13000:2:10" yields two entries. If any part fails to split, or the
		// group count differs from the ID count, an IOException is thrown, and write() reports it
		// as MScanException.
		Vector<String> lineData = null;
		StringBuffer element = null;
		String ids[] = null;
		String names[] = null;
		String scoresMassesCoverages[] = null;
		String genes[] = null;
		String orgs[] = null;
		boolean writeMultiple = false;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
		
		// Acquire data strings
		ids = splitId(protein.getId());
		// Names, genes and organisms are split into exactly ids.length parts, so ids must be
		// non-null and hold at least one entry here.
		names = splitName(protein.getName(), ids.length, "***");
		scoresMassesCoverages = splitScoreMassCoverage(protein.getSequence());
		genes = splitName(protein.getGene(), ids.length, "*");
		orgs = splitName(protein.getOrganism(), ids.length, "*");
		if (ids == null || names == null || scoresMassesCoverages == null || 
				scoresMassesCoverages.length != 4 * ids.length || genes == null || orgs == null) 
			throw new IOException();
		
		// Write down the data
		lineData = new Vector<String>();
		if (mConfig.mProteinId) {
			element = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				element.append(ids[i]);
				if (i < ids.length - 1)
					element.append(";");
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinName) {
			element = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				element.append(names[i]);
				if (i < ids.length - 1)
					element.append(";");
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinOrganism) {
			element = new StringBuffer("");
			element = new StringBuffer("");
			writeMultiple = false;
			// If all organism values are equal, write single value only
			if (ids.length > 1) {
				for (int i = 1; i < ids.length; i++) {
					if (!orgs[i].equals(orgs[i - 1])) {
						writeMultiple = true;
						break;
					}
				}
			}
			if (writeMultiple) {
				for (int i = 0; i < ids.length; i++) {
					element.append(orgs[i]);
					if (i < ids.length - 1)
						element.append(";");
				}
			} else {
				element.append(orgs[0]);
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinGene) {
			element = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				element.append(genes[i]);
				if (i < ids.length - 1)
					element.append(";");
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinMass) {
			element = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				// Index 4 * i + 1 is the mass of entry i; 4 * i is its score, + 2 its peptides
				// count and + 3 its coverage.
				element.append(scoresMassesCoverages[4 * i + 1]);
				if (i < ids.length - 1)
					element.append(";");
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinScore) {
			element = new StringBuffer("");
			writeMultiple = false;
			// If all scores are the same, write single value only
			if (ids.length > 1) {
				for (int i = 1; i < ids.length; i++) {
					if (!scoresMassesCoverages[4 * i].equals(scoresMassesCoverages[4 * (i - 1)])) {
						writeMultiple = true;
						break;
					}
				}
			}
			if (writeMultiple) {
				for (int i = 0; i < ids.length; i++) {
					element.append(scoresMassesCoverages[4 * i]);
					if (i < ids.length - 1)
						element.append(";");
				}
			} else {
				element.append(scoresMassesCoverages[0]);
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinPeptidesCount) {
			element = new StringBuffer("");
			writeMultiple = false;
			// If all protein peptides counts are the same, write single value only
			if (ids.length > 1) {
				for (int i = 1; i < ids.length; i++) {
					if (!scoresMassesCoverages[4 * i + 2].equals(scoresMassesCoverages[4 * (i - 1) + 2])) {
						writeMultiple = true;
						break;
					}
				}
			}
			if (writeMultiple) {
				for (int i = 0; i < ids.length; i++) {
					element.append(scoresMassesCoverages[4 * i + 2]);
					if (i < ids.length - 1)
						element.append(";");
				}
			} else {
				element.append(scoresMassesCoverages[2]);
			}
			lineData.add(element.toString());
		}
		if (mConfig.mProteinCoverage) {
			element = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				element.append(scoresMassesCoverages[4 * i + 3]);
				if (i < ids.length - 1)
					element.append(";");
			}
			lineData.add(element.toString());
		}
		
		// The protein row goes in before its peptide rows, and blank rows surround the peptide
		// block.
		writer.addRow(lineData);
		
		// Optionally, export proteins' peptides list
		if (mConfig.mProteinPeptidesList) {
			// Append empty line 
			writer.addRow(new Vector<String>());
			peptidesIterator = protein.getPeptidesIterator();
			while (peptidesIterator.hasNext()) {
				writePeptide(writer, peptidesIterator.next().getValue(), true);
			}
			// Append empty line again
			writer.addRow(new Vector<String>());
		}
	}
	
	/**
	 * Writes description of a single protein to proteins list text file (CSV, TSV or HTML).
	 * @param protein reference to a single protein hit in a list
	 * @throws MScanException if an error occurs
	 */
	private void writeProtein(MsMsProteinHit protein) throws MScanException {
		// Same layout and rules as the spreadsheet variant. A failed split is caught here and
		// rethrown as MScanException. The protein's peptides follow via writePeptide(peptide,
		// true) between two empty lines.
		StringBuffer line = null;
		StringBuffer element = null;
		String ids[] = null;
		String names[] = null;
		String scoresMassesCoverages[] = null;
		String genes[] = null;
		String orgs[] = null;
		boolean isFirst = true;
		boolean html = false;
		boolean writeMultiple = false;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
		
		html = mConfig.mPeptidesFormat == 2;
		
		try {
			// Acquire data strings
			ids = splitId(protein.getId());
			names = splitName(protein.getName(), ids.length, "***");
			scoresMassesCoverages = splitScoreMassCoverage(protein.getSequence());
			genes = splitName(protein.getGene(), ids.length, "*");
			orgs = splitName(protein.getOrganism(), ids.length, "*");
			if (ids == null || names == null || scoresMassesCoverages == null || 
					scoresMassesCoverages.length != 4 * ids.length || genes == null || orgs == null) 
				throw new IOException();
			
			// Write down the data
			line = new StringBuffer("");
			if (html) {
				line.append("<tr>");
			}
			if (mConfig.mProteinId) {
				element = new StringBuffer("");
				for (int i = 0; i < ids.length; i++) {
					element.append(ids[i]);
					if (i < ids.length - 1)
						element.append(";");
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinName) {
				element = new StringBuffer("");
				for (int i = 0; i < ids.length; i++) {
					element.append(names[i]);
					if (i < ids.length - 1)
						element.append(";");
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinOrganism) {
				element = new StringBuffer("");
				writeMultiple = false;
				// If all organism values are equal, write single value only
				if (ids.length > 1) {
					for (int i = 1; i < ids.length; i++) {
						if (!orgs[i].equals(orgs[i - 1])) {
							writeMultiple = true;
							break;
						}
					}
				}
				if (writeMultiple) {
					for (int i = 0; i < ids.length; i++) {
						element.append(orgs[i]);
						if (i < ids.length - 1)
							element.append(";");
					}
				} else {
					element.append(orgs[0]);
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinGene) {
				element = new StringBuffer("");
				for (int i = 0; i < ids.length; i++) {
					element.append(genes[i]);
					if (i < ids.length - 1)
						element.append(";");
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinMass) {
				element = new StringBuffer("");
				for (int i = 0; i < ids.length; i++) {
					element.append(scoresMassesCoverages[4 * i + 1]);
					if (i < ids.length - 1)
						element.append(";");
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinScore) {
				element = new StringBuffer("");
				writeMultiple = false;
				// If all scores are the same, write single value only
				if (ids.length > 1) {
					for (int i = 1; i < ids.length; i++) {
						if (!scoresMassesCoverages[4 * i].equals(scoresMassesCoverages[4 * (i - 1)])) {
							writeMultiple = true;
							break;
						}
					}
				}
				if (writeMultiple) {
					for (int i = 0; i < ids.length; i++) {
						element.append(scoresMassesCoverages[4 * i]);
						if (i < ids.length - 1)
							element.append(";");
					}
				} else {
					element.append(scoresMassesCoverages[0]);
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinPeptidesCount) {
				element = new StringBuffer("");
				writeMultiple = false;
				// If all protein peptides counts are the same, write single value only
				if (ids.length > 1) {
					for (int i = 1; i < ids.length; i++) {
						if (!scoresMassesCoverages[4 * i + 2].equals(scoresMassesCoverages[4 * (i - 1) + 2])) {
							writeMultiple = true;
							break;
						}
					}
				}
				if (writeMultiple) {
					for (int i = 0; i < ids.length; i++) {
						element.append(scoresMassesCoverages[4 * i + 2]);
						if (i < ids.length - 1)
							element.append(";");
					}
				} else {
					element.append(scoresMassesCoverages[2]);
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (mConfig.mProteinCoverage) {
				element = new StringBuffer("");
				for (int i = 0; i < ids.length; i++) {
					element.append(scoresMassesCoverages[4 * i + 3]);
					if (i < ids.length - 1)
						element.append(";");
				}
				isFirst = addTableElement(line, element.toString(), isFirst, html);
			}
			if (html) {
				line.append("</tr>");
			}
			mBuffer.write(line.toString());
			mBuffer.newLine();
			
			// Optionally, export proteins' peptides list
			if (mConfig.mProteinPeptidesList) {
				// Append empty line 
				mBuffer.newLine();
				peptidesIterator = protein.getPeptidesIterator();
				while (peptidesIterator.hasNext()) {
					writePeptide(peptidesIterator.next().getValue(), true);
				}
				// Append empty line again
				mBuffer.newLine();
			}
		} catch (IOException ioe) {
			throw new MScanException("Error while writing peptides list file: " + mFilename);
		}
	}
	
	/**
	 * Splits single (concatenated) proteins IDs string into array of IDs.
	 * @param id string with IDs to be splitted
	 * @return array of references to substing representing given proteins IDs or
	 * null if <i>id</i> parameter is <code>null</code> or empty
	 */
	private String[] splitId(String id) {
		// StringTokenizer skips empty tokens, so "P1**P2" still gives ["P1", "P2"], and a string
		// made only of "*" gives an empty array.
		String[] ids = null;
		StringTokenizer tokenizer = null;
		int tokensCount = 0;
		
		if (id != null && id.length() > 0) {
			// Create tokenizer with "*" delimiter
			tokenizer = new StringTokenizer(id, "*");
			tokensCount = tokenizer.countTokens();
			ids = new String[tokensCount];
			for (int i = 0; i < tokensCount; i++) {
				ids[i] = tokenizer.nextToken();
			}
		}
		return ids;
	}

	/**
	 * Splits single (concatenated) proteins names or organisms string into array of names (organisms respectively).
	 * @param name string with names/organisms to be splitted
	 * @param count number of oranisms/names to be retrieved from <i>name</i> string
	 * @param separator substring by which name strings are separated
	 * @return array of references to substings representing given proteins names/organisms or
	 * null if <i>name</i> parameter is null or empty or contains too few separators
	 */
	private String[] splitName(String name, int count, String separator) {
		// This needs at least count - 1 separators, and count must be at least 1 for the last
		// assignment to stay in bounds. Extra separators stay inside the last element, e.g.
		// "A***B***C" with count 2 gives ["A", "B***C"]. Unlike splitId, empty parts are kept,
		// e.g. "***B" with count 2 gives ["", "B"].
		String[] names = null;
		int index = 0;
		
		if (name != null && name.length() > 0) {
			names = new String[count];
			for (int i = 0; i < count - 1; i++) {
				index = name.indexOf(separator);
				if (index != -1) {
					names[i] = name.substring(0, index);
					name = name.substring(index + separator.length());
				}
				else return null;
			}
			names[count - 1] = name;
		}
		return names;
	}
	
	/**
	 * Splits single (concatenated) proteins string of scores, masses, assigned peptides counts and coverages into 
	 * array of readable string values.
	 * @param text string representing proteins score and mass to be splitted
	 * @return array of references to substrings representing given proteins scores, masses and peptides counts/coverages or
	 * null if <i>text</i> parameter is null or empty
	 */
	private String[] splitScoreMassCoverage(String text) {
		// This always yields 4 values per group. Missing values become "0" and values past the
		// fourth are dropped, e.g. "52:12000*48" gives ["52", "12000", "0", "0", "48", "0", "0",
		// "0"]. Empty groups are skipped by the tokenizer, so the group count can differ from the
		// number of "*".
		String[] scoresAndCoverages = null;
		String token = null;
		StringTokenizer tokenizer1 = null;
		StringTokenizer tokenizer2 = null;
		int tokensCount1 = 0;
		int tokensCount2 = 0;
		
		if (text != null && text.length() > 0) {
			// For each "*"-separated substring representing a single protein
			// extract its ":"-separated values
			tokenizer1 = new StringTokenizer(text, "*");
			tokensCount1 = tokenizer1.countTokens();
			scoresAndCoverages = new String[4 * tokensCount1];
			for (int i = 0; i < tokensCount1; i++) {
				tokenizer2 = new StringTokenizer(tokenizer1.nextToken(), ":");
				tokensCount2 = tokenizer2.countTokens();
				for (int j = 0; j < 4; j++) {
					// Substitute missing values with string zeroes
					scoresAndCoverages[i * 4 + j] = (j < tokensCount2) ?
							tokenizer2.nextToken() : "0";
				}
			}
		}
		return scoresAndCoverages;
	}
	
	/**
	 * Constructs single table/CSV/TSV-formated entry.
	 * @param line string buffer representing an entire whole row (line)
	 * @param element string representing single table element (<TD> ... </TD>) or one value with separators CSV/TSV
	 * @param isFirst if this is the first element in the row
	 * @param html if it's HTML-formatted table (<TABLE> ... </TABLE>)
	 * @return false
	 */
	private boolean addTableElement(StringBuffer line, String element, 
			boolean isFirst, boolean html) {
		// Always returns false, so callers can write isFirst = addTableElement(...) and only the
		// first element skips the separator. HTML cells ignore both isFirst and mSeparator.
		// Element text is appended as is.
		if (html)
			line.append("<td>");
		else
			if (!isFirst)
				line.append(mSeparator);
		line.append(element);
		if (html)
			line.append("</td>");
		
		return false;
	}
	
	/**
	 * Retrieves calculated isotopic ditribution of a single peptide or of an averagine composition for peptide's mass.
	 * @param sequence peptide/protein's sequence
	 * @param mass peptide's calculated mass
	 * @param notAssigned true for peptides without assigned sequence
	 * @return relative isotopic distribution
	 */
	private IsotopicDistribution getIsoDistrib(String sequence, double mass, boolean notAssigned) {
		// This relies on mMT, so it works only after write() has created it for mFormat 1.
		// Unassigned peptides get correctMasses(mass) here already; assigned sequences keep their
		// computed masses, and writeSparky corrects them afterwards.
		IsotopicDistribution iDist = null;
		
		if (notAssigned) {
			// Acquire averagine composition for given mass
			iDist = mMT.getIsotopicDistribution(mMT.getAveragineComposition(mass), 
					1e-29, 1e-29, false);
			iDist.correctMasses(mass);
		} else {
			// Acquire actual isotopic distribution for given sequence
			iDist = mMT.getIsotopicDistribution(sequence, 1e-29, 
					1e-29, false);
		}
		// Convert to relative isotopic distribution
		iDist = mMT.getRelativeIsotopicDistribution(iDist, 0.01, 1);
		
		return iDist;
	}
	
	/**
	 * Removes all whitespace (spaces, tabs, LF/CR characters) from a string.
	 * @param str input string
	 * @return string cleaned up 
	 */
	private String removeWhiteSpaces(String str) {
		// str must not be null. Character.isWhitespace covers spaces, tabs and line breaks but not
		// the non-breaking space.
		StringBuffer sb = null;
		char chr =0;
		
		sb = new StringBuffer("");
			
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(chr = str.charAt(i))) {
				sb.append(chr);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes peptide list file header to spreadsheet file (.XLS, .ODS or .PDF). 
	 * @param writer appropriate spreadsheet writer
	 * @throws IOException if an I/O error occurs
	 */
	private void writeHeader(MScanSpreadsheetFileWriter writer) throws IOException {
		// Column titles and conditions must match the spreadsheet rows of writeProtein and
		// writePeptide one to one. This is called only when not appending, and only for a peptides
		// list or a proteins list without nested peptides.
		Vector<String> lineData = null;
		
		// Write down the header
		lineData = new Vector<String>();
		if (mConfig.mFormat == 2) {
			if (mConfig.mProteinId) {
				lineData.add("ID");
			}
			if (mConfig.mProteinName) {
				lineData.add("NAME");
			}
			if (mConfig.mProteinOrganism) {
				lineData.add("ORGANISM");
			}
			if (mConfig.mProteinGene) {
				lineData.add("GENE");
			}
			if (mConfig.mProteinMass) {
				lineData.add("MASS");
			}
			if (mConfig.mProteinScore) {
				lineData.add("SCORE");
			}
			if (mConfig.mProteinPeptidesCount) {
				lineData.add("PEPT.#");
			}
			if (mConfig.mProteinCoverage) {
				lineData.add("COVERAGE");
			}
		} else {
			if (mConfig.mPeptideSequence) {
				lineData.add("SEQUENCE");
			}
			if (mConfig.mPeptideMass) {
				lineData.add("MASS");
			}
			if (mConfig.mPeptideExpMass) {
				lineData.add("EXP.MASS");
			}
			if (mConfig.mPeptideMz) {
				lineData.add("MZ");
			}
			if (mConfig.mPeptideExpMz) {
				lineData.add("EXP.MZ");
			}
			if ((mConfig.mPeptideExpMz) || (mConfig.mPeptideMz) || (mConfig.mPeptideMergeCharges)) {
				lineData.add("CHARGE");
			}
			if (mConfig.mPeptideRt) {
				lineData.add("RT");
			}
			if (mConfig.mPeptideRtPred) {
				lineData.add("PRED. RT");
			}
			if (mConfig.mPeptideIp) {
				lineData.add("IP");
			}
			if (mConfig.mPeptideScore) {
				lineData.add("SCORE");
			}
			if (mConfig.mPeptideQValue) {
				lineData.add("Q-VALUE");
			}
			if (mConfig.mPeptideProteinId) {
				lineData.add("PROTEIN ID");
			}
			if (mConfig.mPeptideProteinName) {
				lineData.add("PROTEIN NAME");
			}
		}
		writer.addHeader(lineData);
	}
	
	/**
	 * Writes peptide/proteins list files' headers.
	 * @throws MScanException if an error occurs 
	 */
	private void writeHeader() throws MScanException {
		// The HTML opening tags are written before the early return. This way writeFooter's
		// closing tags have an opener even when a proteins list with nested peptides gets no title
		// row. In that case the "<tr>" already appended to line is dropped.
		StringBuffer line = null;
		boolean isFirst = true;
		boolean html = false;
		
		html = mConfig.mPeptidesFormat == 2;
		
		try {
			line = new StringBuffer("");
			if (html) {
				mBuffer.write("<html><body><table border=1 cellspacing=0 cellpadding=5>");
				mBuffer.newLine();
				line.append("<tr>");
			}
			if (mConfig.mFormat == 2 && 
					mConfig.mProteinPeptidesList) {
				return;
			}
			
			// Write down the proteins header
			if (mConfig.mFormat == 2) {
				if (mConfig.mProteinId) {
					isFirst = addTableElement(line, "ID", isFirst, html);
				}
				if (mConfig.mProteinName) {
					isFirst = addTableElement(line, "NAME", isFirst, html);
				}
				if (mConfig.mProteinOrganism) {
					isFirst = addTableElement(line, "ORGANISM", isFirst, html);
				}
				if (mConfig.mProteinGene) {
					isFirst = addTableElement(line, "GENE", isFirst, html);
				}
				if (mConfig.mProteinMass) {
					isFirst = addTableElement(line, "MASS", isFirst, html);
				}
				if (mConfig.mProteinScore) {
					isFirst = addTableElement(line, "SCORE", isFirst, html);
				}
				if (mConfig.mProteinPeptidesCount) {
					isFirst = addTableElement(line, "PEPT.NR", isFirst, html);
				}
				if (mConfig.mProteinCoverage) {
					isFirst = addTableElement(line, "COVERAGE", isFirst, html);
				}
			// Write down the peptides header
			} else {
				if (mConfig.mPeptideSequence) {
					isFirst = addTableElement(line, "SEQUENCE", isFirst, html);
				}
				if (mConfig.mPeptideMass) {
					isFirst = addTableElement(line, "MASS", isFirst, html);
				}
				if (mConfig.mPeptideExpMass) {
					isFirst = addTableElement(line, "EXP.MASS", isFirst, html);
				}
				if (mConfig.mPeptideMz) {
					isFirst = addTableElement(line, "MZ", isFirst, html);
				}
				if (mConfig.mPeptideExpMz) {
					isFirst = addTableElement(line, "EXP.MZ", isFirst, html);
				}
				if ((mConfig.mPeptideExpMz) || (mConfig.mPeptideMz) || (mConfig.mPeptideMergeCharges)) {
					isFirst = addTableElement(line, "CHARGE", isFirst, html);
				}
				if (mConfig.mPeptideRt) {
					isFirst = addTableElement(line, "RT", isFirst, html);
				}
				if (mConfig.mPeptideRtPred) {
					isFirst = addTableElement(line, "PRED.RT", isFirst, html);
				}
				if (mConfig.mPeptideIp) {
					isFirst = addTableElement(line, "PI", isFirst, html);
				}
				if (mConfig.mPeptideScore) {
					isFirst = addTableElement(line, "SCORE", isFirst, html);
				}
				if (mConfig.mPeptideQValue) {
					isFirst = addTableElement(line, "Q-VALUE", isFirst, html);
				}
				if (mConfig.mPeptidePEP) {
					isFirst = addTableElement(line, "PEP", isFirst, html);
				}
				if (mConfig.mPeptideProteinId) {
					isFirst = addTableElement(line, "PROTEIN ID", isFirst, html);
				}
				if (mConfig.mPeptideProteinName) {
					isFirst = addTableElement(line, "PROTEIN NAME", isFirst, html);
				}
			}
			if (html) {
				line.append("</tr>");
			}
			mBuffer.write(line.toString());
			mBuffer.newLine();
		} catch (IOException ioe) {
			throw new MScanException("Error while writing peptides list file: " + mFilename);
		}
	}
	
	/**
	 * Writes footers of peptide/proteins list files.
	 * @throws MScanException if an error occurs
	 */
	private void writeFooter() throws MScanException {
		// Only HTML output needs a footer.
		if (mConfig.mPeptidesFormat == 2) {
			try {
				mBuffer.write("</table></body></html>");
				mBuffer.newLine();
			} catch (IOException ioe) {
				throw new MScanException("Error while writing peptides list file: " + mFilename);
			}
		}
	}
	
	/**
	 * Writes peptides/proteins list or Sparky labels to specified file.
	 * @param list IxveVo's vector of MsMsPeptideHit objects (if peptides list or Sparky labels are to be generated)
	 * or MsMsProteinHit objects (if proteins list is to be generated) to be dumped to file
	 * @throws MScanException if an error occurs
	 * @see MsMsPeptideHit
	 * @see MsMsProteinHit
	 */
	public void write(@SuppressWarnings("rawtypes") Vector list) throws MScanException {
		// A null list writes nothing and opens no file. mFormat 0 writes peptides, 1 Sparky
		// labels, 2 proteins and 3 m/z-only peptides. mPeptidesFormat 3, 4 and 5 select the XLS,
		// ODS and PDF writers; anything else goes to a text file through mBuffer.
		int listSize = -1;
		int index = -1;
		MScanSpreadsheetFileWriter writer = null;
		
		if (list != null) {
			
			// mMT is created only here; writeSparky's getIsoDistrib needs it, with fixed
			// modifications set before any distribution is computed.
			if (mConfig.mFormat == 1) {
				mMT = new MassCalc();
				mMT.setFixedMods(mConfig.mFixedMods);
			}
			
			if (mWorker != null) {
				mWorker.updateProgress("Writing list...", mMinWorkerProgress);
			}
			
			// We need to use MS Excel/OpenOffice spreadsheet or PDF
			if (mConfig.mFormat != 1 &&
					 (mConfig.mPeptidesFormat == 3 ||
					 mConfig.mPeptidesFormat == 4 ||
					 mConfig.mPeptidesFormat == 5)) {
				// Create appropriate configured writer
				switch (mConfig.mPeptidesFormat) {
				case 3:
					writer = new MScanSpreadsheetXLSFileWriter(mFilename, true);
					break;
				case 4:
					writer = new MScanSpreadsheetODSFileWriter(mFilename, true);
					break;
				case 5:
					writer = new MScanSpreadsheetPDFFileWriter(mFilename, true);
					break;
				}
				
				// Add header and lines data and save the document
				try {
					writer.initializeDocument();
					// The header is skipped when appending, and for proteins lists with nested
					// peptides.
					if ((mConfig.mFormat == 0) || 
						(mConfig.mFormat == 2 && 
							!mConfig.mProteinPeptidesList)) {
						if (!mConfig.mAppend) {
							writeHeader(writer);
						}
					}
					
					listSize = list.size();
					// All rows must go through the writer before appendTable and saveDocument. An
					// IOException from a failed protein split also ends up in this block.
					for (int i = 0; i < listSize; i++) {
						if (mConfig.mFormat != 2) {
							writePeptide(writer, (MsMsPeptideHit)list.get(i));
						} else {
							writeProtein(writer, (MsMsProteinHit)list.get(i));
						}
						
						// Update worker thread's progress if necessary
						if (mWorker != null) {
							// This path adds 0.8 of the progress range spread over the items,
							// while the text path adds the full range. An empty list skips the
							// loop, so listSize is never a divisor of zero.
							mWorker.mProgress += (mMaxWorkerProgress - mMinWorkerProgress) * 
									0.8 / listSize;
							mWorker.updateProgress();
						}
					}
					writer.appendTable();
					writer.saveDocument();
				} catch (IOException ioe) {
					throw new MScanException("Error while writing file " + mFilename);
				}
				
			} else {
				// Open file
				try {
					// mBuffer is opened here, in append mode when mAppend is set. Every text
					// writer method writes through it, so they can only run after this.
					mBuffer = new BufferedWriter(new FileWriter(new File(mFilename), mConfig.mAppend));
				} catch (IOException ioe) {	
					throw new MScanException("Error while opening file: " + mFilename);
				}
				
				boolean written = false;
				try {
					// Sparky and m/z-only lists get no header. It is also skipped when appending, so
					// an appended file keeps a single header.
					if (mConfig.mFormat != 3 && 
							mConfig.mFormat != 1) {
						if (!mConfig.mAppend) {
							writeHeader();
						}
					}
					
					// Iterate through the list and write down each element
					listSize = list.size();
					for (int i = 0; i < listSize; i++) {
						switch (mConfig.mFormat) { 
						case 0:
						case 3:
							writePeptide((MsMsPeptideHit)list.get(i));
							break;
						case 1:
							writeSparky((MsMsPeptideHit)list.get(i));
							break;
						case 2:
							writeProtein((MsMsProteinHit)list.get(i));
							break;
						}
						
						// Update worker thread's progress if necessary
						if (mWorker != null) {
							mWorker.mProgress += (mMaxWorkerProgress - mMinWorkerProgress) / listSize;
							mWorker.updateProgress();
						}
					}
					
					// Write footer (except of Sparky labels)
					if (mConfig.mFormat != 1) {
						// Skipped when appending, matching the header rule.
						if (!mConfig.mAppend) {
							writeFooter();
						}
					}
					written = true;
				} finally {
					if (!written) {
						try {
							mBuffer.close();
						} catch (IOException ignored) {
						}
					}
				}
				
				// Close file
				try {
					// Closing flushes the buffered lines to the file.
					mBuffer.close();
				} catch (IOException ioe) {
					throw new MScanException("Error while closing Sparky labels file: " + mFilename);
				}
			}
		}
	}
}
