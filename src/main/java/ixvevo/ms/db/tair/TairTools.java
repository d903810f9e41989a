package ixvevo.ms.db.tair;

/**
 * The Arabidopsis Information Resource: web page and mapping code of its ids.
 */
public final class TairTools {

	private static final String HTTP_STRING = "https://www.arabidopsis.org/servlets/TairObject?type=locus&name=";
	private static final String FASTA_ID = "";
	private static final String[] MAPPING = {"TAIR", "TAIR_ID", "t"};	// name, mapping code, remote

	private TairTools() {
	}

	public static String getFastaId() {
		return FASTA_ID;
	}

	public static String[] getMappingInfo() {
		return MAPPING;
	}

	/** @return the locus page (the id without its ".n" gene model suffix) */
	public static String getHttpQuery(String id) {
		return id == null ? null : HTTP_STRING + id.replaceFirst("\\.\\d+$", "");
	}
}
