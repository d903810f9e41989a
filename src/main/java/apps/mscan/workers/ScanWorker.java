package apps.mscan.workers;

import apps.mscan.MScanConfig;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * ScanWorker class implements converting MS/MS data files workflow
 * in the <i>mScan</i> program.
 * 
 */
public final class ScanWorker extends MScanWorker {
  private Experiment mExperiment = null;

  /**
   * Minus one means no index was given; a sample index is only used together with its group index.
   */
  private int mGroup = -1, mSample = -1;
  private MScanConfig mConfig = null;
  // 1 = ok, 0 = with warnings, negative = error
  private int mResult = 1;
  private boolean mModified = false;
  private double mSampleProgressStep = 0;
  private int mSampleCounter = 0;

  /**
   * The constructor. Takes the app frame, experiment, group/samples indexes
   * of data to be scanned and app configuration as parameters.
   * If the sample index is pointing to valid sample that 
   * <u>only this sample is scanned</u>. If the group index is pointing to
   * valid group then <u>all samples in this group are scanned</u>. Otherwise
   * all groups are scanned.
   * @param frame The app frame.
   * @param experiment The experiment.
   * @param group The group index.
   * @param sample The sample index.
   * @param config The app configuration.
   */
  public ScanWorker(MScanAppFrame frame, Experiment experiment, int group,
      int sample, MScanConfig config) {

    super(frame);
    mExperiment = experiment;
    mGroup = group;
    mSample = sample;
    mConfig = config;
  }

  public int getResult() {
    return mResult;
  }

  /**
   * Method implements the scan workflow.
   * @return The string "Done" after all data have been converted.
   */
  @Override
  public Object construct() {
    Sample newSample = null;

    if(mSample != -1) {
      mSampleProgressStep = 100.0;
      // The scan runs on a copy, so the stored sample stays unchanged if the scan fails.
      newSample = new Sample(mExperiment.getGroup(mGroup).getSample(mSample), 
          true);
      // The sample is replaced on success or warnings (1 or 0); scanSample returns only 1, 0 or
      // -1.
      if((mResult = scanSample(newSample)) != -1) {

        mExperiment.getGroup(mGroup).setSample(newSample, mSample);
        mModified = true;
      }
    }
    else if(mGroup != -1) {
      // Progress is split evenly: four samples give a step of 25. An empty group gives an infinite
      // step but no sample is scanned.
      mSampleProgressStep = 100.0 / mExperiment.getGroup(mGroup).getSamplesCount();
      mResult = scanGroup(mExperiment.getGroup(mGroup));
    }
    else {
      mSampleProgressStep = 100.0 / mExperiment.getSamplesCount();
      mResult = scanExperiment(mExperiment);
    }
    // Experiment settings are updated only when at least one sample was replaced.
    if(mModified) {
      mExperiment.setModified(true);
      mExperiment.setITraqConfig(mConfig.mScanConfig.mITraqConfig);
      mExperiment.correctPtmStrings();
    }
    return "Done";
  }

  @Override
  public void finished() {
    notifyFinished();
  }

  private int scanExperiment(Experiment experiment) {
    int groupResult = 1;
    int expResult = 1;

    for(int i = 0; i < experiment.getGroupsCount(); i++) {
      // The lowest group result is kept: groups 1, 0 and -1 give -1.
      if((groupResult = scanGroup(experiment.getGroup(i))) < expResult)
        expResult = groupResult;
    }
    return expResult;
  }

  private int scanGroup(SamplesGroup group) {
    Sample newSample = null;
    int sampleResult = 1;
    int groupResult = 1;

    for(int i = 0; i < group.getSamplesCount(); i++) {
      newSample = new Sample(group.getSample(i), true);
      // Only samples scanned without errors replace the originals in the group.
      if((sampleResult = scanSample(newSample)) >= 0) {
        group.setSample(newSample, i);
        mModified = true;
        if(sampleResult == 0)
          groupResult = sampleResult;
      }
      else if(sampleResult < groupResult) groupResult = sampleResult;
    }
    return groupResult;
  }

  private int scanSample(Sample sample) {
    MsMsFileReader reader = null;
    StringBuilder msg = new StringBuilder();
    int result = -1;

    long start = System.currentTimeMillis();

    updateProgressArea("Sample: " + sample.getName());
    try {
      if(sample.getHeader().getFileName() == null ||
          sample.getHeader().getFileName().length() == 0)
        throw new MScanException("empty filename");

      updateProgressArea("\n  file: " + MScanSystemTools.getFileName(
          sample.getHeader().getFileName(), true));
      updateProgressArea("\n  directory: " + MScanSystemTools.
          getFileParent(sample.getHeader().getFileName()));

      if((reader = MsMsFileTools.getFileReader(sample.getHeader().
          getFileFormatId(), sample.getHeader().getFileName(),
          mConfig.mScanConfig)) == null)
        throw new MScanException("Unknown file format: " + sample.getHeader().
          getFileName());

      // Each sample owns its own slice of the progress bar: counter 2 with step 25 reports from 50
      // to 75.
      reader.setWorker(this, mSampleCounter * mSampleProgressStep,
          (mSampleCounter + 1) * mSampleProgressStep);
      reader.readFile();
      sample.scan(reader);
      updateSample(sample);
      result = 1;

      msg.append(sample.getHeader().getScanInfo().toString(sample.getHeader().
        getScanConfig()));
      msg.append("\n  time: " + (System.currentTimeMillis() - start) + " [ms]");
      msg.append("\n  memory: " + MScanSystemTools.getMemoryInfoStr(true, true, true));
        // Reader errors mark the sample failed even after a full scan, so callers do not store it.
        if(reader.getErrors().size() > 0) {
          msg.append(reader.getErrorStr());
          result = -1;
        }
        // Warnings lower the result to 0 but never override an error.
        if(reader.getWarnings().size() > 0) {
          msg.append(reader.getWariningStr());
          result = (result == -1) ?
            result : 0;
        }
      msg.append("\nDone\n");
    }
    catch(MScanException mte) {
      msg.append("\n  Skipped (" + mte.toString() + ")\n" + "Done\n");
    }
    updateProgressArea(msg.toString());
    // The counter also advances for skipped samples, so later samples keep their progress slices.
    mSampleCounter ++;
    return result;
  }

  private void updateSample(Sample sample) {
    if(mConfig.mScanConfig.mSortProteins)
      sample.sortProteinsHash();
    if(mConfig.mScanConfig.mSortPeptides)
      sample.sortPeptidesHash();
  }
}
