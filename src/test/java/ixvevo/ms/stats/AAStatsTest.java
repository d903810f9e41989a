/*
 * Checks the amino acid statistics worker, which counts residues of target and decoy peptides
 * separately, over whole sequences or only their N- or C-terminal residue. The stats helper builds
 * a config for one statistics type and one symbol order, runs the worker directly and returns its
 * bar plot data, which holds targets at index 0 and decoys at index 1.
 */
package ixvevo.ms.stats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ixvevo.math.BarPlotData;
import ixvevo.ms.TestSamples;
import ixvevo.ms.exp.Sample;

import org.junit.jupiter.api.Test;

class AAStatsTest
{
	private static BarPlotData[] stats(int type, char[] symbols, Sample... samples)
	{
		AAStatsConfig config = new AAStatsConfig();
		config.mStatsType = type;
		config.setSymbols(symbols, true);
		AAStatsWorker worker = new AAStatsWorker(null, samples, config);
		worker.construct();
		return worker.getData();
	}

	/** Residues are counted per target and decoy peptide, reported in the configured symbol order. */
	@Test
	void residuesAreCountedInSymbolOrderApartForDecoys()
	{
		Sample s = TestSamples.sample("s", "DPPEEEKKKK:P1:2", "DDK:RS_P2:1");
		BarPlotData[] data = stats(0, new char[] {'K', 'D', 'P', 'E'}, s);
		assertArrayEquals(new String[] {"K", "D", "P", "E"}, data[0].mLabels);
		// Residues are counted once per peptide, not once per spectrum: DPPEEEKKKK has 2 spectra
		// but counts K 4, D 1, P 2, E 3 in the order K, D, P, E.
		assertArrayEquals(new double[] {4, 1, 2, 3}, data[0].mValues);
		// 0.1 is 1 over the 10 counted target residues.
		assertEquals(0.1, data[0].mNormalizationFactor, 1e-12);
		// The decoy DDK counts K 1 and D 2.
		assertArrayEquals(new double[] {1, 2, 0, 0}, data[1].mValues);
	}

	/** The N- and C-terminal statistics count one residue of each peptide. */
	@Test
	void terminalStatisticsCountOneResiduePerPeptide()
	{
		Sample s = TestSamples.sample("s", "DPPEEEKKKK:P1:1", "EPK:P1:1");
		// Type 1 takes the first residue of each peptide: D from the first and E from the second.
		assertArrayEquals(new double[] {0, 1, 0, 1}, stats(1, new char[] {'K', 'D', 'P', 'E'}, s)[0].mValues);
		BarPlotData[] cTerm = stats(2, new char[] {'K', 'D', 'P', 'E'}, s);
		assertArrayEquals(new double[] {2, 0, 0, 0}, cTerm[0].mValues);
		// With no decoy peptides the decoy slot stays null instead of holding zero counts.
		assertNull(cTerm[1]);
	}
}
