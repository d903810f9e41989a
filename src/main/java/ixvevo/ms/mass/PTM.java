package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A class to represent a post-translational modification.
 * 
 */
public class PTM implements MassObj, Comparable<PTM>, Serializable {

	// UID
	private static final long serialVersionUID = -8375300311530863053L;

	// Fields
	/** Unimod accession number. */
	private int mUnimodAcc;
	/** Name. */
	private String mName;
	/** Short name (ex. ph). */
	private String mShortName;
	/** Full name (ex. phospho). */
	private String mFullName;
	/** Mono-isotopic mass. */
	private double mMonoMass;
	/** Average mass. */
	private double mAvgMass;
	/** Composition. */
	private ElementsComposition mComposition;
	/** Is it a fixed modification? */
	private boolean mIsFixed;
	/** Is it a hidden modification? */
	private boolean mIsHidden;
	/** Is it an error tolerant modification? */
	private boolean mIsErrorTolerant;
	/** Sites to which it can bind. */
	private Vector<String> mSites;
	/** Possible neutral losses. */
	private ArrayList<NeutralLoss> mNeutralLosses;


	// Constructors
	/**
	 * Constructs a PTM.
	 * Object is empty.
	 */
	public PTM() {
		mUnimodAcc = 0;
		mName = null;
		mShortName = null;
		mFullName = null;
		mMonoMass = 0;
		mAvgMass = 0;
		mComposition = null;
		mIsFixed = false;
		mIsHidden = false;
		mIsErrorTolerant = false;
		mSites = null;
		mNeutralLosses = null;

		// Composition and sites start empty rather than null, so getSitesCount, hasSite, toString
		// and the composition setters work on a bare PTM; neutral losses stay null until set or
		// added.
		mComposition = new ElementsComposition();
		mSites = new Vector<String>();
	}

	/**
	 * Constructs a PTM.
	 * @param name Name
	 */
	public PTM(String name) {
		this();
		mName = name;
	}

	/**
	 * Constructs a PTM.
	 * @param name Name
	 * @param sitesList Sites to which it can bind
	 * @param mass Monoisotopic mass
	 */
	public PTM(String name, Vector<String> sitesList, double mass) {
		this();
		mName = name;
		setSites(sitesList, false);
		mMonoMass = mass;
	}

	/**
	 * Constructs a PTM.
	 * @param name Name
	 * @param sitesStr String of sites to which it can bind
	 * @param mass Monoisotopic mass
	 */
	public PTM(String name, String sitesStr, double mass) {
		this(name, PTMTools.splitPTMSitesString(sitesStr), mass);
	}

	/**
	 * Constructs a PTM.
	 * @param ptm PTM to clone.
	 */
	public PTM(PTM ptm) {
		// The copy does not go through this(); the composition and sites setters build new
		// containers, so the copy shares neither with the source. The source name must not be
		// null, since setName copies it with new String.
		setUnimodAcc(ptm.getUnimodAcc());
		setName(ptm.getName());
		setFullName(ptm.getFullName());
		setShortName(ptm.getShortName());
		setMonoMass(ptm.getMonoMass());
		setAvgMass(ptm.getAvgMass());
		setFixed(ptm.isFixed());
		setHidden(ptm.isHidden());
		setErrorTolerant(ptm.isErrorTolerant());
		setComposition(ptm.getComposition());
		// Passing false keeps the source's site order.
		setSites(ptm.getSites(), false);
		// The list is copied but the NeutralLoss objects in it are shared with the source.
		setNeutralLosses(ptm.getNeutralLosses());
	}


	// Getters
	/**
	 * Returns the mono-isotopic mass of the modification.
	 * @return The mono-isotopic mass of the modification.
	 */
	@Override
	public double getMonoMass() {
		return mMonoMass;
	}

	/**
	 * Returns the average mass of the modification.
	 * @return The average mass of the modification.
	 */
	@Override
	public double getAvgMass() {
		return mAvgMass;
	}

