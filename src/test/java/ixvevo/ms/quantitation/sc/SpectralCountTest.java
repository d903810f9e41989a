/*
 * Builds one small sample and checks the spectral count indexes computed from it by the NSAF,
 * dNSAF, SIN, emPAI and APEX workers. The sample has two target proteins with known lengths, one
 * peptide shared between them and one decoy, and every spectrum has the same total intensity, so
 * each expected value can be worked out by hand. Each check creates a worker for the sample, hands
 * it a config and then computes: the whole sample through computeValues, or one protein at a time
 * through processProtein.
 */
package ixvevo.ms.quantitation.sc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ixvevo.ms.TestSamples;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiConfig;

import org.junit.jupiter.api.Test;

class SpectralCountTest
{
	/**
	 * P1 (100 residues): 3 spectra of its own peptide and 2 of one shared with P2 (50 residues),
	 * which has 1 more of its own; a decoy protein; every spectrum sums 40 intensity units.
	 */
	private static Sample sample()
	{
		// Each entry reads peptide, then the proteins it belongs to, then its spectrum count, so
		// P1 gets 3 + 2 = 5 spectra and P2 gets 2 + 1 = 3.
		Sample s = TestSamples.sample("s", "UNIQUEONEK:P1:3", "SHAREDPEPK:P1,P2:2", "UNIQUETWOK:P2:1", "DECOYPEPK:REV_P3:1");
		s.getProtein("P1").setSequence("A".repeat(100));
		s.getProtein("P2").setSequence("A".repeat(50));
		// Two peaks of 10 and 30 give every spectrum an intensity of 40, so P1 sums 5 × 40 = 200
		// and P2 sums 3 × 40 = 120.
		for (MsMsQuery query : s.getQueries())
		{
			MsMsSpectrum spectrum = new MsMsSpectrum(2);
			spectrum.setPeak(0, 200.0, 10f);
			spectrum.setPeak(1, 300.0, 30f);
			query.setSpectrum(spectrum);
		}
		return s;
	}

	/**
	 * Runs one algorithm end to end with its default config, on a fresh sample each time so
	 * results from another algorithm cannot carry over.
	 */
	private static Sample run(int algorithm) throws Exception
	{
		Sample s = sample();
		SpectralCountWorker worker = SpectralCountWorker.createWorker(null, new Sample[] {s}, algorithm);
		worker.setConfig(SpectralCountConfig.createConfig(algorithm));
		worker.computeValues();
		// Every run checks that the decoy REV_P3 is given no spectral count at all.
		assertNull(s.getProtein("REV_P3").getSpectralCount());
		return s;
	}

	private static double value(Sample s, String id)
	{
		return s.getProtein(id).getSpectralCount().getValue();
	}

	/** NSAF (5/100 : 3/50), dNSAF (shared spectra split 3:1) and SIN (intensity, not rescaled). */
	@Test
	void eachIndexSplitsTheSpectraItsOwnWay() throws Exception
	{
		// NSAF divides counts by length, 5/100 = 0.05 for P1 and 3/50 = 0.06 for P2, then scales
		// both by their sum of 0.11.
		Sample nsaf = run(SpectralCountConfig.ALGORITHM_NSAF);
		assertEquals(0.05 / 0.11, value(nsaf, "P1"), 1e-12);
		assertEquals(0.06 / 0.11, value(nsaf, "P2"), 1e-12);

		// dNSAF splits the 2 shared spectra 3:1 by unique counts, so P1 gets 4.5/100 = 0.045 and
		// P2 gets 1.5/50 = 0.03, which sum to 0.075 and become 0.6 and 0.4.
		Sample dnsaf = run(SpectralCountConfig.ALGORITHM_DNSAF);
		assertEquals(0.6, value(dnsaf, "P1"), 1e-12);
		assertEquals(0.4, value(dnsaf, "P2"), 1e-12);

		// The divisor 320 is the sum of the two proteins' intensities (200 + 120), so the shared
		// spectra count once for each protein; the result is then divided by length.
		Sample si = run(SpectralCountConfig.ALGORITHM_NSI);
		assertEquals(200.0 / 320 / 100, value(si, "P1"), 1e-12);
		assertEquals(120.0 / 320 / 50, value(si, "P2"), 1e-12);
	}

