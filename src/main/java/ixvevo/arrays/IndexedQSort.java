package ixvevo.arrays;

/**
 * Quick sort of the range lo..hi (both included) of a double array into ascending order; the
 * index array is permuted alongside, as in IndexedHSort.
 */
public final class IndexedQSort
{
	private IndexedQSort() { }

	public static void sort(double[] a, int[] index, int lo, int hi)
	{
		sort(IndexedHSort.ops(a, index), lo, hi);
	}

	private static void sort(IndexedHSort.Ops ops, int lo, int hi)
	{
		while (lo < hi)
		{
			// middle element as pivot, parked at hi during the partition
			ops.swap((lo + hi) >>> 1, hi);
			int p = lo;
			for (int i = lo; i < hi; i++) if (ops.compare(i, hi) < 0) ops.swap(i, p++);
			ops.swap(p, hi);
			// recurse into the smaller part, loop on the larger one
			if (p - lo < hi - p) { sort(ops, lo, p - 1); lo = p + 1; }
			else { sort(ops, p + 1, hi); hi = p - 1; }
		}
	}
}
