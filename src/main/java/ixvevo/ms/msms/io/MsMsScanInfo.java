package ixvevo.ms.msms.io;

import java.io.Serializable;

/**
 * Counts gathered while scanning an MS/MS result file: queries, peptides and proteins.
 */
public class MsMsScanInfo implements Serializable {

	private static final long serialVersionUID = 4120361437542096211L;

	// queries slots (missing queries included), present queries, queries with a sequence and
	// queries matched by several sequences
	public int mQueryCount = 0;
	public int mQueryOverThreshCount = 0;
	public int mQueryAssignedToSeqCount = 0;
	public int mQueryAssignedToMultSeqCount = 0;
	// peptides, peptides with a sequence, peptides with a protein
	public int mPeptideCount = 0;
	public int mPeptideAssignedToSeqCount = 0;
	public int mPeptideAssignedToProtCount = 0;
	// proteins ("N/A" left out)
	public int mProteinCount = 0;

	public MsMsScanInfo() { }

	public MsMsScanInfo(MsMsScanInfo info) {
		mQueryCount = info.mQueryCount; mQueryOverThreshCount = info.mQueryOverThreshCount;
		mQueryAssignedToSeqCount = info.mQueryAssignedToSeqCount; mQueryAssignedToMultSeqCount = info.mQueryAssignedToMultSeqCount;
		mPeptideCount = info.mPeptideCount; mPeptideAssignedToSeqCount = info.mPeptideAssignedToSeqCount;
		mPeptideAssignedToProtCount = info.mPeptideAssignedToProtCount; mProteinCount = info.mProteinCount;
	}

	/**
	 * @param scanConfig    configuration the file was scanned with; its thresholds are listed too
	 * @return the counts, one indented line each
	 */
	public String toString(MsMsScanConfig scanConfig) {
		StringBuilder str = new StringBuilder();

		str.append("\n  queries: ").append(mQueryCount);
		str.append("\n  queries read: ").append(mQueryOverThreshCount);
		str.append("\n  queries assigned: ").append(mQueryAssignedToSeqCount);
		str.append("\n  queries assigned to several sequences: ").append(mQueryAssignedToMultSeqCount);
		str.append("\n  peptides: ").append(mPeptideCount);
		str.append("\n  peptides assigned: ").append(mPeptideAssignedToSeqCount);
		str.append("\n  peptides assigned to proteins: ").append(mPeptideAssignedToProtCount);
		str.append("\n  proteins: ").append(mProteinCount);
		if (scanConfig != null && scanConfig.mPeptideScoreThreshold != -1.0)
			str.append("\n  peptide score threshold: ").append(scanConfig.mPeptideScoreThreshold);
		return str.toString();
	}
}
