package ixvevo.ms.mass;

import java.util.LinkedHashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.rt.RTPredictor;

/**
 * Amino acid scales and peptide properties: isoelectric point from pK tables, hydrophobicity
 * (GRAVY), retention time, masses and residue-class counts. Tables are indexed by
 * AminoAcid.SYMBOLS (A..Z); a pK table row holds {N-terminal pK, side chain pK, C-terminal pK,
 * side chain charge (+1, -1 or 0)}.
 */
public final class AminoAcidFeatures {

	public static final int FEATURE_RT = 29;
	public static final int FEATURE_PI = 30;
	public static final int FEATURE_HYDROPHOBICITY = 32;
	/** Property names by feature code: 0..25 count of the residue A..Z, 29..44 peptide properties. */
	private static final String[] PROPERTY_NAMES = {"Retention time", "pI", "Length", "Hydrophobicity (GRAVY)",
		"Mono-isotopic mass", "Average mass", "Net charge at pH 7", "Acidic residues (DE)", "Basic residues (HKR)",
		"Aromatic residues (FWY)", "Aliphatic residues (AILV)", "Polar residues (NQST)", "Sulfur residues (CM)",
		"Hydrophobic fraction (AFILMVW)", "Missed cleavages (trypsin)", "Prolines"};

	/** Kyte-Doolittle hydropathy. */
	public static final double[] HYDROPHOBICITY_TABLE = {1.8, -3.5, 2.5, -3.5, -3.5, 2.8, -0.4, -3.2, 4.5, 4.15,
		-3.9, 3.8, 1.9, -3.5, 0, -1.6, -3.5, -4.5, -0.8, -0.7, 0, 4.2, -0.9, 0, -1.3, -3.5};
	/** Hopp-Woods hydrophilicity. */
	private static final double[] HOPP_WOODS = {-0.5, 1.6, -1.0, 3.0, 3.0, -2.5, 0, -0.5, -1.8, -1.8, 3.0, -1.8,
		-1.3, 0.2, 0, 0, 0.2, 3.0, 0.3, -0.4, 0, -1.5, -3.4, 0, -2.3, 1.6};
	/** Background amino acid frequencies (fractions) of the letters A..Z. */
	public static final double[] FREQS_TABLE = {0.0825, 0, 0.0137, 0.0545, 0.0675, 0.0386, 0.0707, 0.0227, 0.0596,
		0, 0.0584, 0.0966, 0.0242, 0.0406, 0, 0.0470, 0.0393, 0.0553, 0.0656, 0.0534, 0, 0.0687, 0.0108, 0, 0.0292, 0};
	/** Bjellqvist pK values with residue-specific terminal pKs. */
	public static final double[][] PI_TABLE = pkTable(7.5, 3.55, 10.0, 12.0, 5.98, 4.05, 4.45, 9.0, 10.0,
		"A7.59 M7.0 S6.93 P8.36 T6.82 V7.44 E7.7", "D4.55 E4.75");

	private static final LinkedHashMap<String, double[]> HYDROPHOBICITY_TABLES = new LinkedHashMap<String, double[]>();
	private static final LinkedHashMap<String, double[][]> PK_TABLES = new LinkedHashMap<String, double[][]>();

	static {
		HYDROPHOBICITY_TABLES.put("Doolittle", HYDROPHOBICITY_TABLE);
		HYDROPHOBICITY_TABLES.put("Hopp-Woods", HOPP_WOODS);
		PK_TABLES.put("BjellqvistNC", PI_TABLE);
		PK_TABLES.put("Bjellqvist", pkTable(7.5, 3.55, 10.0, 12.0, 5.98, 4.05, 4.45, 9.0, 10.0, "", ""));
		PK_TABLES.put("EMBOSS", pkTable(8.6, 3.6, 10.8, 12.5, 6.5, 3.9, 4.1, 8.5, 10.1, "", ""));
		PK_TABLES.put("Lehninger", pkTable(9.69, 2.34, 10.5, 12.4, 6.0, 3.86, 4.25, 8.33, 10.0, "", ""));
	}

	private AminoAcidFeatures() {
	}

	/** Builds a pK table; the terminal exceptions are given as "A7.59 M7.0 ...". */
	private static double[][] pkTable(double nTerm, double cTerm, double k, double r, double h, double d, double e,
			double c, double y, String nTermPks, String cTermPks) {
		double[][] table = new double[AminoAcid.SYMBOLS.length][];
		String sides = "KRHDECY";
		double[] pks = {k, r, h, d, e, c, y};

		for (int i = 0; i < table.length; i++) {
			int side = sides.indexOf(AminoAcid.SYMBOLS[i]);
			table[i] = new double[]{nTerm, side >= 0 ? pks[side] : 0, cTerm, side < 0 ? 0 : side < 3 ? 1 : -1};
		}
		for (String s : nTermPks.split(" ")) if (!s.isEmpty()) table[AminoAcid.getIndex(s.charAt(0))][0] = Double.parseDouble(s.substring(1));
		for (String s : cTermPks.split(" ")) if (!s.isEmpty()) table[AminoAcid.getIndex(s.charAt(0))][2] = Double.parseDouble(s.substring(1));
		return table;
	}

	/** @return the table names of the feature (30: pK tables, 32: hydrophobicity scales) */
	public static String[] getFeatureTableNames(int feature) {
		if (feature == FEATURE_PI) return PK_TABLES.keySet().toArray(new String[0]);
		if (feature == FEATURE_HYDROPHOBICITY) return HYDROPHOBICITY_TABLES.keySet().toArray(new String[0]);
		return new String[0];
	}

