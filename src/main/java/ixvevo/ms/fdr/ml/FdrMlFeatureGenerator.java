/*
 * Turns the assignments of MS/MS queries into labelled numeric feature vectors for a
 * machine-learning false-discovery step. The constructor builds two scoring setups from the sample
 * header, loads a spectrum-quality model, and can calibrate predicted retention times onto the
 * assignments. createDataset and createDatasetMp walk each query's assignments and call
 * createInstance. createInstance labels targets +1 and others -1, takes its vector from getValues,
 * and names it "q<query>a<index>#<sequence>#<protein>". The feature name list is filled only by
 * the first vector built, so names and columns line up. Both datasets end sorted by that name.
 */
package ixvevo.ms.fdr.ml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;

import ixvevo.common.MScanException;
import ixvevo.math.stats.regression.LS;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ms.rt.RTTools;
import ixvevo.system.MScanSystemTools;

/**
 * FDR Machine learning vector generator
 */
public class FdrMlFeatureGenerator {

	private Sample mSample = null;
	/**
	 * Spectrum-quality model used for the spQual feature; it stays null when mUseQlt is false or
	 * loading fails.
	 */
	private MsMsSpectrumQuality mQLT = null;
	/**
	 * First scoring setup: instrument and fragment tolerance from the sample header; used for
	 * spectrum processing, ion matching and the XTandem feature.
	 */
	private DbEngineScoringConfig mScoreConfig = null;
	/**
	 * Second scoring setup, used only for the score2 feature.
	 */
	private DbEngineScoringConfig mScoreConfig2 = null;
	
	/**
	 * These switches are fixed at construction and decide which features every vector holds, so
	 * changing one changes vector length and column meaning.
	 */
	private boolean mUseRt = false;
	private boolean mUseQlt = true;
	private boolean mUseScores = true;
	private boolean mUsePsm = true;
	private boolean mUsePercolatorScoreDelta = false;
	
	public FdrMlFeatureGenerator(Sample sample) {
		mSample = sample;
		
		mScoreConfig = new DbEngineScoringConfig();
		mScoreConfig.getFragmentationConfig().setInstrument(sample.getHeader().getInstrument());
		mScoreConfig.setFragmentMMD(sample.getHeader().getFragmentMMD());
		mScoreConfig.setFragmentMMDUnit(sample.getHeader().getFragmentMMDUnit());
		
		// Built as a copy of the first setup, so the extra charge, ion type and neutral losses
		// below affect only score2.
		mScoreConfig2 = new DbEngineScoringConfig(mScoreConfig);
		mScoreConfig2.getFragmentationConfig().addCharge(2);
		mScoreConfig2.getFragmentationConfig().addIonType(0);
		mScoreConfig2.getFragmentationConfig().addFragmentNL(1, 4);
		mScoreConfig2.getFragmentationConfig().addFragmentNL(1, 1);
		mScoreConfig2.getFragmentationConfig().addFragmentNL(1, 0);
		
		System.out.println("SCORING1: \n"+mScoreConfig);
		System.out.println("SCORING2: \n"+mScoreConfig2);
		
		// If the model cannot be loaded, spQual is dropped from every vector; this happens before
		// any vector is built, so all vectors share one layout.
		if(mUseQlt) {
			try {
				mQLT = new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName(MsMsSpectrumQuality.getFullName("orbitrap.itraq.20.15")), 0.999);
			} catch(MScanException mse) {
				mse.printStackTrace();
				mUseQlt = false;
			}	
		}
	
