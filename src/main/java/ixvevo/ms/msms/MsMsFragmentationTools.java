package ixvevo.ms.msms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;

/**
 * Fragment ions of peptides. Ion types: 0 a, 1 b, 2 c, 3 x, 4 y, 5 z, 6 z+1, 7 z+2 (0-2 hold the
 * N-terminus, 3-7 the C-terminus), 10 immonium, 11 internal yb, 12 internal ya. Masses are
 * mono-isotopic and include the variable and fixed PTMs of the residues; a fragment of charge c
 * lies at (M + c * proton) / c.
 */
public final class MsMsFragmentationTools {

	private static final double CO = 27.9949146221;
	private static final double NH3 = 17.0265491015;
	private static final double H2O = 18.0105646837;
	private static final double H = 1.00782503207;

	private static final String[] ION_NAMES = { "a", "b", "c", "x", "y", "z", "z+1", "z+2", "", "", "imm", "yb", "ya" };

	private MsMsFragmentationTools() { }

	/** @return e.g. "b", "y++" or "y-H2O" for a series at a charge */
	public static String getIonLabel(int ionType, NeutralLoss nl, int charge) {
		StringBuilder label = new StringBuilder(ionType >= 0 && ionType < ION_NAMES.length ? ION_NAMES[ionType] : "?");
		if (nl != null) label.append('-').append(getNLName(nl));
		if (charge > 1) label.append("+".repeat(charge));
		return label.toString();
	}

	private static String getNLName(NeutralLoss nl) {
		if (nl.equals(NeutralLoss.createStandardNL(NeutralLoss.NL_H2O))) return "H2O";
		if (nl.equals(NeutralLoss.createStandardNL(NeutralLoss.NL_NH3))) return "NH3";
		if (nl.equals(NeutralLoss.createStandardNL(NeutralLoss.NL_H3PO4))) return "H3PO4";
		return String.format("%.2f", -nl.getMonoMass());
	}

	/** @return mono-isotopic mass of the residue with its PTMs */
	private static double getResidueMass(AminoAcidSequence sequence, int index) {
		double mass = sequence.getAminoAcid(index) != null ? sequence.getAminoAcid(index).getMonoMass() : 0.0;
		if (sequence.getPTM(index) != null) mass += sequence.getPTM(index).getMonoMass();
		if (sequence.getFixedPTMTypes() != null)
			for (PTM ptm : sequence.getFixedPTMTypes())
				if (sequence.canBind(ptm, index)) mass += ptm.getMonoMass();
		return mass;
	}

	/** @return neutral mass M of the fragment of the residues from, to-1 as an ion of the type */
	private static double getFragmentMass(double residues, int ionType) {
		switch (ionType) {
		case 0: return residues - CO;
		case 2: return residues + NH3;
		case 3: return residues + H2O + CO - 2 * H;
		case 4: return residues + H2O;
		case 5: return residues + H2O - NH3;
		case 6: return residues + H2O - NH3 + H;
		case 7: return residues + H2O - NH3 + 2 * H;
		case 12: return residues - CO;
		default: return residues;	// b, internal yb
		}
	}

