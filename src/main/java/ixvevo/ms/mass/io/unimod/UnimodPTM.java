/*
 * Holds one Unimod modification whose specificities are grouped by their spec_group number.
 * getPTMs turns each group into a separate plain PTM built from this modification, named from the
 * title plus the group's site names, with the hidden flag and neutral losses taken from the first
 * site after sorting.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.PTM;

public class UnimodPTM extends PTM {
	private static final long serialVersionUID = 7202157678887104618L;
	/**
	 * Map of site groups (sites defined in the same specificity group).
	 */
	private HashMap<Integer, Vector<UnimodPTMSite>> mSiteGroups = null;
	
	public UnimodPTM() {
		super();
		mSiteGroups = new HashMap<Integer, Vector<UnimodPTMSite>>();
	}
	
	/**
	 * Appends the site to its group's vector, creating the vector the first time a group number
	 * appears.
	 */
	public void addSite(UnimodPTMSite site) {
		Vector<UnimodPTMSite> group = null;
		int groupId = -1;
		
		groupId = site.getSitesGroup();
		
		if ((group = mSiteGroups.get(groupId)) == null) {
			group = new Vector<UnimodPTMSite>();
			mSiteGroups.put(groupId, group);
		}
		
		group.add(site);
	}
	
	public Vector<PTM> getPTMs() {
		Vector<PTM> ptmList = null;
		PTM ptm = null;
		Iterator<Map.Entry<Integer, Vector<UnimodPTMSite>>> iterator = null;
		Map.Entry<Integer, Vector<UnimodPTMSite>> entry = null;
		Vector<UnimodPTMSite> siteGroup = null;
		UnimodPTMSite site = null;
		
		// With no site groups the method returns null rather than an empty vector, which
		// UnimodParser.getPTMsMap checks for.
		if (mSiteGroups.size() > 0) {
			ptmList = new Vector<PTM>(mSiteGroups.size());
			
			/*
			 * Generate a PTM for every site group
			 */
			iterator = mSiteGroups.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				siteGroup = entry.getValue();
				
				/*
				 * Sort site group
				 */
				Collections.sort(siteGroup);
				
				ptm = new PTM(this);
				ptm.setName(getNameFromGroup(siteGroup));
				
				/*
				 * Use hidden field from first site in sorted vector
				 */
				site = siteGroup.get(0);
				ptm.setHidden(site.isHidden());
				
				/*
				 * Use neutral losses from first site in sorted vector
				 */
				ptm.setNeutralLosses(site.getNeutralLosses());
				
				for (int i=0; i<siteGroup.size(); i++) {
					ptm.addSite(siteGroup.get(i).getSiteName(), false);
				}
				Collections.sort(ptm.getSites());
				ptmList.add(ptm);
			}
			
			return ptmList;
		}
		return ptmList;
	}
	
	/**
	 * Site names are joined with no separator; for example, title Phospho with sorted sites S and
	 * T gives "Phospho (ST)".
	 */
	private String getNameFromGroup(Vector<UnimodPTMSite> siteGroup) {
		StringBuffer ptmName = null;
		
		ptmName = new StringBuffer(getName());
		ptmName.append(" (");
		
		for (int i=0; i<siteGroup.size(); i++) {
			ptmName.append(siteGroup.get(i).getSiteName());
		}
		ptmName.append(")");
		
		return ptmName.toString();
	}// getNameFromGroup
	
	/**
	 * Uses residues rather than site names, with a space between groups and no separator within a
	 * group.
	 */
	public String toString() {
		StringBuffer str = null;
		Iterator<Map.Entry<Integer, Vector<UnimodPTMSite>>> iterator = null;
		Vector<UnimodPTMSite> group = null;
		
		str = new StringBuffer(super.toString());
		
		if (mSiteGroups.size() > 0) {
			str.append(" (");
			
			iterator = mSiteGroups.entrySet().iterator();
			while (iterator.hasNext()) {
				group = iterator.next().getValue();
				
				for (int i=0; i<group.size(); i++) {
					str.append(group.get(i).getResidue());
				}
				if (iterator.hasNext()) {
					str.append(" ");
				}
			}
			str.append(")");
		}
		
		return str.toString();
	}
}
