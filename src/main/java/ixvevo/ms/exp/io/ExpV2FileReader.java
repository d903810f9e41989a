/*
 * Opens the file as a gzip stream of DataInput values, checks the tag that ExpV2FileWriter writes
 * first, keeps the creator, skips the write time and hands the rest to readExperiment.
 */
package ixvevo.ms.exp.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import ixvevo.common.MScanException;

/**
 * Reader of experiment files v2 (see ExpV2FileWriter).
 */
public final class ExpV2FileReader extends ExpFileReader {

	/** Application that wrote the file. */
	private String mCreator = null;

	public ExpV2FileReader(String filename) { super(filename); }

	@Override
	public void readFile() throws MScanException {
		progress(0.0);
		try (FileInputStream file = new FileInputStream(mFilename);
				DataInputStream in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(file)))) {
			if (!ExpV2FileWriter.TAG.equals(in.readUTF())) throw new MScanException("Not an experiment file v2: " + mFilename);
			mCreator = in.readUTF();
			// The write time is read only to reach the serialized experiment and is then dropped.
			in.readLong();
			readExperiment(in);
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			// mCreator is still null here if the failure came before the creator was read.
			throw new MScanException("Error while reading " + mFilename + " (written by " + mCreator + "): " + e, e);
		}
		progress(1.0);
	}
}
