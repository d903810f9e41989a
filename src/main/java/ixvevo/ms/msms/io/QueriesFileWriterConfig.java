/*
 * Holds the settings for exporting queries to a file: which queries, which of six output formats,
 * how numbers are rounded, which table columns and MGF header items appear, and how output is
 * sorted and split. Values come from field defaults, the copy constructor, setParameters reading
 * an MScanParameters store, setMgfPropertires reading a string map, or the plain setters.
 * getFileExtension and the static setFileFilters turn mFormat (plus mTableFormat for tables) into
 * a file extension and into chooser filters, so the format should be set before either is called.
 * equals and hashCode cover every instance field, so two configs compare by value.
 */
package ixvevo.ms.msms.io;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.common.MScanParameters;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.math.format.Format;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Fields are public and also reachable through getters and setters. equals and hashCode read
 * through the getters, so a subclass that overrides a getter changes both.
 */
public class QueriesFileWriterConfig implements Serializable {

/**
 * Fixed so serialized configs stay readable while the fields remain compatible. Changing it makes
 * earlier streams fail to deserialize with InvalidClassException.
 */
private static final long serialVersionUID = -2536112646417101400L;

	/**
	 * Display labels indexed by the FORMAT_ constants: entries 0 to 4 line up with FORMAT_TABLE
	 * through FORMAT_MGF. FORMAT_OUT is 5 and has no entry here.
	 */
	public static final String[] FORMAT_STR = new String[] { "Table format",
			"Text format", "iTRAQ format", "Andromeda Peak List",
			"Mascot Generic Format" };

	/**
	 * The first three labels of FORMAT_STR in the same order, so its indices still match
	 * FORMAT_TABLE, FORMAT_TEXT and FORMAT_ITRAQ. APL and MGF are the two formats left out.
	 */
	public static final String[] FORMAT_NO_SPECTRA_STR = new String[] {
			"Table format", "Text format", "iTRAQ format" };

	/**
	 * Format codes stored in mFormat and switched on by getFileExtension and setFileFilters. Any
	 * other value falls to their default branches.
	 */
	public static final int FORMAT_TABLE = 0;

	public static final int FORMAT_TEXT = 1;

	public static final int FORMAT_ITRAQ = 2;

	public static final int FORMAT_APL = 3;

	public static final int FORMAT_MGF = 4;

	/**
	 * Code 5 is handled by getFileExtension ("out") and by setFileFilters, but neither label array
	 * has an entry for it.
	 */
	public static final int FORMAT_OUT = 5;

	/**
	 * Labels for the SORT_ constants: indices 0, 1 and 2 match SORT_NONE, SORT_MASS and SORT_RT.
	 */
	public static final String[] SORT_STR = new String[] { "None", "by mass",
			"by RT" };

	/**
	 * Sort codes held in mSortType. setParameters reads them from the "raport.sort" parameter.
	 */
	public static final int SORT_NONE = 0;

	public static final int SORT_MASS = 1;

	public static final int SORT_RT = 2;

	// configuration

	// queries list
	public int[] mQueriesList = null;

	// value format configuration
	public int mFormat = FORMAT_TABLE;

	/**
	 * Spreadsheet sub-format code, read only when mFormat is FORMAT_TABLE. getFileExtension passes
	 * it to MScanSpreadsheetFileWriter.getExtension.
	 */
	public int mTableFormat = 0;

	/**
	 * The precision defaults 6, 3 and 3 are also written out in the copy constructor, which does
	 * not copy these three fields from its source. Changing a default means changing both places.
	 */
	public int mMassPrecision = 6;

	public int mRtPrecision = 3;

	public int mPiPrecision = 3;

	/**
	 * Default pattern "%.4e". The copy constructor builds a new Format with the same pattern
	 * rather than sharing the source's instance.
	 */
	public Format mFormatter = new Format("%.4e");

	// data written
	public boolean mWriteHeader = true;

	public boolean mWriteProteins = false;

	public boolean mAssignedOnly = true;

	public boolean mFirstAssignmentOnly = false;

	/**
	 * Protected unlike its neighbours, but public through getMaxRank and setMaxRank. Default 1,
	 * replaced by the "raport.max_rank" parameter in setParameters.
	 */
	protected int mMaxRank = 1;

	// file configuration
	public boolean mMerged = false;

	public boolean mSplit = false;

	// export configuration
	public boolean mAppend = false;

	public boolean mModsPosition = true;

	public boolean mSequenceTerms = true;

	/**
	 * Holds one of the SORT_ codes. Default SORT_NONE, replaced by setParameters. Protected, but
	 * reachable through getSortType and setSortType.
	 */
	protected int mSortType = SORT_NONE;

	// table columns configuration
	public boolean mTableNr = true;

