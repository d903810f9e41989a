package ixvevo.ms.calib;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanSyncDouble;
import ixvevo.ui.threads.MScanSyncInt;
import ixvevo.ui.threads.MScanWorker;

/**
 * Class defining the workers in charge of doing the calibration.
 */
public final class MzCalibrationWorker extends MScanWorker{

    //Data files to be calibrated
    private MsMsFileReader[] mDatFiles = null;
    //Configuration parameters for the calibration process
    private MzCalibrationConfig mCalConfig = null;
    //Parent ion calibration results (single or multiple)
    private static Vector<MzCalibrationResults[]> mParentCalResults = null;
    //Fragment ion calibration results (single or multiple)
    private static Vector<MzCalibrationResults[]> mFragmentCalResults = null;

    //First and last position in the data files array of the
    //files to be processed by the current worker
    private int[] mIndex = null;

    //Synchronization variables used to keep the number of threads that have already finished
    private static MScanSyncInt mFinishedThreads = null;
    //Used to keep the progress of the job (in %)
    private static MScanSyncDouble mSProgress = null;
    /**
     * These three counters are static, so every worker of one job shares them; they exist only
     * between the first worker's initializeThread and the last worker's finalizeThread.
     */
    private static MScanSyncDouble mLastSProgress = null;

    /**
     * Default constructor.
     * 
     * @param owner
     * Parent GUI.
     * @param datFiles
     * Peak lists from which the calibration data are computed.
     * @param calConfig
     * Calibration parameters.
     * @param index
     * Indicates the index of the first and the last peak list to be processed by the current worker .
     * @param threadId
     * Current worker id.
     * @param threadsCount
     * Total number of workers used in the job.
     */
    public MzCalibrationWorker(MScanAppFrame owner, MsMsFileReader[] datFiles,
                               MzCalibrationConfig calConfig, int[] index, int threadId,
                               int threadsCount){
        super(owner);

        mDatFiles = datFiles;
        // getHeaderMMD overwrites the input MMD and MMD unit on this config for every file, so the
        // worker holds its own instance built from calConfig rather than the caller's reference.
        mCalConfig = new MzCalibrationConfig(calConfig);
        mIndex = index;
        mThreadId = threadId;
        mThreadsCount = threadsCount;
        
        // This must come after the fields are assigned, because the first worker sizes the shared
        // result vectors from mDatFiles.length.
        initializeThread();
    }
    
    /**
     * Executes the calibration process.
     *
     * @return
     * Result of the calibration.
     */
    @Override
    public Object construct(){
        //RUN CALIBRATION
        calibrateSpectra();
		// The same string is returned whether or not any file was calibrated; results are read
		// through the static getters instead.
		return "Done";
	}

    /**
     * Marks the current thread as finished.
     */
    @Override
	public void finished(){
        // Every worker gets this callback, but only the one that raised the finished count to
        // mThreadsCount reports completion and clears the shared state.
        if( mIsLastThread ){
            mStatusBar.setStatus("Done...",100);
            finalizeThread();
            notifyFinished();
        }
    }

    /**
     * Gets the parent ion calibration results expressed in their corresponding
     * unit.
     *
     * @return
     * Parent ion calibration results expressed in their corresponding unit.
     */
    public Vector<MzCalibrationResults[]> getParentCalResults(){
        return mParentCalResults;
    }

    /**
     * Gets the fragment ion calibration results expressed in their corresponding
     * unit.
     *
     * @return
     * Fragment ion calibration results expressed in their corresponding unit.
     */
    public Vector<MzCalibrationResults[]> getFragmentCalResults(){
        // The result vectors are static, so any worker returns the whole job's results, indexed by
        // position in the data file array; a skipped file leaves null at its index.
        return mFragmentCalResults;
    }

    /**
     * Gets the calibration config.
     *
     * @return
     * Calibration config.
     */
    public MzCalibrationConfig getCalConfig(){
        return mCalConfig;
    }

    /**
     * Gets the peak lists calibrated.
     *
     * @return
     * Peak lists calibrated.
     */
    public MsMsFileReader[] getFiles() {
        return mDatFiles;
    }


