package ixvevo.ms.msms;

import java.io.Serializable;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;

/**
 * The peptide sequence shared by assignments and peptide hits: the sequence text (residues, then
 * " + " and the names of the variable PTMs when modified), the per-residue PTM symbols string
 * ('0' where unmodified, "" or null if none) and the calculated mass, pI and retention time.
 * "N/A" is the sequence of a spectrum without an assigned peptide.
 */
public abstract class MsMsSequenceHit implements Serializable {

	private static final long serialVersionUID = 5217793615474530241L;

	/** Sequence of a not-assigned hit. */
	public static final String NA = "N/A";

	protected String mSequence = NA;
	protected String mPTMsString = "";
	protected double mCalcMass = 0.0;
	protected double mCalcPi = 0.0;
	protected double mCalcRt = 0.0;

	protected MsMsSequenceHit(String sequence, String ptmsString) {
		mSequence = sequence != null ? sequence : NA;
		mPTMsString = ptmsString != null ? ptmsString : "";
	}

	protected MsMsSequenceHit(MsMsSequenceHit hit) {
		mSequence = hit.mSequence;
		mPTMsString = hit.mPTMsString;
		mCalcMass = hit.mCalcMass;
		mCalcPi = hit.mCalcPi;
		mCalcRt = hit.mCalcRt;
	}

	/** @return whether no peptide is assigned */
	public boolean isNA() { return NA.equals(mSequence); }

	/** @return the sequence with the PTM names, if any */
	public String getSequence() { return mSequence; }

	/** @param residuesOnly <code>true</code> gives the residues alone, without the PTM names */
	public String getSequence(boolean residuesOnly) {
		return residuesOnly && !isNA() ? PTMTools.removePeptidePTMs(mSequence) : mSequence;
	}

	public void setSequence(String sequence) { mSequence = sequence; }

	public int getSequenceLength() { return isNA() ? 0 : getSequence(true).length(); }

	/** @return the key of the peptide: the sequence, followed by the PTM sites if modified */
	public String getSequenceKey() { return getSequenceKey(false); }

	/** @param ignorePTMs <code>true</code> gives the key of the unmodified peptide (its residues) */
	public String getSequenceKey(boolean ignorePTMs) {
		if (ignorePTMs) return getSequence(true);
		return isModified() ? mSequence + " [" + mPTMsString + "]" : mSequence;
	}

	public String getPTMsString() { return mPTMsString; }

	public void setPTMsString(String ptmsString) { mPTMsString = ptmsString != null ? ptmsString : ""; }

	/** @return whether any residue carries a variable PTM */
	public boolean isModified() { return getPTMsCount() > 0; }

	/** @return whether any residue carries one of the PTMs of the symbols */
	public boolean isModified(char[] ptmSymbols) { return getPTMsCount(ptmSymbols) > 0; }

	/** @return number of residues with a variable PTM */
	public int getPTMsCount() {
		int count = 0;
		for (int i = 0; i < mPTMsString.length(); i++)
			if (mPTMsString.charAt(i) != '0') count++;
		return count;
	}

	/** @return number of residues with one of the PTMs of the symbols */
	public int getPTMsCount(char[] ptmSymbols) {
		int count = 0;
		for (int i = 0; i < mPTMsString.length(); i++)
			for (char symbol : ptmSymbols)
				if (mPTMsString.charAt(i) == symbol) { count++; break; }
		return count;
	}

	/** @return whether a PTM is unknown to the symbols map (an error tolerant match) */
	public boolean isErrorTolerant() { return mPTMsString.indexOf('?') != -1; }

	/** @return the sequence as amino acids with their PTMs */
	public AminoAcidSequence getSequenceAA(PTMSymbolsMap ptmsMap, PTM[] fixedPTMs) {
		return new AminoAcidSequence(getSequence(true), mPTMsString, ptmsMap, fixedPTMs);
	}

	/** @return the cleavage sites of the enzyme inside the sequence */
	public int getMissedCleavagesCount(Enzyme enzyme) {
		String residues = getSequence(true);
		int count = 0;
		if (isNA() || enzyme == null) return 0;
		for (int i = 0; i < residues.length() - 1; i++)
			if (enzyme.checkCleavageSite(residues, i)) count++;
		return count;
	}