	/**
	 * The 23 column flags starting with mTableNr are not copied by the copy constructor. A copy
	 * therefore gets these initializer values, not the source's choices.
	 */
	public boolean mTableFile = true;

	public boolean mTableSample = true;

	public boolean mTableExpMz = true;

	public boolean mTableCharge = true;

	public boolean mTableExpMass = true;

	public boolean mTableRt = true;

	public boolean mTableSequence = true;

	public boolean mTableProteinId = true;

	public boolean mTableProteinName = false;

	public boolean mTableMass = true;

	public boolean mTableMz = true;

	public boolean mTableRtPred = true;

	public boolean mTablePi = false;

	public boolean mTableExpPi = false;

	public boolean mTableScore = true;

	public boolean mTableScoreDelta = true;

	public boolean mTableMIT = true;

	public boolean mTableMHT = true;

	public boolean mTableQValue = false;

	public boolean mTableIntensity = true;

	public boolean mTableQuality = true;

	public boolean mTableITraq = false;

	// MGF configuration
	public boolean mMgfTypeOfSearch = true;
	/**
	 * Sixteen header flags, counting mMgfTypeOfSearch above. getMgfPropertires stores each one as
	 * "true" or "false" under a fixed label, and setMgfPropertires reads it back under the same
	 * label.
	 */
	public boolean mMgfUser = true;
	public boolean mMgfUserMail = true;
	public boolean mMgfSearchTitle = true;
	public boolean mMgfInstrument = true;
	public boolean mMgfEnzyme = true;
	public boolean mMgfMissedCleavages = true;
	public boolean mMgfFixedMods = true;
	public boolean mMgfVariableMods = true;
	public boolean mMgfMass = true;
	public boolean mMgfParentMMD = true;
	public boolean mMgfFragmentMMD = true;
	public boolean mMgfCharge = true;
	public boolean mMgfQuantitation = true;
	public boolean mMgfReport = true;
	public boolean mMgfParams = true;

	/**
	 * These three flags and mWriteFullLabel are neither written nor read by the property map
	 * methods. setMgfPropertires leaves them unchanged.
	 */
	public boolean mMgfCorrectITraqFixed = false;
	public boolean mMgfCorrectITraqVariable = false;
	public boolean mMgfCorrectITraqC = false;

	public boolean mWriteFullLabel = false;

	// Fragmentation
	public String mFragmentation = "CID";

	/**
	 * Leaves every field at its initializer value, including a null queries list.
	 */
	public QueriesFileWriterConfig() {
	}

	/**
	 * Sets only the format code, with no range check. A code outside 0 to 5 makes getFileExtension
	 * return "txt" and makes setFileFilters leave the chooser alone.
	 */
	public QueriesFileWriterConfig(int format) {
		mFormat = format;
	}

	/**
	 * Copies format, table format, header, proteins, the two assignment filters, max rank and sort
	 * type from c. Every other field keeps its initializer value, including the queries list,
	 * column flags, MGF flags and mFragmentation, so equals on the pair holds only when c's
	 * remaining fields also hold those values. A null c throws NullPointerException at the first
	 * read.
	 */
	public QueriesFileWriterConfig(QueriesFileWriterConfig c) {
		mFormat = c.mFormat;
		mTableFormat = c.mTableFormat;

		// Precisions are reset to the defaults, not taken from c.
		mMassPrecision = 6;
		mRtPrecision = 3;
		mPiPrecision = 3;

		// A fresh formatter, not c.mFormatter, so the two configs do not share one Format
		// instance.
		mFormatter = new Format("%.4e");

		mWriteHeader = c.mWriteHeader;
		mWriteProteins = c.mWriteProteins;
		mAssignedOnly = c.mAssignedOnly;
		mFirstAssignmentOnly = c.mFirstAssignmentOnly;
		mMaxRank = c.mMaxRank;
		mSortType = c.mSortType;
	}

	/**
	 * Overwrites max rank and sort type from the parameter store, passing 1 and SORT_NONE as the
	 * default arguments to getIntValue. Stored values are not range-checked, so a sort value of 7
	 * is kept as is. The "raport." key spelling must match what is stored.
	 */
	public void setParameters(MScanParameters params) {
		mMaxRank = params.getIntValue("raport.max_rank", 1);
		mSortType = params.getIntValue("raport.sort", SORT_NONE);
	}

	/**
	 * Returns the extension without a leading dot, unlike the ".txt"-style suffixes in
	 * setFileFilters. Example: mFormat = FORMAT_MGF (4) gives "mgf", while mFormat = 9 hits the
	 * default branch and keeps the initial "txt".
	 */
	public String getFileExtension() {
		String ext = "txt";

		switch (mFormat) {
		case FORMAT_TABLE:
			// Table output takes its extension from the spreadsheet sub-format, so mTableFormat
			// must be set before this call.
			ext = MScanSpreadsheetFileWriter.getExtension(mTableFormat);
			break;
		case FORMAT_TEXT:
			ext = "txt";
			break;
		case FORMAT_ITRAQ:
			ext = "itraq";
			break;
		case FORMAT_APL:
			ext = "apl";
			break;
		case FORMAT_MGF:
			ext = "mgf";
			break;
		case FORMAT_OUT:
			ext = "out";
			break;
		default:
			break;
		}

		return ext;
	}