    /**
     * Splits the job so that each data file is processed by its own worker.
     *
     * @param datFilesCount
     * Number of data files to be processed.
     * @param cpuCount
     * Number of processors or cores available.
     * @return 
     * A vector whose records are two-element integer arrays containing the
     * first and last position of the data files to be processed by each worker.
     */
    public static Vector<int[]> splitJob(int datFilesCount, int cpuCount){
        Vector<int[]> indices = null;

        // The job gets one [i,i] pair per file whatever cpuCount is, so the caller starts as many
        // workers as there are files. cpuCount must not be zero, because the division below would
        // throw ArithmeticException.
        int blockSize = -1;
        //Block size per core (not used for the calibration)
        blockSize = datFilesCount / cpuCount;
        //Initialize the index vector
        indices = new Vector<int[]>(datFilesCount);
        //A new index pair is added for each data file
        for(int i = 0; i < datFilesCount; i++)
            indices.add(new int[]{i,i});

        return indices;
    }

    /**
     * Prepares the environment to start the calibrations' job.
     */
    public synchronized void initializeThread(){
        if( mFinishedThreads == null ){
            // Only the worker that finds no shared state is marked first; later workers of the
            // same job reuse what it created.
            mIsFirstThread = true;

            mFinishedThreads = new MScanSyncInt(0);
            mSProgress = new MScanSyncDouble(0);
            mLastSProgress = new MScanSyncDouble(0);
            mThreadsStartTime = System.currentTimeMillis();

            mParentCalResults = new Vector<MzCalibrationResults[]>(mDatFiles.length);
            // setSize fills every slot with null so that workers can later call set(i, ...) in any
            // order; set on an index beyond the size would throw.
            mParentCalResults.setSize(mDatFiles.length);
            mFragmentCalResults = new Vector<MzCalibrationResults[]>(mDatFiles.length);
            mFragmentCalResults.setSize(mDatFiles.length);
        }
    }

    /**
     * Resets the shared synchronization state once the last thread has
     * finished, so that a new job can be started.
     */
    public synchronized void finalizeThread(){
        if( mIsLastThread ){
            mFinishedThreads = null;
            // The result vectors are not cleared here, so the getters keep returning this job's
            // results until the next job's first worker replaces them.
            mSProgress = null;
            mLastSProgress = null;
        }
    }

    /**
     * Checks whether the current thread is the last one and, if true,
     * establishes by this mean the last thread. By doing this, we can be sure
     * that only one thread will enter inside the code placed among the
     * finalizeThread method.
     */
    private synchronized void checkLastThread(){
        synchronized( MzCalibrationWorker.class ){
            //The number of finished threads is updated
            mFinishedThreads.increment();
            //Check if the current thread is the last one
            if( mFinishedThreads.get() == mThreadsCount )
                mIsLastThread = true;
        }
    }
    
    /**
     * Updates the progress progress bar of the calibration process.
     * 
     * @param incrementValue
     * Progress increment(%).
     */
    private synchronized void updateSProgress(double incrementValue){

        mSProgress.increment(incrementValue);
        //Update the progress bar if necessary (only if the increment is greater
        //than 1%)
        if( mSProgress.get() - mLastSProgress.get() >= 1 ){
            mLastSProgress.set(mSProgress.get());
            updateProgress(mLastSProgress.get());
        }

    }

