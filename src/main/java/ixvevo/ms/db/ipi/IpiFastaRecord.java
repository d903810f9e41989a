/*
 * Reads and writes IPI FASTA headers. parseDescription takes the id and SWISS-PROT accession from
 * the first whitespace-separated word, then the Tax_Id= and Gene_Symbol= words that follow it, and
 * joins the remaining words as the name. createDescription puts these fields back in the same
 * order.
 */
package ixvevo.ms.db.ipi;

import java.util.Arrays;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * FastaRecord for IPI headers, ">IPI:IPI00000001.2|SWISS-PROT:O95793-1|... Tax_Id=9606
 * Gene_Symbol=STAU1 Name": id the IPI accession without version, accession the SWISS-PROT one,
 * taxonomy the Tax_Id, gene the Gene_Symbol and name the rest.
 */
public class IpiFastaRecord extends FastaRecord {

	private static final long serialVersionUID = 1L;

	public IpiFastaRecord(String description) {
		super(description);
		mDb = DbTools.DB_IPI;
	}

	@Override
	protected void parseDescription() {

		if (mDescription == null)
			return;

		String header = mDescription.substring(mDescription.startsWith(">") ? 1 : 0).trim();
		String[] words = header.split("\\s+");
		int index, rest = 1;

		// For example, "IPI:IPI00000001.2|SWISS-PROT:O95793-1" gives the id "IPI00000001" and the
		// accession "O95793-1".
		mId = words[0].split("\\|")[0].replaceFirst("^IPI:", "").replaceFirst("\\.\\d+$", "");
		mAcc = (index = words[0].indexOf("SWISS-PROT:")) != -1 ? words[0].substring(index + 11).split("[|;]")[0] : null;

		// Only tag words directly after the first word are read; the first other word starts the
		// name, and any later tag stays part of the name.
		for (; rest < words.length && (words[rest].startsWith("Tax_Id=") || words[rest].startsWith("Gene_Symbol=")); rest++) {
			if (words[rest].startsWith("Tax_Id="))
				mTaxonomy = words[rest].substring(7);
			else
				mSymbol = words[rest].substring(12).split(";")[0];
		}

		mName = rest < words.length ? String.join(" ", Arrays.copyOfRange(words, rest, words.length)) : null;
	}

	@Override
	protected void createDescription() {
		mDescription = ">" + DbTools.createFastaId(DbTools.DB_IPI) + mId + (mAcc != null ? "|SWISS-PROT:" + mAcc : "") +
			(mTaxonomy != null ? " Tax_Id=" + mTaxonomy : "") + (mSymbol != null ? " Gene_Symbol=" + mSymbol : "") +
			(mName != null ? " " + mName : "");
	}
}
