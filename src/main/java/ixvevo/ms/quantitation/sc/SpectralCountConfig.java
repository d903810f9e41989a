package ixvevo.ms.quantitation.sc;

import java.util.HashMap;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafConfig;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiConfig;
import ixvevo.ms.quantitation.sc.nsaf.NsafConfig;
import ixvevo.ms.quantitation.sc.si.SiConfig;

/**
 * Spectral count paramaters class.
 *
 */
public class SpectralCountConfig
    extends QuantitationConfig {

    private static final long serialVersionUID = -1460652473911155466L;

    /** Algorithms names.*/
    public static final  String [] ALGORITHM_STR = {"emPAI",
                      "emPAI (Mascot)",
                      "NSAF",
                      "dNSAF",
                      "SI",
                      "APEX"
                      };

    /** No algorithm.*/
    public static final int ALGORITHM_NONE = -1;
    /** emPAI algorithm.*/
    public static final int ALGORITHM_EMPAI = 0;
    /** emPAI algorithm (Mascot).*/
    public static final int ALGORITHM_EMPAI_MASCOT = 1;
    /** NSAF algorithm.*/
    public static final int ALGORITHM_NSAF = 2;
    /** dNSAF algorithm.*/
    public static final int ALGORITHM_DNSAF = 3;
    /** Spectrum Index.*/
    public static final int ALGORITHM_NSI = 4;
    /** APEX.*/
    public static final int ALGORITHM_APEX = 5;

    /** Spectral Count can be calculated using counts on different levels.*/
    public static final String [] COUNT_STR = {"Unique peptides",
                                         "Unique precursors",
                                         "Unique spectra"
                                         };

    /** Unique peptides count.*/
    public static final int COUNT_UNIQUE_PEPTIDES = 0;

    /** Unique precursors cout.*/
    public static final int COUNT_UNIQUE_PRECURSORS = 1;

    /** Uniques spectra count.*/
    public static final int COUNT_UNIQUE_SPECTRA = 2;

    //========================================================================//
    //========================MEMBERS=========================================//
    //========================================================================//

    /** Holds the algorithm type.*/
    public int mAlgorithm;

    /** Holds the algorithm name.*/
    public String mAlgorithmName;

    /** Counting level used for spectral count (see COUNT_STR).*/
    public int mDoCount;

    /** A scaling factor for normalized data.*/
    public double mC;

    /** Flag for protein values normalization*/
    public boolean mNormalizeValues;

    /** Parameters for database digestion.*/
    public InSilicoDigestConfig mDigestConfig;

    /** Database proteins hash.*/
    public HashMap < String, Protein > mProteinsMap;

    //========================================================================//
    //==========================METHODS=======================================//
    //========================================================================//

    public SpectralCountConfig(int algorithm) {

        mAlgorithm = algorithm;
        // ALGORITHM_STR is indexed by the algorithm constant, so its order must match
        // ALGORITHM_EMPAI..ALGORITHM_APEX. ALGORITHM_NONE (-1) or any value outside 0..5 throws
        // ArrayIndexOutOfBoundsException here.
        mAlgorithmName = SpectralCountConfig.ALGORITHM_STR[mAlgorithm];
        // Unique precursors is the default counting level. mDoCount indexes COUNT_STR, so it must
        // stay within 0..2.
        mDoCount = SpectralCountConfig.COUNT_UNIQUE_PRECURSORS;
        // A scaling factor of 1.0 leaves normalized values unchanged.
        mC = 1.0;
        mNormalizeValues = true;
        mDigestConfig = null;
        mProteinsMap = null;
        // Every config starts with its own digest parameters, so mDigestConfig is non-null after
        // construction.
        mDigestConfig = new InSilicoDigestConfig();
    }

    /**
     * No parameters are read, written or checked at this level.
     */
    public void setParameters(MScanParameters params) {

    }

    public void getParameters(MScanParameters params) {

    }

    public void checkParameters(MScanParameters params)
    {

    }

    public String toString() {

        StringBuffer str = new StringBuffer("");
        str.append("\nAlgorithm: ");
        str.append(mAlgorithmName);
        str.append("\nCounting: ");
        // A counting level outside 0..2 throws here.
        str.append(SpectralCountConfig.COUNT_STR[mDoCount]);
        return str.toString();
    }

    /**
     * Creates a new SpectralCountConfig object.
     *
     * @param algorithm constant defined in this class.
     *
     * @return a reference to the new SpectralCountConfig object.
     */
    public static SpectralCountConfig createConfig(int algorithm)
        throws MScanException {

        // Stays null for ALGORITHM_NONE or any unrecognised value, and nothing in this body
        // throws, so callers must check for null.
        SpectralCountConfig config = null;

        if (algorithm == SpectralCountConfig.ALGORITHM_EMPAI) {

            config = new EmPaiConfig();
        }

        // This chain is separate from the emPAI test above. Because the constants differ, at most
        // one branch assigns.
        if (algorithm == SpectralCountConfig.ALGORITHM_EMPAI_MASCOT) {

            config = new MascotEmPaiConfig();
        }
        else if (algorithm == SpectralCountConfig.ALGORITHM_NSAF) {

            config = new NsafConfig();
        }
        else if (algorithm == SpectralCountConfig.ALGORITHM_DNSAF) {

            config = new DNsafConfig();
        }
        else if (algorithm == SpectralCountConfig.ALGORITHM_NSI) {

            config = new SiConfig();
        }
        else if (algorithm == SpectralCountConfig.ALGORITHM_APEX) {

            config = new ApexConfig();
        }

        return config;
    }
}
