/*
 * Plain holder of peptide search settings. mMode selects one of five search modes, mFormat chooses
 * listing peptides or results, and the other fields carry inputs for sequence, mass and PTM
 * searches.
 */
package apps.mscan;

final class PeptidesFindConfig { 

	public static final int MODE_SEQUENCE = 0;
	public static final int MODE_MASS = 1;	
	public static final int MODE_PTM = 2;
	public static final int MODE_AMBIGUOUS = 3;
	public static final int MODE_SHARED = 4;
	
	public static final int LIST_PEPTIDES = 0;
	public static final int LIST_RESULTS = 1;
	
	public int mMode = MODE_SEQUENCE;
	public int mFormat = LIST_PEPTIDES;
	
	public String mSequences[] = null;
	public boolean mExactMatches = false;
	
	public double mMasses[] = null;
	public double mMassDelta = -1;
	public int mMassUnit = 0;
	public boolean mExcludeNA = false;
	
	public char mPtmSymbols[] = null;	
}
