/*
 * Quantifies iTraq reporter ions. Per-channel intensities are thresholded, corrected for isotope
 * overlap by solving linear equations, summed per class, optionally normalized, and divided by a
 * reference class to give ratios. Ratios flow upward: getQueryITraqRatios handles one query,
 * getPeptideITraqRatios collects them per peptide, getProteinITraqRatios pools finite positive
 * ratios per protein, and setITraq turns them into log-space summaries, spreads and p-values.
 * State is shared through iTraqConfig fields, so normalization only applies if getITraqNormCoeffs
 * (fed by getITraqValues) fills mNormCoeffs before ratios are computed. pValuesAdjust runs after
 * setITraq over all proteins and replaces p-values with Benjamini-Hochberg q-values.
 */
package ixvevo.ms.quantitation.itraq;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.math.stats.FDR;
import ixvevo.math.stats.Tests;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;

/**
 * Tools for iTraq data processing.
 *
 */
public final class iTraqTools {
    
    /**
     * Returns true at the first configured iTraq PTM name for this ptmType that appears in ptms; a
     * channel count of 4 selects the 4-plex table and any other count the 8-plex table, and
     * matching goes through PTM equality since a fresh PTM is built from each name.
     */
    public static boolean checkITraqPTMs(Vector<PTM> ptms, int channels, int ptmType) {
        
        String[] iTraqPtms = null;
        boolean result = false;
        
        iTraqPtms = (channels == 4) ? iTraqConfig.ITRAQ4PLEX_PTMS[ptmType] : iTraqConfig.ITRAQ8PLEX_PTMS[ptmType];
        for (int i = 0; i < iTraqPtms.length; i++)
            if (ptms.contains(new PTM(iTraqPtms[i]))) { result = true; break; }
        return result;
        
    }
    
    /**
     * Edits ptms in place: with remove false each configured iTraq PTM not yet present is
     * appended, with remove true each present one is removed, so repeated calls add no duplicates.
     */
    public static void correctITraqPTMs(Vector<PTM> ptms, int channels, int ptmType, boolean remove) {
        
        String[] iTraqPtms = null;
        PTM ptm = null;
        
        iTraqPtms = (channels == 4) ? iTraqConfig.ITRAQ4PLEX_PTMS[ptmType] : iTraqConfig.ITRAQ8PLEX_PTMS[ptmType];
        for (int i = 0; i < iTraqPtms.length; i++) {
            ptm = PTMTools.getPTM(iTraqPtms[i]);
            if (!remove && !ptms.contains(ptm)) ptms.add(ptm);
            else if (remove && ptms.contains(ptm)) ptms.remove(ptm);
        }
        
    }
    
    /**
     * Stores null on the protein when no class has any ratio, otherwise an iTraqResult with one
     * slot per non-reference class; a class below mQueriesMinCount gets only its count n, and
     * fewer than two ratios leave SD and p-value unset.
     */
    public static void setITraq(MsMsProteinHit protein, iTraqConfig config) {
        
        double[][] ratios = null;
        boolean isITraq = false;
        iTraqResult itraq = null;
        double logM = 0.0;
        
        ratios = getProteinITraqRatios(protein, config);
        // The assignment inside the condition stops the scan at the first class that has ratios.
        for (int i = 0; i < config.mClassesCount - 1; i++) if (isITraq = (ratios[i] != null)) break;
        if (isITraq) {
            itraq = new iTraqResult(config.mClassesCount);
            for (int i = 0; i < config.mClassesCount - 1; i++) {
                if (ratios[i] != null) {
                    itraq.getNs()[i] = ratios[i].length;
                    if (ratios[i].length < config.mQueriesMinCount) continue; // not enough ratios
                    // Logs are taken in place on the array returned by getProteinITraqRatios; only
                    // finite positive values were collected, so each log is defined.
                    for (int j = 0; j < ratios[i].length; j++) ratios[i][j] = Math.log(ratios[i][j]);
                    logM = MathFun.mean(ratios[i]);
                    // The mean of logs is a geometric mean: ratios 2 and 0.5 give logs 0.693 and
                    // -0.693, mean 0, ratio exp(0) = 1.
                    if (config.mRatio == 0) itraq.getRatios()[i] = Math.exp(logM); // mean
                    else itraq.getRatios()[i] = Math.exp(MathFun.median(ratios[i], true)); // median
                    if (ratios[i].length >= 2) { // enough ratios to calculate p-value
                        // The SD is kept as exp of the log-space SD, a multiplicative spread, so
                        // the tests below take its log again.
                        itraq.getSDs()[i] = Math.exp(MathFun.SD(ratios[i]));
                        if (config.mTest == 0) { // test 0: t-Student test
                            itraq.getPValues()[i] = Tests.oneSampleTTest(logM, Math.log(itraq.getSDs()[i]), itraq.getNs()[i]);
                        } else { // test 1: residual test
                            // Unlike the t-test branch, this uses the log of the reported summary
                            // (mean or median per mRatio) and per-class residual parameters
                            // indexed by the ratio position i.
                            itraq.getPValues()[i] = Tests.oneSampleTTestRes(Math.log(itraq.getRatios()[i]), Math.log(itraq.getSDs()[i]), itraq.getNs()[i], config.mTestResM[i], config.mTestResS[i], config.mTestResIterations);
                        }
                    }
                }
            }
        }
        protein.setITraq(itraq);
        
    }
    