    /**
     * Calibrates the parent and/or fragment ion database search results or the
     * experimental data.
     */
    private void calibrateSpectra(){
        MsMsQuery[] queries = null;
        MzCalibrationResults[] parentCalResults = null;
        MzCalibrationResults[] fragmentCalResults = null;
        boolean isIonTrap = false;

        //If no calibration at all has been selected, the procedure is
        //finished
        if( !mCalConfig.mParentCalib && !mCalConfig.mFragmentCalib ){
            checkLastThread();
            return;
        }

        //For each peak list to be calibrated
        for( int i = mIndex[0]; i <= mIndex[1]; i++ ){
            parentCalResults = null;
            // These are reset for every file so that a calibration type that does not run for this
            // file is stored as null rather than as the previous file's result.
            fragmentCalResults = null;

            //If the data file is empty or it does not contain db search info
            //(empty array of queries), the procedure is finished (for this
            //peak list)
            if( mDatFiles[i] == null || ((queries = mDatFiles[i].getQueries()) == null)
                || !mDatFiles[i].hasSequences()){
                continue;
            }
            //CASE WHERE THE INPUT PEAK LIST CONTAINS AT LEAST ONE DB SEARCH RESULT (MS/MS)
            
            //Loads the stored MMD values or the ones belonging to the specified
            //type of instrument
            getHeaderMMD(mDatFiles[i]);
            //Check if the peak list belongs to an ion trap instrument
            isIonTrap = mCalConfig.mRestrictIonTrapRange
                        && ((mDatFiles[i].getHeader().getInstrument() != null)
                            && (mDatFiles[i].getHeader().getInstrumentName().equals("ESI-FTICR")
                            || mDatFiles[i].getHeader().getInstrumentName().equals("ESI-TRAP")));

            //Parent ion calibration
            if( mCalConfig.mParentCalib ){
                // Splitting happens only when it is configured and the file really is merged; the
                // result then holds one entry per merged sample instead of one for the whole file.
                if( mCalConfig.mParentCalibParams.mSplitMerged
                    && mDatFiles[i].isMerged() ){
                    parentCalResults = parentMultipleCalibration( queries, mCalConfig,
                                                                    mDatFiles[i]);
                }
                else {
                    parentCalResults = new MzCalibrationResults[1];
                    parentCalResults[0] = parentCalibration( queries, mCalConfig,
                                                                mDatFiles[i]);
                }
                //The progress is updated in 50% of the job size
                updateSProgress( 50 / (double) mDatFiles.length );
            }
            //Fragment ion calibration
            if( mCalConfig.mFragmentCalib ){
                if( mCalConfig.mFragmentCalibParams.mSplitMerged
                    && mDatFiles[i].isMerged() ){
                    fragmentCalResults = fragmentMultipleCalibration( queries,
                                                                      mCalConfig,
                                                                      mDatFiles[i]);
                }
                else{
                    fragmentCalResults = new MzCalibrationResults[1];
                    fragmentCalResults[0] = fragmentCalibration( queries,
                                                                 mCalConfig,
                                                                 mDatFiles[i]);
                }
                //The progress is updated in 50% of the job size
                updateSProgress( 50 / (double) mDatFiles.length );
            }

            //Sets the obtained MMDs in the corresponding experiment header
            //It is necessary to calibrate at a least one type of ion in order
            //to set the MMDs
            if( !mCalConfig.mOnlyPlots )
                setHeaderMMD(mDatFiles[i], mCalConfig, parentCalResults, fragmentCalResults);
            
            //Saves the calibration results
            mParentCalResults.set(i, parentCalResults);
            // Each worker only writes indices inside its own range, and splitJob gives every
            // worker a single file, so no two workers write the same slot.
            mFragmentCalResults.set(i, fragmentCalResults);

        }
        //Checks whether the current thread is the last one
        checkLastThread();
    }

    /**
     * Calibrates the parent ion database search results.
     * 
     * @param queries
     * Database search results to be calibrated.
     *
     * @param calConfig
     * Calibration config.
     *
     * @param file
     * Input experiment info.
     *
     * @return
     * Parent ion calibration results.
     */
    private MzCalibrationResults parentCalibration( MsMsQuery[] queries,
                                                    MzCalibrationConfig calConfig,
                                                    MsMsFileReader file){
        MzCalibrationResults calResults = null;
        MsMsQuery[] significantQueries = null;

        //Initialize calibration results
        calResults = new MzCalibrationResults(calConfig.mParentCalibParams);
        //The result ID is set to the peak list name
        calResults.setId(file.getNoExtName());
        //If at least the data file contains one db search
        if( queries != null ){

            //First, insignificant results are removed for further calculations
            significantQueries = DbEngineScoring.getSignificantQueries(queries,
                                                                       calConfig.mScoreMethod,
                                                                       calConfig.mScoreThreshold);
            //The fields related with the number of data points taken into account
            //during calibration are updated(used for calculating the MMD)
            calResults.mPointsCount = significantQueries.length;
            // mPointsCount counts only the significant queries, while mTotalPointsCount counts
            // every entry of the array, null entries included.
            calResults.mTotalPointsCount = queries.length;

            //If the number of significant (standing for calibration) data points
            //is greater or equal to the minimum points count set up by the user.
            //The minimum points count is established to improve the significance
            //of the calculations.
            if( significantQueries.length >= calConfig.mParentCalibParams.mMinPointsCount ){

                //Fit entries used for plotting are loaded
                calResults.setPointsCount(significantQueries.length);
                for (int i = 0; i < significantQueries.length; i++){
                    //The delta is established according to the parent mass
                    //tolerance
                    calResults.mPoints[i] = significantQueries[i].getMz();
                    // The delta compares the observed m/z with the m/z computed from the top
                    // assignment's calculated mass at the query's charge, and it is expressed in
                    // the parent MMD unit.
                    calResults.mPointsDelta[i] = MassTools .getDelta(significantQueries[i].getMz(),
                                                                     MassTools .getMz(significantQueries[i].getAssignment(0).getCalcMass(),
                                                                     significantQueries[i].getCharge()),
                                                                     calConfig.mParentCalibParams.mMMDUnit);
                }

                //If calibration has been set up
                if( calConfig.mParentCalibParams.mCalibration ){
                    //Calibration model is computed
                    CalibrationTools.getFit(calResults,calConfig.mParentCalibParams);
                    
                    calResults.correctPoints();
                    
                    //Correct the original data only if plots are not requested
                    //(this option is used by the GUI to reuse the threads for
                    //plotting purposes)
                    if( !calConfig.mOnlyPlots ){
                        // The model is fitted on the significant subset only but applied to every
                        // non-null query of the file.
                        doParentCalibration(queries, calResults);
                    }

                }//END OF CALIBRATION

                //If the delta is required
                if(calConfig.mParentCalibParams.mMMD)
                    //MMD is calculated based in the computed model
                    estimateMMD(calResults,calConfig.mParentCalibParams);

            }

        }//END OF db search processing
        return calResults;

    }

