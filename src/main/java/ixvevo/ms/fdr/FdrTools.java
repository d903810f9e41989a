package ixvevo.ms.fdr;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.ml.FdrMlConfig;
import ixvevo.ms.fdr.ml.FdrMlConfigPercolator;
import ixvevo.ms.fdr.ml.FdrMlConfigSVM;
import ixvevo.ms.fdr.ml.FdrMlWorker;
import ixvevo.ms.fdr.ml.FdrMlWorkerPercolator;
import ixvevo.ms.fdr.ml.FdrMlWorkerSVM;
import ixvevo.ms.fdr.ml.FdrMlWorkerSVM_ORG;
import ixvevo.ms.fdr.ml.PercolatorOutFileWriter;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/** Static functions for FDR analysis.
 *  Target-decoy strategies.
 */
public final class FdrTools
{
    //-------------------------------------------------------------------------------------
    //                                                                               STATIC
    //-------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------CONSTANTS
      /** Identifcation for sequences from decoy databases and proteins which are concatentation of those sequences */
      public static final String [] DECOY_PROTEIN_ID = { "RS_", "REV_" };


//---------------------------------------------------------------------------------DATABASES
      /** Names of database types */
      private static final String [] DB_STR
      = {"joined", "separate", "separate (Mascot)"};

      /** Joined databases of decoy and target proteins  */
      public static final int DB_JOYNED    = 0;

      /** Separate decoy and target proteins */
      public static final int DB_SEPARATE = 1;

      /** Separate decoy and target proteins (Mascot) */
      public static final int DB_SEPARATE_MASCOT = 2;

      /** Decoy database only */
      public static final int DB_DECOY_ONLY = -2;

      /** Target database only */
      public static final int DB_TARGET_ONLY = -1;

      /** Returns the name of the given database type.
       *  @param  dbType  Type of a database.
       *  @return  The name.
       */
      public static String getDbTypeName(int dbType)
      { return DB_STR[dbType]; }

	  /** Returns the names of all database types.
       *  @return  The names.
       */
      public static String [] getDbTypesNames()
      { return DB_STR; }


//---------------------------------------------------------------------------BOTH DATABASES
      /** Both target and decoy protein hits. */
      private static final String [] BOTH_STR = { "as decoy", "as target", "exclude" };

      /** When both target and decoy protein hits are detected and FDR method is
       * applied on joined database, they are considered as decoy hit. */
      public static final int BOTH_AS_DECOY  = 0;

      /** When both target and decoy protein hits are detected and FDR method is
       * applied on joined database, they are considered as target hit. */
      public static final int BOTH_AS_TARGET = 1;

      /** When both target and decoy protein hits are detected
       * they are excluded from all computations. */
      public static final int BOTH_EXCLUDE   = 2;

      /** Returns the name of the given "both databases" method.
       *  @param  method  Method of handling queries when both target and decoy hits occur.
       *  @return  The name.
       */
      public static String getBothDbMethodName(int method)
      { return BOTH_STR[method]; }

      /** Returns the names of all "both databases" methods.
       *  @return  The names.
       */
      public static String [] getBothDbMethodNames()
      { return BOTH_STR; }


//----------------------------------------------------------------------------------CONSTANTS

      /** Constants for not needed FDR (experimental data) */
      public static final double FDR_NA = -100001.0;

      /** Constants for not yet computed FDR (experimental data) */
      public static final double FDR_NOT_SET = -1.0;


//---------------------------------------------------------------------------ASSIGNMENT TYPE
      /** Constants for not set assignment type */
      public static final int IS_NOT_SET  = -200;
      /** Constants for error assignment type */
      public static final int IS_ERROR      = -100;
      /** Constants for no sequence assignment type */
      public static final int IS_NASEQ     = -2;
      /** Constants for no protein assignment type */
      public static final int IS_NAPROT    = -1;
      /** Constants for target assignment type */
      public static final int IS_TARGET    = 0;
      /** Constants for decoy assignment type */
      public static final int IS_DECOY     = 1;
      /** Constants for both target and decoy assignment type */
      public static final int IS_BOTH = 2;
      /** Constants for decoy assignment type (Mascot) */
      public static final int IS_DECOY_MASCOT     = 3;
      /** Constants for target assignment type (Mascot) */
      public static final int IS_TARGET_MASCOT = 4;


//---------------------------------------------------------------------------------ROW INDEX
      /** Constants for sample index (experimental data), when all samples were concatenated */
      public static final int ROW_SAMPLE = 0;
      /** Constants for query index (experimental data) */
      public static final int ROW_QUERY = 1;
      /** Constants for assignment index (experimental data) */
      public static final int  ROW_ASSIGNMENT = 2;
      /** Constants for q-value value index (experimental data) */
      public static final int ROW_QVALUE = 3;
      /** Constants for decoy index (experimental data) */
      public static final int ROW_DECOY = 4;
      /** Constants for score index (experimental data) */
      public static final int ROW_SCORE = 5;


//------------------------------------------------------------------------------ML ALGORITHMS
      /** Names of the implemented machine learning (ML) algorithms post-processing the FDRs  */
      public static final String [] ML_STR = { "None", "Percolator", "MScanSVM",
                                               "MScanSVM_ORG" };

      /** No machine learning algorithms */
      public static final int ML_NONE = 0;

      /** ML algorithm used in Percolator */
      public static final int ML_PERCOLATOR = 1;

      /** Support Vector Machines (SVM) algorithm */
      public static final int ML_MSCAN_SVM = 2;
      
      /** Support Vector Machines (SVM) original algorithm */
      public static final int ML_MSCAN_SVM_ORG = 3;


    //----------------------------------------------------------------------------CONSTRUCTOR
      /** Disable constructor for static access.
       */
      private FdrTools()
      {
      }




      /** Sets the target/decoy type of all assignments of the queries.
       *  @param  queries  Queries.
       *  @param  decoyStr  Strings identifying decoy proteins.
       */
      public static void setDecoy(MsMsQuery [] queries, String [] decoyStr)
      {
          MsMsAssignment assignment = null;
          for (int i = 0;
            i < queries.length;
            i ++)
          {
            // Null queries are skipped; each assignment classifies itself against decoyStr.
            if (queries[i] != null)
            {
                for (int j = 0;
                    j < queries[i].getAssignmentsCount();
                    j ++)
                {
                    assignment = queries[i].getAssignment(j);
                    assignment.setDecoy(decoyStr);
                }
            }
          }
      }