	/**
	 * Returns the symbol of the modification.
	 * @return The symbol of the modification.
	 */
	@Override
	public String getSymbol() {
		return mShortName;
	}

	/**
	 * Returns the elements composition of the modification.
	 * @return The elements composition of the modification.
	 */
	@Override
	public ElementsComposition getComposition() {
		return mComposition;
	}

	/**
	 * Returns a map that contains the composition of the modification.
	 * @return A map that contains the composition of the modification.
	 */
	public HashMap<MassObj, Double> getCompositionMap() {
		return mComposition.getCompositionMap();
	}

	/**
	 * Returns the Unimod accession number of the modification.
	 * @return Unimod accession number of the modification.
	 */
	public int getUnimodAcc() {
		return mUnimodAcc;
	}

	/**
	 * Returns the name of the modification.
	 * @return The name of the modification.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Returns the full name of the modification.
	 * @return The full name of the modification.
	 */
	public String getFullName() {
		return mFullName;
	}

	/**
	 * Returns the short name of the modification.
	 * @return The short name of the modification.
	 */
	public String getShortName() {
		return mShortName;
	}

	/**
	 * Returns true if the modification is a fixed modification, false otherwise.
	 * @return True if the modification is a fixed modification, false otherwise.
	 */
	public boolean isFixed() {
		return mIsFixed;
	}

	/**
	 * Returns true if the modification is a hidden modification, false otherwise.
	 * @return True if the modification is a hidden modification, false otherwise.
	 */
	public boolean isHidden() {
		return mIsHidden;
	}

	/**
	 * Returns true if the modification is an error-tolerant dynamic PTM, false otherwise.
	 * @return True if the modification is an error-tolerant dynamic PTM, false otherwise.
	 */
	public boolean isErrorTolerant() {
		return mIsErrorTolerant;
	}

	/**
	 * Returns the number of sites to which the modification can bind.
	 * @return The number of sites to which the modification can bind.
	 */
	public int getSitesCount() {
		return mSites.size();
	}

	/**
	 * Returns the sites to which the modification can bind.
	 * @return The sites to which the modification can bind.
	 */
	public Vector<String> getSites() {
		// This is the live vector, so changes made through it change this PTM's sites.
		return mSites;
	}

	/**
	 * Returns the site at the specified index.
	 * @param index Index of the site to return
	 * @return The site at the specified index
	 */
	public String getSite(int index) {
		String site = null;

		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < mSites.size()) {
			site = mSites.get(index);
		}

