package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Global alignment with affine gaps: a gap of k residues costs open + (k - 1) * extend, end gaps
 * included.
 */
public final class NeedlemanWunsch {

	private NeedlemanWunsch() {
	}

	public static Alignment align(Sequence s1, Sequence s2, SubstitutionMatrix matrix, float open, float extend) {
		return AlignmentTools.gotoh(s1, s2, matrix, open, extend, false);
	}
}
