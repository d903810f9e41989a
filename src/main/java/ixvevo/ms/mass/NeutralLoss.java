package ixvevo.ms.mass;

import java.util.HashMap;
import java.util.Map;

/**
 * A neutral loss: a composition whose counts are negative (the atoms lost), so its masses are
 * negative too. Standard losses are water, ammonia and phosphoric acid.
 */
public class NeutralLoss extends ElementsComposition {
	private static final long serialVersionUID = -6094316537287120418L;

	/** Standard loss types. */
	public static final int NL_H2O = 0;
	public static final int NL_NH3 = 1;
	public static final int NL_H3PO4 = 2;
	/** Compositions of the standard losses (atoms lost), by type. */
	private static final String[] STANDARD_NLS = {"H(2) O(1)", "N(1) H(3)", "H(3) P(1) O(4)"};

	public NeutralLoss() {
		super();
	}

	/**
	 * @param type one of NL_H2O, NL_NH3, NL_H3PO4
	 * @return a new standard neutral loss, null for an unknown type
	 */
	public static NeutralLoss createStandardNL(int type) {
		NeutralLoss nl = null;

		if (type >= 0 && type < STANDARD_NLS.length) {
			nl = new NeutralLoss();
			for (Map.Entry<MassObj, Double> e : parseComposition(STANDARD_NLS[type]).entrySet())
				nl.addToMap(e.getKey(), -e.getValue());
		}
		return nl;
	}

	/** @return map of the standard neutral losses onto themselves, to look up equal losses */
	public static Map<NeutralLoss, NeutralLoss> createStandardNLMap() {
		Map<NeutralLoss, NeutralLoss> map = new HashMap<NeutralLoss, NeutralLoss>();

		for (int i = 0; i < STANDARD_NLS.length; i++) {
			NeutralLoss nl = createStandardNL(i);
			map.put(nl, nl);
		}
		return map;
	}
}
