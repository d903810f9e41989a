/*
 * Thread that builds the MScan application from the command-line arguments, installs it as the
 * instance, and then registers itself with the exception thread group.
 */
package apps.mscan;

import ixvevo.ui.threads.MScanThread;

final class MascotScanThread extends MScanThread
{
    //==========================================================================
    //  Constructor
    //==========================================================================
    public MascotScanThread(ThreadGroup exceptionThreadGroup, String[] args)
    {
        super(exceptionThreadGroup, args);
    }
    //==========================================================================
    //  Methods
    //==========================================================================
    public void run()
    {
        // The application is created and installed before the thread registers with the exception
        // group.
        setInstance(new MScan(mArgs), true, true);
        mExceptionGroup.setThread(this);
    }
}
