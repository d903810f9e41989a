package apps.datviewer;

import java.util.Vector;

import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.filter.QueriesFilterTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.threads.MScanSyncDouble;
import ixvevo.ui.threads.MScanSyncInt;

/**
 * This class manages the threads onto which the filtering
 * of queries from the currently opened DAT files is split. 
 */
final class DatViewerFilterWorker extends DatViewerWorker {              

  // the parent frame of this worker
  private DatViewerFilterFrame mParentFrame = null;

  // the filter config 
  private QueriesFilterConfig mFilterConfig = null;

  // the range of DAT files/queries this thread is supposed to scan
  private int[] mIndex = null;

  // the dat files being scanned
  private MsMsFileReader[] mDatFiles = null;

  // total number of queries in all DAT files opened into DatViewer
  private int mTotalQueriesCount = 0;

  // number of threads that have finished their jobs
  private static MScanSyncInt mFinishedThreads = null;

  // number of queries removed by the filter
  private static MScanSyncInt mQueriesCounter = null;         

  // progress increment, increased with each scanned query,
  // common to all threads
  private static MScanSyncDouble mSProgress = null;          

  // last updated progress increment, common to all threads
  private static MScanSyncDouble mLastSProgress = null;      

  /**
   * Constructor.
   * 
   * @param parentFrame the parent frame.
   * @param datFiles the dat files to scan.
   * @param filterConfig the current filter configuration to use in scanning.
   * @param index the range of dat files/queries this thread is supposed to scan.
   * @param threadId the thread index.
   * @param threadsCount the total number of threads.
   */
  public DatViewerFilterWorker(DatViewerFilterFrame parentFrame,
                               MsMsFileReader[] datFiles,
                               QueriesFilterConfig filterConfig,
                               int[] index,
                               int threadId,
                               int threadsCount) {               
                
    super((DatViewer)parentFrame.getParent());
    
    this.mParentFrame = parentFrame;
    this.mFilterConfig = filterConfig;

    this.mDatFiles = datFiles;
    // The total covers every DAT file, not just this worker's range, because it scales the shared
    // progress counter that all workers advance together.
    for (int i=0; i<this.mDatFiles.length; i++)
      this.mTotalQueriesCount += this.mDatFiles[i].getQueries().length;

    this.mIndex = index;
    this.mThreadId = threadId;
    this.mThreadsCount = threadsCount;
    
    // The first worker constructed in a run creates the shared static counters. Later workers
    // reuse them until the last worker clears them in finalizeThread.
    initializeThread();
    
    return;  
  }

  /**
   * Split the list of queries in the dat files into pieces processable
   * by individual threads.
   * @param datFiles the dat files being processed.
   * @param cpuCount the number of CPU on this computer.
   * 
   * @return a vector of int[] instances where each is a piece of the 
   * job defined as (first_dat_file_idx, first_query, last_dat_file_idx, last_query).
   */
  public static Vector<int[]> splitJob(MsMsFileReader[] datFiles, int cpuCount) {
    MsMsQuery[] queries = null;
    int[] currentIndex = null;
    Vector<int[]> indices = null;
    int[] queriesCounts = null;
    int i=0, j=0;
    int totalQueriesCount = 0;
    int blockSize = -1;
    int currentDatFile = 0, currentQuery = 0;
    int datFilesCount;

    datFilesCount = datFiles.length;

    indices = new Vector<int[]>(cpuCount);

    queriesCounts = new int[datFilesCount];
    for (i=0; i<datFilesCount; i++) {
      // A file whose reader returns no query array counts as having zero queries.
      if ( (queries = datFiles[i].getQueries()) != null)
        queriesCounts[i] = queries.length;
      totalQueriesCount+=queriesCounts[i];      
    }

    // cpuCount must be at least 1. Example: files of 10, 10 and 5 queries over 4 threads give
    // blockSize 6 and ranges (0,0..0,5), (0,6..1,1), (1,2..1,7) and (1,8..2,4). The last thread
    // takes the remainder, here 7 queries.
    blockSize = totalQueriesCount / cpuCount; 
    // With fewer than two queries per thread, one range covers everything, so only one piece is
    // returned.
    if (blockSize<=1) {
      int[] singleIndex = new int[4];
      singleIndex[0] = 0;
      singleIndex[1] = 0;
      singleIndex[2] = datFilesCount-1;
      singleIndex[3] = queriesCounts[datFilesCount-1]-1;
      indices.add(singleIndex);
      return indices;
    }

    for (i=0; i<cpuCount; i++) {

      currentIndex = new int[4];
      currentIndex[0] = currentDatFile; // from this 
      currentIndex[1] = currentQuery;

      if (i==cpuCount-1) { // if this is the last thread, then process just what remains 
        currentIndex[2] = datFilesCount-1;
        currentIndex[3] = queriesCounts[datFilesCount-1]-1; //...to the very last query on the very last dat file
      } else {
        currentIndex[2] = currentDatFile; // up to this
        currentIndex[3] = currentQuery;
        // This takes blockSize-1 steps, so the inclusive range holds blockSize queries. At a
        // file's end it wraps to query 0 of the next file.
        for (j=1; j<blockSize; j++) {
          currentIndex[3]++;
          if (currentIndex[3] >= queriesCounts[currentIndex[2]]) {
            currentIndex[2]++;
            currentIndex[3] = 0;
          }
        }
      }

      indices.add(currentIndex);

      currentDatFile = currentIndex[2];
      currentQuery = currentIndex[3]+1;
      // If a range ended on a file's last query, the next range starts at query 0 of the following
      // file.
      if (currentQuery==queriesCounts[currentDatFile]) {
        currentDatFile++;
        currentQuery = 0;
      }

    }

    return indices;
  }


