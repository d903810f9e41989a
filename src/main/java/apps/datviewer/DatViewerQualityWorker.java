/*
 * Computes a spectrum quality value for each query in the loaded dat file using several worker
 * threads, then builds and plots a ROC curve from those values. Each worker gets an index range
 * from splitJob and fills its slice of the class-wide quality and score arrays in getQuality. The
 * first worker constructed allocates those arrays and the progress counters. The worker that
 * increments the shared finish counter to the thread count alone runs getRoc over all queries. In
 * finished, that worker plots the curve, disposes the parent frame and clears the class-wide
 * state, so a later run allocates it afresh.
 */
package apps.datviewer;

import java.util.Vector;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.plots.MScanExtGenericPlotFrame;
import ixvevo.ui.threads.MScanSyncDouble;
import ixvevo.ui.threads.MScanSyncInt;

final class DatViewerQualityWorker extends DatViewerWorker {
	private DatViewerQualityFrame mParentFrame = null;

	private ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality mQLT = null;

	private int mQueryThresholdMethod = -1;

	private double mQueryThreshold = 0.0d;

	/**
	 * Row 0 holds 1-SP and row 1 holds SE for each of the 200 thresholds; only the last worker
	 * fills it.
	 */
	private static double[][] mRoc = null;

	/**
	 * Quality per query, indexed like the queries array; -2 marks a null query or one without a
	 * spectrum.
	 */
	private static double[] mQuality = null;

	private static double[] mScore = null;

	/**
	 * Holds {first, last} query indices for this worker, both inclusive.
	 */
	private int[] mIndex = null;

	private static MScanSyncInt mFinishedThreads = null;

	private static MScanSyncDouble mSProgress = null;

	/**
	 * The progress level last reported, kept so that reports are sent only after a rise of at
	 * least 1.
	 */
	private static MScanSyncDouble mLastSProgress = null;

	private static long mStart = 0L;

	public DatViewerQualityWorker(final DatViewerQualityFrame parentFrame,
			final int queryThresholdMethod, final float queryThreshold,
			final int[] index, final int threadId, final int threadsCount) {
		super((DatViewer)parentFrame.getParent());
		this.mParentFrame = parentFrame;
		this.mQueryThresholdMethod = queryThresholdMethod;
		this.mQueryThreshold = queryThreshold;
		this.mQLT = ((DatViewer)this.mParent).mConfig.mFilterConfig.mQLT;
		this.mIndex = index;
		this.mThreadId = threadId;
		this.mThreadsCount = threadsCount;
		
		// Allocation is skipped without a dat file, queries or quality model; construct tests the
		// same three conditions before using the arrays.
		if (((DatViewer)this.mParent).mDatFile != null && 
				((DatViewer)this.mParent).mDatFile.getQueries() != null && 
					this.mQLT != null) {
			this.initializeThread(((DatViewer)this.mParent).mDatFile.getQueries().length);
		}
	}

	/**
	 * Splits the queries into index ranges {first, last}, one per CPU.
	 */
	public final static Vector splitJob(final int queriesCount, final int cpuCount) {
		Vector indices = null;
		int currentIndex[] = null;
		int blockSize = -1;
		int currentBlock = 0;
		int counter = 0;

		indices = new Vector(cpuCount);
		// For example, 10 queries on 3 CPUs give blockSize 3 and ranges {0,2}, {3,5}, {6,9}, with
		// the last range taking the remainder; 5 queries on 4 CPUs give blockSize 1 and one range
		// {0,4}.
		if ((blockSize = (int)(queriesCount / cpuCount)) > 1) {		

			for (int i = 0; i < cpuCount; i++) {
				currentIndex = new int[2];
				currentIndex[0] = i * blockSize;
				currentIndex[1] = (i == cpuCount - 1) ? queriesCount - 1 : (i + 1) * blockSize - 1;
				indices.add(currentIndex);
			}
		}
		else {
			indices.add(new int[] { 0, queriesCount - 1 });
		}
		return indices;
	}

	/**
	 * Creates the shared state once, for the first thread.
	 */
	private final synchronized void initializeThread(final int queriesCount) {
		// The null test means only the first worker of a run allocates; finalizeThread sets
		// mQuality back to null for the next run.
		if (DatViewerQualityWorker.mQuality == null) {
			DatViewerQualityWorker.mFinishedThreads = new MScanSyncInt(0);
			DatViewerQualityWorker.mSProgress = new MScanSyncDouble(0.0d);
			DatViewerQualityWorker.mLastSProgress = new MScanSyncDouble(0.0d);
			DatViewerQualityWorker.mStart = System.currentTimeMillis();
			DatViewerQualityWorker.mQuality = new double[queriesCount];
			DatViewerQualityWorker.mScore = new double[queriesCount];		
		}
	}

	private final synchronized void finalizeThread() {

		if (this.mIsLastThread) {
			DatViewerQualityWorker.mFinishedThreads = null;
			DatViewerQualityWorker.mSProgress = null;
			DatViewerQualityWorker.mLastSProgress = null;
			DatViewerQualityWorker.mQuality = null;
			DatViewerQualityWorker.mScore = null;
			DatViewerQualityWorker.mRoc = null;
		}
	}

	private final synchronized void checkLastThread() {
		// Locking on the class makes the increment and the comparison one step across all workers,
		// since the method's own lock covers only this instance.
		synchronized (DatViewerQualityWorker.class) {
			DatViewerQualityWorker.mFinishedThreads.increment();
			if (DatViewerQualityWorker.mFinishedThreads.get() == this.mThreadsCount) {
				this.mIsLastThread = true;
			}
		}
	}