    /**
     * Pools every query ratio of every peptide by class and, as a side effect, stores each
     * peptide's geometric-mean ratios on it; proteins with fewer peptides than getMinPeptidesCount
     * yield all-null rows.
     */
    public static double[][] getProteinITraqRatios(MsMsProteinHit protein, iTraqConfig config) {
        
        double[][] ratios = null;
        double[][] peptideRatios = null; // ratios for the current peptide
        MsMsPeptideHit currentPeptide = null;
        Vector[] ratioLists = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
        
        ratios = new double[config.mClassesCount - 1][]; // ratios to one of the classes
        ratioLists = new Vector[config.mClassesCount - 1];
        for (int i = 0; i < config.mClassesCount - 1; i++) ratioLists[i] = new Vector<>(protein.getPeptidesCount(), 10);
        if (protein.getPeptidesCount() >= config.getMinPeptidesCount()) {
            peptidesIterator = protein.getPeptidesIterator();
            while (peptidesIterator.hasNext()) {
                currentPeptide = peptidesIterator.next().getValue();
                // Row j of peptideRatios is one query's ratio vector, or null when that query was
                // skipped.
                if ((peptideRatios = getPeptideITraqRatios(currentPeptide, config)) != null) { // iTraq ratios found
                    currentPeptide.setITraq(meanRatios(peptideRatios, config));
                    for (int j = 0; j < peptideRatios.length; j++) {
                        if (peptideRatios[j] != null) {
                            for (int k = 0; k < config.mClassesCount - 1; k++)
                                if (Double.isFinite(peptideRatios[j][k]) && peptideRatios[j][k] > 0) ratioLists[k].add(new Double(peptideRatios[j][k])); // <j-ratio, k-class>
                        }
                    }
                }
            }
        }
        // copy ratios to the output array
        for (int i = 0; i < config.mClassesCount - 1; i++) {
            // Classes with no usable ratio stay null, which setITraq treats as having no data.
            if (ratioLists[i].size() > 0) {
                ratios[i] = new double[ratioLists[i].size()];
                for (int j = 0; j < ratioLists[i].size(); j++) ratios[i][j] = (Double)ratioLists[i].get(j);
            }
        }
        
        return ratios;
        
    }
    
    /**
     * Gives the per-class geometric mean over queries, ignoring null rows and entries not above
     * zero (NaN fails the test); for ratios 4 and 1 the logs average 0.693, giving 2, and a class
     * with no counted entries gets NaN.
     */
    public static double[] meanRatios(double[][] ratios, iTraqConfig config) {
        
        double[] meanRatios = null;
        int[] counters = null;
        
        meanRatios = new double[config.mClassesCount - 1];
        counters = new int[config.mClassesCount - 1];
        for (int i = 0; i < ratios.length; i++) {
            if (ratios[i] != null) {
                for (int j = 0; j < config.mClassesCount - 1; j++) {
                    if (ratios[i][j] > 0) {
                        meanRatios[j] += Math.log(ratios[i][j]);
                        counters[j] += 1;
                    }
                }
            }
        }
        for (int i = 0; i < config.mClassesCount - 1; i++)
            meanRatios[i] = (counters[i] == 0) ? Double.NaN : Math.exp(meanRatios[i] / counters[i]);
        
        return meanRatios;
        
    }
    