  /**
   * Initialize the processing thread - common for all parallel threads
   * and run just once per all threads.
   */
  public synchronized void initializeThread() {
    // The statics are null only before the first worker of a run, or after the last worker has
    // called finalizeThread.
    if (mFinishedThreads==null) {
      this.mIsFirstThread = true;
      mFinishedThreads = new MScanSyncInt(0);
      mQueriesCounter = new MScanSyncInt(0);
      mSProgress = new MScanSyncDouble(0d);
      mLastSProgress = new MScanSyncDouble(0d);
      mThreadsStartTime = System.currentTimeMillis();
    }
    return;
  }
  
  /**
   * Finalize the processing thread - common for all parallel threads
   * and run just once per all threads.
   */
  public synchronized void finalizeThread() {
    // Only the worker that finished last clears the shared state. A later run then starts again
    // from initializeThread with fresh counters.
    if (this.mIsLastThread) {    
      mFinishedThreads = null;
      mQueriesCounter = null;
      mSProgress = null;
      mLastSProgress = null;
    }
    return;
  }


  /**
   * Mark another parallel thread as finished.
   */
  private synchronized void checkLastThread() {
		synchronized (DatViewerFilterWorker.class) {
		mFinishedThreads.increment();
		// The worker whose increment reaches the thread count becomes the last thread. It alone
		// does the work in finished.
		if (mFinishedThreads.get() == this.mThreadsCount)
			this.mIsLastThread = true;
		}
		return;
	}

  /**
   * Increase the current overall thread progress by the rate of this thread
   * progressing.
   */
  private synchronized void updateSProgress() {
    synchronized (DatViewerFilterWorker.class) {
    // Filtering fills 95% of the bar, and the remaining 5% is spent refreshing views in finished.
    // Example: 1900 queries add 0.05 each, so the bar moves about every 20 queries.
    mSProgress.increment(95d/this.mTotalQueriesCount);
    if (mSProgress.get()-mLastSProgress.get()>=1d) { // refresh every 1% of progress
      // This records the level just shown, so the next refresh waits for another full percent.
      mLastSProgress.set(mSProgress.get());
      this.updateProgress(mLastSProgress.get());
    }
    }
  }


  @Override
  public Object construct() {
    filterQueries();
    return "Done";
  }

  @Override
  public void finished() {
    int totalNonEmptyQueriesCount = 0;
    int i = 0;
  	// Every worker gets this call, but only the last to finish refreshes the views, reports and
  	// tears down, so this block runs once per run.
  	if (this.mIsLastThread) {
        this.mProgress = 95d;
        updateProgress("Updating...", (int)this.mProgress);
        for (i=0; i<this.mDatFiles.length; i++) {
          totalNonEmptyQueriesCount+=this.mDatFiles[i].getQueriesCount(true);
          ((DatViewer)this.mParent).updateTree(this.mDatFiles[i]);
          ((DatViewer)this.mParent).updatePanel(this.mDatFiles[i]);
          this.mDatFiles[i].updateScanInfo();
          // The remaining 5% is spread over the files, so the bar ends at 100.
          this.mProgress+=5d/(double)this.mDatFiles.length;
          updateProgress();
        }
        this.mStatusBar.setStatus("Done...", 100);
         MScanGuiTools.showMessageDialog(this.mParent,
                                         "Number of DAT files: "+this.mDatFiles.length+
                                          "\nNumber of queries: "+this.mTotalQueriesCount+
                                          "\nNumber of filtered queries: "+mQueriesCounter.get()+
                                          "\nNumber of nonempty queries: "+totalNonEmptyQueriesCount,
                                          "Spectra filtering", 1, null);
        this.mParent.mGlassPanel.deactivate(true);
        this.mStatusBar.resetStatus();        
        // This must follow the dialog, which reads mQueriesCounter, because it nulls the shared
        // counters.
        finalizeThread();
        this.mParentFrame.dispose();
  	}
    return;
  }



  private void filterQueries() {
    MsMsQuery[] queries = null;
    int currentDatFile = -1, currentQuery = -1;
    currentDatFile = mIndex[0];
    currentQuery = mIndex[1];
    
    queries = this.mDatFiles[currentDatFile].getQueries();
    // The range is inclusive, so the loop stops one past mIndex[3] in file mIndex[2].
    while (currentDatFile!=mIndex[2] || currentQuery!=mIndex[3]+1) {
      if (QueriesFilterTools.queryFilter(queries[currentQuery], this.mDatFiles[currentDatFile].hasSequences(), this.mFilterConfig)) {
        mQueriesCounter.increment(); 
        // A query is removed by nulling its slot in the reader's own array. Ranges from splitJob
        // do not overlap, so workers write to different slots.
        queries[currentQuery] = null;
      }
      currentQuery++;
      if (currentQuery==queries.length) {
        currentQuery = 0;
        currentDatFile++;
        // When the range ends on a file's last query, the index wraps to 0 before it can equal
        // mIndex[3]+1. The loop condition would then never end the loop, so this break does.
        if (currentDatFile>mIndex[2])
          break;
        queries = this.mDatFiles[currentDatFile].getQueries();
      }
      this.updateSProgress();  
    }

    // The worker counts itself only after its whole range is scanned, so the one marked last is
    // the final worker to finish scanning.
    checkLastThread();
    return;
  }


}
