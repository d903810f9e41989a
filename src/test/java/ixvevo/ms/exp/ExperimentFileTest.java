/*
 * Tests that an experiment survives writing and reading, how its samples are addressed, and how
 * samples are merged and split. A helper builds samples whose queries alternate between two
 * peptides and two proteins. A second helper builds an experiment of two groups with shared
 * peptide families. The experiment is written in format 2 and read back, and its fields, hit links
 * and object identities are compared. Old format 1 files made by plain Java serialization are
 * read, and a wrong format, a missing file and a foreign serialized class must each raise
 * MScanException.
 */
package ixvevo.ms.exp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.exp.io.ExpFileWriter;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.spectrum.MsPeak;

/** Experiments written and read back, and the addressing of their samples. */
class ExperimentFileTest {

	/**
	 * Query i has number i + 1 and m/z 400 + i. Even i gets PEPTIDEK on P1 and odd i gets SAMPLER
	 * on P2, with score 30 + i and a spectrum of two peaks.
	 */
	private static Sample sample(String name, int queries) {
		Sample sample = new Sample(name);
		MsMsQuery[] array = new MsMsQuery[queries];
		for (int i = 0; i < queries; i++) {
			array[i] = new MsMsQuery(i + 1);
			array[i].setMz(400.0 + i);
			array[i].setCharge(2);
			array[i].setRt(10.0 + i);
			MsMsAssignment assignment = new MsMsAssignment(i % 2 == 0 ? "PEPTIDEK" : "SAMPLER", null);
			assignment.setScore(30.0 + i);
			assignment.addProteinHit(new MsMsProteinHit(i % 2 == 0 ? "P1" : "P2"), (ixvevo.ms.mass.AminoAcidSequencePosition) null);
			array[i].addAssignment(assignment, false);
			array[i].setSpectrum(new MsMsSpectrum(java.util.List.of(new MsPeak(200.1, 5), new MsPeak(300.2, 7))));
		}
		sample.setQueries(array, true);
		return sample;
	}

	private static Experiment experiment() {
		Experiment experiment = new Experiment("Exp");
		experiment.setDescription("two groups");
		experiment.setDb(2);
		// G1 holds S1 with 3 queries and S2 with 2 queries; G2 holds S3 with 1 query. The flat
		// sample order is therefore S1, S2, S3.
		SamplesGroup g1 = new SamplesGroup("G1"), g2 = new SamplesGroup("G2");
		g1.setPhRange(new double[] { 3, 10 });
		g1.addSample(sample("S1", 3));
		g1.addSample(sample("S2", 2));
		g2.addSample(sample("S3", 1));
		experiment.addGroup(g1);
		experiment.addGroup(g2);
		experiment.setITraqConfig(new iTraqConfig(8));
		experiment.setFamilies(MsMsProteinFamilyTools.createPeptideFamilies(experiment.getSamples(), null, 0, 1));
		// Every sample receives the same family map that was built across all samples, so the
		// family ids match between samples.
		for (Sample sample : experiment.getSamples()) sample.setFamilies(experiment.getFamilies());
		return experiment;
	}

	@Test
	void savedExperimentOpensAgainWithAllItsData(@TempDir Path dir) throws MScanException {
		Experiment saved = experiment();
		String file = dir.resolve("e.exp2").toString();
		ExpFileWriter writer = ExpFile.getFileWriter(file, ExpFile.FORMAT_V2, "test 1.0");
		writer.writeFile(saved);
		// Writing the file clears the experiment's modified flag.
		assertFalse(saved.isModified());

		// The reader's format is looked up from the file extension rather than given directly.
		ExpFileReader reader = ExpFile.getFileReader(file, ExpFile.getFileFormat(".exp2"));
		reader.readFile();
		Experiment read = reader.getExperiment();
		assertEquals(0, reader.getErrors().size());
		assertEquals("Exp", read.getName());
		assertEquals("two groups", read.getDescription());
		assertEquals(2, read.getDb());
		// The read experiment records the path it was loaded from.
		assertEquals(file, read.getFilename());
		assertArrayEquals(new String[] { "G1/S1", "G1/S2", "G2/S3" }, read.getSamplesNames(true));
		assertArrayEquals(new double[] { 3, 10 }, read.getGroup("G1").getPhRange());
		assertEquals(8, read.getITraqConfig().mClassesCount);
		assertEquals(saved.getFamilies().keySet(), read.getFamilies().keySet());
		for (int i = 0; i < 3; i++) {
			Sample a = saved.getSample(i), b = read.getSample(i);
			assertSame(read, b.getExperiment());
			assertEquals(a.getQueriesCount(false), b.getQueriesCount(false));
			assertEquals(a.getPeptides().keySet(), b.getPeptides().keySet());
			assertEquals(a.getProteins().keySet(), b.getProteins().keySet());
			assertEquals(a.getFamilies().keySet(), b.getFamilies().keySet());
			// A sample without P1 contributes a score of 0, so the scores are compared only where
			// the protein exists.
			assertEquals(a.getProtein("P1") != null ? a.getProtein("P1").getScore() : 0, b.getProtein("P1") != null ? b.getProtein("P1").getScore() : 0);
			for (int q = 0; q < a.getQueriesCount(false); q++) {
				assertEquals(a.getQuery(q).getMz(), b.getQuery(q).getMz());
				assertEquals(a.getQuery(q).getAssignment().getScore(), b.getQuery(q).getAssignment().getScore());
				assertArrayEquals(a.getQuery(q).getSpectrum().getMzValues(), b.getQuery(q).getSpectrum().getMzValues());
				// Each read query points back to the sample that holds it.
				assertSame(b, b.getQuery(q).getSample());
			}
		}
		// the hits stay linked: the peptide's query is the sample's query
		Sample s1 = read.getSample(0);
		assertSame(s1.getQuery(0), s1.getPeptide("PEPTIDEK").getQuery(0));
		assertSame(s1.getProtein("P1"), s1.getPeptide("PEPTIDEK").getProtein("P1"));

		// v1 files hold the experiment object alone; only v2 has a writer
		assertNull(ExpFile.getFileWriter(file, ExpFile.FORMAT_V1, "test"));
	}

