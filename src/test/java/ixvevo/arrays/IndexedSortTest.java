package ixvevo.arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import ixvevo.math.MathFun;
import ixvevo.system.MScanSystemTools;

import org.junit.jupiter.api.Test;

class IndexedSortTest
{
	/** The file lists of the program are shown in case-insensitive name order. */
	@Test
	void reorderFileListSortsNamesIgnoringCase()
	{
		File[] files = {new File("b.dat"), new File("C.dat"), new File("a.dat"), new File("B2.dat")};
		File[] sorted = MScanSystemTools.reorderFileList(files);
		assertArrayEquals(new File[] {files[2], files[0], files[3], files[1]}, sorted);
	}

	/** Random data with ties, negatives and NaN: both sorts give the sorted values, and the index still pairs each with its origin. */
	@Test
	void bothSortsOrderValuesAndCarryTheIndex()
	{
		Random random = new Random(7);
		for (int n : new int[] {1, 2, 3, 10, 101})
		{
			double[] data = new double[n];
			for (int i = 0; i < n; i++) data[i] = random.nextInt(5) - 2 + (i == n / 2 ? Double.NaN : 0);
			double[] expected = data.clone();
			Arrays.sort(expected);
			for (boolean heap : new boolean[] {true, false})
			{
				double[] a = data.clone();
				int[] index = MathFun.setRange(0, n);
				if (heap) IndexedHSort.sort(a, index, 0, n - 1);
				else IndexedQSort.sort(a, index, 0, n - 1);
				assertArrayEquals(expected, a);
				for (int i = 0; i < n; i++) assertEquals(data[index[i]], a[i]);
				int[] sortedIndex = index.clone();
				Arrays.sort(sortedIndex);
				assertArrayEquals(MathFun.setRange(0, n), sortedIndex);
			}
		}
	}

	/** Only lo..hi (both included) is sorted; entries outside stay where they are. */
	@Test
	void sortsOnlyTheGivenRange()
	{
		double[] a = {9, 5, 4, 3, 0};
		int[] index = {0, 1, 2, 3, 4};
		IndexedHSort.sort(a, index, 1, 3);
		assertArrayEquals(new double[] {9, 3, 4, 5, 0}, a);
		assertArrayEquals(new int[] {0, 3, 2, 1, 4}, index);
		a = new double[] {9, 5, 4, 3, 0};
		index = new int[] {0, 1, 2, 3, 4};
		IndexedQSort.sort(a, index, 1, 3);
		assertArrayEquals(new double[] {9, 3, 4, 5, 0}, a);
		assertArrayEquals(new int[] {0, 3, 2, 1, 4}, index);
	}

	/** The overloads used by the tables and statistics order their own type. */
	@Test
	void otherElementTypesSortAscending()
	{
		int[] index = {0, 1, 2, 3};
		String[] s = {"b", "B", "a", "c"};
		IndexedHSort.sort(s, index, 0, 3);
		assertArrayEquals(new String[] {"B", "a", "b", "c"}, s);
		assertArrayEquals(new int[] {1, 2, 0, 3}, index);
		int[] ints = {3, -1, 2, -1};
		IndexedHSort.sort(ints, index = new int[] {0, 1, 2, 3}, 0, 3);
		assertArrayEquals(new int[] {-1, -1, 2, 3}, ints);
		assertEquals(0, index[3]);
		float[] floats = {0.5f, -2f, 1f};
		IndexedHSort.sort(floats, index = new int[] {0, 1, 2}, 0, 2);
		assertArrayEquals(new int[] {1, 0, 2}, index);
		char[] chars = {'W', 'A', 'M'};
		IndexedHSort.sort(chars, index = new int[] {0, 1, 2}, 0, 2);
		assertArrayEquals(new char[] {'A', 'M', 'W'}, chars);
		assertArrayEquals(new int[] {1, 2, 0}, index);
	}
}
