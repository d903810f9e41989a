package ixvevo.ms.mass;

import java.util.HashMap;

/**
 * The amino acids by one-letter symbol, with the residue compositions. B and Z carry the mean
 * composition of the two residues they stand for; X has an empty composition.
 */
public final class AminoAcidMap {

	/** Symbol, residue composition. */
	private static final String[][] RESIDUES = {
		{"A", "C(3) H(5) N(1) O(1)"},
		{"B", "C(4) H(5.5) N(1.5) O(2.5)"},
		{"C", "C(3) H(5) N(1) O(1) S(1)"},
		{"D", "C(4) H(5) N(1) O(3)"},
		{"E", "C(5) H(7) N(1) O(3)"},
		{"F", "C(9) H(9) N(1) O(1)"},
		{"G", "C(2) H(3) N(1) O(1)"},
		{"H", "C(6) H(7) N(3) O(1)"},
		{"I", "C(6) H(11) N(1) O(1)"},
		{"J", "C(6) H(11) N(1) O(1)"},
		{"K", "C(6) H(12) N(2) O(1)"},
		{"L", "C(6) H(11) N(1) O(1)"},
		{"M", "C(5) H(9) N(1) O(1) S(1)"},
		{"N", "C(4) H(6) N(2) O(2)"},
		{"O", "C(12) H(19) N(3) O(2)"},
		{"P", "C(5) H(7) N(1) O(1)"},
		{"Q", "C(5) H(8) N(2) O(2)"},
		{"R", "C(6) H(12) N(4) O(1)"},
		{"S", "C(3) H(5) N(1) O(2)"},
		{"T", "C(4) H(7) N(1) O(2)"},
		{"U", "C(3) H(5) N(1) O(1) Se(1)"},
		{"V", "C(5) H(9) N(1) O(1)"},
		{"W", "C(11) H(10) N(2) O(1)"},
		{"X", ""},
		{"Y", "C(9) H(9) N(1) O(2)"},
		{"Z", "C(5) H(7.5) N(1.5) O(2.5)"}};

	private static volatile HashMap<Character, AminoAcid> sMap = null;

	private AminoAcidMap() {
	}

	/** @return the amino acid of the symbol (either case), null for an unknown symbol */
	public static synchronized AminoAcid getAminoAcid(char symbol) {
		HashMap<Character, AminoAcid> map = sMap;

		if (map == null) sMap = map = createMap();
		return map.get(Character.toUpperCase(symbol));
	}

	/** Builds the amino acids from the current element masses. */
	private static HashMap<Character, AminoAcid> createMap() {
		HashMap<Character, AminoAcid> map = new HashMap<Character, AminoAcid>();
		for (String[] r : RESIDUES)
			map.put(r[0].charAt(0), new AminoAcid(r[0].charAt(0), new ElementsComposition(r[1])));
		return map;
	}

	/** Makes the amino acids be rebuilt on next use, e.g. after the element masses changed. */
	static void reset() {
		sMap = null;
	}
}
