package ixvevo.ms.db.io.fasta;

import java.util.ArrayList;

import ixvevo.ms.db.io.fasta.filters.FastaFilter;

/**
 * Settings of a FASTA file reader: the database whose header layout the file has (DbTools.DB_*),
 * the id and name expressions of generic headers, and the filters a record must pass.
 */
public class FastaFileReaderConfig {

	public int mDb;
	protected String mIdRegExp = null;
	protected String mNameRegExp = null;
	private final ArrayList<FastaFilter> mFilters = new ArrayList<>();

	public FastaFileReaderConfig(int db) {
		mDb = db;
	}

	public void setIdRegExp(String idRegExp) {
		mIdRegExp = idRegExp;
	}

	public void setNameRegExp(String nameRegExp) {
		mNameRegExp = nameRegExp;
	}

	public void addFilter(FastaFilter filter) {
		mFilters.add(filter);
	}

	public void clearFilters() {
		mFilters.clear();
	}

	/** @return true when every filter accepts the record */
	boolean accept(FastaRecord record) {

		for (FastaFilter filter : mFilters)
			if (!filter.accept(record))
				return false;

		return true;
	}
}
