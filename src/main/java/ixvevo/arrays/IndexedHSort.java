package ixvevo.arrays;

/**
 * Heap sort of the range lo..hi (both included) of an array into ascending order. Every swap is
 * repeated in the index array, so afterwards index[i] holds the entry that index held at the
 * original position of the i-th sorted value (start it as 0..n-1 to get those positions).
 */
public final class IndexedHSort
{
	private IndexedHSort() { }

	public static void sort(double[] a, int[] index, int lo, int hi)
	{
		sort(ops(a, index), lo, hi);
	}

	public static void sort(float[] a, int[] index, int lo, int hi)
	{
		sort(new Ops(index) {
			int compare(int i, int j) { return Float.compare(a[i], a[j]); }
			void swapData(int i, int j) { float t = a[i]; a[i] = a[j]; a[j] = t; }
		}, lo, hi);
	}

	public static void sort(int[] a, int[] index, int lo, int hi)
	{
		sort(new Ops(index) {
			int compare(int i, int j) { return Integer.compare(a[i], a[j]); }
			void swapData(int i, int j) { int t = a[i]; a[i] = a[j]; a[j] = t; }
		}, lo, hi);
	}

	public static void sort(char[] a, int[] index, int lo, int hi)
	{
		sort(new Ops(index) {
			int compare(int i, int j) { return Character.compare(a[i], a[j]); }
			void swapData(int i, int j) { char t = a[i]; a[i] = a[j]; a[j] = t; }
		}, lo, hi);
	}

	/** Strings are ordered by String.compareTo (case-sensitive). */
	public static void sort(String[] a, int[] index, int lo, int hi)
	{
		sort(new Ops(index) {
			int compare(int i, int j) { return a[i].compareTo(a[j]); }
			void swapData(int i, int j) { String t = a[i]; a[i] = a[j]; a[j] = t; }
		}, lo, hi);
	}

	/** Comparison and swap on a double array that carries the index along (NaN sorts last). */
	static Ops ops(double[] a, int[] index)
	{
		return new Ops(index) {
			int compare(int i, int j) { return Double.compare(a[i], a[j]); }
			void swapData(int i, int j) { double t = a[i]; a[i] = a[j]; a[j] = t; }
		};
	}

	/** Compares and swaps positions of one array; swap moves the index entries too. */
	abstract static class Ops
	{
		private final int[] mIndex;

		Ops(int[] index) { mIndex = index; }

		abstract int compare(int i, int j);
		abstract void swapData(int i, int j);

		final void swap(int i, int j)
		{
			swapData(i, j);
			int t = mIndex[i]; mIndex[i] = mIndex[j]; mIndex[j] = t;
		}
	}

	private static void sort(Ops ops, int lo, int hi)
	{
		int n = hi - lo + 1;
		for (int i = n / 2 - 1; i >= 0; i--) siftDown(ops, lo, i, n);
		for (int end = n - 1; end > 0; end--)
		{
			ops.swap(lo, lo + end);
			siftDown(ops, lo, 0, end);
		}
	}

	/** Moves the heap entry at root (relative to lo) down within the first n entries. */
	private static void siftDown(Ops ops, int lo, int root, int n)
	{
		for (int child; (child = 2 * root + 1) < n; root = child)
		{
			if (child + 1 < n && ops.compare(lo + child + 1, lo + child) > 0) child++;
			if (ops.compare(lo + root, lo + child) >= 0) return;
			ops.swap(lo + root, lo + child);
		}
	}
}
