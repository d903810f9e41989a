package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * A cleavage rule: the residues after which (C-terminal side) and before which (N-terminal side)
 * the enzyme cuts, and the neighbours that block each kind of cut. Identity is the name.
 */
public class Enzyme implements Serializable {
	private static final long serialVersionUID = 2843915731957305842L;

	private String mName;
	/** Residues after which the enzyme cuts. */
	private String mCTermSites;
	/** Residues before which the enzyme cuts. */
	private String mNTermSites;
	/** Residues before a N-terminal site that block the cut. */
	private String mNTermRestrict;
	/** Residues after a C-terminal site that block the cut. */
	private String mCTermRestrict;
	/** Semispecific: one peptide end may be non-specific. */
	private boolean mSemispecific;

	/**
	 * @param name name, e.g. "Trypsin"
	 * @param cTermSites residues after which it cuts, e.g. "RK"
	 * @param nTermSites residues before which it cuts, e.g. "D" for Asp-N
	 * @param nTermRestrict residues preceding a N-terminal site that block the cut
	 * @param cTermRestrict residues following a C-terminal site that block the cut, e.g. "P"
	 * @param semispecific semispecific enzyme
	 */
	public Enzyme(String name, String cTermSites, String nTermSites, String nTermRestrict,
			String cTermRestrict, boolean semispecific) {
		mName = name;
		mCTermSites = cTermSites;
		mNTermSites = nTermSites;
		mNTermRestrict = nTermRestrict;
		mCTermRestrict = cTermRestrict;
		mSemispecific = semispecific;
	}

	public String getName() {
		return mName;
	}

	public boolean isSemispecific() {
		return mSemispecific;
	}

	/** @return true if the enzyme has cleavage sites at all */
	public boolean isTermEnzyme() {
		return mCTermSites.length() > 0 || mNTermSites.length() > 0;
	}

	/**
	 * @return probability that a residue is a cleavage site, from the background amino acid
	 * frequencies (frequency of the sites times that of a neighbour not blocking the cut)
	 */
	public double getCleavageAbundance() {
		return abundance(mCTermSites) * (1 - abundance(mCTermRestrict))
				+ abundance(mNTermSites) * (1 - abundance(mNTermRestrict));
	}

	private static double abundance(String residues) {
		double sum = 0;
		for (char c : residues.toCharArray()) sum += AminoAcidFeatures.FREQS_TABLE[AminoAcid.getIndex(c)];
		return sum;
	}

	/**
	 * @param sequence amino acid sequence
	 * @param index residue position
	 * @return true if the enzyme cuts between residue index and the next one (at the last
	 * residue, true if it is a C-terminal site)
	 */
	public boolean checkCleavageSite(String sequence, int index) {
		char aa = sequence.charAt(index);
		char next = (index + 1 < sequence.length()) ? sequence.charAt(index + 1) : 0;

		if (mCTermSites.indexOf(aa) != -1 && (next == 0 || mCTermRestrict.indexOf(next) == -1))
			return true;
		return next != 0 && mNTermSites.indexOf(next) != -1 && mNTermRestrict.indexOf(aa) == -1;
	}

	/** @return HTML description of the cleavage rule */
	public String toHtmlString() {
		StringBuilder str = new StringBuilder("<html><b>").append(mName).append("</b>");

		if (mCTermSites.length() > 0) {
			str.append("<br>cuts after ").append(mCTermSites);
			if (mCTermRestrict.length() > 0) str.append(", not before ").append(mCTermRestrict);
		}
		if (mNTermSites.length() > 0) {
			str.append("<br>cuts before ").append(mNTermSites);
			if (mNTermRestrict.length() > 0) str.append(", not after ").append(mNTermRestrict);
		}
		if (mSemispecific) str.append("<br>semispecific");
		return str.append("</html>").toString();
	}

	/** @return true when the enzyme has these sites and restrictions (each given sorted) */
	boolean hasRule(String cTermSites, String nTermSites, String nTermRestrict, String cTermRestrict) {
		return sorted(mCTermSites).equals(cTermSites) && sorted(mNTermSites).equals(nTermSites)
				&& sorted(mNTermRestrict).equals(nTermRestrict) && sorted(mCTermRestrict).equals(cTermRestrict);
	}

	/** @return the residues in alphabetical order */
	static String sorted(String residues) {
		char[] chars = residues.toCharArray();
		java.util.Arrays.sort(chars);
		return new String(chars);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Enzyme && ((Enzyme) obj).mName.equals(mName);
	}

	@Override
	public String toString() {
		return mName;
	}
}
