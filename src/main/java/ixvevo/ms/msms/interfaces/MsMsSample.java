package ixvevo.ms.msms.interfaces;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;

/**
 * Identification data of an LC-MS/MS run: a sample of an experiment or a search results file.
 */
public interface MsMsSample {

	MsMsFileHeader getHeader();

	/** @return the name of the data; by default the name of its file */
	default String getName() { return getHeader().getFileName(); }

	/** @return whether the data is the merge of several samples */
	boolean isMerged();

	/** @return number of samples merged into the data */
	int getMergedCount();

	Vector<Sample> getMergedList();

	/** @return the file of the raw MS data */
	String getMsDataFile();

	/** @return lowest and highest pH of the fractionation */
	double[] getPhRange();

	Vector<MsMsProteinHit> getProteinsList();

	/** @return the queries by number (index = number - 1), missing ones null */
	MsMsQuery[] getQueries();

	/** @param nonEmpty <code>true</code> counts the present queries only */
	int getQueriesCount(boolean nonEmpty);
}
