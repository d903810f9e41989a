/*
 * Reads small X!Tandem XML, Andromeda RES with APL, and MGF files, and checks the queries,
 * assignments, header settings and the protein and peptide maps that createHashes builds. Readers
 * come from MsMsFileTools.getFileReader or straight from their constructors. Each is used in the
 * order construct, readFile, then getters, with createHashes only after readFile. Fixture files
 * are found from the basedir system property. Files written to a JUnit temporary folder cover the
 * choice of PTM symbols and malformed input, where readFile must throw MScanException.
 */
package ixvevo.ms.msms.dbengines;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaResFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

/** Search result files made as a user would, read into queries, assignments and proteins. */
class SearchResultReadersTest {

	/**
	 * Resolves a fixture under src/test/resources from the basedir property and falls back to the
	 * working directory when that property is unset.
	 */
	private static String resource(String name) {
		return new File(System.getProperty("basedir", ".") + "/src/test/resources/ixvevo/ms/msms/" + name).getPath();
	}

	@Test
	void readsXTandemXmlIntoQueriesWithScoresAndProteins() throws MScanException {
		MsMsScanConfig config = new MsMsScanConfig();
		// The config is set before the reader is made, because it is handed to the reader at
		// construction.
		config.mDb = 2; // UniProt identifiers
		// Here the format is picked by its numeric id, elsewhere by the enum constant; both must
		// yield the matching reader class.
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileFormat.XTANDEM_XML.getId(), resource("xtandem_small.xml"), config);
		assertTrue(reader instanceof XTandemFileReader);
		reader.readFile();

