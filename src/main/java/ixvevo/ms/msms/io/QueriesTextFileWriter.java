package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;

/**
 * Writes queries as text blocks (text and iTRAQ formats): a header naming the samples and data
 * files, then per query "Query: n", its title, m/z, charge and RT ("iTRAQ:" with the reporter
 * ratios in the iTRAQ format) and one line per written assignment
 * "Assignment i: sequence,PTMs,mass,score,delta,E-value,protein ids...", ending with a blank line.
 */
public class QueriesTextFileWriter extends QueriesFileWriter {

	public QueriesTextFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException {
		super(filename, config);
	}

	@Override
	public void writeHeader(MsMsSample sample) throws MScanException {
		writeHeader(new MsMsSample[] { sample });
	}

	@Override
	public void writeHeader(MsMsSample[] samples) throws MScanException {
		try {
			for (MsMsSample sample : samples) {
				writeLine("Sample: " + sample.getName());
				writeLine("Data file: " + (sample.getMsDataFile() != null ? sample.getMsDataFile() : "-"));
			}
			writeLine("");
		} catch (IOException ioe) {
			throw new MScanException("Error while writing header of file:\n" + mFilename);
		}
	}

	/**
	 * Writes the query unless mAssignedOnly is set and its first assignment is N/A. Assignments
	 * are written up to the first (mFirstAssignmentOnly) or up to rank mMaxRank, a rank being a
	 * distinct score; N/A assignments are written as "N/A".
	 * @return 1 if written, else 0
	 */
	@Override
	public int writeQuery(MsMsQuery query) throws MScanException {
		StringBuilder line = null;
		MsMsAssignment assignment = null;
		Iterator<MsMsProteinHit> it = null;
		int count = 0;

		if (query == null || (mConfig.mAssignedOnly && (query.getAssignmentsCount() == 0 || query.getAssignment(0).isNA())))
			return 0;
		try {
			writeLine("Query: " + query.getNr());
			writeLine("Title: " + (query.getLabel() != null ? query.getLabel() : ""));
			writeLine("Exp. m/z: " + MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
			writeLine("Charge: " + query.getCharge());
			writeLine("RT: " + MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
			if (mConfig.mFormat == QueriesFileWriterConfig.FORMAT_ITRAQ)
				writeLine("iTRAQ: " + iTraqString(query.getITraq(), "-"));
			count = countWritten(query, mConfig);
			for (int i = 0; i < count; i++) {
				assignment = query.getAssignment(i);
				line = new StringBuilder("Assignment ").append(i + 1).append(": ");
				if (assignment.isNA()) {
					line.append("N/A");
				} else {
					line.append(assignment.getSequence()).append(',');
					line.append(assignment.getPTMsString() != null ? assignment.getPTMsString() : "").append(',');
					line.append(MathFun.toPrecision(assignment.getCalcMass(), mConfig.mMassPrecision)).append(',');
					line.append(assignment.getScore()).append(',').append(assignment.getScoreDelta()).append(',');
					line.append(assignment.getEValue() == MsMsAssignment.NO_VALUE ? "-" : mConfig.mFormatter.format(assignment.getEValue()));
					for (it = assignment.getProteinHitsIterator(); it.hasNext();)
						line.append(',').append(it.next().getId());
				}
				writeLine(line.toString());
			}
			writeLine("");
		} catch (IOException ioe) {
			throw new MScanException("Error while writing queries to file:\n" + mFilename);
		}
		return 1;
	}

	/** @return reporter ratios joined by ';', the default without ratios */
	static String iTraqString(double[] iTraq, String none) {
		StringBuilder str = new StringBuilder();
		if (iTraq == null)
			return none;
		for (double ratio : iTraq)
			str.append(str.length() > 0 ? ";" : "").append(MathFun.toPrecision(ratio, 3));
		return str.toString();
	}

	/** @return number of leading assignments within the first-only or max-rank limit */
	static int countWritten(MsMsQuery query, QueriesFileWriterConfig config) {
		int count = query.getAssignmentsCount(), rank = 1;

		if (count == 0 || config.mFirstAssignmentOnly)
			return Math.min(count, 1);
		for (int i = 1; i < count; i++)
			if (query.getAssignment(i).getScore() != query.getAssignment(i - 1).getScore() && ++rank > config.getMaxRank())
				return i;
		return count;
	}
}
