/*
 * Writes protein sequences to a text file as FASTA or GenPept while reporting progress. construct
 * picks the source: the given records, or records built by writeProteins from the sample protein
 * hits that have a sequenced protein in the config's proteins info. write skips records without a
 * sequence and then dispatches on the format. toGenPept turns the merged peptides, enzyme cleavage
 * sites and PTM sites into feature lines. mSavedRecords counts what was written, and mFailed, once
 * set, keeps finished from also reporting success after an error.
 */
package ixvevo.ms.db.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DbRecord;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * MScanWorker that writes protein sequences to a FASTA or GenPept file: given records, or the
 * proteins of samples (only those of selectedProteinHits when given) that have a sequence in the
 * proteins info of the config. GenPept records list the peptides the samples identified.
 */
public class DbFileWriterWorker extends MScanWorker {

	private final String mFilename;
	private final DbFileWriterConfig mConfig;
	private Vector<DbRecord> mRecords = null;
	private LinkedHashMap<String, MsMsProteinHit> mSelectedProteinHits = null;
	private Sample[] mSamples = null;
	/**
	 * Counts only records actually written, so records skipped for lacking a sequence are not
	 * included.
	 */
	private int mSavedRecords = 0;
	/**
	 * Set on any exception so that finished does not call notifyFinished after notifyError has
	 * already run.
	 */
	private boolean mFailed = false;

	public DbFileWriterWorker(MScanAppFrame parent, String filename, DbFileWriterConfig config,
		LinkedHashMap<String, MsMsProteinHit> selectedProteinHits, Sample[] samples) {
		super(parent);
		mFilename = filename;
		mConfig = config;
		mSelectedProteinHits = selectedProteinHits;
		mSamples = samples;
	}

	public DbFileWriterWorker(MScanAppFrame parent, String filename, DbFileWriterConfig config, Vector<DbRecord> records) {
		super(parent);
		mFilename = filename;
		mConfig = config;
		mRecords = records;
	}

	@Override
	public Object construct() {

		MScanTextFileWriter writer = null;

		try {
			writer = new MScanTextFileWriter(mFilename);
			writer.openFile(mConfig.mAppend);
			// The samples constructor leaves mRecords null, which sends that path to
			// writeProteins.
			if (mRecords != null)
				for (int i = 0; i < mRecords.size(); i++)
					write(writer, mRecords.get(i), null, i, mRecords.size());
			else
				writeProteins(writer);
			writer.closeFile();
		} catch (Exception e) {
			mFailed = true;
			// The file is closed again on failure so it is released, and a failure while closing
			// is swallowed so the first error is the one reported.
			if (writer != null)
				try {
					writer.closeFile();
				} catch (Exception ignored) {
				}
			// Exceptions other than MScanException, including a ClassCastException from the FASTA
			// path, are wrapped with the file name.
			notifyError(e instanceof MScanException ? (MScanException) e : new MScanException("Error while writing " + mFilename + ": " + e));
		}

		// Progress ends at 100 even after an error.
		updateProgress("Done...", 100.0);

		return "Done";
	}

	/** Tells the listeners of the end unless they were told of an error. */
	@Override
	public void finished() {
		if (!mFailed)
			notifyFinished();
	}

	public int getSavedRecordsCount() {
		return mSavedRecords;
	}

