/*
 * Holds the mass tolerances, their unit codes, a scoring selector, a minimum matched-ion count and
 * the nested spectrum-processing and fragmentation configs used when scoring database matches. The
 * fragment tolerance is stored twice: the fragment setters write both this object's fields and
 * mProcessingConfig. Because of that, the nested config must exist before those setters run, and
 * both constructors and setProcessingConfig make sure it does. setParameters fills everything from
 * an MScanParameters struct through these same setters, then hands the struct to the two nested
 * configs. Equality, hashing and default Java serialization all cover the same eight instance
 * fields.
 */
package ixvevo.ms.msms.dbengines;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class DbEngineScoringConfig implements Serializable {
	
	/**
	 * Fixed stream version, so instances serialized earlier stay readable as long as the field
	 * layout stays compatible; changing this value makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 251753222618013388L;
	
	private double mParentMMD;
	private int mParentMMDUnit;
	private double mFragmentMMD;
	private int mFragmentMMDUnit;
	private MsMsSpectrumProcessingConfig mProcessingConfig;
	private MsMsFragmentationConfig mFragmentationConfig;
	/**
	 * Scoring selector: setParameters stores 1 when score.name is "xtandem" (or absent) and 4 for
	 * any other name, and toString turns it into a name through DbEngineScoring.getDbEngineName.
	 */
	private int mScoring;
	
	// minimum number of matched ions
	private int mMinIonsCount;
	
	/**
	 * These defaults (parent 5, fragment 0.4) differ from the fallbacks setParameters uses for
	 * missing keys (10.0 and 0.02), so an object filled from parameters does not keep them.
	 */
	public DbEngineScoringConfig() {
		mParentMMD = 5;
		mParentMMDUnit = 0;
		mFragmentMMD = 0.4;
		mFragmentMMDUnit = 1;
		mProcessingConfig = null;
		mFragmentationConfig = null;
		mScoring = 1;
		mMinIonsCount = 0; // no min. ions count
		mProcessingConfig = new MsMsSpectrumProcessingConfig();
		mFragmentationConfig = new MsMsFragmentationConfig();
	}
	
	/**
	 * Copies the primitives directly and builds new nested config objects through their copy
	 * constructors, so the copy gets its own nested instances; aInstance must be non-null.
	 */
	public DbEngineScoringConfig(DbEngineScoringConfig aInstance) {
		mParentMMD = aInstance.mParentMMD;
		mParentMMDUnit = aInstance.mParentMMDUnit;
		mFragmentMMD = aInstance.mFragmentMMD;
		mFragmentMMDUnit = aInstance.mFragmentMMDUnit;
		mScoring = aInstance.mScoring;
		mMinIonsCount = aInstance.mMinIonsCount;
		mProcessingConfig = new MsMsSpectrumProcessingConfig(aInstance.mProcessingConfig);
		mFragmentationConfig = new MsMsFragmentationConfig(aInstance.mFragmentationConfig);
	}
	
	// getters
	
	public double getParentMMD() {
		return mParentMMD;
	}
	
	public int getParentMMDUnit() {
		return mParentMMDUnit;
	}
	
	public double getFragmentMMD() {
		return mFragmentMMD;
	}
	
	public int getFragmentMMDUnit() {
		return mFragmentMMDUnit;
	}
	
	public MsMsSpectrumProcessingConfig getProcessingConfig() {
		return mProcessingConfig;
	}
	
	public MsMsFragmentationConfig getFragmentationConfig() {
		return mFragmentationConfig;
	}
	
	public int getScoring() {
		return mScoring;
	}
	
	public int getMinIonsCount() {
		return mMinIonsCount;
	}
	
	// setters
	
	public void setParentMMD(double aParentMMD) {
		mParentMMD = aParentMMD;
	}
	
	public void setParentMMDUnit(int aParentMMDUnit) {
		mParentMMDUnit = aParentMMDUnit;
	}
	
	/**
	 * Resolves a unit name through MassTools.getMMDUnit; an unrecognised name, for which the
	 * lookup gives -1, falls back to unit 0 instead of storing -1.
	 */
	public void setParentMMDUnit(String aParentMMDUnit) {
		int unit = -1;
		if ((unit = MassTools.getMMDUnit(aParentMMDUnit)) != -1) {
			mParentMMDUnit = unit;
		}
		else {
			mParentMMDUnit = 0;
		}
	}
	
	public void setFragmentMMD(double aFragmentMMD) {
		mFragmentMMD = aFragmentMMD;
		// Mirrors the value into the processing config so that spectrum processing sees the same
		// fragment tolerance as scoring.
		mProcessingConfig.setFragmentMMD(aFragmentMMD);
	}
	
	public void setFragmentMMDUnit(int aFragmentMMDUnit) {
		mFragmentMMDUnit = aFragmentMMDUnit;
		mProcessingConfig.setFragmentMMDUnit(aFragmentMMDUnit);
	}
	
	/**
	 * Same lookup as the parent variant, but the fallback is unit 1, and the resolved unit is
	 * always copied into the processing config as well.
	 */
	public void setFragmentMMDUnit(String aFragmentMMDUnit) {
		int unit = -1;
		if ((unit = MassTools.getMMDUnit(aFragmentMMDUnit)) != -1) {
			mFragmentMMDUnit = unit;
		}
		else {
			mFragmentMMDUnit = 1;
		}
		mProcessingConfig.setFragmentMMDUnit(mFragmentMMDUnit);
	}
	
	/**
	 * Null installs a fresh default config instead of keeping null, which the fragment setters
	 * depend on. The new config is not given this object's fragment tolerance or unit, so call the
	 * fragment setters afterwards if they must agree.
	 */
	public void setProcessingConfig(MsMsSpectrumProcessingConfig aProcessingConfig) {
		if (aProcessingConfig != null) {
			mProcessingConfig = aProcessingConfig;
		}
		else {
			mProcessingConfig = new MsMsSpectrumProcessingConfig();
		}
	}
	
	public void setFragmentationConfig(MsMsFragmentationConfig aFragmentationConfig) {
		if (aFragmentationConfig != null) {
			mFragmentationConfig = aFragmentationConfig;
		}
		else {
			mFragmentationConfig = new MsMsFragmentationConfig();
		}
	}
	
	public void setMinIonsCount(int aMinIonsCount) {
		mMinIonsCount = aMinIonsCount;
	}
	
	/**
	 * Order matters: the tolerance setters run first and write into mProcessingConfig, and only
	 * then does the processing config read the same struct itself, so if it reads fragment keys
	 * too, its own values win. Example: score.name "xtandem" gives mScoring 1 and "other" gives 4.
	 */
	public void setParameters(MScanParameters aParams) {
		// parent mass tolerance
		setParentMMD(aParams.getDoubleValue("mass.parent", 10.0));
		setParentMMDUnit(aParams.getValue("mass.parent_unit", MassTools.getMMDUnitName(0)));
		// fragment mass tolerance
		setFragmentMMD(aParams.getDoubleValue("mass.fragment", 0.02));
		setFragmentMMDUnit(aParams.getValue("mass.fragment_unit", MassTools.getMMDUnitName(1)));
		// spectra processing and fragmentation config
		mProcessingConfig.setParameters(aParams);
		mFragmentationConfig.setParameters(aParams);
		// scoring engine
		if (aParams.getValue("score.name", "xtandem").equals("xtandem")) {
			mScoring = 1;
		}
		else {
			mScoring = 4;
		}
		setMinIonsCount(aParams.getIntValue("mscandb.min_ion_count", 0));
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("Parent MMD: ");
		str.append(mParentMMD);
		str.append(" [");
		str.append(MassTools.getMMDUnitName(mParentMMDUnit));
		str.append("]");
		str.append("\nFragment MMD: ");
		str.append(mFragmentMMD);
		str.append(" [");
		str.append(MassTools.getMMDUnitName(mFragmentMMDUnit));
		str.append("]");
		str.append("\nScoring function: ");
		str.append(DbEngineScoring.getDbEngineName(mScoring));
		// The minimum matched-ion count is printed only for scoring selector 4.
		if (mScoring == 4) {
			str.append("\nMin. matched ions: ");
			str.append(mMinIonsCount);
		}
		str.append("\n\nFragmentation config\n");
		str.append(mFragmentationConfig);
		str.append("\n\nProcessing config\n");
		str.append(mProcessingConfig);
		return str.toString();
	}

	/**
	 * Folds all eight fields with the usual multiply-by-31 scheme; each double is reduced from its
	 * 64-bit pattern by XOR of its high and low halves, as Double.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mFragmentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mFragmentMMDUnit;
		result = prime * result
				+ (mFragmentationConfig == null ? 0 : mFragmentationConfig.hashCode());
		result = prime * result + mMinIonsCount;
		temp = Double.doubleToLongBits(mParentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mParentMMDUnit;
		result = prime * result + (mProcessingConfig == null ? 0 : mProcessingConfig.hashCode());
		result = prime * result + mScoring;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DbEngineScoringConfig other = (DbEngineScoringConfig) obj;
		// Comparing bit patterns instead of using == makes NaN equal to itself and 0.0 unequal to
		// -0.0, which keeps equals consistent with hashCode.
		if (Double.doubleToLongBits(mFragmentMMD) != Double
				.doubleToLongBits(other.mFragmentMMD))
			return false;
		if (mFragmentMMDUnit != other.mFragmentMMDUnit)
			return false;
		if (mFragmentationConfig == null) {
			if (other.mFragmentationConfig != null)
				return false;
		} else if (!mFragmentationConfig.equals(other.mFragmentationConfig))
			return false;
		if (mMinIonsCount != other.mMinIonsCount)
			return false;
		if (Double.doubleToLongBits(mParentMMD) != Double.doubleToLongBits(other.mParentMMD))
			return false;
		if (mParentMMDUnit != other.mParentMMDUnit)
			return false;
		if (mProcessingConfig == null) {
			if (other.mProcessingConfig != null)
				return false;
		} else if (!mProcessingConfig.equals(other.mProcessingConfig))
			return false;
		if (mScoring != other.mScoring)
			return false;
		return true;
	}

	/**
	 * Deserializes the object using default serialization.
	 */
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
		aInputStream.defaultReadObject();
	}
	
	/**
	 * Serializes the object using default serialization.
	 */
	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
		// Default serialization writes every non-transient field, so both nested configs must
		// themselves be Serializable or writing throws NotSerializableException.
		aOutputStream.defaultWriteObject();
	}

}
