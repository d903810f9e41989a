package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A set of fragmentation rules, by index: 0 singly charged fragments, 1 doubly charged if the
 * precursor is 2+ or more, 2 doubly charged if 3+ or more, 3 immonium, 4 a, 5 a-NH3, 6 a-H2O,
 * 7 b, 8 b-NH3, 9 b-H2O, 10 c, 11 x, 12 y, 13 y-NH3, 14 y-H2O, 15 z, 16 internal yb,
 * 17 internal ya, 18 y or y++ must be significant, 19 y or y++ must be the highest scoring
 * series, 20 z+1, 21 d, 22 v, 23 w, 24 z+2; with the mass range of internal fragments.
 * The text form lists the rules as 0/1 digits in brackets, e.g. "[1100100...]".
 */
public class MsMsFragmentationRules implements Serializable {

	private static final long serialVersionUID = 2396622218434003342L;

	/** Number of rules. */
	public static final int RULES_COUNT = 25;

	private static final String[] RULE_NAMES = { "singly charged", "doubly charged if precursor 2+ or higher",
			"doubly charged if precursor 3+ or higher", "immonium", "a series", "a - NH3", "a - H2O", "b series",
			"b - NH3", "b - H2O", "c series", "x series", "y series", "y - NH3", "y - H2O", "z series",
			"internal yb", "internal ya", "y or y++ must be significant", "y or y++ must be highest scoring",
			"z+1 series", "d and d' series", "v series", "w and w' series", "z+2 series" };

	private boolean[] mRules = new boolean[RULES_COUNT];
	private double mMinInternalMass = 0.0;
	private double mMaxInternalMass = 700.0;

	/** @param all <code>true</code> enables every rule, <code>false</code> none */
	public MsMsFragmentationRules(boolean all) { Arrays.fill(mRules, all); }

	public MsMsFragmentationRules(MsMsFragmentationRules rules) {
		mRules = rules.mRules.clone();
		mMinInternalMass = rules.mMinInternalMass;
		mMaxInternalMass = rules.mMaxInternalMass;
	}

	/** @return whether the rule is enabled (false outside the rules) */
	public boolean getRule(int index) { return index >= 0 && index < RULES_COUNT && mRules[index]; }

	public void setRule(int index) { setRule(index, true); }

	public void setRule(int index, boolean enabled) { mRules[index] = enabled; }

	/** Sets the rules from 0/1 digits, the first for rule 0; missing digits disable their rules. */
	public void setRules(String rules) {
		for (int i = 0; i < RULES_COUNT; i++) mRules[i] = i < rules.length() && rules.charAt(i) == '1';
	}

	public double getMinInternalMass() { return mMinInternalMass; }

	public void setMinInternalMass(double mass) { mMinInternalMass = mass; }

	public double getMaxInternalMass() { return mMaxInternalMass; }

	public void setMaxInternalMass(double mass) { mMaxInternalMass = mass; }

	/** @return HTML list of the enabled rules, under the name */
	public String toHtmlString(String name) {
		StringBuilder html = new StringBuilder("<html><b>").append(name).append("</b>");
		for (int i = 0; i < RULES_COUNT; i++) if (mRules[i]) html.append("<br>").append(RULE_NAMES[i]);
		return html.append("</html>").toString();
	}

	@Override
	public int hashCode() { return Arrays.hashCode(mRules) * 31 + Double.hashCode(mMinInternalMass) * 17 + Double.hashCode(mMaxInternalMass); }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MsMsFragmentationRules)) return false;
		MsMsFragmentationRules other = (MsMsFragmentationRules) obj;
		return Arrays.equals(mRules, other.mRules) && mMinInternalMass == other.mMinInternalMass && mMaxInternalMass == other.mMaxInternalMass;
	}

	/** @return the rules as 0/1 digits in brackets */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("[");
		for (boolean rule : mRules) str.append(rule ? '1' : '0');
		return str.append("]").toString();
	}
}
