package ixvevo.ms.db.io.fasta;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevo.ms.db.DbTools;

/**
 * FASTA record of any other database. The id and name are group 1 of the given expressions
 * matched in the header; without an expression (or a match) the id runs from '>' to the first '|'
 * or blank and the name is the text after the first blank.
 */
public class GenericFastaRecord extends FastaRecord {

	private static final long serialVersionUID = 1L;

	private String mIdRegExp = null;
	private String mNameRegExp = null;

	public GenericFastaRecord(String description, String idRegExp, String nameRegExp) {

		super(description);

		mIdRegExp = emptyToNull(idRegExp);
		mNameRegExp = emptyToNull(nameRegExp);
		mDb = DbTools.DB_OTHER;

		// parsed again, now with the expressions
		if (mIdRegExp != null || mNameRegExp != null)
			parseDescription();
	}

	private static String emptyToNull(String text) {
		return text == null || text.trim().isEmpty() ? null : text;
	}

	@Override
	protected void parseDescription() {

		if (mDescription == null)
			return;

		String header = mDescription.startsWith(">") ? mDescription.substring(1).trim() : mDescription.trim();
		int space = header.indexOf(' ');

		mId = match(mIdRegExp, header.split("[| ]", 2)[0]);
		mName = match(mNameRegExp, space == -1 ? null : header.substring(space + 1).trim());
	}

	private String match(String regExp, String otherwise) {

		Matcher matcher;

		if (regExp != null && (matcher = Pattern.compile(regExp).matcher(mDescription)).find() && matcher.groupCount() > 0)
			return matcher.group(1);

		return otherwise;
	}

	@Override
	protected void createDescription() {
		mDescription = ">" + (mId == null ? "" : mId) + (mName == null ? "" : " " + mName);
	}
}
