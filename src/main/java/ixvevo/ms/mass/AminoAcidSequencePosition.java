package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * Where a peptide lies in a protein: its first and last residue, counted from 1.
 */
public class AminoAcidSequencePosition implements Serializable {
	private static final long serialVersionUID = -3329011458012573051L;

	private int mStart, mEnd;

	public AminoAcidSequencePosition(int start, int end) { mStart = start; mEnd = end; }
}
