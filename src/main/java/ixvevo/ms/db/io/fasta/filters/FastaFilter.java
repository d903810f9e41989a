package ixvevo.ms.db.io.fasta.filters;

import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * Decides which FASTA records a reader keeps.
 */
public interface FastaFilter {

	boolean accept(FastaRecord record);
}
