package ixvevo.ms.mass;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicSpecies;

/**
 * Masses, elemental compositions and isotopic distributions of sequences written
 * "SEQUENCE + 2 Oxidation (M); Phospho (ST)", with the fixed modifications applied to every
 * matching residue. Unknown residues (and X) and unknown modification names are counted as errors.
 */
public class MassCalc {

	/** Averagine residue: C 4.9384, H 7.7583, N 1.3577, O 1.4773, S 0.0417. */
	private static final double[] AVERAGINE = {4.9384, 7.7583, 1.3577, 1.4773, 0.0417};
	private static final String[] AVERAGINE_ELEMENTS = {"C", "H", "N", "O", "S"};

	private PTM[] mFixedMods = null;
	private Vector<PTM> mVariableMods = new Vector<PTM>();
	private AminoAcidSequence mSequence = null;
	private LinkedHashMap<PTM, Integer> mVariableCounts = new LinkedHashMap<PTM, Integer>();
	private int mErrors = 0;

	public void setFixedMods(PTM[] ptms) {
		mFixedMods = ptms;
	}

	/** Known modifications of the names; unknown names are ignored. */
	public void setFixedMods(String[] names) {
		mFixedMods = (names != null) ? Arrays.stream(names).map(PTMTools::getPTM).filter(p -> p != null).toArray(PTM[]::new) : null;
	}

	/** Variable modifications looked up first for the names in a sequence. */
	public void setVariableMods(PTM[] ptms) {
		mVariableMods = (ptms != null) ? new Vector<PTM>(Arrays.asList(ptms)) : new Vector<PTM>();
	}

	public void setVariableMods(String[] names) {
		mVariableMods = new Vector<PTM>();
		if (names != null)
			for (String name : names) if (PTMTools.getPTM(name) != null) mVariableMods.add(PTMTools.getPTM(name));
	}

	/** Sets the sequence (with an optional " + " names suffix) and counts its errors. */
	public void setAminoacidsSequence(String sequence) {
		mErrors = 0;
		mVariableCounts = new LinkedHashMap<PTM, Integer>();
		mSequence = new AminoAcidSequence(sequence);
		mSequence.setFixedPTMs(mFixedMods);
		for (int i = 0; i < mSequence.length(); i++)
			if (mSequence.getAminoAcid(i) == null || mSequence.getAminoAcid(i).getSymbol() == 'X') mErrors++;
		for (Map.Entry<PTM, Integer> e : PTMTools.getPeptidePTMs(sequence).entrySet()) {
			int index = mVariableMods.indexOf(e.getKey());
			PTM ptm = (index != -1) ? mVariableMods.get(index) : PTMTools.getPTM(e.getKey().getName());
			if (ptm == null) mErrors++;
			else mVariableCounts.merge(ptm, e.getValue(), Integer::sum);
		}
	}

	public int getErrorsCount() {
		return mErrors;
	}

	/**
	 * @param type 0: mono-isotopic, 1: average
	 * @return neutral mass of the current sequence
	 */
	public double getSequenceMass(int type) {
		double mass = (type == 0) ? mSequence.getMonoMass() : mSequence.getAvgMass();

		for (Map.Entry<PTM, Integer> e : mVariableCounts.entrySet())
			mass += e.getValue() * ((type == 0) ? e.getKey().getMonoMass() : e.getKey().getAvgMass());
		return mass;
	}

	public double getSequenceMass(String sequence, int type) {
		setAminoacidsSequence(sequence);
		return getSequenceMass(type);
	}

	/** @return elemental composition of the current sequence (modifications by their compositions) */
	public ElementsComposition getSequenceComposition() {
		ElementsComposition composition = new ElementsComposition("H(2) O(1)");

		for (int i = 0; i < mSequence.length(); i++) {
			if (mSequence.getAminoAcid(i) != null) composition.addToMap(mSequence.getAminoAcid(i).getComposition().getCompositionMap());
			if (mFixedMods != null)
				for (PTM ptm : mFixedMods)
					if (mSequence.canBind(ptm, i)) composition.addToMap(ptm.getCompositionMap());
		}
		for (Map.Entry<PTM, Integer> e : mVariableCounts.entrySet())
			for (int i = 0; i < e.getValue(); i++) composition.addToMap(e.getKey().getCompositionMap());
		return composition;
	}

	public String getSequenceElementsHTMLString(boolean withHeader) {
		return getSequenceComposition().toHTMLString(withHeader);
	}

	/** @return averagine composition (whole atoms) of about the mono-isotopic mass, hydrogens adjusting the rest */
	public ElementsComposition getAveragineComposition(double mass) {
		ElementsComposition composition = new ElementsComposition();
		double units = mass / new ElementsComposition("C(4.9384) H(7.7583) N(1.3577) O(1.4773) S(0.0417)").getMonoMass();
		Element hydrogen = ElementMap.getElement("H");

		for (int i = 0; i < AVERAGINE.length; i++)
			if (Math.round(AVERAGINE[i] * units) > 0)
				composition.addToMap(ElementMap.getElement(AVERAGINE_ELEMENTS[i]), (double) Math.round(AVERAGINE[i] * units));
		composition.addToMap(hydrogen, (double) Math.round((mass - composition.getMonoMass()) / hydrogen.getMonoMass()));
		return composition;
	}

	/** @return isotopic distribution of the sequence, masses set to its mono-isotopic mass */
	public IsotopicDistribution getIsotopicDistribution(String sequence, double globalThreshold,
			double localThreshold, boolean bySpecies) {
		IsotopicDistribution distribution = null;

		setAminoacidsSequence(sequence);
		distribution = new IsotopicDistribution(getSequenceComposition(), globalThreshold, localThreshold, bySpecies);
		distribution.correctMasses(getSequenceMass(0));
		return distribution;
	}

	public IsotopicDistribution getIsotopicDistribution(ElementsComposition composition, double globalThreshold,
			double localThreshold, boolean bySpecies) {
		return new IsotopicDistribution(composition, globalThreshold, localThreshold, bySpecies);
	}

	/**
	 * @param minRelative peaks (and species) below this share of the highest peak are dropped
	 * @param type 0: probabilities relative to the highest peak (1), 1: in percent of it (100)
	 * @return a new distribution with relative probabilities
	 */
	public IsotopicDistribution getRelativeIsotopicDistribution(IsotopicDistribution distribution,
			double minRelative, int type) {
		double max = 0, scale = (type == 1) ? 100 : 1;
		Vector<IsotopicSpecies> peaks = new Vector<IsotopicSpecies>();

		for (IsotopicSpecies peak : distribution.mPeaks) max = Math.max(max, peak.mProb);
		for (IsotopicSpecies peak : distribution.mPeaks) {
			if (peak.mProb / max < minRelative) continue;
			IsotopicSpecies p = new IsotopicSpecies(peak.mMass, peak.mProb / max * scale);
			if (peak.mHash != null) {
				p.mHash = new LinkedHashMap<String, IsotopicSpecies>();
				for (Map.Entry<String, IsotopicSpecies> e : peak.mHash.entrySet()) {
					if (e.getValue().mProb / max < minRelative) continue;
					IsotopicSpecies s = new IsotopicSpecies(e.getValue().mMass, e.getValue().mProb / max * scale);
					s.mIsotopes = e.getValue().mIsotopes;
					p.mHash.put(e.getKey(), s);
				}
			}
			peaks.add(p);
		}
		return new IsotopicDistribution(peaks.toArray(new IsotopicSpecies[peaks.size()]), distribution.getMonoMass());
	}
}