    /**
     * Calibrate the parent ion database search results according to the
     * calibration results stored in calResults.
     *
     * @param queries
     * Database search results of a single query.
     * 
     * @param calResults
     * Calibration results obtained in the calibration process.
     */
    private void doParentCalibration(MsMsQuery[] queries, MzCalibrationResults calResults){
        double correction = -1;
        double[] fullS = null;
        //If the Spline method has been selected, we need
        //a full correction array to calibrate
        if( calResults.mCalibrationMethod == 4 )
            fullS = calResults.mS.smoothAgain( getParentMzValues(queries),null );
        //For each db search result
        for(int i = 0; i < queries.length; i++){
            //Since some queries hits are set to null in order to save memory
            if( queries[i] != null ){
                // The linear correction is evaluated on the uncorrected m/z. For example, mA =
                // 0.001 and mB = 2 give 0.001 * 500 + 2 = 2.5 at m/z 500, in the MMD unit. The
                // mass is then recomputed from the corrected m/z so that mass and m/z stay
                // consistent.
                correction = (calResults.mCalibrationMethod != 4)? calResults.mA * queries[i].getMz() + calResults.mB
                                                                 : fullS[i];
                //Perform the spectrum parent ion calibration
                queries[i].setMz(MassTools.applyCorrection( queries[i].getMz(), correction,
                                                       calResults.mMMDUnit));
                //Compute the parent ion mass according to the
                //query charge
                queries[i].setMass(MassTools.getMass(queries[i].getMz(),queries[i].getCharge()));
            }
        }

    }

    /**
     * Gets the uncorrected parent m/z values used to compute the calibration
     * model.
     *
     * @param queries
     * Database search results configuring the current peak list.
     * @return
     * The list of uncorrected parent m/z values.
     */
    private double[] getParentMzValues(MsMsQuery[] queries){
        double[] mzs = null;
        mzs  = new double[queries.length];
        for( int i = 0; i < queries.length; i++ )
            mzs[i] = (queries[i] != null)? queries[i].getMz() : Double.NaN;
        return mzs;
    }