	/** Writes the sample proteins with a known sequence, each once, merging their peptides. */
	private void writeProteins(MScanTextFileWriter writer) throws Exception {

		// hits keeps the first hit seen for each id, and peptides merges the peptide maps of that
		// id over all samples. For example, protein P in sample A with {k1} and in sample B with
		// {k1, k2} gives one record with k1 and k2, and k1 appears once.
		LinkedHashMap<String, MsMsProteinHit> hits = new LinkedHashMap<>();
		LinkedHashMap<String, LinkedHashMap<String, MsMsPeptideHit>> peptides = new LinkedHashMap<>();
		Protein protein;
		int i = 0;

		// A null samples array counts as no samples; NA hits are skipped, and when a selection map
		// is given, only ids among its keys are kept.
		for (Sample sample : mSamples == null ? new Sample[0] : mSamples)
			for (MsMsProteinHit hit : sample.getProteinsList())
				if (!hit.isNA() && (mSelectedProteinHits == null || mSelectedProteinHits.containsKey(hit.getId()))) {
					hits.putIfAbsent(hit.getId(), hit);
					peptides.computeIfAbsent(hit.getId(), id -> new LinkedHashMap<>()).putAll(hit.getPeptides());
				}

		for (MsMsProteinHit hit : hits.values()) {
			// Hits without proteins info or without a sequence write nothing, but i still advances
			// at the end of the loop, so progress is measured against all hits.
			if (mConfig.mProteinInfo != null && (protein = mConfig.mProteinInfo.get(hit.getId())) != null && protein.hasSequence()) {
				// The record is made without a header, so its header is built from these fields in
				// the layout of mConfig.mDb.
				FastaRecord record = DbTools.createFastaRecord(null, mConfig.mDb);
				record.setId(protein.getId());
				record.setName(protein.getName());
				record.setOrganism(protein.getOrganism());
				record.setGene(protein.getGene());
				record.setSequence(protein.getSequence());
				// The peptides lookup is never null here, because every id put into hits also got
				// an entry in peptides.
				write(writer, record, peptides.get(hit.getId()).values(), i, hits.size());
			}
			i++;
		}
	}

	private void write(MScanTextFileWriter writer, DbRecord record, Iterable<MsMsPeptideHit> peptides, int index, int count)
		throws Exception {

		// A record without a sequence is neither counted nor given a progress update.
		if (record.getSequence() == null || record.getSequence().isEmpty())
			return;

		// The FASTA format requires a FastaRecord. The trailing line break of toFasta is removed
		// so that both formats pass text to writeLine without a final break.
		if (mConfig.mFormat == 0)
			writer.writeLine(((FastaRecord) record).toFasta(mConfig.mLineLength).replaceFirst("\n$", ""));
		else
			writer.writeLine(toGenPept(record, peptides));

		mSavedRecords++;
		// For example, index 2 of count 4 reports 75.0.
		updateProgress(100.0 * (index + 1) / count);
	}

