/*
 * Counts amino acids, peptide terminal residues, enzyme specificity, missed cleavages, PTMs or PTM
 * counts over the peptide hits of the input samples, and turns them into bar plot data for target
 * and decoy hits. construct fills mData through createAAStats, finished notifies the parent, and
 * getData hands the result on. createAAStats merges the samples and sorts the configured symbols
 * for lookup. It puts each peptide in the target or decoy group by its proteins and lets
 * getPeptideStats add counts into bins chosen by mStatsType. getBarplotData then puts the bins
 * back in configured symbol order and sets a percent normalization per group.
 */
package ixvevo.ms.stats;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Amino acid statistics
 */
public class AAStatsWorker
extends MScanWorker {

    //========================================================================//
    //=============================MEMBERS====================================//
    //========================================================================//

    /** Input samples.*/
    private Sample [] mSamples;

    /** Configuration parameters.*/
    private AAStatsConfig mConfig;

    /* Data for plotting.*/
    private BarPlotData [] mData;

    //========================================================================//
    //=============================CONSTRUCTOR================================//
    //========================================================================//

    public AAStatsWorker(MScanAppFrame parent,
                         Sample [] samples,
                         AAStatsConfig config) {

        super(parent);
        mSamples = samples;
        mConfig = config;
    }

    //========================================================================//
    //=============================METHODS====================================//
    //========================================================================//

    public Object construct() {

        //Create the aa stats
        mData = createAAStats();
        return "Done";
    }

    public void finished() {

        //Notify the parent frame that we are done with the calculations
        notifyFinished();
    }

    /**
     * Returns the target/decoy pair built by construct. It is null before construct has run or
     * when mMergeSamples is off, and either entry is null when its group counted nothing.
     */
    public BarPlotData [] getData() {

        return mData;
    }

    /**
     * Creates the amino acid stats.
     */
    private BarPlotData [] createAAStats() {

        BarPlotData [] data = null;
        double [] targetValues = null;
        double [] decoyValues = null;
        int targetCounter, decoyCounter;
        targetCounter = decoyCounter = 0;
        // Holds the result of checkDecoyProteins: 0 puts the peptide in the target group, 1 in the
        // decoy group, and any other value in neither.
        int isDecoy = -1;
        int symbolsCount = -1;
        Sample mergedSample = null;
        LinkedHashMap < String, MsMsPeptideHit > peptidesHash = null;
        Iterator < Map.Entry < String, MsMsPeptideHit > > iterator = null;
        MsMsPeptideHit peptideHit = null;
        char [] sortedSymbols = null;
        int [] index = null;

        //See how many different aas we have and allocate
        if (mConfig.mSymbols != null) {

            //Use a sorted array for symbols
            //This will be used for binary search during counting
            symbolsCount = mConfig.mSymbols.length;
            // A sorted copy is needed because Arrays.binarySearch requires sorted input;
            // mConfig.mSymbols keeps its configured order for the plot labels.
            sortedSymbols = new char[symbolsCount];
            System.arraycopy(mConfig.mSymbols, 0,
                sortedSymbols, 0, symbolsCount);
            index = MathFun.setRange(0, symbolsCount);
            // index is sorted alongside the symbols, then turned into the sorted position of each
            // configured symbol, which later reorders the counts for plotting.
            IndexedHSort.sort(sortedSymbols, index, 0, sortedSymbols.length-1);
            int [] position = new int[symbolsCount];
            // Example: symbols {'K','A','R'} sort to {'A','K','R'} with index {1,0,2}; inverting
            // gives position {1,0,2}, so configured 'K' (slot 0) is counted in sorted bin 1.
            for (int i = 0; i < symbolsCount; i++) position[index[i]] = i;
            index = position;
        }
        else {

            // Without symbols the bins are the names themselves in identity order. This suits the
            // stats types whose bin is a count or a specific/non-specific flag.
            symbolsCount = mConfig.mNames.length;
            index = MathFun.setRange(0, symbolsCount);
        }

        //Merge all samples
        if (mConfig.mMergeSamples) {

            //Merge only if we have more than one sample
            mergedSample = (mSamples.length > 1) ?
                SampleTools.mergeSamples("Merged sample",
                    mSamples,
                    this,
                    0.0,
                    10.0) : mSamples[0];

            // Progress reaches 10% after merging and 20% after fetching peptides. The loop below
            // spreads the remaining 80% evenly, so 400 peptides add 0.2% each and finish at 100%.
            updateProgress(10.0);
            peptidesHash = mergedSample.getPeptides();
            updateProgress(20.0);

            // An empty peptide map leaves both value arrays null and both counters at zero, so
            // getBarplotData returns two null entries.
            if (peptidesHash.size() > 0) {

                //Allocate
                targetValues = new double[symbolsCount+1];
                // One bin past the symbols holds residues not found among them. It is used only by
                // the whole-sequence and terminal stats.
                decoyValues = new double[symbolsCount+1];
                //Iterate thru the peptides
                iterator = peptidesHash.entrySet().iterator();
                while (iterator.hasNext()) {

                    peptideHit = iterator.next().getValue();

                    // NA hits are not counted, but they still advance the progress below.
                    if (!peptideHit.isNA()) {

                        //The counting depends how decoy hits are treated
                        if ((isDecoy = FdrTools.checkDecoyProteins(peptideHit.
                             getProteins().values(), mConfig.mDecoyProteinId)) == 0) {

                            //Consider only non-decoy hits
                            targetCounter += getPeptideStats(peptideHit,
                                                             sortedSymbols,
                                                             targetValues,
                                                             mConfig);
                        }
                        else if (isDecoy == 1) {

                            //Consider only decoy hits
                            decoyCounter += getPeptideStats(peptideHit,
                                                            sortedSymbols,
                                                            decoyValues,
                                                            mConfig);
                        }
                    }

                    //Something between 20% and 100%
                    incrementProgress(80.0/peptidesHash.size());
                }
            }

            //Return the stats
            data = getBarplotData(targetValues, targetCounter,
                                  decoyValues, decoyCounter,
                                  index, mConfig.mNames, mConfig.mStatsType);
        }

        // Stays null when mMergeSamples is false, because only the merged path builds statistics.
        return data;
    }

    /**
     * Adds one peptide's counts into values, in the bins picked by config.mStatsType, and returns
     * how many items it counted. The caller sums these returns into the per-group total used for
     * percentages.
     */
    private int getPeptideStats(MsMsPeptideHit peptideHit,
                                char [] sortedSymbols,
                                double [] values,
                                AAStatsConfig config) {

        String sequence = null;
        int aaIndex = -1;
        int sum = 0;
        int [] sequenceRange = null;

        //Get the mc stats
        if (config.mStatsType == 6) {

            // The missed-cleavage count is used directly as the bin index, so it must be below
            // values.length (symbolsCount+1).
            aaIndex = peptideHit.getMissedCleavagesCount(config.mEnzyme);
            values[aaIndex]++;
            sum++;
        }
        //Get the N-, C- or N- & C-terminal specificity stats
        else if (config.mStatsType == 4 ||
                 config.mStatsType == 5 ||
                 config.mStatsType == 3) {

            //Iterate the proteins
            Iterator < Map.Entry < String, MsMsProteinHit > > iterator = null;
            MsMsProteinHit proteinHit = null;
            Protein protein = null;
            boolean specific = false;

            //Iterate thru the proteins for the first specific termini
            iterator = peptideHit.getProteinsIterator();
            // Stops at the first protein for which the peptide is specific at the requested
            // termini (4 N, 5 C, 3 both). Proteins without a known sequence in mProteinInfo are
            // passed over.
            while (iterator.hasNext()) {

                proteinHit = iterator.next().getValue();
                if ((protein = config.mProteinInfo.get(proteinHit.getId())) !=
                    null && protein.getSequence() != null) {

                    if (config.mStatsType == 4) {

                        if (peptideHit.isNTermSpecific(config.mEnzyme,
                                                   protein.getSequence())) {

                            specific = true;
                            //Stop at the first specific protein
                            break;
                        }
                    }
                    else if (config.mStatsType == 5) {

                        if (peptideHit.isCTermSpecific(config.mEnzyme,
                                                   protein.getSequence())) {

                            specific = true;
                            //Stop at the first specific protein
                            break;
                        }
                    }
                    else if (config.mStatsType == 3) {

                        if (peptideHit.isNTermSpecific(config.mEnzyme,
                                                       protein.getSequence()) &&
                            peptideHit.isCTermSpecific(config.mEnzyme,
                                                       protein.getSequence())) {

                            specific = true;
                            //Stop at the first specific protein
                            break;
                        }
                    }
                }
            }

            // protein is the last one looked up: either the one that ended the loop or the hit's
            // final protein. The peptide is counted, in bin 0 if specific and bin 1 otherwise,
            // only if that protein has a sequence.
            if (protein != null && protein.getSequence() != null) {

                aaIndex = specific ? 0 : 1;
                values[aaIndex]++;
                sum++;
            }
        }
        //Get the PTMs stats
        else if (config.mStatsType == 7) {

            // Each character is one position; '0' marks an unmodified position, and any other
            // character is looked up as a PTM symbol.
            sequence = peptideHit.getPTMsString();
            if (sequence != null && sequence.length() != 0) {

                for (int i = 0; i < sequence.length(); i++) {

                    if (sequence.charAt(i) != '0') {

                        //Find the aa symbol
                        if ((aaIndex =
                             Arrays.binarySearch(sortedSymbols,
                                                 sequence.charAt(i))) > -1) {

                            values[aaIndex]++;
                        }

                        // Every modified position adds to sum, even when its symbol is not among
                        // sortedSymbols and no bin was incremented.
                        sum++;
                    }
                }
            }
        }
        //Get the PTMs count stats
        else if (config.mStatsType == 8) {

            // The PTM count is the bin index, with the same bound as the missed-cleavage case.
            aaIndex = peptideHit.getPTMsCount();
            values[aaIndex]++;
            sum++;
        }
        //Get the amino acid stats
        else {

            //Get the pep sequence
            sequence = peptideHit.getSequence(true);
            // Holds a half-open range [start, end) over the sequence, filled in by
            // setSequenceRange.
            sequenceRange = new int[2];
            setSequenceRange(sequence, sequenceRange, config.mStatsType);

            // Example: type 2 with "PEPTIDEK" (length 8) gives the range [7,8], so only 'K' is
            // counted and sum grows by 1.
            for (int i = sequenceRange[0]; i < sequenceRange[1]; i++) {

                //Find the aa symbol
                if ((aaIndex = Arrays.binarySearch(sortedSymbols,
                     sequence.charAt(i))) > -1) {

                    values[aaIndex]++;
                }
                else {

                    //Increment the counter with unknow aa
                    values[values.length-1]++;
                }

                sum++;
            }
        }

        return sum;
    }

    /**
     * Only types 0, 1 and 2 set a range. Any other type leaves the freshly allocated [0,0], so the
     * counting loop does nothing.
     */
    private void setSequenceRange(String sequence, int [] sequenceRange,
                                  int statsType) {

        //Whole peptide
        if (statsType == 0) {

            sequenceRange[0] = 0;
            sequenceRange[1] = sequence.length();
        }
        //N-terminal amino acid
        else if (statsType == 1) {

            sequenceRange[0] = 0;
            sequenceRange[1] = 1;
        }
        //C-terminal amino acid
        else if (statsType == 2) {

            sequenceRange[0] = sequence.length()-1;
            sequenceRange[1] = sequence.length();
        }
    }

    public String getBarplotName() {

        return getBarplotName(mConfig.mStatsType);
    }

    /**
     * A type not listed returns an empty string.
     */
    public String getBarplotName(int statsType) {

        StringBuffer strBuff = new StringBuffer("");

        if (statsType == 0) {

            strBuff.append("Peptide amino acid statistics");
        }
        else if (statsType == 1) {

            strBuff.append("N-terminal amino acid statistics");
        }
        else if (statsType == 2) {

            strBuff.append("C-terminal amino acid statistics");
        }
        else if (statsType == 6) {

            strBuff.append("Missed cleavage statistics");
        }
        else if (statsType == 7) {

            strBuff.append("PTM statistics");
        }
        else if (statsType == 8) {

            strBuff.append("PTMs count statistics");
        }
        else if (statsType == 4) {

            strBuff.append("N-terminal specificity statistics");
        }
        else if (statsType == 5) {

            strBuff.append("C-terminal specificity statistics");
        }
        else if (statsType == 3) {

            strBuff.append("N- & C-terminal specificity statistics");
        }

        return strBuff.toString();
    }

    /**
     * Slot 0 holds target data and slot 1 decoy data. Each is built only when its counter is
     * positive and is left null otherwise.
     */
    private BarPlotData [] getBarplotData(double [] targetValues,
                                             int targetCounter,
                                             double [] decoyValues,
                                             int decoyCounter,
                                             int [] index,
                                             String [] names,
                                             int statsType) {

        BarPlotData [] data = null;
        int i;

        data = new BarPlotData[2];

        if (targetCounter > 0) {

            data[0] = new BarPlotData(StatsConfig.NAME_STR[0], names);
            plotSettings(data[0], statsType);

            //Copy the values in symbols order
            for (i = 0; i < data[0].getValuesCount(); i++) {

                // Bar i takes bin index[i], the sorted slot of the i-th configured symbol, so bars
                // line up with names in configured order.
                data[0].setValue(targetValues[index[i]], i);
            }

            // The factor is 1% of the items counted in this group, so a bin divided by it is its
            // percentage, matching the "%" axis title. Example: 25 of 500 items gives 25/5 = 5%.
            data[0].setNormalizationFactor(0.01*targetCounter);
        }

        if (decoyCounter > 0) {

            data[1] = new BarPlotData(StatsConfig.NAME_STR[1], names);
            plotSettings(data[1], statsType);

            //Copy the values in symbols order
            for (i = 0; i < data[1].getValuesCount(); i++) {

                data[1].setValue(decoyValues[index[i]], i);
            }

            data[1].setNormalizationFactor(0.01*decoyCounter);
        }

        return data;
    }

    private void plotSettings(BarPlotData data, int statsType) {

        // The Y axis carries both a count and a percent title. Types 0–2 fall through to the
        // "Amino Acid" X title.
        data.setYTitle("Count", "%");
        if (statsType == 6) {

            data.setXTitle("Missed cleavages");
        }
        else if (statsType == 7) {

            data.setXTitle("PTM");
            // PTM labels are rotated, unlike those of any other type.
            data.setRotateLabes(true);
        }
        else if (statsType == 8) {

            data.setXTitle("PTMs count");
        }
        else if (statsType == 4) {

            data.setXTitle("N-terminal specificity");
        }
        else if (statsType == 5) {

            data.setXTitle("C-terminal specificity");
        }
        else if (statsType == 3) {

            data.setXTitle("N- & C-terminal specificity");
        }
        else {

            data.setXTitle("Amino Acid");
        }
    }
}