    /**
     * Calibrates the fragment ion database search results.
     *
     * @param queries
     * Database search results to be calibrated.
     *
     * @param calConfig
     * Calibration config.
     *
     * @param file
     * Peak list of input experiment.
     *
     * @return
     * Fragment ion calibration results.
     */
    private MzCalibrationResults fragmentCalibration(MsMsQuery[] queries,
                                                   MzCalibrationConfig calConfig,
                                                   MsMsFileReader file){
        MzCalibrationResults calResults = null;
        MsMsQuery[] significantQueries = null;
        double[][] fragmentMzDelta = null;

        //Initialize calibration results
        calResults = new MzCalibrationResults(calConfig.mFragmentCalibParams);
        //The result ID is set to the peak list name
        calResults.setId(file.getNoExtName());
        //If at least the data file contains one db search with MS/MS assignment
        if( queries != null ){

            //First, insignificant results are removed for further calculations
            significantQueries = DbEngineScoring.getSignificantQueries(queries,
                                                                       calConfig.mScoreMethod,
                                                                       calConfig.mScoreThreshold);

            // For fragments, the total count is the number of significant queries, while
            // mPointsCount below counts matched peaks, so it can be larger than this total.
            calResults.mTotalPointsCount = significantQueries.length;

            //If the number of significant (standing for calibration) data points
            //is greater or equal to the minimum points number established by the user.
            //The minimum points count is established to improve the significance
            //of the calculations.
            if( significantQueries.length >= calConfig.mParentCalibParams.mMinPointsCount ){
                //Obtain fragment m/z deltas of significant queries
                fragmentMzDelta = getFragmentMzDelta(significantQueries,calConfig.mFragmentCalibParams,file.getHeader());

                //Updates the data point count (used for calculating the MMD)
                calResults.mPointsCount = (fragmentMzDelta != null)? fragmentMzDelta[0].length : 0;
                // A result with no fit is still returned, with mPointsCount set to the number of
                // matched peaks, which may be 0, so callers always get a non-null entry.
                if( (fragmentMzDelta == null)
                    || (fragmentMzDelta[0].length < calConfig.mFragmentCalibParams.mMinPointsCount) )
                return calResults;

                //Fit entries used for plotting are loaded
                calResults.setPointsCount(fragmentMzDelta[0].length);
                // Each point is one matched fragment peak: row 0 of the matrix holds its m/z and
                // row 1 its delta.
                calResults.mPoints = fragmentMzDelta[0];
                calResults.mPointsDelta = fragmentMzDelta[1];
                //If calibration has been set up
                if( calConfig.mFragmentCalibParams.mCalibration ){

                    //Calibration model is computed
                    CalibrationTools.getFit(calResults,
                                            calConfig.mFragmentCalibParams);

                    calResults.correctPoints();
                    
                    //Correct the original data only if plots are not requested
                    //(this option is used by the GUI to reuse the threads for
                    //plotting purposes)
                    if( !calConfig.mOnlyPlots ){
                        // The fit comes from matched peaks of significant queries, but every query
                        // that has a spectrum is corrected.
                        doFragmentCalibration(queries, calResults);
                    }

                }

                //If the delta is required
                if( calConfig.mFragmentCalibParams.mMMD )
                    //MMD is calculated based in the computed model
                    estimateMMD(calResults,calConfig.mFragmentCalibParams);

            }

        }//END OF db search processing
        return calResults;
    }

    /**
     * Gets a matrix comprising the matched fragment m/z values of the supplied
     * queries as well as their delta values between theoretical and observed.
     *
     * @param queries
     * Database search results configuring the current peak list.
     *
     * @param calParams
     * Calibration parameters.
     *
     * @param header
     * Header of the current peak list.
     *
     * @return
     * Matched fragment m/z values and their delta values between theoretical
     * and observed, or null if no peak was matched.
     */
    private double[][] getFragmentMzDelta(MsMsQuery[] queries, MzCalibrationParams calParams,MsMsFileHeader header){

        Vector<double[]> fragmentMzDeltaList = null;
        double[][] fragmentMzDelta = null;
        AminoAcidSequence aaSequence = null;
        String sequence = null;
        double[] listRecord = null;
        MsMsAssignment assignment = null;
        List<MsMsIonPeak> ions = null;
        List<MsMsIonPeak> matchedPeaks = null;
        MsMsIonPeak peak = null;

        fragmentMzDeltaList = new Vector<double[]>();

        //Add to the list the info related with the fragment m/z values and
        //the delta values between theoretical and observed
        for( int i = 0; i < queries.length; i++ ){
            // Queries without an MS/MS spectrum give no fragment points.
            if( queries[i] == null || queries[i].getSpectrum() == null )
                continue;
            
            assignment = queries[i].getAssignment(0);
            // Only the top-ranked assignment is used to generate theoretical fragments.
            sequence = assignment.getSequence(true);
            //If the query involves a sequence with B, X, Z, the peptide
            //is not taken into account
            if( !AminoAcidSequenceTools.isBXZ(sequence) ){

                // Modification masses come from the header's variable and fixed PTM definitions,
                // so the theoretical fragments follow the search settings stored in the file.
                aaSequence = new AminoAcidSequence(sequence,assignment.getPTMsString(),header.getVariablePTMsMap(),header.getFixedPTMs());
                if( (ions = MsMsFragmentationTools.getFragmentIonsList(aaSequence, 4, 1, null, false)) == null )
                    continue;
                Collections.sort(ions);

                MsMsSpectrum spectrum = new MsMsSpectrum(MsMsSpectrumProcessing.getHighestPeaksList(queries[i].getSpectrum(), 4, 0));
                MsMsSpectrumProcessing.sortSpectrumMz(spectrum);

                if( (matchedPeaks = MsMsSpectrumProcessing.matchPeaks(spectrum, ions, calParams.mInputMMD, calParams.mMMDUnit, false)) != null )
                for (int j = 0; j < matchedPeaks.size(); j++) {
                    if( (peak = matchedPeaks.get(j)) == null )
                        continue;
                    // A single query can add many points, one for each matched peak.
                    fragmentMzDeltaList.add(new double[]{peak.getMz(),peak.getDeltaMz()});
                }
            }
        }

        fragmentMzDeltaList.trimToSize();
        
        if( fragmentMzDeltaList.size() > 0){
            // The list of pairs is transposed into two rows. For example, (300.1, 0.02) and
            // (512.3, -0.01) become [[300.1, 512.3], [0.02, -0.01]].
            fragmentMzDelta = new double[2][fragmentMzDeltaList.size()];
            //Convert the Vector containing the m/z delta lists into a matrix
            for( int i = 0; i < fragmentMzDelta[0].length; i++ ){
                listRecord = fragmentMzDeltaList.get(i);
                fragmentMzDelta[0][i] = listRecord[0];
                fragmentMzDelta[1][i] = listRecord[1];
            }

            return fragmentMzDelta;
        }
        else
            return fragmentMzDelta;
    }


