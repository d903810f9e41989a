package ixvevo.ms.quantitation.sc.empai;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * emPAI (Mascot) algorithm for computing spectral count.
 *
 */
public class MascotEmPaiWorker
    extends SpectralCountWorker {

    //========================================================================//
    //=====================MEMBERS===========================================//
    //========================================================================//

    /** Configuration parameters.*/
    private MascotEmPaiConfig mEmPaiConfig;

    //========================================================================//
    //========================CONSTRUCTOR=====================================//
    //========================================================================//

    public MascotEmPaiWorker(MScanAppFrame parent,
                              Sample [] samples) {

        super(parent, samples);
        mEmPaiConfig = null;
    }

    //========================================================================//
    //========================METHODS=========================================//
    //========================================================================//

    public void setConfig(QuantitationConfig config) {

        mEmPaiConfig = (MascotEmPaiConfig)config;
    }

    public SpectralCountConfig getConfig() {

        return mEmPaiConfig;
    }

    //======================================================================//

    protected void processProtein(MsMsProteinHit proteinHit) {

        int observableN, observedN;
        observableN = observedN = 0;
        double proteinMass = 0.0;
        // NaN stays when there are no observable peptides, which keeps "not computed" apart from a
        // computed 0.
        double emPAI = Double.NaN;
        Protein protein = null;
        EmPaiResult result = null;

        // The hit's own mass is used when it is positive. Otherwise the mass comes from the
        // database protein, if the map holds it with a sequence. If neither applies, the mass
        // stays 0 and no observable count is computed.
        if ((proteinMass = proteinHit.getMass()) <= 0.0) {

            //Get the mass from the database protein
            if (mEmPaiConfig.mProteinsMap != null &&
                ((protein = mEmPaiConfig.mProteinsMap.get(proteinHit.getId())) != null) &&
                protein.hasSequence()) {

                if (protein.getMass() > 0.0) {

                    proteinMass = protein.getMass();
                }
                else {

                    proteinMass = getProteinMass(protein);
                }
            }
        }

        // The observable count stays 0 without a positive mass, and that later skips emPAI.
        if (proteinMass > 0.0) {

            //Get the observable number of peptides
            observableN = getObservable(
                mEmPaiConfig.mDigestConfig.mMzRange[0],
                mEmPaiConfig.mDigestConfig.mMzRange[1],
                proteinMass,
                mEmPaiConfig.mCleavageAbundance);
        }

        //Compute emPAI only if there are observable peptides
        if (observableN != 0) {

            //Set emPAI
            observedN = getObservedCount(proteinHit, mEmPaiConfig);
            // emPAI = 10^(observed/observable) - 1. For example, 3 observed of 6 observable gives
            // 10^0.5 - 1 = 2.16.
            emPAI = Math.pow(10.0, (double)observedN/(double)observableN) - 1;
            //Round emPAI to 2 decimals
            emPAI = MathFun.toPrecision(emPAI, 2);
        }

        //Result available regardless if emPAI was or not computed
        result = new EmPaiResult(observableN, observedN, emPAI);
        // Tags the result as the Mascot variant so it is kept apart from plain emPAI.
        result.setAlgoritym(SpectralCountConfig.ALGORITHM_EMPAI_MASCOT);

        //Add the spectral count result to protein
        proteinHit.setSpectralCount(result);
    }

    protected void getSampleConfig(Sample sample,
                                   SpectralCountConfig config) {

        super.getSampleConfig(sample, config);
        // Read after the base call, so the abundance follows the enzyme of the digest config in
        // place once that call returns.
        mEmPaiConfig.mCleavageAbundance =
            mEmPaiConfig.mDigestConfig.getEnzyme().getCleavageAbundance();
    }

    /**
     * Computes the observable (detectable) number of peptides of a protein
     * using the emPAI algorithm.
     *
     * @param minExpMoverZ lower bound of the m/z range.
     * @param maxExpMoverZ upper bound of the m/z range.
     * @param mass protein mass, converted to the number of fragments (mass/111).
     * @param p fragment detection probability.
     *
     * @return a estimate observable number of peptides.
     */
    private int getObservable(double minExpMoverZ, double maxExpMoverZ,
                              double mass, double p) {

        // The mass is turned into a residue count by dividing by 111 and rounding. For example,
        // 50000 / 111 = 450.45, which gives L = 450.
        return getObservableL(minExpMoverZ, maxExpMoverZ,
                              (int)(0.5 + mass/111), p);
    }

    /**
     * Sums the expected number of fragments of each residue length N in the window, p(1-p)^(N-1)(2
     * + (L-N-1)p). Once N reaches L, the whole-protein term (1-p)^(L-1) is added and the loop
     * stops.
     */
    private int getObservableL(double minExpMoverZ, double maxExpMoverZ,
                               int L, double p) {

        double total = 0;
        int minN, maxN;
        minN = maxN = 0;

        //Convert mass interval to N interval
        minN = (int)(0.5 + minExpMoverZ/111);
        // The m/z window becomes a length window by the same rule. For example, 800..4000 gives N
        // = 7..36.
        maxN = (int)(0.5 + maxExpMoverZ/111);

        for (int N = minN; N <= maxN; N++) {

            if (N >= L) {

                total = total + Math.pow(1 - p, L - 1);
                break;
            }

            total = total +
                (p*Math.pow(1 - p, N-1))*(2 + (L - N - 1)*p);
        }

        // Rounded to the nearest integer. A total below 0.5 yields 0, and emPAI is then not
        // computed.
        return (int)Math.round(total);
    }
}
