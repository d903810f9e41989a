package ixvevo.math.stats.clustering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import ixvevo.math.MathFun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HierarchicalClusteringTest
{
	/** Items D, A, C, E, B: A-B 0.1 and D-E 0.2 apart, C near A and B, the two groups 0.8 to 1.0 apart. */
	private static final String[] LABELS = {"D", "A", "C", "E", "B"};

	private static DistanceMatrix matrix()
	{
		DistanceMatrix d = new DistanceMatrix(5, 2.0f, 0);
		// as the workers do, some cells are set from above the diagonal and some from below
		d.setAt(1, 4, 0.1f); d.setAt(1, 2, 0.3f); d.setAt(4, 2, 0.4f);
		d.setAt(0, 3, 0.2f); d.setAt(2, 0, 0.8f); d.setAt(3, 2, 1.0f);
		d.setAt(1, 0, 0.9f); d.setAt(3, 1, 0.9f); d.setAt(4, 0, 0.9f); d.setAt(4, 3, 0.9f);
		return d;
	}

	private static String leafLabels(HierarchicalClustering hc)
	{
		StringBuilder s = new StringBuilder();
		for (int i : hc.getIndices()) s.append(LABELS[i]);
		return s.toString();
	}

	/** Heights are half the UPGMA distances: A-B 0.05, D-E 0.1, AB-C 0.175, root 0.45. */
	@Test
	void averageLinkageCutsIntoClustersAlongTheLeaves()
	{
		HierarchicalClustering hc = new HierarchicalClustering(matrix(), LABELS, HierarchicalClustering.LINKAGE_AVERAGE);
		assertEquals(0.45, hc.getRoot().mHeight, 1e-6);
		assertEquals(5, hc.getRoot().mLeafsCount);
		String leaves = leafLabels(hc);
		int[] sorted = hc.getIndices().clone();
		Arrays.sort(sorted);
		assertArrayEquals(MathFun.setRange(0, 5), sorted);
		// each group sits side by side, A next to B
		assertTrue(leaves.matches("(DE|ED)(ABC|BAC|CAB|CBA)|(ABC|BAC|CAB|CBA)(DE|ED)"), leaves);
		int[] clusters = hc.getClusters(0.12f);
		String byCluster = "";
		for (int i = 0; i < 5; i++) byCluster += leaves.charAt(i) + "" + clusters[i];
		assertEquals(2, MathFun.max(clusters));
		assertEquals(clusters[leaves.indexOf('A')], clusters[leaves.indexOf('B')], byCluster);
		assertEquals(clusters[leaves.indexOf('D')], clusters[leaves.indexOf('E')], byCluster);
		for (int i = 1; i < 5; i++) assertTrue(clusters[i] - clusters[i - 1] <= 1 && clusters[i] >= clusters[i - 1]);
		assertEquals(1, MathFun.max(hc.getClusters(0.2f)));
		assertEquals(0, MathFun.max(hc.getClusters(0.5f)));
		assertArrayEquals(new int[] {0, 1, 2, 3, 4}, hc.getClusters(0f));
		for (int k = 1; k <= 5; k++) assertEquals(k, MathFun.max(hc.getClusters((float) hc.getThreshold(k))) + 1);
	}

	/** Single, average and complete linkage join C to A-B at 0.3, 0.35 and 0.4, the groups at 0.8, 0.9 and 1.0. */
	@Test
	void linkagesDifferInTheDistanceOfJoinedClusters()
	{
		double[] root = new double[3];
		int[] clustersAt016 = new int[3];
		int[] linkages = {HierarchicalClustering.LINKAGE_SINGLE, HierarchicalClustering.LINKAGE_AVERAGE, HierarchicalClustering.LINKAGE_COMPLETE};
		for (int l = 0; l < 3; l++)
		{
			HierarchicalClustering hc = new HierarchicalClustering(matrix(), LABELS, linkages[l]);
			root[l] = hc.getRoot().mHeight;
			clustersAt016[l] = MathFun.max(hc.getClusters(0.16f)) + 1;
		}
		assertArrayEquals(new double[] {0.4, 0.45, 0.5}, root, 1e-6);
		assertArrayEquals(new int[] {2, 3, 3}, clustersAt016);
	}

	/** On random distances every linkage joins at the heights of a plain search over all cluster pairs. */
	@Test
	void joinHeightsMatchAnExhaustiveSearch()
	{
		int n = 25;
		java.util.Random random = new java.util.Random(3);
		DistanceMatrix d = new DistanceMatrix(n);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < i; j++) d.setAt(i, j, random.nextInt(1000) / 1000f);
		for (int linkage = 0; linkage < 3; linkage++)
		{
			HierarchicalClustering hc = new HierarchicalClustering(d, new String[n], linkage);
			double[] expected = exhaustiveJoinDistances(d, linkage);
			for (int k = 1; k < n; k++) assertEquals(expected[n - k - 1] / 2, hc.getThreshold(k), 1e-6, "linkage " + linkage);
		}
	}

	/** Join distances in ascending order, found by comparing all member pairs of all cluster pairs. */
	private static double[] exhaustiveJoinDistances(DistanceMatrix d, int linkage)
	{
		List<List<Integer>> clusters = new java.util.ArrayList<>();
		for (int i = 0; i < d.getSize(); i++) clusters.add(new java.util.ArrayList<>(List.of(i)));
		double[] joins = new double[d.getSize() - 1];
		for (int k = 0; k < joins.length; k++)
		{
			int bestA = 0, bestB = 1;
			double best = Double.POSITIVE_INFINITY;
			for (int a = 0; a < clusters.size(); a++)
				for (int b = a + 1; b < clusters.size(); b++)
				{
					double min = Double.POSITIVE_INFINITY, max = 0, sum = 0;
					for (int i : clusters.get(a))
						for (int j : clusters.get(b)) { double v = d.getAt(i, j); min = Math.min(min, v); max = Math.max(max, v); sum += v; }
					double v = linkage == HierarchicalClustering.LINKAGE_SINGLE ? min : linkage == HierarchicalClustering.LINKAGE_COMPLETE ? max
						: sum / (clusters.get(a).size() * clusters.get(b).size());
					if (v < best) { best = v; bestA = a; bestB = b; }
				}
			joins[k] = best;
			clusters.get(bestA).addAll(clusters.remove(bestB));
		}
		Arrays.sort(joins);
		return joins;
	}

	/** Labels and matrix follow the leaf order; the saved linkage lists the joins with 1-based ids. */
	@Test
	void reordersAndSavesTheTree(@TempDir Path dir) throws Exception
	{
		DistanceMatrix d = matrix();
		HierarchicalClustering hc = new HierarchicalClustering(d, LABELS, HierarchicalClustering.LINKAGE_AVERAGE);
		int[] index = hc.getIndices();
		Vector<String> labels = hc.reorderLabels(new Vector<String>(Arrays.asList(LABELS)));
		assertEquals(leafLabels(hc), String.join("", labels));
		DistanceMatrix r = hc.reorderDistMtx(d);
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++) assertEquals(d.getAt(index[i], index[j]), r.getAt(i, j));
		Path file = dir.resolve("tree.txt");
		hc.save(file.toString(), 5);
		List<String> lines = Files.readAllLines(file);
		assertEquals(List.of("2\t5\t0.1", "1\t4\t0.2", "6\t3\t0.35", "7\t8\t0.9"), lines);
	}
}
