package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A peptide or protein sequence of amino acids with its modifications: at most one variable PTM
 * per residue, and the fixed PTM types, which apply to every residue that is one of their sites.
 * Masses are neutral (residues + water + modifications).
 */
public class AminoAcidSequence implements Serializable {
	private static final long serialVersionUID = -1785325739117052365L;

	/** Mono-isotopic and average mass of water. */
	public static final double H2O_MONO = 18.0105646837;
	public static final double H2O_AVG = 18.01528;

	private AminoAcid[] mAminoAcids;
	/** Variable PTM of each residue, null where unmodified. */
	private PTM[] mPTMs;
	/** Fixed PTM types, null if none. */
	private PTM[] mFixedPTMTypes = null;

	/**
	 * @param sequence one-letter sequence; a " + ..." PTM names suffix is ignored. Unknown letters
	 * give null residues, which count as X.
	 */
	public AminoAcidSequence(String sequence) {
		String residues = PTMTools.removePeptidePTMs(sequence).trim();

		mAminoAcids = new AminoAcid[residues.length()];
		mPTMs = new PTM[residues.length()];
		for (int i = 0; i < residues.length(); i++)
			mAminoAcids[i] = AminoAcidMap.getAminoAcid(residues.charAt(i));
	}

	/**
	 * @param sequence one-letter sequence
	 * @param ptmsString variable PTM symbol of each residue, '0' where unmodified
	 * @param ptmsMap the PTMs of the symbols
	 * @param fixedPTMs fixed PTM types, or null
	 */
	public AminoAcidSequence(String sequence, String ptmsString, PTMSymbolsMap ptmsMap, PTM[] fixedPTMs) {
		this(sequence);
		setFixedPTMs(fixedPTMs);
		if (ptmsString != null && ptmsMap != null)
			for (int i = 0; i < Math.min(length(), ptmsString.length()); i++)
				if (ptmsString.charAt(i) != '0') mPTMs[i] = ptmsMap.getPTM(ptmsString.charAt(i));
	}

	public AminoAcidSequence(AminoAcidSequence sequence) {
		this(sequence, false);
	}

	/**
	 * @param sequence sequence to copy
	 * @param unmodified drop the variable PTMs (fixed ones are kept)
	 */
	public AminoAcidSequence(AminoAcidSequence sequence, boolean unmodified) {
		mAminoAcids = sequence.mAminoAcids.clone();
		mPTMs = unmodified ? new PTM[mAminoAcids.length] : sequence.mPTMs.clone();
		mFixedPTMTypes = sequence.mFixedPTMTypes;
	}

	public int length() {
		return mAminoAcids.length;
	}

	/** @return the one-letter sequence without modifications */
	public String getSequence() {
		StringBuilder str = new StringBuilder(length());

		for (AminoAcid aa : mAminoAcids) str.append(aa != null ? aa.getSymbol() : 'X');
		return str.toString();
	}

	public AminoAcid getAminoAcid(int index) {
		return mAminoAcids[index];
	}

	public AminoAcid[] getAminoAcids() {
		return mAminoAcids;
	}

	public void setAminoAcid(AminoAcid aminoAcid, int index) {
		mAminoAcids[index] = aminoAcid;
	}

	/** @return the variable PTM of the residue, null if unmodified */
	public PTM getPTM(int index) {
		return mPTMs[index];
	}

	/** Sets (or with null removes) the variable PTM of the residue. */
	public void setPTM(PTM ptm, int index) {
		mPTMs[index] = ptm;
	}

	public PTM[] getFixedPTMTypes() {
		return mFixedPTMTypes;
	}

	public void setFixedPTMs(PTM[] fixedPTMs) {
		mFixedPTMTypes = (fixedPTMs != null && fixedPTMs.length > 0) ? fixedPTMs.clone() : null;
	}

	/** @return number of residues with the symbol (one letter) */
	public int getAminoAcidCount(String aa) {
		Vector<Integer> positions = getAminoAcidPositions(aa);
		return (positions == null) ? 0 : positions.size();
	}

	/** @return positions (0-based) of the residues with the symbol, null if none */
	public Vector<Integer> getAminoAcidPositions(String aa) {
		Vector<Integer> positions = null;
		String sequence = getSequence();

		for (int i = 0; i < sequence.length(); i++) {
			if (sequence.charAt(i) == aa.charAt(0)) {
				if (positions == null) positions = new Vector<Integer>();
				positions.add(i);
			}
		}
		return positions;
	}

	public boolean isB() {
		return getSequence().indexOf('B') != -1;
	}

	public boolean isJ() {
		return getSequence().indexOf('J') != -1;
	}

	public boolean isX() {
		return getSequence().indexOf('X') != -1;
	}

	public boolean isZ() {
		return getSequence().indexOf('Z') != -1;
	}

