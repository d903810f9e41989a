package ixvevo.ms.db;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

import ixvevo.common.MScanParameters;

/**
 * A sequence database searched by a search engine: its kind (DbTools.DB_*), its FASTA file, how
 * decoy sequences are held (an FdrTools database type, 0 joined with the targets) and the prefix
 * of decoy ids. Read from the parameters "db.filename", "db.target_decoy" and "db.decoy_id".
 */
public class DB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int mDb;
	private String mDbFilename = null;
	private int mTargetDecoy = 0;
	private String mDecoyId = null;

	public DB(int db) {
		mDb = db;
	}

	public void setParameters(MScanParameters params) {
		mDbFilename = params.getValue("db.filename");
		mTargetDecoy = params.getIntValue("db.target_decoy", 0);
		mDecoyId = params.getValue("db.decoy_id");
	}

	/** @return the name of the FASTA file without its folder, or the kind of database without a file */
	public String getDbName() {
		return mDbFilename != null ? new File(mDbFilename).getName() : DbTools.getDbName(mDb);
	}

	public String getDbFilename() {
		return mDbFilename;
	}

	public int getTargetDecoy() {
		return mTargetDecoy;
	}

	public String getDecoyId() {
		return mDecoyId;
	}

	@Override
	public String toString() {
		return DbTools.getDbName(mDb) + ": " + mDbFilename + " (target/decoy type: " + mTargetDecoy + ", decoy id: " + mDecoyId + ")";
	}

	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof DB))
			return false;

		DB other = (DB) obj;

		return mDb == other.mDb && mTargetDecoy == other.mTargetDecoy && Objects.equals(mDbFilename, other.mDbFilename) &&
			Objects.equals(mDecoyId, other.mDecoyId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mDb, mDbFilename, mTargetDecoy, mDecoyId);
	}
}
