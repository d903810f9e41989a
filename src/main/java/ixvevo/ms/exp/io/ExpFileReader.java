package ixvevo.ms.exp.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.threads.MScanWorker;

/**
 * Reader of an experiment file: the experiment, with the errors and warnings found in it.
 */
public abstract class ExpFileReader {

	protected final String mFilename;
	protected Experiment mExperiment = null;
	protected final Vector<String> mErrors = new Vector<String>();
	protected final Vector<String> mWarnings = new Vector<String>();
	protected MScanWorker mWorker = null;
	protected double mMinWorkerProgress = 0.0;
	protected double mMaxWorkerProgress = 100.0;

	protected ExpFileReader(String filename) { mFilename = filename; }

	/** @param worker progress is reported between min and max (may be null) */
	public void setWorker(MScanWorker worker, double min, double max) {
		mWorker = worker;
		mMinWorkerProgress = min;
		mMaxWorkerProgress = max;
	}

	/** Reads the experiment of the file. */
	public abstract void readFile() throws MScanException;

	public Experiment getExperiment() { return mExperiment; }

	public Vector<String> getErrors() { return mErrors; }

	public Vector<String> getWarnings() { return mWarnings; }

	/** @return the errors, one a line */
	public String getErrorStr() { return String.join("", lines(mErrors)); }

	/** @return the warnings, one a line */
	public String getWariningStr() { return String.join("", lines(mWarnings)); }

	private static Vector<String> lines(Vector<String> messages) {
		Vector<String> lines = new Vector<String>();
		for (String message : messages) lines.add(message.endsWith("\n") ? message : message + "\n");
		return lines;
	}

	/**
	 * Reads the serialized experiment of the stream, then links its samples and queries back to
	 * it and warns of the samples whose result file is missing.
	 */
	protected void readExperiment(InputStream in) throws IOException, ClassNotFoundException, MScanException {
		ObjectInputStream objects = new ObjectInputStream(in);
		// Only the program's own classes and the Java types they hold are built; any other class in
		// the stream is refused before it is created.
		objects.setObjectInputFilter(ObjectInputFilter.Config.createFilter("ixvevo.**;java.lang.*;java.util.*;!*"));
		Object object = objects.readObject();

		if (!(object instanceof Experiment)) throw new MScanException("Not an experiment file: " + mFilename);
		mExperiment = (Experiment) object;
		mExperiment.setFilename(mFilename);
		for (Sample sample : mExperiment.getSamples()) {
			sample.setExperiment(mExperiment);
			if (sample.getQueries() != null)
				for (MsMsQuery query : sample.getQueries()) if (query != null) query.setSample(sample);
			String file = sample.getHeader().getFileName();
			if (file != null && file.length() > 0 && !new File(file).isFile())
				mWarnings.add("WARNING: file of sample " + sample.getName() + " not found: " + file);
		}
		mExperiment.setModified(false);
	}

	protected void progress(double fraction) {
		if (mWorker != null) mWorker.updateProgress(mMinWorkerProgress + fraction * (mMaxWorkerProgress - mMinWorkerProgress));
	}
}