		// spectrum ids 1 and 3: slot 2 stays empty
		assertEquals(3, reader.getQueriesCount(false));
		// Passing true counts only the two filled slots.
		assertEquals(2, reader.getQueriesCount(true));
		assertNull(reader.getQuery(2));
		MsMsQuery query = reader.getQuery(1);
		assertEquals(2, query.getCharge());
		MsMsAssignment assignment = query.getAssignment(0);
		assertEquals("GEENFKALVLIAFAQYLQQCPFEDHVK", assignment.getSequence());
		assertEquals(41.3, assignment.getScore(), 1e-9);
		assertEquals(23.1, assignment.getScoreDelta(), 1e-6);
		assertEquals(2.1e-4, assignment.getEValue(), 1e-12);
		// Only the first protein hit is inspected, so this check depends on the order in which the
		// reader stores the hits.
		MsMsProteinHit protein = assignment.getProteinHits().iterator().next();
		assertEquals("P02768", protein.getId());
		assertEquals("Serum albumin", protein.getName());
		assertEquals("ALB", protein.getGene());
		// the fixed carbamidomethyl is no variable PTM; the oxidation of query 3 is
		assertEquals(1, reader.getHeader().getFixedPTMsCount());
		assertEquals(1, reader.getHeader().getVariablePTMsCount());
		// The oxidation of query 3 appears as text appended to the sequence after " + ".
		assertTrue(reader.getQuery(3).getAssignment(0).getSequence().startsWith("VNVDEVGGEALGR + "));
		assertEquals("ppm", reader.getHeader().getParentMMDUnitName());
		assertEquals(20.0, reader.getHeader().getParentMMD(), 1e-9);
		assertEquals("1+, 2+, 3+", reader.getHeader().getCharges());

		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
		// Fills both maps passed in; the protein map is then looked up by UniProt accession.
		reader.createHashes(proteins, peptides);
		// X!Tandem protein score: log10 of the product of the peptides' E-values
		assertEquals(Math.round(100 * Math.log10(2.1e-4)) / 100.0, proteins.get("P02768").getScore(), 1e-9);
		assertTrue(proteins.containsKey("P68871"));
		assertTrue(proteins.containsKey("N/A"));
		// N/A peptide entries are filtered out before counting, leaving two.
		assertEquals(2, peptides.values().stream().filter(p -> !p.isNA()).count());
	}

	@Test
	void readsAndromedaResWithItsAplPeakList() throws MScanException {
		MsMsScanConfig config = new MsMsScanConfig();
		// Asking for the first assignment only still keeps every assignment tied with the top
		// score, as the next assertions show.
		config.mOnlyFirstAssignment = true;
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileFormat.ANDROMEDA_RES, resource("andromeda_small.res"), config);
		assertTrue(reader instanceof AndromedaResFileReader);
		reader.readFile();

		assertEquals(3, reader.getQueriesCount(true));
		MsMsQuery first = reader.getQuery(1);
		// the tie at 85.2 is kept, the 42.1 hit below it is dropped
		assertEquals(2, first.getAssignmentsCount());
		assertEquals(85.2, first.getAssignment(0).getScore(), 1e-9);
		// The three peaks come from the APL peak list read along with the RES file.
		assertEquals(3, first.getSpectrum().getPeaksCount());
		// the second spectrum has no match in the RES file and stays N/A
		assertTrue(reader.getQuery(2).getAssignment(0).isNA());
		assertEquals(2, reader.getQuery(2).getCharge());
		// key 2 of the third query becomes the first variable PTM, code '1' on the M
		assertEquals(1, reader.getHeader().getVariablePTMsCount());
		assertEquals('1', reader.getQuery(3).getAssignment(0).getPTMsString().charAt(0));
		assertEquals(1, reader.getHeader().getFixedPTMsCount());

		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
		// The peptide map is not inspected here, so an empty map is passed without being kept.
		reader.createHashes(proteins, new LinkedHashMap<>());
		// other engines: sum of the peptides' best scores
		assertEquals(85.2, proteins.get("P02768").getScore(), 1e-9);
		assertEquals(30.5, proteins.get("P68871").getScore(), 1e-9);
		assertFalse(proteins.containsKey("P99999"));
	}

	/** Ten variable PTM keys on ten residues: one symbol a residue, the tenth being 'A'. */
	@Test
	void tenAndromedaPtmKeysKeepOneSymbolPerResidue(@TempDir Path dir) throws IOException, MScanException {
		// The APL is written first under the same base name as the RES file, because the reader
		// needs it: a RES file on its own fails in readerFaultsAreReported.
		try (FileWriter w = new FileWriter(dir.resolve("mods.apl").toFile())) {
			w.write("peaklist start\nmz=600.3\ncharge=2\nheader=Scan 1 (rt=10.0) [run1]\n200.1\t50.0\npeaklist end\n");
		}
		File res = dir.resolve("mods.res").toFile();
		try (FileWriter w = new FileWriter(res)) {
			// Keys 101 to 110 each become a new variable PTM, numbered by order of appearance, so
			// the tenth key, 110, gets the symbol A.
			w.write(">Scan 1 (rt=10.0) [run1]\nPEPTIDEKLR 50 1200 0 s,101,102,103,104,105,106,107,108,109,110,e >P1:1 x\n");
		}
		// Built directly, with a default config, rather than through MsMsFileTools.
		MsMsFileReader reader = new AndromedaResFileReader(res.getPath(), new MsMsScanConfig());
		reader.readFile();
		assertEquals("123456789A", reader.getQuery(1).getAssignment(0).getPTMsString());
		assertEquals("Andromeda mod 110", reader.getHeader().getVariablePTMsMap().getPTM('A').getName());
	}

	@Test
	void readsUserMgfIntoQueriesWithSpectra() throws MScanException {
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileFormat.MASCOT_MGF, resource("user_small.mgf"), new MsMsScanConfig());
		assertTrue(reader instanceof MascotMgfFileReader);
		reader.readFile();

		assertEquals(2, reader.getQueriesCount(true));
		MsMsQuery q1 = reader.getQuery(1), q2 = reader.getQuery(2);
		assertEquals(445.12, q1.getMz(), 1e-9);
		assertEquals(2, q1.getCharge());
		assertEquals(210.0, q1.getRtInSec(), 1e-9);
		assertEquals(5, q1.getScan());
		assertEquals(3, q2.getCharge());
		assertEquals(9, q2.getScan());
		assertEquals(3, q2.getSpectrum().getPeaksCount());
		// An MGF holds spectra only, so the first query's assignment is N/A.
		assertTrue(q1.getAssignment(0).isNA());
		// two bracketed run names make a merged file
		assertEquals(1, q2.getSubSample());
		// Header settings read from the file: a parent tolerance of 10 and a peak picking
		// parameter of centroid.
		assertEquals(10.0, reader.getHeader().getParentMMD(), 1e-9);
		assertEquals("centroid", reader.getHeader().getParams().get("peak picking"));
	}

	@Test
	void readerFaultsAreReported(@TempDir Path dir) throws IOException, MScanException {
		File mgf = dir.resolve("bad.mgf").toFile();
		// PEPMASS=abc is not a number, so readFile must throw MScanException.
		try (FileWriter w = new FileWriter(mgf)) { w.write("BEGIN IONS\nPEPMASS=abc\nEND IONS\n"); }
		MsMsFileReader bad = new MascotMgfFileReader(mgf.getPath(), new MsMsScanConfig());
		assertThrows(MScanException.class, bad::readFile);

		File empty = dir.resolve("empty.mgf").toFile();
		// A file with no ion block also throws, so an empty result is reported as an error instead
		// of being returned.
		try (FileWriter w = new FileWriter(empty)) { w.write("COM=nothing\n"); }
		MsMsFileReader none = new MascotMgfFileReader(empty.getPath(), new MsMsScanConfig());
		assertThrows(MScanException.class, none::readFile);

		// a RES file without its APL peak list
		File res = dir.resolve("alone.res").toFile();
		try (FileWriter w = new FileWriter(res)) { w.write(">Scan 1\nPEPTIDE 10 800 0 s,x,x,x,x,x,x,x,e >P1:1 x\n"); }
		// Either the construction or readFile must throw MScanException when the APL is absent.
		assertThrows(MScanException.class, () -> new AndromedaResFileReader(res.getPath(), new MsMsScanConfig()).readFile());

		// not X!Tandem output
		File xml = dir.resolve("other.xml").toFile();
		// An mzML root element is not X!Tandem output and must be refused.
		try (FileWriter w = new FileWriter(xml)) { w.write("<?xml version=\"1.0\"?><mzML/>"); }
		assertThrows(MScanException.class, () -> new XTandemFileReader(xml.getPath(), new MsMsScanConfig()).readFile());
	}
}
