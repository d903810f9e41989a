package ixvevo.math.stats.clustering;

/**
 * Node of a dendrogram: a leaf (no children, named after its item) or the join of two clusters
 * at mHeight, half the linkage distance between them.
 */
public class HCluster
{
	public HCluster mLeftNode = null;
	public HCluster mRightNode = null;
	public double mHeight = 0.0;
	public int mLeafsCount = 1;
	public String mName = null;
	/** Item position of a leaf, -1 for a join */
	public int mIndex = -1;

	public HCluster(String name, int index)
	{
		mName = name;
		mIndex = index;
	}

	public HCluster(HCluster left, HCluster right, double height)
	{
		mLeftNode = left;
		mRightNode = right;
		mHeight = height;
		mLeafsCount = left.mLeafsCount + right.mLeafsCount;
	}
}
