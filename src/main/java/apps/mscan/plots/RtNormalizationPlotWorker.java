package apps.mscan.plots;

import apps.mscan.MScan;

import java.util.LinkedHashMap;

import ixvevo.ms.calib.CalibrationResults;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.calib.RtNormalizationTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.threads.MScanWorker;

/**
 * This class has features to create a retention temporal alignment plot
 * as a background task.<br>
 */
final class RtNormalizationPlotWorker extends MScanWorker {


	/**
	 * The parent frame on which this worker is run.
	 */
	private RtNormalizationPlotFrame mParentFrame = null;

	/**
	 * The configuration with settings for the temporal coordinates
	 * alignment.
	 */
	private RtNormalizationConfig mRtNormConfig = null;

	/**
	 * The results of the temporal alignment procedure.
	 */
	private CalibrationResults mCalResults = null;


	/**
	 * The experiment loaded in the project tree.
	 */
	private Experiment mExperiment = null;

	/**
	 * The hash of common peptides. It is taken from the parent frame.
	 */
	private LinkedHashMap<String, MsMsPeptideHit[]> mCommonPeptidesHash = null;

	/**
	 * Flag set to true if common peptides will be identified. 
	 * If set to false it is assumed that <code>mCommonPeptidesHash</code>
	 * is a valid object which is used instead of computing
	 * it as a part of this worker.
	 */
	private boolean mGetCommonPeptides = true;


	/**
	 * The tentative number of peptides included in the correlation 
	 * analysis between samples, on the side of the reference sample. 
	 */
	private int mRefSamplePeptidesCount = 0;

	/**
	 * The tentative number of peptides included in the correlation 
	 * analysis between samples, on the side of to be aligned sample. 
	 */
	private int mSamplePeptidesCount = 0;


	/**
	 * Constructor.
	 * @param parent The parent frame.
	 * @param getCommonPeptidesFlag True if the common peptides are to be
	 * computed by this worker.
	 */
	public RtNormalizationPlotWorker(RtNormalizationPlotFrame parent, 
			boolean getCommonPeptidesFlag)
	{
		// The desktop's root pane parent is cast to MScan, so this worker can only be built for a
		// frame hosted in the MScan main window.
		super( (MScan)
				parent.mDesktop.getRootPane().getParent()
		);

		mParentFrame = parent;

		mExperiment = mParentFrame.mExperiment;

		mRtNormConfig = mParentFrame.mRtNormConfig;
		// This hash is kept even when it is recomputed. When the flag is false it must be
		// non-null, because preparePlot calls size() on it.
		mCommonPeptidesHash = mParentFrame.mCommonPeptidesHash;
		mGetCommonPeptides = getCommonPeptidesFlag;
	}

	//------------------------------------------
	// MScanWorker implementation
	//------------------------------------------


	public Object construct() {

		preparePlot();

		updateProgress("Done...", 100);
		return "Done";
	}


	public void finished() {
		notifyFinished();
	}


	//------------------------------------------

	/**
	 * Accesor method.
	 * @return The calibration results: common peptides,
	 * two vectors containing for each point their coordinates and
	 * correponding rt difference.
	 */
	public CalibrationResults getCalResults() {
		return (mCalResults);
	}


	/**
	 * Accesor method. It returns the count of
	 * peptides in the sample taken as reference during 
	 * the alignment procedure. If the set of common peptides
	 * was not recomputed as part of this worker it returns
	 * -1, indicating that it is not a valid value.
	 * @return The tentative number of peptides from
	 * the reference sample included in the correlation 
	 * procedure. If it is not a valid value it returns -1.
	 */
	public int getRefSamplePeptidesCount() {
		// The counts are filled only when the common peptides are recomputed, so -1 replaces the
		// untouched zero value.
		return (mGetCommonPeptides ? mRefSamplePeptidesCount : -1); 
	}

	
	/**
	 * Accesor method. It returns the count of
	 * peptides in the sample subject of the alignment 
	 * procedure. If the set of common peptides
	 * was not recomputed as part of this worker it returns
	 * -1, indicating that it is not a valid value.
	 * @return The tentative number of peptides from
	 * the to be aligned sample included in the correlation 
	 * procedure. If it is not a valid value it returns -1.
	 */
	public int getSamplePeptidesCount() {
		return (mGetCommonPeptides ? mSamplePeptidesCount : -1); 
	}


