package ixvevo.ms.stats;

/**
 * Histogram settings: mHistogramType is the index in one of the *_HIST_STR lists plus that
 * list's offset (mass 0, retention time 100, score 200, IEF 300, sequence 400, protein 500).
 */
public class HistogramConfig extends StatsConfig {
	public static final String[] PEPTIDE_MS_HIST_STR = {"Precursor m/z", "Precursor mass", "Mass error [Da]", "Mass error [ppm]", "Charge states"};
	public static final String[] PEPTIDE_LC_HIST_STR = {"Retention time", "Retention time error"};
	public static final String[] PEPTIDE_DB_HIST_STR = {"Peptide score", "Peptide q-value"};
	public static final String[] PEPTIDE_IEF_HIST_STR = {"Calculated pI"};
	public static final String[] PEPTIDE_SEQ_HIST_STR = {"Peptide length"};
	public static final String[] PROTEIN_DB_HIST_STR = {"Protein score", "Peptides per protein", "Protein mass"};

	public int mHistogramType = 0;
	/** Adds the not assigned hits as a third series. */
	public boolean mIncludeNA = false;

	/** Name of the histogram type. */
	public String getName() {
		String[][] lists = {PEPTIDE_MS_HIST_STR, PEPTIDE_LC_HIST_STR, PEPTIDE_DB_HIST_STR, PEPTIDE_IEF_HIST_STR, PEPTIDE_SEQ_HIST_STR, PROTEIN_DB_HIST_STR};
		int list = mHistogramType / 100, index = mHistogramType % 100;
		return list < lists.length && index < lists[list].length ? lists[list][index] : "";
	}
}
