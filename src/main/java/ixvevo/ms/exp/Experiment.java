package ixvevo.ms.exp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * An experiment: groups of LC-MS/MS samples, with the protein families built over them, the
 * protein sequence information retrieved for its proteins and the settings shared by its samples
 * (protein database, iTRAQ configuration).
 * Samples are addressed by (group index, sample index): -1 as group stands for all groups, -1 as
 * sample for all the samples of the group.
 */
public class Experiment implements Serializable {

	private static final long serialVersionUID = -5866104963315340772L;

	/** Ways to create an experiment from a directory (createFromDir). */
	public static final String[] CREATE_MODE_STR = { "One group per subdirectory", "Files in one group" };

	private String mName = "";
	private String mDescription = "";
	/** Directory the experiment was created from. */
	private String mExpDirname = "";
	/** File the experiment was last read from or written to. */
	private String mFilename = null;
	/** Protein database (DbTools index). */
	private int mDb = 0;
	private Vector<SamplesGroup> mGroups = new Vector<SamplesGroup>();
	private LinkedHashMap<String, MsMsProteinFamily> mFamilies = new LinkedHashMap<String, MsMsProteinFamily>();
	private HashMap<String, Protein> mProteinsInfo = new HashMap<String, Protein>();
	private iTraqConfig mITraqConfig = null;
	private boolean mModified = false;

	public Experiment(String name) { setName(name); }

	/** Copy with copies of the groups and samples; families and protein information are shared. */
	public Experiment(Experiment experiment) {
		mName = experiment.mName;
		mDescription = experiment.mDescription;
		mExpDirname = experiment.mExpDirname;
		mFilename = experiment.mFilename;
		mDb = experiment.mDb;
		for (SamplesGroup group : experiment.mGroups) addGroup(new SamplesGroup(group));
		mFamilies = new LinkedHashMap<String, MsMsProteinFamily>(experiment.mFamilies);
		mProteinsInfo = new HashMap<String, Protein>(experiment.mProteinsInfo);
		mITraqConfig = experiment.mITraqConfig;
		mModified = experiment.mModified;
	}

	/** @return an experiment of one group with one sample of the default file format of the engine */
	public static Experiment createEmpty(String name, int db, int dbEngine) {
		Experiment experiment = new Experiment(name);
		SamplesGroup group = new SamplesGroup("Group 1");
		Sample sample = new Sample("Sample 1");

		experiment.setDb(db);
		sample.getHeader().setFileFormat(MsMsFileTools.getDefaultFileFormat(dbEngine));
		group.addSample(sample);
		experiment.addGroup(group);
		return experiment;
	}

	/**
	 * @param mode 0: a group for each subdirectory holding files of the formats; 1: one group of
	 * the files of the directory (CREATE_MODE_STR)
	 * @return the experiment, without groups if no file matched
	 */
	public static Experiment createFromDir(String name, File dir, ArrayList<MsMsFileFormat> formats, int mode) throws MScanException {
		Experiment experiment = new Experiment(name);
		SamplesGroup group = null;
		File[] subdirs = null;

		experiment.setExpDirName(dir.getPath());
		if (mode == 0) {
			if ((subdirs = dir.listFiles(File::isDirectory)) == null) throw new MScanException("Not a readable directory: " + dir);
			java.util.Arrays.sort(subdirs);
			for (File subdir : subdirs)
				if ((group = SamplesGroup.createFromDir(subdir.getName(), subdir, formats)).getSamplesCount() > 0) experiment.addGroup(group);
		}
		else if ((group = SamplesGroup.createFromDir(dir.getName(), dir, formats)).getSamplesCount() > 0) experiment.addGroup(group);
		return experiment;
	}

	public String getName() { return mName; }

	public void setName(String name) { mName = name != null ? name : ""; }

	public String getDescription() { return mDescription; }

	public void setDescription(String description) { mDescription = description != null ? description : ""; }

	public String getExpDirname() { return mExpDirname; }

	public void setExpDirName(String dirname) { mExpDirname = dirname != null ? dirname : ""; }

