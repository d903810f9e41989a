package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.NeutralLoss;

/**
 * Configuration of fragmentation types search by the MSMS tool.
 * Contains list of set of enabled types of fragment ions, their charges,
 * neutral loss combination, information if to generate peak without
 * fragmentation and/or set of neutral loss fragments and information
 * if full peaks information will be displayed.
 *
 */
public class MsMsFragmentationConfig implements Serializable {

	/**
	 * Serial version ID for the MsMsFragmentationConfig class
	 */
	private static final long serialVersionUID = -862995515713498152L;

	/**
	 * Type of the instrument or fragmentation method
	 * (reference to the predefined instrument).
	 */
	private MsMsFragmentation mInstrument = null;

	/**
	 * List of enabled fragment ion types (fragment series) in
	 * this configuration represented by a set of fragment ion
	 * identifiers.
	 */
	private LinkedHashSet<Integer> mIonTypes = null;

	/**
	 * List of charges of fragments in this configuration.
	 */
	private LinkedHashSet<Integer> mCharges = null;

	/**
	 * Minimal charge required for generation of doubly charged
	 * fragment ions (2 or 3).
	 */
	private int mMinChargeForDouble = 2;

	/**
	 * Set of enabled fragment ion types (fragment series) neutral loss
	 * in this configuration. Represented by a map of set of neutral
	 * loss types indexed by types of fragment ions.
	 */
	private HashMap<Integer, HashSet<NeutralLoss>> mFragmentNLs = null;

	/**
	 * Maximal charge mode for the neutral loss fragmentation.
	 */
	private int mFragmentNLMaxCharge = -1;

	/**
	 * Generate peak without fragmentation.
	 */
	private boolean mPrecursorPeak = false;

	/**
	 * Generate neutral loss peaks without fragmentation.
	 */
	private boolean mPrecursorNLPeaks = false;

	/**
	 * Minimal internal fragment mass.
	 */
	private double mMinInternalMass = 0.0d;

	/**
	 * Maximal internal fragment mass.
	 */
	private double mMaxInternalMass = 700.0d;

	/**
	 * Flag indicating that full peaks information will be displayed.
	 */
	private boolean mFullPeaksInfo = false;

	/**
	 * Constructor. Creates empty MSMS fragmentation search configuration object.
	 */
	public MsMsFragmentationConfig() {

		// mInstrument stays null here until an instrument has been set.
		mCharges = new LinkedHashSet<Integer>();
		mIonTypes  = new LinkedHashSet<Integer>();
		mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
	}

	/**
	 * Copy constructor. Creates a copy of the given configuration.
	 * @param config configuration to be copied
	 */
	public MsMsFragmentationConfig(final MsMsFragmentationConfig config) {

		mInstrument = config.mInstrument != null ? new MsMsFragmentation(config.mInstrument) : null;
		mIonTypes  = new LinkedHashSet<Integer>(config.mIonTypes);
		mCharges = new LinkedHashSet<Integer>(config.mCharges);
		mMinChargeForDouble = config.mMinChargeForDouble;
		mPrecursorPeak = config.mPrecursorPeak;
		// The map and each per-ion HashSet are copied, so addFragmentNL on one configuration
		// does not change the other.
		mFragmentNLs  = new HashMap<Integer, HashSet<NeutralLoss>>();
		for (Integer ionType : config.mFragmentNLs.keySet()) {

			final HashSet<NeutralLoss> ionTypeNLs = config.mFragmentNLs.get(ionType);
			mFragmentNLs.put(ionType, ionTypeNLs != null ? new HashSet<NeutralLoss>(ionTypeNLs) : null);
		}
		mFragmentNLMaxCharge = config.mFragmentNLMaxCharge;
		mPrecursorNLPeaks = config.mPrecursorNLPeaks;
		mMinInternalMass = config.mMinInternalMass;
		mMaxInternalMass = config.mMaxInternalMass;
		mFullPeaksInfo = config.mFullPeaksInfo;
	}

	/**
	 * Returns list of enabled fragment ion series types in this search
	 * configuration.
	 * @return list of enabled fragment ion series types
	 */
	public LinkedHashSet<Integer> getIonTypes() {

		return mIonTypes;
	}

