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

	/** @return the enzyme of the name, null for an unknown name */
	public static Enzyme getEnzyme(String name) {
		return MAP.get(name);
	}

	/**
	 * @param withNone include "None"
	 * @return the enzyme names
	 */
	public static String[] getNames(boolean withNone) {
		return MAP.keySet().stream().filter(n -> withNone || !n.equals("None")).toArray(String[]::new);
	}
}
