/*
 * Models one protein family: an id, a display name, a score, a not-assigned flag and an
 * insertion-ordered map of protein hits keyed by each hit's id. Peptide, query and coverage views
 * are not stored; each call rebuilds them by walking every protein's peptides, so they always
 * reflect the current map. setId keeps the not-assigned flag and the placeholder name in step with
 * the id. Equality and hashing use only the id, so changing the id of a family held in a
 * hash-based collection leaves it filed under its old hash.
 */
package ixvevo.ms.msms.families;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

public final class MsMsProteinFamily implements Serializable
{
	private static final long serialVersionUID = -1980373993503881990L;

	private String mId						= "";
	private String mName					= "";
	/**
	 * -1 means "not set"; setScore(double, int) treats -1 as a request to compute the score.
	 */
	private double mScore					= -1;
	private boolean mIsNA					= false;
	private LinkedHashMap<String, MsMsProteinHit> mProteins	= null;

	public MsMsProteinFamily()
	{
		mProteins = new LinkedHashMap<>();
	}

	public MsMsProteinFamily(String id)
	{
		this();

		setId(id);
	}

	/**
	 * The id comes from createId, so 42 gives id "F000042" and name "Family F000042"; the id is
	 * non-empty, so the family is not marked N/A.
	 */
	public MsMsProteinFamily(int id)
	{
		this(MsMsProteinFamilyTools.createId(id));

		mName = MsMsProteinFamilyTools.createName(mId);
	}

	/**
	 * With infoOnly the protein map starts empty; otherwise setProteins copies the map, so the new
	 * family has its own map but shares the hit objects with the source family.
	 */
	public MsMsProteinFamily(MsMsProteinFamily family, boolean infoOnly)
	{
		mId = new String(family.mId);
		mName = new String(family.mName);
		mScore = family.mScore;
		mIsNA = family.mIsNA;

		if (infoOnly)
			mProteins = new LinkedHashMap<>();
		else
			setProteins(family.mProteins);
	}