	/**
	 * Checks whether the fragment ion series is enabled in this
	 * search configuration. Returns <code>true</code> if the required fragment
	 * ion series is enabled in this configuration, <code>false</code> otherwise.
	 * @param ionType type of fragment ion series
	 * @return <code>true</code> if fragment ion series is enabled in this
	 * configuration, <code>false</code> otherwise
	 */
	public boolean hasIonType(final int ionType) {

		return mIonTypes.contains(new Integer(ionType));
	}

	/**
	 * Checks whether any fragment ion series is enabled in this
	 * search configuration. Returns <code>true</code> if any fragment
	 * ion series is enabled in this configuration, <code>false</code> otherwise.
	 * @return <code>true</code> if any fragment ion series is enabled in this
	 * configuration, <code>false</code> otherwise
	 */
	public boolean hasIonTypes() {

		if (mIonTypes.size() > 0) {

			return true;
		}

		return false;
	}

	/**
	 * Returns list of charges of fragments in this search configuration.
	 * @return list of charges of fragments
	 */
	public LinkedHashSet<Integer> getCharges() {

		return mCharges;
	}

	/**
	 * Checks whether the fragment charge is enabled in this search
	 * configuration. Returns <code>true</code> if the required fragment charge
	 * is enabled in this configuration, <code>false</code> otherwise.
	 * @param charge charge of the fragments
	 * @return <code>true</code> if charge of the fragments is enabled in this
	 * configuration, <code>false</code> otherwise
	 */
	public boolean hasCharge(final int charge) {

		return mCharges.contains(new Integer(charge));
	}

	/**
	 * Checks whether any fragment charge is enabled in this search
	 * configuration. Returns <code>true</code> if any fragment charge
	 * is enabled in this configuration, <code>false</code> otherwise.
	 * @return <code>true</code> if any fragment charge is enabled in this
	 * configuration, <code>false</code> otherwise
	 */
	public boolean hasCharges() {

		if (mCharges.size() > 0) {

			return true;
		}

		return false;
	}

	/**
	 * Returns map of fragment ion series neutral loss combinations
	 * enabled for each type of fragment ion series in this configuration.
	 * @return map of fragment ion series neutral loss combinations
	 */
	public HashMap<Integer, HashSet<NeutralLoss>> getFragmentNLs() {

		return mFragmentNLs;
	}

	/**
	 * Checks whether the neutral loss mode is enabled for selected
	 * type of fragment in this configuration. Returns <code>true</code>
	 * the required neutral loss mode is enabled for required fragment ion,
	 * <code>false</code> otherwise.
	 * @param ionType type of the fragment ion series
	 * @param nlType type of fragment ion neutral loss
	 * @return true if the neutral loss mode is enabled for selected type
	 * of the fragment in this configuration, false otherwise
	 */
	public boolean hasFragmentNL(final int ionType, final int nlType) {

		NeutralLoss nl = null;

		// Loss types for which createStandardNL returns null count as not enabled.
		if ((nl = NeutralLoss.createStandardNL(nlType)) != null) {

			return hasFragmentNL(ionType, nl);
		}

		return false;
	}

	/**
	 * Checks whether the neutral loss mode is enabled for selected
	 * type of fragment in this configuration. Returns <code>true</code>
	 * the required neutral loss mode is enabled for required fragment ion,
	 * <code>false</code> otherwise.
	 * @param ionType type of the fragment ion series
	 * @param nl fragment ion neutral loss
	 * @return true if the neutral loss mode is enabled for selected type
	 * of the fragment in this configuration, false otherwise
	 */
	public boolean hasFragmentNL(final int ionType, final NeutralLoss nl) {

		boolean result = false;
		Set<NeutralLoss> ionTypeNLs = null;

		// An ion type with no map entry has no neutral losses.
		if ((ionTypeNLs = mFragmentNLs.get(ionType)) != null) {

			result = ionTypeNLs.contains(nl);
		}

		return result;
	}

	/**
	 * Returns maximal charge for which the neutral loss fragmentation will be generated.
	 * @return maximal charge for which the neutral loss fragmentation will be generated
	 */
	public int getFragmentNLMaxCharge() {

		return mFragmentNLMaxCharge;
	}