    /**
     * One row per query, null where getQueryITraqRatios declined the query.
     */
    public static double[][] getPeptideITraqRatios(MsMsPeptideHit peptide, iTraqConfig config) {
        
        double[][] ratios = null;
        MsMsQuery currentQuery = null;
        
        ratios = new double[peptide.getQueriesCount()][];
        for (int i = 0; i < peptide.getQueriesCount(); i++) {
            currentQuery = peptide.getQuery(i);
            ratios[i] = getQueryITraqRatios(currentQuery, config);
        }
        
        return ratios;
        
    }
    
    /**
     * Returns null when the query has no reporter data or fails the score threshold. Output holds
     * mClassesCount - 1 entries in class order with the reference skipped: with three classes and
     * reference 0, entry 0 is class1/ref and entry 1 is class2/ref.
     */
    public static double[] getQueryITraqRatios(MsMsQuery query, iTraqConfig config) {
        
        double[] ratios = null;
        double[] iTraqValues = null;
        double refValue = 0.0;
        double value = 0.0;
        int counter = 0;
        
        if (query.getITraq() == null || !query.isSignificant(config.getScoreMethod(), config.getScoreThreshold()))
            return ratios; // reporter ions not present or not significant
        ratios = new double[config.mClassesCount - 1];
        iTraqValues = filterITraq(query.getITraq(), config.mPeakThreshold);
        iTraqValues = correctITraq(iTraqValues, config.mCorrectionTable); // correction & clean negatives
        refValue = getITraqValue(iTraqValues, config.mClasses.get(config.mReferenceClass));
        refValue = normalizeITraqValue(refValue, config.mReferenceClass, query.getSubSample(), config);
        for (int i = 0; i < config.mClassesCount; i++) {
            if (i == config.mReferenceClass) continue; // skip the reference class
            value = getITraqValue(iTraqValues, config.mClasses.get(i));
            value = normalizeITraqValue(value, i, query.getSubSample(), config);
            // Zero intensities are encoded rather than divided: both zero gives NaN, only the
            // reference zero gives +Infinity, and only the value zero gives -Infinity, all later
            // dropped by getProteinITraqRatios.
            if (value != 0.0 && refValue != 0.0)     ratios[counter++] = value / refValue;
            else if (value == 0.0 && refValue == 0.0) ratios[counter++] = Double.NaN;
            else if (value != 0.0 && refValue == 0.0) ratios[counter++] = Double.POSITIVE_INFINITY;
            else if (value == 0.0 && refValue != 0.0) ratios[counter++] = Double.NEGATIVE_INFINITY;
        }
        
        return ratios;
        
    }
    
    /**
     * Sets values below threshold to zero; with threshold 10, [5, 20] becomes [0, 20]. When
     * nothing is below threshold the input array itself is returned, otherwise a new array.
     */
    public static double[] filterITraq(double[] values, double threshold) {
        
        double[] result = null;
        boolean filter = false;
        
        for (double v : values) if (filter = (v < threshold)) break; // check if any values under threshold
        if (filter) {
            result = new double[values.length];
            for (int i = 0; i < values.length; i++) if (values[i] >= threshold) result[i] = values[i]; // filter
        } else result = values;
        
        return result;
        
    }
    
    /**
     * Sums the positive intensities at the channel indices listed for the class, so a class built
     * from several reporter ions gets their total; a null array gives 0.
     */
    public static double getITraqValue(double[] iTraqValues, int[] classIndex) {
        
        double value = 0.0;
        
        if (iTraqValues != null) {
            for (int i = 0; i < classIndex.length; i++)
                if (iTraqValues[classIndex[i]] > 0.0) value += iTraqValues[classIndex[i]]; // sum in case of combining reporter ions from the same class
        }
        
        return value;
        
    }
    
    
    /**
     * Method 2 scales by the row for this subsample and method 1 by row 0; other methods, a null
     * table or a null row leave the value unchanged.
     */
    public static double normalizeITraqValue(double value, int classIndex, int sampleIndex, iTraqConfig config) {
        
        double normValue = -1;
        
        normValue = value;
        if (config.mNormCoeffs != null) {
            if ((config.mNormMethod == 2) && (config.mNormCoeffs[sampleIndex] != null)) // intra-subexperiment normalization
                normValue *= config.mNormCoeffs[sampleIndex][classIndex];
            if ((config.mNormMethod == 1) && (config.mNormCoeffs[0] != null)) // intra-experiment normalization
                normValue *= config.mNormCoeffs[0][classIndex];
        }
        
        return normValue;
        
    }
    
