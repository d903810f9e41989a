package ixvevo.ms.msms.families;

import apps.mscan.MScan;
import apps.mscan.plots.TreeViewerFrame;

import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.align.NeedlemanWunsch;
import ixvevo.ms.align.Sequence;
import ixvevo.ms.align.SmithWatermanGotoh;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.threads.MScanSyncInt;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsClusteringWorker extends MScanWorker
{
	/**
	 * Reference for the frame in which dendrogram is to be drawn
	 */
	private MScanInternalFrame mDisplayFrame = null;

	/**
	 * Reference to clustering configuration data structure
	 */
	private ProteinsClusteringConfig mClusteringConfig = null;

	/**
	 * Vector of of proteins to be clustered together
	 */
	private Vector<MsMsProteinHit> mProteinsList = null;

	/**
	 * Contains specific part of the proteins list that will be processed
	 * by this thread
	 */
	private int[][] mIndices = null;

	/**
	 * Distance matrix, it is a symmetric matrix so only half of it
	 * is computed
	 */
	private static DistanceMatrix mDistMtx = null;

	private static int[][] mIntSequences = null;
	private static String[] mStringSequences = null;

	/**
	 * Indicates number of finished threads
	 */
	private static MScanSyncInt mFinishedThreads = null;

	/**
	 * Set when any worker of the job fails to compute its block
	 */
	private static volatile boolean mMatrixFailed = false;

	/**
	 * Used to trace progress of processing
	 */
	private static int mCounter = 0;

	/**
	 * Constructor
	 *
	 * @param parent
	 * 			parent frame
	 *
	 * @param clusteringConfig
	 * 			reference for ProteinsClusteringConfig object
	 *
	 * @param proteinsList
	 * 			a vector of protein hits to be clustered
	 *
	 * @param indicies
	 *			set of indicies specific for this thread
	 *
	 * @param displayFrame
	 * 			frame to be used for displaing the tree
	 *
	 * @param treadId
	 * 			ID of this thread
	 *
	 * @param treadsCount
	 * 			total number of threads
	 */
	public ProteinsClusteringWorker(MScanAppFrame parent, ProteinsClusteringConfig clusteringConfig, Vector<MsMsProteinHit> proteinsList, int[][] indicies, MScanInternalFrame displayFrame, int treadId, int treadsCount)
	{
		super(parent);

		// These fields are set before initializeThread, which reads mProteinsList,
		// mClusteringConfig and mParent.
		this.mThreadId = treadId;
		this.mProteinsList = proteinsList;
		this.mClusteringConfig = clusteringConfig;
		this.mIndices = indicies;
		this.mDisplayFrame = displayFrame;

		this.mThreadsCount = treadsCount;

		// initialize thread related static members
        this.initializeThread();
	}

	private synchronized void initializeThread()
	{
		// The first worker of a job creates the shared static state, and later workers reuse it
		// until the last one clears it in finalizeThread. A new job must not start before the
		// previous one has finished.
		if(mFinishedThreads == null)
		{
			mFinishedThreads = new MScanSyncInt(0);
			mMatrixFailed = false;
			mCounter = 0;
			mThreadsStartTime = System.currentTimeMillis();

			// The matrix spans the whole list, and each worker fills only the cells of its own
			// block.
			mDistMtx = new DistanceMatrix(mProteinsList.size(), 2.0f, 0);

			// This test must agree with the one in distanceMatrix. Alignment metrics read
			// mStringSequences, k-mer metrics read mIntSequences, and the other array stays null.
			if(mClusteringConfig.mDistanceMetric.indexOf("align.") == -1)
			{
				// mParent must be an MScan instance, or the cast fails.
				mIntSequences = AlignmentTools.getIntSequences(mProteinsList, ((MScan)this.mParent).mExperiment.getProteinsInfo());
				mStringSequences = null;
			}
			else
			{
				mIntSequences = null;
				mStringSequences = AlignmentTools.getStringSequences(mProteinsList, ((MScan)this.mParent).mExperiment.getProteinsInfo());
			}
		}
	}

	// when the entire task is finished
	private synchronized void finalizeThread()
	{
		if(mIsLastThread)
		{
			mFinishedThreads = null;
			mDistMtx = null;

			mIntSequences = null;
			mStringSequences = null;
		}
	}

	// check for last thread
	private synchronized void checkLastThread()
	{
		// The worker that brings the shared count to mThreadsCount is the last one, and only it
		// builds the tree.
		synchronized(ProteinsClusteringWorker.class)
		{
			mFinishedThreads.increment();

			// last running thread
			if(mFinishedThreads.get() == this.mThreadsCount)
			{
				this.mIsLastThread = true;
			}
		}
	}

	/**
	 * This method divides work into blocks
	 *
	 * @param proteinsCount
	 * 			number of proteins
	 *
	 * @param cpuCount
	 * 			number of CPUs that we have
	 *
	 * @return
	 * 	returns Vector of indicies conrresponding to decomposed blocks
	 *  of protein pairwise distance matrix calculation
	 */
	public static Vector<int[][]> splitJob(int proteinsCount, int cpuCount)
	{
		Vector<int[][]> indices = null;
		int[][] currentIndices = null;
		int i=-1, j=-1;
		int blockSize = -1;
		int currentBlock = 0;
		int counter = 0;

		// Pairs of the lower triangle are shared out in equal runs. For example, 7 proteins on 4
		// CPUs give 21 pairs and blocks of 21/8 = 2, so the first three blocks take pairs 1 to 6,
		// and the last block takes pairs 7 to 21 because its end is overwritten below.
		blockSize = ((proteinsCount * (proteinsCount-1)) / (2 * cpuCount));

		// If there are very few blocks, process it in single thread
		if(blockSize <= 1)
		{
			// With fewer than two pairs per CPU, one block takes all pairs.
			cpuCount = 1;
			blockSize = ((proteinsCount * (proteinsCount-1)) / 2);
		}

		indices = new Vector<int[][]>(cpuCount);
		for(i=0; i<cpuCount; i++)
			indices.add(new int[2][2]);

		// A single protein has no pairs, so the row range 0..0 gives the distance loops no inner
		// iteration.
		if(proteinsCount == 1)
		{
			currentIndices = indices.get(0);

			// single protein: the only block covers index 0
			currentIndices[0][0] = 0;
			currentIndices[0][1] = 0;

			currentIndices[1][0] = 0;
			currentIndices[1][1] = 0;

			return indices;
		}

		// Pairs are visited row by row, as (1,0), (2,0), (2,1), (3,0) and so on. The distance
		// loops use the same order, so a block is every pair from its start pair to its end pair.
		outer:
		for(i=0; i<proteinsCount; i++)
		{
			for(j=0; j<i; j++)
			{
				counter++;
				if(counter == 1)
				{
					currentIndices = indices.get(currentBlock);
					currentIndices[0][0] = i;
					currentIndices[0][1] = j;
				}

				if(counter == blockSize)
				{
					currentIndices[1][0] = i;
					currentIndices[1][1] = j;

					counter = 0;

					// if we have reached the last block then its end is last
					// index of the matrix
					if(currentBlock < (cpuCount -1))
						currentBlock++;
					else
						break outer;
				}
			}
		}

		// the last block ends at the last index of the matrix
		currentIndices[1][0] = proteinsCount - 1;
		currentIndices[1][1] = proteinsCount - 2;

		return indices;
	}

	/**
	 * Here we perform protein clustering by using hierarchical clustering
	 */
	@Override
	public Object construct()
	{
		this.clusterProteins();

		return "Done";
	}

	@Override
	public void finished()
	{
		// Other workers return here without touching the UI or the shared state.
		if(this.mIsLastThread)
		{
			if(this.mDisplayFrame != null)
			{
				if(mDistMtx == null)
				{
					this.mDisplayFrame.close();
				}
				else
				{
					TreeViewerFrame treeViewerFrame = (TreeViewerFrame)this.mDisplayFrame;
					treeViewerFrame.setThreshold((float)this.mClusteringConfig.mThreshold);
					treeViewerFrame.setVisible(true);
				}
			}

			this.notifyFinished();
	        // Shared state is cleared after notifyFinished, so the next job initializes it again.
	        this.finalizeThread();

	        this.mStatusBar.resetStatus();
	        this.mGlassPanel.deactivate(true);
		}
	}

	private void clusterProteins()
	{
		HierarchicalClustering hc = null;
		String labels[] = null;
		int[] index = null;
		int finishedTreadsValue = 0;

		try
		{
			this.distanceMatrix(this.mClusteringConfig);
		}
		catch(MScanException mte)
		{
			// The last worker then clears the matrix, and a null matrix tells finished() to close
			// the display frame instead of showing a tree.
			mMatrixFailed = true;
		}

		// this thread is finished so check if its the last one
		this.checkLastThread();

		if(this.mIsLastThread && mMatrixFailed)
			mDistMtx = null;

		if(finishedTreadsValue == this.mThreadsCount)
			this.mIsLastThread = true;

		// perform protein hit clustering
		if(this.mIsLastThread && mDistMtx != null)
		{
			// Reached only by the last worker, once every block of the matrix has been filled.
			if(this.mDisplayFrame != null)
			{
				TreeViewerFrame treeViewerFrame = (TreeViewerFrame) this.mDisplayFrame;

				this.updateProgress("Creating tree...", (100-5));
				// Labels follow the original list order, matching the matrix rows.
				labels = new String[this.mProteinsList.size()];
				for(int i=0; i<labels.length; i++)
					labels[i] = mProteinsList.get(i).getId();
				hc = new HierarchicalClustering(mDistMtx, labels, this.mClusteringConfig.mLinkage);
				index = hc.getIndices();

				// The list is put in the order given by hc.getIndices(), where index[i] is the
				// original position of the entry placed at i.
				this.reorderProteinsList(index);

				// configure
				treeViewerFrame.mConfig.mClusteringConfig = this.mClusteringConfig;
				treeViewerFrame.mProteinsList = this.mProteinsList;
				treeViewerFrame.mHC = hc;
				this.updateProgress("Done...", 100);
			}
			else
			{
				// Without a display frame no tree is built, and progress stops at 95.
				this.updateProgress((100-5));
			}
		}
	}

	/**
	 * Reorders the proteins list according to the given order
	 *
	 * @param index
	 * 			new order of the proteins
	 */
	private void reorderProteinsList(int[] index)
	{
		Vector<MsMsProteinHit> reorderedList = null;

		reorderedList = new Vector<MsMsProteinHit>(this.mProteinsList.size());
		for(int i=0; i<this.mProteinsList.size(); i++)
			reorderedList.add(this.mProteinsList.get(index[i]));

		this.mProteinsList = reorderedList;
	}

	/**
	 * Distance matrix calculations are done
	 */
	private void distanceMatrix(ProteinsClusteringConfig clusteringConfig) throws MScanException
	{
		boolean local = false;

		if(clusteringConfig.mDistanceMetric.indexOf("align.") == -1)
		{
			// Only "3-mer" selects k = 3; every other non-alignment metric uses 4.
			this.kmerDistanceMatrix(clusteringConfig.mDistanceMetric.equals("3-mer") ? 3 : 4);
		}
		else
		{
			try
			{
				// Any alignment metric containing "local" uses Smith-Waterman-Gotoh; all others
				// use Needleman-Wunsch.
				local = clusteringConfig.mDistanceMetric.indexOf("local") != -1;
				this.alignDistanceMatrix(SubstitutionMatrixLoader.load(clusteringConfig.mMatrix), clusteringConfig.mGapOpen, clusteringConfig.mGapExtend, local, clusteringConfig.mSimilarity);
			}
			catch(SubstitutionMatrixLoaderException mle)
			{
				// A loader failure is turned into an MScanException, so clusterProteins can end
				// the job.
				throw new MScanException("An error occured when computing alignment");
			}
		}
	}

	/**
	 * @param matrix
	 * 			Substitution matrix to be used
	 *
	 * @param gapOpen
	 * 			Gap open penalty
	 *
	 * @param gapExtend
	 * 			Gap extension penalty
	 *
	 * @param local
	 * 			if true local alignment else global sequence alignment is used
	 *
	 * @param type
	 * 			0 - identity
	 * 			1 - similarity
	 */
	private void alignDistanceMatrix(SubstitutionMatrix matrix, float gapOpen, float gapExtend, boolean local, int type)
	{
		Sequence sequence1 = null;
		Sequence sequence2 = null;
		Alignment alignment = null;

		int i=-1, j=-1;
		int listLength = -1;
		int fullLength = -1;
		int counterValue = -1;

		// Both Sequence objects are reused for every pair.
		sequence1 = new Sequence();
		sequence2 = new Sequence();

		// calculate only half of the entire symmetric distance matrix

		listLength = mStringSequences.length;
        fullLength = ((listLength * (listLength - 1)) / 2);

        // Rows run from the block's start row to its end row. The first row skips columns before
        // the start column and the last row stops after the end column, so the blocks from
        // splitJob cover each pair exactly once.
        for(i=this.mIndices[0][0]; i<=this.mIndices[1][0]; i++)
        {
        	for(j=0; j<i; j++)
        	{
        		if(i == this.mIndices[0][0] && j < this.mIndices[0][1])
        			continue;
        		else if(i == this.mIndices[1][0] && j > this.mIndices[1][1])
        			break;

        		// process here
        		if(mStringSequences[i] != null && mStringSequences[j] != null)
        		{
        			sequence1.setSequence(mStringSequences[i]);
        			sequence2.setSequence(mStringSequences[j]);

        			// get the alignment
        			alignment = local ? SmithWatermanGotoh.align(sequence1, sequence2, matrix, gapOpen, gapExtend) :
										NeedlemanWunsch.align(sequence1, sequence2, matrix, gapOpen, gapExtend);

        			// set the value in matrix
        			switch(type)
        			{
	        			case 0 : // identity
	        				// The distance is 1 minus the identity share of the length of
	        				// alignment.getSequence1(). For example, 80 identical positions over a
	        				// length of 100 give 0.2.
	        				mDistMtx.setAt(i, j, 1.0f-((float)alignment.getIdentity()/(float)alignment.getSequence1().length));
	        				break;

	        			case 1 : // similarity
	        				mDistMtx.setAt(i, j, 1.0f-((float)alignment.getSimilarity()/(float)alignment.getSequence1().length));
	        				break;
        			}
        		}

        		// mCounter is shared by all workers and also counts pairs skipped for a missing
        		// sequence, so progress runs from 10 to 95 over the whole job. For example, 45 of
        		// 90 pairs shows 10 + 42 = 52.
        		counterValue = mCounter++;
        		this.updateProgress(10 + (int)(counterValue * 85.0 / fullLength)); // progress counter adjustment
        	}
        }
	}

	/**
	 * This method does the real work for K-mer distance calculation of
	 * sequences. For every pair of protein sequences the K-mers (subsequences
	 * of length k) are counted and the distance between the sequences is
	 * based on the difference in K-mer composition of these sequences.
	 *
	 * k takes values of 3 (corresponding to trimers) or
	 * 4 (corresponding to tetramers).
	 */
	private void kmerDistanceMatrix(int k)
	{
		int[] kmerCounts1 = null;
		int[] kmerCounts2 = null;
		int i=-1, j=-1;
		int listLength = -1;
		int fullLength = -1;
		int counterValue = -1;

		k = Math.min(Math.max(k, 3), 4); // setting k value in allowable range
		// These buffers are allocated once per worker and reused for every pair.
		kmerCounts1 = new int[AlignmentTools.N[k]];
		kmerCounts2 = new int[AlignmentTools.N[k]];

		// calculate only half of the entire symmetric distance matrix
		listLength = mIntSequences.length;
        fullLength = ((listLength * (listLength - 1)) / 2);

        for(i=this.mIndices[0][0]; i<=this.mIndices[1][0]; i++)
        {
        	for(j=0; j<i; j++)
        	{
        		// These are the same block bounds as in alignDistanceMatrix.
        		if(i == this.mIndices[0][0] && j < this.mIndices[0][1])
        			continue;
        		else if(i == this.mIndices[1][0] && j > this.mIndices[1][1])
        			break;

        		// process here
        		if(mIntSequences[i] != null && mIntSequences[j] != null)
        		{
        			// get the k-mer based distance between two proteins
        			if(k == 3)
        			{
        				mDistMtx.setAt(i, j, 1.0f - AlignmentTools.kmerDist3(mIntSequences[i], mIntSequences[j], kmerCounts1, kmerCounts2));
        			}
        			else
        			{
        				mDistMtx.setAt(i, j, 1.0f - AlignmentTools.kmerDist4(mIntSequences[i], mIntSequences[j], kmerCounts1, kmerCounts2));
        			}
        		}

        		counterValue = mCounter++;
        		this.updateProgress(10 + (int)(counterValue * 85.0 / fullLength)); // progress counter adjustment
        	}
        }
	}
}
