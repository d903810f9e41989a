package ixvevo.ms.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.DbFileWriterConfig;
import ixvevo.ms.db.io.DbFileWriterWorker;
import ixvevo.ms.db.io.fasta.FastaFileReader;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import server.DbServer;

class FastaRecordsTest {

	/** The replacement server's port; the service addresses are read when the tools classes load. */
	private static final int PORT = freePort();

	static {
		System.setProperty("ixvevo.uniprot.url", "http://127.0.0.1:" + PORT + "/");
		System.setProperty("ixvevo.ncbi.url", "http://127.0.0.1:" + PORT + "/");
	}

	private static final String HBA = "MVLSPADKTNVKAAWGKVGAHAGEYGAEALERMFLSFPTTKTYFPHFDLSHGSAQVKGHGKKVADALTNAVAHV" +
		"DDMPNALSALSDLHAHKLRVDPVNFKLLSHCLLVTLAAHLPAEFTPAVHASLDKFLASVSTVLTSKYR";

	/**
	 * The same file imported as UniProt, NCBI and other FASTA gives, for each, the records of that
	 * layout with their ids and whole sequences; they are written out and read back unchanged.
	 */
	@Test
	void importsAndWritesRecordsOfEachDatabase(@TempDir Path dir) throws Exception {

		Object[][] cases = {
			{DbTools.DB_UNIPROT, new String[] {"P69905", "P68871"}, "Hemoglobin subunit alpha"},
			{DbTools.DB_NCBI, new String[] {"4504347", "NP_000509.1"}, "hemoglobin subunit alpha"},
			{DbTools.DB_OTHER, new String[] {"contig_7"}, "predicted protein"}};

		for (Object[] c : cases) {
			int db = (Integer) c[0];
			String[] ids = (String[]) c[1];
			FastaImportConfig config = new FastaImportConfig(db);
			config.mFilename = resources().resolve("records.fasta").toString();
			config.mProteinsHash = new LinkedHashMap<>();
			for (String id : ids)
				config.mProteinsHash.put(id, new MsMsProteinHit(id));

			FastaImportWorker importer = new FastaImportWorker(null, config);
			importer.construct();

			Vector<DbRecord> records = new Vector<>();
			for (String id : ids)
				records.add(importer.getRecordsHash().get(id).get(0));
			assertEquals(ids.length, importer.getRecordsHash().size());
			assertEquals(c[2], records.get(0).getName());

			String out = dir.resolve(db + ".fasta").toString();
			DbFileWriterWorker writer = new DbFileWriterWorker(null, out, new DbFileWriterConfig(), records);
			writer.construct();
			assertEquals(ids.length, writer.getSavedRecordsCount());
			assertTrue(Files.readAllLines(Path.of(out)).stream().allMatch(line -> line.length() <= 60 || line.startsWith(">")));

			Vector<FastaRecord> reread = new FastaFileReader(out, new FastaFileReaderConfig(db)).readRecords();
			for (int i = 0; i < ids.length; i++) {
				assertEquals(ids[i], reread.get(i).getId());
				assertEquals(records.get(i).getSequence(), reread.get(i).getSequence());
				assertEquals(records.get(i).getName(), reread.get(i).getName());
			}
		}
		assertEquals("MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQ", new FastaFileReader(resources().resolve("records.fasta").toString(),
			new FastaFileReaderConfig(DbTools.DB_OTHER)).readRecords().get(4).getSequence());
	}

