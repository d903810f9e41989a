/*
 * Tests the peptide filters. The worker run covers the length and sample count filters over two
 * samples. The tool methods cover length and missed cleavage limits in both modes, count hashes,
 * decoys, the retention time window and terminal PTM positions. Each test's config turns off
 * family, score and coverage updates, so only the filtering is observed.
 */
package ixvevo.ms.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;

import ixvevo.ms.TestSamples;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.msms.MsMsPeptideHit;

import org.junit.jupiter.api.Test;

class PeptidesFilterTest
{
	private static PeptidesFilterConfig config()
	{
		PeptidesFilterConfig config = new PeptidesFilterConfig();
		config.mUpdateFamilies = config.mUpdateScore = config.mUpdateCoverage = false;
		return config;
	}

	/** Length (pass 1) and sample count (pass 3) filters run over an experiment of two samples. */
	@Test
	void workerRemovesShortAndSingleSamplePeptides()
	{
		// Each string gives the peptide, its proteins and a count, optionally followed by a PTM
		// string with one character per residue.
		Sample s1 = TestSamples.sample("s1", "PEPTIDEK:P1:2", "ANOTHERPEPK:P1:1", "SHORT:P2:1", "RS_PEPTIDER:RS_P3:1");
		Sample s2 = TestSamples.sample("s2", "PEPTIDEK:P1:1");
		Experiment experiment = TestSamples.experiment(s1, s2);
		PeptidesFilterConfig config = config();
		config.mLengthFilter = true;
		// SHORT has 5 residues and falls below 6. RS_PEPTIDER has 11 residues, so it passes this
		// bound.
		config.mLengthFilterRange = new int[] {6, 25};
		config.mSampleCountFilter = true;
		// ANOTHERPEPK and RS_PEPTIDER appear only in s1, so the threshold of two samples removes
		// them.
		config.mSampleCountFilterThreshold = 2;
		new PeptidesFilterWorker(null, experiment, -1, -1, config).construct();
		assertEquals("[PEPTIDEK]", s1.getPeptides().keySet().toString());
		assertEquals(1, s2.getPeptidesCount());
		// the protein left without peptides goes too
		assertNull(s1.getProtein("P2"));
		assertNull(s1.getProtein("RS_P3"));
	}

	/** Bounds are inclusive in both length modes; the threshold count is kept in both missed cleavage modes. */
	@Test
	void lengthAndMissedCleavageLimitsAreInclusive()
	{
		PeptidesFilterConfig config = config();
		config.mLengthFilterRange = new int[] {7, 8};
		// With the range 7..8, PEPTIDE (7) and PEPTIDEK (8) are kept and PEPTIDEKK (9) is
		// filtered, which shows both bounds are inclusive.
		assertFalse(PeptidesFilterTools.peptideLengthFilter(new MsMsPeptideHit("PEPTIDE"), config));
		assertFalse(PeptidesFilterTools.peptideLengthFilter(new MsMsPeptideHit("PEPTIDEK"), config));
		assertTrue(PeptidesFilterTools.peptideLengthFilter(new MsMsPeptideHit("PEPTIDEKK"), config));
		// This flag inverts the test, so a peptide inside the range is the one filtered.
		config.mLengthFilterDelInRange = true;
		assertTrue(PeptidesFilterTools.peptideLengthFilter(new MsMsPeptideHit("PEPTIDE"), config));

		config.mEnzyme = new Enzyme("Trypsin", "RK", "", "", "P", false);
		config.mMissedCleavagesFilterThreshold = 1;
		// The missed cleavages are counted at R or K sites inside the sequence. PEPKTIDEK has one
		// such site (K at position 4), and PEKARTIDEK has two (K and R).
		MsMsPeptideHit none = new MsMsPeptideHit("PEPTIDEK"), one = new MsMsPeptideHit("PEPKTIDEK"), two = new MsMsPeptideHit("PEKARTIDEK");
		// By default only counts above the threshold of 1 are deleted, so one cleavage is kept and
		// two are deleted.
		assertFalse(PeptidesFilterTools.peptideMissedCleavagesFilter(one, config));
		assertTrue(PeptidesFilterTools.peptideMissedCleavagesFilter(two, config));
		// With the flag off, counts below the threshold are deleted. Zero cleavages goes, and
		// exactly one is still kept.
		config.mMissedCleavagesFilterDelOverTh = false;
		assertTrue(PeptidesFilterTools.peptideMissedCleavagesFilter(none, config));
		assertFalse(PeptidesFilterTools.peptideMissedCleavagesFilter(one, config));
	}