    /**
     * Calibrate the fragment ion peak lists according to the
     * calibration results stored in calResults.
     *
     * @param queries
     * Database search results of a particular query.
     *
     * @param calResults
     * Calibration results.
     */
    private void doFragmentCalibration(MsMsQuery[] queries, MzCalibrationResults calResults){
            
        double[] fullS = null;
        MsMsSpectrum spectrum = null;
        //For each db search result
        for(int i = 0; i < queries.length; i++){
            //Checks whether the query has an MS/MS spectrum
            if( queries[i] == null || (spectrum = queries[i].getSpectrum()) == null )
                continue;

            //Perform the spectrum fragment ion calibration according to
            //the different methods
            if( calResults.mCalibrationMethod == 4 ){
                // The correction array is computed from this spectrum's own m/z values, giving one
                // value for each peak.
                fullS = calResults.mS.smoothAgain(spectrum.getMzValues(),null);
                MsMsSpectrumProcessing.calibrate(spectrum, fullS, calResults.mMMDUnit);
            }
            else
                MsMsSpectrumProcessing.calibrate(spectrum, calResults.mA, calResults.mB,calResults.mMMDUnit);
        }

    }

    /**
     * Calibrates the parent ion database search results containing
     * merged experimental info.
     *
     * @param queries
     * Database search results of a single query.
     *
     * @param calConfig
     * Calibration config.
     *
     * @param file
     * Peak list of input experiment.
     *
     * @return
     * Parent ion calibration results.
     */
    private MzCalibrationResults[] parentMultipleCalibration(MsMsQuery[] queries,
                                                             MzCalibrationConfig calConfig,
                                                             MsMsFileReader file){
        Vector<MsMsQuery[]> splittedQueries = null;
        MzCalibrationResults[] calResults = null;
        Vector<Sample> samples = file.getMergedList();

        // The result array has exactly one entry per merged sample, so calResults[i] matches
        // samples.get(i).
        splittedQueries = getSplittedQueries(queries, samples.size());

        calResults = new MzCalibrationResults[splittedQueries.size()];
        for( int i = 0; i < splittedQueries.size(); i++ ){
            // A sample without queries gets a null array, which the calibration methods turn into
            // a result with no points instead of failing.
            calResults[i] = parentCalibration(splittedQueries.get(i), calConfig, file);
            calResults[i].setSegmentId(samples.get(i).getName());
        }
        return calResults;

    }

    /**
     * Carries out the fragment ion calibration of the supplied database search
     * results.
     *
     * @param queries
     * Database search results to be calibrated.
     * @param calConfig
     * Calibration configuration.
     * @param file
     * Input data
     * @return
     * Fragment ion calibration results.
     */
    private MzCalibrationResults[] fragmentMultipleCalibration(MsMsQuery[] queries,
                                                               MzCalibrationConfig calConfig,
                                                               MsMsFileReader file){

        Vector<MsMsQuery[]> splittedQueries = null;
        MzCalibrationResults[] calResults = null;
        Vector<Sample> samples = file.getMergedList();

        splittedQueries = getSplittedQueries(queries, samples.size());

        calResults = new MzCalibrationResults[splittedQueries.size()];
        for( int i = 0; i < splittedQueries.size(); i++ ){
            calResults[i] = fragmentCalibration(splittedQueries.get(i), calConfig, file);
            calResults[i].setSegmentId(samples.get(i).getName());
        }

        return calResults;
    }