		// computeRt stores calibrated predicted retention times on the assignments, which the dRT
		// feature later reads.
		if(mUseRt) {
			long start = System.currentTimeMillis();
			computeRt(mSample);
			System.out.println("compute RT time: "+(System.currentTimeMillis()-start));
		}
	}	
	
	/**
	 * Create vectors using multiple threads
	 */
	public BasicDataset createDatasetMp(MsMsQuery[] queries, boolean onlyFirst) {
		BasicDataset dataset = new BasicDataset();
		ArrayList<String> featuresNames = new ArrayList<String>();
		ExecutorService es = Executors.newFixedThreadPool(MScanSystemTools.getCpuCount());
		List<Callable<BasicInstance>> scorers = new ArrayList<Callable<BasicInstance>>();
		
		for(MsMsQuery query : queries) {
			// counter is the assignment's position in the list, NA ones included, so it matches
			// the index InstanceCallable passes to getAssignment.
			int counter = 0;
			for(MsMsAssignment assignment : query.getAssignmentsList()) {
				if(!assignment.isNA()) {
					scorers.add(new InstanceCallable(query, counter));
					// Names are collected once on the calling thread by building one extra
					// instance from the first non-NA assignment; worker tasks pass null and never
					// touch this list.
					if(featuresNames.size()==0) createInstance(query, assignment, 0, true, featuresNames);
				}
				// With onlyFirst, only the first assignment is looked at, even when it is NA.
				if(onlyFirst) {
					break;
				}
				counter++;
			}
		}
		
		try {
			// invokeAll returns only after every task has finished, so the get calls in the
			// comparator and the loop below do not block.
			List<Future<BasicInstance>> futures = es.invokeAll(scorers);
			
			// Sorting by instance name gives the same order as createDataset whatever the thread
			// timing. Names compare as text, so "q10a0#…" sorts before "q2a0#…".
			Collections.sort(futures, (arg0, arg1) -> {
				    try {
						return ((String)arg0.get().getUserData()).compareTo((String)arg1.get().getUserData());
					} catch (InterruptedException | ExecutionException e) {
						return -1;
					}
			});

			for(Future<BasicInstance> f: futures) {
				dataset.add(f.get());
			}
			
			dataset.setFeaturesNames(featuresNames);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// On interrupt, running tasks are cancelled and the thread's interrupt flag is set
			// again before rethrowing.
			es.shutdownNow();
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			e.printStackTrace();
			es.shutdown();
			throw new IllegalStateException(e);
		}		
		
		es.shutdown();
		return dataset;
	}
	
	/**
	 * Holds a query and an assignment index, and resolves the assignment only when the task runs.
	 */
	class InstanceCallable implements Callable<BasicInstance> {
		private MsMsQuery mQuery = null;
		private int mAssignmentNr = 0;
		
		public InstanceCallable(MsMsQuery query, int assignmentNr) {
			mQuery = query;
			mAssignmentNr = assignmentNr;
		}
		
		@Override
		public BasicInstance call() throws Exception {
			return createInstance(mQuery, mQuery.getAssignment(mAssignmentNr), mAssignmentNr, true, null);
		}
	}
	
	/**
	 * Create vectors
	 */
	public BasicDataset createDataset(MsMsQuery[] queries, boolean onlyFirst, boolean train, double trainThr) {
		BasicDataset dataset = new BasicDataset();
		ArrayList<String> featuresNames = new ArrayList<String>();
		
		for(MsMsQuery query : queries) {
			int counter = 0;
			for(MsMsAssignment assignment : query.getAssignmentsList()) {
				if(!assignment.isNA()) {
					// In training mode, assignments with decoy 1 are kept, and targets (decoy 0)
					// are kept only with q-value at most trainThr. With trainThr 0.01, a target
					// with q 0.005 is kept and one with q 0.02 is dropped.
					if(!train) {
						// The name list is passed only while it is still empty, so only the first
						// instance built writes names.
						dataset.add(createInstance(query, assignment, counter, true, (featuresNames.size()==0) ? featuresNames : null));
					} else { 
						int decoy = assignment.getDecoy();
						if(decoy==1 || (decoy==0 && assignment.getQValue()<=trainThr)) {
							dataset.add(createInstance(query, assignment, counter, true, (featuresNames.size()==0) ? featuresNames : null));
						}
					}
				}
				if(onlyFirst) {
					break;
				}
				counter++;
			}
		}
		
		dataset.setFeaturesNames(featuresNames);
		Collections.sort(dataset, (arg0, arg1) -> {
						BasicInstance in0 = (BasicInstance)arg0;
						BasicInstance in1 = (BasicInstance)arg1;
					    return ((String)in0.getUserData()).compareTo((String)in1.getUserData());
		});
		
		return dataset;
	}
	
	public BasicDataset createDataset(MsMsQuery[] queries, boolean onlyFirst) {
		// No training filter is applied, so trainThr has no effect here.
		return createDataset(queries, onlyFirst, false, 1.0);
	}
	
	/**
	 * Create single vector
	 */
	public BasicInstance createInstance(MsMsQuery query, MsMsAssignment assignment, int assignmentNr, boolean withName, List<String> featureNames) {
		// Decoy flag 0 gives label +1; any other value gives -1.
		int label = (assignment.getDecoy()==0) ? 1 : -1;
		double[] values = getValues(mSample, query, assignment, featureNames);
		BasicInstance instance = new BasicInstance(values, Integer.valueOf(label));
		if(withName) {
			// Uses the first protein hit, so each assignment needs at least one.
			String name = "q"+query.getNr()+"a"+assignmentNr+"#"+assignment.getSequence()+"#"+((MsMsProteinHit)assignment.getProteinHits().get(0)).getId();
			instance.setUserData(name);
		}
				
		return instance;
	}
	
	/**
	 * Get the values from query/assignment and sample. 
	 */
	private double[] getValues(Sample sample, MsMsQuery query, MsMsAssignment assignment, List<String> featuresNames) {
		// Vector positions follow the order of the adds below. Each value is paired with its name
		// add under the same condition; a new feature must follow that pattern, or names and
		// columns drift apart.
		ArrayList<Double> valuesList = new ArrayList<Double>();
		
		valuesList.add(query.getMass());
		if(featuresNames!=null) featuresNames.add("mass");
		
		valuesList.add(MassTools.getDelta(query.getMass(), assignment.getCalcMass()));
		if(featuresNames!=null) featuresNames.add("dM[Da]");
		
		valuesList.add(Math.abs(MassTools.getDelta(query.getMass(), assignment.getCalcMass())));
		if(featuresNames!=null) featuresNames.add("absdM[Da]");
		
		// One-hot charge over 1 to 6. Charge 3 gives 0,0,1,0,0,0, and a charge above 6 gives all
		// zeros.
		for(int i=1; i<=6; i++) {
			if(i==query.getCharge()) valuesList.add(1.0); else valuesList.add(0.0);
			if(featuresNames!=null) featuresNames.add("charge"+i);
		}
		
		valuesList.add((double)assignment.getSequenceLength());
		if(featuresNames!=null) featuresNames.add("pepLen");
		
		// Natural log of the candidate count, so a single candidate gives 0.
		valuesList.add(Math.log(query.getCandidatesCount()));
		if(featuresNames!=null) featuresNames.add("lnNumSP");
		
		valuesList.add(assignment.getScore());
		if(featuresNames!=null) featuresNames.add("score");
		
		// Score minus the query's MIT value.
		valuesList.add(assignment.getScore()-query.getMIT());
		if(featuresNames!=null) featuresNames.add("scoreMit");
		
		// When the switch is on, the delta is divided by the score, with 0 used when the score is
		// 0.
		if(mUsePercolatorScoreDelta) {
			if(assignment.getScore()!=0) {
				valuesList.add(assignment.getScoreDelta()/assignment.getScore());
			} else {
				valuesList.add(0.0);
			}
		} else {
			valuesList.add(assignment.getScoreDelta());
		}
		if(featuresNames!=null) featuresNames.add("scoreDelta");
		
		// enzyme-related
		Enzyme enzyme = sample.getHeader().getEnzyme();
		// Enzyme features appear only when the header has an enzyme whose name is not "None".
		if(enzyme!=null && !enzyme.getName().equals("None")) {
			// A stored count of -1 means none was recorded, so the count is worked out from the
			// enzyme.
			if(assignment.getMissedCleavagesCount()!=-1) {
				valuesList.add((double)assignment.getMissedCleavagesCount());
			} else {
				valuesList.add((double)assignment.getMissedCleavagesCount(enzyme));
			}
			if(featuresNames!=null) featuresNames.add("enzInt");

			// Semispecific enzymes add two 0/1 flags, one for each peptide terminus.
			if(enzyme.isSemispecific()) {
				valuesList.add(assignment.isNTermSpecific(enzyme, false) ? 1.0 : 0.0);
				if(featuresNames!=null) featuresNames.add("enzN");
				valuesList.add(assignment.isCTermSpecific(enzyme, false) ? 1.0 : 0.0);
				if(featuresNames!=null) featuresNames.add("enzC");
			}
		}
		
		// spectrum-related 
		if(query.getSpectrum()!=null) {
			AminoAcidSequence sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(), 
					sample.getHeader().getVariablePTMsMap(), sample.getHeader().getFixedPTMs());

			// spectrum
			MsMsSpectrum spectrum = MScanDbScoring.processSpectrum(query.getSpectrum(), mScoreConfig.getProcessingConfig());	
			
			// ion matching
			List<MsMsIonPeak> ionsList = MsMsFragmentationTools.getIonsList(sequence, query.getCharge(), mScoreConfig.getFragmentationConfig());
			MsMsSpectrumProcessing.matchPeaksFast(spectrum, ionsList, mScoreConfig.getFragmentMMD(), mScoreConfig.getFragmentMMDUnit());
			
			// fraction of assigned ions
			int N = ionsList.size(); int k = 0;
			// Counts ions left non-null after matching. For example, 12 of 40 gives ionFrac 0.3.
			for(int i=0; i<N; i++) if(ionsList.get(i)!=null) k++;
			valuesList.add((double)k/(double)N);
			if(featuresNames!=null) featuresNames.add("ionFrac");
			
			// spectrum quality
			if(mUseQlt) {
				double spQual = mQLT.getQuality(spectrum.getIntensityValues(), spectrum.getMzValues(), query.getMass());

				// A non-finite quality value is stored as 0, and the sequence and spectrum are
				// printed.
				if(Double.isFinite(spQual)) {
					valuesList.add(spQual);	
				} else {
					valuesList.add(0.0);
					System.out.println(sequence);
					System.out.println(spectrum);
				}
				if(featuresNames!=null) featuresNames.add("spQual");
			}

	        // XTandem's scoring
			if(mUseScores) {	        
				valuesList.add(XTandemScoring.processSpectrumAndComputeScore(query.getSpectrum(), sequence, query.getMz(), query.getCharge(), mScoreConfig));  
				if(featuresNames!=null) featuresNames.add("XTandem_score");
            
				// MScanDb scoring
				valuesList.add(MScanDbScoring.computeScore(spectrum, sequence, query.getCharge(), mScoreConfig2));
				if(featuresNames!=null) featuresNames.add("score2");
			}
		}
		
		// PSM
		if(mUsePsm) {
			// Log of the number of queries recorded for the peptide with this sequence key.
			MsMsPeptideHit peptide = sample.getPeptide(assignment.getSequenceKey());
			valuesList.add(Math.log(peptide.getQueriesCount()));
			if(featuresNames!=null) featuresNames.add("lnNumPep");
		}
		
		// RT
		if(mUseRt) {
			// Times are divided by the sample's retention-time span in seconds. A 120 min span
			// gives 7200 s, so a query at 3600 s scores 0.5; dRT is predicted minus observed on
			// the same scale.
			double rtScale = RTTools.min2sec(sample.getRtRange(1));
			valuesList.add(query.getRtInSec()/rtScale);
			if(featuresNames!=null) featuresNames.add("RT");

			valuesList.add((assignment.getCalcRtInSec()-query.getRtInSec())/rtScale);
			if(featuresNames!=null) featuresNames.add("dRT");
		}
		
		double[] values = new double[valuesList.size()];
		for(int i=0; i<values.length; i++) {
			values[i] = valuesList.get(i);
		}
		
		return values;
	}
	
	/**
	 * Fits a least-squares line from predicted to observed retention time, then stores the
	 * calibrated prediction on every non-NA assignment. Any exception is printed, and assignments
	 * keep their earlier values.
	 */
	private void computeRt(Sample sample) {
		SampleTools.updateRtRange(sample);
		
		try {
			RTPredictor predictor = new RTPredictor(1);
			ArrayList<Double> rtList = new ArrayList<Double>();
			ArrayList<Double> rtPredList = new ArrayList<Double>();
			
			// get data to run regression
			for(MsMsQuery query : sample.getQueries()) {
				// Only the top assignment of significant queries enters the fit.
				if(query!=null && query.isSignificant()) {
					MsMsAssignment assignment = query.getAssignment();
					
					if(!assignment.isNA()) {
						rtList.add(query.getRtInSec()); 
						rtPredList.add(predictor.getRt(assignment.getSequence()));
					}
				}
			}
			
			double[] rt = new double[rtList.size()];
			double[] rtPred = new double[rtList.size()];
			
			for(int i=0; i<rtList.size(); i++) {
				rt[i] = rtList.get(i);
				rtPred[i] = rtPredList.get(i);
			}
					
			LS ls = new LS();
			double[] coeffs = ls.regress(rtPred, rt, true);
	
			int counter = 0;
			// set RT
			for(MsMsQuery query : sample.getQueries()) {
				if(query!=null) {
					for(MsMsAssignment assignment : query.getAssignmentsList()) {
						if(!assignment.isNA()) {
							// coeffs[0] is used as the slope and coeffs[1] as the intercept.
							assignment.setCalcRtInSec(coeffs[0] * predictor.getRt(assignment.getSequence()) + coeffs[1]);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
