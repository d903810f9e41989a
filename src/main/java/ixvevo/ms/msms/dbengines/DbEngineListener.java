package ixvevo.ms.msms.dbengines;

/**
 * Receives the progress of a database search engine.
 */
public interface DbEngineListener {

	void notifyInitalized(DbEngine engine);

	/** @param evt  progress message */
	void notifyUpdated(DbEngine engine, Object evt);

	void notifyFinished(DbEngine engine);

	/** @param evt  error message */
	void notifyError(DbEngine engine, Object evt);
}