	public boolean isBXZ() {
		return isB() || isX() || isZ();
	}

	/**
	 * @param variableOnly consider only variable PTMs
	 * @return true if a residue carries a PTM
	 */
	public boolean isModified(boolean variableOnly) {
		return getPTMTypesCount(variableOnly).size() > 0;
	}

	/**
	 * @param variableOnly count only variable PTMs
	 * @return the count of each PTM type, in order of first occurrence
	 */
	public LinkedHashMap<PTM, Integer> getPTMTypesCount(boolean variableOnly) {
		LinkedHashMap<PTM, Integer> counts = new LinkedHashMap<PTM, Integer>();

		for (int i = 0; i < length(); i++) {
			if (mPTMs[i] != null) counts.merge(mPTMs[i], 1, Integer::sum);
			if (!variableOnly && mFixedPTMTypes != null)
				for (PTM ptm : mFixedPTMTypes) if (canBind(ptm, i)) counts.merge(ptm, 1, Integer::sum);
		}
		return counts;
	}

	/** @return number of residues to which at least one of the PTMs can bind */
	public int getPTMsSitesCount(Vector<PTM> ptms) {
		int count = 0;

		for (int i = 0; ptms != null && i < length(); i++)
			for (PTM ptm : ptms)
				if (canBind(ptm, i)) {
					count++;
					break;
				}
		return count;
	}

	/**
	 * @return true if one of the sites of the PTM is the residue at the index. A site is a residue
	 * letter, or contains "N-term"/"C-term" (first/last residue) optionally followed by residues.
	 */
	public boolean canBind(PTM ptm, int index) {
		for (String site : ptm.getSites()) {
			boolean nTerm = site.contains("N-term"), cTerm = site.contains("C-term");
			String residues = (nTerm || cTerm) ? site.substring(site.indexOf("term") + 4).trim() : site.trim();

			if ((nTerm && index != 0) || (cTerm && index != length() - 1)) continue;
			if (residues.isEmpty() || (mAminoAcids[index] != null && residues.indexOf(mAminoAcids[index].getSymbol()) != -1))
				return true;
		}
		return false;
	}

	/**
	 * @param ptmsMap symbols of the variable PTMs
	 * @return the symbol of the variable PTM of each residue ('0' if unmodified, '?' if not in the
	 * map), or "" if there are no variable PTMs
	 */
	public String getPTMsString(PTMSymbolsMap ptmsMap) {
		StringBuilder str = new StringBuilder(length());
		Character symbol = null;

		if (!isModified(true)) return "";
		for (PTM ptm : mPTMs)
			str.append(ptm == null ? '0' : (ptmsMap != null && (symbol = ptmsMap.getSymbol(ptm)) != null) ? symbol : '?');
		return str.toString();
	}

	public double getMonoMass() {
		return getMass(true);
	}

	public double getAvgMass() {
		return getMass(false);
	}

	private double getMass(boolean mono) {
		double mass = mono ? H2O_MONO : H2O_AVG;

		for (int i = 0; i < length(); i++) {
			if (mAminoAcids[i] != null) mass += mono ? mAminoAcids[i].getMonoMass() : mAminoAcids[i].getAvgMass();
			if (mPTMs[i] != null) mass += mono ? mPTMs[i].getMonoMass() : mPTMs[i].getAvgMass();
			if (mFixedPTMTypes != null)
				for (PTM ptm : mFixedPTMTypes)
					if (canBind(ptm, i)) mass += mono ? ptm.getMonoMass() : ptm.getAvgMass();
		}
		return mass;
	}

	/**
	 * @param format 0: sequence followed by " + " and the names of the variable PTMs (if any);
	 * 1: sequence with the residues with variable PTMs in lower case
	 * @param ptmsMap symbols of the variable PTMs
	 */
	public String toString(int format, PTMSymbolsMap ptmsMap) {
		StringBuilder str = new StringBuilder(getSequence());

		if (format == 1) {
			for (int i = 0; i < length(); i++)
				if (mPTMs[i] != null) str.setCharAt(i, Character.toLowerCase(str.charAt(i)));
		} else if (isModified(true)) {
			str.append(" + ").append(PTMTools.createPeptidePTMNamesString(getPTMsString(ptmsMap), ptmsMap));
		}
		return str.toString();
	}

	@Override
	public String toString() {
		return getSequence();
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(mAminoAcids) + Arrays.hashCode(mPTMs);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AminoAcidSequence)) return false;
		AminoAcidSequence other = (AminoAcidSequence) obj;
		return Arrays.equals(mAminoAcids, other.mAminoAcids) && Arrays.equals(mPTMs, other.mPTMs)
				&& Arrays.equals(mFixedPTMTypes, other.mFixedPTMTypes);
	}
}
