/*
 * Holds one protein search: mMode indexes MODE_STR and defaults to MODE_ALL, the worker searches
 * only the first of mSequences, and mExactMatches switches from substring to whole-field matching.
 */
package apps.mscan;

/** Data container for proteins finding configuration.
 */
final class ProteinsFindConfig
{
    public static final String[] MODE_STR = {"Any field", "Name", "ID", "Gene", "Organism"};
    public static final int MODE_ALL = 0;
    public static final int MODE_NAME = 1;
    public static final int MODE_ID = 2;
    public static final int MODE_GENE = 3;
    public static final int MODE_ORGANISM = 4;
    
    public int mMode;
    public String[] mSequences;
    public boolean mExactMatches;

    public ProteinsFindConfig()
    {
	mMode = MODE_ALL;
	mSequences = null;	
	mExactMatches = false;
    }
}
