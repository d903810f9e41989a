/*
 * Writes the queries read from the MGF fixture through QueriesFileWriter in every format index of
 * QueriesFileWriterConfig. It then checks the written counts, the file contents, round trips
 * through the MGF and APL readers, and the selection rules. Each test reads the fixture anew with
 * readMgf and builds one writer per file with getFileWriter; writeQueries returns how many queries
 * it wrote. The config helper turns mAssignedOnly off, because every query of a peak list is N/A.
 */
package ixvevo.ms.msms.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;

/** The query list of a peak list written to every format QueriesFileWriter offers. */
class QueriesFileWriterTest {

	/**
	 * Reads user_small.mgf, which yields two N/A queries, and returns the reader after readFile.
	 */
	private static MsMsFileReader readMgf() throws MScanException {
		MsMsFileReader reader = new MascotMgfFileReader(System.getProperty("basedir", ".") + "/src/test/resources/ixvevo/ms/msms/user_small.mgf", new MsMsScanConfig());
		reader.readFile();
		return reader;
	}

	private static QueriesFileWriterConfig config(int format) {
		QueriesFileWriterConfig config = new QueriesFileWriterConfig(format);
		config.mAssignedOnly = false;
		return config;
	}

	@Test
	void writesTheQueriesToEveryFormat(@TempDir Path dir) throws Exception {
		MsMsFileReader sample = readMgf();

		// Each file takes its config's extension; the checks below expect txt for formats 0 and 1
		// and itraq for format 2.
		for (int format = 0; format < QueriesFileWriterConfig.FORMAT_STR.length; format++) {
			QueriesFileWriterConfig config = config(format);
			File file = dir.resolve("queries" + format + "." + config.getFileExtension()).toFile();
			assertEquals(2, QueriesFileWriter.getFileWriter(file, config).writeQueries(sample), "format " + format);
			assertTrue(file.length() > 0, "format " + format);
		}
		List<String> table = Files.readAllLines(dir.resolve("queries0.txt"));
		// Three lines are written for two queries, and the first two lines split into the same
		// number of tab fields.
		assertEquals(3, table.size());
		assertEquals(table.get(0).split("\t").length, table.get(1).split("\t").length);
		assertTrue(Files.readString(dir.resolve("queries1.txt")).contains("Query: 2"));
		assertTrue(Files.readString(dir.resolve("queries2.itraq")).contains("iTRAQ: "));
	}

	@Test
	void peakListsReadBackAsWritten(@TempDir Path dir) throws Exception {
		MsMsFileReader sample = readMgf();
		File mgf = dir.resolve("out.mgf").toFile(), apl = dir.resolve("out.apl").toFile();

		QueriesFileWriter.getFileWriter(mgf, config(QueriesFileWriterConfig.FORMAT_MGF)).writeQueries(sample);
		QueriesFileWriter.getFileWriter(apl, config(QueriesFileWriterConfig.FORMAT_APL)).writeQueries(sample);
		// Each file is read back by its own reader: the MGF by MascotMgfFileReader and the APL by
		// AndromedaAplFileReader.
		MsMsFileReader mgfBack = new MascotMgfFileReader(mgf.getPath(), new MsMsScanConfig());
		MsMsFileReader aplBack = new AndromedaAplFileReader(apl.getPath(), new MsMsScanConfig());
		mgfBack.readFile();
		aplBack.readFile();
		for (MsMsFileReader back : new MsMsFileReader[] { mgfBack, aplBack }) {
			assertEquals(2, back.getQueriesCount(true));
			// APL files are sorted by mass, both queries keep their m/z, charge and peaks
			for (int i = 1; i <= 2; i++) {
				MsMsQuery original = sample.getQuery(i), copy = back.getQuery(i);
				// The m/z is compared to 1e-6 because it goes through written text.
				assertEquals(original.getMz(), copy.getMz(), 1e-6);
				assertEquals(original.getCharge(), copy.getCharge());
				assertEquals(original.getSpectrum().getPeaksCount(), copy.getSpectrum().getPeaksCount());
				// titles name the run each query came from
				assertEquals(original.getLabel(), copy.getLabel());
			}
		}
	}

	@Test
	void selectionRulesLimitTheWrittenQueries(@TempDir Path dir) throws Exception {
		MsMsFileReader sample = readMgf();
		// This config keeps its default assigned-only setting, which writes nothing here; the
		// second config allows only query 2.
		QueriesFileWriterConfig assignedOnly = new QueriesFileWriterConfig(QueriesFileWriterConfig.FORMAT_TEXT);
		QueriesFileWriterConfig selected = config(QueriesFileWriterConfig.FORMAT_TEXT);
		selected.mQueriesList = new int[] { 2 };

		// every query of a peak list is N/A
		assertEquals(0, QueriesFileWriter.getFileWriter(dir.resolve("a.txt").toFile(), assignedOnly).writeQueries(sample));
		assertEquals(1, QueriesFileWriter.getFileWriter(dir.resolve("b.txt").toFile(), selected).writeQueries(sample));
	}

	@Test
	void assignmentsAreWrittenUpToTheMaximumRank() {
		MsMsQuery query = new MsMsQuery(1);
		for (double score : new double[] { 50.0, 50.0, 40.0, 30.0 }) {
			MsMsAssignment assignment = new MsMsAssignment("PEPTIDEK", null);
			assignment.setScore(score);
			query.addAssignment(assignment, false);
		}
		QueriesFileWriterConfig config = new QueriesFileWriterConfig();
		config.setMaxRank(2);
		// With a maximum rank of 2, the two tied 50s and the 40 are written, 3 in all, and the 30
		// is left out.
		assertEquals(3, QueriesTextFileWriter.countWritten(query, config));
		// Asking for the first assignment only overrides the rank limit and leaves one.
		config.mFirstAssignmentOnly = true;
		assertEquals(1, QueriesTextFileWriter.countWritten(query, config));
	}

	@Test
	void writerFaultsAreReported(@TempDir Path dir) throws IOException, MScanException {
		// The parent folder does not exist, and writing into it must raise MScanException.
		File notWritable = dir.resolve("missing").resolve("out.txt").toFile();
		assertThrows(MScanException.class, () -> QueriesFileWriter.getFileWriter(notWritable, config(1)).writeQueries(readMgf()));
	}
}