	/**
	 * Accumulates shared progress and reports it in steps of at least 1.
	 */
	private final synchronized void updateSProgress(final double value) {
		synchronized (DatViewerQualityWorker.class) {
			DatViewerQualityWorker.mSProgress.increment(value);

			// Each query adds 95/queries.length, so with 380 queries each adds 0.25 and progress
			// is reported after every fourth query.
			if (DatViewerQualityWorker.mSProgress.get() - 
					DatViewerQualityWorker.mLastSProgress.get() >= 1.0d) {
				DatViewerQualityWorker.mLastSProgress.set(DatViewerQualityWorker.mSProgress.get());
				this.updateProgress(DatViewerQualityWorker.mLastSProgress.get());
			}
		}
	}

	public Object construct() {
		MsMsQuery[] queries = null;

		if (((DatViewer)this.mParent).mDatFile != null && 
				(queries = ((DatViewer)this.mParent).mDatFile.getQueries()) != null && 
					this.mQLT != null) {
			this.getQuality(queries);
			// The worker that made the count reach mThreadsCount knows every other slice of
			// mQuality is written, so the ROC sees complete data.
			if (this.mIsLastThread) {
				this.getRoc(queries);
			}
		}

		return "Done";
	}

	public void finished() {		

		// finished runs for every worker, but only the last one touches the UI and the shared
		// state.
		if (this.mIsLastThread) {

			this.mStatusBar.setStatus("Done...",100);
			this.mParent.mGlassPanel.deactivate(true);
			this.mStatusBar.resetStatus();

			this.plotRoc(DatViewerQualityWorker.mRoc[0],DatViewerQualityWorker.mRoc[1], "ROC");
			this.mParentFrame.dispose();

			this.finalizeThread();
		}
	}

	private void getQuality(final MsMsQuery[] queries) {		
		MsMsSpectrum spectrum = null;

		// Only the first and last elements of mIndex bound the loop.
		for (int i = this.mIndex[0]; i <= this.mIndex[this.mIndex.length - 1]; i++) {

			if (queries[i] != null) {				
				if ((spectrum = queries[i].getSpectrum()) != null) {
					queries[i].setSpectrumQuality(
							this.mQLT.getQuality(spectrum.getIntensityValues(), 
									spectrum.getMzValues(), 
										queries[i].getMass()));
				}
				else {
					queries[i].setSpectrumQuality(-2.0d);
				}

				DatViewerQualityWorker.mQuality[i] = queries[i].getSpectrumQuality();
				DatViewerQualityWorker.mScore[i] = queries[i].getScore(this.mQueryThresholdMethod);
			}
			else {
				DatViewerQualityWorker.mQuality[i] = -2.0d;
				DatViewerQualityWorker.mScore[i] = -1.0d;
			}

			// Across all workers, the quality pass adds up to 95 of the 100 progress units.
			this.updateSProgress((95.0d / queries.length));
		}	

		// Called after the loop, so reaching the thread count means this worker's slice is already
		// written.
		this.checkLastThread();
	}

	/**
	 * Computes 1-SP and SE for 200 quality thresholds starting just above -1.
	 */
	private void getRoc(final MsMsQuery[] queries) {
		// th is raised before each use, so the thresholds run -0.99, -0.98 and upward in 200
		// steps.
		double th = -1.0d, tp = 0.0d, fn = 0.0d, tn = 0.0d, fp = 0.0d;
		boolean significant = true;

		this.updateProgress("Computing ROC...");
		DatViewerQualityWorker.mRoc = new double[2][200];
		for (int i = 0; i < 200; i++) {
			th += 0.01d;
			tp = 0.0d;
			fn = 0.0d;
			tn = 0.0d;
			fp = 0.0d;

			// Queries that are null or lack a spectrum are left out; every other query lands in
			// exactly one of the four counts.
			for (int j = 0; j < queries.length; j++) {
				if (queries[j] != null && queries[j].getSpectrum() != null) {					
					significant = DbEngineScoring.isSignificant(
							queries[j], this.mQueryThresholdMethod, this.mQueryThreshold);
										
					if (significant && DatViewerQualityWorker.mQuality[j] >= th) {
						tp++;
					}
					if (significant && DatViewerQualityWorker.mQuality[j] < th) {
						fn++;
					}
					if (!significant && DatViewerQualityWorker.mQuality[j] < th) {
						tn++;
					}
					if (!significant && DatViewerQualityWorker.mQuality[j] >= th) {
						fp++;
					}
				}
			}
			// If no counted query is non-significant, tn + fp is 0 and the entry becomes NaN;
			// likewise for SE when none is significant.
			DatViewerQualityWorker.mRoc[0][i] = 1.0 - (tn / (tn + fp));
			DatViewerQualityWorker.mRoc[1][i] = tp / (tp + fn);

			// 200 steps of 0.025 add 5, bringing the total with the quality pass to 100.
			this.updateSProgress(0.025d);
		}
	}

	private void plotRoc(final double[] se, final double[] sp, final String title) {		
		ixvevo.ui.plots.MScanExtGenericPlotFrame frame = null;
		double[][] roc = null;

		// The arrays passed in are drawn as "Theoretical ROC", and the model's own curve from
		// getROC is drawn as "ROC".
		roc = this.mQLT.getROC();
		frame = new ixvevo.ui.plots.MScanExtGenericPlotFrame(this.mParent, title);
		frame.getPlot().setLabelX("1-SP");
		frame.getPlot().setLabelY("SE");
		frame.getPlot().setGrid(true);
		frame.getPlot().setRangeMarginX(0.0d);
		frame.getPlot().setRangeMarginY(0.0d);
		frame.getPlot().setGrid(true);
		frame.getPlot().addLinePlot(se, sp, "Theoretical ROC");
		frame.getPlot().addLinePlot(roc[0], roc[1], "ROC");
		frame.getPlot().updatePlot();
		frame.setFrame();
	}
}
