/*
 * Checks isotopic distributions and envelopes from MassCalc for PEPTIDE. The relative distribution
 * is compared with the hand-worked M+1 and M+2 ratios, and the absolute probabilities must sum to
 * one. The M+1 peak's species must add up to its probability, the 2+ envelope must peak at the
 * mono-isotopic m/z, and an averagine composition must land near the asked mass.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicEnvelope;
import ixvevo.ms.mass.envelope.IsotopicSpecies;

/** Isotopic distributions and envelopes. */
class IsotopicDistributionTest {

	@Test
	void distributionOfAPeptide() {
		MassCalc calc = new MassCalc();
		// PEPTIDE is C34 H53 N7 O15: M+1/M = 34*0.0107/0.9893 + 53*0.000115/0.999885 + 7*0.00364/0.99636
		// + 15*0.00038/0.99757 = 40.51 %, M+2/M = 11.09 % (13C pairs, 18O and mixed pairs)
		IsotopicDistribution distribution = calc.getRelativeIsotopicDistribution(
			calc.getIsotopicDistribution("PEPTIDE", 1e-29, 1e-29, false), 0.01, 1);

		assertEquals(4, distribution.length());
		assertEquals(799.359964, distribution.getMass(0), 1e-5);
		assertEquals(100.0, distribution.getProb(0), 1e-9);
		assertEquals(40.51, distribution.getProb(1), 0.01);
		assertEquals(11.09, distribution.getProb(2), 0.01);
		// The M+1 peak lies 1.003016 above the mono peak.
		assertEquals(800.36298, distribution.getMass(1), 1e-4);
		// absolute probabilities sum to 1
		IsotopicDistribution absolute = calc.getIsotopicDistribution("PEPTIDE", 0, 0, false);
		double sum = 0;
		for (int i = 0; i < absolute.length(); i++) sum += absolute.getProb(i);
		assertEquals(1.0, sum, 1e-9);
	}

	@Test
	void speciesAndEnvelope() {
		MassCalc calc = new MassCalc();
		// The last argument is true here, unlike in the first test, and the per-peak species hash
		// is read below.
		IsotopicDistribution distribution = calc.getIsotopicDistribution("PEPTIDE", 1e-29, 1e-29, true);
		IsotopicSpecies m1 = distribution.mPeaks[1];
		double sum = 0;
		for (IsotopicSpecies s : m1.mHash.values()) sum += s.mProb;
		assertEquals(m1.mProb, sum, 1e-12);
		assertEquals("13C(1)", m1.getElementsString(true, 1, 1));

		// the envelope of the +2 ion peaks at the mono-isotopic m/z
		IsotopicEnvelope envelope = new IsotopicEnvelope(distribution, false, (byte) 2, 20000, 400, 2000,
			IsotopicEnvelope.SHAPE_GAUSSIAN, -1, -1);
		int top = 0;
		for (int i = 0; i < envelope.mEnvelope.length; i++) if (envelope.mEnvelope[i] > envelope.mEnvelope[top]) top = i;
		// The expected value is (799.359964 + 2 × 1.007276) / 2 = 400.687258. The tolerance is one
		// grid step, because the top is a sample index.
		assertEquals(400.687258, envelope.mMzMin + top * envelope.mMzStep, envelope.mMzStep);
		assertEquals(distribution.getProb(0), envelope.mEnvelopeMax, 0.01);

		// averagine for a mass: whole atoms with about that mono-isotopic mass
		ElementsComposition averagine = calc.getAveragineComposition(1500);
		// Whole atoms cannot hit 1500 exactly, hence the 0.6 tolerance.
		assertEquals(1500, averagine.getMonoMass(), 0.6);
	}
}
