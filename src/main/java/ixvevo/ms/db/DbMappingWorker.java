package ixvevo.ms.db;

import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * MScanWorker that maps one protein id from a database to another (DbTools.mapId).
 */
public class DbMappingWorker extends MScanWorker {

	private final String mId;
	private final int mFromDb, mToDb;
	private Vector<String> mToIds = null;
	private boolean mFailed = false;

	public DbMappingWorker(MScanAppFrame parent, String id, int fromDb, int toDb) {
		super(parent);
		mId = id;
		mFromDb = fromDb;
		mToDb = toDb;
	}

	@Override
	public Object construct() {

		try {
			mToIds = DbTools.mapId(mFromDb, mToDb, mId);
		} catch (MScanException mse) {
			mFailed = true;
			notifyError(mse);
		}

		return "Done";
	}

	/** Tells the listeners of the end unless they were told of an error. */
	@Override
	public void finished() {
		if (!mFailed)
			notifyFinished();
	}

	/** @return the mapped ids, null when the id has no mapping */
	public Vector<String> getToIdsList() {
		return mToIds;
	}
}
