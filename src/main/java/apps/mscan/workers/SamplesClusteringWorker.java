/*
 * Measures how far apart each pair of samples is, by their shared protein ids or peptide sequence
 * keys, clusters the samples hierarchically from those distances and shows the result as a
 * dendrogram. construct fills the distance matrix, builds the labels, clusters, then reorders both
 * labels and matrix to the tree order. finished reads mHc, mDistMtx and mLabels, so it needs
 * construct to have completed first.
 */
package apps.mscan.workers;

import apps.mscan.MScan;
import apps.mscan.plots.TreeViewer2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * SamplesClusteringWorker class - samples differential dendrogram making worker class for the mScan GS 
 */
public final class SamplesClusteringWorker extends MScanWorker {
 
	/** the samples array */
	private Sample[] mSamples = null;
	
	/** hierarchical clustering instance */
	private HierarchicalClustering mHc = null;

	/** distance matrix */
	private DistanceMatrix mDistMtx = null;
	
	/** hc labels */
	private Vector<String> mLabels = null;

	/** compute proteins or peptides proximity matrix */
	private boolean mProt = false;

	/**
	 * SamplesClusteringWorker constructor
	 * 
	 * @param parent the mScan GS instance
	 * @param samples the samples to cluster
	 * @param prot differential protein expression analysis or peptide one
	 */
	public SamplesClusteringWorker(MScanAppFrame parent, Sample[] samples, boolean prot) {
        
		super(parent);
		
		mSamples = samples;
		mProt = prot;
		
	}
	
	public Object construct() {	
		
		mDistMtx = new DistanceMatrix(mSamples.length);

		//compute distance matrix
		for(int i = 0; i < mSamples.length; i++) {
			
			// Only pairs with j greater than i are computed, so each pair is measured once and the
			// diagonal is never set.
			for(int j = i+1; j < mSamples.length; j++) {

				if(mProt) 
					mDistMtx.setAt(i, j, getProteinDistance(mSamples[i], mSamples[j]));
				else
					mDistMtx.setAt(i, j, getPepetideDistance(mSamples[i], mSamples[j]));

			}
			
		}
		
		mLabels = new Vector<String>();
		
		// Labels follow the sample index order, so label i names row i of the matrix passed to the
		// clustering.
		for(int i = 0; i < mSamples.length; i++)
			mLabels.add(mSamples[i].getName());
		
		//do the clustering
		mHc = new HierarchicalClustering(mDistMtx, mLabels.toArray(new String[mLabels.size()]), 0);

		//reorder labels
		mLabels = mHc.reorderLabels(mLabels);
		
		//reorder distance mtx
		mDistMtx = mHc.reorderDistMtx(mDistMtx);
				
		return "Done";

    }
	
	private float getProteinDistance(Sample sample1, Sample sample2) {
		
		float d = 0;
		
		LinkedHashMap<String, MsMsProteinHit> sampleProteins1 = null;
		LinkedHashMap<String, MsMsProteinHit> sampleProteins2 = null;
		
		int commonCount = 0;
		
		MsMsProteinHit protein = null;
		
		sampleProteins1 = sample1.getProteins();
		sampleProteins2 = sample2.getProteins();
		
		commonCount = 0;

		//intersect
		for(Iterator<MsMsProteinHit> it = sampleProteins2.values().iterator(); it.hasNext();) {

			// NA hits are skipped so they never count as shared between the two samples.
			if((protein = (MsMsProteinHit) it.next()).isNA())
				continue;
				
			if (sampleProteins1.get(protein.getId()) == null)
				continue;
			
			commonCount++;
			
		}

		// Both protein counts are reduced by one before the similarity is taken, and the distance
		// is one minus that similarity, so identical sets give a smaller distance than disjoint
		// ones.
		d = (1 - (float)MathFun.soerensen(sampleProteins1.size() - 1, sampleProteins2.size() - 1 , commonCount));
		
		return d;

	}
	
	private float getPepetideDistance(Sample sample1, Sample sample2) {
	
		float d = 0;
		
		LinkedHashMap<String, MsMsPeptideHit> sampleProteins1 = null;
		LinkedHashMap<String, MsMsPeptideHit> sampleProteins2 = null;
		
		int commonCount = 0;
		
		MsMsPeptideHit protein = null;
		
		sampleProteins1 = sample1.getPeptides();
		sampleProteins2 = sample2.getPeptides();
				
		commonCount = 0;
		
		//intersect
		for(Iterator<MsMsPeptideHit> it = sampleProteins2.values().iterator(); it.hasNext();) {
			
			if((protein = (MsMsPeptideHit) it.next()).isNA())
				continue;
			
			// Peptides are matched by sequence key, not by object, so the same peptide found in
			// both samples counts once per entry of the second sample.
			if (sampleProteins1.get(protein.getSequenceKey()) == null)
				continue;
			
			commonCount++;
			
		}
		
		// One is subtracted only when the map holds the NA key, so the totals match the loop,
		// which never counts NA hits.
		d = (1 - (float)MathFun.soerensen(sampleProteins1.size() - (sampleProteins1.containsKey(MsMsPeptideHit.NA) ? 1 : 0),
				sampleProteins2.size() - (sampleProteins2.containsKey(MsMsPeptideHit.NA) ? 1 : 0), commonCount));
		
		return d;
	
	}
	
	
    public void finished() {
    	
    	notifyFinished();
    	
    	//show dendrogram
    	TreeViewer2 frame = new TreeViewer2(((MScan)mParent).mDesktop, mHc, mDistMtx, mLabels);
		frame.setThreshold(0.1);
		frame.setVisible(true);
    	
    }
    
	
}
