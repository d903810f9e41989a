/*
 * Formats MS/MS search results as text: lists of protein IDs, names, genes or organisms, protein
 * family IDs, per-family coverage and spectral-count values, and charge states. Most list builders
 * gather one string per item and pass them to createString, which drops blank entries, can sort,
 * and can collapse duplicates. The family value builders print one shared value when every protein
 * in the family agrees, and one value per protein otherwise. charge2str and str2charge share a
 * signed notation such as "+2" or "-3", so each can read what the other writes.
 */
package ixvevo.ms.msms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

public class MsMsTextTools {
	
	public static String LIST_SEPARATOR_STR = "; ";
	
	public static int PROTEIN_ID = 0;
	public static int PROTEIN_NAME = 1;
	public static int PROTEIN_GENE = 2;
	public static int PROTEIN_ORGANISM = 3;
	
	private MsMsTextTools() {
		
	}
	
	/**
	 * Joins the non-blank strings of a list with the given separator.
	 * If unique is set and all non-blank strings are equal, that single string is returned.
	 */
	public static String createString(List<String> list, String separator, boolean sort, boolean unique) {
		
		// firstC holds the first non-blank string; singleC stays true while every later non-blank
		// string equals it.
		String firstC = null; 
		boolean singleC = true;
		
		if (unique) {
			for (String s: list) {
				if (s == null || s.isBlank()) continue;
				if (firstC == null) firstC = s;
				if (!firstC.equals(s)) {singleC = false; break;}
			}
			// All non-blank entries equal gives that one string. A list with no non-blank entry
			// gives "".
			if (singleC) return firstC == null ? "" : firstC;
			// Duplicates are dropped in first-seen order, and the result is a new list, so a later
			// sort leaves the caller's list untouched.
			LinkedHashSet<String> set = new LinkedHashSet<String>();
			for (String s: list) set.add(s);
			list = new ArrayList<String>(set);
		}
		
		// Without unique, this sorts the caller's list in place. Nulls go first; the loop below
		// skips them.
		if (sort) list.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
		
		StringBuilder str = new StringBuilder();
		int listSize = list.size();
		int counter = 0;
		// counter counts blank entries too, so the separator check compares against the full list
		// size.
		for (String s: list) {
			counter++;
			if (s == null || s.isBlank()) continue;
			str.append(s);
			if (counter < listSize) str.append(separator);
		}
		return str.toString();
	}
	
	/**
	 * @param type: PROTEIN_ID, PROTEIN_NAME, PROTEIN_GENE, PROTEIN_ORGANISM
	 */
	public static String getProteinsString(Collection<MsMsProteinHit> list, boolean sort, boolean unique, String separator, int type) {
				
		if (list == null) return "";
		// A single hit returns its field directly, with no joining. PROTEIN_ORGANISM has no
		// shortcut here and goes through the list path below.
		if (list.size() == 1) {
			MsMsProteinHit p = list.iterator().next();
			if (p == null) return "";
			if (type == PROTEIN_ID) return p.getId();
			if (type == PROTEIN_NAME) return p.getName();
			if (type == PROTEIN_GENE) return p.getGene();			
		}
		// A type outside the four constants adds nothing, so the result is "".
		ArrayList<String> proteinIdsList = new ArrayList<String>(list.size());
		for (MsMsProteinHit p: list) {
			if (type == PROTEIN_ID) proteinIdsList.add(p.getId());
			else if (type == PROTEIN_NAME) proteinIdsList.add(p.getName());
			else if (type == PROTEIN_GENE) proteinIdsList.add(p.getGene());
			else if (type == PROTEIN_ORGANISM) proteinIdsList.add(p.getOrganism());
		}
		return createString(proteinIdsList, separator, sort, unique);
	}
	
	/**
	 * @param type: PROTEIN_ID, PROTEIN_NAME, PROTEIN_GENE, PROTEIN_ORGANISM
	 */
	public static String getProteinsString(Collection<MsMsProteinHit> list, boolean sort, boolean unique, int type) {		
		return getProteinsString(list, sort, unique, MsMsTextTools.LIST_SEPARATOR_STR, type);
	}		
	
	public static String getFamilesString(List<MsMsProteinFamily> list, String separator) {
		if (list == null) return "";
		if (list.size() == 1) {
			// A single family returns its ID, or "" if the entry is null.
			return list.get(0) == null ? "" : list.get(0).getId();
		}
		ArrayList<String> familiesIdsList = new ArrayList<String>(list.size());
		for (int i = 0; i < list.size(); i++)
			familiesIdsList.add(list.get(i).getId());		
		// Family IDs are always sorted and never collapsed to unique values.
		return createString(familiesIdsList, separator, true, false);
	}
	
	public static String getFamilesString(List<MsMsProteinFamily> familiesList) {
		return getFamilesString(familiesList, MsMsTextTools.LIST_SEPARATOR_STR);
	}		

