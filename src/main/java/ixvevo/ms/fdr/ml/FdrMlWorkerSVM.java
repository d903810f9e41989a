/*
 * Rescores a sample's non-decoy peptide-spectrum assignments with SVM classifiers, each trained on
 * the other folds, and turns the combined scores into q-values. For each configured iteration,
 * optimizeSampleQValues has foldsQueries split the queries at random into folds. For each fold,
 * computeSvmScores trains an SVM on the other folds and scores the held-out fold; it may first
 * pick SVM parameters with optimParameters. The fold scores are then rescaled onto a shared scale
 * and written back in the original assignment order. The per-query offsets that foldsQueries fills
 * in are what make that write-back line up.
 */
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
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanAppFrame;

public class FdrMlWorkerSVM extends FdrMlWorker
{
	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------

	private FdrMlConfigSVM mSvmConfig = null;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public FdrMlWorkerSVM(MScanAppFrame appFrame, Sample []samples, FdrConfig fdrConfig)
	{
		super(appFrame, samples, fdrConfig);

		mSamples = samples;
		// The cast requires the configured ML settings to be the SVM kind; any other type throws
		// ClassCastException here.
		mSvmConfig = (FdrMlConfigSVM)mConfig.getMlConfig();
	}

	// -------------------------------------------------------------------------
	// Protected methods
	// -------------------------------------------------------------------------

