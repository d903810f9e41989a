package ixvevo.ms.quantitation.sc;

import ixvevo.ms.exp.Sample;
import ixvevo.ui.threads.MScanSyncInt;
import ixvevo.ui.threads.MScanWorker;

/**
 * One worker per sample. All of them share a static finish counter, so only the last worker to
 * finish notifies the parent.
 */
final class SpectralCountSampleWorker extends MScanWorker {

    /** Holds a reference to the parent SpectralCount thread.*/
    private SpectralCountWorker mParentThread;

    /** Sample associated with this thread.*/
    private Sample mSample;

    /** Total number of proteins.*/
    private int mProteinsCount;

    /** Counter of finished threads.*/
    private static MScanSyncInt mFinishedThreads = null;

    //========================================================================//
    //==========================CONSTRUCTOR===================================//
    //========================================================================//

    public SpectralCountSampleWorker(
        Sample sample,
        int proteinsCount,
        SpectralCountWorker parentThread,
        int threadId,
        int threadsCount) {

        super(parentThread.mParent);
        mParentThread = parentThread;
        mSample = sample;
        mProteinsCount = proteinsCount;
        mThreadsCount = threadsCount;
        mThreadId = threadId;
        initializeThread();
    }

    //========================================================================//
    //==========================METHODS=======================================//
    //========================================================================//

    public synchronized void initializeThread() {

        // The first worker constructed creates the shared counter and records the start time. The
        // counter is reset to null when the last worker finishes, so the next batch starts again
        // from zero.
        if (mFinishedThreads == null) { //First thread

            mIsFirstThread = true;
            mFinishedThreads = new MScanSyncInt(0);
            mThreadsStartTime = System.currentTimeMillis();
        }
    }

    private synchronized void checkLastThread() {

        synchronized (SpectralCountSampleWorker.class) {
        //Increment the finished threads
        mFinishedThreads.increment();
        // mThreadsCount must equal the number of workers created. Otherwise no worker is marked
        // last and the parent is never notified.
        if (mFinishedThreads.get() == mThreadsCount) {

            mFinishedThreads = null;
            mIsLastThread = true;
        }
        }
    }

    public Object construct() {

        //Do the actual work here
        mParentThread.processSample(mSample, mProteinsCount);

        //Check if last thread is done
        checkLastThread();
        return "Done";
    }

    public void finished() {

        // Only the last worker acts here, so finishThread runs once per batch.
        if (mIsLastThread) {

            //Notify the parent worker that we are done
            mParentThread.finishThread();

            System.out.println(
                "Computing spectral count time: " +
                (System.currentTimeMillis()-mThreadsStartTime));
        }
    }
}
