package ixvevo.ms.db.ipi;

/**
 * International Protein Index: header prefix and mapping code of its ids.
 */
public final class IpiTools {

	private static final String FASTA_ID = "IPI:";
	private static final String[] MAPPING = {"IPI", "P_IPI", "t"};	// name, mapping code, remote

	private IpiTools() {
	}

	public static String getFastaId() {
		return FASTA_ID;
	}

	public static String[] getMappingInfo() {
		return MAPPING;
	}
}
