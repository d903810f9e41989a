package ixvevo.ms.db.genbank;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * FastaRecord for NCBI headers, ">gi|4505587|ref|NP_002565.1| name [Organism]" (id: the gi
 * number, accession: the field after the database tag) or ">NP_002565.1 name [Organism]" (id:
 * the accession). Of a non-redundant header (entries joined by Ctrl-A) the first entry is read.
 */
public class GenBankFastaRecord extends FastaRecord {

	private static final long serialVersionUID = 1L;

	public GenBankFastaRecord(String description) {
		super(description);
		mDb = DbTools.DB_NCBI;
	}

	@Override
	protected void parseDescription() {

		if (mDescription == null)
			return;

		String header = mDescription.substring(mDescription.startsWith(">") ? 1 : 0).split("\u0001")[0].trim();
		int space = header.indexOf(' '), bracket;
		String[] fields = (space == -1 ? header : header.substring(0, space)).split("\\|");

		mId = fields.length > 1 && fields[0].equals("gi") ? fields[1] : fields[0];
		mAcc = fields.length > 3 && fields[0].equals("gi") ? fields[3] : null;
		mName = space == -1 ? null : header.substring(space + 1).trim();

		if (mName != null && mName.endsWith("]") && (bracket = mName.lastIndexOf(" [")) != -1) {
			mTaxonomy = mName.substring(bracket + 2, mName.length() - 1);
			mName = mName.substring(0, bracket).trim();
		}
	}

	@Override
	protected void createDescription() {
		mDescription = ">" + DbTools.createFastaId(DbTools.DB_NCBI) + mId + "|" + (mAcc != null ? "ref|" + mAcc + "|" : "") +
			(mName != null ? " " + mName : "") + (mTaxonomy != null ? " [" + mTaxonomy + "]" : "");
	}
}