	/**
	 * Checks whether the parent peak generation mode will be enabled
	 * for this search configuration. Returns <code>true</code> if the parent
	 * peak generation is enabled, <code>false</code> otherwise.
	 * @return true if the parent peak generation is enabled
	 * in this configuration, false otherwise
	 */
	public boolean hasPrecursorPeak() {

		return mPrecursorPeak;
	}

	/**
	 * Checks whether the parent peak with neutral loss generation mode will be enabled
	 * for this search configuration. Returns <code>true</code> if the parent
	 * peak with neutral loss generation is enabled, <code>false</code> otherwise.
	 * @return <code>true</code> if the parent peak with neutral loss generation
	 * is enabled in this configuration, <code>false</code> otherwise
	 */
	public boolean hasPrecursorNLPeaks() {

		return mPrecursorNLPeaks;
	}

	/**
	 * Returns minimal charge of the fragments eligible for two charge peaks generation
	 * @return minimal charge of the fragments eligible for two charge peaks generation
	 */
	public int getMinChargeForDouble() {

		return mMinChargeForDouble;
	}

	/**
	 * Checks whether the full peak information is enabled for this search configuration.
	 * Returns <code>true</code> if the full peak information is enabled,
	 * <code>false</code> otherwise.
	 * @return <code>true</code> if the full peak information is enabled,
	 * <code>false</code> otherwise
	 */
	public boolean isFullPeaksInfo() {

		return mFullPeaksInfo;
	}

	/**
	 * Returns MSMS fragmentation type on which this configuration based.
	 * @return MSMS fragmentation type
	 * @see MsMsFragmentation
	 */
	public MsMsFragmentation getInstrument() {

		return mInstrument;
	}

	/**
	 * Returns MSMS fragmentation rules set on which this configuration is based.
	 * @return MSMS fragmentation rules set
	 * @see ixvevo.ms.msms.MsMsFragmentationRules
	 */
	public MsMsFragmentationRules getFragmetationRules() {

		// Inverse of setFragmetationRules, and the two tables must stay in step. Charges other
		// than 1 and 2 have no rule and are dropped, as is a mMinChargeForDouble other than 2 or
		// 3. Neutral losses are only mapped for ion types 0, 1 and 4 with loss types 0 and 1.
		final MsMsFragmentationRules fragRules = new MsMsFragmentationRules(false);

		// numbers passed to setRule are rule indices of MsMsFragmentationRules
		if (hasCharge(1)) fragRules.setRule(0);
		if (hasCharge(2) && mMinChargeForDouble == 2) fragRules.setRule(1);
		if (hasCharge(2) && mMinChargeForDouble == 3) fragRules.setRule(2);

		if (hasIonType(0)) fragRules.setRule(4);
		if (hasIonType(1)) fragRules.setRule(7);
		if (hasIonType(2)) fragRules.setRule(10);
		if (hasIonType(3)) fragRules.setRule(11);
		if (hasIonType(4)) fragRules.setRule(12);
		if (hasIonType(5)) fragRules.setRule(15);
		if (hasIonType(6)) fragRules.setRule(20);
		if (hasIonType(7)) fragRules.setRule(24);

		// Arguments here are (ionType, nlType): hasFragmentNL(0, 1) is loss type 1 on ion type 0,
		// which setFragmetationRules stores with addFragmentNL(1, 0).
		if (hasFragmentNL(0, 1)) fragRules.setRule(5);
		if (hasFragmentNL(1, 1)) fragRules.setRule(8);
		if (hasFragmentNL(4, 1)) fragRules.setRule(13);

		if (hasFragmentNL(0, 0)) fragRules.setRule(6);
		if (hasFragmentNL(1, 0)) fragRules.setRule(9);
		if (hasFragmentNL(4, 0)) fragRules.setRule(14);

		if (hasIonType(10)) fragRules.setRule(3);
		if (hasIonType(12)) fragRules.setRule(17);
		if (hasIonType(11)) fragRules.setRule(16);

		// The internal fragment mass range is carried over unchanged.
		fragRules.setMinInternalMass(mMinInternalMass);
		fragRules.setMaxInternalMass(mMaxInternalMass);

		return fragRules;
	}