	/** @return the GenPept text of a record, without the final line break */
	private String toGenPept(DbRecord record, Iterable<MsMsPeptideHit> peptides) {

		String sequence = record.getSequence(), id = record.getId() == null ? "" : record.getId();
		StringBuilder sb = new StringBuilder(), features = new StringBuilder();
		// covered marks each residue hit by any peptide, so overlapping peptides add to the
		// coverage only once.
		boolean[] covered = new boolean[sequence.length()];
		TreeMap<String, ArrayList<Integer>> ptmSites = new TreeMap<>();
		int peptidesCount = 0, coveredCount = 0;

		feature(features, "Protein", "1.." + sequence.length(), "product", record.getName(), "gene", record.getGene());

		for (MsMsPeptideHit peptide : peptides == null ? new ArrayList<MsMsPeptideHit>() : peptides) {
			String residues = peptide.getSequence(true);
			// Only the first occurrence of a peptide is used, and an empty sequence is skipped
			// because indexOf would match at 0. Peptides not found add nothing, not even to
			// peptidesCount.
			int start = residues.isEmpty() ? -1 : sequence.indexOf(residues);
			if (start == -1)
				continue;
			peptidesCount++;
			for (int i = start; i < start + residues.length(); i++)
				covered[i] = true;
			// Locations are 1-based and inclusive: a start of 4 with 8 residues gives "5..12".
			if (mConfig.mGenPeptPeptides)
				feature(features, "Region", (start + 1) + ".." + (start + residues.length()), "region_name", "Peptide", "note",
					peptide.getSequenceKey());
			if (mConfig.mGenPeptPtms && mConfig.mPtmsMap != null)
				addPtmSites(ptmSites, peptide.getPTMsString(), residues.length(), start);
		}

		if (mConfig.mGenPeptCleavage && mConfig.mEnzymes != null)
			for (Enzyme enzyme : mConfig.mEnzymes)
				for (int i = 0; enzyme != null && i < sequence.length() - 1; i++)
					if (enzyme.checkCleavageSite(sequence, i))
						feature(features, "Site", String.valueOf(i + 1), "site_type", "cleavage", "note", enzyme.getName());

		// The TreeMap orders the PTM features by name, while the positions of each PTM keep the
		// order in which they were found.
		for (Map.Entry<String, ArrayList<Integer>> entry : ptmSites.entrySet()) {
			if (mConfig.mGenPeptPtmsSeparate)
				for (Integer site : entry.getValue())
					feature(features, "Site", String.valueOf(site), "site_type", "modified", "note", entry.getKey());
			else
				feature(features, "Site", entry.getValue().size() == 1 ? String.valueOf(entry.getValue().get(0)) :
					"order(" + entry.getValue().toString().replaceAll("[\\[\\] ]", "") + ")", "site_type", "modified", "note", entry.getKey());
		}

		for (boolean c : covered)
			coveredCount += c ? 1 : 0;

		sb.append(String.format(Locale.ROOT, "LOCUS       %-16s %11d aa            linear\n", id, sequence.length()));
		sb.append("DEFINITION  ").append(record.getName() == null ? id : record.getName())
			.append(record.getOrganism() == null ? "" : " [" + record.getOrganism() + "]").append(".\n");
		sb.append("ACCESSION   ").append(id).append('\n');
		if (record.getOrganism() != null)
			sb.append("SOURCE      ").append(record.getOrganism()).append("\n  ORGANISM  ").append(record.getOrganism()).append('\n');
		if (mConfig.mGenPeptCoverage)
			sb.append(String.format(Locale.ROOT, "COMMENT     Identified peptides: %d; sequence coverage: %.1f%%.\n", peptidesCount,
				100.0 * coveredCount / Math.max(1, sequence.length())));
		sb.append("FEATURES             Location/Qualifiers\n").append(features).append("ORIGIN\n");

		// ORIGIN rows hold 60 lower-case residues in blocks of 10, each row led by its 1-based
		// start right-aligned in 9 columns, so the second row starts "       61".
		for (int i = 0; i < sequence.length(); i += 60) {
			sb.append(String.format(Locale.ROOT, "%9d", i + 1));
			for (int j = i; j < Math.min(i + 60, sequence.length()); j += 10)
				sb.append(' ').append(sequence.substring(j, Math.min(j + 10, sequence.length())).toLowerCase());
			sb.append('\n');
		}

		return sb.append("//").toString();
	}

	/** Adds the protein positions of the PTMs of a peptide (one symbol per residue, '0' none; termini may frame them). */
	private void addPtmSites(TreeMap<String, ArrayList<Integer>> sites, String ptms, int length, int start) {

		// The PTM string has one symbol per residue, plus one at each end for the termini when it
		// is two longer. For example, with 5 residues and "0001000" the offset is 1, and symbol
		// index 3 is residue i=2, at protein position start+3.
		int offset = ptms.length() == length + 2 ? 1 : 0;
		PTM ptm;

		for (int i = 0; i < length && i + offset < ptms.length(); i++) {
			char symbol = ptms.charAt(i + offset);
			if (symbol != '0' && (ptm = mConfig.mPtmsMap.getPTM(symbol)) != null) {
				ArrayList<Integer> list = sites.computeIfAbsent(mConfig.mGenPeptPtmsShortName ? ptm.getShortName() : ptm.getName(),
					name -> new ArrayList<>());
				// A position already reached by an overlapping peptide is not added again.
				if (!list.contains(start + i + 1))
					list.add(start + i + 1);
			}
		}
	}

	/** Appends a feature: key, location and qualifier name/value pairs (null values left out). */
	private static void feature(StringBuilder sb, String key, String location, String... qualifiers) {

		// The key is indented 5 spaces and padded to 16, so the location starts in column 22, the
		// column where the qualifier lines also start their text.
		sb.append(String.format("     %-16s%s\n", key, location));

		// Qualifiers come in name/value pairs, and a pair with a null value, such as a missing
		// gene, is left out.
		for (int i = 0; i + 1 < qualifiers.length; i += 2)
			if (qualifiers[i + 1] != null)
				sb.append("                     /").append(qualifiers[i]).append("=\"").append(qualifiers[i + 1]).append("\"\n");
	}
}
