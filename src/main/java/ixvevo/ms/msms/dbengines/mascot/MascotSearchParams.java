package ixvevo.ms.msms.dbengines.mascot;

/**
 * Values of Mascot search parameters.
 */
public final class MascotSearchParams {

	/** Types of search: peptide mass fingerprint, MS/MS ion search, sequence query. */
	public static final String[] TYPE_OF_SEARCH_VALUES = { "PMF", "MIS", "SQ" };

	private MascotSearchParams() { }
}