	@Override
	protected double [][] optimizeSampleQValues(Sample sample, MsMsQuery []nonDecoyQueries)
	{	
		// Stays null when zero iterations are configured; otherwise it ends up holding only the
		// last iteration's result.
		double [][] qValues = null;
		
		for(int i = 0; i < mSvmConfig.getIterations(); i++)
		{
			String msg = "\n  ---------------------------------------------------" +
				"--------------------\n" +
				"  Boosting iteration: " + (i + 1) + "/" + mSvmConfig.getIterations();
			updateProgressArea(msg);
			
			int numModels = mSvmConfig.getModels();
			// Filled by foldsQueries: for each fold, the offset of each of its queries' first
			// assignment within the full non-decoy assignment order.
			int [][] indOfQueries = new int[numModels][];
			
			long time = System.currentTimeMillis();
			// foldsQueries reseeds its generator with a fixed value, so every iteration draws the
			// same split for the same input order.
			MsMsQuery [][] foldsQueries = foldsQueries(nonDecoyQueries, indOfQueries, mSvmConfig.getModels());
			System.out.println("Fold queries time: " + (System.currentTimeMillis() - time));
			
			double [][] Scores = new double[numModels][];
			
			int numQueries = 0;
			for(int m = 0; m < numModels; m++)
			{
				numQueries += foldsQueries[m].length;
			}
			
			for(int m = 0; m < mSvmConfig.getModels(); m++)
			{
				MsMsQuery [] classifyingQueries = foldsQueries[m];
				MsMsQuery []trainQueries = null;
				// With several models each fold is scored by a model trained only on the other
				// folds; with a single model the same queries are both trained on and scored.
				if(mSvmConfig.getModels() > 1)
				{
					trainQueries = new MsMsQuery[numQueries - classifyingQueries.length];
					
					int start_ind = 0;
					int size_copied = 0;
					for(int j = 0; j < numModels; j++)
					{
						if(j != m)
						{
							size_copied = foldsQueries[j].length;
							System.arraycopy(foldsQueries[j], 0, trainQueries, start_ind, size_copied);
							
							start_ind += size_copied;
						}
					}
				}
				else
				{
					trainQueries = classifyingQueries;
				}

				msg = "\n  ---------------------------------------------------" +
						"--------------------\n" +
						"  Model number: " + (m + 1) + "\n";
				msg += "  num queries " + numQueries  + ", fold queries " + foldsQueries[m].length + 
						", classify queries " + classifyingQueries.length + ", train queries " + trainQueries.length;
					updateProgressArea(msg);
					
				double [] foldScores = computeSvmScores(sample, classifyingQueries, trainQueries, i, m);
				Scores[m] = foldScores;
				
				// Each model adds an equal share, so all samples, iterations and models together
				// add up to 100.
				this.incrementProgress((100.0 / (mSamples.length * mSvmConfig.getIterations() * mSvmConfig.getModels())));
			}	
			
			// Rescale the scores of each model so that models can be compared
			if(mSvmConfig.getModels() > 1)
			{
				Comparator<Double> c;
				
				for(int m = 0; m < mSvmConfig.getModels(); m++)
				{	
					double [] copyPeptides = new double[Scores[m].length];
					System.arraycopy(Scores[m], 0, copyPeptides, 0, Scores[m].length);
					// In the result, row 3 is read as q-values, row 4 as the decoy flag (1.0 for
					// decoys) and row 5 as the scores that get rescaled.
					double[][]percolatorStatisticsCopy = FdrTools.computeQValues(foldsQueries[m], copyPeptides, mConfig, null, 0);

					double[]percolatorQVvalues = new double[Scores[m].length];
					System.arraycopy(percolatorStatisticsCopy[3], 0, percolatorQVvalues , 0, Scores[m].length);
					
					for(int j = 0; j < percolatorQVvalues.length; j++)
						percolatorQVvalues[j] = Math.abs((percolatorQVvalues[j] - 0.01));
					
					List<Double> list_peptides = Arrays.asList(ArrayTools.toObject(percolatorStatisticsCopy[5]));
					ArrayList<Double> scores = new ArrayList<>(list_peptides);
					// Scores are ordered by how far their own q-value lies from 0.01, each looked
					// up by its first matching position in row 5; once the distances are sorted
					// too, both lists run from nearest to farthest.
					c = Comparator.comparing(s -> percolatorQVvalues[list_peptides.indexOf(s)]);
					scores.sort(c);
					Arrays.sort(percolatorQVvalues);
					int ind = 1;
					double SVMscore0 = scores.get(0);
					// SVMscore0 is the mean of all scores tied for the smallest distance; two tied
					// scores 1.8 and 2.2 give 2.0.
					while(ind < percolatorQVvalues.length && percolatorQVvalues[ind] == percolatorQVvalues[0])
					{
						SVMscore0 += scores.get(ind);
						ind += 1;
					}
					SVMscore0 /= ind;
					
					List<Double> decoy_peptides_prior = new ArrayList<>();
					for(int j = 0; j < Scores[m].length; j++)
					{
						if(percolatorStatisticsCopy[4][j] == 1.0)
							decoy_peptides_prior.add(percolatorStatisticsCopy[5][j]);
					}
					double [] decoy_peptides = new double[decoy_peptides_prior.size()];
					for(int k = 0; k < decoy_peptides.length; k++)
						decoy_peptides[k] = decoy_peptides_prior.get(k);

					Arrays.sort(decoy_peptides);
					// A fold without decoys has no median to map to -1; its scores stay as they are.
					if(decoy_peptides.length == 0)
						continue;
					
					double SVMscore_1;
					// Median of the sorted decoy scores: for -3, -2, 0, 1 it is (-2 + 0) / 2 = -1.
					if(decoy_peptides.length % 2 == 0)
						SVMscore_1 = (decoy_peptides[decoy_peptides.length / 2] + decoy_peptides[decoy_peptides.length / 2 - 1]) / 2;
					else
						SVMscore_1 = decoy_peptides[decoy_peptides.length / 2];
					
					// The linear map sends the median decoy score to -1 and SVMscore0 to 0. With
					// SVMscore0 = 2 and a median of -1, a score of 5 becomes (5 + 1) / 3 - 1 = 1.
					for(int j = 0; j < Scores[m].length; j++)
						Scores[m][j] = (Scores[m][j] - SVMscore_1) / (SVMscore0 - SVMscore_1) - 1;
				}
			}
			
			int totalNumPeptides = 0;
			
			for (int k = 0; k < numModels; k++)
				totalNumPeptides += Scores[k].length;
			
			double[]SVMScores = new double[totalNumPeptides];
			
			// Scatters fold scores back so that SVMScores follows the order of nonDecoyQueries.
			// Each query's scores fill consecutive slots starting at its offset from indOfQueries,
			// one slot per assignment, which requires each fold's array to hold one score per
			// assignment in fold order.
			for (int m = 0; m < mSvmConfig.getModels(); m++){

				MsMsQuery []classifyingQueries = foldsQueries[m];
				int query_ind = 0;
				int scores_ind = 0;
				int ind;
				for(MsMsQuery q : classifyingQueries)
				{
					int nr_peptides = q.getAssignmentsCount();
					ind = indOfQueries[m][query_ind];
					
					for (int k = 0; k < nr_peptides; k++)
					{
						SVMScores[ind + k] = Scores[m][scores_ind];
						scores_ind += 1;
					}
					query_ind += 1;
				}
			}
			
			msg = "\n  ---------------------------------------------------" +
					"--------------------\n";
			updateProgressArea(msg);
			
			// Only the final iteration passes this worker to computeQValues; earlier iterations
			// pass null.
			qValues = FdrTools.computeQValues(nonDecoyQueries, SVMScores, mConfig, i == mSvmConfig.getIterations() - 1 ? this : null , 0);
		}
		
		return qValues;
	}

