package ixvevo.ms.mass;

import java.util.LinkedHashMap;

/**
 * The standard enzymes by name. "None" is an enzyme without cleavage sites.
 */
public final class EnzymeMap {

	private static final LinkedHashMap<String, Enzyme> MAP = new LinkedHashMap<String, Enzyme>();

	static {
		add(new Enzyme("None", "", "", "", "", false));
		add(new Enzyme("Trypsin", "KR", "", "", "P", false));
		add(new Enzyme("Trypsin/P", "KR", "", "", "", false));
		add(new Enzyme("semiTrypsin", "KR", "", "", "P", true));
		add(new Enzyme("Arg-C", "R", "", "", "P", false));
		add(new Enzyme("Asp-N", "", "D", "", "", false));
		add(new Enzyme("Asp-N_ambic", "", "DE", "", "", false));
		add(new Enzyme("Chymotrypsin", "FLWY", "", "", "P", false));
		add(new Enzyme("CNBr", "M", "", "", "", false));
		add(new Enzyme("Formic_acid", "D", "D", "", "", false));
		add(new Enzyme("Lys-C", "K", "", "", "P", false));
		add(new Enzyme("Lys-C/P", "K", "", "", "", false));
		add(new Enzyme("Lys-N", "", "K", "", "", false));
		add(new Enzyme("PepsinA", "FL", "", "", "", false));
		add(new Enzyme("TrypChymo", "FKLRWY", "", "", "P", false));
		add(new Enzyme("V8-DE", "DE", "", "", "P", false));
		add(new Enzyme("V8-E", "E", "", "", "P", false));
	}

	private EnzymeMap() {
	}

	private static void add(Enzyme enzyme) {
		MAP.put(enzyme.getName(), enzyme);
	}

	/**
	 * @param name an enzyme name, or a cleavage rule as search engines write it: residues before
	 * and after the cut in brackets, residues that block it in braces, e.g. "[RK]|{P}" (Trypsin)
	 * or "{X}|[D]" (Asp-N)
	 * @return the enzyme of the name or of the rule, null for an unknown one
	 */
	public static Enzyme getEnzyme(String name) {
		Enzyme enzyme = MAP.get(name);
		if (enzyme != null || name == null || name.indexOf('|') < 0) return enzyme;
		String[] sides = name.trim().toUpperCase().split("\\|", 2);
		String cSites = sites(sides[0], '['), nRestrict = sites(sides[0], '{');
		String nSites = sites(sides[1], '['), cRestrict = sites(sides[1], '{');
		for (Enzyme e : MAP.values())
			if (!e.isSemispecific() && e.hasRule(cSites, nSites, nRestrict, cRestrict))
				return e;
		return null;
	}

	/** @return the sorted residues of side within brackets opening with open, "" for "X" (any) */
	private static String sites(String side, char open) {
		side = side.trim();
		if (side.isEmpty() || side.charAt(0) != open) return "";
		return Enzyme.sorted(side.substring(1, side.length() - 1).replace("X", ""));
	}

	/**
	 * @param withNone include "None"
	 * @return the enzyme names
	 */
	public static String[] getNames(boolean withNone) {
		return MAP.keySet().stream().filter(n -> withNone || !n.equals("None")).toArray(String[]::new);
	}
}
