package ixvevo.ms.stats;

import java.util.HashMap;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.Protein;

/**
 * Amino acid statistics settings: the statistic (mStatsType, index of STATS_STR), the symbols
 * counted and the category names shown.
 */
public class AAStatsConfig extends StatsConfig {
	public static final String[] STATS_STR = {"Amino acids", "N-terminal amino acids", "C-terminal amino acids",
		"N- & C-terminal specificity", "N-terminal specificity", "C-terminal specificity",
		"Missed cleavages", "PTMs", "PTMs count"};

	public int mStatsType = 0;
	/** Symbols counted (residues or PTM symbols), null for count statistics. */
	public char[] mSymbols = null;
	/** Category names, one per symbol or count. */
	public String[] mNames = null;
	public Enzyme mEnzyme = null;
	public HashMap<String, Protein> mProteinInfo = null;

	/**
	 * Sets the symbols counted; with setNames each symbol also names its category.
	 */
	public void setSymbols(char[] symbols, boolean setNames) {
		mSymbols = symbols;
		if (setNames && symbols != null) {
			mNames = new String[symbols.length];
			for (int i = 0; i < symbols.length; i++)
				mNames[i] = String.valueOf(symbols[i]);
		}
	}

	public void setNames(String[] names) {
		mNames = names;
	}
}
