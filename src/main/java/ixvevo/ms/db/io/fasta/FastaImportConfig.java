package ixvevo.ms.db.io.fasta;

import java.util.HashMap;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Settings of a sequence import (FastaImportWorker): from the file mFilename, or from the
 * database service when it is null, for the proteins of mProteinsHash; what to update with the
 * records (proteins info, and then the coverage of mSamples).
 */
public class FastaImportConfig extends FastaFileReaderConfig {

	public String mFilename = null;
	public Map<String, MsMsProteinHit> mProteinsHash = null;
	/** Fetch the sequences in blocks rather than one query a protein */
	public boolean mMultipleQueries = true;
	public int mUrlRetry = 1;
	public HashMap<String, Protein> mProteinsInfo = null;
	public boolean mUpdateProteinsInfo = false;
	public boolean mReplaceSequences = false;
	public Sample[] mSamples = null;
	public boolean mUpdateCoverage = false;

	public FastaImportConfig(int db) {
		super(db);
	}
}
