/*
 * Plain data holder for one protein, usually created with an identifier and database index and
 * then filled through the setters. Hashing, equality and string form go through the identifier
 * alone, so two records with the same identifier fall into one map or set entry even when their
 * other fields differ.
 */
package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * Protein record: identifier, names, organism, gene, sequence, mass and the database it comes
 * from. Identity is the identifier.
 */
public class Protein implements Serializable {
	private static final long serialVersionUID = 4470923716581630984L;

	/**
	 * Starts as an empty string rather than null, so a record from the no-argument constructor can
	 * still be used by hashCode, equals and toString.
	 */
	private String mId = "";
	private String mName = null;
	private String mShortName = null;
	private String mOrganism = null;
	private String mGene = null;
	private String mSequence = null;
	private double mMass = 0;
	/**
	 * Stays -1 until a database index is given through the constructor or setDb.
	 */
	private int mDb = -1;

	public Protein() {
	}

	public Protein(String id, int db) {
		mId = id;
		mDb = db;
	}

	public Protein(Protein protein) {
		mId = protein.mId;
		mName = protein.mName;
		mShortName = protein.mShortName;
		mOrganism = protein.mOrganism;
		mGene = protein.mGene;
		mSequence = protein.mSequence;
		mMass = protein.mMass;
		mDb = protein.mDb;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		mShortName = shortName;
	}

	public String getOrganism() {
		return mOrganism;
	}

	public void setOrganism(String organism) {
		mOrganism = organism;
	}

	public String getGene() {
		return mGene;
	}

	public void setGene(String gene) {
		mGene = gene;
	}

	public String getSequence() {
		return mSequence;
	}

	public void setSequence(String sequence) {
		mSequence = sequence;
	}

	/**
	 * False for an empty sequence as well as a null one.
	 */
	public boolean hasSequence() {
		return mSequence != null && mSequence.length() > 0;
	}

	public double getMass() {
		return mMass;
	}

	public void setMass(double mass) {
		mMass = mass;
	}

	public int getDb() {
		return mDb;
	}

	public void setDb(int db) {
		mDb = db;
	}

	@Override
	public int hashCode() {
		return mId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Protein && ((Protein) obj).mId.equals(mId);
	}

	@Override
	public String toString() {
		return mId;
	}
}
