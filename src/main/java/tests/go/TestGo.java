/*
 * Runs a GO term enrichment check on two protein lists. It reads one tab-separated annotation file
 * twice, once into an ID-to-terms map and once into its inverse, then loads a population list and
 * a study list. For each term, it counts annotated IDs in the population and in the study, and
 * passes those counts to Fisher's exact test. The constructor drives the whole sequence, and main
 * only instantiates it. Intermediate maps and final results go to text files through writeMap.
 */
package tests.go;

import edu.northwestern.at.utils.math.statistics.FishersExactTest;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ixvevo.io.MScanTextFileReader;

public class TestGo {

    /**
     * Fisher's exact test on the 2x2 table built from study hits (k), study size (n),
     * population hits (K) and population size (N).
     */
    public static double[] fisher(int k, int n, int K, int N) {
        // The four cells are study hits, study non-hits, population hits outside the study, and
        // the remaining population; for example k=3, n=10, K=20, N=100 gives 3, 7, 17, 73.
        return FishersExactTest.fishersExactTest(k, n - k, K - k, N - K - n + k);
    }

    /**
     * ID -> GO terms
     */
    public static Map<String, Set<String>> readId2Go(String filename) throws Exception {
        MScanTextFileReader reader = new MScanTextFileReader(filename);
        reader.openFile();
        Map<String, Set<String>> map = new HashMap<String, Set<String>>();
        String line = null;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("!")) {
                continue;
            }
            // The second field is the ID and the fifth is the GO term; a line with fewer than five
            // fields throws ArrayIndexOutOfBoundsException, which reaches the caller.
            String[] tokens = line.split("\t");
            Set<String> goTerms = null;
            if ((goTerms = map.get(tokens[1])) == null) {
                goTerms = new HashSet<String>();
            }
            goTerms.add(tokens[4]);
            // Repeated ID-term pairs collapse in the set, and re-putting an existing set leaves
            // the map unchanged.
            map.put(tokens[1], goTerms);
        }
        reader.closeFile();
        return map;
    }

    /**
     * GO term -> IDs
     */
    public static Map<String, Set<String>> readGo2Id(String filename) throws Exception {
        MScanTextFileReader reader = new MScanTextFileReader(filename);
        reader.openFile();
        Map<String, Set<String>> map = new HashMap<String, Set<String>>();
        String line = null;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("!")) {
                continue;
            }
            String[] tokens = line.split("\t");
            Set<String> ids = null;
            // Uses the same columns in swapped roles, so this map is the inverse of readId2Go's.
            if ((ids = map.get(tokens[4])) == null) {
                ids = new HashSet<String>();
            }
            ids.add(tokens[1]);
            map.put(tokens[4], ids);
        }
        reader.closeFile();
        return map;
    }

    public static Set<String> readInputList(String filename) throws Exception {
        Set<String> map = new HashSet<String>();
        MScanTextFileReader reader = null;
        try {
            reader = new MScanTextFileReader(filename);
            reader.openFile();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Trimming and skipping blank lines, with the set merging duplicates, makes the
                // returned size a count of distinct IDs.
                line = line.trim();
                if (!line.isEmpty()) {
                    map.add(line);
                }
            }
            // On any failure the exception is passed on to the caller.
            reader.closeFile();
        } catch (Exception e) {
            throw e;
        }
        return map;
    }

    public static void writeMap(String filename, Map<String, ?> map) {
        // Output is sent through System.out, which is swapped to the file stream and restored at
        // the end.
        PrintStream originalStream = System.out;

        try {
            PrintStream fileStream = new PrintStream(filename);
            System.setOut(fileStream);
            for (Map.Entry<String, ?> e : map.entrySet()) {
                // Arrays.toString prints the array contents rather than the array's identity
                // string.
                if (e.getValue() instanceof double[]) {
                    System.out.println(e.getKey() + "\t" + Arrays.toString((double[]) e.getValue()));
                } else {
                    System.out.println(e.getKey() + "\t" + e.getValue());
                }
            }
            fileStream.close();
        } catch (Exception e) {
            // Errors are printed rather than rethrown, so the caller carries on.
            e.printStackTrace();
        }

        // Reached even after a caught failure, so later console output goes back to the original
        // stream.
        System.setOut(originalStream);
    }

    public TestGo() {
        try {
            Map<String, Set<String>> id2go = readId2Go("data//go//gene_association.goa_human");
            writeMap("data//go//id2go_map.txt", id2go);
            System.out.println("ID->GO mapping size: " + id2go.size());

            Map<String, Set<String>> go2id = readGo2Id("data//go//gene_association.goa_human");
            writeMap("data//go//go2id_map.txt", go2id);
            System.out.println("GO->ID mapping size: " + go2id.size());

            Set<String> populationSet = readInputList("data//go//proteins_all.txt");
            System.out.println("Population size: " + populationSet.size());

            Set<String> studySet = readInputList("data//go//proteins_selected.txt");
            System.out.println("Study size: " + studySet.size());

            // Holds the distinct terms annotating study IDs that also appear in the population;
            // only its size is reported.
            Set<String> goTerms = new HashSet<String>();

            for (String id : studySet) {
                Set<String> terms = id2go.get(id);
                if (terms != null && populationSet.contains(id)) {
                    goTerms.addAll(terms);
                }
            }
            System.out.println("GO terms size: " + goTerms.size());

            Map<String, double[]> goCounts = new HashMap<String, double[]>();
            double[] counts;
            double[] p;
            for (Map.Entry<String, Set<String>> e : go2id.entrySet()) {
                // [0] population hits, [1] study hits, [2..4] Fisher test p-values
                counts = new double[(2 + 3)];
                for (String id : e.getValue()) {

                    if (populationSet.contains(id)) {
                        counts[0]++;
                    }
                    // Study hits are counted only when the ID is also in the population.
                    if (studySet.contains(id) && populationSet.contains(id)) {
                        counts[1]++;
                    }
                }
                // Terms with no population hit or no study hit are left out, so every entry in
                // goCounts has at least one of each.
                if (counts[0] == 0 || counts[1] == 0) {
                    continue;
                }
                // For example, 3 study hits and 20 population hits, with list sizes 10 and 100,
                // call fisher(3, 10, 20, 100).
                p = fisher((int) counts[1], studySet.size(), (int) counts[0], populationSet.size());
                for (int i = 0; i < p.length; i++) {
                    // The test results fill the slots after the two counts.
                    counts[(i + 2)] = p[i];
                }
                goCounts.put(e.getKey(), counts);
            }
            writeMap("data//go//go_counts.txt", goCounts);
            System.out.println("GO counts size: " + goCounts.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new TestGo();
    }
}
