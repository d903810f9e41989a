package ixvevo.ms.mass;

import com.google.common.collect.RangeSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Vector;

import ixvevo.common.MScanParameters;
import ixvevo.ms.msms.MsMsTextTools;

/**
 * Digestion configuration settings set and passed to the in-silico digestion.
 */
public final class InSilicoDigestConfig implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4925107952801954779L;

	/**
	 * BXZ mode names, indexed by the BXZ mode value.
	 */
	public static String[] BXZ_STRING = {"exclude", "expand", "keep"};
	/**
	 * These values must stay equal to the positions of the matching names in BXZ_STRING, because
	 * getBxzIndex and getBxzName map between them by index.
	 */
	public static final int BXZ_EXCLUDE = 0;
	public static final int BXZ_EXPAND = 1;
	public static final int BXZ_KEEP = 2;
	

	/**
	 * The digestion enzymes.
	 */
	public Enzyme[] mEnzymes = {new Enzyme("Trypsin", "RK", "", "", "P", false)};
	
	/**
	 * Missed cleavage sites count.
	 */
	public int mMissedCleavages = 0;
	
	/**
	 * Peptide length range.
	 */
	public int[] mLengthRange = {6, 120};
	
	/**
	 * Peptide mass range.
	 */
	public double[] mMassRange = {0.0, Double.POSITIVE_INFINITY};
	
	/**
	 * m/z filter.
	 */
	public double[] mMzRange = {300.0, 2000.0};
	
	/**
	 * Considered charge states.
	 */
	private int[] mCharges = {2, 3};
	
	/**
	 * Fixed PTMs.
	 */
	public PTM[] mFixedPTMs = null;
	
	/**
	 * Variable PTMs.
	 */
	public PTM[] mVariablePTMs = null;
	
	/**
	 * PTMs map.
	 */
	public PTMSymbolsMap mVariablePTMsMap = null;
	
	/**
	 * Maximum variable PTMs for a peptide.
	 */
	public int mMaxTotalVarPTMs = 2;
	
	/**
	 * Maximum variable PTM for a peptide: count of any variable PTM.
	 */
	public int mMaxSingleVarPTM = 2;
	
	/**
	 * Use single variant of variable PTMs. If true then only one instance 
	 * of variable PTM will be used.
	 */
	public boolean mSingleVariantVarPTM = false;

	/**
	 * BXZ sequences settings.
	 */
	public int mBxzSequences = 2;
	/**
	 * Maximum X count in a peptide sequence.
	 */
	public int mBxzSequencesMaxX = 1;
	/**
	 * Maximum Z or B count.
	 */
	public int mBxzSequencesMaxBZ = 3;
	/**
	 * BXZ sequences with O, U setting.
	 */
	public boolean mBxzSequencesWithOU = false;
	

	
	/**
	 * The digestion range is auto-configured.
	 */
	public boolean mAutoConfig = false;
	
	/**
	 * Use range set.
	 */
	public boolean mUseRangeSet = true;
	/**
	 * Range set.
	 */
	public RangeSet<Double> mRangeSet = null;
	

	/**
	 * Re-configurable settings for digestion. Contains main default values.
	 */
	public InSilicoDigestConfig() {

		// Creates an empty map so the map is non-null even though mVariablePTMs starts null.
		mVariablePTMsMap = new PTMSymbolsMap();

	}

	/**
	 * Re-configurable settings for digestion. 
	 */
	public InSilicoDigestConfig(boolean autoconfig) {

		// Runs the default constructor first so the symbol map exists.
		this();
		
		mAutoConfig = autoconfig;
		
	}
	
	/**
	 * Re-configurable settings for digestion. 
	 */
	public InSilicoDigestConfig(InSilicoDigestConfig config) {
		
		// Uses super() rather than this(), but the map is still built because setVariablePTMs
		// always assigns a new map. mUseRangeSet and mRangeSet are not copied, so a copy starts
		// with true and null. Enzymes, ranges and charges are copied through the setters. The
		// fixed and variable PTM arrays are shared with the source.
		super();
		
		this.setEnzymes(config.mEnzymes);
		this.mMissedCleavages = config.mMissedCleavages;
		this.setLengthRange(config.mLengthRange);
		this.setMassRange(config.mMassRange);
		this.setMzRange(config.mMzRange);
		this.setCharges(config.mCharges);
		this.setFixedPTMs(config.mFixedPTMs);
		this.setVariablePTMs(config.mVariablePTMs);
		this.mMaxTotalVarPTMs = config.mMaxTotalVarPTMs;
		this.mMaxSingleVarPTM = config.mMaxSingleVarPTM;
		this.mSingleVariantVarPTM = config.mSingleVariantVarPTM;
		this.mBxzSequences = config.mBxzSequences;
		this.mBxzSequencesMaxX = config.mBxzSequencesMaxX;
		this.mBxzSequencesMaxBZ = config.mBxzSequencesMaxBZ;
		this.mBxzSequencesWithOU = config.mBxzSequencesWithOU;
		this.mAutoConfig = config.mAutoConfig;
		
	}


	
	/**
	 * Sets the enzyme. 
	 * @param enzyme New digestion enzyme.
	 */
	public void setEnzyme(Enzyme enzyme) {
		
		mEnzymes = new Enzyme[]{enzyme}; 
		
	}
	
	
	/**
	 * Sets the enzymes set. 
	 * @param enzymes New digestion enzymes.
	 */
	public void setEnzymes(Enzyme[] enzymes) {
		
		// A copy is stored so that later changes to the caller's array do not alter this
		// configuration.
		if (enzymes != null)
			mEnzymes = Arrays.copyOf(enzymes, enzymes.length);
		else
			mEnzymes = null;
		
	}
	
	/**
	 * Sets the maximum missed cleavages count. 
	 * @param missedCleavages Maximum missed cleavages count.
	 */
	public void setMissedCleavages(int missedCleavages) {
		
		mMissedCleavages = missedCleavages;
		
	}
	
	
	/**
	 * Sets the length range. 
	 * @param lengthRange Length range to set.
	 */
	public void setLengthRange(int[] lengthRange) {
		
		if (lengthRange != null)
			mLengthRange = Arrays.copyOf(lengthRange, lengthRange.length);
		else
			mLengthRange = null;
		
	}	
	
	
	/**
	 * Sets the mass range. 
	 * @param massRange Mass range to set.
	 */
	public void setMassRange(double[] massRange) {
		
		if (massRange != null)
			mMassRange = Arrays.copyOf(massRange, massRange.length);
		else
			mMassRange = null;
		
	}	


	/**
	 * Sets the m/z range. 
	 * @param mzRange m/z range to set.
	 */
	public void setMzRange(double[] mzRange) {
		
		if (mzRange != null)
			mMzRange = Arrays.copyOf(mzRange, mzRange.length);
		else
			mMzRange = null;
		
	}	


	/**
	 * Sets fixed PTMs. 
	 * @param ptms PTMs to set.
	 */
	public void setFixedPTMs(PTM[] ptms) {
	
		mFixedPTMs = ptms;
	
	}
	
	
	/**
	 * Sets fixed PTMs. 
	 * @param ptms PTMs to set.
	 */
	public void setFixedPTMs(Collection<PTM> ptms) {
	
		if (ptms != null)
			mFixedPTMs = ptms.toArray(new PTM[ptms.size()]);
		else
			mFixedPTMs = null;

	}	
	
	
	/**
	 * Sets the variable PTMs. Creates the PTM symbols map.
	 * @param ptms PTMs to set.
	 */
	public void setVariablePTMs(PTM[] ptms) {
	
		if (ptms != null) {
			
			mVariablePTMs = ptms;
			// The array is stored by reference, and the symbol map is rebuilt from it so the two
			// stay consistent.
			mVariablePTMsMap = new PTMSymbolsMap(mVariablePTMs);
			
		} else {
			
			mVariablePTMs = null;
			// A null argument still leaves a non-null empty map; only the array becomes null.
			mVariablePTMsMap = new PTMSymbolsMap();
			
		}
	
	}	
	
	
	/**
	 * Sets the variable PTMs. Creates the PTM symbols map.
	 * @param ptms PTMs to set.
	 */
	public void setVariablePTMs(Collection<PTM> ptms) {
	
		if (ptms != null)
			setVariablePTMs(ptms.toArray(new PTM[ptms.size()]));
		else
			setVariablePTMs((PTM[])null);
			
	}	
	
	
	/**
	 * Sets the variable PTMs from a PTMs map.
	 * @param ptmsMap PTMs map to set.
	 */
	public void setVariablePTMs(PTMSymbolsMap ptmsMap) {
	
		// The map is copied, and the array is taken from that copy, so later changes to the
		// caller's map affect neither.
		mVariablePTMsMap = ptmsMap != null ? new PTMSymbolsMap(ptmsMap) : new PTMSymbolsMap();
		mVariablePTMs = mVariablePTMsMap.getPTMs();
			
	}	
	

	/**
	 * Sets the maximum variable PTMs count for a peptide.
	 * @param maxTotalVarPTMs Maximum variable PTMs count.
	 */
	public void setMaxTotalVarPTMs(int maxTotalVarPTMs) {

		mMaxTotalVarPTMs = maxTotalVarPTMs;
		
	}

	
	/**
	 * Sets the maximum count for a single variable PTM.
	 * @param maxSingleVarPTM Maximum count for a single variable PTM.
	 */
	public void setMaxSingleVarPTM(int maxSingleVarPTM) {

		mMaxSingleVarPTM = maxSingleVarPTM;
		
	}

	
	/**
	 * Single variant of variable PTMs settings.
	 * @param singleVariantVarPTM True if only one instance of variable modification must be used.
	 */
	public void setSingleVariantVarPTM(boolean singleVariantVarPTM) {
		
		mSingleVariantVarPTM = singleVariantVarPTM;
		
	}
	
	
	/**
	 * Sets the considered charge states. 
	 * @param charges Charge states to set.
	 */
	public void setCharges(int[] charges) {
		
		if (charges != null) {
			
			mCharges = Arrays.copyOf(charges, charges.length);
			// Sorted ascending so equals and hashCode treat {3,2} and {2,3} as the same
			// configuration. Duplicates are kept here, unlike in addCharges.
			Arrays.sort(mCharges);		
			
		} else
			mCharges = null;
		
	}


	/**
	 * Sets all considered charge states.
	 * @param charges Charge states to set.
	 */		
	public void setCharges(Collection<Integer> charges) {
		
		int counter = 0;
		
		if (charges != null) {
			
			mCharges = new int[charges.size()];
		
			for (Integer charge : charges)
				mCharges[counter++] = charge;

			// Same ascending order as the array setter. Unboxing a null element throws
			// NullPointerException.
			Arrays.sort(mCharges);
			
		} else
			mCharges = null;
		
	}   

	
	/**
	 * Adds considered charge states to the existing.
	 * @param charges Charge states to add.
	 */	
	public void addCharges(int[] charges) {
		
		LinkedHashSet<Integer> chargesSet = null;
		int counter = 0;
		
		if (charges != null) {
		
			// If mCharges is null, this set is empty, so the result is just the added charges. A
			// null argument leaves mCharges unchanged.
			chargesSet = getChargesSet();
			
			for (int i = 0; i < charges.length; i++)
				chargesSet.add(charges[i]);
		
			mCharges = new int[chargesSet.size()];
			
		    for (Integer charge : chargesSet)
		    	mCharges[counter++] = charge;

		    // Re-sorted so the merged result stays ascending. For example, {2,3} plus {3,4,1}
		    // becomes the set 2,3,4,1 and then {1,2,3,4}; duplicates are dropped.
		    Arrays.sort(mCharges);
		    
		}
		
	}
    

	/**
	 * Sets the sequences X, B, Z (BXZ) mode. 
	 * Sequences with BXZ are excluded (0), expanded (1), 
	 * or kept as is (2).
	 * @param bxzSequences The value of the BXZ mode: 0, 1 or 2.
	 */
	public void setBxzSequences(int bxzSequences) {

		mBxzSequences = bxzSequences;
		
	}


	/**
	 * Sets the sequences X, B, Z (BXZ) mode. 
	 * @param name The name of the BXZ mode: exclude, expand or keep.
	 */
	public void setBxzSequences(String name) {

		int index=-1;
		
		// An unrecognised name falls back to mode 1 (expand) instead of leaving the previous mode.
		if ((index = getBxzIndex(name)) != -1)
			mBxzSequences = index;
		else
			mBxzSequences = 1;
		
	}


	/**
	 * Sets the maximum X count in a peptide sequence. 
	 * @param bxzSequencesMaxX Maximum X count.
	 */
	public void setBxzSequencesMaxX(int bxzSequencesMaxX) {

		mBxzSequencesMaxX = bxzSequencesMaxX;
		
	}


	/**
	 * Sets the maximum count of B, Z in a peptide sequence. 
	 * @param bxzSequencesMaxBZ Maximum count of B, Z.
	 */
	public void setBxzSequencesMaxBZ(int bxzSequencesMaxBZ) {

		mBxzSequencesMaxBZ = bxzSequencesMaxBZ;
		
	}


	/**
	 * Sets the BXZ sequences with O, U setting.
	 * @param bxzSequencesWithOU The BXZ sequences with O, U setting.
	 */
	public void setBxzSequencesWithOU(boolean bxzSequencesWithOU) {
		
		mBxzSequencesWithOU = bxzSequencesWithOU;
		
	}

	
	/**
	 * The digestion range is auto-configured.
	 * @param autoConfig True if the range is auto-configured.
	 */
	public void setAutoConfig(boolean autoConfig) {

		mAutoConfig = autoConfig;
		
	}
	
	
	/**
	 * Sets the parameters for digestion configuration which are present 
	 * within the digestion settings of search parameters set.
	 * @param params Search parameters set.
	 */
	public void setParameters(MScanParameters params) {
		
		ArrayList<String> ptmNames = null;
		HashSet<PTM> ptms = null;
		
		
		// Digestion settings.
		this.setEnzyme(EnzymeMap.getEnzyme(params.getValue("digest.enzyme", "Trypsin")));
		this.setMissedCleavages(params.getIntValue("digest.missed", 0));
		// Assigned directly, bypassing the setters, so the arrays are stored exactly as the
		// parameters return them.
		mLengthRange = params.getIntRange("digest.length");
		mMzRange = params.getDoubleRange("digest.mz");
		mMassRange = params.getDoubleRange("digest.mass");
		
		// Set fixed PTMs based on names from search params.
		ptmNames = params.getList("mods.fixed");
		// The LinkedHashSet drops repeated PTMs by PTM equality while keeping the first-seen
		// order.
		ptms = new LinkedHashSet<PTM>();
		for (String p : ptmNames)
			ptms.add(PTMTools.getPTM(p));
		this.setFixedPTMs(ptms);
		
		// Set variable PTMs based on names from search params.
		ptmNames = params.getList("mods.variable");
		// Variable PTM names are sorted so that the PTM order, and the symbol map built from it,
		// do not depend on the parameter order; equals compares these arrays element by element in
		// order. Fixed PTM names keep their given order.
		ptmNames.sort(null);
		ptms = new LinkedHashSet<PTM>();
		for (String p : ptmNames)
			ptms.add(PTMTools.getPTM(p));
		this.setVariablePTMs(ptms);
		// Single or all variants digestion mode.
		this.setSingleVariantVarPTM(params.getBooleanValue("mods.single_variant", true));
		// Maximum single variable PTM count.
		this.setMaxSingleVarPTM(params.getIntValue("mods.max_single_variable", 5));
		// Maximum total variable PTMs count.
		this.setMaxTotalVarPTMs(params.getIntValue("mods.max_total_variable", 5));
		
		// There is only one type of variable PTM. Make look like a single PTM mode.
		if (mVariablePTMs.length == 1)
			this.setMaxSingleVarPTM(mMaxTotalVarPTMs);
		
		// BXZ settings.
		this.setBxzSequences(params.getValue("bxz.expand", getBxzName(1)));
		this.setBxzSequencesMaxBZ(params.getIntValue("bxz.max_bz", 3));
		this.setBxzSequencesMaxX(params.getIntValue("bxz.max_x", 1));
		this.setBxzSequencesWithOU(params.getBooleanValue("bxz.with_ou", false));

		// Charge states.
		if (params.getValue("parent_ions.charge_states", "*").equals("*"))
			this.setCharges(new int[0]);
		else
			this.setCharges(params.getIntList("parent_ions.charge_states"));
		
	}
	
	
	/**
	 * Gives the enzymes set.
	 * @return The enzymes set.
	 */
	public Enzyme[] getEnzymes() {
		
		 return mEnzymes;
		 
	}
	

	/**
	 * Gives the enzyme at a specific position within the enzymes set.
	 * @param index Position of the requested enzyme within the enzymes set.
	 * @return The enzyme found at the requested position. Null if not exists.
	 */
	public Enzyme getEnzyme(int index) {
		
		Enzyme enzyme = null;
		
		// Returns null for a null enzyme array or an index outside 0..length-1.
		if (mEnzymes != null)
			if (index >= 0 && index < mEnzymes.length)
				enzyme = mEnzymes[index];
		
		return enzyme;
		
	}


	/**
	 * Gives the first enzyme within the enzymes set.
	 * @return The first enzyme found.
	 */
	public Enzyme getEnzyme() {
		
		return getEnzyme(0);
		
	}


	/**
	 * Gives a maximum missed cleavage sites count.
	 * @return Missed cleavage sites count.
	 */
	public int getMissedCleavages() {
		
		return mMissedCleavages;
		  
	}


	/**
	 * Gives the length range.
	 * @return The length range. Two element array.
	 */
	public int[] getLengthRange() {
		
		return mLengthRange;
		 
	}


	/**
	 * Gives the mass range.
	 * @return The mass range. Two element array.
	 */
	public double[] getMassRange() {
		
		return mMassRange;
		 
	}


	/**
	 * Gives the m/z range.
	 * @return The m/z range.
	 */
	public double[] getMzRange() {
		
		return mMzRange;
		 
	}


	/**
	 * Gives the considered charge states. If array is empty all possible charges are considered.
	 * @return The charge states.
	 */
	public int[] getCharges() {
		
		return mCharges;
		 
	}


	/**
	 * Gives the fixed PTMs.
	 * @return The fixed PTMs.
	 */
	public PTM[] getFixedPTMs() {
		
		return mFixedPTMs;
		 
	}


	/**
	 * Gives the fixed PTMs as vector list.
	 * @return The fixed PTMs as vector list.
	 */
	public Vector<PTM> getFixedPTMsList() {
		
		// Returns null, not an empty list, when there are no fixed PTMs.
		Vector<PTM> ptmsList = null;
		
		if (mFixedPTMs != null) {
		  	
			ptmsList = new Vector<PTM>(mFixedPTMs.length);
			
			for (int i = 0; i < mFixedPTMs.length; i++)
				ptmsList.add(mFixedPTMs[i]);
			
		}
    
     return ptmsList;
     
	}


	/**
	 * Gives the variable PTMs.
	 * @return The variable PTMs.
	 */
	public PTM[] getVariablePTMs() {
		
	return mVariablePTMs;
	 
	}


	/**
	 * Gives the variable PTMs as vector list.
	 * @return The variable PTMs as vector list.
	 */
	public Vector<PTM> getVariablePTMsList() {
		
		// Returns null, not an empty list, when there are no variable PTMs.
		Vector<PTM> ptmsList = null;
		
		if (mVariablePTMs != null) {
		  	
			ptmsList = new Vector<PTM>(mVariablePTMs.length);
			
			for (int i = 0; i < mVariablePTMs.length; i++)
				ptmsList.add(mVariablePTMs[i]);
			
		}
    
     return ptmsList;
     
	}


	/**
	 * Gives the maximum total variable PTM count for a peptide.
	 * @return Maximum total variable PTM count.
	 */
	public int getMaxTotalVarPTMs() {
		
		return mMaxTotalVarPTMs;
		 
	}

	
	/**
	 * Gives the maximum single variable PTM count for a peptide.
	 * @return Maximum single variable PTM count.
	 */
	public int getMaxSingleVarPTM() {
		
		return mMaxSingleVarPTM;
		 
	}
	

	/**
	 * Gives single variant variable PTMs setting.
	 * @return True if only one instance of variable modification is use.
	 */
	public boolean getSingleVariantVarPTM() {
		
		return mSingleVariantVarPTM;
		
	}
	
	
	/**
	 * Gets the sequences X, B, Z (BXZ) mode. 
	 * Sequences with BXZ are excluded (0), expanded (1), 
	 * or kept as is (2).
	 * @return Value of the BXZ mode.
	 */
	public int getBxzSequences() {

		return mBxzSequences;
		
	}


	/**
	 * Gives the maximum X count in a peptide sequence. 
	 * @return Maximum X count.
	 */
	public int getBxzSequencesMaxX() {

		return mBxzSequencesMaxX;
		
	}


	/**
	 * Gives the maximum count of B, Z in a peptide sequence. 
	 * @return Maximum count of B, Z.
	 */
	public int getmBxzSequencesMaxBZ() {

		return mBxzSequencesMaxBZ;
		
	}


	/**
	 * Gives the BXZ sequences with O, U setting.
	 * @return The BXZ sequences with O, U setting.
	 */
	public boolean isBxzSequencesWithOU() {

		return mBxzSequencesWithOU;
		
	}
	
	
	/**
	 * The digestion range is auto-configured.
	 * @return mAutoConfig True if the range is auto-configured.
	 */
	public boolean isAutoConfig() {
		
		return mAutoConfig;
		
	}
	
	
	
	
	/**
	 * Gives the considered charge states as a set. If empty all possible charges are considered.
	 * @return The charge states.
	 */
	public LinkedHashSet<Integer> getChargesSet() {
		
		// Always returns a new set. It is empty when mCharges is null or empty, and it keeps the
		// array's sorted order.
		LinkedHashSet<Integer> chargesHash = new LinkedHashSet<Integer>();
		
		if (mCharges != null) {
		 
			for (int i = 0; i < mCharges.length; i++)
				chargesHash.add(mCharges[i]);
			
		}
    	      
     return chargesHash;
     
	}
    
    
    
	@Override
	public String toString() {
		
		StringBuffer str = new StringBuffer();
		
		str.append("AutoConfig: ");
		str.append(mAutoConfig);
		
		str.append("\nEnzymes: ");
		
		if (mEnzymes != null) {
			for (int i = 0; i < mEnzymes.length; i++)
				if (mEnzymes[i] != null) {
					str.append(mEnzymes[i].getName());
					if (i < (mEnzymes.length - 1))
						str.append(", ");
				}
		}
		 
		str.append("\nMissed cleavages: ");
		str.append(mMissedCleavages);
		 
		str.append("\nLength range: ");
		if (mLengthRange != null) {
			// Assumes each range has at least two elements; a shorter non-null array throws
			// ArrayIndexOutOfBoundsException.
			str.append(mLengthRange[0]);
			str.append(" - ");
			str.append(mLengthRange[1]);
		}
		
		str.append("\nMass range: ");
		if (mMassRange != null) {
			str.append(mMassRange[0]);
			str.append(" - ");
			str.append(mMassRange[1]);
		}

		str.append("\nm/z range: ");
		if (mMzRange != null) {
			str.append(mMzRange[0]);
			str.append(" - ");
			str.append(mMzRange[1]);
		}
		 
		str.append("\nCharge states: ");
		str.append(MsMsTextTools.createChargesString(mCharges));
		 
		str.append("\nFixed PTMs: ");
		str.append(PTMTools.createPTMNamesString(mFixedPTMs));
		 
		str.append("\nVariable PTMs: ");
		str.append(PTMTools.createPTMNamesString(mVariablePTMs));
		 
		str.append("\nMax. variable PTMs count: ");
		str.append(mMaxTotalVarPTMs);
		 
		str.append("\nMax. single variable PTM count: ");
		str.append(mMaxSingleVarPTM);
		
		str.append("\nSingle PTMs variant: ");
		str.append(mSingleVariantVarPTM);
		 
		str.append("\nBXZ: ");
		str.append(InSilicoDigestConfig.getBxzName(mBxzSequences));
		
		// The B/Z and X limits are printed only in expand mode.
		if (mBxzSequences == 1) {
		
			str.append("\nMax. B or Z in seq.: ");
			str.append(mBxzSequencesMaxBZ);
			
			str.append("\nMax. X in seq.: ");
			str.append(mBxzSequencesMaxX);
		
		}
		 
		 
		 return str.toString();
		 
	}


	/**
	 * Covers the same fields as equals. The PTM map and the range-set fields are left out; 1231
	 * and 1237 are the values Boolean.hashCode uses.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mAutoConfig ? 1231 : 1237);
		result = prime * result + mBxzSequences;
		result = prime * result + mBxzSequencesMaxBZ;
		result = prime * result + mBxzSequencesMaxX;
		result = prime * result + (mBxzSequencesWithOU ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(mCharges);
		result = prime * result + Arrays.hashCode(mEnzymes);
		result = prime * result + Arrays.hashCode(mFixedPTMs);
		result = prime * result + Arrays.hashCode(mLengthRange);
		result = prime * result + Arrays.hashCode(mMassRange);
		result = prime * result + mMaxSingleVarPTM;
		result = prime * result + mMaxTotalVarPTMs;
		result = prime * result + mMissedCleavages;
		result = prime * result + Arrays.hashCode(mMzRange);
		result = prime * result + (mSingleVariantVarPTM ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(mVariablePTMs);
		return result;
	}


	/**
	 * Arrays are compared element-wise and order-sensitively. Two configurations that differ only
	 * in the PTM map or range set are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InSilicoDigestConfig other = (InSilicoDigestConfig) obj;
		if (mAutoConfig != other.mAutoConfig)
			return false;
		if (mBxzSequences != other.mBxzSequences)
			return false;
		if (mBxzSequencesMaxBZ != other.mBxzSequencesMaxBZ)
			return false;
		if (mBxzSequencesMaxX != other.mBxzSequencesMaxX)
			return false;
		if (mBxzSequencesWithOU != other.mBxzSequencesWithOU)
			return false;
		if (!Arrays.equals(mCharges, other.mCharges))
			return false;
		if (!Arrays.equals(mEnzymes, other.mEnzymes))
			return false;
		if (!Arrays.equals(mFixedPTMs, other.mFixedPTMs))
			return false;
		if (!Arrays.equals(mLengthRange, other.mLengthRange))
			return false;
		if (!Arrays.equals(mMassRange, other.mMassRange))
			return false;
		if (mMaxSingleVarPTM != other.mMaxSingleVarPTM)
			return false;
		if (mMaxTotalVarPTMs != other.mMaxTotalVarPTMs)
			return false;
		if (mMissedCleavages != other.mMissedCleavages)
			return false;
		if (!Arrays.equals(mMzRange, other.mMzRange))
			return false;
		if (mSingleVariantVarPTM != other.mSingleVariantVarPTM)
			return false;
		if (!Arrays.equals(mVariablePTMs, other.mVariablePTMs))
			return false;
		return true;
	}


	/**
	 * Gives the BXZ modes names: exclude, expand, keep.
	 * @return The BXZ modes names.
	 */
	public static String[] getBzxNames() {
		
		// Returns the shared static array itself. Changing its entries changes the name lookups
		// for every instance.
		return BXZ_STRING;
		
	}


	/**
	 * Returns the index of a requested BXZ name: exclude, expand, keep.
	 * @param name The requested BXZ name: exclude, expand, keep.
	 * @return The index of the BXZ name. -1 if not found.
	 */
	public static int getBxzIndex(String name) {
		
		int index = -1;
		
		for (int i = 0; i < BXZ_STRING.length; i++)
			if (name.toUpperCase().equals(BXZ_STRING[i].toUpperCase())) {
				index = i;
				break;
			}
		
		return index;
	}
	
	
	/**
	 * Returns the name of a requested BXZ.
	 * @param index The index of the BXZ name: exclude, expand, keep.
	 * @return The BXZ name. Empty string if index is wrong.
	 */
	public static String getBxzName(int index) {
		
		String name = "";
		
		// An out-of-range index gives "", which toString prints for an invalid mode.
		if (index >= 0 && index < BXZ_STRING.length)
			return BXZ_STRING[index];
		
		return name;
		
		
	}



}