	public String getFilename() { return mFilename; }

	public void setFilename(String filename) { mFilename = filename; }

	public int getDb() { return mDb; }

	public void setDb(int db) { mDb = db; }

	/** @return whether the experiment or one of its samples was modified */
	public boolean isModified() {
		if (mModified) return true;
		for (Sample sample : getSamples()) if (sample.isModified()) return true;
		return false;
	}

	/** Sets the modified state; <code>false</code> also clears that of the samples (e.g. once saved). */
	public void setModified(boolean modified) {
		mModified = modified;
		if (!modified) for (Sample sample : getSamples()) sample.setModified(false);
	}

	/** @return whether a sample holds identification data */
	public boolean isScanned() {
		for (Sample sample : getSamples()) if (sample.isScanned()) return true;
		return false;
	}

	public iTraqConfig getITraqConfig() { return mITraqConfig; }

	public void setITraqConfig(iTraqConfig config) { mITraqConfig = config; }

	/** @return whether a sample was searched with iTRAQ labels */
	public boolean isITraq() {
		for (Sample sample : getSamples()) if (sample.getHeader().isITraq()) return true;
		return false;
	}

	// groups

	public int getGroupsCount() { return mGroups.size(); }

	public Vector<SamplesGroup> getGroupsList() { return mGroups; }

	public SamplesGroup getGroup(int index) { return mGroups.get(index); }

	/** @return the group of the name, null if none */
	public SamplesGroup getGroup(String name) {
		for (SamplesGroup group : mGroups) if (group.getName().equals(name)) return group;
		return null;
	}

	/** @return index of the group (by identity), -1 if not in the experiment */
	public int getGroupIndex(SamplesGroup group) {
		for (int i = 0; i < mGroups.size(); i++) if (mGroups.get(i) == group) return i;
		return -1;
	}

	/** @param first a name put before the group names (e.g. "all groups"), or null */
	public String[] getGroupsNames(String first) {
		Vector<String> names = new Vector<String>();
		if (first != null) names.add(first);
		for (SamplesGroup group : mGroups) names.add(group.getName());
		return names.toArray(new String[names.size()]);
	}

	/** Adds the group at the end; its samples belong to this experiment from then on. */
	public void addGroup(SamplesGroup group) {
		mGroups.add(group);
		for (Sample sample : group.getSamplesList()) sample.setExperiment(this);
	}

	public void removeGroup(int index) { mGroups.remove(index); }

	public void removeGroup(String name) {
		SamplesGroup group = getGroup(name);
		if (group != null) mGroups.remove(group);
	}

	// samples

	/** @return all the samples, group after group */
	public Sample[] getSamples() { return getSamples(-1, -1); }

	/** @return the samples of the indices (see the class comment) */
	public Sample[] getSamples(int group, int sample) {
		Vector<Sample> samples = new Vector<Sample>();

		if (group == -1) for (SamplesGroup g : mGroups) samples.addAll(g.getSamplesList());
		else if (sample == -1) samples.addAll(mGroups.get(group).getSamplesList());
		else samples.add(mGroups.get(group).getSample(sample));
		return samples.toArray(new Sample[samples.size()]);
	}

	/** @param index group and sample indices */
	public Sample[] getSamples(int[] index) { return getSamples(index[0], index[1]); }

	public int getSamplesCount() { return getSamplesCount(-1, -1); }

	public int getSamplesCount(int group, int sample) { return getSamples(group, sample).length; }

	/** @return the sample at the index counted over all groups */
	public Sample getSample(int index) { return getSamples()[index]; }

	/** @return the sample, null if the indices address none (e.g. a group or an emptied group) */
	public Sample getSample(int group, int sample) {
		if (group < 0 || group >= mGroups.size() || sample < 0 || sample >= mGroups.get(group).getSamplesCount()) return null;
		return mGroups.get(group).getSample(sample);
	}

	/** @return the sample of the indices, null if they do not address one sample */
	public Sample getSample(int[] index) { return index[0] != -1 && index[1] != -1 ? getSample(index[0], index[1]) : null; }

