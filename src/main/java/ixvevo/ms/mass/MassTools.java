package ixvevo.ms.mass;

import ixvevo.common.MScanException;

/**
 * Mass and m/z conversions (neutral masses, protonated ions), mass tolerance units and the
 * loading of the element and modification tables.
 */
public final class MassTools {

	/** Mass of a proton. */
	public static final double PROTON_MASS = 1.007276466812;
	/** Mass tolerance (mass measurement deviation) units. */
	public static final String[] MMD_UNITS = {"ppm", "Da", "mmu", "%"};
	public static final int MMD_PPM = 0;
	public static final int MMD_DA = 1;
	public static final int MMD_MMU = 2;
	public static final int MMD_PERCENT = 3;
	/** Decimal digits shown for each unit. */
	private static final int[] MMD_PRECISION = {2, 4, 1, 4};

	private MassTools() {
	}

	/** Loads the default element and modification tables. */
	public static void initMaps() throws MScanException {
		initMaps(false, null);
	}

	/**
	 * Loads the default element and modification tables.
	 * @param userPTMs also read the user modifications file of the folder, if there is one
	 * @param configDir folder of the user modifications file
	 */
	public static void initMaps(boolean userPTMs, String configDir) throws MScanException {
		ElementMap.initMap();
		PTMTools.initMap(userPTMs ? configDir : null);
	}

	/** @return m/z of the neutral mass with the charge (added protons); the mass for charge 0 */
	public static double getMz(double mass, int charge) {
		return (charge == 0) ? mass : (mass + charge * PROTON_MASS) / Math.abs(charge);
	}

	/** @return neutral mass of the m/z with the charge; the m/z for charge 0 */
	public static double getMass(double mz, int charge) {
		return (charge == 0) ? mz : mz * Math.abs(charge) - charge * PROTON_MASS;
	}

	/**
	 * @param mass neutral mass
	 * @param massRange allowed mass range, or null
	 * @param mzRange allowed m/z range, or null
	 * @param charges charges (none or 0: m/z not checked)
	 * @return true if the mass is in its range (inclusive) and, with charges and an m/z range, the
	 * m/z of at least one charge is in that range
	 */
	public static boolean checkMassRange(double mass, double[] massRange, double[] mzRange, int[] charges) {
		double mz = 0;

		if (massRange != null && massRange.length > 1 && (mass < massRange[0] || mass > massRange[1]))
			return false;
		if (mzRange == null || mzRange.length < 2 || charges == null || charges.length == 0 || charges[0] == 0)
			return true;
		for (int charge : charges)
			if ((mz = getMz(mass, charge)) >= mzRange[0] && mz <= mzRange[1])
				return true;
		return false;
	}

	/** @return the unit index of the name (any case), -1 if unknown */
	public static int getMMDUnit(String name) {
		for (int i = 0; name != null && i < MMD_UNITS.length; i++)
			if (MMD_UNITS[i].equalsIgnoreCase(name.trim())) return i;
		return -1;
	}

	/** @return the name of the unit, "" for an unknown index */
	public static String getMMDUnitName(int unit) {
		return (unit >= 0 && unit < MMD_UNITS.length) ? MMD_UNITS[unit] : "";
	}

	public static String[] getMMDUnitNames() {
		return MMD_UNITS.clone();
	}

	/** @return decimal digits for values in the unit */
	public static int getMMDUnitPrecision(int unit) {
		return (unit >= 0 && unit < MMD_PRECISION.length) ? MMD_PRECISION[unit] : 4;
	}

	/** @return the tolerance in the unit converted to Da at the mass */
	public static double getAbsoluteMMD(double mmd, int unit, double mass) {
		switch (unit) {
			case MMD_PPM: return mass * mmd * 1e-6;
			case MMD_MMU: return mmd * 1e-3;
			case MMD_PERCENT: return mass * mmd * 1e-2;
			default: return mmd;
		}
	}

	/** @return mass - reference in Da */
	public static double getDelta(double mass, double reference) {
		return mass - reference;
	}

	/** @return mass - reference in the unit (relative units refer to the reference) */
	public static double getDelta(double mass, double reference, int unit) {
		switch (unit) {
			case MMD_PPM: return (mass - reference) / reference * 1e6;
			case MMD_MMU: return (mass - reference) * 1e3;
			case MMD_PERCENT: return (mass - reference) / reference * 1e2;
			default: return mass - reference;
		}
	}

	/**
	 * @param correction error of the value in the unit (as given by getDelta)
	 * @return the value with the error removed
	 */
	public static double applyCorrection(double value, double correction, int unit) {
		switch (unit) {
			case MMD_PPM: return value / (1 + correction * 1e-6);
			case MMD_MMU: return value - correction * 1e-3;
			case MMD_PERCENT: return value / (1 + correction * 1e-2);
			default: return value - correction;
		}
	}
}
