package ixvevo.ms.exp.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import ixvevo.common.MScanException;

/**
 * Reader of experiment files v1: the experiment as a serialized Java object, alone in the file
 * (possibly gzip-compressed).
 */
public final class ExpV1FileReader extends ExpFileReader {

	public ExpV1FileReader(String filename) { super(filename); }

	@Override
	public void readFile() throws MScanException {
		progress(0.0);
		try (InputStream file = new BufferedInputStream(new FileInputStream(mFilename))) {
			file.mark(2);
			boolean gzip = file.read() == 0x1f && file.read() == 0x8b;
			file.reset();
			readExperiment(gzip ? new GZIPInputStream(file) : file);
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			throw new MScanException("Error while reading " + mFilename + ": " + e, e);
		}
		progress(1.0);
	}
}
