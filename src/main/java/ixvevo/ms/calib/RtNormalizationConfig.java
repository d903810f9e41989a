package ixvevo.ms.calib;

/**
 * Retention time normalization settings: the sample compared with a reference sample (or,
 * without one, with the predicted times), which peptides are used and how the fit is made.
 */
public class RtNormalizationConfig {
	/** How a peptide's time is taken from its spectra (MsMsPeptideHit.getRt modes). */
	public static final String[] PEPTIDE_RT_STR = {"Best score", "Mean", "Lowest", "Highest"};

	/** Sample and reference sample indexes in the experiment, -1 for none. */
	public int mSample = 0;
	public int mRefSample = -1;
	public int mScoreMethod = 3;
	public double mScoreThreshold = 0.05;
	public int mPeptideRtMethod = 0;
	/** 0: the sample times are fitted against the reference times; 1: their differences are. */
	public int mCalibDomain = 0;
	public MzCalibrationParams mCalibParams = new MzCalibrationParams();
}
