package ixvevo.ms.msms.io;

import java.io.Serializable;

/**
 * Settings of the peptides, proteins and MSparky labels lists written by PeptidesFileWriter:
 * list format (mFormat: 0 peptides, 1 MSparky labels, 2 proteins, 3 m/z only), file format of
 * the tables (mPeptidesFormat: 0 TSV, 1 CSV, 2 HTML, 3 XLS, 4 ODS, 5 PDF), the peptides chosen by
 * PeptidesFileWriterWorker and the columns written.
 */
public class PeptidesFileWriterConfig implements Serializable {

	private static final long serialVersionUID = -6187334318202364729L;

	private static final String[] FORMAT_STR = { "Peptides list", "MSparky labels", "Proteins list", "m/z list" };

	/** Orders of the peptides list, indexed by mSortMode. */
	public static final String[] SORT_STR = { "None", "by sequence", "by mass", "by RT", "by score" };

	// list and file format
	public int mFormat = 0;
	public int mPeptidesFormat = 0;
	public boolean mAppend = false;
	public int mMassPrecision = 4;
	public int mRtPrecision = 2;

	// peptides selection
	public int mSortMode = 0;
	public boolean mSelectedOnly = false;
	public boolean mRtSubrange = false;
	public double mRtMin = 0.0;
	public double mRtMax = 0.0;
	public boolean mMzSubrange = false;
	public double mMzMin = 0.0;
	public double mMzMax = 0.0;
	public boolean mExcludeNA = true;
	/** Minimum score of the peptides' best query. */
	public int mScoreThreshold = 0;

	// peptide columns
	public boolean mPeptideMergeCharges = false;
	public boolean mPeptideSequence = true;
	public boolean mPeptideMass = true;
	public boolean mPeptideExpMass = false;
	public boolean mPeptideMz = true;
	public boolean mPeptideExpMz = false;
	public boolean mPeptideRt = true;
	public boolean mPeptideRtPred = false;
	public boolean mPeptideIp = false;
	public boolean mPeptideScore = true;
	public boolean mPeptideQValue = false;
	public boolean mPeptidePEP = false;
	public boolean mPeptideProteinId = true;
	public boolean mPeptideProteinName = false;

	// protein columns
	public boolean mProteinMergeSameSet = false;
	public boolean mProteinId = true;
	public boolean mProteinName = true;
	public boolean mProteinOrganism = false;
	public boolean mProteinGene = false;
	public boolean mProteinMass = true;
	public boolean mProteinScore = true;
	public boolean mProteinPeptidesCount = true;
	public boolean mProteinCoverage = false;
	public boolean mProteinPeptidesList = false;

	// MSparky labels
	public boolean mMSparkyLabelProtein = false;
	public boolean mMSparkyLabelCharge = true;
	public boolean mMSparkyLabelRt = true;
	public boolean mMSparkyRemoveEqualModified = false;
	public boolean mMSparkyAutoPeaksCount = true;
	public int mMSparkyPeaksCount = 3;
	/** Fixed modifications of the exported samples, for the labels' isotopic distributions. */
	public String[] mFixedMods = null;

	/** @return names of the list formats offered to the user (the m/z list is for digests only) */
	public static String[] getFormats() {
		return new String[] { FORMAT_STR[0], FORMAT_STR[1], FORMAT_STR[2] };
	}

	public static String getFormatName(int format) {
		return FORMAT_STR[format];
	}
}
