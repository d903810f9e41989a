/*
 * Records, for one residue position in a protein hit, which modifications were seen there and by
 * which peptide hits. Callers feed it with addPeptide, which fills a per-modification map and an
 * overall map at the same time, both keyed by the peptide's sequence key. The query methods read
 * those two maps: passing a null modification selects the overall map, and the protein lookups
 * gather the proteins of the chosen peptides.
 */
package ixvevo.ms.mass;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class PTMSite implements Comparable<PTMSite> {

	private MsMsProteinHit mProtein;
	private int mPosition;
	private char mAminoAcid;
	/**
	 * For each modification, its peptides keyed by sequence key; an entry exists only once a
	 * peptide has been added for that modification.
	 */
	private HashMap<PTM, HashMap<String, MsMsPeptideHit>> mPtmsHash;
	/**
	 * All peptides at this site, whatever the modification, keyed by sequence key, so a peptide
	 * seen with several modifications counts once.
	 */
	private HashMap<String, MsMsPeptideHit> mPeptidesHash;
	
	
	public PTMSite(MsMsProteinHit proteinHit, char aminoAcid, int position) {
		mProtein = null;
		mPosition = 0;
		mAminoAcid = 0;
		mPtmsHash = null;
		mPeptidesHash = null;
		
		mProtein = proteinHit;
		mAminoAcid = aminoAcid;
		mPosition = position;
		mPtmsHash = new HashMap<PTM, HashMap<String, MsMsPeptideHit>>();
		mPeptidesHash = new HashMap<String, MsMsPeptideHit>();
	}
	
	
	
	/**
	 * Creates the modification's inner map on first use; a later peptide with the same sequence
	 * key replaces the earlier one in both maps.
	 */
	public void addPeptide(MsMsPeptideHit peptide, PTM ptm) {
		HashMap<String, MsMsPeptideHit> ptmPeptides = null;
		String sequenceKey = null;
		
		if ((ptmPeptides = mPtmsHash.get(ptm)) == null) {
			ptmPeptides = new HashMap<String, MsMsPeptideHit>();
			mPtmsHash.put(ptm, ptmPeptides);
		}
		sequenceKey = peptide.getSequenceKey();
		ptmPeptides.put(sequenceKey, peptide);
		mPeptidesHash.put(sequenceKey, peptide);
	}
	
	
	public MsMsProteinHit getProtein() {
		return mProtein;
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public char getAminoAcid() {
		return mAminoAcid;
	}
	
	/**
	 * Requires a non-null protein; for example protein id P1, residue 'S' and position 15 give "P1
	 * S15".
	 */
	public String getId() {
		return new StringBuilder(String.valueOf(mProtein.getId())).append(" ").append(String.valueOf(mAminoAcid)).append(String.valueOf(mPosition)).toString();
	}
	
	public int getPTMsCount() {
		return mPtmsHash.size();
	}
	
	public Vector<PTM> getPTMs() {
		return new Vector<PTM>(mPtmsHash.keySet());
	}
	
	public String createPTMsString(String separator) {
		return PTMTools.createPTMNamesString(new Vector<PTM>(mPtmsHash.keySet()), separator, true);
	}
	
	public String createPTMsHtmlString(String separator, PTMSymbolsMap symbolsMap) {
		return PTMTools.createPTMNamesHtmlString(new Vector<PTM>(mPtmsHash.keySet()), separator, true, symbolsMap);
	}
	
	public int getPeptidesCount() {
		return mPeptidesHash.size();
	}
	
	public int getPeptidesCount(PTM ptm) {
		HashMap<String, MsMsPeptideHit> peptidesHash = getPeptides(ptm);
		return (peptidesHash == null) ? 0 : peptidesHash.size();
	}
	
	public HashMap<String, MsMsPeptideHit> getPeptides() {
		return mPeptidesHash;
	}
	
	/**
	 * A null modification returns the overall map, while a modification never added returns null
	 * rather than an empty map.
	 */
	public HashMap<String, MsMsPeptideHit> getPeptides(PTM ptm) {
		if (ptm == null) {
			return mPeptidesHash;
		}
		return mPtmsHash.get(ptm);
	}
	
	/**
	 * Merges into the caller's map, so results can be gathered across several sites or
	 * modifications; nothing is added when there are no peptides.
	 */
	public void getPeptides(HashMap<String, MsMsPeptideHit> peptidesHash, PTM ptm) {
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptideHit = null;
		
		if (getPeptides(ptm) != null) {
			iterator = getPeptides(ptm).entrySet().iterator();
			while (iterator.hasNext()) {
				peptideHit = iterator.next().getValue();
				peptidesHash.put(peptideHit.getSequenceKey(), peptideHit);
			}
		}
	}
	
	/**
	 * Returns null for a modification with no peptides here; the no-argument overload passes null
	 * and so always gets a map.
	 */
	public HashMap<String, MsMsProteinHit> getProteins(PTM ptm) {
		HashMap<String, MsMsProteinHit> proteinsHash = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptideIterator = null;
		MsMsPeptideHit peptideHit = null;
		
		if (getPeptides(ptm) != null) {
			proteinsHash = new HashMap<String, MsMsProteinHit>();
			peptideIterator = getPeptides(ptm).entrySet().iterator();
			while (peptideIterator.hasNext()) {
				peptideHit = peptideIterator.next().getValue();
				peptideHit.getProteins(proteinsHash);
			}
		}
		return proteinsHash;
	}
	
	public HashMap<String, MsMsProteinHit> getProteins() {
		return getProteins(null);
	}
	
	/**
	 * Fills the caller's map through each peptide hit's own protein lookup, letting proteins pile
	 * up across calls.
	 */
	public void getProteins(HashMap<String, MsMsProteinHit> proteinsHash, PTM ptm) {
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptideHit = null;
		
		if (getPeptides(ptm) != null) {
			iterator = getPeptides(ptm).entrySet().iterator();
			while (iterator.hasNext()) {
				peptideHit = iterator.next().getValue();
				peptideHit.getProteins(proteinsHash);
			}
		}
	}
	
	
	@Override
	public String toString() {
		return String.valueOf(mPosition);
	}
	
	
	/**
	 * Identity is protein, residue and position only; the modification and peptide maps do not
	 * affect hashing or equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mAminoAcid;
		result = prime * result + mPosition;
		result = prime * result + ((mProtein == null) ? 0 : mProtein.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PTMSite other = (PTMSite) obj;
		if (mAminoAcid != other.mAminoAcid)
			return false;
		if (mPosition != other.mPosition)
			return false;
		if (mProtein == null) {
			if (other.mProtein != null)
				return false;
		} else if (!mProtein.equals(other.mProtein))
			return false;
		return true;
	}
	
	/**
	 * Same protein orders by position, for example 12 against 30 gives -18; different proteins
	 * order by id; a null argument or null protein gives -1.
	 */
	@Override
	public int compareTo(PTMSite obj) {
		if (obj != null) {
			if (this.equals(obj)) {
				return 0;
			} else if (mProtein != null && obj.mProtein != null) {
				if (mProtein.equals(obj.mProtein)) {
					return mPosition - obj.mPosition;
				}
				return mProtein.getId().compareTo(obj.mProtein.getId());
			}
		}
		return -1;
	}
	
}