	/** A peptide missing from a count hash is removed; the decoy filter can be inverted. */
	@Test
	void countHashAndDecoyFilters()
	{
		Sample s = TestSamples.sample("s", "PEPTIDEK:P1:1", "DECOYPEPK:P1,REV_P2:1");
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		counts.put("PEPTIDEK", 3);
		// With the fourth argument false, a count of 3 against the threshold 2 keeps PEPTIDEK.
		assertFalse(PeptidesFilterTools.peptideCountFilter(s.getPeptide("PEPTIDEK"), counts, 2, false, false));
		assertTrue(PeptidesFilterTools.peptideCountFilter(s.getPeptide("PEPTIDEK"), counts, 2, true, false));
		// With the fourth argument true, DECOYPEPK is filtered; it has no entry in the hash at
		// all.
		assertTrue(PeptidesFilterTools.peptideCountFilter(s.getPeptide("DECOYPEPK"), counts, 2, true, false));

		PeptidesFilterConfig config = config();
		// DECOYPEPK maps to REV_P2 as well as P1, so the default config treats it as a decoy.
		assertTrue(PeptidesFilterTools.peptideDecoyFilter(s.getPeptide("DECOYPEPK"), config));
		assertFalse(PeptidesFilterTools.peptideDecoyFilter(s.getPeptide("PEPTIDEK"), config));
		// This flag makes the filter remove target peptides instead of decoys.
		config.mDecoyFilterDelFromTarget = true;
		assertTrue(PeptidesFilterTools.peptideDecoyFilter(s.getPeptide("PEPTIDEK"), config));
	}

	/** The retention time window is a share of the sample's time range, so queries far from the prediction go. */
	@Test
	void retentionTimeFilterUsesTheSampleTimeRange()
	{
		Sample s = TestSamples.sample("s", "PEPTIDEK:P1:2");
		// The time range 10..70 spans 60 units, so a share of 0.1 gives a window of 6.
		s.setRtRange(new double[] {10, 70});
		MsMsPeptideHit peptide = s.getPeptide("PEPTIDEK");
		peptide.setCalcRt(20);
		peptide.getQuery(0).setRt(25);
		// With a predicted time of 20, the query at 25 lies within 6 and the query at 40 lies
		// outside.
		peptide.getQuery(1).setRt(40);
		PeptidesFilterConfig config = config();
		config.mQueriesFilterConfig.mRtDeltaFilter = true;
		config.mQueriesFilterConfig.mRtDeltaFilterThreshold = 0.1;
		PeptidesFilterTools.getRtRange(s, config);
		assertEquals(60.0, config.mQueriesFilterConfig.mRtDeltaFilterSampleRange);
		// The filter returns true here, and the peptide is left with only the query at 25.
		assertTrue(QueriesFilterTools.peptideFilter(peptide, config.mQueriesFilterConfig));
		assertEquals(1, peptide.getQueriesCount());
		assertNotNull(peptide.getQuery(0));
		assertEquals(25.0, peptide.getQuery(0).getRt());
	}

	/** With no PTM chosen, the N-term and C-term positions keep the peptides modified at that end. */
	@Test
	void terminalPtmPositionWithoutChosenPtms()
	{
		// The PTM strings mark the first residue, the last residue and a middle residue
		// respectively.
		Sample s = TestSamples.sample("s", "MEPTIDEK:P1:1:10000000", "PEPTIDEK:P1:1:00000001", "PEPTMDEK:P1:1:00001000");
		Experiment experiment = TestSamples.experiment(s);
		// Position mode 1 keeps the peptide modified at the first residue and mode 2 keeps the one
		// modified at the last. The peptide modified in the middle is in neither result.
		assertEquals("[MEPTIDEK [10000000]]", PeptidesFilterTools.getModifiedHash(experiment, -1, -1, null, 1).keySet().toString());
		assertEquals("[PEPTIDEK [00000001]]", PeptidesFilterTools.getModifiedHash(experiment, -1, -1, null, 2).keySet().toString());
	}
}