	public static double[] loadFeatureTable1D(int feature, String name) throws MScanException {
		if (feature != FEATURE_HYDROPHOBICITY || !HYDROPHOBICITY_TABLES.containsKey(name))
			throw new MScanException("Unknown table " + name + " of feature " + feature);
		return HYDROPHOBICITY_TABLES.get(name);
	}

	public static double[][] loadFeatureTable2D(int feature, String name) throws MScanException {
		if (feature != FEATURE_PI || !PK_TABLES.containsKey(name))
			throw new MScanException("Unknown table " + name + " of feature " + feature);
		return PK_TABLES.get(name);
	}

	/** @return net charge of the sequence at the pH */
	public static double getCharge(String sequence, double pH, double[][] pkTable) {
		double charge = 0;
		int first = AminoAcid.getIndex(sequence.charAt(0)), last = AminoAcid.getIndex(sequence.charAt(sequence.length() - 1));

		charge += 1 / (1 + Math.pow(10, pH - pkTable[first][0]));
		charge -= 1 / (1 + Math.pow(10, pkTable[last][2] - pH));
		for (char c : sequence.toCharArray()) {
			double[] row = pkTable[AminoAcid.getIndex(c)];
			if (row[3] > 0) charge += 1 / (1 + Math.pow(10, pH - row[1]));
			else if (row[3] < 0) charge -= 1 / (1 + Math.pow(10, row[1] - pH));
		}
		return charge;
	}

	/** @return residue letters of the sequence (PTM suffix and other characters dropped), upper case */
	private static String residues(String sequence) {
		return PTMTools.removePeptidePTMs(sequence).toUpperCase().replaceAll("[^A-Z]", "");
	}

	/** @return isoelectric point (pH of zero net charge, by bisection to 0.001), -1 for no residues */
	public static double getPi(String sequence, double[][] pkTable) {
		String residues = residues(sequence);
		double low = 0, high = 14, pH = 7;

		if (residues.isEmpty()) return -1;
		while (high - low > 0.001) {
			pH = (low + high) / 2;
			if (getCharge(residues, pH, pkTable) > 0) low = pH;
			else high = pH;
		}
		return (low + high) / 2;
	}

	/** @return mean of the scale over the residues (GRAVY for Kyte-Doolittle), 0 for no residues */
	public static double getHydrophobicity(String sequence, double[] table) {
		String residues = residues(sequence);
		double sum = 0;

		for (char c : residues.toCharArray()) sum += table[AminoAcid.getIndex(c)];
		return residues.isEmpty() ? 0 : sum / residues.length();
	}

	public static double getRt(String sequence, RTPredictor predictor) {
		return predictor.getRt(residues(sequence));
	}

	/** @return the feature name (0..25: residue counts, 29..44: peptide properties) */
	public static String getFeatureName(int feature) {
		if (feature >= 0 && feature < AminoAcid.SYMBOLS.length) return "Count " + AminoAcid.SYMBOLS[feature];
		if (feature >= FEATURE_RT && feature < FEATURE_RT + PROPERTY_NAMES.length) return PROPERTY_NAMES[feature - FEATURE_RT];
		throw new IllegalArgumentException("Unknown feature " + feature);
	}

	/** @return the values of the configured features, in the order they were added */
	public static double[] getProperties(String sequence, AminoAcidFeaturesConfig config) {
		String residues = residues(sequence);
		double[] values = new double[config.getFeaturesCount()];

		for (int i = 0; i < values.length; i++) {
			int f = config.getFeature(i);
			Object p = config.getParameter(i);
			if (f < AminoAcid.SYMBOLS.length) values[i] = count(residues, String.valueOf(AminoAcid.SYMBOLS[f]));
			else switch (f) {
				case 29: values[i] = (p != null) ? getRt(residues, (RTPredictor) p) : Double.NaN; break;
				case 30: values[i] = getPi(residues, p != null ? (double[][]) p : PI_TABLE); break;
				case 31: values[i] = residues.length(); break;
				case 32: values[i] = getHydrophobicity(residues, p != null ? (double[]) p : HYDROPHOBICITY_TABLE); break;
				case 33: values[i] = new AminoAcidSequence(residues).getMonoMass(); break;
				case 34: values[i] = new AminoAcidSequence(residues).getAvgMass(); break;
				case 35: values[i] = residues.isEmpty() ? 0 : getCharge(residues, 7, PI_TABLE); break;
				case 36: values[i] = count(residues, "DE"); break;
				case 37: values[i] = count(residues, "HKR"); break;
				case 38: values[i] = count(residues, "FWY"); break;
				case 39: values[i] = count(residues, "AILV"); break;
				case 40: values[i] = count(residues, "NQST"); break;
				case 41: values[i] = count(residues, "CM"); break;
				case 42: values[i] = residues.isEmpty() ? 0 : count(residues, "AFILMVW") / (double) residues.length(); break;
				case 43: values[i] = missedCleavages(residues); break;
				case 44: values[i] = count(residues, "P"); break;
				default: values[i] = Double.NaN;
			}
		}
		return values;
	}

	private static int count(String residues, String letters) {
		int n = 0;
		for (char c : residues.toCharArray()) if (letters.indexOf(c) != -1) n++;
		return n;
	}

	private static int missedCleavages(String residues) {
		Enzyme trypsin = EnzymeMap.getEnzyme("Trypsin");
		int n = 0;
		for (int i = 0; i < residues.length() - 1; i++) if (trypsin.checkCleavageSite(residues, i)) n++;
		return n;
	}
}