	public static String getFamilyCoverageString(MsMsProteinFamily family, String separator) {
		float val = 0f;
		// -10 marks that no protein has been seen yet.
		float firstVal = -10f;
		boolean singleVal = true;
		for (MsMsProteinHit protein: family.getProteins().values()) {			
			val = protein.getCoverage();
			if (firstVal == -10f) firstVal = val;
			if (firstVal != val) {
				singleVal = false;
				break;
			}
		}
		// Every protein has the same coverage, so one value stands for the family. For example,
		// coverages 0.5, 0.5 give "0.5", while 0.5, 0.7 give "0.5; 0.7".
		if (singleVal) return String.valueOf(firstVal);
		StringBuilder str = new StringBuilder();
		
		int proteinsCount = family.getProteins().size();
		int counter = 0;
		for (MsMsProteinHit protein: family.getProteins().values()) {
			str.append(String.valueOf(protein.getCoverage()));
			if (++counter < proteinsCount)
				str.append(separator);
		}
		return str.toString();
	}	

	public static String getFamilyCoverageString(MsMsProteinFamily family) {
		return getFamilyCoverageString(family, LIST_SEPARATOR_STR);		
	}
	
	public static String getFamilyScString(MsMsProteinFamily family, String separator) {
		double val = 0.0;
		double firstVal = -10.0;	
		SpectralCountResult sc = null;
		boolean singleVal = true;
		
		for (MsMsProteinHit protein: family.getProteins().values()) {
			// A protein with no spectral count contributes NaN.
			val = (sc = protein.getSpectralCount()) != null ? sc.getValue() : Double.NaN;
			if (firstVal == -10) firstVal = val;
			if (!MathFun.equals(firstVal, val)) {				
				singleVal = false;
				break;
			}
		}
		// Values are rounded to 5 digits through MathFun.toPrecision, both here and in the
		// per-protein list below.
		if (singleVal) return String.valueOf(MathFun.toPrecision(firstVal, 5));		
		StringBuilder str = new StringBuilder();
		
		int proteinsCount = family.getProteins().size();
		int counter = 0;
		for (MsMsProteinHit protein: family.getProteins().values()) {
			val = (sc = protein.getSpectralCount()) != null ? sc.getValue() :Double.NaN;
			str.append(String.valueOf(MathFun.toPrecision(val, 5)));
			if (++counter < proteinsCount)
				str.append(separator);
		}
		return str.toString();

	}
	
	public static String getFamilyScString(MsMsProteinFamily family) {
		return getFamilyScString(family, LIST_SEPARATOR_STR);		
	}
	
	/**
	 * Positive charges get an explicit '+', and negatives keep the '-' from String.valueOf. For
	 * example, 2 gives "+2", -3 gives "-3" and 0 gives "".
	 */
	public static String charge2str(int charge) {
		StringBuilder str = new StringBuilder("");
		if (charge != 0) {
			str.append((charge > 0) ? "+" : "");
			str.append(String.valueOf(charge));
		}
		return str.toString();
	}
	
	/**
	 * Parses the number following the first '+' (or, if absent, the first '-', kept as its sign)
	 * in the string. Returns Integer.MIN_VALUE if no charge can be parsed.
	 */
	public static int str2charge(String str) {
		int charge = Integer.MIN_VALUE;
		int index = -1;		
		if (str == null) return charge;
		// '+' is looked for before '-'. "+2" gives 2 and "-3" gives -3, as charge2str writes
		// them, while "2+" and "2" give Integer.MIN_VALUE.
		if (((index = str.indexOf('+')) == -1) && ((index = str.indexOf('-')) == -1))
			return charge;
		try {
			// Parsing starts after a '+' but at a '-', so the minus stays as the sign. Trailing
			// text such as "+2a" fails to parse and gives Integer.MIN_VALUE.
			charge = Integer.parseInt(str.substring(str.charAt(index) == '+' ? index + 1 : index));
		} catch (NumberFormatException nfe) {
			charge = Integer.MIN_VALUE;
		}
		return charge;
	}
	
	/**
	 * Creates a list of possible charges (separated by LIST_SEPARATOR_STR) for a query.
	 * @param charges An array of possible charges.
	 * @return A string containing the charges (separated by LIST_SEPARATOR_STR) or
	 * "-" if the input array is null or empty.
	 */
	public static String createChargesString(int[] charges) {
		return createChargesString(charges, MsMsTextTools.LIST_SEPARATOR_STR);
	}
		
	/**
	 * For example, {2, 3} gives "+2; +3". A 0 charge writes an empty token, so {0, 2} gives ";
	 * +2".
	 */
	public static String createChargesString(int[] charges, String separator) {
		StringBuilder chargesStr = new StringBuilder("");
		if ((charges == null) || (charges.length == 0)) {
			chargesStr.append("-");
			return chargesStr.toString();
		}
		for (int i = 0; i < charges.length; i++) {
			chargesStr.append(MsMsTextTools.charge2str(charges[i]));		
			if (i < charges.length - 1)
				chargesStr.append(separator);
		}
		return chargesStr.toString();
	}
	
}
