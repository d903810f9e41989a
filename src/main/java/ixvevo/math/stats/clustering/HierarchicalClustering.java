package ixvevo.math.stats.clustering;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import ixvevo.math.MathFun;

/**
 * Agglomerative clustering of the items of a DistanceMatrix: the two closest clusters are joined
 * until one is left. Node heights are half the linkage distance, so with distances of 1 - s for a
 * similarity s a threshold t keeps together clusters of similarity 1 - 2t and more. Leaf order is
 * that of a left-to-right walk through the tree.
 */
public class HierarchicalClustering
{
	public static final int LINKAGE_AVERAGE = 0;
	public static final int LINKAGE_SINGLE = 1;
	public static final int LINKAGE_COMPLETE = 2;

	private HCluster mRoot = null;
	/** mIndices[i] is the item placed at leaf position i */
	private int[] mIndices = null;
	/** Joins in the order made: item or join ids (leaves 0..n-1, join k is n + k) and distance */
	private final int[][] mJoins;
	private final double[] mJoinDistances;

	/**
	 * @param linkage LINKAGE_AVERAGE (UPGMA), LINKAGE_SINGLE or LINKAGE_COMPLETE
	 */
	public HierarchicalClustering(DistanceMatrix distMtx, String[] labels, int linkage)
	{
		int n = distMtx.getSize();
		float[] d = distMtx.mValues.clone();
		HCluster[] nodes = new HCluster[n];
		int[] ids = MathFun.setRange(0, n);
		int[] nn = new int[n];
		double[] nnDist = new double[n];
		boolean[] active = new boolean[n];

		mJoins = new int[Math.max(0, n - 1)][];
		mJoinDistances = new double[mJoins.length];
		for (int i = 0; i < n; i++)
		{
			nodes[i] = new HCluster(labels[i], i);
			active[i] = true;
			nearest(d, active, nn, nnDist, i);
		}
		for (int k = 0; k < n - 1; k++)
		{
			// the closest pair is (i, nn[i]) with nn[i] < i; i joins into slot j
			int i = -1;
			for (int r = 1; r < n; r++) if (active[r] && nn[r] >= 0 && (i < 0 || nnDist[r] < nnDist[i])) i = r;
			int j = nn[i];
			double dist = nnDist[i];
			int sizeI = nodes[i].mLeafsCount, sizeJ = nodes[j].mLeafsCount;
			mJoins[k] = new int[] {ids[j], ids[i]};
			mJoinDistances[k] = dist;
			nodes[j] = new HCluster(nodes[j], nodes[i], dist / 2.0);
			ids[j] = n + k;
			active[i] = false;
			for (int r = 0; r < n; r++)
			{
				if (!active[r] || r == j) continue;
				float di = d[DistanceMatrix.cell(r, i)], dj = d[DistanceMatrix.cell(r, j)];
				float v;
				if (linkage == LINKAGE_SINGLE) v = Math.min(di, dj);
				else if (linkage == LINKAGE_COMPLETE) v = Math.max(di, dj);
				else v = (float) ((sizeI * (double) di + sizeJ * (double) dj) / (sizeI + sizeJ));
				d[DistanceMatrix.cell(r, j)] = v;
			}
			// refresh the nearest neighbours that may have changed
			nearest(d, active, nn, nnDist, j);
			for (int r = j + 1; r < n; r++)
			{
				if (!active[r]) continue;
				if (nn[r] == i || nn[r] == j) nearest(d, active, nn, nnDist, r);
				else if (d[DistanceMatrix.cell(r, j)] < nnDist[r]) { nn[r] = j; nnDist[r] = d[DistanceMatrix.cell(r, j)]; }
			}
		}
		if (n > 0)
		{
			mRoot = nodes[0];
			mIndices = new int[n];
			collectLeaves(mRoot, 0);
		}
		else mIndices = new int[0];
	}

