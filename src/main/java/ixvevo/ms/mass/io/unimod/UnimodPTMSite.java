package ixvevo.ms.mass.io.unimod;

import java.util.ArrayList;

import ixvevo.ms.mass.NeutralLoss;

/**
 * One Unimod specificity of a modification: residue (or "N-term"/"C-term"), position (e.g.
 * "Anywhere", "Any N-term", "Protein C-term"), classification, specificity group, hidden flag and
 * neutral losses. Sites order by site name.
 */
public class UnimodPTMSite implements Comparable<UnimodPTMSite> {

	private String mResidue = null;
	private String mPosition = null;
	private String mType = null;
	private int mSitesGroup = -1;
	private boolean mHidden = false;
	private ArrayList<NeutralLoss> mNeutralLosses = null;

	public String getResidue() {
		return mResidue;
	}

	public void setResidue(String residue) {
		mResidue = residue;
	}

	public void setPosition(String position) {
		mPosition = position;
	}

	public void setType(String type) {
		mType = type;
	}

	public int getSitesGroup() {
		return mSitesGroup;
	}

	public void setSitesGroup(int sitesGroup) {
		mSitesGroup = sitesGroup;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public ArrayList<NeutralLoss> getNeutralLosses() {
		return mNeutralLosses;
	}

	public void addNeutralLoss(NeutralLoss neutralLoss) {
		if (mNeutralLosses == null) mNeutralLosses = new ArrayList<NeutralLoss>();
		mNeutralLosses.add(neutralLoss);
	}

	/**
	 * @return the site as used in modification names: the residue ("S"), the terminus
	 * ("N-term", "Protein N-term"), or a residue at a terminus ("N-term Q")
	 */
	public String getSiteName() {
		String terminus = null;

		if (mPosition == null || mPosition.equalsIgnoreCase("Anywhere")) return mResidue;
		terminus = mPosition.replaceFirst("^Any ", "");
		return mResidue.endsWith("term") ? terminus : terminus + " " + mResidue;
	}

	@Override
	public int compareTo(UnimodPTMSite site) {
		return getSiteName().compareTo(site.getSiteName());
	}

	@Override
	public String toString() {
		return getSiteName() + (mType != null ? " (" + mType + ")" : "");
	}
}