    /**
     * Splits the supplied array of queries according to the merged samples
     * number.
     *
     * @param queries
     * Database search results of a particular query.
     * @param mergedCount
     * Number of samples merged in the peak list.
     * @return
     * A vector containing one db search record array per merged sample
     * (null for samples without db searches).
     */
    private Vector<MsMsQuery[]> getSplittedQueries(MsMsQuery[] queries, int mergedCount){
        Vector<MsMsQuery[]> splittedQueries = null;
        int[] splittedQueriesCounts = null;
        MsMsQuery[] currentQueries = null;
        int counter = -1;

        splittedQueries = new Vector<MsMsQuery[]>(mergedCount);
        splittedQueriesCounts = new int[mergedCount];

        //Check the number of db searches per merged sample
        for( int i = 0; i < queries.length; i++){
            if( queries[i] != null )
                splittedQueriesCounts[queries[i].getSubSample()]++;
        }

        //For each merged sample
        for( int i = 0; i < mergedCount; i++ ){
            //Create a new array of queries
            currentQueries = (splittedQueriesCounts[i] != 0)? new MsMsQuery[splittedQueriesCounts[i]] : null;
            // Queries keep their original order within each sample, because they are copied in a
            // single forward pass.
            counter = 0;
            //If the child sample has db searches
            if( currentQueries != null ){
                //For each query
                for( int j = 0; j < queries.length; j++ ){
                    //If the current query belongs to the child sample, is added to
                    //the currentQueries array
                    if( (queries[j] != null) && (queries[j].getSubSample() == i) )
                        currentQueries[counter++] = queries[j];
                }
            }
            // null rather than an empty array is added for samples without queries, so the vector
            // always has mergedCount entries.
            splittedQueries.add(currentQueries);
        }

        return splittedQueries;
    }

    /**
     * Computes the mass measurement deviation according to different criteria.
     * 
     * @param calResults
     * Calibration results from which the MMD is calculated.
     * @param calParams
     * Calibration parameters.
     */
    private void estimateMMD( MzCalibrationResults calResults,
                              MzCalibrationParams calParams ){
        double[] mmdValues = null;

        //Get the data to be considered
        mmdValues = calParams.mCalibration?
                            MathFun.zeroMask(calResults.mCalibPointsDelta,calResults.mOutliers) :
                            MathFun.zeroMask(calResults.mPointsDelta,calResults.mOutliers);

        //If there are not enough values to estimate the MMD
        if( (mmdValues == null) ||
             mmdValues.length < calParams.mMinPointsCount ){
            //The MMD estimation is the one established by the user
            calResults.mOutputMMD = calParams.mInputMMD;
        }else //Otherwise
            //The M-multiplied robust SD is calculated
            calResults.mOutputMMD = calParams.mM * MathFun.robustSD(mmdValues,true);

        /* Estimations are restricted based in a minimum MMD and the input MMD
           If the MMD estimation is less than the minimum MMD */
        calResults.mOutputMMD = (calResults.mOutputMMD < calParams.mMinMMD[calParams.mMMDUnit])?
                                 calParams.mMinMMD[calParams.mMMDUnit]:
                                 calResults.mOutputMMD;
        // The estimate is first raised to the unit's minimum MMD and then capped at the input MMD,
        // so the input wins if the minimum is larger. For example, mM = 3 and a robust SD of 2.5
        // give 7.5, which an input MMD of 5 cuts down to 5. The value is then rounded to the
        // unit's precision.
        calResults.mOutputMMD = (calResults.mOutputMMD > calParams.mInputMMD)?
                                 calParams.mInputMMD : calResults.mOutputMMD;
        calResults.mOutputMMD = MathFun.toPrecision(calResults.mOutputMMD, MassTools.getMMDUnitPrecision(calResults.mMMDUnit));

    }

