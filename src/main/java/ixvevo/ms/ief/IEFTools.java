package ixvevo.ms.ief;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * 
 * The IEF tools class takes care about all IEF related issues
 *
 */
public class IEFTools {

	/** Value of an unavailable isoelectric point */
	public static final double PI_NA = -1;
	/** Default decimal precision of isoelectric points */
	public static final int PI_PRECISION = 2;

	/** Names of the defined pH gradients */
	public static final String[] GRADIENT_STR = {"Nonlinear 3.0 - 10.0", "Nonlinear 3.0 - 11.0", "Linear 3.5 - 4.5", 
		"Linear", "Constant", "From file", "From samples"};
	/** Code of a nonlinear 3.0 - 10.0 mImmobilineGradientIndex gradient */
	public static final int GRADIENT_NLIN_3_10 = 0;
	/** Code of a nonlinear 3.0 - 11.0 mImmobilineGradientIndex gradient */
	public static final int GRADIENT_NLIN_3_11 = 1;
	/** Code of a linear 3.5 - 4.5 mImmobilineGradientIndex gradient */
	public static final int GRADIENT_LIN_35_45 = 2;
	/** Code of a linear mImmobilineGradientIndex gradient */
	public static final int GRADIENT_LIN = 3;
	/** Code of a constant mImmobilineGradientIndex */
	public static final int GRADIENT_CONST = 4;
	/** mImmobilineGradientIndex for an imported pH scale matching data file. */
	public static final int GRADIENT_FILE = 5;
	/** pH values for an experiment from the samples mean pis. */
	public static final int GRADIENT_SAMPLES = 6;

	/** Definition of the NLin 3.0 - 10.0 pH gradient (position - pH) */
	public static final double[][] GRADIENT_DEF_NLIN_3_10 = {
		{0, 3.2}, {0.05, 3.5}, {0.10, 4.1}, {0.15, 4.5}, {0.20, 4.8}, {0.25, 5.0}, {0.30, 5.2}, {0.35, 5.4}, {0.40, 5.6}, 
		{0.45, 5.7}, {0.50, 5.8}, {0.55, 6.1}, {0.60, 6.2}, {0.65, 6.4}, {0.70, 6.8}, {0.75, 7.4}, {0.80, 8.0}, {0.85, 8.6}, 
		{0.90, 9.2}, {0.95, 10.2}, {1, 10.6}};

	/** Definition of the NLin 3.0 - 11.0 pH gradient (position - pH) */
	public static final double[][] GRADIENT_DEF_NLIN_3_11 = {
		{0, 3.52}, {0.05, 3.85}, {0.10, 4.51}, {0.15, 4.95}, {0.20, 5.28}, {0.25, 5.50}, {0.30, 5.72}, {0.35, 5.94}, 
		{0.40, 6.16}, {0.45, 6.27}, {0.50, 6.38}, {0.55, 6.71}, {0.60, 6.82}, {0.65, 7.04}, {0.70, 7.48}, {0.75, 8.14},
		{0.80, 8.8}, {0.85, 9.46}, {0.90, 10.12}, {0.95, 11.22}, {1, 11.66}};

	/**
	 * Get pH gradient "strip" value(pH) for a position along a gradient strip
	 * @param strip Gradient strip pH values definition
	 * @param position Position along the gradient strip (0..1)
	 * @return The interpolated pH, NaN if the position is outside the strip
	 */
	public static double getStripPH(double[][] strip, double position){
		// The strip rows must be sorted by ascending position. If the position is outside the
		// first and last rows, or the strip has fewer than two rows, NaN is returned.
		double pH = Double.NaN;
		int index = -1;

		for (int i=1 ; i<strip.length ; i++){
			// At an exact breakpoint the earlier segment is taken. Both neighbouring segments give
			// the same pH there.
			if ((position >= strip[i-1][0]) && (position <= strip[i][0])){
				index = i;
				break;
			}
		}

		if (index != -1){
			// For example, position 0.12 on GRADIENT_DEF_NLIN_3_10 falls between {0.10, 4.1} and
			// {0.15, 4.5`}. That gives 4.1 + (0.02/0.05)*0.4 = 4.26.
			pH = MathFun.linearInterpolation(strip[index-1][0], strip[index][0], strip[index-1][1], strip[index][1], position);
		}

		return pH;
	}

