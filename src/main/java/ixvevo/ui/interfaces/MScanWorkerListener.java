package ixvevo.ui.interfaces;

import ixvevo.common.MScanException;
import ixvevo.ui.threads.MScanWorker;

/**
 * Listener of a background worker: told when the worker has finished or has met an error.
 */
public interface MScanWorkerListener
{
	public void workerFinished(MScanWorker worker);

	public void workerError(MScanWorker worker, MScanException mse);
}