    /** Checks if a protein sequence is a decoy sequence.
     *  The sequence is treated as a decoy sequence if its ID contains
     * any of DECOY_PROTEIN_ID strings.
     *  @param  protein  Protein hit.
     *  @return  <code>true</code> if the protein is a decoy. 
     */
    public static boolean checkDecoyProtein(MsMsProteinHit protein, String [] decoyStr)
    {
        String id = null;
        boolean isDecoy = false;
    
        // A null decoyStr falls back to DECOY_PROTEIN_ID.
        if (decoyStr == null)
          decoyStr = FdrTools.DECOY_PROTEIN_ID;

        id = protein.getId();
        // Matching is by substring anywhere in the ID, not only as a prefix. The loop body is
        // empty because the assignment in the condition ends the loop at the first match. An empty
        // decoyStr array gives false.
        for (int i = 0;
             i < decoyStr.length && !(isDecoy = (id.indexOf(decoyStr[i]) != -1));
             i ++);

        return isDecoy;
    }

    /** Checks which decoy proteins (target/decoy) are detected.
     *  The sequence is treated as a decoy sequence if its ID contains
     * any of DECOY_PROTEIN_ID strings.
     * @param proteins List of MS/MS protein hits.
     * @param decoyStr strings used for decoy identification
     * @return result constant indicating which targets/decoy proteins found
     */
    public static int checkDecoyProteins(Collection<MsMsProteinHit> proteins, String [] decoyStr)
    {
        // An empty collection leaves IS_ERROR. An NA protein ends the scan and wins over any
        // target or decoy seen before it.
        int result = IS_ERROR;
        boolean isDecoy = false;
        boolean isTarget = false;
        boolean isNa = false;

        for (MsMsProteinHit p:proteins)
        {
           if(p.isNA())
           {
              isNa = true;
              break;
           }
           else if (checkDecoyProtein(p, decoyStr))
           {
              isDecoy = true;
           }
           else
              isTarget = true;
        }

        // naprot    -1;
        // target    0;
        // decoy    1;
        if (isNa)
          result = IS_NAPROT;
        else if (isDecoy && isTarget)
          result = IS_BOTH;
        else if (isDecoy && !isTarget)
          result = IS_DECOY;
        else if (!isDecoy && isTarget)
          result = IS_TARGET;

        return result;
     }


    /** Sets q-values of queries from the q-values matrix.
     *  @param  queries  Queries.
     */
    public static void setQValues(MsMsQuery [] queries, double [][] qValues, FdrConfig config)
    {
        int queryNr = -1;
        int assignmentNr = -1;
        double q = -1;
        // Every assignment is first reset to a q-value of 1, so assignments absent from the matrix
        // end at 1 rather than keeping an older value.
        clearQValues(queries, 1);
        for (int i = 0;
            i < qValues[0].length;
            i ++)
        {
          // Matrix cells are doubles, so query and assignment numbers are cast back to int. The
          // query number is the 0-based index written by computeQValues.
          queryNr = (int)qValues[ROW_QUERY][i];
          assignmentNr = (int)qValues[ROW_ASSIGNMENT][i];
          q = (double)qValues[ROW_QVALUE][i];
          // With onlyFirst the q-value goes to the query itself and the assignment number is not
          // used.
          if(config.isOnlyFirst())
          {
            queries[queryNr].setQValue(q);
          }
          else
          {
            queries[queryNr].getAssignment(assignmentNr).setQValue(q);
          }
        }
    }


    /** Sets q-values of queries from the q-values matrix.
     *  @param  sample  MS sample.
     */
    public static void setQValues(Sample sample, double [][] qValues, FdrConfig config)
    {
        setQValues(sample.getQueries(), qValues, config);
    }


    //---------------------------------------------------------------------------------QUERIES
    /** Sets q-values of queries from the q-values matrix.
     *  @param  samples  MS samples.
     */
    public static void setQValues(Sample [] samples, double [][] qValues, FdrConfig config)
    {
        int sampleNr = -1;
        int queryNr = -1;
        int assignmentNr = -1;
        MsMsQuery [] queries = null;
        double q = -1;

        // All samples are reset before any value is written, because rows of different samples are
        // interleaved by score in the matrix.
        for (Sample s : samples)
            clearQValues(s.getQueries(), 1);

        for (int i = 0;
            i < qValues[0].length;
            i ++)
        {
          sampleNr = (int)qValues[ROW_SAMPLE][i];
          queryNr = (int)qValues[ROW_QUERY][i];
          assignmentNr = (int)qValues[ROW_ASSIGNMENT][i];
          q = (double)qValues[ROW_QVALUE][i];

          // ROW_SAMPLE is used as a position in samples, so the matrix must come from samples in
          // this same order.
          queries = samples[sampleNr].getQueries();

          if(config.isOnlyFirst())
          {
            queries[queryNr].setQValue(q);
          }
          else
          {
            queries[queryNr].getAssignment(assignmentNr).setQValue(q);
          }
        }
    }

  /** Sets q-values of all assignments to the given value.
   *  @param  queries  MS/MS queries.
   *  @param  val  Q-value value.
   */
  public static void clearQValues(MsMsQuery [] queries, double val)
  {
      // Null entries in queries are skipped.
      for (MsMsQuery query : queries)
      {
          if (query != null)
          {
              for (MsMsAssignment assignment : query.getAssignmentsList())
              {
                assignment.setQValue(val);
              }
          }
      }
  }

