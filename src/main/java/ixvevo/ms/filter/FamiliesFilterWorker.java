/*
 * Filters the families of the selected samples in two passes: the first asks filterFamily about
 * every family of every sample and keeps the marked ones per sample, and the second removes them.
 * Because nothing is removed during the first pass, the sample and group counts see the families
 * as they were before filtering. After all removals, the samples are rescored as the config's
 * update flags say.
 */
package ixvevo.ms.filter;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Removes the protein families of the selected samples that the families filter settings
 * mark, optionally with their proteins (and peptides).
 */
public final class FamiliesFilterWorker extends MScanWorker {
	private Experiment mExperiment = null;
	private int mGroup = -1;
	private int mSample = -1;
	private FamiliesFilterConfig mFilterConfig = null;

	public FamiliesFilterWorker(MScanAppFrame parent, Experiment experiment, int group, int sample, FamiliesFilterConfig config) {
		super(parent);
		mExperiment = experiment;
		mGroup = group;
		mSample = sample;
		mFilterConfig = config;
	}

	@Override
	public Object construct() {
		long start = System.currentTimeMillis();
		Sample[] samples = mExperiment.getSamples(mGroup, mSample);
		List<List<MsMsProteinFamily>> marked = new ArrayList<List<MsMsProteinFamily>>();
		for (int i = 0; i < samples.length; i++) {
			List<MsMsProteinFamily> list = new ArrayList<MsMsProteinFamily>();
			if (samples[i].getFamiliesCount() > 0)
				for (MsMsProteinFamily family : samples[i].getFamiliesList())
					if (filterFamily(family, mFilterConfig))
						list.add(family);
			marked.add(list);
		}
		// Each sample adds an equal share of the progress range; with a range of 0 to 100 and 4
		// samples, each adds 25.
		for (int i = 0; i < samples.length; i++) {
			// The total is taken before this sample's families are removed.
			int removed = 0, total = samples[i].getFamiliesCount();
			for (MsMsProteinFamily family : marked.get(i)) {
				removeFamily(samples[i], family);
				removed++;
			}
			incrementProgress((getMaxProgress() - getMinProgress()) / samples.length);
			updateProgressArea("Sample: " + samples[i].getName() + "\n  Removed families: " + removed + " of " + total + "\nDone\n");
		}
		SampleTools.updateSamples(mExperiment, mGroup, mSample, mFilterConfig.mUpdateScore, false, mFilterConfig.mUpdateCoverage);
		updateProgressArea("Filtering time: " + (System.currentTimeMillis() - start) + " [ms]\n");
		return "Done";
	}

	@Override
	public void finished() {
		notifyFinished();
	}

	/**
	 * Decides whether a family is removed: any enabled filter that marks it removes it.
	 *
	 * @param family Family to check.
	 * @param config Families filter settings.
	 * @return TRUE if the family has to be removed.
	 */
	public boolean filterFamily(MsMsProteinFamily family, FamiliesFilterConfig config) {
		// The comparison is strict, so a family scoring exactly the threshold is kept.
		if (config.mFamilyFilters[0] && (config.mFamilyScoreAbove ? family.getScore() > config.mFamilyScoreThreshold : family.getScore() < config.mFamilyScoreThreshold))
			return true;
		// Counts the samples of the whole configured group that hold the family, not only the
		// selected ones; with count 1 and "less", a family found in no sample gives 0 < 1 and is
		// removed.
		if (config.mFamilyFilters[2] && countFilter(countSamples(mExperiment.getSamples(config.mFamilySampleGroup, -1), family),
				config.mFamilySampleCount, config.mFamilySampleMore))
			return true;
		if (config.mFamilyFilters[3]) {
			int groups = 0;
			// A group counts once if any of its samples holds the family.
			for (int g = 0; g < mExperiment.getGroupsCount(); g++)
				if (countSamples(mExperiment.getSamples(g, -1), family) > 0)
					groups++;
			if (countFilter(groups, config.mFamilyGroupCount, config.mFamilyGroupMore))
				return true;
		}
		// With mFamilyListRemoveFromList set, a listed family is removed; when it is clear, an
		// unlisted one is removed. A null list disables this filter.
		if (config.mFamilyFilters[4] && config.mFamilyListHash != null) {
			String key = config.mFamilyListMode == 1 ? family.getName() : family.getId();
			return config.mFamilyListHash.containsKey(key) == config.mFamilyListRemoveFromList;
		}
		return false;
	}

	/**
	 * A count equal to the threshold never removes the family.
	 */
	private static boolean countFilter(int count, int threshold, boolean delMore) {
		return delMore ? count > threshold : count < threshold;
	}

	/**
	 * Samples are matched by family ID; null samples and samples without families are skipped.
	 */
	private static int countSamples(Sample[] samples, MsMsProteinFamily family) {
		int count = 0;
		for (Sample sample : samples)
			if (sample != null && sample.getFamilies() != null && sample.getFamily(family.getId()) != null)
				count++;
		return count;
	}

	/** Removes the family; its proteins are deleted or only unassigned as the settings say. */
	private void removeFamily(Sample sample, MsMsProteinFamily family) {
		if (mFilterConfig.mDeleteProteins)
			for (MsMsProteinHit protein : family.getProteins().values().toArray(new MsMsProteinHit[0])) {
				if (mFilterConfig.mDeletePeptides)
					sample.removeProtein(protein);
				else
					sample.unassignProteinPeptides(protein);
			}
		sample.removeFamily(family, false);
		sample.setModified(true);
	}
}
