package ixvevo.ms.fdr.ml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javalibsvm.classification.Classifier;
import javalibsvm.classification.CrossValidation;
import javalibsvm.classification.DatasetResult;
import javalibsvm.classification.InstanceResult;
import javalibsvm.classification.SVMClassifier;
import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.DatasetTools;

import ixvevo.arrays.ArrayTools;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.math.stats.regression.LS;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ms.rt.RTTools;
import ixvevo.ui.MScanAppFrame;

/* --------------------------------------------------------------------------
 * Class: FdrMlWorkerSVM_ORG
 * --------------------------------------------------------------------------
 */

/**
 * Implements iterative SVM-based PSM rescoring in the process of iterative FDR
 * optimization.
 * 
 */
public final class FdrMlWorkerSVM_ORG extends FdrMlWorker
{
	// --------------------------------------------------------------------------
	// Private fields.
	// --------------------------------------------------------------------------

	// SVM configuration object.
	private FdrMlConfigSVM mSvmConfig;

	/**
	 * Spectrum quality model used for the spQual feature.
	 */
	private MsMsSpectrumQuality mQLT = null;

	// --------------------------------------------------------------------------
	// Constructor.
	// --------------------------------------------------------------------------

	/**
	 * Constructs FdrMlWorkerSVM_ORG object with specified parameters.
	 * 
	 * @param parentFrame
	 *            parent frame.
	 * 
	 * @param samples
	 *            array containing samples, each sample containing spectra and
	 *            MS/MS assignments.
	 * 
	 * @param config
	 *            FDR configuration object.
	 */
	public FdrMlWorkerSVM_ORG(MScanAppFrame parentFrame, Sample[] samples, FdrConfig config)
	{
		super(parentFrame, samples, config);

		mSamples = samples;
		mSvmConfig = (FdrMlConfigSVM) (config.getMlConfig());

		try
		{
			// On MScanException the trace is printed and mQLT stays null.
			mQLT = new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName(MsMsSpectrumQuality.getFullName("orbitrap.itraq.20.15")), 0.999);
		}
		catch (MScanException e)
		{
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------------------------
	// Protected methods.
	// --------------------------------------------------------------------------

	/**
	 * Computes q-values of MS/MS assignments.
	 */
	@Override
	protected double[][] optimizeSampleQValues(Sample sample, MsMsQuery[] queries)
	{
		double[][] qValuesSVM = null;

		// run SVM multiple times
		for (int iter = 0; iter < mSvmConfig.getIterations(); iter++)
		{
			String msg = "\n  -----------------------------------------------------------------------\n";
			msg += ("  Boosting iteration: " + (iter + 1) + "/" + mSvmConfig.getIterations());
			updateProgressArea(msg);

			// split queries into folds
			int numFolds = mSvmConfig.getModels();
			int[][] indOfQueries =new int[numFolds][];
			long start = System.currentTimeMillis();
			MsMsQuery[][] foldQueries = foldsQueries(queries, indOfQueries, mSvmConfig.getModels());
			
			System.out.println("Fold queries time: " + (System.currentTimeMillis() - start) ); 
			
			
			double[][] Scores;
			Scores = new double[numFolds][];
			
			// train SVM for each fold, compute scores
			int numQueries = 0;
			
			for (int i = 0; i < numFolds; i++)
			{
				numQueries = numQueries + foldQueries[i].length; 
			}
			
			for (int modelIdx = 0; modelIdx < mSvmConfig.getModels(); modelIdx++)
			{	
				// define evaluation and training queries set
				MsMsQuery[] classifyingQueries = foldQueries[modelIdx];
				MsMsQuery[] trainQueries = null;

				if (mSvmConfig.getModels() > 1)
				{	
					// The training set is every other fold joined in fold order. With a single
					// model, training and scoring use the same queries.
					trainQueries = new MsMsQuery[numQueries - classifyingQueries.length];
					int start_ind = 0;
					for (int j = 0; j < numFolds; j++)
					{
						if(j != modelIdx)
						{
							int size_copied = foldQueries[j].length;
							System.arraycopy(foldQueries[j], 0, trainQueries, start_ind, size_copied);
							start_ind = start_ind + size_copied;
						}
					}
				}							
				else
					trainQueries = classifyingQueries;

				msg = "\n  -----------------------------------------------------------------------\n";
				msg += "  Model number: " + (modelIdx + 1) + "\n";
				msg += "  num queries " + numQueries + ", fold queries " + foldQueries[modelIdx].length + ", classify queries " + classifyingQueries.length + ", train queries " + trainQueries.length;
			
				updateProgressArea(msg);
				
				double[] foldScores = computeSvmScores(sample, classifyingQueries, trainQueries, iter, modelIdx);

				Scores[modelIdx] = foldScores;

				// update progress
				incrementProgress(100. / (mSamples.length * mSvmConfig.getIterations() * mSvmConfig.getModels()));
			}
			
			
			// normalize scores of each model (Percolator style)
			if (mSvmConfig.getModels() > 1)
			{
				for (int i = 0; i < mSvmConfig.getModels(); i++)
				{
					double[] SortedScores = new double[Scores[i].length];
					// Passes a copy, so Scores[i] keeps its per-query order whatever
					// computeQValues does with its argument.
					System.arraycopy(Scores[i], 0, SortedScores, 0, Scores[i].length);

					double[][] foldQValues = FdrTools.computeQValues(foldQueries[i], SortedScores, mConfig, null, 0);

					double[] qValuesCopy = new double[Scores[i].length];
					System.arraycopy(foldQValues[3], 0, qValuesCopy, 0, Scores[i].length);
					double EPS = 0.01;

					for (int j = 0; j < qValuesCopy.length; j++) 
					{
						// Distance of each q-value from 0.01; the scores closest to it define the
						// zero point of the normalized scale.
						qValuesCopy[j] = Math.abs(qValuesCopy[j] - EPS);
					}					


					List<Double> scoresCopy = Arrays.asList(ArrayTools.toObject(foldQValues[5]));
					ArrayList<Double> sortedScores_001 = new ArrayList<Double>(scoresCopy);
					// Orders scores by how close their q-value is to 0.01, so they stay parallel
					// to qValuesCopy once it is sorted on the next step.
					sortedScores_001.sort(Comparator.comparing(a -> qValuesCopy[scoresCopy.indexOf(a)]));


					Arrays.sort(qValuesCopy);

					int ind=1; 
					double SVMscore0 = sortedScores_001.get(0);
					// Averages every score tied at the smallest distance, not just the first one.
					for(; ind < qValuesCopy.length && qValuesCopy[ind]==qValuesCopy[0]; ind++) {SVMscore0 += sortedScores_001.get(ind);}
					SVMscore0 /=ind;

					List<Double> decoyScoresList = new ArrayList<Double>();

					for (int j = 0; j < Scores[i].length; j++)
					{
						// A flag of 1 in row 4 marks a decoy; row 5 holds the matching scores.
						if (foldQValues[4][j] == 1)
							decoyScoresList.add(foldQValues[5][j]);
					}

					// median of decoy scores
					double SVMscore_1;

					double[] decoyScores = new double[decoyScoresList.size()];

					for (int j = 0; j < decoyScores.length; j++)
					{
						decoyScores[j] = decoyScoresList.get(j);
					}

					Arrays.sort(decoyScores);
					// A fold without decoys has no median to map to -1; its scores stay as they are.
					if (decoyScores.length == 0)
						continue;

					if ( (decoyScores.length % 2) == 0)
						SVMscore_1 = (decoyScores[decoyScores.length/2] + decoyScores[decoyScores.length/2 - 1] )/2;
					else
						SVMscore_1 = decoyScores[decoyScores.length/2];

					for (int j = 0; j < Scores[i].length; j++)
					{
						// Maps the median decoy score to -1 and the score nearest q = 0.01 to 0,
						// so folds trained separately share one scale. For example, with median
						// decoy -2 and SVMscore0 1: a score of 1 gives 0, -2 gives -1, and 4 gives
						// 1.
						Scores[i][j] = (double) (Scores[i][j] - SVMscore_1 ) / (SVMscore0 - SVMscore_1 ) - 1;
					}
				}	

			}
			
			// concatenate scores
			int numPSM = 0;
			for (int foldIdx = 0; foldIdx < numFolds; foldIdx++)
			{	
				numPSM = numPSM + Scores[foldIdx].length;
			}
			
			double[] SVMScores = new double[numPSM];

			// create new assignments array and run FDR computation
			for (int foldIdx = 0; foldIdx < mSvmConfig.getModels(); foldIdx++)
			{
				int query_ind = 0;
				int SVMScores_ind = 0;

				
				MsMsQuery[] classifyingQueries = foldQueries[foldIdx];

				for (MsMsQuery query : classifyingQueries)
				{
					int queryNrAssignments = query.getAssignmentsCount();

					// Starts at the query's offset in the original order, so SVMScores lines up
					// with the queries array passed to computeQValues even though the folds were
					// shuffled.
					int startInd =  indOfQueries[foldIdx][query_ind];

					for (int ind = 0; ind < queryNrAssignments; ind++)
					{
						SVMScores[startInd+ind] = Scores[foldIdx][SVMScores_ind];

						SVMScores_ind = SVMScores_ind + 1;
					}
					query_ind = query_ind + 1;
				}

			}

			msg = "\n  -----------------------------------------------------------------------\n";
			updateProgressArea(msg);
			// Only the final iteration passes this worker; earlier iterations pass null.
			qValuesSVM = FdrTools.computeQValues(queries, SVMScores, mConfig, (iter == mSvmConfig.getIterations() - 1) ? this : null, 0);

		}

		return qValuesSVM;
	}

	

	/**
	 * Splits queries into specified number of folds.
	 * 
	 * @param queries
	 *            queries to be split.
	 * @param indOfQueries
	 *            output array receiving, for each fold, the index of the first
	 *            assignment of each query in the original queries order.
	 * @param numFolds
	 *            number of folds to produce.
	 * @return array of arrays of MS/MS queries (queries for specific fold).
	 */
	private MsMsQuery[][] foldsQueries(MsMsQuery[] queries, int[][] indOfQueries, int numFolds)
	{
		Vector<MsMsQuery> queriesVector = new Vector<MsMsQuery>();
		ArrayList<Integer> nrOfAssignments = new ArrayList<Integer>();
		nrOfAssignments.add(0);

		// fill array (one element for each query)
		for (MsMsQuery query : queries)
		{
			queriesVector.add(new MsMsQuery(query));
			// Builds running totals so that entry i is the offset of query i's first assignment in
			// the flat score array. For example, counts 2, 3, 1 give [0, 2, 5, 6], and the last
			// total is then dropped to leave [0, 2, 5].
			nrOfAssignments.add(nrOfAssignments.get(nrOfAssignments.size() - 1) + query.getAssignmentsCount());
		}

		nrOfAssignments.remove(nrOfAssignments.size() - 1);

		// random generator to choose queries from the set
		Random rg = new Random(111);

		// assign queries to folds
		int maxFoldSize = (int) Math.ceil((double) queriesVector.size() / numFolds);
		MsMsQuery[][] queriesFolds = new MsMsQuery[numFolds][maxFoldSize];


		for(int foldNr = 0; foldNr < numFolds; foldNr ++)
		{
			indOfQueries[foldNr] = new int[maxFoldSize];
		}

		// Deals queries round-robin across the folds. Because of the ceil, the vector can only run
		// empty in the last round, and any fold left without a query there is cut to maxFoldSize -
		// 1. For example, 10 queries in 3 folds give sizes 4, 3 and 3.
		for (int i = 0; i < maxFoldSize; i++)
			for (int j = 0; j < numFolds; j++)
			{
				if (queriesVector.size() > 0)
				{
					int randomInd = rg.nextInt(queriesVector.size());
					queriesFolds[j][i] = queriesVector.remove(randomInd);
					// Removes from both lists at the same index so each query keeps its own
					// offset.
					indOfQueries[j][i] = nrOfAssignments.remove(randomInd);
				}
				else
				{
					MsMsQuery[] tmpQueries = new MsMsQuery[maxFoldSize-1];
					System.arraycopy(queriesFolds[j], 0, tmpQueries, 0, maxFoldSize - 1);
					queriesFolds[j] = tmpQueries;

					int[] tmpIndexes = new int[maxFoldSize-1];
					System.arraycopy(indOfQueries[j], 0, tmpIndexes, 0, maxFoldSize - 1);
					indOfQueries[j] = tmpIndexes;
				}
			}

		return queriesFolds;
	}

	
	/**
	 * Computes SVM scores for PSMs from one fold of the data.
	 * 
	 * @param sample
	 *            sample for which scores are to be computed.
	 * 
	 * @param evalQueries
	 *            queries to be evaluated.
	 * 
	 * @param trainQueries
	 *            queries to be used for SVM training.
	 * 
	 * @return array containing SVM scores for MS/MS assignments of the
	 *         fold. It is structured so that elements 0 to (assignments#-1)
	 *         of the array correspond to assignments of evalQueries[0] etc.
	 */

	private double[] computeSvmScores(Sample sample, MsMsQuery[] evalQueries, MsMsQuery[] trainQueries, int iteration, int fold_number)
	{
		// The file name encodes boosting iteration, fold (both counted from 1) and q-value
		// threshold, under the relative data directory.
		String filename = ".//data//boost_" + (iteration + 1) + "_fold_" + (fold_number + 1) + "_q_" + String.valueOf(mSvmConfig.getQValueThreshold());

		BasicDataset trainDataset = createTrainDataset(sample, trainQueries);
		datasetInfo(trainDataset);

		if(mSvmConfig.isSaveData())
		{
			saveDataset(trainDataset, filename + "_train.txt");
			savePercolatorDataset(trainDataset, filename + "_percolator.txt");
		}

		double[][] min_max = DatasetTools.normalizeMinMax(trainDataset);

		double C_;
		double Cneg_pos_; 
		double gamma_; 

		// optimal parameters
		if(mSvmConfig.isOptimize())
		{
			int maxAt = optimParameters(trainDataset, min_max, fold_number);

			// linear kernel has no gamma
			double[] gammaOptim;
			if(mSvmConfig.getKernel() == 0)
			{
				gammaOptim = new double[1];
				gammaOptim[0] = 1.0;
			}
			else
			{
				gammaOptim = mSvmConfig.getGamma();
			}

			// Decodes the grid index in the same nesting order as optimParameters: gamma
			// outermost, then C, then Cneg_pos. For example, with 3 C values and 2 weights, maxAt
			// 9 selects gamma 9/6 = 1, C (9%6)/2 = 1 and weight 9%2 = 1. The loop order there must
			// stay in step with this decoding.
			C_ = (mSvmConfig.getC())[(maxAt % (mSvmConfig.getC().length * mSvmConfig.getCneg_pos().length)) / mSvmConfig.getCneg_pos().length];
			Cneg_pos_ = mSvmConfig.getCneg_pos()[maxAt % mSvmConfig.getCneg_pos().length];
			gamma_ = gammaOptim[maxAt / (mSvmConfig.getC().length * mSvmConfig.getCneg_pos().length)];
		}
		// default parameters
		else
		{
			// Fixed parameters used when no grid search is run.
			C_ = 10.;
			Cneg_pos_ = 3.0;
			gamma_ = 10.0;
		}

		// train on the whole set of passing-filters PSMs
		SVMClassifier svm = new SVMClassifier();
		svm.addDataTransformation(1, min_max);
		// The weight Cneg_pos applies to label -1, so it scales the penalty on the decoy class
		// relative to targets.
		svm.setSVMParameters(mSvmConfig.getKernel(), gamma_, C_, new int[]{1, -1}, new double[]{1., Cneg_pos_}, mSvmConfig.getProbabilityCount());
		svm.buildClassifier(trainDataset);

		if(mSvmConfig.isSaveModel())
		{
			saveModel(svm, filename);
		}

		// get svm scores
		double[] scores = new double[mConfig.isOnlyFirst() ? evalQueries.length : DbEngineScoring.getAssignmentsCount(evalQueries)];
		// Assignments marked NA keep negative infinity, so they rank below every scored PSM.
		MathFun.set(scores, Double.NEGATIVE_INFINITY);

		int counter = 0;
		for (MsMsQuery query : evalQueries)
		{
			for (MsMsAssignment assignment : query.getAssignmentsList())
			{
				if (!assignment.isNA())
				{
					// Scales the instance with the min/max ranges of the training set, so it
					// matches the data the model was trained on.
					BasicInstance instance = new BasicInstance(getValues(sample, query, assignment, null));
					svm.transform(instance);
					InstanceResult res = svm.classify(instance);

					double val = res.getScore(0);

					scores[counter] = val;
				}

				counter++;
			}

		}

		return scores;
	}
	
	
	
	/**
	 * Creates training dataset for SVM based on MS/MS query. 
	 * 
	 * @param sample
	 *            MS/MS sample.
	 * @param queries
	 *            MS/MS queries to be used for SVM training. 
	 * @return SVM training dataset based on passed MS/MS assignments.
	 */
	private BasicDataset createTrainDataset(Sample sample, MsMsQuery[] queries)
	{
	
		// pass queries or passing filters assignments to SVM
		BasicDataset dataset = new BasicDataset();
		ArrayList<String> featuresNames = new ArrayList<String>();
		for (MsMsQuery query : queries)
		{
			int counter = 0;
			for (MsMsAssignment assignment : query.getAssignmentsList())
			{
				if (!assignment.isNA())
				{
					int label = assignment.getDecoy();

					// select decoy hits (irrespective of q-value), or target hits with
					// q-value <= q-value threshold
					if ((label == 1) || ((label == 0) && (assignment.getQValue() <= mSvmConfig.getQValueThreshold())))
					{
						// The counter counts NA assignments too, so the "a" index is the position
						// in the assignment list.
						String name = "q" + query.getNr() + "a" + counter + "#" + assignment.getSequence() + "#" + ((MsMsProteinHit) assignment.getProteinHits().get(0)).getId();

						BasicInstance instance;
						// Feature names are recorded only while the list is still empty, which
						// means only for the first instance added.
						ArrayList<String> featuresNames_ = (featuresNames.size() == 0) ? featuresNames : null;
						instance = new BasicInstance(name, getValues(sample, query, assignment,
								featuresNames_), (label == 1) ? -1 : 1);
						dataset.add(instance);
					}
				}

				counter++;
			}
		}
		
		dataset.setFeaturesNames(featuresNames);
		
		return dataset;
	}
	
	
	/**
	 * Performs cross validation on training dataset to select the best SVM parameters
	 * based on thresholded q-value (number of positives)
	 * 
	 * @param trainDataset
	 *            Training Dataset.
	 *            
	 * @param min_max
	 *            min and max value for each feature in train dataset. 
	 * 
	 * @return index of the best SVM parameter set. 
	 */		
	private int optimParameters(Dataset trainDataset, double[][] min_max, int fold_number)
	{
		double[] gammaOptim;

		// linear kernel has no gamma
		if(mSvmConfig.getKernel() == 0)
		{
			gammaOptim = new double[1];
			gammaOptim[0] = 1.0;

		}
		else
		{
			gammaOptim = mSvmConfig.getGamma();
		}
		int[] numPos = new int[gammaOptim.length * mSvmConfig.getC().length * mSvmConfig.getCneg_pos().length];

		// With one CV fold, repeated passes would add nothing, so only one pass is forced. This
		// setting is written into the shared configuration and stays for later calls.
		if(mSvmConfig.getCVFolds() == 1)
			mSvmConfig.setOptimizeIter(1);

		for (int iter = 0; iter < mSvmConfig.getOptimizeIter(); iter++)
		{
			int n = 0;
			for (double gamma : gammaOptim)
			{
				for (double C : mSvmConfig.getC())
				{
					for (double Cneg_pos : mSvmConfig.getCneg_pos())
					{
						if(mSvmConfig.getKernel() == 2)
						{
							updateProgressArea("\n" + "SVM parameters (model " + (fold_number + 1) + ", opt. iter. " + (iter + 1) + "): gamma = " + gamma + ", C = " + C + ", Cneg_pos = " + Cneg_pos);
						}
						else
						{
							updateProgressArea("\n" + "SVM parameters (model " + (fold_number + 1) + ", opt. iter. " + (iter + 1) + "): C = " + C + ", Cneg_pos = " + Cneg_pos);
						}

						List<Classifier> models = new ArrayList<Classifier>();

						for (int foldIdx = 0; foldIdx < mSvmConfig.getCVFolds(); foldIdx++)
						{
							SVMClassifier svm = new SVMClassifier();
							svm.addDataTransformation(1, min_max);

							int [] weight_labels = {1, -1};

							double[] weight = {1., Cneg_pos};

							svm.setSVMParameters(mSvmConfig.getKernel(), gamma, C, weight_labels, weight, mSvmConfig.getProbabilityCount());

							models.add(svm);
						}

						CrossValidation cv = new CrossValidation(models);     
						// The seed depends only on the pass number, so every parameter set in a
						// pass is scored on the same split. Pass 0 uses seed 0.
						DatasetResult results = cv.crossValidation(trainDataset, mSvmConfig.getCVFolds(), new Random(111 * iter), true);

						double[] scores = results.getScores(0);

						int[] decoy = new int[trainDataset.size()];

						for (int instIdx = 0; instIdx < trainDataset.size(); instIdx++)
						{
							// Class value 1 means target (flag 0); any other class is treated as a
							// decoy.
							decoy[instIdx] =  (trainDataset.getInstance(instIdx).getClassValue().equals(1)) ? 0 : 1;
						}

						double[] qValuesSVM = FdrTools.computeQValues(scores, decoy, mConfig);

						for (int instIdx = 0; instIdx < qValuesSVM.length; instIdx++)
						{
							// Counts targets strictly below the optimization q-value.
							if((qValuesSVM[instIdx] < mSvmConfig.getQValueOptimization()) && (decoy[instIdx] == 0))
								numPos[n]++;
						}

						n++;
					}
				}
			}
		}

		for (int i = 0; i < numPos.length; i++)
			numPos[i] = numPos[i] / mSvmConfig.getOptimizeIter();

		int maxAt = 0;

		for (int i = 0; i < numPos.length; i++)
			maxAt = numPos[i] > numPos[maxAt]? i : maxAt;

		return maxAt;		
	}
	
	
	/**
	 * Gets feature vector for SVM for the specified MS/MS assignment.
	 * 
	 * @param query
	 *            MS/MS query.
	 * @param assignment
	 *            MS/MS assignment.
	 * @param featuresNames
	 *            if feature names for SVM configuration have not been  still stored, this array does not
	 *            have to be null. In such case, SVM names are stored in the array for 
	 *            later display.
	 * @return feature vector for SVM.
	 */
	private double[] getValues(Sample sample, MsMsQuery query, MsMsAssignment assignment, ArrayList<String> featuresNames)
			{
		ArrayList<Double> valuesList = new ArrayList<Double>();

		// MS/MS and assignment data
		// experimental precursor mass
		valuesList.add(query.getMass());
		
		if(featuresNames != null) featuresNames.add("mass");
		
		// precursor mass difference
		valuesList.add(MassTools.getDelta(query.getMass(), assignment.getCalcMass()));
		
		if(featuresNames != null) featuresNames.add("dM[Da]");
		
		// absolute precursor mass difference
		valuesList.add(Math.abs(MassTools.getDelta(query.getMass(), assignment.getCalcMass())));
		
		if(featuresNames != null) featuresNames.add("absdM[Da]");
		
		// charge
		valuesList.add((double) query.getCharge());
		
		if(featuresNames != null) featuresNames.add("charge");
		
		// peptide length
		valuesList.add((double) assignment.getSequenceLength());
		
		if(featuresNames != null) featuresNames.add("pepLen");
		
		// log of the number of candidates of the query
		valuesList.add(Math.log(query.getCandidatesCount()));
		
		if(featuresNames != null) featuresNames.add("lnNumSP");
		
		// assignment score
		valuesList.add(assignment.getScore());
		
		if(featuresNames != null) featuresNames.add("score");
		
		// A zero score yields 0 here instead of dividing by zero.
		if (assignment.getScore() != 0.0)
		{
			// normalized score delta (next candidate)
			valuesList.add(assignment.getScoreDelta() / assignment.getScore());
		}
		else
		{
			valuesList.add(0.);
		}
		
		if(featuresNames != null) featuresNames.add("delta_score");
		
		// score - MIT
		valuesList.add(assignment.getScore() - query.getMIT());
		
		if(featuresNames != null) featuresNames.add("mit_score");
		
		// enzyme
		Enzyme enzyme = sample.getHeader().getEnzyme();
		// The enzyme features, and the two semispecific ones, are added only under these
		// conditions. Vector length therefore depends on the sample, and training and scoring must
		// build features through this same method.
		if ((enzyme != null) && (!enzyme.getName().equals("None")))
		{
			// number of missed cleavages or enzyme specificity
			if (assignment.getMissedCleavagesCount() != -1)
			{
				valuesList.add((double) assignment.getMissedCleavagesCount());
			}
			else
			{
				valuesList.add((double) assignment.getMissedCleavagesCount(enzyme));
			}
			
			if(featuresNames != null) featuresNames.add("enzInt");
			
			if (enzyme.isSemispecific())
			{
				valuesList.add(assignment.isNTermSpecific(enzyme, false) ? 1. : 0.);
				
				if(featuresNames != null) featuresNames.add("enzN");
				
				valuesList.add(assignment.isCTermSpecific(enzyme, false) ? 1. : 0.);
				
				if(featuresNames != null) featuresNames.add("enzC");
			}
		}

		// RT
		final double rtScale = RTTools.min2sec(sample.getRtRange(1));

		valuesList.add(query.getRtInSec() / rtScale);
		
		if(featuresNames != null) featuresNames.add("RT");
		
		valuesList.add((assignment.getCalcRtInSec() - query.getRtInSec()) / rtScale);
		
		if(featuresNames != null) featuresNames.add("dRT");

		// Spectrum data
		if (query.getSpectrum() != null)
		{
			AminoAcidSequence sequence = new AminoAcidSequence(assignment.getSequence(true),
					assignment.getPTMsString(), sample.getHeader().getVariablePTMsMap(), sample.getHeader().getFixedPTMs());

			MsMsSpectrum spectrum = MScanDbScoring.processSpectrum(query.getSpectrum(), mSvmConfig.getScoreConfig().getProcessingConfig());
			List<MsMsIonPeak> ionsList = MsMsFragmentationTools.getIonsList(sequence, query.getCharge(), mSvmConfig.getScoreConfig()	.getFragmentationConfig());
			MsMsSpectrumProcessing.matchPeaksFast(spectrum, ionsList, mSvmConfig.getScoreConfig().getFragmentMMD(), mSvmConfig.getScoreConfig().getFragmentMMDUnit());

			// fraction of ions with matched peaks
			int N = ionsList.size();
			int k = 0;
			for (int i = 0; i < N; i++)
				// count matched ions
				if (ionsList.get(i) != null)
					k++;

			// The cast avoids integer division. A list with no ions gives NaN.
			valuesList.add((double) k / N);
			
			if(featuresNames != null) featuresNames.add("ionFrac");
			
			valuesList.add(mQLT.getQuality(spectrum.getIntensityValues(), spectrum.getMzValues(), query.getMass()));
			
			if(featuresNames != null) featuresNames.add("spQual");		
			
			valuesList.add(XTandemScoring.processSpectrumAndComputeScore(query.getSpectrum(), sequence, query.getMz(), query.getCharge(), mSvmConfig.getScoreConfig()));
			
			if(featuresNames != null) featuresNames.add("XTandem_score");
		}

		// fill into array
		double[] values = new double[valuesList.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = valuesList.get(i);

		return values;
	}	
	
	
	/**
	 * Computes predicted and experimental retention times.
	 * 
	 * @param sample
	 *            MS/MS sample.
	 */
	@SuppressWarnings("unused")
	private void computeRt(Sample sample)
	{
		SampleTools.updateRtRange(sample);

		try
		{
			// initialize RT predictor
			RTPredictor predictor;

			predictor = new RTPredictor(1);

			// collect data for linear regression
			ArrayList<Double> rtList = new ArrayList<Double>();
			ArrayList<Double> rtPredList = new ArrayList<Double>();

			for (MsMsQuery query : sample.getQueries())
			{
				// The regression is fitted only on the top assignments of significant queries, but
				// it is applied to every non-NA assignment.
				if ((query != null) && query.isSignificant())
				{
					MsMsAssignment assignment = query.getAssignment();

					if (!assignment.isNA())
					{
						rtList.add(query.getRtInSec());
						rtPredList.add(predictor.getRt(assignment.getSequence()));
					}
				}
			}

			double[] rt = new double[rtList.size()];
			double[] rtPred = new double[rtList.size()];
			for (int i = 0; i < rtList.size(); i++)
			{
				rt[i] = rtList.get(i);
				rtPred[i] = rtPredList.get(i);
			}

			// calculate parameters of linear regression between experimental and predicted RT
			LS ls = new LS();
			double[] coeffs = ls.regress(rtPred, rt, true);

			// compute predicted RT for all queries
			for (MsMsQuery query : sample.getQueries())
			{
				if (query != null)
				{
					for (MsMsAssignment assignment : query.getAssignmentsList())
					{
						if (!assignment.isNA())
						{
							// Predicted RT in seconds = coeffs[0] * predictor RT + coeffs[1].
							assignment.setCalcRtInSec(coeffs[0] * predictor.getRt(assignment.getSequence()) + coeffs[1]);
						}
					}
				}
			}

		}
		catch (Exception e) { }
	}
	
	
	/**
	 * Saves svm model to file
	 * @param svm  
	 *            trained SVM model.
	 */
	private void saveModel(SVMClassifier svm, String filename)
	{
		try
			{
				svm.saveModel(filename);
			} catch (IOException e)
				{
					e.printStackTrace();
				}
	}	
}