    public static List<MsMsIonPeak> getITraqFromSpectrum(MsMsSpectrum spectrum, int itraqType, double mmd, int mmdUnit) {
        
        List<MsMsIonPeak> itraqIons = null;
        
        // Returns null for a missing or peakless spectrum instead of an empty list.
        if (spectrum == null || spectrum.getPeaksCount() == 0) return itraqIons;
        itraqIons = iTraqConfig.getIons(itraqType);
        // Sorting is done on a new MsMsSpectrum built from the input, not on the caller's object;
        // matches within tolerance mmd (in mmdUnit) are recorded on the ion objects from getIons,
        // which are returned.
        MsMsSpectrum sSpectrum = new MsMsSpectrum(spectrum);
        MsMsSpectrumProcessing.sortSpectrumMz(sSpectrum);
        MsMsSpectrumProcessing.matchPeaksFast(sSpectrum, itraqIons, mmd, mmdUnit);
        
        return itraqIons;
        
    }
    
    /**
     * Solves correction-matrix times x equals observed y for the true intensities x, using the
     * default table for this channel count when none is configured.
     */
    public static double[] correctITraq(double[] itraq, double[] itraqCorrection) {
        
        double[] x = null;
        double[] y = null;
        int nonZeroCount = 0;
        
        if (itraqCorrection == null) itraqCorrection = iTraqConfig.getCorrectionTable(itraq.length); // default correction table
        x = new double[itraq.length];
        y = new double[itraq.length];
        for (int i = 0; i < itraq.length; i++) {
            y[i] = itraq[i];
            if (y[i] > 0) nonZeroCount++;
        }
        // The solver gets a copy of the table, so the configured array is not handed over.
        MathFun.solveLinearSimultaneousEquations(Arrays.copyOf(itraqCorrection, itraqCorrection.length), y, x);
        // Channels that were zero on input stay zero after correction, and any negative solution
        // is clamped to zero.
        for (int i = 0; i < itraq.length; i++) if (itraq[i] == 0) x[i] = 0; // clean zeros
        for (int i = 0; i < x.length; i++) if (x[i] < 0) x[i] = 0; // clean negative 
        
        return x;
        
    }
    
    /**
     * Builds a column matrix values[class][query] plus a final row holding each query's subsample
     * index. Null queries and those without reporter data are skipped, no score filter or
     * normalization is applied, and null is returned when no query qualifies.
     */
    public static double[][] getITraqValues(MsMsQuery[] queries, iTraqConfig config) {
        
        double[][] values = null;
        Vector<double[]> valuesList = null;
        double[] iTraqValues = null;
        double[] queryValues = null;
        int valuesCount = 0;
        
        if (queries == null || queries.length == 0) return values;
        valuesList = new Vector<>(queries.length);
        for (int i = 0; i < queries.length; i++) {
            if (queries[i] == null || queries[i].getITraq() == null) continue;
            queryValues = filterITraq(queries[i].getITraq(), config.mPeakThreshold);
            queryValues = correctITraq(queryValues, config.mCorrectionTable);
            iTraqValues = new double[config.mClassesCount + 1]; // last element is sub-experiment index
            for (int j = 0; j < config.mClassesCount; j++) iTraqValues[j] = getITraqValue(queryValues, config.mClasses.get(j));
            iTraqValues[config.mClassesCount] = queries[i].getSubSample(); // last element
            valuesList.add(iTraqValues);
        }
        valuesList.trimToSize();
        if ((valuesCount = valuesList.size()) > 0) {
            values = new double[config.mClassesCount + 1][valuesCount];
            for (int i = 0; i < valuesCount; i++) {
                iTraqValues = (double[])(valuesList.get(i));
                for (int j = 0; j <= config.mClassesCount; j++) values[j][i] = iTraqValues[j];
            }
        }
        
        return values;
        
    }
    