	/**
	 * Compute a list of peptides isoelectric points for a sample
	 * @param sample The Sample
	 * @param pkTable Parameters for the pI computation
	 * @param precision Decimal digits precision
	 */
	public static void computeSamplePi(Sample sample, double[][] pkTable, int precision){
		MsMsQuery[] queries = null;
		MsMsPeptideHit peptide = null;
		// The cache is local to one call, so each distinct sequence key is computed once per
		// sample.
		HashMap<String, Double> map = new HashMap<String, Double>();
		Double pi = null;
		String sequenceKey = null;

		queries = sample.getQueries();
		if (queries == null) return;

		for (MsMsQuery query: queries){
			if (query == null) continue;
			for (MsMsAssignment assignment: query.getAssignmentsList()){
				if (assignment.isNA()) continue;
				sequenceKey = assignment.getSequenceKey();

				//try to get pI from the map, compute it only if not cached
				if ((pi = map.get(sequenceKey)) == null){
					// The value is rounded before caching, so the assignment and the matching
					// peptide receive the same rounded pI.
					pi = MathFun.toPrecision(AminoAcidFeatures.getPi(assignment.getSequence(true), pkTable), precision);
					map.put(sequenceKey, pi);
				}

				assignment.setCalcPi(pi);

				peptide = null;
				// Assignments whose sequence key has no peptide entry still get their pI. Only the
				// peptide update is skipped.
				if ((peptide = sample.getPeptides().get(sequenceKey)) != null){
					peptide.setCalcPi(pi);
				}
			}
		}
	}

	/**
	 * Compute a list of peptides isoelectric points for a sample
	 * @param sample The sample
	 * @param pkTable Parameters for the pI computation
	 */
	public static void computeSamplePi(Sample sample, double[][] pkTable){
		computeSamplePi(sample, pkTable, PI_PRECISION);
	}



	/**
	 * Compute mean peptide isoelectric points for a sample
	 * @param sample The sample
	 * @param robust True for median, false for mean
	 * @return The sample pI mean
	 */
	public static double getSamplePiMean(Sample sample, boolean robust){
		double m = Double.NaN;
		double[] ips = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		int assignedCount = 0;

		// The array is sized for every peptide, but only the first assignedCount entries are
		// filled and passed on.
		ips = new double[sample.getPeptidesCount()];
		iterator = sample.getPeptidesIterator();
		while (iterator.hasNext()){
			peptide = iterator.next().getValue();
			// Requiring a positive pI excludes PI_NA (-1) and any peptide without a computed pI.
			if ((!peptide.isNA()) && (peptide.getCalcPi() > 0)){
				ips[assignedCount++] = peptide.getCalcPi();
			}
		}
		// NaN is returned when no peptide has a usable pI.
		if (assignedCount > 0){
			m = robust ? MathFun.median(ips, 0, assignedCount, false) : MathFun.mean(ips, 0, assignedCount);
		}
		
		return m;
	}
	
	/**
	 * Compute peptide pI standard deviation for a sample
	 * @param sample The sample
	 * @param robust True for robust SD, false for normal SD
	 * @return The sample pI standard deviation
	 */
	public static double getSamplePiSD(Sample sample, boolean robust){
		double sd = Double.NaN;
		double[] ips = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		int assignedCount = 0;

		
		ips = new double[sample.getPeptidesCount()];
		
		iterator = sample.getPeptidesIterator();
		while (iterator.hasNext()){
			peptide = iterator.next().getValue();
			if ((!peptide.isNA()) && (peptide.getCalcPi() > 0)){
				ips[assignedCount++] = peptide.getCalcPi();
			}
		}
		// At least two values are needed for a deviation. With fewer, NaN is returned.
		if (assignedCount > 1){
			sd = robust ? MathFun.robustSD(ips, 0, assignedCount, false) : MathFun.SD(ips, true, 0, assignedCount);
		}

		return sd;		
	}	
}
