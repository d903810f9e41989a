package ixvevo.ms.db.io;

import java.io.Serializable;
import java.util.HashMap;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;

/**
 * Settings of a sequence file export (DbFileWriterWorker): the format (index in FORMAT_STR), the
 * FASTA line length, and what a GenPept record shows besides the sequence: the identified
 * peptides, the coverage, the cleavage sites of mEnzymes and the PTM sites (of mPtmsMap, by
 * short name and as one feature per site when asked).
 */
public class DbFileWriterConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String[] FORMAT_STR = {"FASTA", "GenPept"};

	public int mFormat = 0;
	public boolean mSelectedOnly = false;
	public boolean mAppend = false;
	/** Database (DbTools.DB_*) whose header layout records built from proteins info take */
	public int mDb = DbTools.DB_UNIPROT;
	public transient HashMap<String, Protein> mProteinInfo = null;
	/** Residues per sequence line of FASTA records */
	public int mLineLength = 60;
	public boolean mGenPeptPeptides = true;
	public boolean mGenPeptCoverage = true;
	public boolean mGenPeptCleavage = false;
	public Enzyme[] mEnzymes = null;
	public boolean mGenPeptPtms = false;
	public transient PTMSymbolsMap mPtmsMap = null;
	public boolean mGenPeptPtmsShortName = true;
	public boolean mGenPeptPtmsSeparate = false;
}
