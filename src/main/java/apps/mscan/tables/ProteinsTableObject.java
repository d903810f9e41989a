/*
 * Turns one protein hit into the text of a table cell, picked by the view mode given at
 * construction. toString switches on that mode: peptide and query counts and coverage are printed
 * directly, and the score views go through getScoreStr, which uses the score mode from
 * setScoreMode. Modes from VIEW_ITRAQ upward each pick one iTRAQ ratio. A null protein shows "-".
 */
package apps.mscan.tables;

import ixvevo.math.format.Format;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.math.MathFun;
import ixvevo.ui.tables.MScanTableObject;

public class ProteinsTableObject extends MScanTableObject {
	
	/**
	 * Labels cover only modes 0 to 5; iTRAQ modes have no entry here.
	 */
	public static final String[] VIEW_STR = {"Peptides","Queries","Score","Peptides (score)",
		"Coverage","Spectral count"};
	
	public static final int VIEW_PEPTIDES = 0;
	public static final int VIEW_QUERIES = 1;
	public static final int VIEW_SCORE = 2;
	public static final int VIEW_SCORE_PEPTIDES = 3;
	public static final int VIEW_COVERAGE = 4;	
	public static final int VIEW_SC = 5;
	public static final int VIEW_ITRAQ = 6;
	
	private MsMsProteinHit mProtein = null;
	/**
	 * Stays 0 until setScoreMode is called, and is passed to getScore and isStatScore.
	 */
	private int mScoreMode = 0;
	
	public ProteinsTableObject(MsMsProteinHit protein, int viewMode) {
		super(viewMode);
		mProtein = protein;
	}
	
	public void setScoreMode(int mode) {
		mScoreMode = mode;
	}
	
	public MsMsProteinHit getProtein() {
		return mProtein;
	}
	
	@Override
	public String toString() {
		String str = null;
		StringBuilder strBuff = null;
		int iTraqView = -1;
		iTraqResult iTraq = null;
		double[] iTraqRatios = null;
		SpectralCountResult sc = null;
		double value = -1;
		if (mProtein == null) str = "-";
		else {
			switch (mViewMode) {
				case VIEW_PEPTIDES:
					str = String.valueOf(mProtein.getPeptidesCount());
					break;
				case VIEW_QUERIES:
					str = String.valueOf(mProtein.getQueriesCount());
					break;
				case VIEW_SCORE:
					str = getScoreStr();
					break;
				case VIEW_SCORE_PEPTIDES:
					strBuff = new StringBuilder(getScoreStr());
					strBuff.append(" (");
					strBuff.append(String.valueOf(mProtein.getPeptidesCount()));
					strBuff.append(")");
					str = strBuff.toString();
					break;
				case VIEW_COVERAGE:
					str = String.valueOf(mProtein.getCoverage());
					break;
				case VIEW_SC:
					sc = mProtein.getSpectralCount();
					// The assignment inside the test stores the value for the else branch; a
					// missing, NaN or zero count shows "NaN".
					if (sc == null || Double.isNaN((value = sc.getValue())) || value == 0) str = "NaN";
					else str = String.valueOf(MathFun.toPrecision(value, 5));
					break;
				default:
					// The mode minus VIEW_ITRAQ is the ratio index, so mode 8 reads ratio 2.
					iTraqView = mViewMode - VIEW_ITRAQ;
					if (iTraqView < 0 || (iTraq = mProtein.getITraq()) == null || iTraqView >= (iTraqRatios = iTraq.getRatios()).length) str = "NaN";
					else {
						// Rounds to four decimals, e.g. 1.234567 becomes 12345.67, then 12346,
						// then 1.2346; a zero ratio shows "NaN".
						str = iTraqRatios[iTraqView] != 0 ? String.valueOf(Math.round(10000 * iTraqRatios[iTraqView])/ 10000.0) : "NaN";
					}
					break;
			}
		}
		return str;
	}
	
	private String getScoreStr() {
		String str = null;
		double score = -1;
		// -100001.0 marks a score that is not available
		if ((score = mProtein.getScore(mScoreMode)) != -100001.0) {
			// Stat scores are printed in exponent form with three decimals; other scores go
			// through toPrecision with 2.
			if (DbEngineScoring.isStatScore(mScoreMode)) str = new Format("%.3e").format(score);
			else str = String.valueOf(MathFun.toPrecision(score, 2));
		} else str = "-";
		return str;
	}
}
