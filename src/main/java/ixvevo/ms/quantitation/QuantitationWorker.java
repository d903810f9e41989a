/*
 * Base for quantitation across several samples, run in the background. construct runs the subclass
 * computeValues. When multithreading is off, it also times that run. Completion goes through
 * finishThread, which sets progress to 100, nulls the shared-peptide map and subset-protein set on
 * the config from getConfig, and notifies listeners. The check methods filter queries, peptide
 * hits and protein hits with the same rules as the sample worker.
 */
package ixvevo.ms.quantitation;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Executes quantitation in the background.
 */
public abstract class QuantitationWorker extends MScanWorker {

    public abstract void setConfig(QuantitationConfig config);

    public abstract QuantitationConfig getConfig();

    protected Sample[] mSamples = null;

    protected abstract void computeValues();

    public QuantitationWorker(MScanAppFrame parent, Sample[] samples) {
        super(parent);
        this.mSamples = samples;
    }

    @Override
    public Object construct() {
        long start = 0;
        // Elapsed milliseconds are measured and printed only when multithreading is off.
        if (!getConfig().mMultiThreading) {
            start = System.currentTimeMillis();
        }
        computeValues();
        if (!getConfig().mMultiThreading) {
            System.out.println("Quantitation time: " + (System.currentTimeMillis() - start));
        }
        return "Done";
    }

    @Override
    public void finished() {
        // With multithreading on, nothing happens here, so finishThread has to be called some
        // other way for progress, cleanup and notification to occur.
        if (!getConfig().mMultiThreading) {
            finishThread();
        }
    }

    public void finishThread() {
        // Progress reaches 100 before the lookup collections are released and listeners are
        // notified.
        updateProgress("Done...", 100d);
        resetConfig();
        notifyFinished();
    }

    protected void resetConfig() {
        // After this the config can no longer serve checks with shared-peptide or subset-protein
        // exclusion on until both collections are filled again.
        getConfig().mSharedPeptidesHash = null;
        getConfig().mSubsetProteinsSet = null;
    }

    protected boolean checkQuery(MsMsQuery query, QuantitationConfig config) {
        return query.isSignificant(config.mScoreMethod, config.mScoreThreshold);
    }

    protected boolean checkPeptide(MsMsPeptideHit peptideHit, QuantitationConfig config) {
        // A score method of -1 disables score filtering; the later tests still apply.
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
