package ixvevo.ms.exp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ui.threads.MScanWorker;

/**
 * Operations on samples: building the peptide and protein hits from the queries, merging samples
 * and splitting merged ones, updates after filtering and the settings derived from a sample.
 */
public final class SampleTools {

	/** Ways to merge samples: appending their queries, or keeping the best query of each number. */
	public static final String[] MERGE_STR = { "Append queries", "Best query by number" };

	private SampleTools() { }

	/** Builds the hits from every assignment of the queries, N/A ones included, without threshold. */
	public static void createHashes(MsMsQuery[] queries, LinkedHashMap<String, MsMsPeptideHit> peptides,
			LinkedHashMap<String, MsMsProteinHit> proteins, MScanWorker worker, double minProgress, double maxProgress) {
		createHashes(queries, peptides, proteins, -1.0, 0, true, true, worker, minProgress, maxProgress);
	}

	/**
	 * Builds the peptide hits (by sequence key) and protein hits (by ID) of the queries: each
	 * peptide lists its queries and proteins, each protein its peptides. Protein hits are new
	 * copies of those of the assignments.
	 * @param threshold queries not significant at this threshold of the score method are left out
	 * (none left out if negative)
	 * @param notAssigned <code>true</code> keeps the queries without peptide, under the N/A peptide
	 * @param allAssignments <code>true</code> uses every assignment of a query, otherwise the first
	 * @param worker progress is reported between minProgress and maxProgress (may be null)
	 */
	public static void createHashes(MsMsQuery[] queries, LinkedHashMap<String, MsMsPeptideHit> peptides,
			LinkedHashMap<String, MsMsProteinHit> proteins, double threshold, int method, boolean notAssigned,
			boolean allAssignments, MScanWorker worker, double minProgress, double maxProgress) {
		MsMsPeptideHit peptide;
		MsMsProteinHit protein;
		MsMsQuery query;

		for (int i = 0; queries != null && i < queries.length; i++) {
			if ((query = queries[i]) == null || query.getAssignmentsCount() == 0) continue;
			if (query.getAssignment(0).isNA() ? !notAssigned : threshold >= 0.0 && !DbEngineScoring.isSignificant(query, method, threshold))
				continue;
			for (MsMsAssignment assignment : query.getAssignmentsList()) {
				if ((peptide = peptides.get(assignment.getSequenceKey())) == null)
					peptides.put(assignment.getSequenceKey(), peptide = new MsMsPeptideHit(assignment));
				peptide.addQuery(query);
				for (MsMsProteinHit hit : assignment.getProteinHits()) {
					if ((protein = proteins.get(hit.getId())) == null) proteins.put(hit.getId(), protein = new MsMsProteinHit(hit, true));
					protein.addPeptide(peptide);
					peptide.addProtein(protein);
				}
				if (!allAssignments) break;
			}
			if (worker != null && i % 1000 == 0) worker.updateProgress(minProgress + (maxProgress - minProgress) * i / queries.length);
		}
		if (worker != null) worker.updateProgress(maxProgress);
	}

	/** Sets the retention time range of the sample to that of its queries ({0, 0} without queries). */
	public static void updateRtRange(Sample sample) {
		double[] range = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };

		if (sample.getQueries() != null)
			for (MsMsQuery query : sample.getQueries())
				if (query != null) {
					range[0] = Math.min(range[0], query.getRt());
					range[1] = Math.max(range[1], query.getRt());
				}
		sample.setRtRange(range[0] <= range[1] ? range : new double[] { 0, 0 });
	}

	/** @return e.g. "Filter peptides: sample S1 (group G1)" for the addressed samples */
	public static String getFrameTitle(String prefix, Experiment experiment, int group, int sample) {
		if (group == -1) return prefix + "experiment " + experiment.getName();
		if (sample == -1) return prefix + "group " + experiment.getGroup(group).getName();
		return prefix + "sample " + experiment.getSample(group, sample).getName() + " (group " + experiment.getGroup(group).getName() + ")";
	}

	/** @return fragmentation settings of the instrument of the sample ("Default" if none) */
	public static MsMsFragmentationConfig initFragmentationConfig(MsMsSample sample) {
		MsMsFragmentationConfig config = new MsMsFragmentationConfig();
		MsMsFragmentation instrument = sample != null ? sample.getHeader().getInstrument() : null;

		config.setInstrument(instrument != null ? instrument : new MsMsFragmentation("Default"));
		return config;
	}

	/** @return processing settings with the fragment tolerance of the search of the sample, if known */
	public static MsMsSpectrumProcessingConfig initProcessingConfig(MsMsSample sample) {
		MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();

		if (sample != null && sample.getHeader().getFragmentMMD() > 0.0 && sample.getHeader().getFragmentMMDUnit() != -1) {
			config.setFragmentMMD(sample.getHeader().getFragmentMMD());
			config.setFragmentMMDUnit(sample.getHeader().getFragmentMMDUnit());
		}
		return config;
	}

	// merging

	public static Sample mergeSamples(String name, Vector<Sample> samples, MScanWorker worker, double minProgress, double maxProgress) {
		return mergeSamples(name, samples.toArray(new Sample[samples.size()]), worker, minProgress, maxProgress);
	}

	/**
	 * Merges samples by appending their queries (copies), in sample order: query n of the sample i
	 * becomes number n plus the slots of the samples before it, with sub-sample i. The merged list
	 * of the header holds copies of the samples without hits.
	 */
	public static Sample mergeSamples(String name, Sample[] samples, MScanWorker worker, double minProgress, double maxProgress) {
		MsMsFileHeader header = mergedHeader(samples);
		Vector<MsMsQuery> queries = new Vector<MsMsQuery>();
		MsMsQuery[] sampleQueries;
		int offset = 0;

		for (int i = 0; i < samples.length; i++) {
			sampleQueries = samples[i].getQueries() != null ? samples[i].getQueries() : new MsMsQuery[0];
			queries.setSize(offset + Math.max(sampleQueries.length, samples[i].getQueriesCount()));
			header.getMergedList().get(i).setQueriesCount(queries.size() - offset);
			for (MsMsQuery query : sampleQueries)
				if (query != null) queries.set(offset + query.getNr() - 1, copy(query, offset + query.getNr(), i, samples[i], header));
			offset = queries.size();
		}
		return createSample(name, header, queries.toArray(new MsMsQuery[queries.size()]), worker, minProgress, maxProgress);
	}

	/**
	 * Merges samples holding the same spectra (e.g. searches of one file with several engines):
	 * for each query number, the query whose first assignment is best under the score method,
	 * N/A ones only when no other.
	 */
	public static Sample mergeSamplesByQuery(String name, Vector<Sample> list, int method, MScanWorker worker, double minProgress, double maxProgress) {
		Sample[] samples = list.toArray(new Sample[list.size()]);
		MsMsFileHeader header = mergedHeader(samples);
		MsMsQuery[] queries = null;
		MsMsQuery best, query;
		int length = 0, bestSample = -1;

		for (Sample sample : samples) length = Math.max(length, sample.getQueries() != null ? sample.getQueries().length : 0);
		// the queries keep their numbers: no offsets (getIndices)
		for (Sample info : header.getMergedList()) info.setQueriesCount(0);
		queries = new MsMsQuery[length];
		for (int k = 0; k < length; k++) {
			best = null;
			for (int i = 0; i < samples.length; i++) {
				if (samples[i].getQueries() == null || k >= samples[i].getQueries().length || (query = samples[i].getQueries()[k]) == null) continue;
				if (best == null || isBetter(query, best, method)) { best = query; bestSample = i; }
			}
			if (best != null) queries[k] = copy(best, k + 1, bestSample, samples[bestSample], header);
		}
		return createSample(name, header, queries, worker, minProgress, maxProgress);
	}

	private static boolean isBetter(MsMsQuery query, MsMsQuery best, int method) {
		double score = query.getScore(method), bestScore = best.getScore(method);
		if (bestScore == MsMsAssignment.NO_VALUE) return score != MsMsAssignment.NO_VALUE;
		if (score == MsMsAssignment.NO_VALUE) return false;
		return DbEngineScoring.isStatScore(method) ? score < bestScore : score > bestScore;
	}

	private static MsMsFileHeader mergedHeader(Sample[] samples) {
		Sample[] infos = new Sample[samples.length];
		for (int i = 0; i < samples.length; i++) infos[i] = new Sample(samples[i], true);
		return MsMsFileHeader.getMergedHeader(infos);
	}

	/** @return copy of the query with the number and sub-sample, its PTM symbols those of the header */
	private static MsMsQuery copy(MsMsQuery query, int nr, int subSample, Sample sample, MsMsFileHeader header) {
		MsMsQuery copy = new MsMsQuery(query);
		copy.setNr(nr);
		copy.setSubSample(subSample);
		for (MsMsAssignment assignment : copy.getAssignmentsList())
			assignment.setPTMsString(recode(assignment.getPTMsString(), sample.getHeader().getVariablePTMsMap(), header.getVariablePTMsMap()));
		return copy;
	}

	/** @return the PTM symbols string written with the symbols of another map (PTMs missing there are added) */
	static String recode(String ptms, PTMSymbolsMap from, PTMSymbolsMap to) {
		StringBuilder str = new StringBuilder(ptms);
		PTM ptm;
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) != '0' && (ptm = from.getPTM(str.charAt(i))) != null) str.setCharAt(i, to.put(ptm));
		return str.toString();
	}

	private static Sample createSample(String name, MsMsFileHeader header, MsMsQuery[] queries, MScanWorker worker, double minProgress, double maxProgress) {
		Sample sample = new Sample(name);

		sample.setHeader(header);
		sample.setQueries(queries, false);
		createHashes(queries, sample.getPeptides(), sample.getProteins(), worker, minProgress, maxProgress);
		sample.setProteinScores();
		sample.updateScanInfo();
		sample.sortProteinsHash();
		for (MsMsQuery query : queries) if (query != null) query.setSample(sample);
		updateRtRange(sample);
		sample.setModified(true);
		return sample;
	}

	/** @return for each sample of the merged list, the number of query slots of those before it */
	public static int[] getIndices(Sample sample) {
		Vector<Sample> merged = sample.getMergedList();
		int[] indices = new int[Math.max(1, merged.size())];
		for (int i = 1; i < merged.size(); i++) indices[i] = indices[i - 1] + merged.get(i - 1).getQueriesCount();
		return indices;
	}

	/** @return the number of the query in the sample it was merged from */
	public static int getOriginalQueryNr(MsMsQuery query, Sample sample, int[] indices) {
		return query.getNr() - indices[query.getSubSample()];
	}

	/** @return the samples merged into the sample, with their queries back; null if not merged */
	public static Sample[] splitSample(Sample merged, MScanWorker worker, double minProgress, double maxProgress) {
		Vector<Sample> list = merged.getMergedList();
		int[] indices = getIndices(merged);
		Sample[] samples;

		if (!merged.isMerged() || list.isEmpty()) return null;
		samples = new Sample[list.size()];
		for (int i = 0; i < samples.length; i++) {
			MsMsQuery[] queries = new MsMsQuery[list.get(i).getQueriesCount()];
			for (MsMsQuery query : merged.getQueries(true) != null ? merged.getQueries(true) : new MsMsQuery[0]) {
				if (query.getSubSample() != i) continue;
				int nr = getOriginalQueryNr(query, merged, indices);
				if (nr > queries.length) queries = java.util.Arrays.copyOf(queries, nr);
				queries[nr - 1] = copy(query, nr, 0, merged, list.get(i).getHeader());
			}
			MsMsFileHeader header = new MsMsFileHeader(list.get(i).getHeader());
			header.setMerged(false, -1);
			samples[i] = createSample(list.get(i).getName(), header, queries, worker,
					minProgress + (maxProgress - minProgress) * i / samples.length, minProgress + (maxProgress - minProgress) * (i + 1) / samples.length);
			samples[i].setDescription(list.get(i).getDescription());
			samples[i].setPhRange(list.get(i).getPhRange());
		}
		return samples;
	}

	// updates

	/** Updates the samples after their hits changed (see the Sample[] version); families follow the experiment's. */
	public static void updateSamples(Experiment experiment, int group, int sample, boolean updateScore, boolean updateFamilies, boolean updateCoverage) {
		for (Sample s : experiment.getSamples(group, sample)) {
			update(s, updateScore, updateCoverage, experiment.getProteinsInfo());
			if (updateFamilies) s.setFamilies(experiment.getFamilies());
		}
	}

	/**
	 * Updates the scan counts of the samples after their hits changed.
	 * @param updateScore recomputes the protein scores
	 * @param updateFamilies keeps in the families only the proteins still in the sample
	 * @param updateCoverage recomputes the coverage of the proteins with a sequence
	 */
	public static void updateSamples(Sample[] samples, boolean updateScore, boolean updateFamilies, boolean updateCoverage) {
		for (Sample s : samples) {
			update(s, updateScore, updateCoverage, null);
			if (updateFamilies && s.getFamilies() != null) s.setFamilies(new LinkedHashMap<>(s.getFamilies()));
		}
	}

	private static void update(Sample sample, boolean updateScore, boolean updateCoverage, HashMap<String, Protein> proteinsInfo) {
		if (updateScore) sample.setProteinScores();
		if (updateCoverage) updateProteinsCoverage(sample, proteinsInfo);
		sample.updateScanInfo();
		sample.sortProteinsHash();
		sample.setModified(true);
	}

	public static void updateProteinsCoverage(Sample[] samples, HashMap<String, Protein> proteinsInfo) {
		for (Sample sample : samples) updateProteinsCoverage(sample, proteinsInfo);
	}

	/** Sets the coverage of the proteins whose sequence is known (protein information first, else the hit's). */
	public static void updateProteinsCoverage(Sample sample, HashMap<String, Protein> proteinsInfo) {
		Protein info;
		String sequence;

		for (MsMsProteinHit protein : sample.getProteins().values()) {
			info = proteinsInfo != null ? proteinsInfo.get(protein.getId()) : null;
			if ((sequence = info != null ? info.getSequence() : protein.getSequence()) != null)
				protein.setCoverage(AminoAcidSequenceTools.getCoveragePercent(sequence, protein.getPeptides()));
		}
	}

	// hits over samples

	/** @return the peptides of the samples, by sequence key (the first sample's hit wins) */
	public static LinkedHashMap<String, MsMsPeptideHit> getPeptides(Sample[] samples) {
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		for (Sample sample : samples)
			for (MsMsPeptideHit peptide : sample.getPeptides().values()) peptides.putIfAbsent(peptide.getSequenceKey(), peptide);
		return peptides;
	}

	/** @return the proteins holding the peptide (same sequence key) in any of the samples, by ID */
	public static LinkedHashMap<String, MsMsProteinHit> getPeptideProteins(MsMsPeptideHit peptide, Sample[] samples) {
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		MsMsPeptideHit hit;
		for (Sample sample : samples)
			if ((hit = sample.getPeptide(peptide.getSequenceKey())) != null)
				for (MsMsProteinHit protein : hit.getProteins().values()) proteins.putIfAbsent(protein.getId(), protein);
		return proteins;
	}

	/**
	 * @return the positions (first and last residue, from 1) of every occurrence of the peptide in
	 * the sequence of the protein (of its hit in the samples if it has none); null if no sequence is
	 * known or the peptide is not in it
	 */
	public static Vector<AminoAcidSequencePosition> getPeptidePositions(MsMsPeptideHit peptide, MsMsProteinHit protein, Sample[] samples) {
		Vector<AminoAcidSequencePosition> positions = null;
		String sequence = protein.getSequence();
		if (sequence == null)
			for (MsMsProteinHit hit : getProteinInSamples(protein, samples))
				if (sequence == null && hit != null) sequence = hit.getSequence();
		Vector<int[]> found = AminoAcidSequenceTools.getPeptidePosition(peptide.getSequence(), sequence);
		if (found != null) {
			positions = new Vector<AminoAcidSequencePosition>();
			for (int[] position : found) positions.add(new AminoAcidSequencePosition(position[0], position[1]));
		}
		return positions;
	}

	/** @return the hit of the protein (by ID) in each sample, null where absent */
	public static MsMsProteinHit[] getProteinInSamples(MsMsProteinHit protein, Sample[] samples) {
		MsMsProteinHit[] hits = new MsMsProteinHit[samples.length];
		for (int i = 0; i < samples.length; i++) hits[i] = samples[i].getProteins().get(protein.getId());
		return hits;
	}
}