	/** Headers of each database give id, name, organism and gene; headers built from fields parse back. */
	@Test
	void parsesAndBuildsHeaders() {

		Object[][] cases = {
			{DbTools.DB_UNIPROT, ">tr|A0A024R161|A0A024R161_HUMAN Guanine nucleotide-binding protein OS=Homo sapiens OX=9606 GN=DNAJC25-GNG10 PE=3 SV=1",
				"A0A024R161", "Guanine nucleotide-binding protein", "Homo sapiens", "DNAJC25-GNG10"},
			{DbTools.DB_NCBI, ">gi|4504347|ref|NP_000549.1| hemoglobin alpha 1 [Homo sapiens]\u0001gi|1|ref|XP_1| other [Pan troglodytes]",
				"4504347", "hemoglobin alpha 1", "Homo sapiens", null},
			{DbTools.DB_SGD, ">YAL001C TFC3 SGDID:S000000001, Chr I from 151006-147594, Verified ORF, \"Subunit of RNA polymerase III transcription initiation factor complex\"",
				"YAL001C", "Subunit of RNA polymerase III transcription initiation factor complex", "Saccharomyces cerevisiae", "TFC3"},
			{DbTools.DB_TAIR, ">AT1G01010.1 | Symbols: NAC001, ANAC001 | NAC domain containing protein 1 | chr1:3760-5630 FORWARD LENGTH=429",
				"AT1G01010.1", "NAC domain containing protein 1", "Arabidopsis thaliana", "NAC001"},
			{DbTools.DB_IPI, ">IPI:IPI00000001.2|SWISS-PROT:O95793-1|TREMBL:Q59F99 Tax_Id=9606 Gene_Symbol=STAU1 Isoform Long of Staufen homolog 1",
				"IPI00000001", "Isoform Long of Staufen homolog 1", "9606", "STAU1"},
			{DbTools.DB_OTHER, ">lcl|seq1 my protein", "lcl", "my protein", null, null}};

		for (Object[] c : cases) {
			int db = (Integer) c[0];
			FastaRecord parsed = DbTools.createFastaRecord((String) c[1], db);
			String[] expected = {(String) c[2], (String) c[3], (String) c[4], (String) c[5]};
			assertArrayEquals(expected, new String[] {parsed.getId(), parsed.getName(), parsed.getOrganism(), parsed.getGene()}, (String) c[1]);

			FastaRecord built = DbTools.createFastaRecord(null, db);
			built.setId(parsed.getId());
			built.setName(parsed.getName());
			built.setOrganism(parsed.getOrganism());
			built.setGene(parsed.getGene());
			FastaRecord again = DbTools.createFastaRecord(built.getDescription(), db);
			assertArrayEquals(new String[] {parsed.getId(), parsed.getName(), parsed.getGene()},
				new String[] {again.getId(), again.getName(), again.getGene()}, built.getDescription());
		}
		assertEquals("seq1", DbTools.createFastaRecord(">lcl|seq1 my protein", DbTools.DB_OTHER, "\\|(\\w+)", null).getId());
	}

	/** Sequence and text look-ups go to the replacement server, also through an id mapping. */
	@Test
	void retrievesRecordsThroughReplacementServer() throws Exception {

		HttpServer server = DbServer.start(PORT, resources().toFile());

		try {
			Vector<FastaRecord> records = DbTools.retrieveFastaRecord("P69905", DbTools.DB_UNIPROT);
			assertEquals("P69905", records.get(0).getId());
			assertEquals(HBA, records.get(0).getSequence());

			Vector<String> ids = new Vector<>(java.util.List.of("P68871", "P69905"));
			assertEquals(java.util.Set.of("P68871", "P69905"), DbTools.retrieveFastaRecords(ids, DbTools.DB_UNIPROT).keySet());
			assertEquals("NP_000509.1", DbTools.retrieveFastaRecord("NP_000509.1", DbTools.DB_NCBI).get(0).getId());
			assertNull(DbTools.retrieveFastaRecord("Q00000", DbTools.DB_UNIPROT));

			assertTrue(DbTools.retrieveTextRecord("P69905", DbTools.DB_UNIPROT).startsWith("ID   HBA_HUMAN"));
			assertThrows(MScanException.class, () -> DbTools.retrieveTextRecord("Q00000", DbTools.DB_UNIPROT));

			Protein protein = DbTools.retrieveProteinInfo(new MsMsProteinHit("YTEST01W"), null, DbTools.DB_SGD, 1);
			assertEquals("P68871", protein.getShortName());
			assertTrue(protein.getSequence().startsWith("MVHLTPEEK"));
			assertEquals(new Vector<>(java.util.List.of("P68871")), DbTools.mapId(DbTools.DB_SGD, DbTools.DB_UNIPROT, "YTEST01W"));
		} finally {
			server.stop(0);
		}
	}

	private static Path resources() throws Exception {
		return new File(FastaRecordsTest.class.getResource("/ixvevo/ms/db/records.fasta").toURI()).toPath().getParent();
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (java.io.IOException ioe) {
			throw new IllegalStateException(ioe);
		}
	}
}
