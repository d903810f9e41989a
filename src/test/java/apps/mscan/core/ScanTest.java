package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

/** Scan: the samples' result files are read into the experiment; a missing file is reported. */
class ScanTest
{
	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void scanReadsSamples() throws Exception
	{
		mScan = start();
		Experiment experiment = scan(mScan, "xtandem_small.xml", "andromeda_small.res", "user_small.mgf", "xtandem_target_decoy.xml");
		assertTrue(experiment.isScanned());
		int[] queries = { 3, 3, 2, 39 };
		for (int i = 0; i < queries.length; i++)
			assertEquals(queries[i], experiment.getSample(i).getQueriesCount(false), experiment.getSample(i).getName());
		assertTrue(mScan.mDesktop.getLogArea().getText().contains("xtandem_target_decoy"));

		// Target and decoy proteins, and a peptide shared by the two isoforms of protein A.
		Sample sample = experiment.getSample(3);
		int decoys = 0;
		for (MsMsProteinHit protein : sample.getProteinsList())
			if (FdrTools.checkDecoyProtein(protein, null)) decoys++;
		assertTrue(decoys >= 4 && decoys < sample.getProteinsCount() / 2, decoys + " of " + sample.getProteinsCount());
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
		experiment.getPeptides(peptides, null, 0, 3);
		assertTrue(peptides.values().stream().anyMatch(p -> p.getProteins().size() > 1));
	}

	@Test
	void missingFileIsReported() throws Exception
	{
		mScan = start();
		Experiment experiment = experiment("xtandem_small.xml");
		experiment.getSample(0).getHeader().setFileName(msmsFile("no_such_file.xml").getPath());
		List<Object> messages = scan(mScan, experiment);
		assertEquals(1, messages.size());
		assertTrue(String.valueOf(messages.get(0)).startsWith("There were errors in the scannig process."), String.valueOf(messages));
		assertTrue(mScan.mDesktop.getLogArea().getText().contains("no_such_file.xml"));
	}
}
