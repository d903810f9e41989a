package ixvevo.ms.align.logo;

/**
 * Turns per-position residue frequencies into sequence logo data: for each position the share of
 * the stack height of each residue, then a last column with the stack height in bits.
 */
public final class SequenceLogoTools {

	/** Information content: Shannon (log2 of the alphabet size less the entropy, corrected for few sequences) */
	private static final int IC_SHANNON = 0;
	/** Information content: relative entropy against the background frequencies */
	private static final int IC_RELATIVE = 1;
	/** Heights of the residues in proportion to their frequency */
	private static final int WEIGHTS_FREQ = 0;
	/** Heights in proportion to the frequency over the background frequency */
	private static final int WEIGHTS_BACKGROUND = 1;

	private SequenceLogoTools() {
	}

	/**
	 * @param freqs frequencies of each residue (columns) at each position (rows), rows summing to 1
	 * or all 0
	 * @param background background frequency of each residue (at least as many as freqs columns)
	 * @param sequences number of sequences counted (for the small-sample correction)
	 * @param sequenceType 0 for proteins (20 letters), else nucleotides (4 letters)
	 * @param icType IC_SHANNON or IC_RELATIVE
	 * @param weightsType WEIGHTS_FREQ or WEIGHTS_BACKGROUND
	 * @return one row per position: the shares of the residues, then the height in bits (never
	 * negative)
	 */
	public static double[][] getLogoData(double[][] freqs, double[] background, int sequences, int sequenceType,
		int icType, int weightsType) {

		int symbols = freqs.length > 0 ? freqs[0].length : 0;
		double alphabet = sequenceType == 0 ? 20 : 4;
		double[][] logo = new double[freqs.length][symbols + 1];

		for (int i = 0; i < freqs.length; i++) {

			double ic = 0, entropy = 0, weightsSum = 0;

			for (int j = 0; j < symbols; j++) {
				double f = freqs[i][j], p = j < background.length ? background[j] : 0;
				if (f <= 0)
					continue;
				entropy -= f * log2(f);
				if (p > 0)
					ic += f * log2(f / p);
				logo[i][j] = weightsType == WEIGHTS_BACKGROUND ? (p > 0 ? f / p : 0) : f;
				weightsSum += logo[i][j];
			}

			if (icType == IC_SHANNON)
				ic = weightsSum == 0 ? 0 : log2(alphabet) - entropy - (alphabet - 1) / (2 * Math.log(2) * Math.max(1, sequences));

			for (int j = 0; j < symbols && weightsSum > 0; j++)
				logo[i][j] /= weightsSum;

			logo[i][symbols] = Math.max(0, ic);
		}

		return logo;
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
}