    /** Checks if the q-values are set for all assigned queries,
     *  i.e. no assigned query has the FDR_NA value.
     *  @param  sample MS sample.
     *  @return  <code>true</code> if q-values are set.
     */
    public static boolean checkQValues(Sample sample)
    {
        boolean result = false;
        MsMsQuery [] queries = null;

        // A sample whose query array is null or empty reports false. Queries with no assignment or
        // an NA assignment are ignored. A single assigned query still at FDR_NA makes the result
        // false.
        if ((queries = sample.getQueries()) != null
            && queries.length != 0)
        {
            result = true;
            for (int i = 0;
                i < queries.length;
                i ++)
            {
                if (queries[i] != null
                    && queries[i].getAssignment() != null
                    && ! queries[i].getAssignment().isNA()
                    && queries[i].getQValue() == FDR_NA)
                {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * True only for a non-null, non-empty array where every sample passes checkQValues(Sample).
     * The scan stops at the first failure.
     */
    public static boolean checkQValues(Sample [] samples)
    {
        boolean result = false;

        if (samples != null && samples.length > 0)
        {
            result = true;
            for (int i = 0;
                i < samples.length;
                i ++)
            {
                if (! checkQValues(samples[i]))
                {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }


    //-------------------------------------------------------------------------------Q-VALUES
    /** Computes q-values of the queries' assignments.
     *  @param  queries  MS/MS queries.
     *  @param  config  FDR configuration.
     *  @param  worker  Worker reporting progress, may be <code>null</code>.
     *  @param  maxWorkerProgress  Progress increment reserved for this computation.
     *  @return  Matrix of results indexed by the ROW_xxx constants,
     *  or <code>null</code> if there are no queries.
     */
    public static double [][] computeQValues(MsMsQuery [] queries, FdrConfig config, MScanWorker worker,
        double maxWorkerProgress)
    {
        return computeQValues(queries, null, config, worker, maxWorkerProgress);
    }


    /** Computes q-values of the queries' assignments.
     *  @param  queries  MS/MS queries.
     *  @param  externalScore  Scores replacing the search engine scores, may be <code>null</code>.
     *  @param  config  FDR configuration.
     *  @param  worker  Worker reporting progress, may be <code>null</code>.
     *  @param  maxWorkerProgress  Progress increment reserved for this computation.
     *  @return  Matrix of results indexed by the ROW_xxx constants,
     *  or <code>null</code> if there are no queries.
     */
    public static double [][] computeQValues(MsMsQuery [] queries, double [] externalScore, FdrConfig config,
        MScanWorker worker, double maxWorkerProgress)
    {
        int [] decoy = null;
        int [] sampleNr = null;
        int [] queryNr = null;
        int [] assignmentNr = null;
        double [] score = null;
        int assignmentsCount = 0;
        int counter = 0;
        MsMsAssignment assignment = null;

        if (queries != null && queries.length > 0)
        {
            // With onlyFirst there is one slot per query, taken from its first assignment;
            // otherwise there is one slot per assignment. The loop below fills slots through
            // counter.
            assignmentsCount = config.isOnlyFirst() ? queries.length : DbEngineScoring.getAssignmentsCount(queries);

            score = new double[assignmentsCount];
            // Negative infinity stays as the score of every entry never given one, so unassigned
            // entries sort after all scored ones.
            MathFun.set(score, Double.NEGATIVE_INFINITY);
            decoy = new int[assignmentsCount];
            sampleNr = new int[assignmentsCount];
            queryNr = new int[assignmentsCount];
            assignmentNr = new int[assignmentsCount];

            for (int i = 0;
                i < queries.length;
                i ++)
            {
                // With onlyFirst a query without assignments still fills its own slot, as unassigned.
                if (config.isOnlyFirst() && queries[i].getAssignmentsCount() == 0)
                {
                    sampleNr[counter] = queries[i].getSubSample();
                    queryNr[counter] = queries[i].getNr() - 1;
                    decoy[counter ++] = IS_NOT_SET;
                }
                for (int j = 0;
                    j < queries[i].getAssignmentsCount();
                    j ++)
                {
                    // The sub-sample number goes into ROW_SAMPLE and later indexes the samples
                    // array in setQValues(Sample[]), so it must equal the sample's position there.
                    sampleNr[counter] = queries[i].getSubSample();
                    // Query numbers are 1-based. They are stored 0-based so setQValues can use
                    // them directly as indices into the queries array.
                    queryNr[counter] = queries[i].getNr() - 1;
                    assignmentNr[counter] = j;
                    assignment = queries[i].getAssignment(j);
                    decoy[counter] = assignment.isDecoy();

                    // assignments without a valid target/decoy type keep the lowest score
                    if (decoy[counter] != IS_ERROR
                        && decoy[counter] != IS_NOT_SET
                        && decoy[counter] != IS_NASEQ
                        && decoy[counter] != IS_NAPROT)
                    {
                        score[counter] = DbEngineScoring.getScore(queries[i], assignment, config.getScoreMethod());
                    }
                    counter ++;

                    // Stopping after the first assignment matches the one-slot-per-query sizing
                    // used with onlyFirst.
                    if (config.isOnlyFirst() && j == 0)
                        break;
                }
            }

            // Collecting the entries takes 20% of the reserved progress; the remaining 80% is
            // passed to the sorting and FDR step.
            if (worker != null)
                worker.incrementProgress(0.2 * maxWorkerProgress);

            // External scores replace the engine scores, but the target/decoy types gathered above
            // are kept. The array needs one entry per slot, in the same query and assignment
            // order. Entries with an invalid type then get their external score instead of
            // negative infinity.
            if (externalScore != null)
                score = externalScore;

            return computeQValues(score, decoy, sampleNr, queryNr, assignmentNr, config, worker,
                0.8 * maxWorkerProgress);
        }

        return null;
    }


    /**
     * Core target-decoy step on parallel arrays with one entry per assignment. All arrays are
     * sorted together by descending score. Running counts become FDRs, which are corrected and
     * then turned into q-values. The returned matrix stays in descending-score order, not input
     * order, with rows given by the ROW_xxx constants. The progress shares 0.2, 0.6 and 0.2 add up
     * to maxWorkerProgress.
     */
    private static double [][] computeQValues(double [] score, int [] decoy, int [] sampleNr, int [] queryNr,
        int [] assignmentNr, FdrConfig config, MScanWorker worker, double maxWorkerProgress)
    {
        double [][] results = null;
        double [] q = null;
        int [] index = null;
        int totalCount = 0;
        int assignedCount = 0;
        int targetCount = 0;
        int decoyCount = 0;
        int bothCount = 0;
        double pi0 = 1.0;

        totalCount = score.length;

        // sort by descending score
        index = MathFun.setRange(0, totalCount);
        // The scores are sorted ascending while the index is carried along. Reversing both gives
        // descending order, and the index then holds each entry's original position, so the other
        // arrays can be reordered to stay aligned with their scores.
        IndexedHSort.sort(score, index, 0, totalCount - 1);
        score = MathFun.reverse(score);
        index = MathFun.reverse(index);
        decoy = MathFun.reorder(decoy, index, false);
        sampleNr = MathFun.reorder(sampleNr, index, false);
        queryNr = MathFun.reorder(queryNr, index, false);
        assignmentNr = MathFun.reorder(assignmentNr, index, false);

        if (worker != null)
            worker.incrementProgress(0.2 * maxWorkerProgress);

        q = new double[totalCount];
        MathFun.set(q, FDR_NOT_SET);
        for (int i = 0;
            i < totalCount;
            i ++)
        {
            // Every negative type (not set, error, no sequence, no protein) marks an entry as
            // unassigned. Such an entry gets FDR_NA, is not counted, and fdr2q leaves it at
            // FDR_NA. The Mascot types are non-negative, so they count as assigned but add to none
            // of the target, decoy or both counters.
            if (decoy[i] < 0)
            {
                q[i] = FDR_NA;
            }
            else
            {
                assignedCount ++;
                if (decoy[i] == IS_TARGET)
                    targetCount ++;
                else if (decoy[i] == IS_DECOY)
                    decoyCount ++;
                else if (decoy[i] == IS_BOTH)
                    bothCount ++;

                // FDR is computed at the last position of equal scores
                if (i >= totalCount - 1 || score[i] != score[i + 1] || decoy[i + 1] < 0)
                {
                    // The counts are running totals from the top score down to here. For a joined
                    // database FDR = decoys / assigned; for separate ones FDR = decoys / targets.
                    // For example, 1 decoy and 9 targets give 0.1 joined and about 0.111 separate.
                    // The counts are doubles, so a zero denominator gives Infinity or NaN rather
                    // than an exception.
                    if (config.getDatabase() == DB_JOYNED)
                        q[i] = getDecoyCount(decoyCount, bothCount, config)
                            / getAssignedCount(assignedCount, bothCount, config);
                    else
                        q[i] = getDecoyCount(decoyCount, bothCount, config)
                            / getTargetCount(targetCount, bothCount, config);

                    // Entries still at FDR_NOT_SET just above i have the same score as it. The
                    // backfill stops at the first entry that already holds an FDR or FDR_NA, so
                    // each tie group shares the FDR of its last member. For example, with scores
                    // 50, 50, 40, the FDR found at the second 50 is copied to the first.
                    int j = i;
                    while (--j >= 0 && q[j] == FDR_NOT_SET)
                        q[j] = q[i];
                }
            }
        }

        if (worker != null)
            worker.incrementProgress(0.6 * maxWorkerProgress);

        // The correction uses the final totals over the whole list, so every FDR is scaled by one
        // factor. It must run before fdr2q, which takes minima and caps at 1.
        pi0 = targetDecoyRatioCorrection(q, targetCount, decoyCount, bothCount, config);
        fdr2q(q, decoy);
        results = getResults(q, score, decoy, sampleNr, queryNr, assignmentNr);

        if (worker != null)
        {
            worker.incrementProgress(0.2 * maxWorkerProgress);
            worker.updateProgressArea(createReport(assignedCount, targetCount, decoyCount, bothCount,
                countBelowThreshold(results, config.getReportThr()), pi0, config));
        }

        return results;
    }


    /** Computes q-values for the given scores.
     *  @param  score  Scores.
     *  @param  decoy  Assignment types, one of the IS_xxx constants.
     *  @param  config  FDR configuration.
     *  @return  Q-values ordered by descending score.
     */
    public static double [] computeQValues(double [] score, int [] decoy, FdrConfig config)
    {
        // Same steps as the private version, without a worker or the sample, query and assignment
        // arrays. score and decoy must have equal length. The q-values come back in the input
        // order of score and decoy (score itself is left sorted).
        double [] q = null;
        int [] index = null;
        int totalCount = 0;
        int assignedCount = 0;
        int targetCount = 0;
        int decoyCount = 0;
        int bothCount = 0;
        double pi0 = 1.0;

        totalCount = score.length;

        // sort by descending score
        index = MathFun.setRange(0, totalCount);
        IndexedHSort.sort(score, index, 0, totalCount - 1);
        score = MathFun.reverse(score);
        index = MathFun.reverse(index);
        decoy = MathFun.reorder(decoy, index, false);

        q = new double[totalCount];
        MathFun.set(q, FDR_NOT_SET);
        for (int i = 0;
            i < totalCount;
            i ++)
        {
            if (decoy[i] < 0)
            {
                q[i] = FDR_NA;
            }
            else
            {
                assignedCount ++;
                if (decoy[i] == IS_TARGET)
                    targetCount ++;
                else if (decoy[i] == IS_DECOY)
                    decoyCount ++;
                else if (decoy[i] == IS_BOTH)
                    bothCount ++;

                // FDR is computed at the last position of equal scores
                if (i >= totalCount - 1 || score[i] != score[i + 1] || decoy[i + 1] < 0)
                {
                    if (config.getDatabase() == DB_JOYNED)
                        q[i] = getDecoyCount(decoyCount, bothCount, config)
                            / getAssignedCount(assignedCount, bothCount, config);
                    else
                        q[i] = getDecoyCount(decoyCount, bothCount, config)
                            / getTargetCount(targetCount, bothCount, config);

                    int j = i;
                    while (--j >= 0 && q[j] == FDR_NOT_SET)
                        q[j] = q[i];
                }
            }
        }

        targetDecoyRatioCorrection(q, targetCount, decoyCount, bothCount, config);
        fdr2q(q, decoy);

        double [] inputOrder = new double[totalCount];
        for (int i = 0; i < totalCount; i++)
            inputOrder[index[i]] = q[i];
        return inputOrder;
    }


    /** Multiplies FDRs by the target/decoy correction factor.
     *  @return  The pi0 value used.
     */
    private static double targetDecoyRatioCorrection(double [] q, int targetCount, int decoyCount, int bothCount,
        FdrConfig config)
    {
        double targetDecoySizeRatio = 1.0;
        double pi0 = 1.0;

        if (config.isProportionCorrection())
        {
            // pi0 comes from estimatePi0 when estimation is enabled, otherwise from the configured
            // default. The ratio follows the both-method, so both hits join the targets only with
            // BOTH_AS_TARGET and the decoys only with BOTH_AS_DECOY.
            pi0 = config.isPiEstimation() ? estimatePi0() : config.getPiDefault();
            targetDecoySizeRatio = getTargetCount(targetCount, bothCount, config)
                / getDecoyCount(decoyCount, bothCount, config);
        }

        for (int i = 0;
            i < q.length;
            i ++)
        {
            // Joined factor is 1 + ratio·pi0 and separate factor is ratio·pi0. For example, 900
            // targets, 100 decoys and pi0 = 1 give a ratio of 9, so the joined factor is 10 and
            // the separate factor is 9. With correction off, ratio and pi0 stay 1, so joined FDRs
            // are doubled (0.1 becomes 0.2, i.e. 2·D/(T+D)) and separate ones are unchanged.
            if (q[i] != FDR_NA)
            {
                if (config.getDatabase() == DB_JOYNED)
                    q[i] *= 1.0 + targetDecoySizeRatio * pi0;
                else
                    q[i] *= targetDecoySizeRatio * pi0;
            }
        }

        return pi0;
    }


    /** Estimation of pi0, currently always 1. */
    private static double estimatePi0()
    {
        return 1.0;
    }


    /**
     * Both hits count as decoys only with BOTH_AS_DECOY.
     */
    private static double getDecoyCount(int decoyCount, int bothCount, FdrConfig config)
    {
        double result = decoyCount;
        if (config.getBothDbMethod() == BOTH_AS_DECOY)
            result = decoyCount + bothCount;
        return result;
    }


    /**
     * The assigned count already includes both hits. They are removed only with BOTH_EXCLUDE, so
     * the other two methods keep them in a joined-database denominator.
     */
    private static double getAssignedCount(int assignedCount, int bothCount, FdrConfig config)
    {
        double result = assignedCount;
        if (config.getBothDbMethod() == BOTH_EXCLUDE)
            result = assignedCount - bothCount;
        return result;
    }


    /**
     * Both hits are added to the targets only with BOTH_AS_TARGET.
     */
    private static double getTargetCount(int targetCount, int bothCount, FdrConfig config)
    {
        double result = targetCount;
        if (config.getBothDbMethod() == BOTH_AS_TARGET)
            result = targetCount + bothCount;
        return result;
    }


    /** Converts FDRs to q-values (minimum FDR at the same or lower score), limited to 1. */
    private static void fdr2q(double [] q, int [] decoy)
    {
        int prevIndex = -1;

        // q and decoy must be of equal length; an empty pair is left as it is. The lowest-scoring
        // entry has no entry below it, so it is only capped and rounded.
        if (q.length > 0 && decoy[q.length - 1] >= 0)
            q[q.length - 1] = MathFun.toPrecision(Math.min(q[q.length - 1], 1.0), 8);

        // The walk runs from lowest to highest score. Each assigned entry takes the minimum of its
        // own FDR and the q-value of the next assigned entry below it, so q never rises as the
        // score rises. For example, FDRs 0.05, 0.04, 0.06 from top to bottom give q-values 0.04,
        // 0.04, 0.06. Values are capped at 1 and rounded to 8 decimal places.
        for (int i = q.length - 2;
            i >= 0;
            i --)
        {
            if (decoy[i] >= 0)
            {
                // getPrev skips FDR_NA entries. A result of -1 means no assigned entry lies below,
                // so the entry is compared with itself.
                if ((prevIndex = getPrev(q, i)) == -1)
                    prevIndex = i;
                q[i] = Math.min(q[i], q[prevIndex]);
                q[i] = MathFun.toPrecision(Math.min(q[i], 1.0), 8);
            }
        }
    }


    /** Returns the index of the next q-value after the given one which is not FDR_NA, or -1. */
    private static int getPrev(double [] q, int currentIndex)
    {
        int prevIndex = -1;
        for (int i = currentIndex + 1;
            i < q.length;
            i ++)
        {
            if (q[i] != FDR_NA)
            {
                prevIndex = i;
                break;
            }
        }
        return prevIndex;
    }


    private static double [][] getResults(double [] q, double [] score, int [] decoy, int [] sampleNr, int [] queryNr,
        int [] assignmentNr)
    {
        double [][] results = null;

        // There are six rows, one per ROW_xxx constant (0 to 5). Columns follow the
        // descending-score order of the inputs.
        results = new double[6][q.length];
        for (int i = 0;
            i < q.length;
            i ++)
        {
            results[ROW_SAMPLE][i] = sampleNr[i];
            results[ROW_QUERY][i] = queryNr[i];
            results[ROW_ASSIGNMENT][i] = assignmentNr[i];
            results[ROW_QVALUE][i] = q[i];
            results[ROW_DECOY][i] = decoy[i];
            results[ROW_SCORE][i] = score[i];
        }

        return results;
    }


    /**
     * Builds the text shown in the worker's progress area. In belowThrCount, column 0 holds
     * sequence counts and column 1 distinct query counts, as returned by countBelowThreshold.
     */
    private static StringBuffer createReport(int assignedCount, int targetCount, int decoyCount, int bothCount,
        int [][] belowThrCount, double pi0, FdrConfig config)
    {
        StringBuffer msg = new StringBuffer("");

        msg.append("\n  sequences: " + assignedCount + " (" + targetCount + " target, " + decoyCount + " decoy, "
            + bothCount + " target/decoy)");

        if (config.isProportionCorrection())
        {
            // This is the same ratio targetDecoyRatioCorrection applies, so the printed value
            // matches the one used.
            double targetDecoySizeRatio = getTargetCount(targetCount, bothCount, config)
                / getDecoyCount(decoyCount, bothCount, config);
            msg.append("\n  target/decoy ratio: ");
            msg.append(MathFun.toPrecision(targetDecoySizeRatio, 5));
            msg.append("\n  \u03c00: ");
            msg.append(MathFun.toPrecision(pi0, 5));
            msg.append(config.isPiEstimation() ? " (estimated)" : " (default)");
        }

        double [] qThr = config.getReportThr();
        for (int i = 0;
            i < qThr.length;
            i ++)
        {
            msg.append("\n  queries with q\u2264" + qThr[i] + ": " + belowThrCount[i][1] + " ("
                + belowThrCount[i][0] + " sequences)");
        }

        return msg;
    }


    /** Counts target sequences and queries with q-value not greater than the thresholds.
     *  @param  qValues  Matrix of q-values.
     *  @param  thresholds  Q-value thresholds.
     *  @return  For each threshold: number of sequences and number of queries.
     */
    public static int [][] countBelowThreshold(double [][] qValues, double [] thresholds)
    {
        // Only IS_TARGET rows count, so both hits and unassigned rows never do, whatever the
        // both-method. Column 0 counts rows and column 1 distinct query numbers. For example, a
        // query with two target assignments under the threshold adds 2 and 1.
        int [][] result = new int[thresholds.length][2];

        for (int i = 0;
            i < thresholds.length;
            i ++)
        {
            Set<Integer> queriesSet = new HashSet<>();
            for (int j = 0;
                j < qValues[0].length;
                j ++)
            {
                if (qValues[ROW_DECOY][j] == IS_TARGET && qValues[ROW_QVALUE][j] <= thresholds[i])
                {
                    result[i][0] ++;
                    queriesSet.add((int)qValues[ROW_QUERY][j]);
                }
            }
            result[i][1] = queriesSet.size();
        }

        return result;
    }


    /** Counts target sequences and queries with q-value not greater than the thresholds.
     *  @param  queries  MS/MS queries.
     *  @param  thresholds  Q-value thresholds.
     *  @return  For each threshold: number of sequences and number of queries.
     */
    public static int [][] countBelowThreshold(MsMsQuery [] queries, double [] thresholds)
    {
        int [][] result = new int[thresholds.length][2];

        for (int i = 0;
            i < thresholds.length;
            i ++)
        {
            Set<Integer> queriesSet = new HashSet<>();
            // Query numbers here are getNr() values, not 0-based indices; only their distinctness
            // matters. Assignments left at 1 by the reset in setQValues count only for thresholds
            // of at least 1.
            for (MsMsQuery query : queries)
            {
                if (query != null)
                {
                    for (MsMsAssignment assignment : query.getAssignmentsList())
                    {
                        if (assignment.getDecoy() == IS_TARGET && assignment.getQValue() <= thresholds[i])
                        {
                            result[i][0] ++;
                            queriesSet.add(query.getNr());
                        }
                    }
                }
            }
            result[i][1] = queriesSet.size();
        }

        return result;
    }


    /** Counts target sequences and queries with q-value not greater than the threshold.
     *  @param  queries  MS/MS queries.
     *  @param  threshold  Q-value threshold.
     *  @return  Number of sequences and number of queries.
     */
    public static int [] countBelowThreshold(MsMsQuery [] queries, double threshold)
    {
        int [][] result = countBelowThreshold(queries, new double[] {threshold});
        return result[0];
    }




    //-------------------------------------------------------------------------------ML CONFIG
    /** Creates machine learning (ML) algorithm configuration.
     *  @param  algorithm  Algorithm code, one of the ML_xxx constants.
     *  @return  The algorithm configuration.
     */
    public static FdrMlConfig createMlConfig(int algorithm)
    {
        FdrMlConfig config = null;

        // Returns null for ML_NONE and for unknown codes. Both SVM variants share one
        // configuration class.
        if (algorithm == ML_PERCOLATOR)
        {
            config = new FdrMlConfigPercolator();
        }
        else if (algorithm == ML_MSCAN_SVM || algorithm == ML_MSCAN_SVM_ORG)
        {
            config = new FdrMlConfigSVM();
        }

        return config;
    }


    /** Creates copy of machine learning algorithm.
     *  @param  config  Configuration to be copied.
     *  @return  Copy of the configuration.
     */
    public static FdrMlConfig copyMlConfig(FdrMlConfig config)
    {
        FdrMlConfig newConfig = null;

        if (config != null)
        {
            // The casts assume the config's class matches its algorithm code. The result is null
            // for a null config or any other code.
            if (config.getAlgorithm() == ML_PERCOLATOR)
            {
                newConfig = new FdrMlConfigPercolator(
                    (FdrMlConfigPercolator) config);
            }
            else if (config.getAlgorithm() == ML_MSCAN_SVM || config.getAlgorithm() == ML_MSCAN_SVM_ORG)
            {
                newConfig = new FdrMlConfigSVM(
                    (FdrMlConfigSVM) config);
            }
        }

        return newConfig;
    }

    //---------------------------------------------------------------------------------WORKER
    /**  Creates FDR worker.
     *  @param  parent  Parent frame.
     *  @param  samples  MS samples.
     *  @param  config  FDR configuration.
     *  @return  The worker.
     */
    public static FdrWorker createWorker(MScanAppFrame parent, Sample [] samples,
        FdrConfig config)
    {
        FdrWorker worker = null;

        int algorithm = config.getMlAlgorithm();

        // Returns null for an unknown algorithm code.
        if (algorithm == ML_NONE)
        {
          worker = new FdrWorker(parent, samples, config);
        }
        else  if (algorithm == ML_MSCAN_SVM)
        {
          worker = new FdrMlWorkerSVM(parent, samples, config);
        }
        else  if (algorithm == ML_MSCAN_SVM_ORG)
        {
          worker = new FdrMlWorkerSVM_ORG(parent, samples, config);
        }
        else  if (algorithm == ML_PERCOLATOR)
        {
          worker = new FdrMlWorkerPercolator(parent, samples, config);
        }

      return worker;
    }


    //----------------------------------------------------------------------------------PLOT Q
    /**
     * Plots number of PSM in dependence of q-values.
     * @param parent application frame
     * @param qValuesList the q-values
     * @param sampleNames the sample names
     * @param config FDR configuration
     */
    public static void plotNumber(MScanAppFrame parent, List<double [][]> qValuesList,
        String [] sampleNames, FdrConfig config)
    {
        double [][] qValues = null;
        double [][] q = null;
        double [][] plotValues = null;
        MScanIntGenericPlotFrame frame = null;
        int counter = 0;
        double minZoomY = Double.POSITIVE_INFINITY;
        double maxZoomY = Double.NEGATIVE_INFINITY;

        if (!config.isPlotSeparate())
        {
            frame = new MScanIntGenericPlotFrame(parent.getDesktop(),
                "Number of sequences vs. q-values (all samples)");
            frame.getPlot().setLabelX("q-value");
            frame.getPlot().setLabelY("N");
            frame.getPlot().setRangeMarginX(0.0);
            frame.getPlot().setRangeMarginY(0.0);
            frame.getPlot().setGrid(true);
            frame.getPlot().setBox(true);
        }

        for (int i = 0;
            i < qValuesList.size();
            i ++)
        {
            if (config.isPlotSeparate())
            {
                // Each separate frame starts its own Y zoom limits.
                minZoomY = Double.POSITIVE_INFINITY;
                maxZoomY = Double.NEGATIVE_INFINITY;
            }

            qValues = qValuesList.get(i);
            counter = 0;

            if (qValues != null)
            {
                for (int j = 0;
                    j < qValues[0].length;
                    j ++)
                {
                    // && binds tighter than ||, so both hits count only with BOTH_AS_TARGET, while
                    // target and NAPROT rows always count.
                    if (qValues[ROW_DECOY][j] == IS_TARGET
                        || qValues[ROW_DECOY][j] == IS_BOTH
                            && config.getBothDbMethod() == BOTH_AS_TARGET
                        || qValues[ROW_DECOY][j] == IS_NAPROT)
                    {
                        counter ++;
                    }
                }

                if (counter > 0)
                {
                    // Two extra points frame the curve, one at q = 0 and one at q = 1, each
                    // repeating the count next to it. Rows arrive in descending-score order, so q
                    // rises while N steps 0, 1, 2. Row 0 holds N and row 1 holds q. For example,
                    // q-values 0.01, 0.01, 0.03 give the points (0,0), (0.01,0), (0.01,1),
                    // (0.03,2), (1,2).
                    q = new double[2][counter + 2];
                    counter = 1;
                    for (int j = 0;
                        j < qValues[0].length;
                        j ++)
                    {
                        if (qValues[ROW_DECOY][j] == IS_TARGET
                            || qValues[ROW_DECOY][j] == IS_BOTH
                                && config.getBothDbMethod() == BOTH_AS_TARGET
                            || qValues[ROW_DECOY][j] == IS_NAPROT)
                        {
                            q[1][counter] = qValues[ROW_QVALUE][j];
                            q[0][counter] = counter - 1;

                            // The Y zoom covers only counts whose q lies within the plot range. In
                            // the combined frame these limits accumulate over all samples.
                            if (qValues[ROW_QVALUE][j] >= config.getPlotMin()
                                && qValues[ROW_QVALUE][j] <= config.getPlotMax())
                            {
                                minZoomY = (q[0][counter] < minZoomY) ? q[0][counter] : minZoomY;
                                maxZoomY = (q[0][counter] > maxZoomY) ? q[0][counter] : maxZoomY;
                            }

                            counter ++;
                        }
                    }
              
                    q[1][0] = 0;
                    q[0][0] = q[0][1];
                    q[1][counter] = 1;
                    q[0][counter] = q[0][counter - 1];

                    // Thinning runs after the framing points are added, and both filters always
                    // keep the first and last point.
                    if (config.isPlotRemoveRepeated())
                        q = removeRepeated(q);
                    if (config.isPlotRemoveNear())
                        q = removeNear(q);

                    if (config.isPlotSeparate())
                    {
                        frame = new MScanIntGenericPlotFrame(parent.getDesktop(),
                            "Number of sequences vs. q-value (" + (sampleNames != null ? sampleNames[i] : "") + ")");
                        frame.getPlot().setLabelX("q-value");
                        frame.getPlot().setLabelY("N");
                        frame.getPlot().setRangeMarginX(0.0);
                        frame.getPlot().setRangeMarginY(0.0);
                        frame.getPlot().setGrid(true);
                        frame.getPlot().setBox(true);
                    }

                    frame.getPlot().addLinePlot(q[1], q[0],
                        (sampleNames != null ? sampleNames[i] : ""));

                    if (config.isPlotSeparate())
                    {
                        frame.getPlot().zoomIn(new double[][] {
                            {config.getPlotMin(), config.getPlotMax()},
                            {minZoomY, maxZoomY}});
                        frame.getPlot().updatePlot();
                        frame.setFrame();
                        frame.setPopupMenu();
                        // In separate mode each frame gets only its own pair, in slots 0 and 1. In
                        // the combined frame sample i uses slot 2i for q and slot 2i + 1 for N.
                        plotValues = new double[2 * qValuesList.size()][];
                        plotValues[0] = q[1];
                        plotValues[1] = q[0];
                        frame.setValues(plotValues);
                    }
                    else // create one frame with all samples
                    {
                        if (plotValues == null)
                            plotValues = new double[2 * qValuesList.size()][];
                        plotValues[2 * i] = q[1];
                        plotValues[2 * i + 1] = q[0];
                    }
                }
            }
        }

        if (!config.isPlotSeparate())
        {
            frame.getPlot().zoomIn(new double[][] {
                {config.getPlotMin(), config.getPlotMax()},
                {minZoomY, maxZoomY} });

            frame.getPlot().updatePlot();
            frame.setFrame();
            frame.setPopupMenu();
            frame.setValues(plotValues);
        }
    }




    //--------------------------------------------------------------------------------Q SPEED
    /** Removes inner points whose q-value equals both neighbours. */
    private static double [][] removeRepeated(double [][] q)
    {
        double [][] tmp = null;
        boolean [] mask = null;
        int counter = q[0].length;

        mask = new boolean[counter];

        // An inner point is dropped only when its q equals both neighbours in the unfiltered
        // array. For example, q-values 0.01, 0.01, 0.01, 0.02 lose only the second point.
        for (int i = 1; i < q[0].length - 1; i ++)
        {
          if (q[1][i] == q[1][i - 1] && q[1][i] == q[1][i + 1])
          {
            mask[i] = true;
            counter --;
          }
        }

        tmp = new double[2][counter];
        counter = 0;
        for (int j = 0; j < q[0].length; j ++)
        {
          if (!mask[j])
          {
            tmp[0][counter] = q[0][j];
            tmp[1][counter] = q[1][j];
            counter ++;
          }
        }

        return tmp;
    }



    /** Removes inner points closer than 2 to the last kept point. */
    private static double [][] removeNear(double [][] q)
    {
        double [][] tmp = null;
        boolean [] mask = null;
        int counter = q[0].length;
        mask = new boolean[counter];

        // N in row 0 is compared with the last kept point, not the previous one. For example, N
        // values 0, 1, 2, 3, 4, 5 keep 0, 2, 4 and 5.
        double delta = 2;
        double lastVal = q[0][0];
        for (int i = 1; i < q[0].length - 1; i ++)
        {
          if ((q[0][i] - lastVal) >= delta)
            lastVal = q[0][i];
          else
          {
            mask[i] = true;
            counter --;
          }
        }

        tmp = new double[2][counter];
        counter = 0;
        for (int j = 0; j < q[0].length; j ++)
        {
          if (!mask[j])
          {
            tmp[0][counter] = q[0][j];
            tmp[1][counter] = q[1][j];
            counter ++;
          }
        }

        return tmp;
    }




  //----------------------------------------------------------------------------------PLOT Q
/**  Plot score in relation to FDR (q-values.
 *   @param  parent  Parent frame.
 *   @param  qValuesList  Matrices of q-values from all samples;
 *     see computeQValues() method for matrix description.
 *   @param  config  FDR configuration.
 */
  public static void plotScore(MScanAppFrame parent, List<double [][]> qValuesList,
     String [] sampleNames, FdrConfig config)
  {
      double [][] qValues = null;
      double [][] q = null;
      double [][] plotValues = null;
      MScanIntGenericPlotFrame frame = null;
      int counter = 0;
      String scoreStr = null;
      double minZoomX = Double.POSITIVE_INFINITY;
      double maxZoomX = Double.NEGATIVE_INFINITY;
      double minZoomY = Double.POSITIVE_INFINITY;

      scoreStr = DbEngineScoring.getScoreName(config.getScoreMethod());

      if (! config.isPlotSeparate())
      {
        frame = new MScanIntGenericPlotFrame(parent.getDesktop(),
            "q-value vs. "+scoreStr+" (all samples)");
        frame.getPlot().setLabelX(scoreStr);
        frame.getPlot().setLabelY("log10(q-value)");
        frame.getPlot().setGrid(true);
        frame.getPlot().setBox(true);
      }

      for (int i = 0;
           i < qValuesList.size();
           i ++)
      {
          if (config.isPlotSeparate())
          {
              minZoomX = Double.POSITIVE_INFINITY;
              maxZoomX = Double.NEGATIVE_INFINITY;
              minZoomY = Double.POSITIVE_INFINITY;
          }

          qValues = qValuesList.get(i);

          if (qValues != null)
          {
              counter = 0;
              for (int j = 0;
                  j < qValues[0].length;
                  j ++)
              {
                  // Rows with q = 0 are left out because log10(0) is negative infinity. Operator
                  // precedence works as in plotNumber.
                  if ((qValues[ROW_DECOY][j] == IS_TARGET
                      || qValues[ROW_DECOY][j] == IS_BOTH
                          && config.getBothDbMethod() == BOTH_AS_TARGET
                      || qValues[ROW_DECOY][j] == IS_NAPROT) && qValues[ROW_QVALUE][j] > 0)
                      counter ++;
              }

              if (counter > 0)
              {
                  q = new double[2][counter];
                  counter = 0;
                  for (int j = 0;
                      j < qValues[0].length;
                      j ++)
                  {
                      if ((qValues[ROW_DECOY][j] == IS_TARGET
                          || qValues[ROW_DECOY][j] == IS_BOTH
                              && config.getBothDbMethod() == BOTH_AS_TARGET
                          || qValues[ROW_DECOY][j] == IS_NAPROT) && qValues[ROW_QVALUE][j] > 0)
                      {
                          q[1][counter] = Math.log10(qValues[ROW_QVALUE][j]);
                          q[0][counter] = qValues[ROW_SCORE][j];

                          if (qValues[ROW_QVALUE][j] >= config.getPlotMin()
                              && qValues[ROW_QVALUE][j] <= config.getPlotMax())
                          {
                              minZoomX = (q[0][counter] < minZoomX) ? q[0][counter] : minZoomX;
                              maxZoomX = (q[0][counter] > maxZoomX) ? q[0][counter] : maxZoomX;
                              minZoomY = (q[1][counter] < minZoomY) ? q[1][counter] : minZoomY;
                          }

                          counter ++;
                      }
                  }

                  if (config.isPlotSeparate())
                  {
                      frame = new MScanIntGenericPlotFrame(parent.getDesktop(),
                          "q-value vs. "+scoreStr+" ("+(sampleNames != null ? sampleNames[i] : "")+")");
                      frame.getPlot().setLabelX(scoreStr);
                      frame.getPlot().setLabelY("log10(q-value)");
                      frame.getPlot().setGrid(true);
                      frame.getPlot().setBox(true);
                  }

                  frame.getPlot().addScatterPlot(q[0], q[1],
                      (sampleNames != null ? sampleNames[i] : ""));

                  if (config.isPlotSeparate())
                  {
                      // The X zoom spans the scores of points whose q lies in the plot range. The
                      // Y range runs from the smallest such log10(q) up to log10 of the plot
                      // maximum.
                      frame.getPlot().zoomIn(new double [][] { {minZoomX, maxZoomX},
                          { minZoomY, Math.log10(config.getPlotMax()) } });

                      frame.getPlot().updatePlot();
                      frame.setPopupMenu();
                      frame.setFrame();
                      // Here slot 0 (or 2i) holds log10(q) and slot 1 (or 2i + 1) the score, the
                      // reverse of the x/y order passed to addScatterPlot.
                      plotValues = new double[2 * qValuesList.size()][];
                      plotValues[0] = q[1];
                      plotValues[1] = q[0];
                      frame.setValues(plotValues);
                  }
                  else // create one frame with all samples
                  {
                      if (plotValues == null)
                          plotValues = new double[2 * qValuesList.size()][];
                      plotValues[2 * i] = q[1];
                      plotValues[2 * i + 1] = q[0];
                  }
              }
          }
      }

      if (! config.isPlotSeparate())
      {
          frame.getPlot().zoomIn(new double [][] { {minZoomX, maxZoomX},
              {minZoomY, Math.log10(config.getPlotMax()) } });
          frame.getPlot().updatePlot();
          frame.setPopupMenu();
          frame.setFrame();
          frame.setValues(plotValues);
      }
  }



  
  //----------------------------------------------------------------------------FDR OUTPUT
  /** Writes FDR results of samples into files.
   *  Files are named as "<sample name>.<timestamp>.fdr".
   * @param worker
   * @param samples
   */
  public static void writeFdrFiles(FdrWorker worker, Sample [] samples)
  {
      // createTimestamp is called once per sample, so samples written together may get different
      // timestamps.
      for (Sample sample : samples)
          writeFdrFile(worker, sample, MScanSystemTools.createTimestamp());
  }


  /** Writes FDR result of the sample into a file.
   *  The file name is "<sample name>.<timestamp>.fdr",
   *  if machine learning algorithm was used additional suffix
   *  is added, e.g. "<sample name>.percolator.<timestamp>.fdr".
   * @param worker
   * @param sample
   */
  public static void writeFdrFile(FdrWorker worker, Sample sample)
  {
      writeFdrFile(worker, sample, null);
  }


  /** Writes FDR result of the sample into a file.
   *  The file name is "<sample name>.<timestamp>.fdr",
   *  if machine learning algorithm was used additional suffix
   *  is added, e.g. "<sample name>.percolator.<timestamp>.fdr".
   * @param worker
   * @param sample
   * @param timestamp
   */
  public static void writeFdrFile(FdrWorker worker, Sample sample, String timestamp)
  {
	  if(timestamp == null)
		  timestamp = MScanSystemTools.createTimestamp();
      String outPath = MScanSystemTools.getFilePath(worker.getConfig().getSaveResultsDir(), sample.getName());
      if (worker != null && worker instanceof FdrMlWorker)
          outPath += "."+worker.getConfig().getMlConfig().getAlgorithmName().toLowerCase();
      
      outPath += "."+timestamp+".fdr";
      if (worker.getConfig().isVerbose())
          System.out.println("Writing results: "+outPath);
      
      // Write errors are printed to standard output and not rethrown, so callers get no failure
      // signal.
      try
      {
          PercolatorOutFileWriter writer = new PercolatorOutFileWriter(outPath);
          writer.writeSample(sample);
      }
      catch (MScanException ioe)
      {
        System.out.println(ioe);
      }
  }

}
