package ixvevo.ms.calib;

/**
 * m/z calibration results of one file (or one sample of a merged file): points, model and
 * the estimated mass measurement deviation.
 */
public class MzCalibrationResults extends CalibrationResults {
	private static final long serialVersionUID = -4473460920914101418L;

	public int mMMDUnit = 0;
	/** Estimated MMD (in mMMDUnit), NaN while not estimated. */
	public double mOutputMMD = Double.NaN;
	protected String mSegmentId = null;

	public MzCalibrationResults(MzCalibrationParams params) {
		super(params.mCalibration ? params.mCalibrationMethod : 0);
		mMMDUnit = params.mMMDUnit;
	}

	/** Names the merged sample these results belong to. */
	public void setSegmentId(String segmentId) { mSegmentId = segmentId; }

	@Override
	public String getId() {
		return mSegmentId != null ? mId + " (" + mSegmentId + ")" : mId;
	}

	@Override
	public String toString() {
		return Double.isNaN(mOutputMMD) ? super.toString() : super.toString() + "\n  Estimated MMD: " + mOutputMMD;
	}
}