	/** @return group and sample indices of the sample (by identity), null if not in the experiment */
	public int[] getSampleIndex(Sample sample) {
		for (int i = 0; i < mGroups.size(); i++)
			for (int j = 0; j < mGroups.get(i).getSamplesCount(); j++)
				if (mGroups.get(i).getSample(j) == sample) return new int[] { i, j };
		return null;
	}

	/** @return indices of the experiment ({-1, -1}), a group ({g, -1}) or a sample, null for another object */
	public int[] getObjectIndex(Object object) {
		if (object == this) return new int[] { -1, -1 };
		if (object instanceof SamplesGroup && getGroupIndex((SamplesGroup) object) != -1)
			return new int[] { getGroupIndex((SamplesGroup) object), -1 };
		return object instanceof Sample ? getSampleIndex((Sample) object) : null;
	}

	/** @param withGroup <code>true</code> gives "group/sample" names */
	public String[] getSamplesNames(boolean withGroup) { return getSamplesNames(-1, -1, withGroup); }

	public String[] getSamplesNames(int group, int sample, boolean withGroup) {
		Sample[] samples = getSamples(group, sample);
		String[] names = new String[samples.length];
		int[] index;

		for (int i = 0; i < samples.length; i++) {
			index = getSampleIndex(samples[i]);
			names[i] = (withGroup ? mGroups.get(index[0]).getName() + "/" : "") + samples[i].getName();
		}
		return names;
	}

	/** Removes the sample (by identity) from its group. */
	public void removeSample(Sample sample) {
		for (SamplesGroup group : mGroups) if (group.removeSample(sample)) return;
	}

	/** @return the names of the fixed PTMs of the samples, in order of first appearance */
	public String[] getFixedPtmNames(int group, int sample) {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (Sample s : getSamples(group, sample))
			for (String name : s.getHeader().getFixedPTMNames()) names.add(name);
		return names.toArray(new String[names.size()]);
	}

	// proteins and peptides