	@Test
	void oldAndBrokenFiles(@TempDir Path dir) throws Exception {
		File v1 = dir.resolve("old.exp").toFile();
		// A version 1 file is just the experiment written through ObjectOutputStream.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(v1))) { out.writeObject(experiment()); }
		ExpFileReader reader = ExpFile.getFileReader(v1.getPath(), ExpFile.FORMAT_V1);
		reader.readFile();
		assertEquals(3, reader.getExperiment().getSamplesCount());

		// a v1 file is no v2 file, and a missing file is an error
		assertThrows(MScanException.class, () -> ExpFile.getFileReader(v1.getPath(), ExpFile.FORMAT_V2).readFile());
		assertThrows(MScanException.class, () -> ExpFile.getFileReader(dir.resolve("none.exp2").toString(), ExpFile.FORMAT_V2).readFile());

		// an object of a class that no experiment holds is refused before it is built
		File other = dir.resolve("other.exp").toFile();
		// A serialized URL is not a class that any experiment holds. The reader fails with an
		// InvalidClassException as the cause, which is the sign that the object was refused before
		// it was built.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) { out.writeObject(new java.net.URL("http://localhost/")); }
		MScanException refused = assertThrows(MScanException.class, () -> ExpFile.getFileReader(other.getPath(), ExpFile.FORMAT_V1).readFile());
		assertInstanceOf(java.io.InvalidClassException.class, refused.getCause());
	}

	@Test
	void samplesAreAddressedByGroupAndIndex() {
		Experiment experiment = experiment();
		// Passing -1 for both group and sample selects every sample in every group.
		assertEquals(3, experiment.getSamples(-1, -1).length);
		assertEquals(2, experiment.getSamplesCount(0, -1));
		assertEquals("S3", experiment.getSamples(1, 0)[0].getName());
		// A single int is a flat index across groups, so index 2 is S3 in G2.
		assertEquals("S3", experiment.getSample(2).getName());
		// The index of S2 comes back as the pair group 0, position 1.
		assertArrayEquals(new int[] { 0, 1 }, experiment.getSampleIndex(experiment.getSample(1)));
		// A position of -1 inside the pair addresses no sample and gives null.
		assertNull(experiment.getSample(new int[] { 0, -1 }));
		// The given label comes before the group names, so G2 lands at index 2.
		assertEquals("G2", experiment.getGroupsNames("all")[2]);
		experiment.removeSample(experiment.getSample(0));
		assertEquals(1, experiment.getGroup(0).getSamplesCount());
	}

	@Test
	void mergedSamplesSplitBackIntoTheirQueries() {
		Sample s1 = sample("S1", 3), s2 = sample("S2", 2);
		Sample merged = SampleTools.mergeSamples("M", new Sample[] { s1, s2 }, null, 0, 0);

		assertTrue(merged.isMerged());
		assertEquals(5, merged.getQueriesCount(true));
		// Merged queries are renumbered in sequence. The fourth query is the first one from S2, so
		// it is numbered 4 and belongs to sub-sample 1.
		assertEquals(4, merged.getQuery(3).getNr());
		assertEquals(1, merged.getQuery(3).getSubSample());
		// PEPTIDEK comes from S1 queries 1 and 3 and from S2 query 1, which makes three queries.
		assertEquals(3, merged.getPeptide("PEPTIDEK").getQueriesCount());
		// The fourth merged query maps back to query 1 of its source sample.
		assertEquals(1, SampleTools.getOriginalQueryNr(merged.getQuery(3), merged, SampleTools.getIndices(merged)));

		Sample[] split = SampleTools.splitSample(merged, null, 0, 0);
		assertEquals(2, split.length);
		assertEquals("S2", split[1].getName());
		assertEquals(2, split[1].getQueriesCount(true));
		// The second query of S2 (i = 1) comes back with its m/z of 401.
		assertEquals(401.0, split[1].getQuery(1).getMz());
		assertEquals(s2.getPeptides().keySet(), split[1].getPeptides().keySet());
		// A sample that was never merged cannot be split and gives null.
		assertNull(SampleTools.splitSample(s1, null, 0, 0));
	}
}