	/**
	 * Assigns new set of enabled types of fragment ions to this configuration.
	 * @param ionTypes new set of enabled types of fragment ions
	 */
	public void setIonTypes(final LinkedHashSet<Integer> ionTypes) {

		if (ionTypes != null) {

			// The caller's set is kept by reference, so later changes to it show up here. Null
			// becomes an empty set.
			mIonTypes = ionTypes;
		}
		else {

			mIonTypes  = new LinkedHashSet<Integer>();
		}
	}

	/**
	 * Assigns MSMS fragmentation type to this configuration.
	 * @param instrument MSMS instrument type
	 */
	public void setInstrument(final MsMsFragmentation instrument) {

		if (instrument != null) {

			// The instrument is copied, then ion types, charges and neutral losses are rebuilt
			// from its rules, discarding anything set before.
			mInstrument = new MsMsFragmentation(instrument);
			setFragmetationRules(mInstrument.getFragmentationRules());
		}
		else {

			// With null the lists are emptied, but mMinChargeForDouble and the internal mass range
			// keep their previous values.
			mInstrument = null;
			setFragmetationRules(null);
		}
	}

	/**
	 * Assigns new fragmentation set to this configuration.
	 * @param fragRules new fragmentation rules set
	 */
	private void setFragmetationRules(final MsMsFragmentationRules fragRules) {

		if (fragRules != null) {

			// Fresh collections, so sets handed in earlier through setIonTypes, setCharges or
			// setFragmentNLs are no longer referenced.
			mIonTypes  = new LinkedHashSet<Integer>();
			mCharges = new LinkedHashSet<Integer>();
			mFragmentNLs  = new HashMap<Integer, HashSet<NeutralLoss>>();

			// Charge 1 is added before charge 2, so the insertion-ordered set lists 1 then 2 in
			// toString.
			if (fragRules.getRule(0)) addCharge(1);
			if (fragRules.getRule(1) ||
				fragRules.getRule(2)) {

				addCharge(2);
				// If both rule 1 and rule 2 are set, rule 1 wins and the value is 2. With neither
				// set, mMinChargeForDouble keeps its old value.
				mMinChargeForDouble = fragRules.getRule(1) ? 2 : 3;
			}
			if (fragRules.getRule(4)) mIonTypes.add(0);
			if (fragRules.getRule(7)) mIonTypes.add(1);
			if (fragRules.getRule(10)) mIonTypes.add(2);
			if (fragRules.getRule(11)) mIonTypes.add(3);
			if (fragRules.getRule(12)) mIonTypes.add(4);
			if (fragRules.getRule(15)) mIonTypes.add(5);
			if (fragRules.getRule(20)) mIonTypes.add(6);
			if (fragRules.getRule(24)) mIonTypes.add(7);

			// addFragmentNL takes (nlType, ionType), the reverse of hasFragmentNL. Rule 5
			// therefore becomes loss type 1 on ion type 0.
			if (fragRules.getRule(5)) addFragmentNL(1, 0);
			if (fragRules.getRule(8)) addFragmentNL(1, 1);
			if (fragRules.getRule(13)) addFragmentNL(1, 4);

			if (fragRules.getRule(6)) addFragmentNL(0, 0);
			if (fragRules.getRule(9)) addFragmentNL(0, 1);
			if (fragRules.getRule(14)) addFragmentNL(0, 4);

			if (fragRules.getRule(3)) mIonTypes.add(10);
			if (fragRules.getRule(17)) mIonTypes.add(12);
			if (fragRules.getRule(16)) mIonTypes.add(11);

			mMinInternalMass = fragRules.getMinInternalMass();
			mMaxInternalMass = fragRules.getMaxInternalMass();
		}
		else {

			mIonTypes  = new LinkedHashSet<Integer>();
			mCharges = new LinkedHashSet<Integer>();
			mFragmentNLs  = new HashMap<Integer, HashSet<NeutralLoss>>();
		}
	}

	/**
	 * Adds the fragment ion series to the list of enabled types of the fragment
	 * ion series in this configuration.
	 * @param ionType type of the fragment ion series
	 */
	public void addIonType(final int ionType) {

		Integer type = null;

		type = new Integer(ionType);

		// Re-adding an existing type leaves its position in the insertion order unchanged.
		if (!mIonTypes.contains(type)) {

			mIonTypes.add(type);
		}
	}

