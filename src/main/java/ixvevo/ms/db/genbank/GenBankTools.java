package ixvevo.ms.db.genbank;

import java.util.Vector;

/**
 * Queries of the NCBI protein database. The address of the sequence service is the system
 * property "ixvevo.ncbi.url" (default: the public E-utilities).
 */
public final class GenBankTools {

	private static final String EUTILS_STRING = System.getProperty("ixvevo.ncbi.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
	private static final String HTTP_STRING = "https://www.ncbi.nlm.nih.gov/protein/";
	private static final String FASTA_ID = "gi|";
	private static final int FASTA_FETCH_BLOCK = 100;
	private static final String[] MAPPING = {"GI number", "P_GI", "t"};	// name, mapping code, remote

	private GenBankTools() {
	}

	public static String getFastaId() {
		return FASTA_ID;
	}

	public static int getFastaFetchBlock() {
		return FASTA_FETCH_BLOCK;
	}

	public static String[] getMappingInfo() {
		return MAPPING;
	}

	public static String getHttpQuery(String id) {
		return id == null ? null : HTTP_STRING + id;
	}

	/** @return the query of the GenPept text record of id */
	public static String getTextQuery(String id) {
		return id == null ? null : EUTILS_STRING + "efetch.fcgi?db=protein&rettype=gp&retmode=text&id=" + id;
	}

	/** @return the query of the FASTA records of the ids (null or empty ids skipped), null when none */
	public static String getFastaQuery(Vector<String> ids) {

		StringBuilder list = new StringBuilder();

		if (ids != null)
			for (String id : ids)
				if (id != null && id.length() > 0)
					list.append(list.length() > 0 ? "," : "").append(id);

		return list.length() == 0 ? null : EUTILS_STRING + "efetch.fcgi?db=protein&rettype=fasta&retmode=text&id=" + list;
	}
}