    /**
     * Gets the input MMD values and MMD unit established in the peak list
     * header.
     *
     * @param datFile
     * A peak list including two MMD values (parent and fragment) and the
     * corresponding MMD unit.
     */
    private void getHeaderMMD(MsMsFileReader datFile){
        MsMsFileHeader header = null;

        header = datFile.getHeader();

        //Load the parent MMD value of the instrument
        mCalConfig.mParentCalibParams.mInputMMD = header.getParentMMD();

        //Load the parent MMD unit of the instrument
        mCalConfig.mParentCalibParams.mMMDUnit = MassTools.getMMDUnit(header.getParentMMDUnitName());

        //Load the fragment MMD value of the instrument
        mCalConfig.mFragmentCalibParams.mInputMMD = header.getFragmentMMD();

        //Load the fragment MMD unit of the instrument
        mCalConfig.mFragmentCalibParams.mMMDUnit = MassTools.getMMDUnit(header.getFragmentMMDUnitName());

    }

    /**
     * Stores the estimated MMD values.
     *
     * @param datFile
     * Peak list whose header is updated.
     *
     * @param calConfig
     * Calibration parameters.
     *
     * @param parentCalResults
     * Estimated parent MMD.
     *
     * @param fragmentCalResults
     * Estimated fragment MMD.
     */
    private void setHeaderMMD(MsMsFileReader datFile, MzCalibrationConfig calConfig,
                              MzCalibrationResults[] parentCalResults, MzCalibrationResults[] fragmentCalResults){
        MsMsFileHeader header = null;
        int pointsCount = 0;

        header = datFile.getHeader();

        //Only if the parent experimental data has been calibrated
        if( calConfig.mParentCalib && (pointsCount = CalibrationTools.getPointsCount(parentCalResults)) != 0 ){
            //Update the parent MMD if requested by the user
            if( calConfig.mParentCalibParams.mMMD )
                header.setParentMMD(CalibrationTools.getMMDValue(parentCalResults));

        }

        //Only if the fragment experimental data has been calibrated
        if( calConfig.mFragmentCalib && (pointsCount = CalibrationTools.getPointsCount(fragmentCalResults)) != 0 ){
            //HEADER UPDATE
            header.setFragmentCalibrated(true);

            //Update the fragment MMD if requested by the user
            if( calConfig.mFragmentCalibParams.mMMD )
                header.setFragmentMMD(CalibrationTools.getMMDValue(fragmentCalResults));

        }

    }

    /**
     * Generates a log with the parameters used in the calibration and the
     * calibration model summary.
     *
     * @return
     * Log containing calibration details.
     */
    public String getLog(){
        StringBuffer logStrBuff = null;
        MzCalibrationResults[] parentCalResults = null;
        MzCalibrationResults[] fragmentCalResults = null;
        boolean merged = false;
        Vector<Sample> mergedSamples = null;

        //Initialize the log
        logStrBuff = new StringBuffer("\nCALIBRATION SETTINGS\n");

        //Append the calibration configuration to the log info
        logStrBuff.append(mCalConfig.toString());

        //For each input experimental data
        for( int i = 0; i < mDatFiles.length; i++ ){
            logStrBuff.append("\nFILE:");

            //Append the current peak list name to the log
            logStrBuff.append(mDatFiles[i].getNoExtName());
            logStrBuff.append("\n");

            //If parent ion data have been calibrated
            if( mCalConfig.mParentCalib ){
                parentCalResults = mParentCalResults.get(i);
                merged = mCalConfig.mParentCalibParams.mSplitMerged
                         && mDatFiles[i].isMerged();

                logStrBuff.append("\n  PARENT IONS: ");

                //Appends the parent calibration results info to the log
                for( int j = 0; parentCalResults != null && j < parentCalResults.length; j++ ){
                    logStrBuff.append( (parentCalResults[j] != null)?
                                      parentCalResults[j].toString() :
                                      "\n  Parent ions not calibrated");
                    logStrBuff.append("\n");
                }
            }

            //If fragment ion data have been calibrated
            if( mCalConfig.mFragmentCalib ){
                fragmentCalResults = mFragmentCalResults.get(i);
                merged = mCalConfig.mFragmentCalibParams.mSplitMerged
                         && mDatFiles[i].isMerged();

                logStrBuff.append("\n  FRAGMENT IONS: ");

                //Appends the fragment calibration results info to the log
                for( int j = 0; fragmentCalResults != null && j < fragmentCalResults.length; j++ ){
                    logStrBuff.append( (fragmentCalResults[j] != null)?
                                      fragmentCalResults[j].toString() :
                                      "\n  Not calibrated");
                    logStrBuff.append("\n");
                }

            }
        }

        return logStrBuff.toString();
    }

}
