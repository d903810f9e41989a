package ixvevo.ms.mass;

import java.util.HashMap;

/**
 * The amino acids by one-letter symbol, with the residue compositions. B and Z carry the mean
 * composition of the two residues they stand for; X has an empty composition.
 */
public final class AminoAcidMap {

	/** Symbol, name, residue composition. */
	private static final String[][] RESIDUES = {
		{"A", "Alanine", "C(3) H(5) N(1) O(1)"},
		{"B", "Asparagine or aspartic acid", "C(4) H(5.5) N(1.5) O(2.5)"},
		{"C", "Cysteine", "C(3) H(5) N(1) O(1) S(1)"},
		{"D", "Aspartic acid", "C(4) H(5) N(1) O(3)"},
		{"E", "Glutamic acid", "C(5) H(7) N(1) O(3)"},
		{"F", "Phenylalanine", "C(9) H(9) N(1) O(1)"},
		{"G", "Glycine", "C(2) H(3) N(1) O(1)"},
		{"H", "Histidine", "C(6) H(7) N(3) O(1)"},
		{"I", "Isoleucine", "C(6) H(11) N(1) O(1)"},
		{"J", "Leucine or isoleucine", "C(6) H(11) N(1) O(1)"},
		{"K", "Lysine", "C(6) H(12) N(2) O(1)"},
		{"L", "Leucine", "C(6) H(11) N(1) O(1)"},
		{"M", "Methionine", "C(5) H(9) N(1) O(1) S(1)"},
		{"N", "Asparagine", "C(4) H(6) N(2) O(2)"},
		{"O", "Pyrrolysine", "C(12) H(19) N(3) O(2)"},
		{"P", "Proline", "C(5) H(7) N(1) O(1)"},
		{"Q", "Glutamine", "C(5) H(8) N(2) O(2)"},
		{"R", "Arginine", "C(6) H(12) N(4) O(1)"},
		{"S", "Serine", "C(3) H(5) N(1) O(2)"},
		{"T", "Threonine", "C(4) H(7) N(1) O(2)"},
		{"U", "Selenocysteine", "C(3) H(5) N(1) O(1) Se(1)"},
		{"V", "Valine", "C(5) H(9) N(1) O(1)"},
		{"W", "Tryptophan", "C(11) H(10) N(2) O(1)"},
		{"X", "Unknown", ""},
		{"Y", "Tyrosine", "C(9) H(9) N(1) O(2)"},
		{"Z", "Glutamine or glutamic acid", "C(5) H(7.5) N(1.5) O(2.5)"}};

	private static HashMap<Character, AminoAcid> sMap = null;

	private AminoAcidMap() {
	}

	/** @return the amino acid of the symbol (either case), null for an unknown symbol */
	public static synchronized AminoAcid getAminoAcid(char symbol) {
		if (sMap == null) initMap();
		return sMap.get(Character.toUpperCase(symbol));
	}

	/** (Re)builds the amino acids from the current element masses. */
	public static synchronized void initMap() {
		sMap = new HashMap<Character, AminoAcid>();
		for (String[] r : RESIDUES)
			sMap.put(r[0].charAt(0), new AminoAcid(r[0].charAt(0), r[1], new ElementsComposition(r[2])));
	}
}
