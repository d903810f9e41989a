package ixvevo.ms.msms.dbengines;

import java.util.LinkedHashSet;
import java.util.Set;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Protein;

/**
 * A candidate peptide of a query in the database search: its sequence and the proteins holding
 * it.
 */
public class DbEngineCandidate {

	private final AminoAcidSequence mSequence;
	private Set<Protein> mProteins = new LinkedHashSet<>();

	public DbEngineCandidate(AminoAcidSequence sequence) { mSequence = sequence; }

	public AminoAcidSequence getSequence() { return mSequence; }

	public Set<Protein> getProteins() { return mProteins; }

	/** The set is shared, not copied: variants of a candidate share its proteins. */
	public void setProteins(Set<Protein> proteins) { mProteins = proteins; }
}