	// -------------------------------------------------------------------------
	// Private methods
	// -------------------------------------------------------------------------

	private MsMsQuery [][] foldsQueries(MsMsQuery []nonDecoyQueries, int [][]indOfQueries, int models)
	{
		// The pool holds new MsMsQuery objects built from the inputs and shrinks as queries are
		// drawn.
		Vector<MsMsQuery> queriesVector = new Vector<MsMsQuery>();

		ArrayList<Integer> nrOfAssignments = new ArrayList<>();
		// nrOfAssignments becomes the running offset of each query's first assignment. Counts 2,
		// 3, 1 give 0, 2, 5, 6, and removing the trailing total leaves 0, 2, 5.
		nrOfAssignments.add(0);
		int startInd = 0;
		for (MsMsQuery query : nonDecoyQueries){
			queriesVector.add(new MsMsQuery(query));
			startInd = nrOfAssignments.get(nrOfAssignments.size() - 1);
			nrOfAssignments.add(startInd + query.getAssignmentsCount());
		}
		nrOfAssignments.remove(nrOfAssignments.size() - 1);

		// The fixed seed makes the split reproducible across calls and runs.
		Random random = new Random(111);
		int randomInd = 0;

		// For example, 7 queries over 3 models give a largest fold of 3.
		int maxFoldSize = (int) Math.ceil((double) queriesVector.size() / models);
		MsMsQuery [][]queriesFolds = new MsMsQuery[models][maxFoldSize];
		int j;

		for(int k = 0; k < models; k++){
			indOfQueries[k] = new int[maxFoldSize];
		}

		// Queries are dealt round-robin, one random draw per fold per round; removing from both
		// lists at the same index keeps each query paired with its offset.
		for(int i = 0; i < maxFoldSize; i++)
		{
			for (j = 0; j < models; j++)
			{
				if(queriesVector.size() > 0 ){

					randomInd = random.nextInt(queriesVector.size());
					queriesFolds[j][i] = queriesVector.remove(randomInd);
					indOfQueries[j][i] = nrOfAssignments.remove(randomInd);

				}
				else{
					// The pool can only run dry in the last round, because the ceiling leaves more
					// than (maxFoldSize - 1) * models queries. Folds that miss a last query are
					// cut to maxFoldSize - 1, so 7 queries over 3 models end as 3, 2 and 2.
					MsMsQuery []tmpQueries = new MsMsQuery[maxFoldSize - 1];
					System.arraycopy(queriesFolds[j], 0, tmpQueries, 0, maxFoldSize - 1);
					queriesFolds[j] = tmpQueries;

					int []tmpIndexes = new int[maxFoldSize - 1];
					System.arraycopy(indOfQueries[j], 0, tmpIndexes, 0, maxFoldSize - 1);
					indOfQueries[j] = tmpIndexes;
				}
			}
		}

		return queriesFolds;
	}

