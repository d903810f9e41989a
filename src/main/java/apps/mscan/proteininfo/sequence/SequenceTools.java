package apps.mscan.proteininfo.sequence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public class SequenceTools 
{
	private SequenceTools(){}
	
	/**
	 * Method that finds all Lysines (K) or Arginines (R) in the sequence that are not followed by a Proline (P)
	 * @param sequence The amino acid sequence
	 * @return A list of positions which are always < sequence.length()
	 */
	public static ArrayList<Integer> findKRPosition(String sequence)
	{
		ArrayList<Integer> positionList = new ArrayList<Integer>();
		
		// Stops one short of the end because each check needs the next residue. A K/R in the last
		// position is never reported, and an empty string gives an empty list.
		for(int i = 0; i < sequence.length()-1; i++)
		{
			// Reports the index of the K/R itself, so the cleavage falls after position i.
			if((sequence.charAt(i) == 'K' || sequence.charAt(i)=='R') && (sequence.charAt(i+1) != 'P'))
				positionList.add(new Integer(i));
		}
		
		return positionList;
	}
	
	/**
	 * Method that finds all cleavage positions on a given protein sequence casted by a given enzyme
	 * @param sequence The amino acid sequence
	 * @param enzyme The enzyme
	 * @return A list of positions which are always < sequence.length()
	 */
	public static ArrayList<Integer> findCleavagePositions(String sequence, Enzyme enzyme)
	{
		ArrayList<Integer> positionsList = new ArrayList<Integer>();
		// Null input returns an empty list rather than throwing.
		if(sequence==null||enzyme==null)
			return positionsList;
		System.out.println(enzyme);
		for(int i = 0; i < sequence.length(); i ++)
		{
			if(enzyme.checkCleavageSite(sequence, i)) 
			{
				positionsList.add(i);
			}
		}
		
		return positionsList;	
	}
	
	/**
	 * Method that finds all cleavage positions on a given protein sequence casted by a given enzyme
	 * @param sequence The amino acid sequence
	 * @param enzymeName The enzyme name
	 * @return A list of positions which are always < sequence.length()
	 */
	public static ArrayList<Integer> findCleavagePositions(String sequence, String enzymeName)
	{
		ArrayList<Integer> positionsList = new ArrayList<Integer>();
		Enzyme enzyme = null;
		
		// Sanity check
		if(enzymeName == null || (enzyme = EnzymeMap.getEnzyme(enzymeName)) == null)
			return positionsList;
		
		return findCleavagePositions(sequence, enzyme);
	}
	
	/**
	 * Method that finds modification sites 
	 * @param proteinHit The protein hit with its sequence and identified peptides
	 * @param ptmsMap The PTMs to look for
	 * @return A map of name-positions pairs 
	 */
	public static HashMap<String, ArrayList<Integer>> findModificationPositions(MsMsProteinHit proteinHit, PTMSymbolsMap ptmsMap)
	{	
		HashMap<String, ArrayList<Integer>> positionsMap = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> positionsList = null;
		// Null input returns an empty map.
		if(proteinHit == null || ptmsMap == null)
			return positionsMap;
		List<PTMSite> sites = PTMTools.getProteinPTMSites(proteinHit.getId(), proteinHit.getSequence(), proteinHit.getPeptides(), ptmsMap);
		for(PTMSite site : sites)
		{
			for(PTM ptm : site.getPTMs())
			{
				// A list is created the first time a PTM name is seen. A site carrying several
				// PTMs adds its position under each name.
				if((positionsList = positionsMap.get(ptm.getName())) == null) 
					positionsList = new ArrayList<Integer>();
				positionsList.add(site.getPosition());
				// The put is needed on first sight to register the newly created list.
				positionsMap.put(ptm.getName(), positionsList);
			}
		}
		
		return positionsMap;
	}
}