	/**
	 * Adds several fragment ion series types to the list of enabled types
	 * of the fragment ion series in this configuration.
	 * @param ionTypes type of the fragment ion series
	 */
	public void addIonTypes(final int... ionTypes) {

		for (int i = 0; i < ionTypes.length; i++) {

			addIonType(ionTypes[i]);
		}
	}

	/**
	 * Assigns new list of fragment ions charges to this configuration.
	 * @param charges new list of fragment ions charges
	 */
	public void setCharges(final LinkedHashSet<Integer> charges) {

		if (charges != null) {

			mCharges = charges;
		}
		else {

			mCharges = new LinkedHashSet<Integer>();
		}
	}

	/**
	 * Adds charge of the fragment ion series to the list of charges of the fragment
	 * ion series in this configuration.
	 * @param charge charge of the fragment ion series
	 */
	public void addCharge(final int charge) {

		Integer ch = null;

		ch = new Integer(charge);

		if (!mCharges.contains(ch)) {

			mCharges.add(ch);
		}
	}

	/**
	 * Adds several fragment ion series charges to the list of the charges
	 * of the fragment ion series in this configuration.
	 * @param charges charges of the fragment ion series
	 */
	public void addCharges(final int... charges) {

		for (int i = 0; i < charges.length; i++) {

			addCharge(charges[i]);
		}
	}

	/**
	 * Assigns new map of fragment ion series neutral loss combinations
	 * to this configuration.
	 * @param fragmentNLs new map of fragment ion series neutral loss combinations
	 */
	public void setFragmentNLs(final HashMap<Integer, HashSet<NeutralLoss>> fragmentNLs) {

		if (fragmentNLs != null) {

			mFragmentNLs = fragmentNLs;
		}
		else {

			mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
		}
	}

	/**
	 * Adds fragment ion series neutral loss combination to the map of enabled
	 * fragment ion series neutral loss combinations in this configuration. Also
	 * checks whether any neutral loss combination (fragmentation mode) for the
	 * selected type of fragment ion series is already in the map of enabled fragment
	 * ion series neutral loss combinations in this configuration.
	 * @param nlType type of fragment ion series neutral loss class
	 * @param ionType type of fragment ion series
	 */
	public void addFragmentNL(final int nlType, final int ionType) {

		NeutralLoss nl = null;

		// Argument order is (nlType, ionType). An unknown loss type is ignored without error.
		if ((nl = NeutralLoss.createStandardNL(nlType)) != null) {

			addFragmentNL(nl, ionType);
		}
	}

	/**
	 * Adds fragment ion series neutral loss combination to the map of enabled
	 * fragment ion series neutral loss combinations in this configuration. Also
	 * checks whether any neutral loss combination (fragmentation mode) for the
	 * selected type of fragment ion series is already in the map of enabled fragment
	 * ion series neutral loss combinations in this configuration.
	 * @param nl fragment ion series neutral loss
	 * @param ionType type of fragment ion series
	 */
	public void addFragmentNL(final NeutralLoss nl, final int ionType) {

		HashSet<NeutralLoss> ionTypeNLs = null;

		// The per-ion set is created on first use. Duplicates are decided by NeutralLoss equality.
		if ((ionTypeNLs = mFragmentNLs.get(ionType)) == null) {

			ionTypeNLs = new HashSet<NeutralLoss>();
			mFragmentNLs.put(ionType, ionTypeNLs);
		}

		ionTypeNLs.add(nl);
	}

	/**
	 * Sets new maximal charges for which the neutral loss fragmentation will be generated
	 * @param maxCharge new maximal charges for which the neutral loss fragmentation will
	 * be generated
	 */
	public void setFragmentNLMaxCharge(final int maxCharge) {

		// In toString, zero or below means neutral loss labels are listed for every charge. The
		// default is -1.
		mFragmentNLMaxCharge = maxCharge;
	}

	/**
	 * Enables or disables parent peak generation mode for this configuration.
	 * @param parent <code>true</code> if the parent peak must be generated, <code>false</code> otherwise
	 */
	public void setPrecursorPeak(final boolean parent) {

		mPrecursorPeak = parent;
	}

	/**
	 * Enables or disables parent peak with neutral loss generation mode for this configuration.
	 * @param parentNl <code>true</code> if the parent peak with neutral loss generation must
	 * be generated, <code>false</code> otherwise.
	 */
	public void setPrecursorNLPeaks(final boolean parentNl) {

		mPrecursorNLPeaks = parentNl;
	}

