/*
 * Turns one protein family into the text of a table cell, picking what to show from the view mode
 * kept by MScanTableObject in mViewMode. toString chooses the value through a switch on that mode,
 * and getScoreStr formats the family score for both score views. A missing family always shows
 * "-", whatever the mode.
 */
package apps.mscan.tables;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableObject;

/**
 * This class is a generic object for tables, which can be visualized as a cell value.
 */
public final class FamiliesTableObject extends MScanTableObject {

    /** The names of view types. */
    public static final String[] VIEW_STR = new String[]{
        "Proteins",
        "Peptides",
        "Queries",
        "Score",
        "Peptides (score)",
        "Coverage",
        "Spectral count"
    };

    /** Constant values for view types. */
    public static final int VIEW_PROTEINS = 0;
    public static final int VIEW_PEPTIDES = 1;
    public static final int VIEW_QUERIES = 2;
    public static final int VIEW_SCORE = 3;
    public static final int VIEW_SCORE_PEPTIDES = 4;
    public static final int VIEW_COVERAGE = 5;
    public static final int VIEW_SC = 6;
    /**
     * VIEW_NAME has no label in VIEW_STR, which covers indices 0 to 6, so it is not among the
     * listed views; FamiliesTablePanel uses it for its Name column.
     */
    public static final int VIEW_NAME = 7;

    /** The protein family. */
    private MsMsProteinFamily mProteinsFamily = null;

    /**
     * Creates a new instance of FamiliesTableObject.
     */
    public FamiliesTableObject(MsMsProteinFamily family, int viewMode) {
        
        super(viewMode);
        mProteinsFamily = family;

    }

    /**
     * Gets the protein family object.
     */
    public MsMsProteinFamily getFamily() {
        return mProteinsFamily;
    }

    /**
     * Overrides the toString() method of object.
     */
    @Override
    public String toString() {

        String str = null;
        StringBuilder strBuff = null;

        if (mProteinsFamily == null) {
            str = "-";
        } else {

            // A mode that matches no case leaves str null, so toString then returns null.
            switch (mViewMode) {

                case VIEW_PROTEINS:
                    str = String.valueOf(mProteinsFamily.getProteinCount());
                    break;
                case VIEW_PEPTIDES:
                    str = String.valueOf(mProteinsFamily.getPeptidesCount());
                    break;
                case VIEW_QUERIES:
                    str = String.valueOf(mProteinsFamily.getQueriesCount());
                    break;
                case VIEW_SCORE:
                    str = getScoreStr();
                    break;
                case VIEW_SCORE_PEPTIDES:
                    // Score first, then the peptide count in brackets: a score of 12.3 with 5
                    // peptides gives "12.3 (5)", and a missing score gives "- (5)".
                    strBuff = new StringBuilder(getScoreStr());
                    strBuff.append(" (");
                    strBuff.append(mProteinsFamily.getPeptidesCount());
                    strBuff.append(")");
                    str = strBuff.toString();
                    break;
                case VIEW_COVERAGE:
                    str = MsMsTextTools.getFamilyCoverageString(mProteinsFamily);
                    break;
                case VIEW_SC:
                    str = MsMsTextTools.getFamilyScString(mProteinsFamily);
                    break;
                case VIEW_NAME:
                    str = mProteinsFamily.getName();
                    break;

            }

        }

        return str;

    }

    /**
     * Reads the score once, then checks it against the missing-score marker; any other value goes
     * through MathFun.toPrecision with 2 and is turned into a string.
     */
    private String getScoreStr() {

        String str = null;
        double score = -1;

        // -100001.0 marks a missing score
        if ((score = mProteinsFamily.getScore())
            != -100001.0) {
            str = String.valueOf(MathFun.toPrecision(score, 2));
        } else {
            str = "-";
        }

        return str;

    }
    
}
