/*
 * Writes the given samples' queries on a background worker. When several samples are not merged,
 * each one gets its own writer and file and an equal share of the progress range, and the query
 * counts are added up for the final message.
 */
package ixvevo.ms.msms.io;

import java.io.File;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Writes the queries of samples in the background: into one file when there is one sample or
 * the configuration merges them, else one file a sample ("sample name.extension") in the chosen
 * directory.
 */
public class QueriesFileWriterWorker extends MScanWorker {

	private final MsMsSample[] mSamples;
	private final File mFile;
	private final QueriesFileWriterConfig mConfig;

	public QueriesFileWriterWorker(MScanAppFrame parent, MsMsSample[] samples, File file, QueriesFileWriterConfig config) {
		super(parent);
		mSamples = samples;
		mFile = file;
		mConfig = config;
	}

	@Override
	public Object construct() {
		QueriesFileWriter writer = null;
		int count = 0;

		try {
			if (mSamples.length == 1 || mConfig.mMerged) {
				writer = QueriesFileWriter.getFileWriter(mFile, mConfig);
				writer.setWorker(this, getMinProgress(), getMaxProgress());
				// Returns the writer's count: the one-sample overload for a single sample, the
				// array overload for merged samples.
				count = mSamples.length == 1 ? writer.writeQueries(mSamples[0]) : writer.writeQueries(mSamples);
			} else {
				// With a progress range of 0 to 100 and 4 samples, each sample gets 25, so sample
				// 2 reports from 50 to 75.
				double step = (getMaxProgress() - getMinProgress()) / mSamples.length;
				for (int i = 0; i < mSamples.length; i++) {
					// Here mFile is the directory, and each sample's file in it is named after the
					// sample with the configured extension.
					writer = QueriesFileWriter.getFileWriter(new File(mFile, mSamples[i].getName() + "." + mConfig.getFileExtension()), mConfig);
					writer.setWorker(this, getMinProgress() + i * step, getMinProgress() + (i + 1) * step);
					count += writer.writeQueries(mSamples[i]);
				}
			}
			updateProgressArea("Saved queries: " + count + "\n");
		} catch (MScanException mse) {
			notifyError(mse);
		}
		return "Done";
	}

	@Override
	public void finished() {
		unlockGui();
		notifyFinished();
	}
}
