/*
 * Base for quantitation that runs on a single Sample in the background. calcValue runs the
 * subclass's computeValues and then signals completion. The check methods let subclasses filter
 * queries, peptide hits and protein hits against a QuantitationConfig. The lookup collections of
 * that config must already be filled for any exclusion flag that is on.
 */
package ixvevo.ms.quantitation;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanCalcWorker;

/**
 * Executes Sample-based quantitation in the background.
 */
public abstract class QuantitationSampleWorker extends MScanCalcWorker {

    protected Sample mSample = null;

    abstract protected void setConfig(QuantitationConfig config);

    abstract protected void computeValues();

    public QuantitationSampleWorker(MScanAppFrame parent, Sample sample) {
        super(parent);
        this.mSample = sample;
    }

    @Override
    public Object calcValue() {
        // Prints a trace line, runs the subclass computation, then notifies listeners; unlike
        // QuantitationWorker it never clears the config's lookup collections.
        System.out.println("computing");
        computeValues();
        notifyFinished();
        return "Done";
    }

    protected boolean checkQuery(MsMsQuery query, QuantitationConfig config) {
        return query.isSignificant(config.mScoreMethod, config.mScoreThreshold);
    }

    protected boolean checkPeptide(MsMsPeptideHit peptideHit, QuantitationConfig config) {
        // A score method of -1 skips the score test, so only the modification and sharing rules
        // apply.
        if (config.mScoreMethod != -1
                && !peptideHit.isSignificant(config.mScoreMethod, config.mScoreThreshold)) {
            return false;
        } else if (config.mExcludeModifiedPeptides && peptideHit.isModified()) {
            return false;
        } else if (config.mExcludeSharedPeptides && config.mSharedPeptidesHash.get(peptideHit.getSequenceKey()) != null) {
            return false;
        }
        return true;
    }

    protected boolean checkProtein(MsMsProteinHit proteinHit, QuantitationConfig config) {
        if (proteinHit.isNA()) {
            return false;
        } else if (FdrTools.checkDecoyProtein(proteinHit, config.mDecoyProteinId)) {
            return false;
        } else if (proteinHit.getPeptidesCount() < config.mMinPeptidesCount) {
            return false;
        } else if (config.mExcludeSubsetProteins && config.mSubsetProteinsSet.contains(proteinHit.getId())) {
            return false;
        }
        return true;
    }

}
