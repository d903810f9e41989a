/*
 * Ranks the positional isoforms of a modified peptide by how well each matches an MS/MS spectrum.
 * computeScores builds every placement of the given PTM counts on the sequence. It then reduces
 * the m/z-sorted spectrum to its most intense peaks, either over the whole spectrum or per m/z
 * window. Each isoform is scored against the reduced spectrum with MScanDbScoring, and the results
 * are sorted. The number of peaks kept is either taken from the processing config or chosen by
 * optimizePeakDepth, which rescores every isoform at each candidate depth.
 */
package ixvevo.ms.msms.ptmscoring.ptmscan;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.spectrum.MsPeak;

public final class PTMScorePTMScan2 extends PTMScore{
    
    /**
     * Passes everything to PTMScore and sets mName to "PTMScan" as the algorithm label.
     */
    public PTMScorePTMScan2(AminoAcidSequence sequence, HashMap<PTM, Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config){
        super(sequence, ptmCounts, query, config);
        
        //Algorithm name
        this.mName = "PTMScan";
    }
    
    /**
     * Delegates with a null PTM-count map.
     */
    public PTMScorePTMScan2(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config){
        this(sequence, null, query, config);
    }
    
    /**
     * Copy constructor; it relies on PTMScore to copy state and does not reset mName itself.
     */
    public PTMScorePTMScan2(PTMScorePTMScan2 score){
        super(score);
    }

    /**
     * Clears mResults and fills it only when sequence, spectrum and PTM counts are all present;
     * otherwise the result list stays empty. Scoring runs only when more than one isoform exists,
     * which also guarantees optimizePeakDepth at least one row of differences. Peak-picking values
     * other than 0 or 1 score nothing. Whenever nothing was scored, a single result for the
     * unmodified input sequence with score 100 is added.
     */
    @Override
    public void computeScores() {
        List<AminoAcidSequence> isoforms;
        isoforms = null;
        
        this.mResults = new Vector<>();
        if(this.mSequence!=null && this.mSpectrum!=null && this.mPtmCounts!=null){
            isoforms = PTMTools.createModifiedVariants(new AminoAcidSequence(this.mSequence, true), this.mPtmCounts);
            if(isoforms!=null && isoforms.size()>1){
                MsMsSpectrumProcessing.sortSpectrumMz(this.mSpectrum);
                
                if(this.mConfig.getProcessingConfig().getPeakPicking()==0){
                    this.computeFullSpectrumScore(isoforms);
                }
                else if(this.mConfig.getProcessingConfig().getPeakPicking()==1){
                    this.computeWindowsScore(isoforms);
                }
            }
            if(this.mResults.size()==0){
                this.mResults.add(new PTMScoreResult(100, 1e-10, 1, this.mSequence));
            }
        }
    }
    
    /**
     * With optimization on, candidate depths 1 to 50 are tried on the whole spectrum (window 0);
     * otherwise the configured depth is used directly.
     */
    public void computeFullSpectrumScore(List<AminoAcidSequence> sequencesList){
        int peakDepth;
        
        peakDepth = 0;
        
        if(this.mConfig.getPeakDepthOptimization()!=0){
            peakDepth = this.optimizePeakDepth(this.mSpectrum, sequencesList, 0, 50);
        }
        else{
            peakDepth = this.mConfig.getProcessingConfig().getPeakDepth();
        }
                
        this.mResults = this.computeResultsList(this.mConfig ,sequencesList, MsMsSpectrumProcessing.getHighestSpectrum(this.mSpectrum, peakDepth, 0));
    }
    
    /**
     * Mode 0 uses the configured depth and mode 1 an optimized depth of at most 20, both picked
     * per window. Mode 2 optimizes a separate depth for each window and concatenates the peaks
     * kept from every window. The merged spectrum is re-sorted and given the input spectrum's m/z
     * range before scoring.
     */
    private void computeWindowsScore(List<AminoAcidSequence> sequencesList){
        MsMsSpectrum highestSpectrum;
        List<MsPeak> highestPeaks;
        List<MsMsSpectrum> windowSpectra;
        int peakDepth;
        double window;
        
        highestSpectrum = null;
        highestPeaks = null;
        windowSpectra = null;
        peakDepth = 0;
        window = 0;
        
        window = this.mConfig.getProcessingConfig().getWindow();
        
        if(this.mConfig.getPeakDepthOptimization()==0){
            peakDepth = this.mConfig.getProcessingConfig().getPeakDepth();
            highestSpectrum = MsMsSpectrumProcessing.getHighestSpectrum(this.mSpectrum, peakDepth, window);
        }
        else if(this.mConfig.getPeakDepthOptimization()==1){
            peakDepth = this.optimizePeakDepth(this.mSpectrum, sequencesList, window, 20);
            highestSpectrum = MsMsSpectrumProcessing.getHighestSpectrum(this.mSpectrum, peakDepth, window);
        }
        else if(this.mConfig.getPeakDepthOptimization()==2){
            windowSpectra = MsMsSpectrumProcessing.getWindowSpectra(this.mSpectrum, window);
            for(MsMsSpectrum windowSpectrum:windowSpectra){
                // Fixes each window's range to exactly one window width starting at its lowest
                // m/z, so that its range does not shrink to the span of its own peaks.
                windowSpectrum.setMzRange(new double[]{windowSpectrum.getMzMin(), windowSpectrum.getMzMin()+window});
                peakDepth = this.optimizePeakDepth(windowSpectrum, sequencesList, 0, 20);
                if(highestPeaks==null){
                    highestPeaks = MsMsSpectrumProcessing.getHighestPeaksList(windowSpectrum, peakDepth, 0);                    
                }
                else{
                    highestPeaks.addAll(MsMsSpectrumProcessing.getHighestPeaksList(windowSpectrum, peakDepth, 0));
                }
            }
            highestSpectrum = new MsMsSpectrum(highestPeaks);
        }
        
        MsMsSpectrumProcessing.sortSpectrumMz(highestSpectrum);
        highestSpectrum.setMzRange(this.mSpectrum.getMzRange());
        this.mResults = this.computeResultsList(this.mConfig, sequencesList, highestSpectrum);
    }
    
