package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Local alignment with affine gaps (a gap of k residues costs open + (k - 1) * extend): the best
 * scoring pair of segments.
 */
public final class SmithWatermanGotoh {

	private SmithWatermanGotoh() {
	}

	public static Alignment align(Sequence s1, Sequence s2, SubstitutionMatrix matrix, float open, float extend) {
		return AlignmentTools.gotoh(s1, s2, matrix, open, extend, true);
	}
}