	/**
	 * Sets minimal charge of the fragments eligible for two charge peaks generation.
	 * @param minChargeForDouble minimal charge of the fragments eligible for two charge
	 * peaks generation
	 */
	public void setMinChargeForDouble(final int minChargeForDouble) {

		mMinChargeForDouble = minChargeForDouble;
	}

	/**
	 * Sets the full peak information mode for this configuration.
	 * @param fullPeaksInfo <code>true</code> if full peak information
	 * should be saved, <code>false</code> otherwise
	 */
	public void setFullPeaksInfo(final boolean fullPeaksInfo) {

		mFullPeaksInfo = fullPeaksInfo;
	}

	/**
	 * Sets new search configuration from application parameters.
	 * @param params Application parameters including fragment_ions fields
	 */
	public void setParameters(final MScanParameters params) {

		String name = null;

		// The instrument path is taken only when the name is present and known to
		// MsMsFragmentationRulesMap. An unknown name falls back to building a custom set from the
		// other fields.
		if ((name = params.getValue("fragment_ions.instrument")) == null ||
			MsMsFragmentationRulesMap.getRules(name) == null) {

			// Series letters are matched case-insensitively. Only a, b, c, x, y and z are
			// recognised, mapping to ion types 0 to 5; others are skipped. Values are added to
			// what the configuration already holds, so repeated calls accumulate.
			for (String ion : params.getList("fragment_ions.series")) {

				if (ion.toLowerCase().equals("a")) {

					addIonType(0);
				}
				else if (ion.toLowerCase().equals("b")) {

					addIonType(1);
				}
				else if (ion.toLowerCase().equals("c")) {

					addIonType(2);
				}
				else if (ion.toLowerCase().equals("x")) {

					addIonType(3);
				}
				else if (ion.toLowerCase().equals("y")) {

					addIonType(4);
				}
				else if (ion.toLowerCase().equals("z")) {

					addIonType(5);
				}
			}

			// With no recognised series, the types default to a, b and y (0, 1 and 4).
			if (getIonTypes().size() == 0) {

				addIonType(0);
				addIonType(1);
				addIonType(4);
			}

			for (String charge : params.getList("fragment_ions.charge_states")) {

				// A non-numeric entry throws NumberFormatException.
				addCharge(Integer.parseInt(charge));
			}

			if (getCharges().size() == 0) {

				addCharge(1);
			}

			// Runs after the series defaults, so neutral losses are attached to every enabled ion
			// type including defaulted ones. "h2o" uses loss type 0 and "nh3" uses loss type 1.
			for (String nl : params.getList("fragment_ions.fragment_nl")) {

				if (nl.toLowerCase().equals("h2o")) {

					for (Integer i : getIonTypes()) {

						addFragmentNL(0, i.intValue());
					}
				}

				if (nl.toLowerCase().equals("nh3")) {

					for (Integer i : getIonTypes()) {

						addFragmentNL(1, i.intValue());
					}
				}
			}

			// The rules are derived from the lists just filled. Anything getFragmetationRules
			// cannot map, such as charge 3, stays in the lists but not in the instrument's rules.
			mInstrument = new MsMsFragmentation("Custom");
			mInstrument.setRules(getFragmetationRules());
		}
		else {

			// setInstrument replaces ion types, charges and neutral losses with those from the
			// instrument's rules.
			setInstrument(new MsMsFragmentation(name));
		}
	}

