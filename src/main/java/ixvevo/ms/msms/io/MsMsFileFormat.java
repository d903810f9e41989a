package ixvevo.ms.msms.io;

/**
 * Table of the MS/MS result and peak list file formats. The ordinal is the format id the readers
 * ask for (e.g. 5 for X!Tandem XML); each format belongs to a search engine (an index into
 * DbEngineScoring.getDbEngineNames(), -1 for none) and tells whether its files hold peptide
 * sequences and spectra.
 */
public enum MsMsFileFormat {

	MASCOT_DAT("Mascot DAT", "dat", 0, true, true),
	MASCOT_XML("Mascot XML", "xml", 0, true, false),
	MASCOT_CSV("Mascot CSV", "csv", 0, true, false),
	MASCOT_MGF("Mascot MGF", "mgf", 0, false, true),
	MASCOT_PKL("Micromass PKL", "pkl", 0, false, true),
	XTANDEM_XML("X!Tandem XML", "xml", 1, true, true),
	XTANDEM_MZID("X!Tandem mzIdentML", "mzid", 1, true, false),
	MSGF_MZID("MS-GF+ mzIdentML", "mzid", 3, true, false),
	MSGF_TSV("MS-GF+ TSV", "tsv", 3, true, false),
	MSCANDB_OUT("MScanDB OUT", "out", 4, true, true),
	PERCOLATOR_TSV("Percolator PSMs", "tsv", 5, true, false),
	MZIDENTML("mzIdentML", "mzid", 6, true, false),
	MSCANDB_MGF("MScanDB MGF", "mgf", 4, false, true),
	ANDROMEDA_RES("Andromeda RES", "res", 2, true, true),
	ANDROMEDA_APL("Andromeda APL", "apl", 2, false, true);

	private final String mName;
	private final String mExtension;
	private final int mDbEngine;
	private final boolean mSequences;
	private final boolean mSpectra;

	MsMsFileFormat(String name, String extension, int dbEngine, boolean sequences, boolean spectra) {
		mName = name;
		mExtension = extension;
		mDbEngine = dbEngine;
		mSequences = sequences;
		mSpectra = spectra;
	}

	public int getId() { return ordinal(); }

	public String getName() { return mName; }

	/** @return extension without the leading dot */
	public String getExtension() { return mExtension; }

	public int getDbEngine() { return mDbEngine; }

	public boolean hasSequences() { return mSequences; }

	public boolean hasSpectra() { return mSpectra; }

	/**
	 * Tells whether the format belongs to the engine (-1 matches any engine) and has sequences and
	 * spectra where the flags ask for them (1 = required, 0 = either).
	 */
	public boolean matches(int dbEngine, int sequences, int spectra) {
		return (dbEngine == -1 || dbEngine == mDbEngine) && (sequences == 0 || mSequences) && (spectra == 0 || mSpectra);
	}

	@Override
	public String toString() { return mName; }
}