	/**
	 * Builds a new LinkedHashMap on each call, so insertion order fixes the key order, and each of
	 * the sixteen MGF flags appears as "true" or "false". These keys are the contract with
	 * setMgfPropertires: renaming one here without the other leaves that key missing when the map
	 * is read back.
	 */
	public LinkedHashMap<String, String> getMgfPropertires() {
		LinkedHashMap<String, String> mgfProps = null;

		mgfProps = new LinkedHashMap<String, String>();
		mgfProps.put("Type of search", mMgfTypeOfSearch ? "true" : "false");
		mgfProps.put("User", mMgfUser ? "true" : "false");
		mgfProps.put("User mail", mMgfUserMail ? "true" : "false");
		mgfProps.put("Search title", mMgfSearchTitle ? "true" : "false");
		mgfProps.put("Instrument", mMgfInstrument ? "true" : "false");
		mgfProps.put("Enzyme", mMgfEnzyme ? "true" : "false");
		mgfProps.put("Missed cleavages", mMgfMissedCleavages ? "true" : "false");
		mgfProps.put("Fixed mods", mMgfFixedMods ? "true" : "false");
		mgfProps.put("Variable mods", mMgfVariableMods ? "true" : "false");
		mgfProps.put("Mass values", mMgfMass ? "true" : "false");
		mgfProps.put("Parent MMD", mMgfParentMMD ? "true" : "false");
		mgfProps.put("Fragment MMD", mMgfFragmentMMD ? "true" : "false");
		mgfProps.put("Charge", mMgfCharge ? "true" : "false");
		mgfProps.put("Quantitation", mMgfQuantitation ? "true" : "false");
		mgfProps.put("Report type", mMgfReport ? "true" : "false");
		mgfProps.put("Processing", mMgfParams ? "true" : "false");

		return mgfProps;
	}

	/**
	 * Does nothing for a null map. Otherwise all sixteen keys must be present: get returns null
	 * for a missing one and calling equals on it throws NullPointerException, after the earlier
	 * flags have already changed. Only the exact string "true" sets a flag, so "TRUE", "yes" or
	 * "1" clear it. A map from getMgfPropertires can be passed straight back, since LinkedHashMap
	 * extends HashMap.
	 */
	public void setMgfPropertires(HashMap<String, String> mgfProps) {
		if (mgfProps != null) {
			mMgfTypeOfSearch = mgfProps.get("Type of search").equals("true");
			mMgfUser = mgfProps.get("User").equals("true");
			mMgfUserMail = mgfProps.get("User mail").equals("true");
			mMgfSearchTitle = mgfProps.get("Search title").equals("true");
			mMgfInstrument = mgfProps.get("Instrument").equals("true");
			mMgfEnzyme = mgfProps.get("Enzyme").equals("true");
			mMgfMissedCleavages = mgfProps.get("Missed cleavages").equals(
					"true");
			mMgfFixedMods = mgfProps.get("Fixed mods").equals("true");
			mMgfVariableMods = mgfProps.get("Variable mods").equals("true");
			mMgfMass = mgfProps.get("Mass values").equals("true");
			mMgfParentMMD = mgfProps.get("Parent MMD").equals("true");
			mMgfFragmentMMD = mgfProps.get("Fragment MMD").equals("true");
			mMgfCharge = mgfProps.get("Charge").equals("true");
			mMgfQuantitation = mgfProps.get("Quantitation").equals("true");
			mMgfReport = mgfProps.get("Report type").equals("true");
			mMgfParams = mgfProps.get("Processing").equals("true");
		}
	}