	/** Sets nn[r] to the closest active item below r (-1 if none). */
	private static void nearest(float[] d, boolean[] active, int[] nn, double[] nnDist, int r)
	{
		nn[r] = -1;
		nnDist[r] = Double.POSITIVE_INFINITY;
		for (int c = 0; c < r; c++)
		{
			if (active[c] && (nn[r] < 0 || d[DistanceMatrix.cell(r, c)] < nnDist[r]))
			{
				nn[r] = c;
				nnDist[r] = d[DistanceMatrix.cell(r, c)];
			}
		}
	}

	private int collectLeaves(HCluster node, int position)
	{
		if (node.mLeftNode == null)
		{
			mIndices[position] = node.mIndex;
			return position + 1;
		}
		return collectLeaves(node.mRightNode, collectLeaves(node.mLeftNode, position));
	}

	public HCluster getRoot()
	{
		return mRoot;
	}

	/** index[i] is the original position of the item at leaf position i. */
	public int[] getIndices()
	{
		return mIndices;
	}

	/**
	 * Cluster id of each leaf position: every subtree joined at a height up to threshold is one
	 * cluster. Ids count from 0 along the leaves, so members of a cluster sit side by side.
	 */
	public int[] getClusters(float threshold)
	{
		int[] clusters = new int[mIndices.length];
		if (mRoot != null) assign(mRoot, threshold, clusters, new int[2], false);
		return clusters;
	}

	/** counters: [0] next leaf position, [1] next cluster id */
	private void assign(HCluster node, float threshold, int[] clusters, int[] counters, boolean inCluster)
	{
		boolean joined = inCluster || (node.mLeftNode != null && node.mHeight <= threshold);
		if (joined && !inCluster) counters[1]++;
		if (node.mLeftNode == null)
		{
			clusters[counters[0]++] = joined ? counters[1] - 1 : counters[1]++;
			return;
		}
		assign(node.mLeftNode, threshold, clusters, counters, joined);
		assign(node.mRightNode, threshold, clusters, counters, joined);
	}

	/**
	 * Threshold that cuts the tree into clustersCount clusters: the height of the join that is
	 * the (n - clustersCount)-th lowest; 0 for n or more clusters, the root height for one.
	 * Joins of equal height may give fewer clusters.
	 */
	public double getThreshold(int clustersCount)
	{
		double[] heights = mJoinDistances.clone();
		Arrays.sort(heights);
		int k = mIndices.length - Math.max(1, clustersCount);
		return k <= 0 ? 0.0 : heights[k - 1] / 2.0;
	}

	/** Labels in leaf order; labels holds them in item order. */
	public Vector<String> reorderLabels(Vector<String> labels)
	{
		Vector<String> result = new Vector<String>(labels.size());
		for (int i = 0; i < mIndices.length; i++) result.add(labels.get(mIndices[i]));
		return result;
	}

	/** Copy of distMtx with rows and columns in leaf order. */
	public DistanceMatrix reorderDistMtx(DistanceMatrix distMtx)
	{
		DistanceMatrix result = new DistanceMatrix(distMtx.getSize(), 0f, distMtx.getAt(0, 0));
		for (int i = 0; i < mIndices.length; i++)
			for (int j = 0; j < i; j++) result.setAt(i, j, distMtx.getAt(mIndices[i], mIndices[j]));
		return result;
	}

	/**
	 * Writes the tree as a MATLAB linkage matrix: one line a join with the two joined ids and
	 * their linkage distance, tab-separated. Items are 1..n and the k-th join is n + k.
	 */
	public void save(String path, int precision) throws IOException
	{
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(path)))
		{
			for (int k = 0; k < mJoins.length; k++)
			{
				writer.write((mJoins[k][0] + 1) + "\t" + (mJoins[k][1] + 1) + "\t" + MathFun.toPrecision(mJoinDistances[k], precision));
				writer.newLine();
			}
		}
	}
}