    /**
     * Groups the columns of values by the subsample index in the last row, counting per subsample
     * first so each array can be sized exactly; with samplesCount 2 and indices [0, 1, 0], sample
     * 0 gets two columns and sample 1 gets one. Indices must lie in 0..samplesCount-1.
     */
    public static Vector splitITraqValues(double[][] values, int samplesCount) {
        
        // return Vector of double[][] arrays, first divided by the sub-experiment index and than by class index
        Vector sampleValuesList = null;
        double[][] sampleValues = null;
        int[] sampleQueryCounts = null;
        int valuesCount = 0;
        int classesCount = 0;
        int counter = 0;
        
        classesCount = values.length - 1;
        valuesCount = values[0].length;
        if (samplesCount > 0) { // multiple samples (subexperiments)
            sampleValuesList = new Vector<>(samplesCount);
            sampleQueryCounts = new int[samplesCount];
            for (int i = 0; i < valuesCount; i++) sampleQueryCounts[(int)values[classesCount][i]]++; // count data per subexperiment
            for (int i = 0; i < samplesCount; i++) {
                sampleValues = new double[classesCount][sampleQueryCounts[i]];
                counter = 0;
                for (int j = 0; j < valuesCount; j++) {
                    if (i == (int)values[classesCount][j]) {
                        for (int k = 0; k < classesCount; k++) sampleValues[k][counter] = values[k][j];
                        counter++;
                    }
                }
                sampleValuesList.add(sampleValues);
            }
        } else { // one or zero samples (subexperiments)
            sampleValues = new double[classesCount][];
            for (int i = 0; i < classesCount; i++) sampleValues[i] = values[i];
            sampleValuesList = new Vector<>(1);
            sampleValuesList.add(values);
        }
        
        return sampleValuesList;
        
    }
    
    /**
     * Rebuilds config.mNormCoeffs with one row per subsample: each class gets the median of its
     * non-zero intensities, then max median divided by its own median, so medians 100 and 200 give
     * coefficients 2 and 1.
     */
    public static void getITraqNormCoeffs(double[][] values, iTraqConfig config, int samplesCount) {
        
        // values[class+1][query]
        Vector sampleValuesList = null;
        double[][] sampleValues = null;
        double[] v = null;
        double max = 0.0;
        
        sampleValuesList = splitITraqValues(values, samplesCount); // sample/classes/values
        config.mNormCoeffs = new double[sampleValuesList.size()][];
        for (int i = 0; i < sampleValuesList.size(); i++) {
            sampleValues = (double[][])(sampleValuesList.get(i));
            // Subsamples without queries keep a null row, which normalizeITraqValue skips.
            if (sampleValues[0].length == 0) continue;
            config.mNormCoeffs[i] = new double[sampleValues.length];
            max = 0.0;
            for (int j = 0; j < config.mClassesCount; j++) {
                v = MathFun.notZeroElements(sampleValues[j]);
                config.mNormCoeffs[i][j] = MathFun.median(v, true);
                if (config.mNormCoeffs[i][j] > max) max = config.mNormCoeffs[i][j];
            }
            for (int j = 0; j < config.mClassesCount; j++) config.mNormCoeffs[i][j] = max / config.mNormCoeffs[i][j];
        }
    }
    
    /**
     * For each class, collects the p-values of proteins whose ratio is finite, adjusts them with
     * Benjamini-Hochberg, and writes the q-values back.
     */
    public static void pValuesAdjust(Vector proteinsList, iTraqConfig config) {
        
        // MsMsProteinHit objects for proteins.
        MsMsProteinHit currentProtein = null;
        Vector<Double> pList = null;
        double[] p = null;
        double[] q = null;
        int counter = 0;
        iTraqResult itraq = null;
        
        for (int i = 0; i < config.mClassesCount - 1; i++) {
            pList = new Vector<>(proteinsList.size());
            for (int j = 0; j < proteinsList.size(); j++) {
                currentProtein = (MsMsProteinHit)(proteinsList.get(j));
                if ((itraq = currentProtein.getITraq()) != null && Double.isFinite(itraq.getRatios()[i])) pList.add(new Double(itraq.getPValues()[i]));
            }
            pList.trimToSize();
            if (pList.size() > 0) {
                p = new double[pList.size()];
                for (int j = 0; j < p.length; j++) p[j] = pList.get(j);
                q = FDR.fdrBH(p);
                counter = 0;
                // The second pass must use the same filter and order as the first so that
                // q[counter] lands on the protein its p-value came from.
                for (int j = 0; j < proteinsList.size(); j++) {
                    currentProtein = (MsMsProteinHit)(proteinsList.get(j));
                    if ((itraq = currentProtein.getITraq()) != null && Double.isFinite(itraq.getRatios()[i])) {
                        itraq.getPValues()[i] = q[counter++];
                    }
                }
            }
        }
        
    }
    
}
