package ixvevo.ms.db.pdbfinder;

/**
 * Protein Data Bank: entry pages and mapping code of its ids.
 */
public final class PdbTools {

	/** Entry page of each site: 0 PDBe, 1 RCSB PDB */
	private static final String[] HTTP_STRINGS = {"https://www.ebi.ac.uk/pdbe/entry/pdb/", "https://www.rcsb.org/structure/"};
	private static final String[] MAPPING = {"PDB", "PDB_ID", "t"};	// name, mapping code, remote

	private PdbTools() {
	}

	public static String[] getMappingInfo() {
		return MAPPING;
	}

	/**
	 * @param site 0 PDBe, 1 RCSB PDB
	 * @return the entry page, null for an unknown site or a null id
	 */
	public static String getHttpQuery(String id, int site) {
		return id == null || site < 0 || site >= HTTP_STRINGS.length ? null : HTTP_STRINGS[site] + id;
	}
}
