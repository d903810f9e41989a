package ixvevo.ms;

import java.util.Random;

import ixvevo.ms.mass.AminoAcid;

/**
 * Random sequences with the amino acid composition of a given sequence, as a background for
 * alignment scores.
 */
public final class RandomizationTools {

	private static final Random RANDOM = new Random();

	private RandomizationTools() {
	}

	/**
	 * @return the cumulative frequencies of the letters A..Z (AminoAcid.SYMBOLS) in the sequence;
	 * other characters are ignored
	 */
	public static double[] getAminoacidDistrib(String sequence) {
		double[] distrib = new double[AminoAcid.SYMBOLS.length];
		int count = 0, index;

		for (char c : sequence.toCharArray())
			if ((index = AminoAcid.getIndex(c)) >= 0) {
				distrib[index]++;
				count++;
			}
		for (int i = 0; i < distrib.length; i++)
			distrib[i] = ((i > 0) ? distrib[i - 1] : 0) + ((count > 0) ? distrib[i] / count : 0);
		return distrib;
	}

	/** @return a random sequence of the length drawn from the cumulative frequencies */
	public static String getRandomSequence(int length, double[] distrib) {
		StringBuilder str = new StringBuilder(length);

		for (int i = 0; i < length; i++) {
			double r = RANDOM.nextDouble() * distrib[distrib.length - 1];
			int j = 0;
			while (j < distrib.length - 1 && distrib[j] <= r) j++;
			str.append(AminoAcid.getSymbol(j));
		}
		return str.toString();
	}
}
