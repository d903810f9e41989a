package ixvevo.ms.msms;

import java.util.LinkedHashMap;

/**
 * The fragmentation rules of the standard instruments, by name (see MsMsFragmentationRules for
 * the rule indices).
 */
public final class MsMsFragmentationRulesMap {

	private static final LinkedHashMap<String, String> RULES = new LinkedHashMap<String, String>();

	static {
		// rule digits from rule 0 on
		RULES.put("Default", "1111111111111111110000000");
		RULES.put("ESI-QUAD-TOF", "1101111111001110100000000");
		RULES.put("ESI-QUAD", "1101111111001110100000000");
		RULES.put("ESI-TRAP", "1010000111001110000000000");
		RULES.put("ESI-FTICR", "1101111111001110100000000");
		RULES.put("HCD", "1101111111001110100000000");
		RULES.put("MALDI-TOF-PSD", "1001111111001110100000000");
		RULES.put("MALDI-TOF-TOF", "1001111111001110100001110");
		RULES.put("ETD-TRAP", "1100000000101000000010001");
		RULES.put("FTMS-ECD", "1100000000101000000010001");
	}

	private MsMsFragmentationRulesMap() { }

	/** @return a new copy of the rules of the instrument, null for an unknown name */
	public static MsMsFragmentationRules getRules(String name) {
		String digits = name != null ? RULES.get(name) : null;
		MsMsFragmentationRules rules = null;

		if (digits != null) {
			rules = new MsMsFragmentationRules(false);
			rules.setRules(digits);
		}
		return rules;
	}
}
