package ixvevo.ms.mass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import com.google.common.collect.RangeSet;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.io.PTMParser;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * The known modifications (read from {@link #PTMS_FILE} on the class path, plus a user file) and
 * helpers for PTM names, per-residue PTM strings and modified variants of sequences.
 * A peptide with variable PTMs is written "SEQUENCE + 2 Oxidation (M); Phospho (ST)".
 */
public final class PTMTools {

	/** Default modifications on the class path, and the name of a user file in a config folder. */
	public static final String PTMS_FILE = "ixvevo/ms/mass/ptms.xml";
	public static final String USER_PTMS_FILE = "ptms.xml";

	private static Map<String, PTM> sPTMs = null;

	private PTMTools() {
	}

	/**
	 * Loads the default modifications and, if the file exists, the user modifications of the
	 * folder (these replace defaults of the same name).
	 * @param configDir folder with a user file, or null
	 */
	public static synchronized void initMap(String configDir) throws MScanException {
		Map<String, PTM> map = new TreeMap<String, PTM>();

		new PTMParser(PTMS_FILE, true, map).readFile("PTMs ");
		if (configDir != null && new File(configDir, USER_PTMS_FILE).isFile())
			new PTMParser(new File(configDir, USER_PTMS_FILE).getPath(), false, map).readFile("PTMs ");
		sPTMs = map;
	}

	private static synchronized Map<String, PTM> getMap() {
		if (sPTMs == null) {
			try {
				initMap(null);
			} catch (MScanException mse) {
				System.out.println(mse);
				sPTMs = new TreeMap<String, PTM>();
			}
		}
		return sPTMs;
	}

	/** @return the known PTM of the name, null if unknown */
	public static PTM getPTM(String name) {
		return getMap().get(name);
	}

	/** @return the names of all known PTMs, sorted */
	public static String[] getPTMNames() {
		return getMap().keySet().toArray(new String[0]);
	}

	/** @return the names of the PTMs, null for null */
	public static String[] getPTMNames(PTM[] ptms) {
		return (ptms == null) ? null : getPTMNames(Arrays.asList(ptms));
	}

	public static String[] getPTMNames(Collection<PTM> ptms) {
		return (ptms == null) ? null : ptms.stream().map(PTM::getName).toArray(String[]::new);
	}

	/**
	 * Splits a sites string: sites are separated by commas or semicolons, and a site of capital
	 * letters only is one site per letter ("ST, N-term" gives S, T and N-term).
	 */
	public static Vector<String> splitPTMSitesString(String sitesStr) {
		Vector<String> sites = new Vector<String>();

		if (sitesStr != null)
			for (String site : sitesStr.split("[,;]")) {
				site = site.trim();
				if (site.matches("[A-Z]+"))
					for (char c : site.toCharArray()) sites.add(String.valueOf(c));
				else if (!site.isEmpty())
					sites.add(site);
			}
		return sites;
	}

	/** @return the PTMs named in the string (known ones, or new PTMs of the names) */
	public static Vector<PTM> splitPTMNamesString(String names, String separator) {
		Vector<PTM> ptms = new Vector<PTM>();
		PTM ptm = null;

		if (names != null)
			for (String name : names.split(java.util.regex.Pattern.quote(separator)))
				if (!(name = name.trim()).isEmpty())
					ptms.add((ptm = getPTM(name)) != null ? ptm : new PTM(name));
		return ptms;
	}

	/** @return the names joined by ", ", "" for null */
	public static String createPTMNamesString(PTM[] ptms) {
		return (ptms == null) ? "" : createPTMNamesString(new Vector<PTM>(Arrays.asList(ptms)), ", ", false);
	}

	public static String createPTMNamesString(Collection<PTM> ptms) {
		return (ptms == null) ? "" : createPTMNamesString(new Vector<PTM>(ptms), ", ", false);
	}

	public static String createPTMNamesString(Vector<PTM> ptms, String separator, boolean sort) {
		List<String> names = new ArrayList<String>();

		if (ptms != null) for (PTM ptm : ptms) names.add(ptm.getName());
		if (sort) Collections.sort(names);
		return String.join(separator, names);
	}

	/** @return the name in the color of its symbol (plain without a map) */
	public static String createPTMNameHtmlString(PTM ptm, PTMSymbolsMap symbolsMap, boolean withHeader) {
		String str = colored(ptm.getName(), ptm, symbolsMap);
		return withHeader ? "<html>" + str + "</html>" : str;
	}

	public static String createPTMNamesHtmlString(Vector<PTM> ptms, String separator, boolean sort,
			PTMSymbolsMap symbolsMap) {
		List<PTM> list = new ArrayList<PTM>(ptms);
		List<String> names = new ArrayList<String>();

		if (sort) Collections.sort(list);
		for (PTM ptm : list) names.add(colored(ptm.getName(), ptm, symbolsMap));
		return String.join(separator, names);
	}

	private static String colored(String text, PTM ptm, PTMSymbolsMap symbolsMap) {
		if (symbolsMap == null || symbolsMap.getSymbol(ptm) == null) return text;
		return String.format("<font color=\"#%06X\">%s</font>", symbolsMap.getColor(ptm).getRGB() & 0xFFFFFF, text);
	}

	/** @return the PTM counts of a per-residue PTM string, in symbol order of the map */
	private static LinkedHashMap<PTM, Integer> countPTMs(String ptmsString, PTMSymbolsMap symbolsMap) {
		LinkedHashMap<PTM, Integer> counts = new LinkedHashMap<PTM, Integer>();

		if (ptmsString != null && symbolsMap != null)
			for (char symbol : symbolsMap.getSymbols())
				for (char c : ptmsString.toCharArray())
					if (c == symbol) counts.merge(symbolsMap.getPTM(symbol), 1, Integer::sum);
		return counts;
	}

	private static String createNamesString(Map<PTM, Integer> counts, PTMSymbolsMap symbolsMap, boolean html) {
		List<String> names = new ArrayList<String>();

		for (Map.Entry<PTM, Integer> e : counts.entrySet()) {
			String name = (e.getValue() > 1 ? e.getValue() + " " : "") + e.getKey().getName();
			names.add(html ? colored(name, e.getKey(), symbolsMap) : name);
		}
		return String.join("; ", names);
	}

	/** @return e.g. "2 Oxidation (M); Phospho (ST)" for a per-residue PTM string */
	public static String createPeptidePTMNamesString(String ptmsString, PTMSymbolsMap symbolsMap) {
		return createNamesString(countPTMs(ptmsString, symbolsMap), symbolsMap, false);
	}

	/** As createPeptidePTMNamesString, each name in the color of its symbol. */
	public static String createPeptidePTMNamesHTMLString(String ptmsString, PTMSymbolsMap symbolsMap) {
		return createNamesString(countPTMs(ptmsString, symbolsMap), symbolsMap, true);
	}

	public static String createPeptidePTMNamesHTMLString(Map<PTM, Integer> ptmsCount, PTMSymbolsMap symbolsMap) {
		return createNamesString(ptmsCount, symbolsMap, true);
	}

	/** @return the sequence without the " + ..." PTM names suffix */
	public static String removePeptidePTMs(String sequence) {
		int index = sequence.indexOf('+');
		return (index == -1) ? sequence : sequence.substring(0, index).trim();
	}

	/** @return the PTM counts in the " + ..." suffix of a sequence (known PTMs or new ones of the names) */
	public static LinkedHashMap<PTM, Integer> getPeptidePTMs(String sequence) {
		LinkedHashMap<PTM, Integer> counts = new LinkedHashMap<PTM, Integer>();
		int index = sequence.indexOf('+'), count;

		if (index != -1)
			for (String name : sequence.substring(index + 1).split(";")) {
				name = name.trim();
				count = 1;
				if (name.matches("\\d+ .*")) {
					count = Integer.parseInt(name.substring(0, name.indexOf(' ')));
					name = name.substring(name.indexOf(' ') + 1).trim();
				}
				if (!name.isEmpty()) {
					PTM ptm = getPTM(name);
					counts.merge(ptm != null ? ptm : new PTM(name), count, Integer::sum);
				}
			}
		return counts;
	}

	/**
	 * Variable-PTM variants of a sequence with 1 to maxTotal PTMs, each type at most maxSingle
	 * times, on residues without a variable PTM.
	 * @param singleVariant one variant (the first placement) per combination of PTM counts
	 * @param rangeSet if not null, only variants whose mono-isotopic mass is in a range are kept
	 */
	public static Set<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, PTM[] ptms,
			int maxTotal, int maxSingle, boolean singleVariant, RangeSet<Double> rangeSet) {
		Set<AminoAcidSequence> variants = new LinkedHashSet<AminoAcidSequence>();

		if (ptms != null && ptms.length > 0 && maxTotal > 0)
			place(new AminoAcidSequence(sequence), ptms, 0, new int[ptms.length], 0, maxTotal, maxSingle,
					singleVariant ? new HashSet<String>() : null, rangeSet, variants);
		return variants;
	}

	private static void place(AminoAcidSequence seq, PTM[] ptms, int index, int[] counts, int total, int maxTotal,
			int maxSingle, Set<String> combinations, RangeSet<Double> rangeSet, Set<AminoAcidSequence> variants) {
		if (index == seq.length()) {
			if (total > 0 && (combinations == null || combinations.add(Arrays.toString(counts)))
					&& (rangeSet == null || rangeSet.contains(seq.getMonoMass())))
				variants.add(new AminoAcidSequence(seq));
			return;
		}
		place(seq, ptms, index + 1, counts, total, maxTotal, maxSingle, combinations, rangeSet, variants);
		if (seq.getPTM(index) != null || total == maxTotal) return;
		for (int k = 0; k < ptms.length; k++) {
			if (counts[k] < maxSingle && seq.canBind(ptms[k], index)) {
				seq.setPTM(ptms[k], index);
				counts[k]++;
				place(seq, ptms, index + 1, counts, total + 1, maxTotal, maxSingle, combinations, rangeSet, variants);
				counts[k]--;
				seq.setPTM(null, index);
			}
		}
	}

	/**
	 * @return every placement of exactly the given count of each PTM on the unmodified sequence
	 * (fixed PTMs kept)
	 */
	public static List<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, Map<PTM, Integer> ptmCounts) {
		List<AminoAcidSequence> variants = new ArrayList<AminoAcidSequence>();

		if (ptmCounts != null)
			placeCounts(new AminoAcidSequence(sequence, true), new ArrayList<PTM>(ptmCounts.keySet()),
					ptmCounts.values().stream().mapToInt(Integer::intValue).toArray(), 0, variants, Integer.MAX_VALUE);
		return variants;
	}

	/** @return true if the PTM counts can be placed on the sequence in more than one way */
	public static boolean hasModifiedVariants(AminoAcidSequence sequence, Map<PTM, Integer> ptmCounts) {
		List<AminoAcidSequence> variants = new ArrayList<AminoAcidSequence>();

		if (ptmCounts != null)
			placeCounts(new AminoAcidSequence(sequence, true), new ArrayList<PTM>(ptmCounts.keySet()),
					ptmCounts.values().stream().mapToInt(Integer::intValue).toArray(), 0, variants, 2);
		return variants.size() > 1;
	}

	private static void placeCounts(AminoAcidSequence seq, List<PTM> ptms, int[] left, int index,
			List<AminoAcidSequence> variants, int limit) {
		if (variants.size() >= limit) return;
		if (Arrays.stream(left).sum() == 0) {
			variants.add(new AminoAcidSequence(seq));
			return;
		}
		if (index == seq.length()) return;
		for (int k = 0; k < ptms.size(); k++) {
			if (left[k] > 0 && seq.canBind(ptms.get(k), index)) {
				seq.setPTM(ptms.get(k), index);
				left[k]--;
				placeCounts(seq, ptms, left, index + 1, variants, limit);
				left[k]++;
				seq.setPTM(null, index);
			}
		}
		placeCounts(seq, ptms, left, index + 1, variants, limit);
	}

	/**
	 * Replaces each PTM by the known PTM of the same mono-isotopic mass (within the tolerance) that
	 * can bind to its sites; PTMs without such a match are kept.
	 */
	public static Vector<PTM> translatePTMs(Vector<PTM> ptms, double tolerance) {
		Vector<PTM> result = new Vector<PTM>();

		for (PTM ptm : ptms) {
			PTM match = ptm;
			for (PTM known : getMap().values()) {
				if (Math.abs(known.getMonoMass() - ptm.getMonoMass()) <= tolerance
						&& (ptm.getSitesCount() == 0 || known.getSites().containsAll(ptm.getSites()))) {
					match = known;
					break;
				}
			}
			result.add(match);
		}
		return result;
	}

	/**
	 * @return the variable PTMs of the samples, each keeping the symbol of its first sample where
	 * that symbol is still free
	 */
	public static PTMSymbolsMap getPtmSymbolsMap(Sample[] samples) {
		PTMSymbolsMap map = new PTMSymbolsMap();
		PTMSymbolsMap sampleMap = null;

		if (samples != null)
			for (Sample sample : samples) {
				if (sample == null || (sampleMap = sample.getHeader().getVariablePTMsMap()) == null) continue;
				for (char symbol : sampleMap.getSymbols()) {
					PTM ptm = sampleMap.getPTM(symbol);
					if (map.getSymbol(ptm) != null) continue;
					if (map.getPTM(symbol) == null) map.put(ptm, symbol);
					else map.put(ptm);
				}
			}
		return map;
	}

	/** @return the highest number of PTMs of a peptide of the samples, -1 without peptides */
	public static int getMaxPTMsCount(Sample[] samples) {
		int max = -1;

		if (samples != null)
			for (Sample sample : samples)
				if (sample != null && sample.getPeptides() != null)
					for (MsMsPeptideHit peptide : sample.getPeptides().values())
						max = Math.max(max, peptide.getPTMsCount());
		return max;
	}

	/** @return one byte per protein residue, 1 where a peptide places a variable PTM; null without sequence */
	public static byte[] getProteinPTMsCoverage(String proteinSequence, LinkedHashMap<String, MsMsPeptideHit> peptides) {
		byte[] coverage = null;

		if (proteinSequence != null && proteinSequence.length() > 0) {
			coverage = new byte[proteinSequence.length()];
			if (peptides != null)
				for (MsMsPeptideHit peptide : peptides.values())
					for (int[] site : findSites(proteinSequence, peptide)) coverage[site[0]] = 1;
		}
		return coverage;
	}

	/** @return {protein position (0-based), PTM symbol} of each modified residue of each peptide match */
	private static List<int[]> findSites(String proteinSequence, MsMsPeptideHit peptide) {
		List<int[]> sites = new ArrayList<int[]>();
		String sequence = removePeptidePTMs(peptide.getSequence()), ptms = peptide.getPTMsString();
		int index = 0;

		while (ptms != null && sequence.length() > 0 && (index = proteinSequence.indexOf(sequence, index)) != -1) {
			for (int j = 0; j < Math.min(ptms.length(), sequence.length()); j++)
				if (ptms.charAt(j) != '0') sites.add(new int[]{index + j, ptms.charAt(j)});
			index++;
		}
		return sites;
	}

	/** @return the PTM sites of a protein (1-based positions, sorted), from its peptides */
	public static List<PTMSite> getProteinPTMSites(String proteinId, String proteinSequence,
			LinkedHashMap<String, MsMsPeptideHit> peptides, PTMSymbolsMap symbolsMap) {
		return getProteinPTMSites(new MsMsProteinHit(proteinId), proteinSequence, peptides, symbolsMap);
	}

	private static List<PTMSite> getProteinPTMSites(MsMsProteinHit protein, String proteinSequence,
			LinkedHashMap<String, MsMsPeptideHit> peptides, PTMSymbolsMap symbolsMap) {
		TreeMap<Integer, PTMSite> sites = new TreeMap<Integer, PTMSite>();
		PTM ptm = null;

		if (proteinSequence != null && peptides != null && symbolsMap != null)
			for (MsMsPeptideHit peptide : peptides.values())
				for (int[] site : findSites(proteinSequence, peptide)) {
					if ((ptm = symbolsMap.getPTM((char) site[1])) == null) continue;
					sites.computeIfAbsent(site[0] + 1, p -> new PTMSite(protein, proteinSequence.charAt(p - 1), p))
						.addPeptide(peptide, ptm);
				}
		return new ArrayList<PTMSite>(sites.values());
	}

	/**
	 * @return the PTM sites of the proteins, from their peptides in the samples; the sequence is
	 * taken from the proteins info where the hit has none
	 */
	public static Vector<PTMSite> getProteinsPTMSites(List<MsMsProteinHit> proteins, Map<String, Protein> proteinsInfo,
			Sample[] samples, PTMSymbolsMap symbolsMap) {
		Vector<PTMSite> sites = new Vector<PTMSite>();
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		String sequence = null;
		Protein info = null;

		for (MsMsProteinHit protein : proteins) {
			sequence = protein.getSequence();
			if ((sequence == null || sequence.isEmpty()) && proteinsInfo != null
					&& (info = proteinsInfo.get(protein.getId())) != null)
				sequence = info.getSequence();
			peptides = new LinkedHashMap<String, MsMsPeptideHit>();
			for (Sample sample : samples) sample.getPeptides(peptides, protein);
			sites.addAll(getProteinPTMSites(protein, sequence, peptides, symbolsMap));
		}
		return sites;
	}
}
