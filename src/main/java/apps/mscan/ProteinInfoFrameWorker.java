package apps.mscan;

import java.util.HashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * <p>Title: ProteinInfoFrameWorker</p>
 * <p>Description: Worker thread to retrieve protein sequence or record from internet database</p>
 */
final class ProteinInfoFrameWorker extends MScanWorker {
	/**
	 * Mode for retrieving sequence
	 */
	public static int MODE_SEQUENCE = 0;
	/**
	 * Mode for retrieving record
	 */
	public static int MODE_RECORD = 1;
	/**
	 * Handle to retrieved protein info
	 */
	private Protein mProtein = null;
	/**
	 * Retrieved record in form of text
	 */
	private String mTextRecord = null;
	/**
	 * ID to retrieve sequence for
	 */
	private String mId = null;
	/**
	 * Cached protein infos
	 */
	private HashMap<String, Protein> mProteinsInfo = null;
	/**
	 * ID of DB to get sequence from
	 */
	private int mDb = -1;
	/**
	 * Number of retries to retrieve data
	 */
	private int mUrlRetry = 1;
	/**
	 * Mode of retrieving data
	 */
	private int mMode = ProteinInfoFrameWorker.MODE_SEQUENCE;

	/** Class constructor
	 * @param parent - handle to parent application frame
	 * @param id - ID to retrieve protein for
	 * @param proteinsInfo - cached protein infos
	 * @param db - ID of DB to get sequence from
	 * @param urlRetry - number of retries to retrieve data
	 * @param mode - mode of retrieving (sequence or record)
	 */
	public ProteinInfoFrameWorker(MScanAppFrame parent, String id, HashMap<String, Protein> proteinsInfo, int db, int urlRetry, int mode) {
		// No work happens here. Retrieval runs in construct.
		super(parent);
		mId = id;
		mProteinsInfo = proteinsInfo;
		mDb = db;
		mUrlRetry = urlRetry;
		mMode = mode;
	}

	public Object construct() {
		try {
			// Any mode value other than MODE_SEQUENCE or MODE_RECORD retrieves nothing, and both
			// results stay null.
			if (mMode == MODE_SEQUENCE) mProtein = DbTools.retrieveProteinInfo(new MsMsProteinHit(mId), mProteinsInfo, mDb, mUrlRetry);
			else if (mMode == MODE_RECORD) mTextRecord = DbTools.retrieveTextRecord(mId, mDb);
		}
		catch (MScanException mse) {notifyError(mse);}
		// The return value is not read by ProteinInfoFrame. Listeners use the getters.
		return "Done";
	}

	public void finished() {notifyFinished();}

	public String getId() {return mId;}
	public int getMode() {return mMode;}
	public int getDb() {return mDb;}
	/**
	 * Null in MODE_RECORD or after a failed retrieval.
	 */
	public Protein getProtein() {return mProtein;}
	public String getTextRecord() {return mTextRecord;}
}
