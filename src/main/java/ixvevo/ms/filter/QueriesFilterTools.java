package ixvevo.ms.filter;

import java.util.ArrayList;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Static query filters; each returns TRUE when the query (or the peptide's query) is to be
 * removed.
 */
public final class QueriesFilterTools {

	private QueriesFilterTools() { }

	/**
	 * Checks a query against the spectrum, quality, precursor and (if the file holds
	 * sequences) score filters.
	 *
	 * @param query Query to check; null for an empty slot, which is never removed again.
	 * @param hasSequences TRUE if the query comes with assignments, so the score filter applies.
	 * @param config Queries filter settings.
	 * @return TRUE if the query has to be removed.
	 */
	public static boolean queryFilter(MsMsQuery query, boolean hasSequences, QueriesFilterConfig config) {
		if (query == null)
			return false;
		MsMsSpectrum spectrum = query.getSpectrum();
		boolean empty = spectrum == null || spectrum.getPeaksCount() == 0;
		if (config.mEmptySpectraFilter && empty)
			return true;
		if (config.mQualityFilter && config.mQLT != null && !empty
				&& config.mQLT.getQuality(spectrum.getIntensityValues(), spectrum.getMzValues(), query.getMass()) < config.mQLT.getThreshold())
			return true;
		if (config.mChargeFilter && (query.getCharge() < config.mChargeFilterRange[0] || query.getCharge() > config.mChargeFilterRange[1]))
			return true;
		if (config.mMzFilter && (query.getMz() < config.mMzFilterRange[0] || query.getMz() > config.mMzFilterRange[1]))
			return true;
		return hasSequences && config.mScoreFilter && !query.isSignificant(config.mScoreFilterScoreMethod, config.mScoreFilterScoreThreshold);
	}

	/**
	 * Removes from the peptide the queries that fail the query filters or, for this
	 * peptide's assignment, the mass error and retention time filters.
	 *
	 * @param peptide Peptide whose queries are checked.
	 * @param config Queries filter settings.
	 * @return TRUE if at least one query was removed from the peptide.
	 */
	public static boolean peptideFilter(MsMsPeptideHit peptide, QueriesFilterConfig config) {
		boolean removed = false;
		for (MsMsQuery query : new ArrayList<MsMsQuery>(peptide.getQueriesList()))
			if (queryFilter(query, true, config) || assignmentFilter(peptide, query, config)) {
				peptide.removeQuery(query);
				removed = true;
			}
		return removed;
	}

	/** Mass error and retention time checks of a peptide assigned to a query. */
	private static boolean assignmentFilter(MsMsPeptideHit peptide, MsMsQuery query, QueriesFilterConfig config) {
		if (config.mMassErrorFilter && peptide.getCalcMass() > 0) {
			double error = query.getMass() - peptide.getCalcMass();
			if (config.mMassErrorFilterPpm)
				error = error / peptide.getCalcMass() * 1e6;
			if (error < config.mMassErrorFilterRange[0] || error > config.mMassErrorFilterRange[1])
				return true;
		}
		// Peptides or queries without a time (0) are not judged.
		return config.mRtDeltaFilter && peptide.getCalcRt() > 0 && query.getRt() > 0
				&& Math.abs(query.getRt() - peptide.getCalcRt()) > config.mRtDeltaFilterThreshold * config.mRtDeltaFilterSampleRange;
	}
}
