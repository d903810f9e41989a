package apps.mscan.tables;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableObject;

/**
 * Class which manages the viewing of a peptide entry in a peptides table, in the
 * different representation views (sequence, HTML sequence, score, experimental mass,
 * RT, queries, predicted RT, iTraq values).
 */
public final class PeptidesTableObject extends MScanTableObject
{
  /**
   * Labels are indexed by view mode, so they cover only VIEW_SCORE to VIEW_QUERIES (0 to 3).
   * Predicted RT, iTraq and the negative sequence modes have no entry here.
   */
  public final static String[] VIEW_STR =
  {
    "Score",
    "Exp. mass",
    "RT",
    "Queries"
  };


  public final static int VIEW_SEQUENCE_HTML = -2;
  public final static int VIEW_SEQUENCE      = -1;
  public final static int VIEW_SCORE         = 0;
  public final static int VIEW_EXPMASS       = 1;
  public final static int VIEW_RT            = 2;
  public final static int VIEW_QUERIES       = 3;
  public final static int VIEW_PREDRT        = 4;
  /**
   * Base index for the iTraq columns: each mode from here on picks one iTraq value.
   */
  public final static int VIEW_ITRAQ         = 5;


  private MsMsPeptideHit mPeptide   = null;
  private int            mRtMode    = 0;
  private int            mScoreMode = 0;
  private PTMSymbolsMap  mPtmSymbolsMap = null;


  /**
   * Constructor. Receives the peptide to view and the view mode of the peptide as arguments.
   *
   * @param peptide The peptide to view.
   * @param viewMode The visualization mode of the peptide.
   */
  public PeptidesTableObject(MsMsPeptideHit peptide, int viewMode)
  {
    super(viewMode);
    mPeptide = peptide;
  }


  /**
   * Constructor. Receives the peptide to view, the view mode of the peptide, the
   * scoring and the RT modes as arguments.
   *
   * @param peptide The peptide to view.
   * @param viewMode The visualization mode of the peptide.
   * @param scoreMode The scoring mode used to view the peptide score.
   * @param rtMode The visualization mode of the peptide RT.
   */
  public PeptidesTableObject(MsMsPeptideHit peptide, int viewMode, int scoreMode, int rtMode)
  {
    this(peptide, viewMode);
    mRtMode    = rtMode;
    mScoreMode = scoreMode;
  }


  /**
   * Constructor. Receives the peptide to view, the view mode of the peptide, the
   * scoring and the RT modes as arguments.
   *
   * @param peptide The peptide to view.
   * @param viewMode The visualization mode of the peptide.
   * @param scoreMode The scoring mode used to view the peptide score.
   * @param rtMode The visualization mode of the peptide RT.
   * @param ptmSymbolsMap The postranslational modifications symbols map.
   */
  public PeptidesTableObject(MsMsPeptideHit peptide, int viewMode, int scoreMode, int rtMode, PTMSymbolsMap ptmSymbolsMap)
  {
    this(peptide, viewMode, scoreMode, rtMode);
    mPtmSymbolsMap = ptmSymbolsMap;
  }


  /**
   * Method which resets the mode used to view the peptide RT.
   *
   * @param mode The RT visualization mode.
   */
  public void setRtMode(int mode)
  {
    mRtMode = mode;
  }


  /**
   * Method which resets the scoring mode used to score the peptide
   * against a database.
   *
   * @param mode The scoring mode used to score the peptide against a database.
   */
  public void setScoreMode(int mode)
  {
    mScoreMode = mode;
  }


  /**
   * Returns the peptide associated with the object.
   *
   * @return The peptide associated with the object.
   */
  public MsMsPeptideHit getPeptide()
  {
    return mPeptide;
  }


