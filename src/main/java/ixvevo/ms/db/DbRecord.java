package ixvevo.ms.db;

import java.io.Serializable;

import ixvevo.ms.mass.Protein;

/**
 * A protein record of a sequence database: id, accession, name, organism (taxonomy), gene
 * symbol and sequence, and the index of the database (DbTools.DB_*) it comes from.
 */
public abstract class DbRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int mDb = DbTools.DB_OTHER;
	protected String mId = null;
	protected String mAcc = null;
	protected String mName = null;
	protected String mTaxonomy = null;
	protected String mSymbol = null;
	protected String mSequence = null;

	protected DbRecord() {
	}

	protected DbRecord(DbRecord record) {
		mDb = record.mDb;
		mId = record.mId;
		mAcc = record.mAcc;
		mName = record.mName;
		mTaxonomy = record.mTaxonomy;
		mSymbol = record.mSymbol;
		mSequence = record.mSequence;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getOrganism() {
		return mTaxonomy;
	}

	public void setOrganism(String organism) {
		mTaxonomy = organism;
	}

	public String getGene() {
		return mSymbol;
	}

	public void setGene(String gene) {
		mSymbol = gene;
	}

	public String getSequence() {
		return mSequence;
	}

	public void setSequence(String sequence) {
		mSequence = sequence;
	}

	/**
	 * @return a new protein (id "" when the record has none) with the record's name, organism, gene
	 * and sequence
	 */
	public Protein getProtein() {

		Protein protein = new Protein(mId == null ? "" : mId, mDb);

		protein.setName(mName);
		protein.setOrganism(mTaxonomy);
		protein.setGene(mSymbol);
		protein.setSequence(mSequence);

		return protein;
	}
}
