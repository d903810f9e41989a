/*
 * Links each sample's peptides to every protein that the same peptide maps to in any of the given
 * samples. A protein missing from a sample is copied in, linked both ways with the peptide, and
 * added with its sequence positions to the matching query assignments. construct runs this pass
 * and stores whether anything changed, which is read later through isReassigned.
 */
package apps.mscan.workers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public class PeptidesReassingWorker extends MScanWorker
{
	private Sample[] mSamples = null;
	private boolean mReassigned = false;


    public PeptidesReassingWorker( MScanAppFrame parent, Sample[] samples )
    {
    	super( parent );

        this.mSamples = samples;
    }


	public Object construct()
    {
    	this.mReassigned = reassignPeptides( this.mSamples );


        return null;
    }


	@Override
	public void finished()
    {
    	this.notifyFinished();
    }


	public boolean isReassigned() { return this.mReassigned; }
	private boolean reassignPeptides( Sample[] samples )
	{
		boolean reassigned = false;
		// Per-sample counts of added peptide-protein links and of proteins copied into the sample;
		// they are used only for the summary.
		int[] pepCount = new int[samples.length];
		int[] protCount = new int[samples.length];
		long start = System.currentTimeMillis();
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash;
		MsMsPeptideHit sPeptide = null, peptide = null;
		MsMsProteinHit sProtein = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		Vector<AminoAcidSequencePosition> positions = null;
		int counter = 0;


		peptidesHash = SampleTools.getPeptides( samples );
		for (Iterator<MsMsPeptideHit> pIter = peptidesHash.values().iterator(); pIter.hasNext();)
		{
			peptide = pIter.next();
			// Peptides marked NA are skipped but still count toward progress.
			if (!peptide.isNA())
			{
				// These are the proteins this peptide maps to across all samples; each sample
				// holding the peptide is given any that it lacks.
				proteinsHash = SampleTools.getPeptideProteins( peptide, samples );
				for (int i = 0; i < samples.length; i++)
				{
					if ((sPeptide = samples[i].getPeptide( peptide )) != null)
					{
						for (MsMsProteinHit protein : proteinsHash.values())
						{
							if (!sPeptide.getProteins().values().contains( protein ))
							{
								samples[i].setModified( true );
								reassigned = true;
								pepCount[i]++;
								sProtein = samples[i].getProtein( protein );
								if (sProtein == null)
								{
									// The protein is copied from another sample's hit and stored
									// under its id.
									sProtein = new MsMsProteinHit( protein, true );
									samples[i].getProteins().put( sProtein.getId(), sProtein );
									protCount[i]++;
								}
								sPeptide.addProtein( sProtein );
								sProtein.addPeptide( sPeptide );
								positions = SampleTools.getPeptidePositions( peptide, protein, samples );
								if (positions == null) mWarnings.add( "WARNING: missing position (sample " + samples[i].getName() + ", protein " + protein.getId() + ", " + peptide.getSequence() + ")\n" );
								for (MsMsQuery query : sPeptide.getQueriesList())
								{
									for (MsMsAssignment assignment : query.getAssignmentsList())
									{
										// Only assignments whose sequence equals the peptide's get
										// the new protein hit, and they get it with the positions
										// even when those are null.
										if (assignment.getSequence().equals( sPeptide.getSequence() ))
										{
											assignment.addProteinHit( sProtein, positions );
										}
									}
								}
							}
						}
					}
				}
			}
			// Adds 10 to progress when the counter reaches a tenth of the peptide count. Example:
			// 100 peptides step every 11 peptides and reach 90; with fewer than 10 peptides the
			// threshold is 0, so each peptide adds 10.
			if (counter++ >= peptidesHash.size() / 10)
			{
				counter = 0;
				this.incrementProgress( 10.0 );
			}
		}


		SampleTools.updateSamples( samples, true, true, true );


		for (int i = 0; i < samples.length; i++)
		{
			// pepCount rises once per added link, so one peptide that gains two proteins counts
			// twice.
			this.updateProgressArea( "Sample: " + samples[i].getName() + "\n  Reassigned peptides: " + pepCount[i] + " of " + samples[i].getPeptidesCount() + "\n  Added proteins: " + protCount[i] + " of " + (samples[i].getProteinsCount() - 1) + "\nDone\n" );
		}
		this.updateProgressArea( "Reassing time: " + (System.currentTimeMillis() - start) + " [ms]\n" );


		return reassigned;
	}
}