	/**
	 * Configures a file chooser from config.mFormat. The table format gets the full spreadsheet
	 * filter set, and each other known format gets one filter whose suffix is getFileExtension's
	 * result with a dot in front. An unknown code leaves the chooser as it was.
	 */
	public static void setFileFilters(MScanJFileChooser jFileChooser,
			QueriesFileWriterConfig config) {

		switch (config.mFormat) {
		case FORMAT_TABLE:
			jFileChooser.setFileFilters(MScanSpreadsheetFileWriter
					.getFileFormats(true));
			// Append is switched off for spreadsheet output. The other branches never call
			// setAppendOption, so the chooser keeps whatever append setting it already had.
			jFileChooser.setAppendOption(false);
			break;
		case FORMAT_TEXT:
			jFileChooser.setFileFilter(new MScanJFileFilter(".txt",
					"Text file (*.txt)", true));
			break;
		case FORMAT_ITRAQ:
			jFileChooser.setFileFilter(new MScanJFileFilter(".itraq",
					"iTRAQ file (*.itraq)", true));
			break;
		case FORMAT_APL:
			jFileChooser.setFileFilter(new MScanJFileFilter(".apl",
					"APL file (*.apl)", true));
			break;
		case FORMAT_MGF:
			jFileChooser.setFileFilter(new MScanJFileFilter(".mgf",
					"MGF file (*.mgf)", true));
			break;
		case FORMAT_OUT:
			jFileChooser.setFileFilter(new MScanJFileFilter(".out",
					"MScanDB OUT file (*.out)", true));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it show up here and in equals and
	 * hashCode.
	 */
	public int[] getQueriesList() {
		return mQueriesList;
	}

	public int getFormat() {
		return mFormat;
	}

	public int getTableFormat() {
		return mTableFormat;
	}

	public int getMassPrecision() {
		return mMassPrecision;
	}

	public int getRtPrecision() {
		return mRtPrecision;
	}

	public int getPiPrecision() {
		return mPiPrecision;
	}

	public Format getFormatter() {
		return mFormatter;
	}

	public boolean isWriteHeader() {
		return mWriteHeader;
	}

	public boolean isWriteProteins() {
		return mWriteProteins;
	}

	public boolean isAssignedOnly() {
		return mAssignedOnly;
	}

	public boolean isFirstAssignmentOnly() {
		return mFirstAssignmentOnly;
	}

	public int getMaxRank() {
		return mMaxRank;
	}

	public boolean isMerged() {
		return mMerged;
	}

	public boolean isSplit() {
		return mSplit;
	}

	public boolean isAppend() {
		return mAppend;
	}

	public boolean isModsPosition() {
		return mModsPosition;
	}

	public boolean isSequenceTerms() {
		return mSequenceTerms;
	}

	public int getSortType() {
		return mSortType;
	}

	public boolean isTableNr() {
		return mTableNr;
	}

	public boolean isTableFile() {
		return mTableFile;
	}

	public boolean isTableSample() {
		return mTableSample;
	}

	public boolean isTableExpMz() {
		return mTableExpMz;
	}

	public boolean isTableCharge() {
		return mTableCharge;
	}

	public boolean isTableExpMass() {
		return mTableExpMass;
	}

	public boolean isTableRt() {
		return mTableRt;
	}

	public boolean isTableSequence() {
		return mTableSequence;
	}

	public boolean isTableProteinId() {
		return mTableProteinId;
	}

	public boolean isTableProteinName() {
		return mTableProteinName;
	}

	public boolean isTableMass() {
		return mTableMass;
	}

	public boolean isTableMz() {
		return mTableMz;
	}

	public boolean isTableRtPred() {
		return mTableRtPred;
	}

	public boolean isTablePi() {
		return mTablePi;
	}

	public boolean isTableExpPi() {
		return mTableExpPi;
	}

	public boolean isTableScore() {
		return mTableScore;
	}

	public boolean isTableScoreDelta() {
		return mTableScoreDelta;
	}

	public boolean isTableMIT() {
		return mTableMIT;
	}

	public boolean isTableMHT() {
		return mTableMHT;
	}

	public boolean isTableQValue() {
		return mTableQValue;
	}

	public boolean isTableIntensity() {
		return mTableIntensity;
	}

	public boolean isTableQuality() {
		return mTableQuality;
	}

	public boolean isTableITraq() {
		return mTableITraq;
	}

	public boolean isMgfTypeOfSearch() {
		return mMgfTypeOfSearch;
	}

	public boolean isMgfUser() {
		return mMgfUser;
	}

	public boolean isMgfUserMail() {
		return mMgfUserMail;
	}

	public boolean isMgfSearchTitle() {
		return mMgfSearchTitle;
	}

	public boolean isMgfInstrument() {
		return mMgfInstrument;
	}

	public boolean isMgfEnzyme() {
		return mMgfEnzyme;
	}

	public boolean isMgfMissedCleavages() {
		return mMgfMissedCleavages;
	}

	public boolean isMgfFixedMods() {
		return mMgfFixedMods;
	}

	public boolean isMgfVariableMods() {
		return mMgfVariableMods;
	}

	public boolean isMgfMass() {
		return mMgfMass;
	}

	public boolean isMgfParentMMD() {
		return mMgfParentMMD;
	}

	public boolean isMgfFragmentMMD() {
		return mMgfFragmentMMD;
	}

	public boolean isMgfCharge() {
		return mMgfCharge;
	}

	public boolean isMgfQuantitation() {
		return mMgfQuantitation;
	}

	public boolean isMgfReport() {
		return mMgfReport;
	}

	public boolean isMgfParams() {
		return mMgfParams;
	}

	public boolean isMgfCorrectITraqFixed() {
		return mMgfCorrectITraqFixed;
	}

	public boolean isMgfCorrectITraqVariable() {
		return mMgfCorrectITraqVariable;
	}

	public boolean isMgfCorrectITraqC() {
		return mMgfCorrectITraqC;
	}

	public boolean isWriteFullLabel() {
		return mWriteFullLabel;
	}

	public String getFragmentation() {
		return mFragmentation;
	}

	/**
	 * Keeps the caller's array without copying. null is allowed and compares equal only to another
	 * null list.
	 */
	public void setQueriesList(int[] mQueriesList) {
		this.mQueriesList = mQueriesList;
	}

	/**
	 * No validation; see getFileExtension and setFileFilters for how an unknown code is treated.
	 */
	public void setFormat(int mFormat) {
		this.mFormat = mFormat;
	}

	public void setTableFormat(int mTableFormat) {
		this.mTableFormat = mTableFormat;
	}

	public void setMassPrecision(int mMassPrecision) {
		this.mMassPrecision = mMassPrecision;
	}

	public void setRtPrecision(int mRtPrecision) {
		this.mRtPrecision = mRtPrecision;
	}

	public void setPiPrecision(int mPiPrecision) {
		this.mPiPrecision = mPiPrecision;
	}

	public void setFormatter(Format mFormatter) {
		this.mFormatter = mFormatter;
	}

	public void setWriteHeader(boolean mWriteHeader) {
		this.mWriteHeader = mWriteHeader;
	}

	public void setWriteProteins(boolean mWriteProteins) {
		this.mWriteProteins = mWriteProteins;
	}

	public void setAssignedOnly(boolean mAssignedOnly) {
		this.mAssignedOnly = mAssignedOnly;
	}

	public void setFirstAssignmentOnly(boolean mFirstAssignmentOnly) {
		this.mFirstAssignmentOnly = mFirstAssignmentOnly;
	}

	public void setMaxRank(int mMaxRank) {
		this.mMaxRank = mMaxRank;
	}

	public void setMerged(boolean mMerged) {
		this.mMerged = mMerged;
	}

	public void setSplit(boolean mSplit) {
		this.mSplit = mSplit;
	}

	public void setAppend(boolean mAppend) {
		this.mAppend = mAppend;
	}

	public void setModsPosition(boolean mModsPosition) {
		this.mModsPosition = mModsPosition;
	}

	public void setSequenceTerms(boolean mSequenceTerms) {
		this.mSequenceTerms = mSequenceTerms;
	}

	public void setSortType(int mSortType) {
		this.mSortType = mSortType;
	}

	public void setTableNr(boolean mTableNr) {
		this.mTableNr = mTableNr;
	}

	public void setTableFile(boolean mTableFile) {
		this.mTableFile = mTableFile;
	}

	public void setTableSample(boolean mTableSample) {
		this.mTableSample = mTableSample;
	}

	public void setTableExpMz(boolean mTableExpMz) {
		this.mTableExpMz = mTableExpMz;
	}

	public void setTableCharge(boolean mTableCharge) {
		this.mTableCharge = mTableCharge;
	}

	public void setTableExpMass(boolean mTableExpMass) {
		this.mTableExpMass = mTableExpMass;
	}

	public void setTableRt(boolean mTableRt) {
		this.mTableRt = mTableRt;
	}

	public void setTableSequence(boolean mTableSequence) {
		this.mTableSequence = mTableSequence;
	}

	public void setTableProteinId(boolean mTableProteinId) {
		this.mTableProteinId = mTableProteinId;
	}

	public void setTableProteinName(boolean mTableProteinName) {
		this.mTableProteinName = mTableProteinName;
	}

	public void setTableMass(boolean mTableMass) {
		this.mTableMass = mTableMass;
	}

	public void setTableMz(boolean mTableMz) {
		this.mTableMz = mTableMz;
	}

	public void setTableRtPred(boolean mTableRtPred) {
		this.mTableRtPred = mTableRtPred;
	}

	public void setTablePi(boolean mTablePi) {
		this.mTablePi = mTablePi;
	}

	public void setTableExpPi(boolean mTableExpPi) {
		this.mTableExpPi = mTableExpPi;
	}

	public void setTableScore(boolean mTableScore) {
		this.mTableScore = mTableScore;
	}

	public void setTableScoreDelta(boolean mTableScoreDelta) {
		this.mTableScoreDelta = mTableScoreDelta;
	}

	public void setTableMIT(boolean mTableMIT) {
		this.mTableMIT = mTableMIT;
	}

	public void setTableMHT(boolean mTableMHT) {
		this.mTableMHT = mTableMHT;
	}

	public void setTableQValue(boolean mTableQValue) {
		this.mTableQValue = mTableQValue;
	}

	public void setTableIntensity(boolean mTableIntensity) {
		this.mTableIntensity = mTableIntensity;
	}

	public void setTableQuality(boolean mTableQuality) {
		this.mTableQuality = mTableQuality;
	}

	public void setTableITraq(boolean mTableITraq) {
		this.mTableITraq = mTableITraq;
	}

	public void setMgfTypeOfSearch(boolean mMgfTypeOfSearch) {
		this.mMgfTypeOfSearch = mMgfTypeOfSearch;
	}

	public void setMgfUser(boolean mMgfUser) {
		this.mMgfUser = mMgfUser;
	}

	public void setMgfUserMail(boolean mMgfUserMail) {
		this.mMgfUserMail = mMgfUserMail;
	}

	public void setMgfSearchTitle(boolean mMgfSearchTitle) {
		this.mMgfSearchTitle = mMgfSearchTitle;
	}

	public void setMgfInstrument(boolean mMgfInstrument) {
		this.mMgfInstrument = mMgfInstrument;
	}

	public void setMgfEnzyme(boolean mMgfEnzyme) {
		this.mMgfEnzyme = mMgfEnzyme;
	}

	public void setMgfMissedCleavages(boolean mMgfMissedCleavages) {
		this.mMgfMissedCleavages = mMgfMissedCleavages;
	}

	public void setMgfFixedMods(boolean mMgfFixedMods) {
		this.mMgfFixedMods = mMgfFixedMods;
	}

	public void setMgfVariableMods(boolean mMgfVariableMods) {
		this.mMgfVariableMods = mMgfVariableMods;
	}

	public void setMgfMass(boolean mMgfMass) {
		this.mMgfMass = mMgfMass;
	}

	public void setMgfParentMMD(boolean mMgfParentMMD) {
		this.mMgfParentMMD = mMgfParentMMD;
	}

	public void setMgfFragmentMMD(boolean mMgfFragmentMMD) {
		this.mMgfFragmentMMD = mMgfFragmentMMD;
	}

	public void setMgfCharge(boolean mMgfCharge) {
		this.mMgfCharge = mMgfCharge;
	}

	public void setMgfQuantitation(boolean mMgfQuantitation) {
		this.mMgfQuantitation = mMgfQuantitation;
	}

	public void setMgfReport(boolean mMgfReport) {
		this.mMgfReport = mMgfReport;
	}

	public void setMgfParams(boolean mMgfParams) {
		this.mMgfParams = mMgfParams;
	}

	public void setMgfCorrectITraqFixed(boolean mMgfCorrectITraqFixed) {
		this.mMgfCorrectITraqFixed = mMgfCorrectITraqFixed;
	}

	public void setMgfCorrectITraqVariable(boolean mMgfCorrectITraqVariable) {
		this.mMgfCorrectITraqVariable = mMgfCorrectITraqVariable;
	}

	public void setMgfCorrectITraqC(boolean mMgfCorrectITraqC) {
		this.mMgfCorrectITraqC = mMgfCorrectITraqC;
	}

	public void setWriteFullLabel(boolean mWriteFullLabel) {
		this.mWriteFullLabel = mWriteFullLabel;
	}

	public void setFragmentation(String mFragmentation) {
		this.mFragmentation = mFragmentation;
	}

	/**
	 * Compares primitives by value, the queries list by content, and the formatter and
	 * fragmentation string through their own equals, with null handled on each side. Getters are
	 * used instead of fields, so overridden getters take part.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof QueriesFileWriterConfig))
			return false;
		QueriesFileWriterConfig other = (QueriesFileWriterConfig) o;
		// Asking other whether it accepts this lets a subclass that overrides canEqual refuse to
		// equal a plain instance, keeping equals symmetric.
		if (!other.canEqual(this))
			return false;
		if (getFormat() != other.getFormat())
			return false;
		if (getTableFormat() != other.getTableFormat())
			return false;
		if (getMassPrecision() != other.getMassPrecision())
			return false;
		if (getRtPrecision() != other.getRtPrecision())
			return false;
		if (getPiPrecision() != other.getPiPrecision())
			return false;
		if (isWriteHeader() != other.isWriteHeader())
			return false;
		if (isWriteProteins() != other.isWriteProteins())
			return false;
		if (isAssignedOnly() != other.isAssignedOnly())
			return false;
		if (isFirstAssignmentOnly() != other.isFirstAssignmentOnly())
			return false;
		if (getMaxRank() != other.getMaxRank())
			return false;
		if (isMerged() != other.isMerged())
			return false;
		if (isSplit() != other.isSplit())
			return false;
		if (isAppend() != other.isAppend())
			return false;
		if (isModsPosition() != other.isModsPosition())
			return false;
		if (isSequenceTerms() != other.isSequenceTerms())
			return false;
		if (getSortType() != other.getSortType())
			return false;
		if (isTableNr() != other.isTableNr())
			return false;
		if (isTableFile() != other.isTableFile())
			return false;
		if (isTableSample() != other.isTableSample())
			return false;
		if (isTableExpMz() != other.isTableExpMz())
			return false;
		if (isTableCharge() != other.isTableCharge())
			return false;
		if (isTableExpMass() != other.isTableExpMass())
			return false;
		if (isTableRt() != other.isTableRt())
			return false;
		if (isTableSequence() != other.isTableSequence())
			return false;
		if (isTableProteinId() != other.isTableProteinId())
			return false;
		if (isTableProteinName() != other.isTableProteinName())
			return false;
		if (isTableMass() != other.isTableMass())
			return false;
		if (isTableMz() != other.isTableMz())
			return false;
		if (isTableRtPred() != other.isTableRtPred())
			return false;
		if (isTablePi() != other.isTablePi())
			return false;
		if (isTableExpPi() != other.isTableExpPi())
			return false;
		if (isTableScore() != other.isTableScore())
			return false;
		if (isTableScoreDelta() != other.isTableScoreDelta())
			return false;
		if (isTableMIT() != other.isTableMIT())
			return false;
		if (isTableMHT() != other.isTableMHT())
			return false;
		if (isTableQValue() != other.isTableQValue())
			return false;
		if (isTableIntensity() != other.isTableIntensity())
			return false;
		if (isTableQuality() != other.isTableQuality())
			return false;
		if (isTableITraq() != other.isTableITraq())
			return false;
		if (isMgfTypeOfSearch() != other.isMgfTypeOfSearch())
			return false;
		if (isMgfUser() != other.isMgfUser())
			return false;
		if (isMgfUserMail() != other.isMgfUserMail())
			return false;
		if (isMgfSearchTitle() != other.isMgfSearchTitle())
			return false;
		if (isMgfInstrument() != other.isMgfInstrument())
			return false;
		if (isMgfEnzyme() != other.isMgfEnzyme())
			return false;
		if (isMgfMissedCleavages() != other.isMgfMissedCleavages())
			return false;
		if (isMgfFixedMods() != other.isMgfFixedMods())
			return false;
		if (isMgfVariableMods() != other.isMgfVariableMods())
			return false;
		if (isMgfMass() != other.isMgfMass())
			return false;
		if (isMgfParentMMD() != other.isMgfParentMMD())
			return false;
		if (isMgfFragmentMMD() != other.isMgfFragmentMMD())
			return false;
		if (isMgfCharge() != other.isMgfCharge())
			return false;
		if (isMgfQuantitation() != other.isMgfQuantitation())
			return false;
		if (isMgfReport() != other.isMgfReport())
			return false;
		if (isMgfParams() != other.isMgfParams())
			return false;
		if (isMgfCorrectITraqFixed() != other.isMgfCorrectITraqFixed())
			return false;
		if (isMgfCorrectITraqVariable() != other.isMgfCorrectITraqVariable())
			return false;
		if (isMgfCorrectITraqC() != other.isMgfCorrectITraqC())
			return false;
		if (isWriteFullLabel() != other.isWriteFullLabel())
			return false;
		// Compares by content: two separate arrays {1, 2} and {1, 2} match, while {1, 2} and {2,
		// 1} do not. Two null lists match.
		if (!(Arrays.equals(getQueriesList(), other.getQueriesList())))
			return false;
		Object this$mFormatter = getFormatter();
		Object other$mFormatter = other.getFormatter();
		// Formatter equality is whatever Format.equals decides. If Format keeps identity equality,
		// two configs with separately built formatters, as the copy constructor makes, compare
		// unequal.
		if (this$mFormatter == null ? other$mFormatter != null : !this$mFormatter.equals(other$mFormatter))
			return false;
		Object this$mFragmentation = getFragmentation();
		Object other$mFragmentation = other.getFragmentation();
		if (this$mFragmentation == null ? other$mFragmentation != null : !this$mFragmentation.equals(other$mFragmentation))
			return false;
		return true;
	}

	/**
	 * A subclass that adds fields should override this to test for its own type, so base and
	 * subclass instances are not equal.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof QueriesFileWriterConfig;
	}

	/**
	 * Combines the same fields as equals, so equal configs get equal hashes. Each step multiplies
	 * by 59 and adds the next field; int overflow wraps without error. Worked start: format 0
	 * gives 1*59+0 = 59, table format 0 gives 59*59+0 = 3481, and mass precision 6 gives 3481*59+6
	 * = 205385.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + getFormat();
		result = result * PRIME + getTableFormat();
		result = result * PRIME + getMassPrecision();
		result = result * PRIME + getRtPrecision();
		result = result * PRIME + getPiPrecision();
		// Booleans contribute 79 for true and 97 for false.
		result = result * PRIME + (isWriteHeader() ? 79 : 97);
		result = result * PRIME + (isWriteProteins() ? 79 : 97);
		result = result * PRIME + (isAssignedOnly() ? 79 : 97);
		result = result * PRIME + (isFirstAssignmentOnly() ? 79 : 97);
		result = result * PRIME + getMaxRank();
		result = result * PRIME + (isMerged() ? 79 : 97);
		result = result * PRIME + (isSplit() ? 79 : 97);
		result = result * PRIME + (isAppend() ? 79 : 97);
		result = result * PRIME + (isModsPosition() ? 79 : 97);
		result = result * PRIME + (isSequenceTerms() ? 79 : 97);
		result = result * PRIME + getSortType();
		result = result * PRIME + (isTableNr() ? 79 : 97);
		result = result * PRIME + (isTableFile() ? 79 : 97);
		result = result * PRIME + (isTableSample() ? 79 : 97);
		result = result * PRIME + (isTableExpMz() ? 79 : 97);
		result = result * PRIME + (isTableCharge() ? 79 : 97);
		result = result * PRIME + (isTableExpMass() ? 79 : 97);
		result = result * PRIME + (isTableRt() ? 79 : 97);
		result = result * PRIME + (isTableSequence() ? 79 : 97);
		result = result * PRIME + (isTableProteinId() ? 79 : 97);
		result = result * PRIME + (isTableProteinName() ? 79 : 97);
		result = result * PRIME + (isTableMass() ? 79 : 97);
		result = result * PRIME + (isTableMz() ? 79 : 97);
		result = result * PRIME + (isTableRtPred() ? 79 : 97);
		result = result * PRIME + (isTablePi() ? 79 : 97);
		result = result * PRIME + (isTableExpPi() ? 79 : 97);
		result = result * PRIME + (isTableScore() ? 79 : 97);
		result = result * PRIME + (isTableScoreDelta() ? 79 : 97);
		result = result * PRIME + (isTableMIT() ? 79 : 97);
		result = result * PRIME + (isTableMHT() ? 79 : 97);
		result = result * PRIME + (isTableQValue() ? 79 : 97);
		result = result * PRIME + (isTableIntensity() ? 79 : 97);
		result = result * PRIME + (isTableQuality() ? 79 : 97);
		result = result * PRIME + (isTableITraq() ? 79 : 97);
		result = result * PRIME + (isMgfTypeOfSearch() ? 79 : 97);
		result = result * PRIME + (isMgfUser() ? 79 : 97);
		result = result * PRIME + (isMgfUserMail() ? 79 : 97);
		result = result * PRIME + (isMgfSearchTitle() ? 79 : 97);
		result = result * PRIME + (isMgfInstrument() ? 79 : 97);
		result = result * PRIME + (isMgfEnzyme() ? 79 : 97);
		result = result * PRIME + (isMgfMissedCleavages() ? 79 : 97);
		result = result * PRIME + (isMgfFixedMods() ? 79 : 97);
		result = result * PRIME + (isMgfVariableMods() ? 79 : 97);
		result = result * PRIME + (isMgfMass() ? 79 : 97);
		result = result * PRIME + (isMgfParentMMD() ? 79 : 97);
		result = result * PRIME + (isMgfFragmentMMD() ? 79 : 97);
		result = result * PRIME + (isMgfCharge() ? 79 : 97);
		result = result * PRIME + (isMgfQuantitation() ? 79 : 97);
		result = result * PRIME + (isMgfReport() ? 79 : 97);
		result = result * PRIME + (isMgfParams() ? 79 : 97);
		result = result * PRIME + (isMgfCorrectITraqFixed() ? 79 : 97);
		result = result * PRIME + (isMgfCorrectITraqVariable() ? 79 : 97);
		result = result * PRIME + (isMgfCorrectITraqC() ? 79 : 97);
		result = result * PRIME + (isWriteFullLabel() ? 79 : 97);
		// Arrays.hashCode hashes by content and gives 0 for null, matching the Arrays.equals check
		// in equals.
		result = result * PRIME + Arrays.hashCode(getQueriesList());
		Object $mFormatter = getFormatter();
		// A null object contributes 43. The formatter's share comes from Format.hashCode, which
		// must agree with Format.equals for this class's equals and hashCode to stay consistent.
		result = result * PRIME + ($mFormatter == null ? 43 : $mFormatter.hashCode());
		Object $mFragmentation = getFragmentation();
		result = result * PRIME + ($mFragmentation == null ? 43 : $mFragmentation.hashCode());
		return result;
	}
}
