package ixvevo.ms.mass.envelope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.ElementMap;

/**
 * One isotopic species (a set of isotope counts) with its mass and probability. A peak of an
 * isotopic distribution is a species too: the nominal-mass sum of the species in mHash (null when
 * the species were not kept).
 */
public class IsotopicSpecies {

	public double mMass;
	public double mProb;
	/** Isotope symbol (e.g. "13C") to count, for the species. */
	public TreeMap<String, Integer> mIsotopes = new TreeMap<String, Integer>();
	/** The species of a peak, by their elements string; null if not kept. */
	public Map<String, IsotopicSpecies> mHash = null;

	public IsotopicSpecies(double mass, double prob) {
		mMass = mass;
		mProb = prob;
	}

	/**
	 * @param heavyOnly list only isotopes that are not the most abundant one of their element
	 * @param minCount leave out isotopes with a lower count
	 * @return e.g. "12C(50) 13C(2) 15N(1)"
	 */
	public String getElementsString(boolean heavyOnly, int minCount) {
		List<String> list = new ArrayList<String>();

		for (Map.Entry<String, Integer> e : mIsotopes.entrySet())
			if (e.getValue() >= minCount && !(heavyOnly && isMono(e.getKey())))
				list.add(e.getKey() + "(" + e.getValue() + ")");
		return String.join(" ", list);
	}

	/**
	 * @param maxSpecies the most probable species listed
	 * @return the elements strings of the species of the peak, most probable first, joined by "; "
	 */
	public String getElementsString(boolean heavyOnly, int maxSpecies, int minCount) {
		List<String> list = new ArrayList<String>();

		if (mHash != null)
			mHash.values().stream().sorted((a, b) -> Double.compare(b.mProb, a.mProb)).limit(maxSpecies)
				.forEach(s -> list.add(s.getElementsString(heavyOnly, minCount)));
		return String.join("; ", list);
	}

	/** @return true if the isotope is the most abundant one of its element */
	private static boolean isMono(String isotope) {
		Element element = ElementMap.getElement(isotope.replaceAll("^[0-9]+", ""));
		return element != null && element.getMonoMass() == ElementMap.getIsotope(isotope).getMonoMass();
	}

	@Override
	public String toString() {
		return mMass + " " + mProb;
	}
}
