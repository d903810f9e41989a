/*
 * Reads and rebuilds TAIR FASTA headers, whose '|'-separated fields hold the id, the symbols list
 * and the name. Fields after the name are ignored when parsing and are not written back.
 */
package ixvevo.ms.db.tair;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * FastaRecord for TAIR headers, ">AT1G01010.1 | Symbols: NAC001, ANAC001 | NAC domain
 * containing protein 1 | chr1:3760-5630 FORWARD LENGTH=429": id, first symbol as gene, then name.
 */
public class TairFastaRecord extends FastaRecord {

	private static final long serialVersionUID = 1L;

	private static final String ORGANISM = "Arabidopsis thaliana";

	public TairFastaRecord(String description) {
		super(description);
		mDb = DbTools.DB_TAIR;
	}

	@Override
	protected void parseDescription() {

		if (mDescription == null)
			return;

		String[] fields = mDescription.substring(mDescription.startsWith(">") ? 1 : 0).split("\\s*\\|\\s*");

		mId = fields[0].trim().split("\\s+")[0];
		mTaxonomy = ORGANISM;

		if (fields.length > 1 && fields[1].startsWith("Symbols:")) {
			// "Symbols:" is 8 characters long, so "Symbols: NAC001, ANAC001" gives NAC001, and an
			// empty list leaves no gene.
			mSymbol = fields[1].substring(8).trim().split("\\s*,\\s*")[0];
			mSymbol = mSymbol.isEmpty() ? null : mSymbol;
		}
		if (fields.length > 2)
			mName = fields[2].trim();
	}

	@Override
	protected void createDescription() {
		// An absent gene is written as an empty symbols list, which parsing turns back into null.
		mDescription = ">" + DbTools.createFastaId(DbTools.DB_TAIR) + mId + " | Symbols: " + (mSymbol != null ? mSymbol : "") +
			" | " + (mName != null ? mName : "");
	}
}
