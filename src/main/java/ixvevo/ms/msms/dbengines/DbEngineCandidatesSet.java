package ixvevo.ms.msms.dbengines;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The candidates of a query, one per peptide sequence (with its PTMs): adding a sequence found
 * again in another protein adds that protein to the candidate already held.
 */
public class DbEngineCandidatesSet extends AbstractCollection<DbEngineCandidate> {

	private final LinkedHashMap<String, DbEngineCandidate> mCandidates = new LinkedHashMap<>();

	/** @return true when the sequence was new */
	@Override
	public boolean add(DbEngineCandidate candidate) {
		String key = candidate.getSequence().toString();
		DbEngineCandidate held = mCandidates.get(key);

		if (held == null) {
			mCandidates.put(key, candidate);
			return true;
		}
		if (held.getProteins() != candidate.getProteins())
			held.getProteins().addAll(candidate.getProteins());
		return false;
	}

	@Override
	public Iterator<DbEngineCandidate> iterator() { return mCandidates.values().iterator(); }

	@Override
	public int size() { return mCandidates.size(); }
}