	/**
	 * Accesor method. It returns the tentative list of
	 * common peptides between the reference and the to be
	 * aligned sample. If that list is not recomputed as
	 * part of this worker, then the worker will not access
	 * nor update the output value returned by this method
	 * and, if accessed, the resulting value is <code>null</code>.
	 * @return The tentative set of common peptides. 
	 */
	public LinkedHashMap<String, MsMsPeptideHit[]> getCommonPeptides() {
		// Returns null when the hash was not recomputed, even though the field still holds the
		// frame's hash.
		return (mGetCommonPeptides ? mCommonPeptidesHash : null); 
	}



	/**
	 * Creates the plot.
	 */
	private void preparePlot() {

		Sample[] samples = null;
		Sample refSample = null;
		Sample sample = null;

		if (mGetCommonPeptides) {

			samples = mExperiment.getSamples(); 
			// A sample index of -1 means no sample, and the reference sample is then left null.
			if (mRtNormConfig.mRefSample != -1) {
				refSample = samples[mRtNormConfig.mRefSample]; 
			}

			if (mRtNormConfig.mSample != -1) {
				sample = samples[mRtNormConfig.mSample];
			}

		}
				

		if (mGetCommonPeptides) {

			if (mRtNormConfig.mRefSample != -1) {
				mRefSamplePeptidesCount = 
					DbEngineScoring.getSignificantPeptidesCount(
							refSample.getPeptides(),
							mRtNormConfig.mScoreMethod,
							mRtNormConfig.mScoreThreshold
					);
			}

			if (mRtNormConfig.mSample != -1) {
				mSamplePeptidesCount = 
					DbEngineScoring.getSignificantPeptidesCount(
							sample.getPeptides(),
							mRtNormConfig.mScoreMethod,
							mRtNormConfig.mScoreThreshold
					);
			}

			// If one of the samples is missing, both counts are set to
			// the same value, as if both samples had the same peptides count.
			mSamplePeptidesCount = (sample == null ? 
									mRefSamplePeptidesCount : 
									mSamplePeptidesCount);
			// This runs after the sample count was filled in, so the substitution never goes in a
			// circle. If both samples are missing, both counts stay 0. For example, with no
			// reference sample and 120 significant peptides in the sample, both counts become 120.
			mRefSamplePeptidesCount = (refSample == null ? 
										mSamplePeptidesCount : 
										mRefSamplePeptidesCount);


			// Only this worker's field is reassigned; the frame's hash is left as it was.
			mCommonPeptidesHash = RtNormalizationTools.getCommonPeptidesHash(

					refSample,
					sample,

					mRtNormConfig.mScoreMethod,
					mRtNormConfig.mScoreThreshold,
					this, 0, 50);

		}

		// With no common peptides, mCalResults stays null, so callers of getCalResults must handle
		// null.
		if (mCommonPeptidesHash.size() == 0) {
			return;
		}

		// Points with coordinates and their corresponding differences
		mCalResults = RtNormalizationTools.getPoints(mCommonPeptidesHash, mRtNormConfig);

		CalibrationTools.getFit(mCalResults, mRtNormConfig.mCalibParams);

		// If a fit is found, then it is applied and the fit is
		// calculated again
		if (mRtNormConfig.mCalibParams.mCalibration) {

			// aplicar los parametros de fit

			// RT points
			double rtCorrection = 0;
			// The loop is bounded by mPointsCount, not by the array lengths.
			for (int i=0; i<mCalResults.mPointsCount; i++) {

				// method 4 uses the smoothed data instead of the linear fit
				if (mCalResults.mCalibrationMethod != 4) {
					// Linear model a*x+b. For example, with mA=1.02, mB=-0.5 and a point at 30,
					// the correction is 30.1.
					rtCorrection = mCalResults.mA * mCalResults.mPoints[i] + 
					mCalResults.mB;
				} else {
					// The smoothed data is read by point index, so it must follow the order of
					// mPoints and hold at least mPointsCount values.
					rtCorrection = mCalResults.mS.m_pdSmoothData[i];
				}

				// In domain 1 the correction is a predicted difference and is subtracted directly.
				// Otherwise it is a predicted coordinate, and only its offset from the point is
				// removed: a point at 30 with correction 30.1 loses 0.1 from its difference.
				if (mRtNormConfig.mCalibDomain == 1) { 
					mCalResults.mPointsDelta[i] = mCalResults.mPointsDelta[i] -
					rtCorrection;
				} else {
					mCalResults.mPointsDelta[i] = mCalResults.mPointsDelta[i] -
					(rtCorrection - mCalResults.mPoints[i]);
				}
			}

			// Finally, the calibration points are fit again so that the 
			// global shape is centered over the y-axis

			CalibrationTools.getFit(mCalResults, mRtNormConfig.mCalibParams);

		}

	}


}