	public MsMsProteinFamily(MsMsProteinFamily family)
	{
		this(family, false);
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public double getScore()
	{
		return mScore;
	}

	public int getProteinsCount()
	{
		return (mProteins == null) ? (0) : (mProteins.size());
	}

	/**
	 * Returns the live map, so changes made through it alter this family directly.
	 */
	public LinkedHashMap<String, MsMsProteinHit> getProteins()
	{
		return mProteins;
	}

	public Iterator<Map.Entry<String, MsMsProteinHit>> getProteinsIterator()
	{
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;

		iterator = (mProteins == null) ? (null) : (mProteins.entrySet().iterator());

		return iterator;
	}

	/**
	 * mProteins is non-null after every constructor and after setProteins, so the size can be read
	 * without a guard.
	 */
	public int getProteinCount()
	{
		return mProteins.size();
	}

	public MsMsProteinHit getProtein(MsMsProteinHit protein)
	{
		if (protein != null)
			return mProteins.get(protein.getId());
		else
			return null;
	}

	public MsMsProteinHit getProtein(String id)
	{
		if (id != null)
			return mProteins.get(id);
		else
			return null;
	}

	/**
	 * Keys by peptide sequence key, so a peptide found in two proteins counts once; the later
	 * protein's instance replaces the value but the key keeps its first position.
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptides()
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;

		peptidesHash = new LinkedHashMap<>();

		for (MsMsProteinHit protein : mProteins.values())
			for (MsMsPeptideHit peptide : protein.getPeptides().values())
				peptidesHash.put(peptide.getSequenceKey(), peptide);

		return peptidesHash;
	}

	public int getPeptidesCount()
	{
		return getPeptides().size();
	}

	/**
	 * Counts distinct query numbers; for example, peptides matched by queries {3, 5} and {5} give
	 * 2.
	 */
	public int getQueriesCount()
	{
		HashSet<Integer> queriesSet = null;

		queriesSet = new HashSet<>();

		for (MsMsProteinHit protein : mProteins.values())
			for (MsMsPeptideHit peptide : protein.getPeptides().values())
				for (MsMsQuery query : peptide.getQueriesList())
					queriesSet.add(query.getNr());

		return queriesSet.size();
	}

	/**
	 * One entry per protein, in map order.
	 */
	public float[] getCoverage()
	{
		float[] cov = null;

		int counter = 0;

		cov = new float[getProteinsCount()];
		counter = 0;

		for (MsMsProteinHit protein : mProteins.values())
			cov[counter++] = protein.getCoverage();

		return cov;
	}

	public boolean isNA()
	{
		return mIsNA;
	}

	/**
	 * Stops at the first significant protein; an empty family gives false.
	 */
	public boolean isSignificant()
	{

		boolean result = false;
	    Iterator<MsMsProteinHit> proteinsIterator = null;

		proteinsIterator = null;
		proteinsIterator = mProteins.values().iterator();
		while (proteinsIterator.hasNext())
			if (proteinsIterator.next().isSignificant())
			{
				result = true;
				break;
			}

		return result;
	}

	public void setId(String id)
	{
		if (id != null)
			mId = new String(id);
		else
			mId = "";
		// Both branches above assign mId, so the null test never succeeds; empty or "N/A" ids mark
		// the family not assigned with score 0.
		if ((mId == null) || (mId.length() == 0) || (mId.equals("N/A")))
		{
			setName("Not assigned");

			mScore = 0;
			mIsNA = true;
		}
		else if (mIsNA)
		{
			mIsNA = false;
			if (mName.equals("Not assigned"))
				mName = "";
		}
	}

	/**
	 * Unlike setId(String), this does not update the N/A flag or the name.
	 */
	public void setId(int id)
	{
		mId = MsMsProteinFamilyTools.createId(id);
	}

	/**
	 * With multiple, the id joins all protein ids with ";"; otherwise it is the first protein's id
	 * in map order. With no proteins the id is left unchanged, and going through setId(String)
	 * lets an empty result mark the family N/A.
	 */
	public void setIdFromProteins(boolean multiple)
	{
		String id = null;

		id = null;
		if (getProteinCount() > 0)
		{
			if (multiple)
				id = MsMsTextTools.getProteinsString(mProteins.values(), false, false, ";", MsMsTextTools.PROTEIN_ID);
			else
				id = mProteins.values().iterator().next().getId();

			setId(id);
		}
	}

	public void setName(String name)
	{
		if (name != null)
			mName = new String(name);
	}

	/**
	 * Same rule as setIdFromProteins, but joins names with "; ".
	 */
	public void setNameFromProteins(boolean multiple)
	{
		String name = null;

		name = null;
		if (getProteinCount() > 0)
		{
			if (multiple)
				name = MsMsTextTools.getProteinsString(mProteins.values(), false, true, "; ", MsMsTextTools.PROTEIN_NAME);
			else
				name = mProteins.values().iterator().next().getName();

			setName(name);
		}
	}

	/**
	 * -1 makes the score computed from the merged peptide map for the given search engine.
	 */
	public void setScore(double score, int dbEngine)
	{
		if (score != -1)
			mScore = score;
		else
			mScore = DbEngineScoring.computeProteinScore(getPeptides(), dbEngine);
	}

	public void setScore(double score)
	{
		mScore = score;
	}

	public void setProteins(LinkedHashMap<String, MsMsProteinHit> proteins)
	{
		mProteins = (proteins != null) ? (new LinkedHashMap<>(proteins)) : (new LinkedHashMap<>());
	}

	public void addProtein(MsMsProteinHit protein)
	{
		if (protein != null)
			mProteins.put(protein.getId(), protein);
	}

	public void removeProtein(MsMsProteinHit protein)
	{
		if (protein != null)
			mProteins.remove(protein.getId());
	}

	public void removeProtein(String id)
	{
		if (id != null)
			mProteins.remove(id);
	}

	/**
	 * Rebuilds the map in ascending string order of the keys, so "P10" comes before "P9"; a family
	 * with one protein or none is left as is.
	 */
	public void reorderProteins()
	{
		LinkedHashMap<String, MsMsProteinHit> newProteins = null;
		MsMsProteinHit protein = null;
		String[] ids = null;

		if (mProteins.size() > 1)
		{
			ids = mProteins.keySet().toArray(new String[mProteins.size()]);
			Arrays.sort(ids);

			newProteins = new LinkedHashMap<>(mProteins.size());
			for (int i = 0; i < mProteins.size(); i++)
			{
				protein = mProteins.get(ids[i]);
				newProteins.put(protein.getId(), protein);
			}

			mProteins = newProteins;
		}
	}

	/**
	 * Uses only the id, matching equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((mId == null) ? (0) : (mId.hashCode()));

		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsMsProteinFamily other = (MsMsProteinFamily) obj;
		if (mId == null)
		{
			if (other.mId != null)
				return false;
		}
		else if (!mId.equals(other.mId))
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		return mId;
	}
}
