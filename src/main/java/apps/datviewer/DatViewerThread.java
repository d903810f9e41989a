package apps.datviewer;

import ixvevo.ui.threads.MScanThread;

/** This class Generates an instance of DatViewer application in a thread.
 */
final class DatViewerThread extends MScanThread {

	/** Constructs a DatViewerThread from an exception thread group and a list of arguments.
	 *
	 * @param exceptionThreadGroup Thread group responsible of exceptions produced in this thread.
	 * @param args List of arguments.
	 */
	public DatViewerThread(ThreadGroup exceptionThreadGroup, String[] args) {

		super(exceptionThreadGroup, args);
	}

	/** Runs the application creating a new DatViewer object.
	 */
	@Override
	public void run() {

		// Set instance of this MScan application
		setInstance(new DatViewer(null), true, false);

		// The exception group is bound to this thread after the instance is set.
		mExceptionGroup.setThread(this);
	}
}
