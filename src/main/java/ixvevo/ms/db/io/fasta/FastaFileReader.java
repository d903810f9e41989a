package ixvevo.ms.db.io.fasta;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.ms.db.DbTools;

/**
 * Reads the records of a FASTA file (gzipped when its name ends in ".gz"); headers are parsed
 * as the configured database lays them out, and records the configured filters reject are left
 * out. Lines before the first header are ignored, blanks inside sequences dropped.
 */
public class FastaFileReader extends MScanTextFileReader {

	private final FastaFileReaderConfig mConfig;

	public FastaFileReader(String filename, FastaFileReaderConfig config) throws MScanException {
		super(filename);
		mConfig = config;
		if (filename.toLowerCase().endsWith(".gz")) {
			FileInputStream fileStream = null;
			try {
				fileStream = new FileInputStream(filename);
				mInputReader = new InputStreamReader(new GZIPInputStream(fileStream), StandardCharsets.UTF_8);
			} catch (IOException ioe) {
				if (fileStream != null) {
					try {
						fileStream.close();
					} catch (IOException closeException) {
						// ignored, the open error is reported below
					}
				}
				throw new MScanException("Error while opening file: " + filename + ": " + ioe.getMessage());
			}
		}
	}

	FastaFileReader(InputStreamReader reader, FastaFileReaderConfig config) throws MScanException {
		super(reader, null);
		mConfig = config;
	}

	public void setMinWorkerProgress(double progress) {
		mMinWorkerProgress = progress;
	}

	public void setMaxWorkerProgress(double progress) {
		mMaxWorkerProgress = progress;
	}

	/**
	 * @return the accepted records, in file order
	 */
	public Vector<FastaRecord> readRecords() throws MScanException {

		Vector<FastaRecord> records = new Vector<>();
		StringBuilder sequence = new StringBuilder();
		String line, description = null;

		openFile();

		try {
			while ((line = readLine(true, 1.0)) != null) {
				if (line.startsWith(">")) {
					addRecord(records, description, sequence);
					description = line.trim();
					sequence.setLength(0);
				}
				else if (description != null)
					for (int i = 0; i < line.length(); i++)
						if (!Character.isWhitespace(line.charAt(i)))
							sequence.append(line.charAt(i));
			}
			addRecord(records, description, sequence);
		} catch (IOException ioe) {
			throw new MScanException("Error while reading FASTA file " + mFilename + " (line " + mCurrentLine + "): " + ioe.getMessage());
		} finally {
			closeFile();
		}

		return records;
	}

	private void addRecord(Vector<FastaRecord> records, String description, StringBuilder sequence) {

		if (description == null)
			return;

		FastaRecord record = DbTools.createFastaRecord(description, mConfig.mDb, mConfig.mIdRegExp, mConfig.mNameRegExp);

		record.setSequence(sequence.toString());

		if (mConfig.accept(record))
			records.add(record);
	}
}
