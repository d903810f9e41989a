/*
 * Reads and rebuilds SGD FASTA headers. Whitespace words give the id and the gene, while the SGDID
 * tag and the quoted text are searched for in the whole header.
 */
package ixvevo.ms.db.sgd;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * FastaRecord for SGD headers, ">YAL001C TFC3 SGDID:S000000001, Chr I from 151006-147594, ...,
 * \"Description\"": id the systematic name, gene the standard name, accession the SGDID, name the
 * quoted description.
 */
public class SgdFastaRecord extends FastaRecord {

	private static final long serialVersionUID = 1L;

	private static final String ORGANISM = "Saccharomyces cerevisiae";

	public SgdFastaRecord(String description) {
		super(description);
		mDb = DbTools.DB_SGD;
	}

	@Override
	protected void parseDescription() {

		if (mDescription == null)
			return;

		String[] words = mDescription.substring(mDescription.startsWith(">") ? 1 : 0).trim().split("\\s+");
		int index, quote;

		mId = words[0];
		// A header without a gene has the SGDID tag as its second word, and that word is not taken
		// as the gene.
		mSymbol = words.length > 1 && !words[1].startsWith("SGDID:") ? words[1] : null;
		mTaxonomy = ORGANISM;

		// The accession runs from after the 6-character tag to the next comma or blank, so
		// "SGDID:S000000001, Chr I" gives S000000001.
		if ((index = mDescription.indexOf("SGDID:")) != -1)
			mAcc = mDescription.substring(index + 6).split("[,\\s]", 2)[0];
		// The name lies between the first and the last quote; with a single quote it runs to the
		// end of the header.
		if ((quote = mDescription.indexOf('"')) != -1)
			mName = mDescription.substring(quote + 1, mDescription.lastIndexOf('"') > quote ? mDescription.lastIndexOf('"') : mDescription.length());
	}

	@Override
	protected void createDescription() {
		mDescription = ">" + DbTools.createFastaId(DbTools.DB_SGD) + mId + " " + (mSymbol != null ? mSymbol : mId) +
			(mAcc != null ? " SGDID:" + mAcc + "," : "") + (mName != null ? " \"" + mName + "\"" : "");
	}
}