  /**
   * Returns the string representation used to view the peptide,
   * according with the view mode of the object.
   *
   * @return The string representation used to view the peptide.
   */
  public String toString()
  {
    String       str = null;
    StringBuilder strBuff = null;
    double score = -1., rt = -1., pi = -1.;
    int iTraqView = 0;
    double iTraq[] = null;


    // A null peptide shows "-". A peptide without a first query matches neither branch, so null is
    // returned.
    if (mPeptide == null)
      str = "-";
    else if (mPeptide.getQuery(0) != null)
    {
      switch(mViewMode)
      {
        case VIEW_SEQUENCE_HTML:
          // Error tolerant hits get no PTM symbols map; only other hits pass mPtmSymbolsMap.
          str = mPeptide.getSequenceHTML(null,
                                         true,
                                         false,
                                         mPeptide.isErrorTolerant(),
                                         null,
                                         null,
                                         (mPeptide.isErrorTolerant() ? null : mPtmSymbolsMap));
          break;


        case VIEW_SEQUENCE:
          str = mPeptide.getSequence();
          break;


        case VIEW_SCORE:
          // The value -100001. is treated as "no score" and shown as "-".
          if ((score = mPeptide.getQuery(0).getScore(mScoreMode)) != -100001.)
          {
            // Statistical scores are printed in scientific notation with three decimals; other
            // scores are rounded with toPrecision to 2.
            if (DbEngineScoring.isStatScore(mScoreMode))
              str = (new Format("%.3e")).format(score);
            else
              str = String.valueOf(MathFun.toPrecision(score, 2));
          }
          else
            str = "-";
          break;


        case VIEW_EXPMASS:
          // Gives the first query's m/z followed by its charge, for example "500.3 (+2)".
          strBuff = (new StringBuilder(String.valueOf(mPeptide.getQuery(0).getMz())))
                .append(" (+")
                .append(mPeptide.getQuery(0).getCharge())
                .append(")");
          str = strBuff.toString();
          break;


        case VIEW_RT:
          str = String.valueOf(mPeptide.getRt(mRtMode));
          break;


        case VIEW_QUERIES:
          str = String.valueOf(mPeptide.getQueriesCount());
          break;


        case VIEW_PREDRT:
          // A predicted RT of -1 means none is available and is shown as "-".
          if ((rt = mPeptide.getCalcRt()) != -1.)
            str = String.valueOf(rt);
          else
            str = "-";
          break;


        // iTraq reagent:
        default:
          // The default branch serves iTraq columns, for example view mode VIEW_ITRAQ + 2 reads
          // the third iTraq value. Any mode below VIEW_ITRAQ that no case matches gives a negative
          // index here and ends as "NaN".
          if ((iTraqView = (mViewMode - VIEW_ITRAQ)) >= 0)
          {
            if ((iTraq = mPeptide.getITraq()) != null)
            {
              if (iTraqView < iTraq.length)
              {
                // Rounds to four decimals, for example 1.234567 becomes 12345.67, then 12346, then
                // 1.2346. A NaN entry is shown as "NaN". The break here skips the fallback below.
                str = (!Double.isNaN(iTraq[iTraqView])) ? String.valueOf(Math.round(iTraq[iTraqView] * 10000.) / 10000.) : "NaN";
                break;
              }
            }
          }
          // Reached when the mode is below VIEW_ITRAQ, the peptide has no iTraq array, or the
          // index is past its end.
          str = "NaN";
          break;
      }
    }

    return str;
  }


  /**
   * Equals method.
   *
   * @param obj Another object to compare with the current peptide.
   * @return True if the two peptides are equal, false otherwise.
   */
  public boolean equals(Object obj)
  {
    // Equality is that of the wrapped peptides. Only a PeptidesTableObject can be equal, and two
    // null peptides are equal.
    if (!(obj instanceof PeptidesTableObject))
      return false;
    MsMsPeptideHit other = ((PeptidesTableObject)obj).getPeptide();
    return (other == null) ? (mPeptide == null) : other.equals(mPeptide);
  }
}
