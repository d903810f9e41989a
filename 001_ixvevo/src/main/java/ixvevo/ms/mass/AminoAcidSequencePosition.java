package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * Where a peptide lies in a protein. Protein hits are added with no position so far, so only the
 * type is used.
 */
public class AminoAcidSequencePosition implements Serializable {
	private static final long serialVersionUID = -3329011458012573051L;
}
