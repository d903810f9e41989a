/*
 * Checks enzymatic digestion through digestSequence, on ubiquitin and on short made-up sequences.
 * It covers the peptides given by an enzyme under missed cleavage and length limits, filtering by
 * m/z and charge, B/X/Z handling and variable oxidation variants. It also covers coverage from
 * peptides, and enzyme lookup by name or by cleavage rule. The digest helper turns each peptide
 * into its text form, including variable PTMs, inside a TreeSet, so the results compare as sets
 * whatever their order.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.Vector;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsPeptideHit;

/** Enzymatic in-silico digestion. */
class InSilicoDigestTest {

	/** Human ubiquitin. */
	private static final String UBIQUITIN =
		"MQIFVKTLTGKTITLEVEPSDTIENVKAKIQDKEGIPPDQQRLIFAGKQLEDGRTLSDYNIQKESTLHLVLRLRGG";

	/**
	 * Identical strings collapse in the TreeSet, so variant counts are checked separately on the
	 * raw list.
	 */
	private static Set<String> digest(String protein, InSilicoDigestConfig config) {
		return InSilicoDigest.digestSequence(protein, config).stream().map(s -> s.toString(0, config.mVariablePTMsMap))
			.collect(Collectors.toCollection(TreeSet::new));
	}

	/**
	 * The length range tops out at 100, and the null m/z range leaves only enzyme, missed
	 * cleavages and length to decide.
	 */
	private static InSilicoDigestConfig config(String enzyme, int missed, int minLength) {
		InSilicoDigestConfig config = new InSilicoDigestConfig();
		config.setEnzyme(EnzymeMap.getEnzyme(enzyme));
		config.setMissedCleavages(missed);
		config.setLengthRange(new int[] { minLength, 100 });
		config.setMzRange(null);
		return config;
	}

	@Test
	void trypticPeptidesOfUbiquitin() {
		// With a minimum length of 6, TLTGK (5), AK, IQDK, LR and GG are dropped.
		assertEquals(Set.of("MQIFVK", "TITLEVEPSDTIENVK", "EGIPPDQQR", "LIFAGK", "QLEDGR", "TLSDYNIQK", "ESTLHLVLR"),
			digest(UBIQUITIN, config("Trypsin", 0, 6)));
		// one missed cleavage joins neighbours, e.g. LR with GG
		Set<String> missed = digest(UBIQUITIN, config("Trypsin", 1, 4));
		// Lowering the minimum to 4 brings back TLTGK, and one missed cleavage adds joined pairs
		// such as AK with IQDK.
		assertTrue(missed.containsAll(Set.of("LRGG", "ESTLHLVLRLR", "AKIQDK", "TLTGK", "MQIFVKTLTGK")));
		// This peptide spans three cleavage products, which would take two missed cleavages.
		assertFalse(missed.contains("MQIFVKTLTGKTITLEVEPSDTIENVK"));
		// m/z range and charges filter the peptides (mass range unbounded by default)
		InSilicoDigestConfig mz = config("Trypsin", 0, 6);
		mz.setMzRange(new double[] { 600, 800 });
		mz.setCharges(new int[] { 1 });
		// At charge 1, only these three peptides fall inside 600 to 800.
		assertEquals(Set.of("MQIFVK", "LIFAGK", "QLEDGR"), digest(UBIQUITIN, mz));
	}

	@Test
	void cleavageRules() {
		// no cut before proline, unless the enzyme allows it; cuts before D for Asp-N
		assertEquals(Set.of("AAKPAAK", "AAR"), digest("AAKPAAKAAR", config("Trypsin", 0, 1)));
		assertEquals(Set.of("AAK", "PAAK", "AAR"), digest("AAKPAAKAAR", config("Trypsin/P", 0, 1)));
		// Asp-N cuts before each D: AAK, DAAK and DK.
		assertEquals(Set.of("AAK", "DAAK", "DK"), digest("AAKDAAKDK", config("Asp-N", 0, 1)));
		assertTrue(EnzymeMap.getEnzyme("Trypsin").getCleavageAbundance() > 0.1);
	}

	@Test
	void ambiguousResiduesAndVariableModifications() {
		InSilicoDigestConfig bxz = config("Trypsin", 0, 1);
		bxz.setBxzSequences(InSilicoDigestConfig.BXZ_EXPAND);
		// Expanding B yields one peptide with D and one with N.
		assertEquals(Set.of("PEPDK", "PEPNK", "AAR"), digest("PEPBKAAR", bxz));
		bxz.setBxzSequences(InSilicoDigestConfig.BXZ_EXCLUDE);
		// Excluding drops the peptide that holds B, and only AAR remains.
		assertEquals(Set.of("AAR"), digest("PEPBKAAR", bxz));

		InSilicoDigestConfig ox = config("Trypsin", 0, 1);
		ox.setVariablePTMs(new PTM[] { PTMTools.getPTM("Oxidation (M)") });
		assertEquals(Set.of("MAMK", "MAMK + Oxidation (M)", "MAMK + 2 Oxidation (M)"), digest("MAMK", ox));
		// Four peptides but three strings: one oxidation can sit on either M, and both spots print
		// alike.
		assertEquals(4, InSilicoDigest.digestSequence("MAMK", ox).size());
		// one variant per PTM count when single variants are asked for
		ox.setSingleVariantVarPTM(true);
		assertEquals(3, InSilicoDigest.digestSequence("MAMK", ox).size());
	}

	@Test
	void coverageOfPeptidesInAnyOrder() {
		Vector<MsMsPeptideHit> peptides = new Vector<MsMsPeptideHit>();
		peptides.add(new MsMsPeptideHit("LIFAGK"));
		peptides.add(new MsMsPeptideHit("MQIFVK + Oxidation (M)"));
		byte[] coverage = AminoAcidSequenceTools.getCoverage(UBIQUITIN, peptides);

		assertEquals(1, coverage[0]);
		assertEquals(0, coverage[6]);
		assertEquals(1, coverage[UBIQUITIN.indexOf("LIFAGK") + 5]);
		// The two peptides cover 6 + 6 residues. The modification text on MQIFVK does not stop it
		// from matching the start of the protein.
		assertEquals(100.0f * 12 / UBIQUITIN.length(), AminoAcidSequenceTools.getCoveragePercent(coverage), 0.01f);
	}

	/** Result files name the enzyme by its cleavage rule: the rule finds the standard enzyme. */
	@Test
	void cleavageRulesNameTheirEnzyme() {
		// Rule text maps to enzymes, and the residue order inside the brackets differs between
		// Trypsin ([RK]) and Trypsin/P ([KR]).
		assertEquals("Trypsin", EnzymeMap.getEnzyme("[RK]|{P}").getName());
		assertEquals("Trypsin/P", EnzymeMap.getEnzyme("[KR]|[X]").getName());
		assertEquals("Asp-N", EnzymeMap.getEnzyme("[X]|[D]").getName());
		// An unknown rule or an unknown name gives null.
		assertNull(EnzymeMap.getEnzyme("[Q]|{P}"));
		assertNull(EnzymeMap.getEnzyme("Unknown"));
	}
}
