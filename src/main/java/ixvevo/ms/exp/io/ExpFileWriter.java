package ixvevo.ms.exp.io;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ui.threads.MScanWorker;

/**
 * Writer of an experiment file.
 */
public abstract class ExpFileWriter {

	protected final String mFilename;
	/** Application writing the file (name and version). */
	protected final String mCreator;
	protected MScanWorker mWorker = null;
	protected double mMinWorkerProgress = 0.0;
	protected double mMaxWorkerProgress = 100.0;

	protected ExpFileWriter(String filename, String creator) {
		mFilename = filename;
		mCreator = creator != null ? creator : "";
	}

	public void setWorker(MScanWorker worker) { mWorker = worker; }

	public void setMinWorkerProgress(double progress) { mMinWorkerProgress = progress; }

	public void setMaxWorkerProgress(double progress) { mMaxWorkerProgress = progress; }

	/** Writes the experiment; once written it is no longer modified and refers to the file. */
	public abstract void writeFile(Experiment experiment) throws MScanException;

	protected void progress(double fraction) {
		if (mWorker != null) mWorker.updateProgress(mMinWorkerProgress + fraction * (mMaxWorkerProgress - mMinWorkerProgress));
	}
}