	/**
	 * Returns default search options.
	 * Creates configuration object with all possible types of fragments
	 * and their charges.
	 * @return configuration object with all possible types of fragments
	 * and their charges
	 */
	public static MsMsFragmentationConfig getDefaultConfig() {

		final MsMsFragmentationConfig config = new MsMsFragmentationConfig();

		// No instrument is assigned, so getInstrument returns null and the copy constructor cannot
		// be applied to this object as is.
		config.setFragmetationRules(new MsMsFragmentationRules(true));

		return config;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCharges == null) ? 0 : mCharges.hashCode());
		result = prime * result + mFragmentNLMaxCharge;
		result = prime * result + ((mFragmentNLs == null) ? 0 : mFragmentNLs.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (mFullPeaksInfo ? 1231 : 1237);
		result = prime * result + ((mInstrument == null) ? 0 : mInstrument.hashCode());
		result = prime * result + ((mIonTypes == null) ? 0 : mIonTypes.hashCode());
		long temp;
		// Same folding of the 64 bits into an int as Double.hashCode.
		temp = Double.doubleToLongBits(mMaxInternalMass);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mMinChargeForDouble;
		result = prime * result + (mPrecursorNLPeaks ? 1231 : 1237);
		result = prime * result + (mPrecursorPeak ? 1231 : 1237);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MsMsFragmentationConfig other = (MsMsFragmentationConfig) obj;
		if (mCharges == null) {
			if (other.mCharges != null) {
				return false;
			}
		}
		else if (!mCharges.equals(other.mCharges)) {
			return false;
		}
		if (mFragmentNLMaxCharge != other.mFragmentNLMaxCharge) {
			return false;
		}
		if (mFragmentNLs == null) {
			if (other.mFragmentNLs != null) {
				return false;
			}
		}
		else if (!mFragmentNLs.equals(other.mFragmentNLs)) {
			return false;
		}
		if (mFullPeaksInfo != other.mFullPeaksInfo) {
			return false;
		}
		if (mInstrument == null) {
			if (other.mInstrument != null) {
				return false;
			}
		}
		else if (!mInstrument.equals(other.mInstrument)) {
			return false;
		}
		if (mIonTypes == null) {
			if (other.mIonTypes != null) {
				return false;
			}
		}
		else if (!mIonTypes.equals(other.mIonTypes)) {
			return false;
		}
		// Bit comparison treats NaN as equal to NaN and 0.0 as unequal to -0.0, consistent with
		// the hash.
		if (Double.doubleToLongBits(mMaxInternalMass) != Double.doubleToLongBits(other.mMaxInternalMass)) {
			return false;
		}
		if (mMinChargeForDouble != other.mMinChargeForDouble) {
			return false;
		}
		if (mPrecursorNLPeaks != other.mPrecursorNLPeaks) {
			return false;
		}
		if (mPrecursorPeak != other.mPrecursorPeak) {
			return false;
		}
		return true;
	}

	/**
	 * Creates string describing fragmentation configuration including
	 * instrument, names of fragment ion series, fragment ion neutral losses
	 * and charges of the fragment ions.
	 * @return string describing fragmentation configuration
	 */
	@Override
	public String toString() {

		final StringBuffer builder = new StringBuffer("");
		Integer ionType = null;
		Integer ionCharge = null;
		HashSet<NeutralLoss> ionTypeNLs = null;
		int nlMaxCharge = -1;

		builder.append("Instrument: ");
		builder.append(mInstrument);

		builder.append("\nIon series: ");

		// One label per ion type and charge pair, with ion type in the outer loop. Types {0, 1}
		// with charges {1, 2} give four base labels, each followed by its neutral loss labels.
		if (mIonTypes != null && mCharges != null) {

			for (Iterator<Integer> ionIt = mIonTypes.iterator(); ionIt.hasNext(); ) {

				ionType = ionIt.next();

				for (Iterator<Integer> chargeIt = mCharges.iterator(); chargeIt.hasNext(); ) {

					ionCharge = chargeIt.next();

					builder.append(MsMsFragmentationTools.getIonLabel(ionType.intValue(), (NeutralLoss) null, ionCharge.intValue()));

					// Neutral loss labels appear only for charges up to mFragmentNLMaxCharge, or
					// for all charges when it is zero or below.
					if (mFragmentNLs != null &&
						(mFragmentNLMaxCharge <= 0 || ionCharge.intValue() <= mFragmentNLMaxCharge) &&
						(ionTypeNLs = mFragmentNLs.get(ionType)) != null) {

						for (NeutralLoss nl : ionTypeNLs) {

							builder.append(", ");
							builder.append(MsMsFragmentationTools.getIonLabel(ionType.intValue(), nl, ionCharge.intValue()));
						}
					}

					// A separator is written only while another pair remains, so the list ends
					// without a trailing comma.
					if (ionIt.hasNext() || chargeIt.hasNext()) {

						builder.append(", ");
					}
				}
			}
		}

		return builder.toString();
	}
}
