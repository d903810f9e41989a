/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.util.HashMap;

/** The search's input parameters ("input parameters" group notes, by label). */
public class InputParams {

	final HashMap<String, String> mParams = new HashMap<>();

	private String get(String label, String def) { String v = mParams.get(label); return (v != null && !v.isEmpty()) ? v.trim() : def; }
	private double getDouble(String label) { return Double.parseDouble(get(label, "0")); }
	private int getInt(String label) { return Integer.parseInt(get(label, "0")); }
	private boolean isYes(String label) { return get(label, "no").equalsIgnoreCase("yes"); }

	public String getSpectrumPath() { return get("spectrum, path", null); }
	public double getSpectrumParentMonoIsoMassErrorMinus() { return getDouble("spectrum, parent monoisotopic mass error minus"); }
	public double getSpectrumParentMonoIsoMassErrorPlus() { return getDouble("spectrum, parent monoisotopic mass error plus"); }
	public String getSpectrumParentMonoIsoMassErrorUnits() { return get("spectrum, parent monoisotopic mass error units", "Daltons"); }
	public double getSpectrumMonoIsoMassError() { return getDouble("spectrum, fragment monoisotopic mass error"); }
	public String getSpectrumMonoIsoMassErrorUnits() { return get("spectrum, fragment monoisotopic mass error units", "Daltons"); }
	public String getSpectrumFragMassType() { return get("spectrum, fragment mass type", null); }
	public double getSpectrumMinFragMz() { return getDouble("spectrum, minimum fragment mz"); }
	public int getSpectrumMaxPrecursorCharge() { return getInt("spectrum, maximum parent charge"); }
	public String getProteinCleavageSite() { return get("protein, cleavage site", null); }
	public int getScoringMissCleavageSites() { return getInt("scoring, maximum missed cleavage sites"); }
	public boolean isScoring_aIons() { return isYes("scoring, a ions"); }
	public boolean isScoring_bIons() { return isYes("scoring, b ions"); }
	public boolean isScoring_cIons() { return isYes("scoring, c ions"); }
	public boolean isScoring_xIons() { return isYes("scoring, x ions"); }
	public boolean isScoring_yIons() { return isYes("scoring, y ions"); }
	public boolean isScoring_zIons() { return isYes("scoring, z ions"); }
	/** @return fixed modifications, "mass@residue" separated by commas */
	public String getResidueModMass() { return get("residue, modification mass", null); }
}
