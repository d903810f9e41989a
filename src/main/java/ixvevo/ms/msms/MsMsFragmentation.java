package ixvevo.ms.msms;

import java.io.Serializable;

/**
 * This class represents fragmentation type in a search configuration. It can
 * be associated with the instrument or fragmentation method on which are recorder
 * spectra listed in the input database. There is a defined set of
 * standard instrument with fragmentation set loaded into the class
 * <code>MsMsFragmentationRulesMap</code> indexed by their name. If the specific
 * instrument is not found by the name during instantiating of the object then
 * an empty set of fragmentation rules is used.
 *
 */
public final class MsMsFragmentation implements Serializable {

	private static final long serialVersionUID = -7121096754650060419L;

	/**
	 * Name of the instrument or fragmentation method.
	 */
	private String mName = null;

	/**
	 * Set of enabled fragment ions in this configuration.
	 */
	private MsMsFragmentationRules mFragmentationRules = null;

	/**
	 * Constructor.
	 */
	public MsMsFragmentation() {

		// An empty rule set. The name constructor uses the same fallback when the name is not
		// found in MsMsFragmentationRulesMap.
		mName = "Unknown";
		mFragmentationRules = new MsMsFragmentationRules(false);
	}

	/**
	 * Constructor.
	 * @param name Name of the instrument defined in class
	 * <code>MsMsFragmentationRulesMap</code>
	 */
	public MsMsFragmentation(final String name) {

		MsMsFragmentationRules rules = null;

		// new String throws NullPointerException for a null name, so the name must be non-null
		// here even though setName accepts null.
		mName = new String(name);

		// The object returned by the map is stored as is. An unknown name gets a rule set built
		// with false, so the rules are never null after construction.
		if ((rules = MsMsFragmentationRulesMap.getRules(name)) != null) {

			mFragmentationRules = rules;
		}
		else {

			mFragmentationRules = new MsMsFragmentationRules(false);
		}
	}

	/**
	 * Copy constructor.
	 * @param instrument Fragmentation type reference.
	 */
	public MsMsFragmentation(final MsMsFragmentation instrument) {

		// Requires a non-null source with a non-null name. The rules are rebuilt through their
		// copy constructor rather than sharing the source's reference.
		mName = new String(instrument.mName);

		mFragmentationRules = new MsMsFragmentationRules(instrument.mFragmentationRules);
	}

	/**
	 * Returns name of the instrument or fragmentation method.
	 * @return name of the instrument or fragmentation method.
	 */
	public String getName() {

		return mName;
	}

	/**
	 * Returns set of enabled types of fragment ions in this configuration.
	 * @return set of enabled fragment ions types in this configuration
	 */
	public MsMsFragmentationRules getFragmentationRules() {

		return mFragmentationRules;
	}

	/**
	 * Sets name of the instrument or fragmentation method.
	 * @param name Name of the instrument or fragmentation method.
	 */
	public void setName(final String name) {

		mName = name;
	}

	/**
	 * Sets new types of fragment ions in this configuration.
	 * @param rules The new type of fragment ions in the form of rules
	 * <code>MsMsFragmentationRules</code>
	 */
	public void setRules(final MsMsFragmentationRules rules) {

		mFragmentationRules = rules;
	}

	/**
	 * Parses the input string with fragmentation set name and fragmentation
	 * rules set, for example: HCD [111111111110000000000011110]
	 * @param text Input text with parsed instrument/fragmentation name
	 * and fragmentation rules set;
	 */
	public void parse(final String text) {

		// Expected form is a name, one separator character, then the rules in brackets at the very
		// end. For "HCD [1110]" the index is 4, the name is substring(0, 3) = "HCD" and the rules
		// are "1110". Text without '[' leaves the object unchanged, and a '[' at position 0 gives
		// substring(0, -1), which throws.
		int index = text.indexOf("[");

		if (index != -1) {

			final String name = text.substring(0, index - 1);

			final MsMsFragmentationRules rules = new MsMsFragmentationRules(false);

			// The last character is always dropped as the closing bracket.
			rules.setRules(text.substring(index + 1, text.length() - 1));

			// Name and rules are assigned only after both substrings were taken, so an exception
			// above leaves the old values in place.
			setName(name);
			setRules(rules);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal objects hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFragmentationRules == null) ? 0 : mFragmentationRules.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MsMsFragmentation other = (MsMsFragmentation) obj;
		if (mFragmentationRules == null) {
			if (other.mFragmentationRules != null) {
				return false;
			}
		}
		else if (!mFragmentationRules.equals(other.mFragmentationRules)) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		}
		else if (!mName.equals(other.mName)) {
			return false;
		}
		return true;
	}

	/**
	 * Converts the MsMsFragmentation object into a string. The string
	 * contains fragmentation type name as well as list of enabled types
	 * of ions.
	 * @return the MsMsFragmentation object in a string
	 */
	@Override
	public String toString() {

		StringBuffer strBuff = null;

		// Name, one space, then the rules' own text. The single space is the character parse drops
		// before '['. A name set to null makes this throw NullPointerException.
		strBuff = new StringBuffer(mName);
		strBuff.append(" ");
		strBuff.append(mFragmentationRules.toString());

		return strBuff.toString();
	}

	/**
	 * Converts the MsMsFragmentation object into a HTML string.
	 * The HTML string contains fragmentation type name as well
	 * as list of enabled types of ions.
	 * @return the MsMsFragmentation object in a HTML string
	 */
	public String toHtmlString() {

		return mFragmentationRules.toHtmlString(mName);
	}
}
