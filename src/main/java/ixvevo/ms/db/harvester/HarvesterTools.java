package ixvevo.ms.db.harvester;

/**
 * Harvester protein pages, one site per organism (0 Human, 1 Mouse, 2 Rat, 3 Zebrafish,
 * 4 Arabidopsis).
 */
public final class HarvesterTools {

	private static final String HTTP_STRING = "https://harvester.kit.edu/harvester/";
	private static final String[] SITES = {"Human", "Mouse", "Rat", "Zebrafish", "Arabidopsis"};
	/** Words of an organism name that select each site, in the order of SITES */
	private static final String[][] ORGANISMS = {{"homo sapiens", "human"}, {"mus musculus", "mouse"},
		{"rattus", "rat"}, {"danio rerio", "zebrafish"}, {"arabidopsis"}};

	private HarvesterTools() {
	}

	/**
	 * @return the site index of the organism, -1 when none fits
	 */
	public static int getTaxonomy(String organism) {

		String text = organism == null ? "" : organism.toLowerCase();

		for (int i = 0; i < ORGANISMS.length; i++)
			for (String word : ORGANISMS[i])
				if (text.matches(".*\\b" + word + "\\b.*"))
					return i;

		return -1;
	}

	/**
	 * @param site organism site index (see getTaxonomy)
	 * @return the protein page, null for an unknown site or a null id
	 */
	public static String getHttpQuery(String id, int site) {
		return id == null || site < 0 || site >= SITES.length ? null : HTTP_STRING + SITES[site] + "/?query=" + id;
	}
}