	/** Puts the proteins of all the samples into the map, by ID (the first sample's hit wins). */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteins) { getProteins(proteins, -1, -1); }

	public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteins, int group, int sample) {
		for (Sample s : getSamples(group, sample))
			for (MsMsProteinHit protein : s.getProteins().values()) proteins.putIfAbsent(protein.getId(), protein);
	}

	/** @return the hit of the protein (by ID) in the first of the samples holding it, null if none */
	public MsMsProteinHit getProtein(MsMsProteinHit protein, int group, int sample) {
		MsMsProteinHit hit;
		for (Sample s : getSamples(group, sample))
			if ((hit = s.getProteins().get(protein.getId())) != null) return hit;
		return null;
	}

	/** Removes the protein (by ID) from the samples. */
	public void removeProtein(MsMsProteinHit protein, int group, int sample) {
		for (Sample s : getSamples(group, sample)) s.removeProtein(protein);
	}

	/** Puts the peptides of all the samples into the map, by sequence key (the first sample's hit wins). */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides) {
		for (Sample s : getSamples())
			for (MsMsPeptideHit peptide : s.getPeptides().values()) peptides.putIfAbsent(peptide.getSequenceKey(), peptide);
	}

	/** Puts the peptides of the protein in the samples into the map, by sequence key. */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides, MsMsProteinHit protein, int group, int sample) {
		for (Sample s : getSamples(group, sample)) s.getPeptides(peptides, protein);
	}

	// families

	public LinkedHashMap<String, MsMsProteinFamily> getFamilies() { return mFamilies; }

	/** @param families the families; null for none */
	/** Sets the experiment's families and hands each sample the families of its own proteins. */
	public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> families) {
		mFamilies = families != null ? families : new LinkedHashMap<String, MsMsProteinFamily>();
		for (Sample sample : getSamples()) sample.setFamilies(mFamilies);
	}

	public boolean hasFamilies() { return !mFamilies.isEmpty(); }

	/** @return whether a sample holds protein families */
	public boolean checkFamilies() {
		for (Sample sample : getSamples()) if (sample.checkFamilies()) return true;
		return false;
	}

	/** Puts the families of the samples into the map, by ID (the first sample's family wins). */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> families, int group, int sample) {
		for (Sample s : getSamples(group, sample))
			if (s.getFamilies() != null)
				for (MsMsProteinFamily family : s.getFamilies().values()) families.putIfAbsent(family.getId(), family);
	}

	/**
	 * Removes the family from the samples, and from the experiment when all the samples are concerned.
	 * @param deleteProteins <code>true</code> also removes the proteins of the family
	 */
	public void removeFamily(MsMsProteinFamily family, int group, int sample, boolean deleteProteins) {
		for (Sample s : getSamples(group, sample)) if (s.getFamilies() != null) s.removeFamily(family, deleteProteins);
		if (group == -1) mFamilies.remove(family.getId());
	}

	// protein information

	public HashMap<String, Protein> getProteinsInfo() { return mProteinsInfo; }

	public Protein getProteinInfo(String id) { return mProteinsInfo.get(id); }

	public boolean hasProteinsInfo() { return !mProteinsInfo.isEmpty(); }

	/** Drops the information of the proteins no longer in any sample. */
	public void trimProteinsInfo() {
		HashSet<String> ids = new HashSet<String>();
		for (Sample sample : getSamples()) ids.addAll(sample.getProteins().keySet());
		mProteinsInfo.keySet().retainAll(ids);
	}

	/**
	 * Gives all the samples one map of the symbols of the variable PTMs (the union of theirs, in
	 * sample order), rewriting the PTM strings of their assignments and peptides, and the keys of
	 * the peptides, where a symbol changes.
	 */
	public void correctPtmStrings() {
		PTMSymbolsMap union = new PTMSymbolsMap();

		for (Sample sample : getSamples())
			for (PTM ptm : sample.getHeader().getVariablePTMsMap().getPTMs()) union.put(ptm);
		for (Sample sample : getSamples()) {
			PTMSymbolsMap map = sample.getHeader().getVariablePTMsMap();
			HashMap<Character, Character> symbols = new HashMap<Character, Character>();
			for (char c : map.getSymbols()) if (union.getSymbol(map.getPTM(c)) != c) symbols.put(c, union.getSymbol(map.getPTM(c)));
			sample.getHeader().setVariablePTMs(union.getPTMsList());
			sample.getHeader().setVariablePTMsMap(new PTMSymbolsMap(union));
			if (!symbols.isEmpty()) recodePtms(sample, symbols);
		}
	}

	private static void recodePtms(Sample sample, HashMap<Character, Character> symbols) {
		Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();

		if (sample.getQueries() != null)
			for (MsMsQuery query : sample.getQueries())
				if (query != null) for (MsMsAssignment assignment : query.getAssignmentsList()) recode(assignment, symbols, done);
		for (MsMsPeptideHit peptide : sample.getPeptides().values()) {
			recode(peptide, symbols, done);
			peptides.put(peptide.getSequenceKey(), peptide);
		}
		sample.setPeptides(peptides);
		for (MsMsProteinHit protein : sample.getProteins().values()) {
			LinkedHashMap<String, MsMsPeptideHit> proteinPeptides = new LinkedHashMap<String, MsMsPeptideHit>();
			for (Iterator<MsMsPeptideHit> it = protein.getPeptides().values().iterator(); it.hasNext(); ) {
				MsMsPeptideHit peptide = it.next();
				proteinPeptides.put(peptide.getSequenceKey(), peptide);
			}
			protein.setPeptides(proteinPeptides);
		}
	}

	private static void recode(ixvevo.ms.msms.MsMsSequenceHit hit, HashMap<Character, Character> symbols, Set<Object> done) {
		StringBuilder ptms = new StringBuilder(hit.getPTMsString());
		if (!done.add(hit)) return;
		for (int i = 0; i < ptms.length(); i++)
			if (symbols.containsKey(ptms.charAt(i))) ptms.setCharAt(i, symbols.get(ptms.charAt(i)));
		hit.setPTMsString(ptms.toString());
	}

	@Override
	public String toString() { return mName; }
}
