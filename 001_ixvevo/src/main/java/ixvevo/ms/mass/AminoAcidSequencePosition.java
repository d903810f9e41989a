package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * Where a peptide lies in a protein: first and last residue (1-based) and the residues before and
 * after it ('-' at a protein terminus).
 */
public class AminoAcidSequencePosition implements Serializable {
	private static final long serialVersionUID = -3329011458012573051L;

	private int mStart;
	private int mEnd;
	private char mPrevious;
	private char mNext;

	public AminoAcidSequencePosition(int start, int end, char previous, char next) {
		mStart = start;
		mEnd = end;
		mPrevious = previous;
		mNext = next;
	}

	public int getStart() {
		return mStart;
	}

	public int getEnd() {
		return mEnd;
	}

	public char getPrevious() {
		return mPrevious;
	}

	public char getNext() {
		return mNext;
	}
}