	/** emPAI (Mascot): 2 precursors observed of 3 estimated for 50 kDa in m/z 800-4000 give 10^(2/3) - 1. */
	@Test
	void mascotEmPaiUsesTheObservableEstimateFromMass()
	{
		Sample s = sample();
		MsMsProteinHit protein = s.getProtein("P1");
		protein.setMass(50000);
		SpectralCountWorker worker = new ixvevo.ms.quantitation.sc.empai.MascotEmPaiWorker(null, new Sample[] {s});
		MascotEmPaiConfig config = new MascotEmPaiConfig();
		config.mDigestConfig.mMzRange = new double[] {800, 4000};
		config.mCleavageAbundance = 0.5;
		worker.setConfig(config);
		worker.processProtein(protein);
		// The expected value is rounded to two decimals, as the Mascot variant reports it:
		// 10^(2/3) − 1 ≈ 3.6416 gives 3.64.
		assertEquals(Math.round(100 * (Math.pow(10, 2.0 / 3) - 1)) / 100.0, protein.getSpectralCount().getValue(), 1e-12);
		// unique spectra instead of precursors: 5 observed
		config.mDoCount = SpectralCountConfig.COUNT_UNIQUE_SPECTRA;
		// The same worker and config object are reused, so changing mDoCount takes effect on this
		// second call.
		worker.processProtein(protein);
		assertEquals(Math.round(100 * (Math.pow(10, 5.0 / 3) - 1)) / 100.0, protein.getSpectralCount().getValue(), 1e-12);
	}

	/** emPAI and APEX count the tryptic peptides of the sequence as observable. */
	@Test
	void digestBasedIndexesCountObservablePeptides() throws Exception
	{
		Sample s = sample();
		MsMsProteinHit protein = s.getProtein("P1");
		// Trypsin cuts this sequence after its R and its K into three peptides, which is the
		// observable count in both expected values.
		protein.setSequence("SAMPLERAPEPTIDEKANOTHERK");
		digestWorker(SpectralCountConfig.ALGORITHM_EMPAI, s).processProtein(protein);
		// Two observed precursors out of three observable give 10^(2/3) − 1, here without
		// rounding.
		assertEquals(Math.pow(10, 2.0 / 3) - 1, protein.getSpectralCount().getValue(), 1e-12);
		digestWorker(SpectralCountConfig.ALGORITHM_APEX, s).processProtein(protein);
		// APEX divides P1's 5 spectra by the 3 observable peptides.
		assertEquals(5.0 / 3, protein.getSpectralCount().getValue(), 1e-12);
		// Without a sequence nothing can be digested, so APEX reports NaN rather than failing.
		protein.setSequence(null);
		digestWorker(SpectralCountConfig.ALGORITHM_APEX, s).processProtein(protein);
		assertTrue(Double.isNaN(protein.getSpectralCount().getValue()));
	}

	/** Worker of the algorithm digesting with trypsin, no missed cleavage, m/z 300-2000 at charge 1. */
	private static SpectralCountWorker digestWorker(int algorithm, Sample s) throws Exception
	{
		SpectralCountWorker worker = SpectralCountWorker.createWorker(null, new Sample[] {s}, algorithm);
		SpectralCountConfig config = SpectralCountConfig.createConfig(algorithm);
		// Limiting the digest to charge 1 keeps the observable count at the three peptides the
		// assertions expect.
		config.mDigestConfig.setCharges(new int[] {1});
		worker.setConfig(config);
		return worker;
	}
}
