package ixvevo.ms.db.sgd;

/**
 * Saccharomyces Genome Database: web page and mapping code of its ids.
 */
public final class SgdTools {

	private static final String HTTP_STRING = "https://www.yeastgenome.org/locus/";
	private static final String FASTA_ID = "";
	private static final String[] MAPPING = {"SGD", "SGD_ID", "t"};	// name, mapping code, remote

	private SgdTools() {
	}

	public static String getFastaId() {
		return FASTA_ID;
	}

	public static String[] getMappingInfo() {
		return MAPPING;
	}

	public static String getHttpQuery(String id) {
		return id == null ? null : HTTP_STRING + id;
	}
}