		return site;
	}

	/**
	 * Returns true if the modification can bind to the specified site, false otherwise.
	 * @param site Site to consider
	 * @return True if the modification can bind to the specified site, false otherwise.
	 */
	public boolean hasSite(String site) {
		return mSites.contains(site);
	}

	/**
	 * Returns true if the site at the specified index is a C-terminal site, false otherwise.
	 * @param index Index of the site to consider
	 * @return True if the site at the specified index is a C-terminal site, false otherwise.
	 */
	public boolean isCTermSite(int index) {
		// This is a substring test, so any site text containing "C-term" counts, not only an exact
		// match.
		if (index >= 0 && index < mSites.size() && mSites.get(index).indexOf("C-term") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the site at the specified index is a N-terminal site, false otherwise.
	 * @param index Index of the site to consider
	 * @return True if the site at the specified index is a N-terminal site, false otherwise.
	 */
	public boolean isNTermSite(int index) {
		if (index >= 0 && index < mSites.size() && mSites.get(index).indexOf("N-term") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the number of neutral losses associated with the modification.
	 * @return The number of neutral losses associated with the modification.
	 */
	public int getNeutralLossesCount() {
		// The list is null until setNeutralLosses or addNeutralLoss is called, which counts as
		// zero losses.
		return (mNeutralLosses != null) ? mNeutralLosses.size() : 0;
	}

	/**
	 * Returns the neutral losses associated with the modification.
	 * @return The neutral losses associated with the modification.
	 */
	public ArrayList<NeutralLoss> getNeutralLosses() {
		return mNeutralLosses;
	}

	/**
	 * Returns the neutral loss at the specified index.
	 * @param index Index of the neutral loss to return
	 * @return The neutral loss at the specified index
	 */
	public ElementsComposition getNeutralLoss(int index) {
		ElementsComposition neutralLoss = null;

		if (mNeutralLosses != null && index >= 0 && index < mNeutralLosses.size()) {
			neutralLoss = mNeutralLosses.get(index);
		}

		return neutralLoss;
	}


	// Setters
	/**
	 * Sets the Unimod accession number of the modification.
	 * @param acc Unimod accession number of the modification
	 */
	public void setUnimodAcc(int acc) {
		mUnimodAcc = acc;
	}

	/**
	 * Sets the name of the modification.
	 * @param name Name of the modification
	 */
	public void setName(String name) {
		// A null name throws NullPointerException here.
		mName = new String(name);
	}

	/**
	 * Sets the short name of the modification.
	 * @param shortName Short name of the modification
	 */
	public void setShortName(String shortName) {
		// A null short name is ignored and the previous value is kept.
		if (shortName != null) {
			mShortName = new String(shortName);
		}
	}

	/**
	 * Sets the full name of the modification.
	 * @param fullName Full name of the modification
	 */
	public void setFullName(String fullName) {
		// A null full name is ignored and the previous value is kept.
		if (fullName != null) {
			mFullName = new String(fullName);
		}
	}

	/**
	 * Sets the mono-isotopic mass of the modification.
	 * @param monoMass Mono-isotopic mass of the modification
	 */
	public void setMonoMass(double monoMass) {
		mMonoMass = monoMass;
	}

	/**
	 * Sets the mono-isotopic mass of the modification with the mass calculated from the composition of the modification.
	 */
	public void setMonoMass() {
		// This reads the current composition, so call it after the composition is complete. Later
		// composition changes do not update the stored mass.
		mMonoMass = mComposition.getMonoMass();
	}

	/**
	 * Sets the average mass of the modification.
	 * @param avgMass Average mass of the modification
	 */
	public void setAvgMass(double avgMass) {
		mAvgMass = avgMass;
	}

	/**
	 * Sets the average mass of the modification with the mass calculated from the composition of the modification.
	 */
	public void setAvgMass() {
		mAvgMass = mComposition.getAvgMass();
	}

	/**
	 * Sets the flag to indicate whether the modification is a fixed modification or not.
	 * @param isFixed Flag to indicate whether the modification is a fixed modification or not
	 */
	public void setFixed(boolean isFixed) {
		mIsFixed = isFixed;
	}

	/**
	 * Sets the flag to indicate whether the modification is a hidden modification or not.
	 * @param isHidden Flag to indicate whether the modification is a hidden modification or not
	 */
	public void setHidden(boolean isHidden) {
		mIsHidden = isHidden;
	}

	/**
	 * Sets the flag to indicate whether the modification is an error-tolerant dynamic PTM or not.
	 * @param isEt Flag to indicate whether the modification is an error-tolerant dynamic PTM or not
	 */
	public void setErrorTolerant(boolean isEt) {
		mIsErrorTolerant = isEt;
	}

	/**
	 * Sets the elements composition of the modification.
	 * @param composition Elements composition of the modification
	 */
	public void setComposition(ElementsComposition composition) {
		// The composition is copied, so later changes to the argument do not reach this PTM. Null
		// gives an empty composition.
		mComposition = (composition != null) ? new ElementsComposition(composition) : new ElementsComposition();
	}

	/**
	 * Sets the elements composition of the modification from a composition map.
	 * @param composition Composition map
	 */
	public void setComposition(HashMap<MassObj, Double> composition) {
		// This replaces the contents of the existing composition in place and leaves the stored
		// masses unchanged. Call setMonoMass() and setAvgMass() afterwards to keep them in step.
		mComposition.setMap(composition);
	}

	/**
	 * Augment the modification with the specified number of the specified element.
	 * @param element Element to augment the modification with
	 * @param count Number of the specified element to augment the modification with
	 */
	public void addToComposition(MassObj element, int count) {
		// The count is added as a double. Stored masses are not recalculated.
		mComposition.addToMap(element, new Double(count).doubleValue());
	}

	/**
	 * Augment the modification with the specified number of the specified element.
	 * @param element Element to augment the modification with
	 * @param count Number of the specified element to augment the modification with
	 */
	public void addToComposition(MassObj element, double count) {
		mComposition.addToMap(element, new Double(count).doubleValue());
	}

	/**
	 * Sets the sites of the modification.
	 * @param sites Sites of the modification
	 * @param sort Sort the sites in alphabetical order
	 */
	public void setSites(List<String> sites, boolean sort) {
		// The list is copied, and null gives an empty list. Sorting uses String natural order, so
		// upper case comes before lower case.
		mSites = (sites != null) ? new Vector<String>(sites) : new Vector<String>();
		if (sort == true) {
			Collections.sort(mSites);
		}
	}

	/**
	 * Adds a site to the modification.
	 * @param site Site to add to the modification
	 * @param sort Sort the sites in alphabetical order
	 */
	public void addSite(String site, boolean sort) {
		// Duplicates are not checked. With sort true, the whole vector is re-sorted on each add.
		mSites.add(site);
		if (sort == true) {
			Collections.sort(mSites);
		}
	}

	/**
	 * Sets the possible neutral losses associated with the modification.
	 * @param neutralLosses Possible neutral losses associated with the modification
	 */
	public void setNeutralLosses(ArrayList<NeutralLoss> neutralLosses) {
		// Null clears the losses back to null, not to an empty list.
		mNeutralLosses = (neutralLosses != null) ? new ArrayList<NeutralLoss>(neutralLosses) : null;
	}

	/**
	 * Adds a possible neutral loss to the modification.
	 * @param neutralLoss Neutral loss to add to the modification
	 */
	public void addNeutralLoss(NeutralLoss neutralLoss) {
		if (mNeutralLosses == null) {
			mNeutralLosses = new ArrayList<NeutralLoss>();
		}
		mNeutralLosses.add(neutralLoss);
	}


	/**
	 * Creates a string representation of the object.
	 * @return String representation of the object.
	 */
	@Override
	public String toString() {
		// Example: name "A", full name "B", no short name, masses 1.5 and 2.0, sites S and T give
		// "A B  1.5 2.0 (S T)". The missing short name leaves a double space, and a null full name
		// prints as "null".
		StringBuilder str = new StringBuilder("");

		str.append(mName);
		str.append(" ");
		str.append(mFullName);
		str.append(" ");
		if (mShortName != null) {
			str.append(mShortName);
		}
		str.append(" ");
		str.append(mMonoMass);
		str.append(" ");
		str.append(mAvgMass);
		if (mSites.size() > 0) {
			str.append(" (");
			for (int i = 0; i < mSites.size(); i++) {
				str.append(getSite(i));
				if (i < mSites.size() - 1) {
					str.append(" ");
				}
			}
			str.append(")");
		}
		if (mComposition.size() > 0) {
			str.append(" [");
			str.append(mComposition.toString());
			str.append("]");
		}

		return str.toString();
	}


	/**
	 * Only the name is hashed, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	/**
	 * Identity is the name alone, so PTMs with the same name but different masses, sites or flags
	 * are equal. PTMSite relies on this when it uses PTM as a map key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PTM other = (PTM) obj;
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		return true;
	}


	/**
	 * Orders by name only, consistent with equals for non-null names. Throws NullPointerException
	 * if either name is null.
	 */
	@Override
	public int compareTo(PTM obj) {
		return mName.compareTo(obj.mName);
	}

}