	/**
	 * @param proteinSequence sequence of a protein containing the peptide
	 * @return whether the peptide follows a cleavage site of the enzyme (or starts the protein)
	 */
	public boolean isNTermSpecific(Enzyme enzyme, String proteinSequence) { return isTermSpecific(enzyme, proteinSequence, true); }

	/** @return whether the peptide ends at a cleavage site of the enzyme (or ends the protein) */
	public boolean isCTermSpecific(Enzyme enzyme, String proteinSequence) { return isTermSpecific(enzyme, proteinSequence, false); }

	/** Without the protein sequence, the N-terminus counts as specific and the C-terminus by its last residue. */
	protected boolean isTermSpecific(Enzyme enzyme, String protein, boolean nTerm) {
		String residues = getSequence(true);
		int index = protein != null ? protein.indexOf(residues) : -1;

		if (index == -1) return nTerm || enzyme.checkCleavageSite(residues, residues.length() - 1);
		if (nTerm) return index == 0 || enzyme.checkCleavageSite(protein, index - 1);
		return index + residues.length() == protein.length() || enzyme.checkCleavageSite(protein, index + residues.length() - 1);
	}

	/**
	 * @param ptmNames <code>true</code> appends the PTM names
	 * @param ptmsMap map naming the PTM symbols; if null the names in the sequence text are used
	 */
	public String getSequenceText(boolean ptmNames, PTMSymbolsMap ptmsMap) {
		if (!ptmNames || !isModified()) return getSequence(true);
		if (ptmsMap == null) return mSequence;
		return getSequence(true) + " + " + PTMTools.createPeptidePTMNamesString(mPTMsString, ptmsMap);
	}

	/**
	 * HTML text of the sequence.
	 * @param highlight a part of the residues to show in highlightColor, or null
	 * @param ptmNames <code>true</code> appends the PTM names
	 * @param bold bold text
	 * @param errorTolerant marks the sequence as an error tolerant match
	 * @param highlightColor hex color of the highlighted part (red if null)
	 * @param color hex color of the text, or null
	 * @param ptmsMap if not null, residues with a PTM and the names take the PTM colors
	 */
	public String getSequenceHTML(String highlight, boolean ptmNames, boolean bold, boolean errorTolerant,
			String highlightColor, String color, PTMSymbolsMap ptmsMap) {
		StringBuilder html = new StringBuilder("<html>");
		String residues = getSequence(true);
		int start = (highlight != null && highlight.length() > 0) ? residues.indexOf(highlight) : -1;
		char symbol;

		if (bold) html.append("<b>");
		if (color != null) html.append("<font color=#").append(color).append(">");
		for (int i = 0; i < residues.length(); i++) {
			if (i == start) html.append("<font color=#").append(highlightColor != null ? highlightColor : "ff0000").append(">");
			symbol = (i < mPTMsString.length()) ? mPTMsString.charAt(i) : '0';
			if (symbol != '0' && ptmsMap != null && ptmsMap.getPTM(symbol) != null)
				html.append(String.format("<font color=#%06x>%c</font>", ptmsMap.getColor(symbol).getRGB() & 0xffffff, residues.charAt(i)));
			else html.append(symbol != '0' ? Character.toLowerCase(residues.charAt(i)) : residues.charAt(i));
			if (start != -1 && i == start + highlight.length() - 1) html.append("</font>");
		}
		if (ptmNames && isModified()) {
			html.append(" + ");
			html.append(ptmsMap != null ? PTMTools.createPeptidePTMNamesHTMLString(mPTMsString, ptmsMap)
					: mSequence.substring(mSequence.indexOf('+') + 1).trim());
		}
		if (errorTolerant) html.append(" (ET)");
		if (color != null) html.append("</font>");
		if (bold) html.append("</b>");
		return html.append("</html>").toString();
	}

	public double getCalcMass() { return mCalcMass; }

	public void setCalcMass(double mass) { mCalcMass = mass; }

	public double getCalcPi() { return mCalcPi; }

	public void setCalcPi(double pi) { mCalcPi = pi; }

	public void setCalcPi(Double pi) { mCalcPi = pi != null ? pi : 0.0; }

	/** @return calculated retention time in minutes */
	public double getCalcRt() { return mCalcRt; }

	public void setCalcRt(double rt) { mCalcRt = rt; }

	public double getCalcRtInSec() { return mCalcRt * 60.0; }

	public void setCalcRtInSec(double rt) { mCalcRt = rt / 60.0; }
}