	private double[] computeSvmScores(Sample sample, MsMsQuery []evaluationQueries, MsMsQuery []trainingQueries, int iteration, int model)
	{	
		// Base name for optional dataset and model files under ./data, distinct per iteration,
		// fold and q-value threshold.
		String fileName = ".//data//boost_" + (iteration + 1) + "_fold_" + (model + 1) + "_q_" + String.valueOf(mSvmConfig.getQValueThreshold()) + "_2"; 
		
		BasicDataset trainDataset = mFeatureGenerator.createDataset(trainingQueries, false, true, mSvmConfig.getQValueThreshold());
		datasetInfo(trainDataset);

		if (mSvmConfig.isSaveData())
		{
			saveDataset(trainDataset, fileName + "_train.txt");
			savePercolatorDataset(trainDataset, fileName + "_percolator.txt");
		}

		// Min-max bounds come from the training set only and are attached to the classifier, so
		// evaluation instances are scaled with the same bounds by svm.transform.
		double [][] min_max = DatasetTools.normalizeMinMax(trainDataset);

		double C;
		double Cneg_pos;
		double gamma;
		
		if (mSvmConfig.isOptimize())
		{
			int index = optimParameters(trainDataset, min_max, model);

			double [] gammaOptim = null;
			if (mSvmConfig.getKernel() == 0){
				gammaOptim = new double[1];
				gammaOptim[0] = 1;
			}
			else
				gammaOptim = mSvmConfig.getGamma();

			// Decodes the grid index in the order used by optimParameters (gamma outer, C middle,
			// Cneg_pos inner). With 3 C values and 2 Cneg_pos values, index 9 gives gamma 1, C 1
			// and Cneg_pos 1.
			C = mSvmConfig.getC()[(index % (mSvmConfig.getC().length * mSvmConfig.getCneg_pos().length)) / mSvmConfig.getCneg_pos().length];
			Cneg_pos = mSvmConfig.getCneg_pos()[index % mSvmConfig.getCneg_pos().length];
			gamma = gammaOptim[index / (mSvmConfig.getC().length * mSvmConfig.getCneg_pos().length)];
		}
		else
		{
			// Fixed parameters used when optimisation is off.
			C = 10.0d;
			Cneg_pos = 3;
			gamma = 10.0d;
		}

		SVMClassifier svm = new SVMClassifier();
		svm.addDataTransformation(1, min_max);
		// Class 1 keeps weight 1, while class -1 is weighted by Cneg_pos.
		svm.setSVMParameters(mSvmConfig.getKernel(), gamma, C, new int[]{1, -1}, new double[]{1.0, Cneg_pos}, mSvmConfig.getProbabilityCount());		
		svm.buildClassifier(trainDataset);

		if (mSvmConfig.isSaveModel())
			saveModel(svm, fileName);

		BasicInstance instance = null;
		InstanceResult res = null;
		// Slots are prefilled with negative infinity, so NA assignments keep the lowest possible
		// score.
		double[]scores = new double[mConfig.isOnlyFirst() ? evaluationQueries.length : DbEngineScoring.getAssignmentsCount(evaluationQueries)];
		MathFun.set(scores, Double.NEGATIVE_INFINITY);
		int counter = 0;

		for(MsMsQuery query : evaluationQueries)
		{
			for (MsMsAssignment assignment : query.getAssignmentsList())
			{
				if (!assignment.isNA())
				{
					instance = mFeatureGenerator.createInstance(query, assignment, counter, false, null);
					svm.transform(instance);
					res = svm.classify(instance);
					scores[counter] = res.getScore(0);
				}
				// counter also advances for NA assignments, which keeps each slot aligned with
				// assignment order.
				counter++;
			}
		}

		return scores;
	}

