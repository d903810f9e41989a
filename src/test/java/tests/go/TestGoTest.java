package tests.go;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TestGoTest
{
	/** The program reads and writes data/go under its working directory. */
	@Test
	void writesMapsAndPerTermCountsWithPValues() throws Exception
	{
		Path dir = Paths.get("data", "go");
		Files.createDirectories(dir);
		for (String name : new String[] {"gene_association.goa_human", "proteins_all.txt", "proteins_selected.txt"})
			try (InputStream in = getClass().getResourceAsStream("/go/" + name))
			{
				Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
			}
		TestGo.main(new String[0]);

		assertTrue(Files.readAllLines(dir.resolve("id2go_map.txt")).contains("P1\t[GO:0000001, GO:0000003]")
			|| Files.readAllLines(dir.resolve("id2go_map.txt")).contains("P1\t[GO:0000003, GO:0000001]"));
		assertEquals(3, Files.readAllLines(dir.resolve("go2id_map.txt")).size());
		Map<String, double[]> counts = new HashMap<>();
		List<String> lines = Files.readAllLines(dir.resolve("go_counts.txt"));
		for (String line : lines)
		{
			String[] cols = line.split("\t");
			String[] values = cols[1].replaceAll("[\\[\\] ]", "").split(",");
			double[] v = new double[values.length];
			for (int i = 0; i < v.length; i++) v[i] = Double.parseDouble(values[i]);
			counts.put(cols[0], v);
		}
		// GO:0000002 has no study hit, so it gets no row
		assertEquals(2, counts.size());
		// 4 population hits, 3 study hits of 4, population 10: the table 3,1,1,5
		assertArrayEquals(new double[] {4, 3, 209.0 / 210, 25.0 / 210, 40.0 / 210}, counts.get("GO:0000001"), 1e-9);
		assertArrayEquals(new double[] {3, 2}, new double[] {counts.get("GO:0000003")[0], counts.get("GO:0000003")[1]});
	}

	/** Left, right and two-tailed p of known tables. */
	@Test
	void fisherGivesTheExactTailProbabilities()
	{
		// the tea-tasting table 3,1,1,3
		assertArrayEquals(new double[] {69.0 / 70, 17.0 / 70, 34.0 / 70}, TestGo.fisher(3, 4, 4, 8), 1e-9);
		// all study items are hits: only the right tail is small
		double[] p = TestGo.fisher(5, 5, 5, 20);
		assertEquals(1.0, p[0], 1e-9);
		assertEquals(1.0 / 15504, p[1], 1e-12);
		assertEquals(p[1] + 0, p[2], 1e-12);
	}
}
