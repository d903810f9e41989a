package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An amino acid residue: one-letter symbol and elemental composition of the residue (the
 * free amino acid less one water). Also holds the one-letter alphabet A..Z and the sets the
 * ambiguous symbols B, J, Z and X stand for.
 */
public class AminoAcid implements Serializable {
	private static final long serialVersionUID = -2735910483728310925L;

	/** All one-letter symbols, sorted: the index of a symbol is its alphabet position. */
	public static final char[] SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	/** B is D or N. */
	public static final char[] B_SYMBOLS = {'D', 'N'};
	/** J is I or L. */
	public static final char[] J_SYMBOLS = {'I', 'L'};
	/** Z is E or Q. */
	public static final char[] Z_SYMBOLS = {'E', 'Q'};
	/** X is any of the 20 standard amino acids. */
	public static final char[] X_SYMBOLS = "ACDEFGHIKLMNPQRSTVWY".toCharArray();
	/** X including selenocysteine (U) and pyrrolysine (O). */
	public static final char[] X_WITH_OU_SYMBOLS = "ACDEFGHIKLMNOPQRSTUVWY".toCharArray();

	private char mSymbol;
	private ElementsComposition mComposition;

	public AminoAcid(char symbol, ElementsComposition composition) {
		mSymbol = symbol;
		mComposition = composition;
	}

	/** @return the symbol at the index of {@link #SYMBOLS} */
	public static char getSymbol(int index) {
		return SYMBOLS[index];
	}

	/** @return the index of the symbol in {@link #SYMBOLS}, -1 for other characters */
	public static int getIndex(char symbol) {
		int index = Arrays.binarySearch(SYMBOLS, Character.toUpperCase(symbol));
		return (index >= 0) ? index : -1;
	}

	/**
	 * @param symbols symbols to pick
	 * @param exclude true for all symbols except the given ones, false for the given ones
	 * @return sorted symbols
	 */
	public static char[] getSymbols(char[] symbols, boolean exclude) {
		StringBuilder str = new StringBuilder();

		for (char c : SYMBOLS) {
			boolean listed = false;
			for (char s : symbols) listed |= (s == c);
			if (listed != exclude) str.append(c);
		}
		return str.toString().toCharArray();
	}

	public char getSymbol() {
		return mSymbol;
	}

	public ElementsComposition getComposition() {
		return mComposition;
	}

	/** @return residue mono-isotopic mass */
	public double getMonoMass() {
		return mComposition.getMonoMass();
	}

	/** @return residue average mass */
	public double getAvgMass() {
		return mComposition.getAvgMass();
	}

	@Override
	public int hashCode() {
		return mSymbol;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AminoAcid && ((AminoAcid) obj).mSymbol == mSymbol;
	}

	@Override
	public String toString() {
		return String.valueOf(mSymbol);
	}
}