	private int optimParameters(Dataset trainDataset, double [][] min_max, int modelNr)
	{
		double [] gammaOptim = null;

		// A kernel type of 0 ignores the configured gammas and searches a single placeholder
		// value.
		if (mSvmConfig.getKernel() == 0)
		{
			gammaOptim = new double[1];
			gammaOptim[0] = 1;
		}
		else 
			gammaOptim = mSvmConfig.getGamma();

		int optIndex = 0;
		// One counter per grid point, ordered gamma outer, C middle, Cneg_pos inner;
		// computeSvmScores decodes the winning index in the same order.
		int [] numPos = new int[gammaOptim.length * mSvmConfig.getC().length * mSvmConfig.getCneg_pos().length];

		// A single CV fold forces one repetition, and this is written into the shared
		// configuration, so it persists for later calls.
		if(mSvmConfig.getCVFolds() == 1)
			mSvmConfig.setOptimizeIter(1);

		for(int i = 0; i < mSvmConfig.getOptimizeIter(); i++)
		{
			optIndex = 0;
			double Cneg_pos;
			for (double gamma : gammaOptim)
			{					
				for (double C : mSvmConfig.getC())
				{
					for (double c: mSvmConfig.getCneg_pos())
					{
						Cneg_pos = c;
								
						if(mSvmConfig.getKernel() == 2)												
							updateProgressArea("\nSVM parameters (model " + (modelNr + 1) + ", opt. iter. " + (i + 1) + "): gamma = " + gamma + ", C = " + C + ", Cneg_pos = " + Cneg_pos);
						else
							updateProgressArea("\nSVM parameters (model " + (modelNr + 1) + ", opt. iter. " + (i + 1) + "): C = " + C + ", Cneg_pos = " + Cneg_pos);													
								
						List<Classifier>models = new ArrayList<>();
						for(int j = 0; j < mSvmConfig.getCVFolds(); j++)
						{
							SVMClassifier svm = new SVMClassifier();
							svm.addDataTransformation(1, min_max);
							int []weight_labels = {1 , -1};
							double []weight = {1 , Cneg_pos};
							svm.setSVMParameters(mSvmConfig.getKernel(), gamma, C, weight_labels, weight, mSvmConfig.getProbabilityCount());						
							models.add(svm);
						}
								
						CrossValidation cv = new CrossValidation(models);
						// Each repetition uses a different seed (0, 111, 222, ...), so counts are
						// summed over different cross-validation splits.
						DatasetResult results = cv.crossValidation(trainDataset, mSvmConfig.getCVFolds(), new Random(111 * i), true);
						double [] scores = results.getScores(0);
								
						int[]decoy = new int[trainDataset.size()];
						for(int instInd = 0; instInd < trainDataset.size(); instInd++)										
							decoy[instInd] = trainDataset.getInstance(instInd).getClassValue().equals(1) ? 0 : 1;
								
						double [] qValuesSVM = FdrTools.computeQValues(scores, decoy, mConfig);
								
						// Count targets passing the q-value threshold for this parameter set
						for(int instInd = 0; instInd < qValuesSVM.length; instInd++)
						{
							if(qValuesSVM[instInd] < mSvmConfig.getQValueOptimization() && decoy[instInd] == 0)
								numPos[optIndex]++;
						}
						optIndex++;
					}							
				}
			}
		}
		
		// Integer division truncates the average; 17 over 2 repetitions becomes 8.
		for(int ind = 0; ind < numPos.length; ind++)
			numPos[ind] = numPos[ind] / mSvmConfig.getOptimizeIter();
		
		optIndex = 0;
		// Strict comparison keeps the earliest grid point on ties.
		for(int ind = 0; ind < numPos.length; ind++)
			optIndex = numPos[ind] > numPos[optIndex] ? ind : optIndex;
		
		return optIndex;
	}

	// -------------------------------------------------------------------------
	// Protected methods
	// -------------------------------------------------------------------------

	protected void saveModel(SVMClassifier svm, String fileName)
	{
		// Write failures are printed and swallowed, so scoring continues without a saved model.
		try 
		{
			svm.saveModel(fileName);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
