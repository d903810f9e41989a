package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Vector;

import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * A query: one MS/MS spectrum searched against a database, with its precursor and the peptides
 * assigned to it, ranked from the best. Queries are numbered from 1 within their sample.
 */
public class MsMsQuery implements Serializable {

	private static final long serialVersionUID = 6021380335124853207L;

	private int mNr = 0;
	private String mLabel = "";
	private int mCharge = 0;
	private double mMz = 0.0;
	/** Neutral precursor mass. */
	private double mMass = 0.0;
	/** Retention time in minutes (0 if not known). */
	private double mRt = 0.0;
	private int mScan = -1;
	private int mSubSample = 0;
	private double mPrecursorIntensity = 0.0;
	private int mCandidatesCount = 0;
	/** Identity and homology thresholds of the score. */
	private double mMIT = 0.0;
	private double mMHT = 0.0;
	private double mScore = 0.0;
	private double mEValue = MsMsAssignment.NO_VALUE;
	private double mQValue = MsMsAssignment.NO_VALUE;
	private double mSpectrumQuality = Double.NaN;
	/** m/z tolerance (Da) of the iTRAQ reporter peaks */
	public static final double ITRAQ_TOLERANCE = 0.05;
	private double[] mITraq = null;
	private MsMsSpectrum mSpectrum = null;
	private MsMsSample mSample = null;
	private Vector<MsMsAssignment> mAssignments = new Vector<MsMsAssignment>();

	public MsMsQuery() { }

	/** @param nr query number (from 1) */
	public MsMsQuery(int nr) { mNr = nr; }

	/** Copy with copies of the assignments (the protein hits are shared). */
	public MsMsQuery(MsMsQuery query) {
		mNr = query.mNr;
		mLabel = query.mLabel;
		mCharge = query.mCharge;
		mMz = query.mMz;
		mMass = query.mMass;
		mRt = query.mRt;
		mScan = query.mScan;
		mSubSample = query.mSubSample;
		mPrecursorIntensity = query.mPrecursorIntensity;
		mCandidatesCount = query.mCandidatesCount;
		mMIT = query.mMIT;
		mMHT = query.mMHT;
		mScore = query.mScore;
		mEValue = query.mEValue;
		mQValue = query.mQValue;
		mSpectrumQuality = query.mSpectrumQuality;
		mITraq = query.mITraq != null ? query.mITraq.clone() : null;
		mSpectrum = query.mSpectrum;
		mSample = query.mSample;
		for (MsMsAssignment assignment : query.mAssignments)
			mAssignments.add(new MsMsAssignment(assignment));
	}

	public int getNr() { return mNr; }

	public void setNr(int nr) { mNr = nr; }

	/** @return the spectrum title */
	public String getLabel() { return mLabel; }

	public void setLabel(String label) { mLabel = label; }

	public int getCharge() { return mCharge; }

	public void setCharge(int charge) { mCharge = charge; }

	public double getMz() { return mMz; }

	public void setMz(double mz) { mMz = mz; }

	public double getMass() { return mMass; }

	public void setMass(double mass) { mMass = mass; }

	/** @return retention time in minutes */
	public double getRt() { return mRt; }

	public void setRt(double rt) { mRt = rt; }

	public double getRtInSec() { return mRt * 60.0; }

	public void setRtInSec(double rt) { mRt = rt / 60.0; }

	/** @return scan number, -1 if not known */
	public int getScan() { return mScan; }

	public void setScan(int scan) { mScan = scan; }

	/** @return index of the sample, among those merged, the spectrum comes from */
	public int getSubSample() { return mSubSample; }

	public void setSubSample(int subSample) { mSubSample = subSample; }

	public double getPrecursorIntensity() { return mPrecursorIntensity; }

	/** @return number of database peptides matched against the spectrum */
	public int getCandidatesCount() { return mCandidatesCount; }

	public void setCandidatesCount(int count) { mCandidatesCount = count; }

	/** @return identity threshold of the score */
	public double getMIT() { return mMIT; }

	public void setMIT(double mit) { mMIT = mit; }

	/** @return homology threshold of the score (0 if none) */
	public double getMHT() { return mMHT; }

	public void setMHT(double mht) { mMHT = mht; }

	/** @return score of the first assignment, or the score set on the query if it has none */
	public double getScore() { return mAssignments.isEmpty() ? mScore : mAssignments.get(0).getScore(); }

