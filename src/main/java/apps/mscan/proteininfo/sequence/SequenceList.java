/*
 * Records every place each identified peptide occurs in a protein's sequence as a start position
 * and length, then packs those placements into display rows. setRows fills each row greedily with
 * sequences whose residue ranges do not overlap and defers the rest to later rows until all are
 * placed.
 */
package apps.mscan.proteininfo.sequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class SequenceList extends LinkedList<Sequence>
{
	/**
	 * Constructor
	 * 
	 */
	public SequenceList(MsMsProteinHit protein)
	{
		String sequence = protein.getSequence();
		if(sequence!= null)
		for(MsMsPeptideHit peptideHit : protein.getPeptides().values()) 
		{
			String pepSequence = peptideHit.getSequence(true);
			int startindex;
			int offset = 0;
			String s = sequence ;
			while(s.indexOf(pepSequence) != -1)
			{
				startindex = s.indexOf(pepSequence);
				System.out.println(startindex);
				// Stepping one past the match start also finds overlapping hits: "KAK" in "KAKAK"
				// gives positions 0 and 2, with offset turning the index in the shortened string
				// back into a full-sequence position.
				s = s.substring(startindex+1);
				this.add(new Sequence(pepSequence,offset+startindex,pepSequence.length()));
				offset = offset+startindex+1;
			}
		}
		
	}
	
	
	public SequenceList(SequenceList sequenceList) 
	{
		super(sequenceList);
	}
	
	public SequenceList(LinkedList<Sequence> newrow) 
	{
		super(newrow);
	}


	
	public LinkedList<LinkedList<Sequence>> setRows(int max)
	{
		LinkedList<LinkedList<Sequence>> result = new LinkedList<LinkedList<Sequence>>();
		SequenceList copy = new SequenceList(this);
		Collections.sort(copy);
		while(!copy.isEmpty())
		{
			// One occupancy flag per residue; max must exceed every position plus length minus
			// one, or get throws. The first sequence of each pass always fits, so the loop ends:
			// for (0,5),(3,4),(6,2) in that order, row one holds (0,5) and (6,2), row two holds
			// (3,4).
			ArrayList<Integer> array = new ArrayList<Integer>(Collections.nCopies(max, 0));
			int free;//number of free positions covered by the sequence
			LinkedList<Sequence> row= new LinkedList<Sequence>();
			LinkedList<Sequence> newrow= new LinkedList<Sequence>();// new list that stores the sequences that didn't go in the current row
			for(Sequence sequence:copy)
			{
				free = 0;
				for(int i = sequence.getPosition(); i < sequence.getLength()+sequence.getPosition() ; i++)
				{
					if(array.get(i) == 0)
					{
						free++;
					}
				}
				// add the sequence to the current row and mark the positions (aminoacids) it uses in the array 
				if(free == sequence.getLength()) 
				{
					row.add(sequence);
					for(int i = sequence.getPosition(); i < sequence.getLength() + sequence.getPosition(); i++)
						array.set(i,1);
				}
				else
				{
						newrow.add(sequence);
				}
			}
			result.add(row);
			copy =new SequenceList(newrow);
		}
		return result;	
	}
}
