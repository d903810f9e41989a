package ixvevo.ms.mass.envelope;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.ElementsComposition;
import ixvevo.ms.mass.MassObj;

/**
 * Isotopic distribution of an elemental composition: the peaks at each nominal mass offset from
 * the mono-isotopic species, with probability and mean mass, optionally with the isotopic species
 * (fine structure) of each peak. Computed by convolving the isotope patterns of the elements
 * (powers by repeated squaring), pruning after each step.
 */
public class IsotopicDistribution {

	/** Species below this share of the most probable one are dropped when species are kept. */
	public static final double SPECIES_MIN_REL = 1e-8;

	/** Peaks, lightest first. */
	public IsotopicSpecies[] mPeaks;
	public int mLength;
	/** Mass of the mono-isotopic species (most abundant isotope of every element). */
	private double mMonoMass;

	/**
	 * @param composition elemental composition (counts are rounded; elements without isotopes and
	 * other mass objects count with their mono-isotopic mass only)
	 * @param globalThreshold peaks (species) with a lower final probability are dropped
	 * @param localThreshold after each step, entries below this share of the most probable are dropped
	 * @param bySpecies keep the isotopic species of each peak
	 */
	public IsotopicDistribution(ElementsComposition composition, double globalThreshold, double localThreshold,
			boolean bySpecies) {
		double local = bySpecies ? Math.max(localThreshold, SPECIES_MIN_REL) : localThreshold;
		Dist dist = new Dist(), element = null;
		TreeMap<Long, IsotopicSpecies> peaks = new TreeMap<Long, IsotopicSpecies>();

		dist.add(new IsotopicSpecies(0, 1));
		for (Map.Entry<MassObj, Double> e : composition.getCompositionMap().entrySet()) {
			int n = (int) Math.round(e.getValue());
			if (n <= 0) continue;
			element = new Dist();
			if (e.getKey() instanceof Element && ((Element) e.getKey()).getIsotopes() != null) {
				for (Element iso : ((Element) e.getKey()).getIsotopes()) {
					IsotopicSpecies s = new IsotopicSpecies(iso.getMonoMass(), iso.getAbundance());
					if (bySpecies) s.mIsotopes.put(iso.getSymbol(), 1);
					element.add(s);
				}
			} else {
				IsotopicSpecies s = new IsotopicSpecies(e.getKey().getMonoMass(), 1);
				if (bySpecies) s.mIsotopes.put(e.getKey().getSymbol(), 1);
				element.add(s);
			}
			element.mMono = e.getKey().getMonoMass();
			dist = convolve(dist, power(element, n, local, bySpecies), local, bySpecies);
		}
		mMonoMass = dist.mMono;
		for (IsotopicSpecies s : dist.mMap.values()) {
			if (s.mProb < globalThreshold) continue;
			IsotopicSpecies peak = peaks.computeIfAbsent(Math.round(s.mMass - mMonoMass), k -> new IsotopicSpecies(0, 0));
			peak.mMass = (peak.mMass * peak.mProb + s.mMass * s.mProb) / (peak.mProb + s.mProb);
			peak.mProb += s.mProb;
			if (bySpecies) {
				if (peak.mHash == null) peak.mHash = new LinkedHashMap<String, IsotopicSpecies>();
				peak.mHash.put(s.getElementsString(false, 1), s);
			}
		}
		setPeaks(peaks.values().toArray(new IsotopicSpecies[peaks.size()]));
	}

	/** Distribution of the given peaks. */
	public IsotopicDistribution(IsotopicSpecies[] peaks, double monoMass) {
		setPeaks(peaks);
		mMonoMass = monoMass;
	}

	private void setPeaks(IsotopicSpecies[] peaks) {
		mPeaks = peaks;
		mLength = peaks.length;
	}

	public int length() {
		return mLength;
	}

	public double getMass(int index) {
		return mPeaks[index].mMass;
	}

	public double getProb(int index) {
		return mPeaks[index].mProb;
	}

	public double getMonoMass() {
		return mMonoMass;
	}

	/** Shifts all masses so that the mono-isotopic species has the given mass. */
	public void correctMasses(double monoMass) {
		double shift = monoMass - mMonoMass;

		for (IsotopicSpecies peak : mPeaks) {
			peak.mMass += shift;
			if (peak.mHash != null) for (IsotopicSpecies s : peak.mHash.values()) s.mMass += shift;
		}
		mMonoMass = monoMass;
	}

	/** Entries merged by species (isotope counts) or by nominal offset from the mono-isotopic mass. */
	private static class Dist {
		HashMap<Object, IsotopicSpecies> mMap = new HashMap<Object, IsotopicSpecies>();
		double mMono = 0;

		void add(IsotopicSpecies s) {
			mMap.put(mMap.size(), s);
		}
	}

	private static Dist power(Dist base, int n, double local, boolean bySpecies) {
		Dist result = new Dist();

		result.add(new IsotopicSpecies(0, 1));
		while (n > 0) {
			if ((n & 1) != 0) result = convolve(result, base, local, bySpecies);
			if ((n >>= 1) > 0) base = convolve(base, base, local, bySpecies);
		}
		return result;
	}

	private static Dist convolve(Dist a, Dist b, double local, boolean bySpecies) {
		Dist result = new Dist();
		double max = 0;

		result.mMono = a.mMono + b.mMono;
		for (IsotopicSpecies x : a.mMap.values()) {
			for (IsotopicSpecies y : b.mMap.values()) {
				double mass = x.mMass + y.mMass, prob = x.mProb * y.mProb;
				TreeMap<String, Integer> isotopes = null;
				Object key = null;
				if (bySpecies) {
					isotopes = new TreeMap<String, Integer>(x.mIsotopes);
					for (Map.Entry<String, Integer> e : y.mIsotopes.entrySet()) isotopes.merge(e.getKey(), e.getValue(), Integer::sum);
					key = isotopes.toString();
				} else {
					key = Math.round(mass - result.mMono);
				}
				IsotopicSpecies s = result.mMap.get(key);
				if (s == null) {
					result.mMap.put(key, s = new IsotopicSpecies(mass, prob));
					if (isotopes != null) s.mIsotopes = isotopes;
				} else {
					s.mMass = (s.mMass * s.mProb + mass * prob) / (s.mProb + prob);
					s.mProb += prob;
				}
			}
		}
		for (IsotopicSpecies s : result.mMap.values()) max = Math.max(max, s.mProb);
		final double min = max * local;
		result.mMap.values().removeIf(s -> s.mProb < min);
		return result;
	}
}