	/**
	 * One ion series, for fragments of 1 to length-1 residues; neutral losses only where possible.
	 * @param nl neutral loss of the ions, or null
	 * @param fullInfo <code>true</code> adds the residues of each fragment to its label
	 * @return the ions ordered by number of residues, null without sequence
	 */
	public static List<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence sequence, int ionType, int charge, NeutralLoss nl, boolean fullInfo) {
		List<MsMsIonPeak> ions = new ArrayList<MsMsIonPeak>();
		boolean nTerm = ionType <= 2;
		int n = sequence != null ? sequence.length() : 0;
		double residues = 0.0;
		String suffix = getIonLabel(ionType, nl, charge).substring(ION_NAMES[ionType].length()), fragment;

		if (n == 0) return null;
		for (int i = 1; i < n; i++) {
			residues += getResidueMass(sequence, nTerm ? i - 1 : n - i);
			fragment = nTerm ? sequence.getSequence().substring(0, i) : sequence.getSequence().substring(n - i);
			if (nl != null && !canLose(nl, fragment)) continue;
			ions.add(new MsMsIonPeak(toMz(getFragmentMass(residues, ionType) + (nl != null ? nl.getMonoMass() : 0.0), charge),
					ION_NAMES[ionType] + i + suffix + (fullInfo ? " " + fragment : "")));
		}
		return ions;
	}

	/** Water is lost from S, T, E or D, ammonia from R, K, N or Q; other losses from any fragment. */
	private static boolean canLose(NeutralLoss nl, String fragment) {
		String sites = nl.equals(NeutralLoss.createStandardNL(NeutralLoss.NL_H2O)) ? "STED"
				: nl.equals(NeutralLoss.createStandardNL(NeutralLoss.NL_NH3)) ? "RKNQ" : null;
		if (sites == null) return true;
		for (int i = 0; i < fragment.length(); i++) if (sites.indexOf(fragment.charAt(i)) != -1) return true;
		return false;
	}

	private static double toMz(double mass, int charge) { return (mass + charge * MassTools.PROTON_MASS) / charge; }

	public static List<MsMsIonPeak> getIonsList(AminoAcidSequence sequence, byte charge, MsMsFragmentationConfig config) {
		return getIonsList(sequence, (int) charge, config);
	}

	/**
	 * @param charge precursor charge: fragments of charge 2 need at least config.getMinChargeForDouble(),
	 * higher fragment charges at least their own
	 * @return the ions of the enabled series, charges and neutral losses, the immonium and
	 * internal ions (charge 1) and the precursor peaks; null without sequence
	 */
	public static List<MsMsIonPeak> getIonsList(AminoAcidSequence sequence, int charge, MsMsFragmentationConfig config) {
		List<MsMsIonPeak> ions = new ArrayList<MsMsIonPeak>();
		Set<NeutralLoss> nls = null;
		int n = sequence != null ? sequence.length() : 0;
		double mass = 0.0;

		if (n == 0) return null;
		for (int type : config.getIonTypes()) {
			if (type >= 10) {
				addSpecialIons(ions, sequence, type, config);
				continue;
			}
			for (int ionCharge : config.getCharges()) {
				if (ionCharge > 1 && charge < (ionCharge == 2 ? config.getMinChargeForDouble() : ionCharge)) continue;
				ions.addAll(getFragmentIonsList(sequence, type, ionCharge, null, config.isFullPeaksInfo()));
				if ((nls = config.getFragmentNLs().get(type)) != null && (config.getFragmentNLMaxCharge() <= 0 || ionCharge <= config.getFragmentNLMaxCharge()))
					for (NeutralLoss nl : nls) ions.addAll(getFragmentIonsList(sequence, type, ionCharge, nl, config.isFullPeaksInfo()));
			}
		}
		for (int i = 0; i < n; i++) mass += getResidueMass(sequence, i);
		mass += H2O;
		if (config.hasPrecursorPeak()) ions.add(new MsMsIonPeak(toMz(mass, Math.max(1, charge)), "MH" + "+".repeat(Math.max(1, charge))));
		if (config.hasPrecursorNLPeaks()) {
			ions.add(new MsMsIonPeak(toMz(mass - H2O, Math.max(1, charge)), "MH-H2O" + "+".repeat(Math.max(1, charge))));
			ions.add(new MsMsIonPeak(toMz(mass - NH3, Math.max(1, charge)), "MH-NH3" + "+".repeat(Math.max(1, charge))));
		}
		return ions;
	}

	/** Immonium ions (one per residue type) or internal fragments within the internal mass range. */
	private static void addSpecialIons(List<MsMsIonPeak> ions, AminoAcidSequence sequence, int type, MsMsFragmentationConfig config) {
		String residues = sequence.getSequence();
		HashSet<String> done = new HashSet<String>();
		MsMsFragmentationRules range = config.getFragmetationRules();
		double mass;

		if (type == 10) {
			for (int i = 0; i < residues.length(); i++)
				if (done.add(residues.charAt(i) + "" + sequence.getPTM(i)))
					ions.add(new MsMsIonPeak(toMz(getResidueMass(sequence, i) - CO, 1), "imm " + residues.charAt(i)));
			return;
		}
		for (int i = 1; i < residues.length() - 2; i++) {
			mass = getResidueMass(sequence, i);
			for (int j = i + 1; j < residues.length() - 1; j++) {
				mass += getResidueMass(sequence, j);
				double m = getFragmentMass(mass, type);
				if (m + MassTools.PROTON_MASS >= range.getMinInternalMass() && m + MassTools.PROTON_MASS <= range.getMaxInternalMass()
						&& done.add(residues.substring(i, j + 1)))
					ions.add(new MsMsIonPeak(toMz(m, 1), ION_NAMES[type] + " " + residues.substring(i, j + 1)));
			}
		}
	}
}