	public void setScore(double score) { mScore = score; }

	/** @return value of the first assignment under the score method (DbEngineScoring), -100001.0 if none */
	public double getScore(int method) {
		if (mAssignments.isEmpty() || mAssignments.get(0).isNA() || method < 0) return MsMsAssignment.NO_VALUE;
		return DbEngineScoring.getScore(this, mAssignments.get(0), method);
	}

	public void setEValue(double eValue) { mEValue = eValue; }

	/** @return q-value of the query (-100001.0 if not computed) */
	public double getQValue() { return mQValue; }

	public void setQValue(double qValue) { mQValue = qValue; }

	/** @return whether the first assignment is a peptide above the identity threshold (if any) */
	public boolean isSignificant() { return isSignificant(1, mMIT > 0.0 ? 0.0 : Double.NEGATIVE_INFINITY); }

	public boolean isSignificant(int method, double threshold) { return DbEngineScoring.isSignificant(this, method, threshold); }

	public MsMsSpectrum getSpectrum() { return mSpectrum; }

	public void setSpectrum(MsMsSpectrum spectrum) { mSpectrum = spectrum; }

	public double getSpectrumQuality() { return mSpectrumQuality; }

	public void setSpectrumQuality(double quality) { mSpectrumQuality = quality; }

	/**
	 * @return the iTRAQ reporter ion intensities, null if none: read from the spectrum, once, when
	 * the sample was scanned with an iTRAQ labelling (the most intense peak within
	 * ITRAQ_TOLERANCE of each reporter m/z; 0 for a reporter without a peak)
	 */
	public double[] getITraq() {
		if (mITraq == null && mSpectrum != null && mSample != null && mSample.getHeader() != null
				&& mSample.getHeader().getScanConfig() != null && mSample.getHeader().getScanConfig().mITraqConfig != null) {
			double[] reporters = iTraqConfig.REPORTER_MZ[mSample.getHeader().getScanConfig().mITraqConfig.mType == 8 ? 1 : 0];
			double[] intensities = new double[reporters.length];
			for (int i = 0; i < mSpectrum.getPeaksCount(); i++)
				for (int j = 0; j < reporters.length; j++)
					if (Math.abs(mSpectrum.getPeakMz(i) - reporters[j]) <= ITRAQ_TOLERANCE)
						intensities[j] = Math.max(intensities[j], mSpectrum.getPeakIntensity(i));
			mITraq = intensities;
		}
		return mITraq;
	}

	public MsMsSample getSample() { return mSample; }

	public void setSample(MsMsSample sample) { mSample = sample; }

	/** @return the first (best) assignment, null if none */
	public MsMsAssignment getAssignment() { return mAssignments.isEmpty() ? null : mAssignments.get(0); }

	/** @return the assignment of that rank (from 0), null if none */
	public MsMsAssignment getAssignment(int index) {
		return (index >= 0 && index < mAssignments.size()) ? mAssignments.get(index) : null;
	}

	public int getAssignmentsCount() { return mAssignments.size(); }

	public Vector<MsMsAssignment> getAssignmentsList() { return mAssignments; }

	/** @param assignments the new assignments, or null for none */
	public void setAssignments(Vector<MsMsAssignment> assignments) {
		mAssignments = assignments != null ? assignments : new Vector<MsMsAssignment>();
	}

	/**
	 * Adds an assignment.
	 * @param rank <code>false</code> appends it; <code>true</code> inserts it by score after
	 * those scoring as much or more, or adds its proteins to an assignment of the same peptide
	 */
	public void addAssignment(MsMsAssignment assignment, boolean rank) {
		int index = 0;

		if (!rank) {
			mAssignments.add(assignment);
			return;
		}
		for (MsMsAssignment current : mAssignments) {
			if (current.getSequenceKey().equals(assignment.getSequenceKey())) {
				for (MsMsProteinHit protein : assignment.getProteinHits())
					current.addProteinHit(protein, (ixvevo.ms.mass.AminoAcidSequencePosition) null);
				return;
			}
		}
		while (index < mAssignments.size() && mAssignments.get(index).getScore() >= assignment.getScore()) index++;
		mAssignments.add(index, assignment);
	}

	public void removeAssignment(int index) { mAssignments.remove(index); }

	@Override
	public String toString() { return String.valueOf(mNr); }
}
