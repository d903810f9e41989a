/*
 * Builds peptide families from the samples that a group index and sample index select in an
 * experiment, then reorders them according to the family config. The result is read through
 * getFamilies after construct has run; before that it is null.
 */
package apps.mscan.workers;

import java.util.LinkedHashMap;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class FamiliesCreateWorker extends MScanWorker
{
	protected LinkedHashMap<String, MsMsProteinFamily> mFamiliesHash = null;
	protected MsMsProteinFamilyConfig mFamiliesConfig = null;
	protected Experiment mExperiment = null;
	protected int mGroup = -1;
	protected int mSample = -1;



	public FamiliesCreateWorker( MScanAppFrame parent, Experiment experiment, int group, int sample, MsMsProteinFamilyConfig config )
	{
    	super( parent );

        this.mFamiliesConfig = config;
        this.mExperiment = experiment;
        this.mGroup = group;
        this.mSample = sample;
	}


	public Object construct()
    {
		// Creating the families reports progress up to 95 of the 100 range; reordering adds no
		// progress.
		mFamiliesHash = MsMsProteinFamilyTools.createPeptideFamilies( mExperiment.getSamples( mGroup, mSample ), this, 0.0, 95.0 );


		MsMsProteinFamilyTools.reorderFamilies( mFamiliesHash, mFamiliesConfig );


        return "Done";
    }


	@Override
	public void finished()
    {
    	this.notifyFinished();
    }


	public LinkedHashMap<String, MsMsProteinFamily> getFamilies() { return mFamiliesHash; }
}