    //Picks the peak depth giving the largest score gap between the best and the other isoforms
    private int optimizePeakDepth(MsMsSpectrum spectrum, List<AminoAcidSequence> sequencesList, double window, int maxPeakDepth){
        Vector<PTMScoreResult> results;
        int peakDepth;
        double[] mzRange;
        double[][] differences;
        MsMsSpectrum highestSpectrum;
        
        results = null;
        peakDepth = 0;
        mzRange = null;
        differences = null;
        highestSpectrum = null;
        
        maxPeakDepth = Math.min(spectrum.getPeaksCount(), maxPeakDepth);
        
        if(maxPeakDepth>0){
            differences = new double[sequencesList.size()-1][maxPeakDepth];
            mzRange = spectrum.getMzRange();

            for(int n=1;n<=maxPeakDepth;n++){
                highestSpectrum = MsMsSpectrumProcessing.getHighestSpectrum(spectrum, n, window);
                MsMsSpectrumProcessing.sortSpectrumMz(highestSpectrum);
                highestSpectrum.setMzRange(mzRange);
                results = this.computeResultsList(this.mConfig, sequencesList, highestSpectrum);
                for(int i=1;i<results.size();i++){
                    differences[i-1][n-1] = results.get(0).getScore()-results.get(i).getScore();
                }
            }
            // For example, if row 0 is [0, 2.5, 1.0], index 1 is chosen and the depth is 2.
            peakDepth = this.findIndexOfMax(differences,0)+1;
        }
        
        return peakDepth;
    }
    
    /**
     * Each isoform is scored with the query charge, the configured fragment mass deviation and
     * unit, and a minimum ion count of 0. The list is then sorted by PTMScoreResult's natural
     * ordering, which optimizePeakDepth relies on when reading element 0.
     */
    private Vector<PTMScoreResult> computeResultsList(PTMScoreConfig config, List<AminoAcidSequence> sequencesList, MsMsSpectrum spectrum){
        Vector<PTMScoreResult> resultsList;
        double score;
        double mmd;
        int mmdUnit;
        int minIonCount;
        MsMsFragmentationConfig fragConfig;
        
        score = 0;
        mmd = 0;
        mmdUnit = 0;
        minIonCount = 0;
        fragConfig = null;
        
        resultsList = new Vector<>(sequencesList.size());
        
        mmd = config.getProcessingConfig().getFragmentMMD();
        mmdUnit = config.getProcessingConfig().getFragmentMMDUnit();
        fragConfig = config.getFragmentationConfig();
        
        System.out.println("Highest spectrum: "+spectrum.getMzMin()+" "+spectrum.getMzMax()+" "+(spectrum.getMzMax()-spectrum.getMzMin())+" "+spectrum.getPeaksCount());
        
        for(AminoAcidSequence sequence:sequencesList){
            minIonCount = 0;
            score = MScanDbScoring.computeScore(spectrum, sequence, this.mQuery.getCharge(), mmd, mmdUnit, minIonCount, fragConfig);
            resultsList.add(new PTMScoreResult(score, 0, 0, sequence));
        }
        Collections.sort(resultsList);
        
        return resultsList;
    }
    
    //Index of the largest positive value in row w; falls through to the next row when the row has none
    public int findIndexOfMax(double[][] arr, int w){
        int index;
        double max;
        
        index = 0;
        max = 0.;
        
        for(int i=0;i<arr[w].length;i++){
            if(arr[w][i]>max){
                max = arr[w][i];
                index = i;
            }
        }
        
        if(max==0. && arr.length>w+1){
            index = findIndexOfMax(arr, w+1);
        }
        
        return index;
    }
}
