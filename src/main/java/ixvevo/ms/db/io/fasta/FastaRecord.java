package ixvevo.ms.db.io.fasta;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbRecord;

/**
 * A FASTA record: the header line (mDescription, with its leading '>') and the sequence. Each
 * database parses the header into id, name and the other fields its own way, and builds a header
 * from those fields for records made without one.
 */
public abstract class FastaRecord extends DbRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String mDescription = null;

	/**
	 * @param description header line starting with '>', or null for a record whose fields are set
	 * afterwards
	 */
	public FastaRecord(String description) {
		mDescription = description;
		parseDescription();
	}

	public FastaRecord(FastaRecord record) {
		super(record);
		mDescription = record.mDescription;
	}

	/** Sets the fields from mDescription (left unchanged when it is null). */
	protected abstract void parseDescription();

	/** Builds mDescription from the fields. */
	protected abstract void createDescription();

	/**
	 * @return the header line, built from the fields when the record has none
	 */
	public String getDescription() {

		if (mDescription == null)
			createDescription();

		return mDescription;
	}

	/**
	 * @param lineLength residues per sequence line (0 or less: the whole sequence on one line)
	 * @return the record as FASTA text, lines ending in '\n'
	 */
	public String toFasta(int lineLength) {

		StringBuilder sb = new StringBuilder(getDescription()).append('\n');
		String sequence = mSequence == null ? "" : mSequence;
		int step = lineLength > 0 ? lineLength : Math.max(1, sequence.length());

		for (int i = 0; i < sequence.length(); i += step)
			sb.append(sequence, i, Math.min(sequence.length(), i + step)).append('\n');

		return sb.toString();
	}

	/**
	 * @param text FASTA text, as sent by a database service
	 * @param db database index (DbTools.DB_*) that selects the header parser
	 * @return the records, null when text is null
	 */
	public static Vector<FastaRecord> parseFastaRecords(String text, int db) throws MScanException {

		if (text == null)
			return null;

		return new FastaFileReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
			StandardCharsets.UTF_8), new FastaFileReaderConfig(db)).readRecords();
	}
}
