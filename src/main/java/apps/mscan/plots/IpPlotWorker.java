package apps.mscan.plots;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Collects pI pairs and per-sample pI statistics in construct(), then opens an IpPlotFrame in
 * finished().
 */
public final class IpPlotWorker extends MScanWorker {
	
  // Pairs of experimental and calculated pI values, one for each peptide. For a peptide found
  // in several samples only the pair with the smallest difference between both values is kept.
  private Vector<double[]> mIpValues = null;
  private Vector<MsMsPeptideHit> mPeptidesList = null;
  // A Vector of double[] {Exp. pI, mean(Calc. pI), sd(Calc. pI)}; one element for each sample
  private Vector<double[]> mIpStats = null;
  
  private double mSampleProgressStep = -1.0;
  
  private Sample[] mSamples = null;
  
  // A two-dimensional double array containing the pK values used to compute the peptide pIs
  private double[][] mPkTable = null;
  
  public IpPlotWorker(MScanAppFrame parent, Sample[] samples, double[][] pkTable) {
  	super(parent);
  	mSamples = samples;
  	mPkTable = pkTable;
  } // end ctor
  
  public Object construct() {
  	getIp();
    return "Done";
  } // end construct()

  public void finished() {
    IpPlotFrame frame = null;
    
    // Clean status bar
    mStatusBar.resetStatus();
    // Allow the user to do stuff again
    mGlassPanel.deactivate(true);
    
    // The status bar and glass panel are released before this check, so the UI unlocks even when
    // there is nothing to plot.
    if ((mIpValues == null) || !(mIpValues.size() > 0)) return;
    // Plot data
    frame = new IpPlotFrame(mParent.getDesktop(), mIpValues, mPeptidesList, mIpStats);
    frame.setPlot();
    frame.setFrame();
  } // end finished()
  
  private void getIp() {
  	// A hash that maps peptide Strings to double[] containing the peptide's experimental pI
  	// and calculated pI
  	HashMap<String, double[]> ipValuesHash = null;
  	HashMap<String, MsMsPeptideHit> peptidesHash = null;
  	ipValuesHash = new HashMap<String, double[]>();
  	peptidesHash = new HashMap<String, MsMsPeptideHit>();
  	
  	// Experimental pI and calculated pI mean and standard deviation of each sample
  	mIpStats = new Vector<double[]>();
  	
  	// Compute the progress step value to be applied after processing each sample
  	mSampleProgressStep = (double)(getMaxProgress()-getProgress())/mSamples.length;
  	
  	for (int i = 0; i < mSamples.length; i++) getSampleIp(mSamples[i], peptidesHash,
  		ipValuesHash, mIpStats);
  	
  	// Built in the key order of the values map, so both lists stay aligned.
  	mIpValues = new Vector<double[]>();
  	mPeptidesList = new Vector<MsMsPeptideHit>();
  	for (Map.Entry<String, double[]> entry : ipValuesHash.entrySet()) {
  		mIpValues.add(entry.getValue());
  		mPeptidesList.add(peptidesHash.get(entry.getKey()));
  	} // end for
  } // end getIp()
  

  private void getSampleIp(Sample sample, HashMap<String, MsMsPeptideHit> peptidesHash,
  	HashMap<String, double[]> ipValuesHash, Vector<double[]> ipStats) {
  	
  	// Iterator used to iterate over the peptide hash
  	Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
  	// The peptide currently being processed
  	MsMsPeptideHit currentPeptide = null;
  	// Sequence key of the current peptide
  	String sequenceKey = null;
  	// Experimental pI value
  	double expIp = -1.0;
  	// Calculated pI value
  	double calcIp = -1.0;
  	// Calculated mean pI value
  	double calcIpMean = -1.0;
  	// Calculated pI standard deviation
  	double calcIpSD = -1.0;
  	
  	double peptideProgressStep = -1.0;
  	
  	// Contains current values of the element of the mIpValues hash
  	double[] currentValues = null;
  	
  	// For example, 20 per sample over 50 peptides gives 0.4 per peptide. Every peptide, NA ones
  	// included, advances progress, so the sample's whole share is used.
  	peptideProgressStep = mSampleProgressStep/sample.getPeptidesCount();
  	
    // Exp. pIs and mean experimental pIs: The midpoint between the low and the high pI values of
    // the pH range gradient
  	expIp = MathFun.toPrecision((sample.getPhRange(1) +
  		sample.getPhRange(0))/2.0, 5);
  	// Mean calculated pI
  	// Make sure pIs have been computed
  	if (Double.isNaN(calcIpMean = IEFTools.getSamplePiMean(sample, true))) {
  		IEFTools.computeSamplePi(sample, mPkTable);
  		calcIpMean = IEFTools.getSamplePiMean(sample, true);
  	} // end if
  	// Standard deviation of the calculated pI
  	calcIpSD = IEFTools.getSamplePiSD(sample, true);
  	
  	// Store information about the whole sample
  	ipStats.add(new double[] {expIp, calcIpMean, calcIpSD});
  	
  	// Iterate over the Peptides Hash object of the sample
  	iterator = sample.getPeptidesIterator();
  	while (iterator.hasNext()) {
  		// Get the current peptide, sequence key and calculated pI
  		currentPeptide = iterator.next().getValue();
  		if (!currentPeptide.isNA()) {
  			calcIp = currentPeptide.getCalcPi();
    		sequenceKey = currentPeptide.getSequenceKey();
    		if (peptidesHash.get(sequenceKey) != null) {
    			// The peptide to be processed has already been added to the values Hash of the plot,
    			// so check whether the current pI values differ less from each other than the
    			// currently stored ones
    			currentValues = (double[]) ipValuesHash.get(sequenceKey);
    			// The pair with the smaller |exp - calc| wins, and on a tie the earlier one stays.
    			// peptidesHash is never updated here, so the stored hit may come from a different
    			// sample than the kept pI pair.
    			if (Math.abs(currentValues[0]-currentValues[1]) > Math.abs(expIp-calcIp)) {
    				// The pair of pI values to be processed is closer together than the one already
    				// stored, so delete the old pI pair and put the new one
    				ipValuesHash.remove(sequenceKey);
    				ipValuesHash.put(sequenceKey, new double[] {expIp, calcIp});
    			} // end if
    		} // end if
    		else {
    			// The peptide has not yet been processed for the plot, so just add its name to the
    			// peptide hash, as well as both pI values to the values hash
    			peptidesHash.put(sequenceKey, currentPeptide);
    			ipValuesHash.put(sequenceKey, new double[] {expIp, calcIp});
    		} // end else
  		} // end if
  		mProgress += peptideProgressStep;
  		updateProgress();
  	} // end while iterator.hasNext()
  } // end getSampleIp(Sample, HashMap<String, MsMsPeptideHit>, HashMap<String, double[]>,
    // Vector<double[]>)

} // end class IpPlotWorker
