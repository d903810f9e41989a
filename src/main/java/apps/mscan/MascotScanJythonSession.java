/*
 * Gives a Jython scripting session access to the running MScan application: the current
 * experiment, the list of open experiments and the current selections. Each method casts the
 * session parent to MScan, which the constructor's parameter type guarantees. The methods return
 * what the application returns, without a separate copy in this class.
 */
package apps.mscan;

import java.util.List;
import java.util.Vector;

import ixvevo.jython.MScanJythonSession;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;

public class MascotScanJythonSession extends MScanJythonSession
{
    //==========================================================================
    //  Constructor
    //==========================================================================
    public MascotScanJythonSession(MScan parent)
    {
        super(parent);
    }
    //==========================================================================
    //  PUBLIC METHODS
    //==========================================================================
    public Experiment getExperiment()
    {
        return ((MScan)mParent).mExperiment;
    }
    /**
     * Returns null for an index outside the list of experiments, instead of throwing.
     */
    public Experiment getExperiment(int index)
    {
        Experiment experiment = null;
        List<Experiment> experiments = ((MScan)mParent).mExperiments;

        if(index >= 0 && index < experiments.size())
        {
            experiment = experiments.get(index);
        }

        return experiment;
    }
    public List<Experiment> getExperiments()
    {
        return ((MScan)mParent).mExperiments;
    }
    
    /**
     * Same selection array that FdrFrame reads: entry 0 is the group and entry 1 the sample.
     */
    public int[] getSelectedIndex()
    {
        return ((MScan)mParent).mDesktop.getExperimentTree().getSelection();
    }
    public Vector<MsMsQuery> getSelectedQueriesList()
    {
        return ((MScan)mParent).getSelectedQueries();
    }
    public Vector<MsMsProteinHit> getSelectedProteinsList()
    {
        return ((MScan)mParent).getSelectedProteins(true);
    }
    public Vector<MsMsPeptideHit> getSelectedPeptidesList()
    {
        return ((MScan)mParent).getSelectedPeptides();
    }
    public Vector<MsMsProteinFamily> getSelectedFamiliesList()
    {
        return ((MScan)mParent).getSelectedFamilies();
    }
}
