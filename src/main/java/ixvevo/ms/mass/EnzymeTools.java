package ixvevo.ms.mass;

import ixvevo.ms.exp.Sample;

/**
 * Enzyme-related helpers over samples.
 */
public final class EnzymeTools {

	private EnzymeTools() {
	}

	/** @return the highest number of missed cleavages allowed in the samples' searches, -1 if none */
	public static int getMaxMissedCleavages(Sample[] samples) {
		int max = -1;

		if (samples != null)
			for (Sample sample : samples)
				if (sample != null) max = Math.max(max, sample.getHeader().getMissedCleavages());
		return max;
	}
}
