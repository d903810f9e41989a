/*
 * Holds the two choices that reorderFamilies applies: mSingletones decides what becomes of
 * one-protein families and mRename how family names and ids are rebuilt. Each int value also
 * indexes the matching label array used by toString.
 */
package ixvevo.ms.msms.families;

public final class MsMsProteinFamilyConfig
{
	public static final String[] SINGLETONES_STR	= {"Remove","Join","Separate"};
	public static final int SINGLETONES_DELETE	= 0;
	public static final int SINGLETONES_JOIN		= 1;
	public static final int SINGLETONES_SEPARATE	= 2;

	public static final String[] RENAME_STR		= {"Auto", "From first protein", "From all proteins"};
	public static final int RENAME_NONE			= 0;
	public static final int	RENAME_FIRST		= 1;
	public static final int RENAME_ALL			= 2;

	/**
	 * Defaults keep singletons as their own families and rename from all proteins.
	 */
	public int mSingletones				= SINGLETONES_SEPARATE;
	public int mRename					= RENAME_ALL;

	public MsMsProteinFamilyConfig()
	{

	}

	public MsMsProteinFamilyConfig(MsMsProteinFamilyConfig familiesConfig)
	{
		mSingletones = familiesConfig.mSingletones;
		mRename = familiesConfig.mRename;
	}

	@Override
	public String toString()
	{
		StringBuffer str = null;

		str = new StringBuffer();
		str.append("\nSingletones: ");
		// A value outside 0 to 2 makes this lookup throw ArrayIndexOutOfBoundsException.
		str.append(SINGLETONES_STR[mSingletones]);
		str.append("\nName & ID: ");
		str.append(RENAME_STR[mRename]);

		return str.toString();
	}
}
