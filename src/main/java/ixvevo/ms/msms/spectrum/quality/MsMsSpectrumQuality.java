package ixvevo.ms.msms.spectrum.quality;

import fastnn.DataGaussNormalizer;
import fastnn.MLPConfig;
import fastnn.MLPNetwork;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.system.MScanSystemTools;

/**
 * This class is designed to be capable of verifying the quality of MS/MS spectra
 * and hence needed by any class intended to make database search.<br><br>
 *
 *
 * <h2>Constructor(s)</h2>
 *
 * You can use the {@link #MsMsSpectrumQuality() default constructor}
 * to take ann advantage of the default parameters, of the
 * {@link #MsMsSpectrumQuality(String, double) constructor} with both parameters,
 * or the one with
 * {@link #MsMsSpectrumQuality(String) the only neural network weights name}.<br><br>
 *
 * The {@link #getDefWeights(String) getDefWeights()} and
 * {@link #getDefWeightsFullName(String) getDefWeightsFullName()} methods can be used
 * to obtain weights files name for the given type of mass spectrometry.
 * The following {@code msType} parameters are recognized by these methods:
 * <ul>
 *  <li> ESI-QUAD-TOF - ESI Quadrupole Time-of-Flight
 *  <li> ESI-QUAD     - ESI Quadrupole
 *  <li> ESI-TRAP     - ESI Ion Trap
 *  <li> ESI-FTICR    - ESI Fourier-Transform Ion Cyclotron Resonance
 *  <li> ESI-ORBITRAP - ESI Orbitrap
 * </ul>
 * Moreover, you can use methods {@link #getFullName(String) getFullName()} and
 * {@link #getShortName(String) getShortName()} to convert both weights
 * representations.<br><br>
 *
 * The {@code seThreshold} parameter used in {@link #MsMsSpectrumQuality(String, double) this}
 * constructor can vary from 0.0 to 1.0, but to obtain reliable results you should use
 * the {@link #DEFAULT_SE_THRESHOLD default} one.<br><br>
 *
 * If you need to change this parameter after constructor call (for example, to
 * make tests), you can use the {@link #setSeThreshold(double) setSeThreshold()} method.
 * But remember that the result of this method is quality threshold for the given
 * sensitivity, and not the sensitivity itself. This threshold value can be
 * obtained by the {@link #getThreshold() getThreshold()} method, but you should
 * use the {@link #getQuality(double[], double[], double) getQuality()} method to
 * get spectrum quality, not the threshold itself.<br><br>
 *
 * The {@link #getSeThreshold() getSeThreshold()} method returns sensitivity
 * used to compute the threshold.<br><br>
 *
 * The {@link #getROC() getROC()} method can be used to obtain ROC curve description
 * for the given weights.
 *
 *
 * <h2>Other Useful Methods</h2>
 *
 * The {@link #getName() getName()} method returns name of weights used by the objects
 * of this class.<br><br>
 *
 * Finally, you can read the current list of all available weights files by the
 * {@link #list() list()}. This list contains only full representations, so you have
 * to pass them to the method {@link #getShortName(String) getShortName()} if you
 * want to use these names in object constructor.
 */
public class MsMsSpectrumQuality {

    //
    // CONSTANTS
    //

    /** Path to weights directory. */
    public static final String WEIGHTS_HOME = "ixvevo/ms/msms/spectrum/quality/weights/";

    /**
     * Default weights name used if no one is given for ESI-TRAP mass spectrometry type.
     */
    public static final String DEFAULT_FTICR_WEIGHTS = "fticr.20.10";

    /**
     * Default weights name used if no one is given for ESI-QUAD or ESI-QUAD-TOF mass spectrometry type.
     */
    public static final String DEFAULT_QTOF_WEIGHTS = "qtof.itraq.20.15";

    /**
     * Default weights name used if no one is given for ESI-FTICR and all other mass spectrometry types.
     */
    public static final String DEFAULT_ORBITRAP_WEIGHTS = "orbitrap.itraq.20.15";

    /** Default weights name used if no one is given. */
    public static final String DEFAULT_WEIGHTS = "orbitrap.itraq.20.15";

    /**
     * Default sensitivity threshold used to compute the quality threshold in
     * {@link #MsMsSpectrumQuality() the default constructor}.
     */
    public static final double DEFAULT_SE_THRESHOLD = 0.999;


    //
    // PRIVATE STATIC FINAL CONSTANTS
    //

    /** Amino acids monoisotopic residue masses. */
    private final double[] AMINOACID_MASS = {
        71.0371,//Ala
        160.0306,//Cys (modified)
        115.0269,//Asp
        129.0426,//Glu
        147.0684,//Phe
        57.0215,//Gly
        113.0841,//Ile
        113.0841,//Leu
        131.0405,//Met
        114.0429,//Asn
        97.0528,//Pro
        128.0586,//Gln
        87.032,//Ser
        101.0477,//Thr
        99.0684,//Val
        186.0793,//Trp
        163.0633,//Tyr
        128.095,//Lys
        137.0589,//His
        156.1011//Arg
    };

    /** Chemical components lost by a molecule. */
    private final double[] LOST_MASS = {
        17.0,//NH3
        18.0,//H2O
        28.0//CO
    };


    //
    // PRIVATE FIELDS
    //

    /** Name of weights used by this object. */
    private String mName = "";

    /**
     * Dependency between sensitivity, specifity and threshold represented
     * as double[i][0] -> threshold, double[i][1] -> sensitivity,
     * double[i][2] -> specifity.
     */
    private double[][] mSensitivity = null;

    /** Sensitivity used to compute the mThreshold value. */
    private double mSensitivityThreshold = DEFAULT_SE_THRESHOLD;

    /** Quality threshold corresponding to the given sensitivity value. */
    private double mThreshold = 0.0;

    /** Object encapsulating loaded network. */
    private MLPNetwork mNet = null;

    /** Object encapsulating loaded normalizer. */
    private DataGaussNormalizer mNormalizer = null;


    //
    // CONSTRUCTORS
    //

    /** Constructor with two parameters. */
    public MsMsSpectrumQuality(String name, double seThreshold) throws MScanException {
        // mName has to be set first, because all three loaders build resource names from it.
        mName = name;
        loadNetwork();
        loadNormCoeffs();
        // The sensitivity table must be loaded before setSeThreshold, which reads it.
        loadSensitivity();
        setSeThreshold(seThreshold);
    }

    /** Default constructor restoring default parameter values. */
    public MsMsSpectrumQuality() throws MScanException {
        this(DEFAULT_WEIGHTS, DEFAULT_SE_THRESHOLD);
    }

    /** Constructor with only one parameter: {@code name}. */
    public MsMsSpectrumQuality(String name) throws MScanException {
        this(name, DEFAULT_SE_THRESHOLD);
    }


    //
    // PUBLIC METHODS
    //

    /** Returns name of weights used by this object. */
    public String getName() {
        return mName;
    }

    /** Returns threshold corresponding to the given sensitivity value. */
    public double getThreshold() {
        return mThreshold;
    }

    /**
     * Computes and sets the quality {@link #getThreshold() threshold}
     * corresponding to the given sensitivity {@code se}.
     */
    public void setSeThreshold(double se) {
        int i = 0;

        // unspecified se
        if (mSensitivity.length == 1) {
            mSensitivityThreshold = 0.95;
            mThreshold = mSensitivity[0][0];
            return;
        }

        // se in ranges [0.0 - 1.0]
        if (se < 0.0 || se > 1.0)
            mSensitivityThreshold = 0.95;
        else
            mSensitivityThreshold = se;

        // looking for se appropriate range
        i = 0;
        // Rows are scanned for the first whose sensitivity is at or below the target. The
        // threshold comes from that row, or from that row and the one before it as an
        // inverse-distance weighted mean using the target sensitivity. Example: rows (0.20, 1.000) and
        // (0.30, 0.990) with se 0.999 give weights 1000 and about 111, so (0.20·1000 +
        // 0.30·111)/1111 ≈ 0.21.
        while (i < mSensitivity.length) {
            if (mSensitivity[i][1] <= mSensitivityThreshold)
                break;
            i++;
        }

        // for i = 0, or se = i
        if (i == 0 || mSensitivity[i][1] == mSensitivityThreshold) {
            // The first row already meets the target, or a row matches it exactly, so no
            // interpolation is needed.
            mThreshold = mSensitivity[i][0];
            return;
        }

        // for general case
        mThreshold = ((mSensitivity[i-1][0]/(mSensitivity[i-1][1] - mSensitivityThreshold) + mSensitivity[i][0]/(mSensitivityThreshold - mSensitivity[i][1]))/(1/(mSensitivity[i-1][1] - mSensitivityThreshold) + 1/(mSensitivityThreshold - mSensitivity[i][1])));

    }

    /** Getter for {@link #mSensitivityThreshold}. */
    public double getSeThreshold() {
        return mSensitivityThreshold;
    }


    //
    // PRIVATE METHODS
    //

    /**
     * Loads neural network depending on weights names {@link #mName}.
     * @throws MScanException if error occurs.
     */
    private void loadNetwork() throws MScanException {
        Scanner in = null;

        // Only the first two lines of the .net resource are read: the structure string and the
        // types string that MLPConfig takes. An absent resource or a shorter file fails here and
        // is rethrown as MScanException.
        try {
            // create scanner to read the network file line by line
            in = new Scanner(MsMsSpectrumQuality.class.getClassLoader().getResourceAsStream(WEIGHTS_HOME + mName + ".net"));

            // creating network config structure
            String structString = in.nextLine();
            String typesString = in.nextLine();
            MLPConfig conf = new MLPConfig(structString, typesString);

            // creating network structure
            mNet = new MLPNetwork(conf);
        }
        catch (Exception e) {
            throw new MScanException("Error while loading network: " + e.getMessage());
        }
        finally {
            if (in != null)
                in.close();
        }
    }

    /**
     * Loads normalization coefficients depending on weights name {@link #mName}.
     * @throws MScanException if error occurs.
     */
    private void loadNormCoeffs() throws MScanException {

        // loading normalization coefficients
        mNormalizer = new DataGaussNormalizer();

        try {
            // Coefficients come from mName + ".norm" under WEIGHTS_HOME, and getQuality cannot
            // normalize without them.
            double[][] normTab = MathIO.loadData(mName + ".norm", WEIGHTS_HOME);
            mNormalizer.setNormalizationCoefficients(normTab);
        }
        catch (MIOException mio) {
            throw new MScanException("Error while loading normalization coefficients: " + mio.getMessage());
        }
    }

    /**
     * Loads sensitivity depending on weights name {@link #mName}.
     * @throws MScanException if error occurs.
     */
    private void loadSensitivity() throws MScanException {
        try {
            // Rows are threshold, sensitivity and specifity. setSeThreshold and getROC read
            // columns 0 to 2.
            mSensitivity = MathIO.loadData(mName + ".se", WEIGHTS_HOME);
        }
        catch (MIOException mio) {
            throw new MScanException("Error while loading specifity table: " + mio.getMessage());
        }
    }

    public final double getQuality(double[] inten, double[] mz, double expMass) {
        double[] x = null;
        double[] norm_x = null;
        double y = Double.NaN;

        // computing parameters for neural network
        x = getParameters(inten, mz, expMass);

        // A one-element vector is the mismatch marker from getParameters. A real feature vector
        // has 19 entries, so the two never collide.
        if (x.length == 1) {
            return Double.NaN;
        }

        // normalization of parameters
        norm_x = mNormalizer.makeNormalization(x);

        // neural network computing
        y = mNet.countOutput(norm_x)[0];

        return y;
    }

    public final double getQuality(float[] inten, double[] mz, double ExpMass) {
        double[] doubleInten = null;

        if (inten != null) {
            doubleInten = new double[inten.length];
            for (int i = 0; i < inten.length; i++)
                doubleInten[i] = inten[i];
        }

        return getQuality(doubleInten, mz, ExpMass);
    }

    public final double[] getParameters(double[] inten, double[] mz, double ExpMass) {

        // The order of the values added below is the input order the normalizer and network
        // expect, 19 values in all. Moving, adding or removing one shifts the meaning of every
        // later input.
        Vector<Double> setParam = new Vector<Double>();

        // Arrays of different length yield the one-element marker, which getQuality turns into
        // NaN.
        if (inten.length != mz.length) {
            return new double[1];
        }

        int NumPeaks = inten.length;
        double[] norm_int = new double[NumPeaks];

        double max_int = MathFun.max(inten);
        double minMZ = MathFun.min(mz); 
        double maxMZ = MathFun.max(mz);

        for (int i = 0; i < NumPeaks; i++) {
            norm_int[i] = inten[i] / max_int;
        }

        // obliczanie parametrow

        //poszczegolne parametry wchodzace w sklad parametru 1 sa zgromadzone w tablicy lbaPrzedz
        double tmp_Param;
        int[] lbaPrzedz = {50};

        for (int i = 0; i < lbaPrzedz.length; i++) {
            tmp_Param = GetLokalGestosc(mz, lbaPrzedz[i]);
            setParam.add(new Double(tmp_Param));
        }

        double[] tmp_tab_Param;
        //2

        tmp_tab_Param = GetFrakcje(norm_int);

        for (int i = 0; i < tmp_tab_Param.length; i++) {
            setParam.add(new Double(tmp_tab_Param[i]));
        }


        // parametr opisuje o ile najintenowniejszy pik rozni sie od najblizszego intensywnoscia (w zakresie 0-1)
        //3

        double diff = max_int;

        for (int i = 0; i < NumPeaks; i++) {
            // Finds the smallest gap between the top intensity and any lower one. Example: 100, 80
            // and 30 give 20, so the value is 0.2. If every peak equals the maximum, diff stays
            // max_int and the value is 1.0.
            if ((inten[i] != max_int) && (max_int - inten[i] < diff)) {
                diff = max_int - inten[i];
            }
        }

        tmp_Param = diff / max_int;

        setParam.add(new Double(tmp_Param));

        //4
        // parametr opisuje gestosc rozmieszczenia osi x
        tmp_Param = NumPeaks / (maxMZ - minMZ);
        // Peaks per m/z unit over the whole spectrum; for example, 200 peaks across 1000 m/z give
        // 0.2.
        setParam.add(new Double(tmp_Param));


        //5
        // obliczanie srednia wartosc intensywnoci
        tmp_Param = MathFun.mean(norm_int);
        setParam.add(new Double(tmp_Param));


        //6
        //wariancja znormalizowanych intensywnosci
        tmp_Param = MathFun.var(norm_int, true); // v.unbiased varians
        setParam.add(new Double(tmp_Param));

        //7
        // parametr opisuje udzial intensywnosci dla par pikow oddalonych o mase aminokwasu
        // (pary w odleglosci do 187,0)
        // kryterium intensywnosci -  5% intensywnosci najintenowniejszego piku
        tmp_tab_Param = GetParyOddaloneMasyAmino(inten, mz, ExpMass);
        for (int i = 0; i < tmp_tab_Param.length; i++) {
            setParam.add(new Double(tmp_tab_Param[i]));
        }


        //9
        // parametr opisuje udzial intensywnosci dla par pikow o roznicach -17,-18,-28
        tmp_Param = GetParyOddalone_CO_H20_NH3(inten, mz);
        setParam.add(new Double(tmp_Param));


        //10
        // parametr opisuje udzial intensywnosci dla likow y i b
        tmp_Param = GetPary_Y_B(inten, mz, ExpMass);
        setParam.add(new Double(tmp_Param));


        //11
        // sumaryczna intensywnosc piku
        tmp_Param = MathFun.sum(norm_int);
        setParam.add(new Double(tmp_Param));


        //12
        // liczba pikow
        tmp_Param = NumPeaks;
        setParam.add(new Double(tmp_Param));


        //13
        // mean and variancia deviation of deltaMz
        tmp_tab_Param = GetDeltasMz(mz);

        for (int i = 0; i < tmp_tab_Param.length; i++) {
            setParam.add(new Double(tmp_tab_Param[i]));
        }


        //14
        // expMass
        tmp_Param = ExpMass;
        // Mass and significant-peak count enter as log(x + 1), which keeps zero finite; a mass of
        // 999 becomes log 1000 ≈ 6.91.
        setParam.add(new Double(Math.log(tmp_Param + 1.0)));


        // number of significant peaks
        tmp_Param = GetNumberSignificant(norm_int);
        setParam.add(new Double(Math.log(tmp_Param + 1.0)));

        // get the smallest mz range which contains a preset fraction of the total summed intensity
        // intThreshold from 0.0 (0 percent) - 1.0 (100 percent)
        double[] ionsContain = { 0.95, 0.50 };

        for (int i = 0; i < ionsContain.length; i++) {
            tmp_Param = GetSmallestMzRange(inten, mz, ionsContain[i]);
            setParam.add(new Double(tmp_Param));
        }

        // y & b ions sum int compared with
        // modified versions of y & b sum int

        double tmp_Param1 = GetPary_Y_B(inten, mz, ExpMass); // y b int
        tmp_Param = GetPary_Y_B_modif(inten, mz, ExpMass); // modified int

        // The shifted sum covers ten offsets and the unshifted one a single offset. The ratio is 0
        // unless both are positive; for example, 0.3 and 0.6 give 0.3 / 0.9 ≈ 0.33.
        if (tmp_Param1 > 0 && tmp_Param > 0)
            tmp_Param1 = tmp_Param1 / (tmp_Param + tmp_Param1);
        else
            tmp_Param1 = 0;

        setParam.add(new Double(tmp_Param1));

        // koniec przypisywania parametrow

        double[] x = new double[setParam.size()];

        for (int i = 0; i < setParam.size(); i++) {
            x[i] = setParam.get(i).doubleValue();
        }

        return x;
    }

    /**
     * Takes highest scoring peaks list, returns the the smallest mz range which contains
     * a preset fraction of the total summed intensity.
     */
    public final double GetSmallestMzRange(double[] inten, double[] mz, double totIntThr) {

        double ActInt = 0;
        int i_Sta = 0;
        int i_End = 0;
        int NumPeaks = inten.length;
        double TotalInt = 0;
        double par;
        i_End = NumPeaks - 1;

        // With fewer than two peaks the range is 0.
        if (NumPeaks > 1) {

            ActInt = MathFun.sum(inten);
            TotalInt = ActInt * totIntThr;
            int[] index = new int[NumPeaks];
            double[] tmpMZ = new double[NumPeaks];
            double[] tmpINT = new double[NumPeaks];

            for (int i = 0; i < NumPeaks; i++) {
                tmpMZ[i] = mz[i];
                index[i] = i;
            }

            // The code below relies on tmpMZ being ascending and on index holding each peak's
            // original position, so tmpINT follows the sorted order.
            IndexedHSort.sort(tmpMZ, index, 0, tmpMZ.length - 1);

            for (int i = 0; i < NumPeaks; i++) {
                tmpINT[i] = inten[index[i]];
            }

            // Drops peaks from the low end until the summed window no longer exceeds the target,
            // which gives a first width. Each earlier start is then tried, pulling the end down
            // until the window fits, and the narrowest width is kept.
            while (ActInt > TotalInt) {
                i_Sta = i_Sta + 1;
                ActInt = sum(tmpINT, i_Sta, i_End);
            }

            // sum excludes its upper index, so the width measured to tmpMZ[i_End] reaches one peak
            // past the intensity that was summed.
            par = tmpMZ[i_End] - tmpMZ[i_Sta];

            i_Sta = i_Sta - 1;

            for (; i_Sta >= 0; i_Sta--) {

                ActInt = sum(tmpINT, i_Sta, i_End);
                while (ActInt > TotalInt) {
                    i_End = i_End - 1;
                    ActInt = sum(tmpINT, i_Sta, i_End);
                }

                if (par > tmpMZ[i_End] - tmpMZ[i_Sta]) {
                    par = tmpMZ[i_End] - tmpMZ[i_Sta];
                }

            }

        } else {
            par = 0;
        }

        return par;
    }

    /**
     * Half-open: adds array[minIndex] up to array[maxIndex - 1], and equal indexes give 0.
     */
    public double sum(double[] array, int minIndex, int maxIndex) {
        double result = 0;
        for (int i = minIndex; i < maxIndex; i++) {
            result += array[i];
        }
        return result;
    }

    /**
     * Return the number of the peaks with intenstiy >= 0.1 after normalization.
     */
    public final double GetNumberSignificant(double[] norm_int) {

        // Counts peaks at or above 10 % of the highest one. The count is returned as a double
        // because getParameters takes its log.
        double thr = 0.1;
        double par = 0;

        int NumPeaks = norm_int.length;

        for (int i = 0; i < NumPeaks; i++) {
            if (norm_int[i] >= thr) {
                par = par + 1;
            }
        }

        return par;
    }

    /**
     * Needs at least one peak, since deltas has NumPeaks - 1 entries. Example: m/z 100, 110 and
     * 130 give gaps 10 and 20, so param[0] = log 16 ≈ 2.77 and param[1] = log(1 + 50) ≈ 3.93 from
     * the unbiased variance.
     */
    public final double[] GetDeltasMz(double[] mz) {

        double[] param = new double[2];
        int NumPeaks = mz.length;


        int[] index = new int[NumPeaks];
        double[] tmpMZ = new double[NumPeaks];
        double[] deltas = new double[NumPeaks - 1];

        for (int i = 0; i < NumPeaks; i++) {
            tmpMZ[i] = mz[i];
            index[i] = i;
        }

        IndexedHSort.sort(tmpMZ, index, 0, tmpMZ.length - 1);

        for (int i = 1; i < NumPeaks; i++) {
            deltas[i - 1] = tmpMZ[i] - tmpMZ[i - 1];
        }

        double mean_delta = MathFun.mean(deltas);
        double std_delta = MathFun.var(deltas, true);
        //transformacja logarytmiczna
        param[0] = Math.log(mean_delta + 1);
        param[1] = Math.log(std_delta + 1);

        return param;
    }

    //3
    // dzieli zakres mz na lbaPrzedz przedzialow i zwraca najwieksza liczbe pikow
    // w przedziale podzielona przez dlugosc przedzialu
    public final double GetLokalGestosc(double[] mz, int lbaPrzedz) {

        double minMZ = MathFun.min(mz);
        double maxMZ = MathFun.max(mz);

        double range = (maxMZ - minMZ) / lbaPrzedz;

        int NumPeaks = mz.length;

        int[] lbaZlicz = new int[lbaPrzedz];
        int[] temp = new int[lbaPrzedz];

        // Stretching the upper edge by 5 % keeps the floor below lbaPrzedz for the largest peak;
        // without it that peak would index one past lbaZlicz. range is taken before the stretch,
        // so the result divides by the unstretched width. Example: m/z 100 to 1100 in 50 bins
        // gives range 20 and stretched bins of 21, and a fullest bin of 6 peaks returns 0.3.
        maxMZ = maxMZ + 0.05 * (maxMZ - minMZ); // na wypadek gdyby pik o max mz byl na granicy dwoch przedzialow
        double rangeAll = maxMZ - minMZ;

        for (int i = 0; i < lbaPrzedz; i++) {
            lbaZlicz[i] = 0;
            temp[i] = i;
        }

        for (int i = 0; i < NumPeaks; i++) {

            int index = (int) Math.floor(lbaPrzedz * (mz[i] - minMZ) / rangeAll);
            lbaZlicz[index]++;

        }

        // Sorting does not change the maximum taken next.
        IndexedHSort.sort(lbaZlicz, temp, 0, lbaZlicz.length - 1);

        int par = MathFun.max(lbaZlicz);

        return par / range;

    }


    public final double GetLokalGestoscConstMZ(double[] mz, double range) {

        double minMZ = MathFun.min(mz);
        double maxMZ = MathFun.max(mz);

        maxMZ = maxMZ + 0.05 * (maxMZ - minMZ); // na wypadek gdyby pik o max mz byl na granicy dwoch przedzialow

        double rangeAll = maxMZ - minMZ;

        // The bin count follows from the fixed width; a stretched span of 1050 with range 100
        // gives 11 bins.
        int lbaPrzedz = (int) Math.ceil(rangeAll / range);
        int NumPeaks = mz.length;

        int[] lbaZlicz = new int[lbaPrzedz];
        int[] temp = new int[lbaPrzedz];

        for (int i = 0; i < lbaPrzedz; i++) {
            lbaZlicz[i] = 0;
            temp[i] = i;
        }

        for (int i = 0; i < NumPeaks; i++) {

            int index = (int) Math.floor(lbaPrzedz * (mz[ i ] - minMZ) / rangeAll);
            lbaZlicz[index]++;
        }

        IndexedHSort.sort(lbaZlicz, temp, 0, lbaZlicz.length - 1);

        int par = MathFun.max(lbaZlicz);

        return par / range;
    }


    //3
    //srednia intensywnosc specktrum najintenowniejszych pikow

    public final double[] GetNajintenPiki(double[] norm_int) {

        // Each count N gives the sum of the N highest normalized intensities divided by N - 1.
        // When N is not below NumPeaks, all peaks are summed and divided by NumPeaks - 1.
        int[] lbaNajPikow = new int[]{50, 80, 100, 120, 150, 200, 250};

        double[] frakcje = new double[lbaNajPikow.length];
        int NumPeaks = norm_int.length;

        int[] index = new int[NumPeaks];
        double[] tmpINT = new double[NumPeaks];

        for (int i = 0; i < NumPeaks; i++) {
            tmpINT[i] = norm_int[i];
            index[i] = i;
        }

        IndexedHSort.sort(tmpINT, index, 0, tmpINT.length - 1);

        for (int j = 0; j < lbaNajPikow.length; j++) {
            frakcje[j] = 0;

            if (lbaNajPikow[j] < NumPeaks) {
                for (int k = NumPeaks - lbaNajPikow[j]; k < NumPeaks; k++) {
                    frakcje[j] = frakcje[j] + tmpINT[k];
                }

                frakcje[j] = frakcje[j] / (lbaNajPikow[j] - 1);
            } else {
                frakcje[j] = MathFun.sum(tmpINT);
                frakcje[j] = frakcje[j] / (NumPeaks - 1);
            }

        }

        return frakcje;
    }

    //4
    //parametr opisuje udzial pikow o intensywnosci >= progi[j]
    //w ogolnej liczbie pikow
    public final double[] GetFrakcje(double[] norm_int) {

        // Share of peaks whose normalized intensity is at or above 0.085; for example, 30 of 200
        // peaks give 0.15. Empty input gives NaN.
        double[] progi = new double[]{0.085};
        double[] frakcje = new double[progi.length];

        int NumPeaks = norm_int.length;

        for (int j = 0; j < progi.length; j++) {
            frakcje[j] = 0;
        }

        for (int i = 0; i < NumPeaks; i++) {
            for (int j = 0; j < progi.length; j++) {
                if (norm_int[i] >= progi[j]) {
                    frakcje[j]++;
                }
            }
        }

        for (int j = 0; j < progi.length; j++) {
            frakcje[j] /= NumPeaks;
        }

        return frakcje;
    }

    //5
    //parametr opisuje ile spektrum zostalo wytlumaczone na podstawie
    //formuly peptydu
    //area under the graph/ total area
    public final double[] GetParyOddaloneMasyAmino(double[] inten, double[] mz, double expMass) {

        double[] tab = new double[2];

        int NumPeaks = inten.length;
        int ind_max = 0; 

        int[] index = new int[NumPeaks];

        double[] tmpINT = new double[NumPeaks];
        double[] tmpMZ = new double[NumPeaks];

        int lba_amino = AMINOACID_MASS.length; 

        double maxINT = MathFun.max(inten);

        // tol is relative: a match must fall within 0.04 % of the lower peak's m/z, for example
        // ±0.4 at m/z 1000.
        double geoMean = 0.0, geoMeanAll = 0.0, tol = 0.00039999999999999996;
        // 187 sits just above the largest residue in AMINOACID_MASS (186.0793), so the window
        // reaches every residue difference.
        double minWagaZmostka = 187;
        double parameter2, parameter;

        Vector<Integer> FirstInPair = new Vector<Integer>();
        Vector<Integer> LastInPair = new Vector<Integer>();

        for (int i = 0; i < NumPeaks; i++) {

            tmpMZ[i] = mz[i];
            index[i] = i;
        }

        IndexedHSort.sort(tmpMZ, index, 0, tmpMZ.length - 1);

        for (int i = 0; i < NumPeaks; i++) {
            tmpINT[i] = inten[index[i]];
        }

        while ((tmpMZ[0] + minWagaZmostka) > tmpMZ[ind_max] && ind_max < tmpMZ.length - 1) {
            ind_max++;
        }

        for (int i = 0; i < tmpMZ.length - 1; i++) {

            // ind_max moves to the first peak at least 187 above peak i, never past the last
            // index, and candidates j lie strictly below it.
            while ((tmpMZ[i] + minWagaZmostka) > tmpMZ[ind_max] && (ind_max < tmpMZ.length - 1)) {
                ind_max++;
            }

            for (int j = i + 1; j < ind_max; j++) {


                for (int m = 0; m < lba_amino; m++) {
                    // Ile and Leu share a mass, so a pair matching it adds to geoMean twice and is
                    // recorded as two edges.
                    if (Math.abs(Math.abs(tmpMZ[i] - tmpMZ[j]) - AMINOACID_MASS[m]) < (tol * tmpMZ[i])) {
                        geoMean += Math.sqrt(tmpINT[i] * tmpINT[j]);
                        // Only pairs where at least one peak reaches 5 % of the highest intensity
                        // become edges for FindLongestPath, while geoMean takes every match.
                        if (tmpINT[i] >= 0.05 * maxINT || tmpINT[j] >= 0.05 * maxINT) {
                            {
                                FirstInPair.add(new Integer(i));
                                LastInPair.add(new Integer(j));
                            }
                        }

                    }
                }
            }
        }

        // The denominator sums sqrt(Ii·Ij) over all pairs, so the value is the matched share of
        // that total.
        for (int i = 0; i < (tmpMZ.length - 1); i++) {

            for (int j = i + 1; j < tmpMZ.length; j++) {
                geoMeanAll += Math.sqrt(tmpINT[i] * tmpINT[j]);
            }
        }

        parameter = geoMean / geoMeanAll;
        parameter2 = FindLongestPath(FirstInPair, LastInPair, tmpMZ, tmpINT, expMass);

        tab[0] = parameter;
        tab[1] = parameter2;

        return tab;
    }

    /**
     * Weighted mean of the index, using each entry as its weight; index 0 and zero entries are
     * skipped. Example: {0, 3, 1} gives (3·1 + 1·2)/4 = 1.25.
     */
    public final double MeanPathLength(int[] lba) {
        int dlug = lba.length;
        double res = 0.0, waga = 0.0, sum = 0.0;

        for (int i = 0; i < dlug; i++) {
            waga = lba[i] * i;
            if (waga > 0) {
                res += waga;
                sum += lba[i];
            }
        }

        if (sum > 0) {
            res = res / sum;
        }

        return res;
    }

    public final double FindLongestPath(Vector<Integer> first, Vector<Integer> last, double[] mz, double[] inten, double mass) {
        //find every node with no input edge (start of a path)
        //deleting from the set of starts the nodes which are the end of any edge
        //for each start follow the path until it has no more edges
        double tmp_max_length = 0.0;

        int lbaPar = first.size();

        // No edges gives 0.
        if (lbaPar == 0) {
            return tmp_max_length;
        }

        int NumPeaks = inten.length;

        int[] zlicz = new int[NumPeaks]; //ile krawedzi wychodzi z danego wierzcholka
        int[] flag_pocz = new int[NumPeaks]; //czy jest punktem poczatkowym
        int[] lba_sciezek = new int[NumPeaks];
        int ind_zlicz, i, j;

        for (i = 0; i < NumPeaks; i++) {
            zlicz[i] = 0;
            flag_pocz[i] = 0;
            lba_sciezek[i] = 0;
        }

        i = 0;

        int max_lba_pikow = 1;

        for (i = 0; i < first.size(); i++) {
            ind_zlicz = first.get(i).intValue();
            zlicz[ind_zlicz]++;
        }

        max_lba_pikow = MathFun.max(zlicz);

        //wektory first i last opisuja wszystkie krawedzie
        //wezly[i] - wierzcholki koncowe krawedzi wychodzacych z wierzcholka i
        int[][] wezly = new int[NumPeaks][max_lba_pikow];

        j = 0;

        // Edges arrive grouped by source. GetParyOddaloneMasyAmino appends them in ascending order
        // of the first peak, so each source's targets form one contiguous run of length
        // zlicz[source]. Edges that are not grouped this way would be written to the wrong rows.
        while (j < first.size()) {

            i = 0;
            int ind_tmp = first.get(j).intValue();

            for (i = 0; i < zlicz[ind_tmp]; i++) {
                wezly[ind_tmp][i] = last.get(j).intValue();
                j++;
            }
        }

        for (i = 0; i < first.size(); i++) {
            flag_pocz[first.get(i).intValue()] = 1;
        }

        // Start nodes are peaks that begin some edge and end none. Setting every source and then
        // clearing every target leaves exactly those.
        for (i = 0; i < first.size(); i++) {
            flag_pocz[last.get(i).intValue()] = 0;
        }

        int krok, next_ind_path, ind_path, next_zlicz, flag_konca;
        double tmp_length;

        tmp_length = 0;

        // Every edge goes from a lower to a higher index in the m/z-sorted arrays. The graph
        // therefore has no cycles, each walk ends after fewer than NumPeaks steps, and krok stays
        // inside lba_sciezek.
        for (i = 0; i < NumPeaks; i++) {

            if (flag_pocz[i] == 1) // wierzcholek startowy nie konczy zadnej sciezki, a jeden lub wiecej jest pozniej
            {
                flag_konca = 1;
                ind_path = i;
                krok = 1;

                while (flag_konca == 1) {
                    next_ind_path = -1;

                    next_zlicz = 0;

                    int max_index = 0;

                    for (int k = 0; k < zlicz[ind_path]; k++) {
                        // Greedy step: prefer the successor with the most outgoing edges. On a
                        // tie, the later candidate wins when its highest stored target index is at
                        // least the best so far. Rows of wezly are padded with zeros past zlicz,
                        // and those zeros take part in MathFun.max.
                        if ((zlicz[wezly[ind_path][k]] > next_zlicz) || ((zlicz[wezly[ind_path][k]] >= next_zlicz) && (MathFun.max(wezly[wezly[ind_path][k]]) >= max_index))) {
                            next_zlicz = zlicz[wezly[ind_path][k]];
                            next_ind_path = wezly[ind_path][k];
                            max_index = MathFun.max(wezly[next_ind_path]);
                        }
                    }

                    if (next_ind_path == -1) {
                        flag_konca = 0;
                        tmp_length = tmp_length + mz[ind_path] - mz[i];
                        if (mz[ind_path] - mz[i] > tmp_max_length) {
                            tmp_max_length = mz[ind_path] - mz[i];
                        }
                    } else {
                        // lba_sciezek[krok] sums, over all walks, the out-degree of the node left
                        // at step krok. This histogram is what the method returns through
                        // MeanPathLength.
                        lba_sciezek[krok] += zlicz[ind_path];
                        krok++;
                    }

                    ind_path = next_ind_path;
                }
            }

        }

        return MeanPathLength(lba_sciezek);
    }

    public final double GetParyOddalone_CO_H20_NH3(double[] inten, double[] mz) {

        int NumPeaks = inten.length;
        int ind_min = 0;
        int tmp_ind_min = 0;
        int ind_max = 0;
        int i = 0, j = 0, m = 0;
        double geoMean = 0, geoMeanAll = 0, tol = 0.00039999999999999996, parameter;

        int[] index = new int[NumPeaks];
        int[] wybrane = new int[NumPeaks];

        double[] tmpINT = new double[NumPeaks];
        double[] tmpMZ = new double[NumPeaks];


        for (i = 0; i < NumPeaks; i++) {

            tmpINT[i] = inten[i];
            tmpMZ[i] = mz[i];
            wybrane[i] = 0;
            index[i] = i;
        }


        IndexedHSort.sort(tmpMZ, index, 0, tmpMZ.length - 1);

        // 29 sits just above the largest loss in LOST_MASS (28.0). For each peak i the window runs
        // from the first peak within 29 below it to the last peak before ind_max above it.
        while ((tmpMZ[0] + 29.0) > tmpMZ[ind_max] && ind_max != tmpMZ.length - 1) {
            if (ind_max < tmpMZ.length - 1) {
                ind_max++;
            }
        }

        for (i = 0; i < tmpMZ.length; i++) {

            ind_min = tmp_ind_min;

            while ((tmpMZ[ind_min] + 29.0 < tmpMZ[i])) {
                ind_min++;
            }

            tmp_ind_min = ind_min;

            if (wybrane[i] == 1) {
                ind_min = 1;
            }

            while ((tmpMZ[i] + 29.0 > tmpMZ[ind_max]) && ind_max != tmpMZ.length - 1)
            {
                if (ind_max < tmpMZ.length - 1) {
                    ind_max++;
                }
            }


            for (j = ind_min; j < ind_max; j++) {

                for (m = 0; m < LOST_MASS.length; m++) {
                    // Intensities stay in their original order, so they are read through index to
                    // match the sorted m/z. Because j runs on both sides of i, a matching pair is
                    // normally counted from each end.
                    if (Math.abs(Math.abs(tmpMZ[i] - tmpMZ[j]) - LOST_MASS[m]) < (tol * tmpMZ[i])) {
                        geoMean += Math.sqrt(tmpINT[index[i]] * tmpINT[index[j]]);
                    }
                }

            }

        }

        // Order does not matter for this all-pairs sum, so the unsorted tmpINT is used directly.
        for (i = 0; i < (tmpMZ.length - 1); i++) {
            for (j = (i + 1); j < (tmpMZ.length); j++) {
                geoMeanAll += Math.sqrt(tmpINT[i] * tmpINT[j]);
            }
        }

        parameter = geoMean / geoMeanAll;

        return parameter;
    }

    /*
    * Obliczanie frakcji opisujacej ktora czesc spektrum otrzymano
    * poprzez zaksztaltowanie reszt peptydu do poszczegolnych
    * typow jonow
    */
    public final double GetPary_Y_B(double[] inten, double[] mz, double ExpMass) {
        double kompl = 0.0;
        double param14 = 0.0;
        int NumPeaks = inten.length;
        int i, j;

        int[] flagi = new int[NumPeaks];

        for (i = 0; i < NumPeaks; i++) {
            flagi[i] = 0;
        }

        for (i = 0; i < NumPeaks; i++) {
            if (flagi[i] == 0) {
                // Peak j is taken as the complement of i when it lies within 0.04 % of ExpMass +
                // 2.00670 - mz[i]. Example: ExpMass 1000 and mz 400 give 602.0067, accepting
                // 601.77 to 602.25.
                kompl = ExpMass + 2.00670 - mz[i];

                for (j = 0; j < NumPeaks; j++) {
                    if (Math.abs(mz[j] - kompl) < (0.00039999999999999996 * kompl)) {
                        param14 = param14 + inten[i];
                        // A flagged peak later adds its own intensity without searching again. The
                        // intensity of i is added once per matching j.
                        flagi[j] = 1;
                    }
                }
            } else {
                param14 = param14 + inten[i];
            }
        }

        // The result is that sum as a share of the total intensity.
        param14 = param14 / MathFun.sum(inten);

        return (param14);
    }

    public final double GetPary_Y_B_modif(double[] inten, double[] mz, double ExpMass) {

        double kompl = 0.0;
        double param14 = 0.0;
        int NumPeaks = inten.length;
        int i, j, g;

        int[] flagi = new int[NumPeaks];

        double[] mass_diff = {10.00000, 20.00000, 30.00000, 40.00000, 50.00000, -10.00000, -20.00000, -30.00000, -40.00000, -50.00000};

        // Same search with the complement shifted by ±10 to ±50. Flags are reset for each shift,
        // and all ten sums accumulate before one division.
        for (g = 0; g < mass_diff.length; g++) {
            for (i = 0; i < NumPeaks; i++) {
                flagi[i] = 0;
            }


            for (i = 0; i < NumPeaks; i++) {

                if (flagi[i] == 0) {

                    kompl = ExpMass + 2.00670 - mz[i] + mass_diff[g];

                    for (j = 0; j < NumPeaks; j++) {
                        if (Math.abs(mz[j] - kompl) < (0.00039999999999999996 * kompl)) {
                            param14 = param14 + inten[i];
                            flagi[j] = 1;
                        }
                    }
                } else {
                    param14 = param14 + inten[i];
                }
            }
        }

        param14 = param14 / MathFun.sum(inten);

        return (param14);
    }

    /**
     * Returns ROC description for the given weights.
     * @return two rows: double[0][i] -> specifity, double[1][i] -> sensitivity
     * (specifity = true negatives/all negatives,
     * sensitivity = true positives/all positives).
     */
    public double[][] getROC() {
        // output preparation
        double[][] roc = null;
        roc = new double[2][mSensitivity.length];

        // roc for unspecified sensitivity table
        if (mSensitivity.length == 1) {
            roc[0][0] = 0.0;
            roc[1][0] = 0.0;
            return roc;
        }

        // filling output
        for (int i = 0; i < mSensitivity.length; i++) {
            roc[0][i] = mSensitivity[i][2];
            roc[1][i] = mSensitivity[i][1];
        }

        return roc;
    }

    /**
     * Returns the common weights name for the given mass spectrometry type.<br>
     * Possible ms types:
     * <ul>
     *  <li> {@code ESI-QUAD}      - ESI quadropole</li>
     *  <li> {@code ESI-QUAD-TOF}  - ESI qudropole - time of flight</li>
     *  <li> {@code ESI-TRAP}      - ESI ion trap</li>
     *  <li> {@code ESI-FTICR}     - ESI Fourier-Transform Ion Cyclotron</li>
     *  <li> {@code ESI-ORBITRAP}  - ESI orbitrap</li>
     * </ul>
     * @return string representing proper weights group for given ms type.
     *         Default: {@link #DEFAULT_WEIGHTS}.
     */
    public static String getDefWeights(String msType) {

        // computing proper weights
        if (msType.toUpperCase().equals("ESI-TRAP"))
            return DEFAULT_FTICR_WEIGHTS;
        else if (msType.toUpperCase().equals("ESI-FTICR"))
            return DEFAULT_ORBITRAP_WEIGHTS;
        else if (msType.toUpperCase().equals("ESI-QUAD-TOF") ||
                 msType.toUpperCase().equals("ESI-QUAD"))
            return DEFAULT_QTOF_WEIGHTS;

        // Matching ignores case. ESI-TRAP gets "fticr.20.10", ESI-QUAD and ESI-QUAD-TOF get
        // "qtof.itraq.20.15", and ESI-FTICR, ESI-ORBITRAP and any other type get
        // "orbitrap.itraq.20.15".
        return DEFAULT_ORBITRAP_WEIGHTS;
    }

    /**
     * Returns the common full name for the weights corresponding to the given
     * mass spectrometry type.<br>
     * Possible ms types:
     * <ul>
     *  <li> {@code ESI-QUAD-TOF}  - ESI quadropole - time of flight</li>
     *  <li> {@code ESI-TRAP}      - ESI ion trap</li>
     *  <li> {@code ESI-FTICR}     - ESI Fourier-Transform Ion Cyclotron</li>
     * </ul>
     * @return string representing proper full name for given ms type.
     *         Default: {@link #DEFAULT_WEIGHTS}.
     */
    public static String getDefWeightsFullName(String msType) {

        // converting weights name
        String shortName = getDefWeights(msType);
        String fullName = getFullName(shortName);

        return fullName;
    }

    /**
     * Converts weights' short name (the name of weights without the extensions)
     * to its full name, i.e., the name used in graphical interface.
     * @param shortName short name of weights (the name of weights without the
     *        extensions).
     * @return full name of weights - the name used in graphical interface.
     */
    public static String getFullName(String shortName) {

        // variables
        StringBuffer fullName = null;
        String token = null;
        StringTokenizer tokenizer = null;
        int index = -1;
        int tokensCount = -1;

        // conversion is needed only for short names that contain at least a single dot
        // full name contains no dots
        if ((index = shortName.indexOf(".net")) != -1) {
            // Text from ".net" on is cut off, so file names coming from list() convert too.
            shortName = shortName.substring(0, index);
        }
   
        // convert short to full name
        fullName = new StringBuffer("");
        tokenizer = new StringTokenizer(shortName, ".");
        // Example: "qtof.itraq.20.15" becomes "Q-TOF iTRAQ (ANN 20:15:1)" and "fticr.20.10"
        // becomes "FT-ICR (ANN 20:10:1)". Three parts are read, four when the second is itraq, and
        // a name with a single part gives an empty string.
        if ((tokensCount = tokenizer.countTokens()) > 1) {

            // first token
            token = tokenizer.nextToken();
            if (token.equals("fticr")) {
                fullName.append("FT-ICR");
            } else if (token.equals("qtof")) {
                fullName.append("Q-TOF");
            } else {
                fullName.append(token.toUpperCase());
            }

            // second token
            token = tokenizer.nextToken();
            if (token.equals("itraq")) {
                fullName.append(" iTRAQ");
                token = tokenizer.nextToken();
            }

            // the remaining ones
            fullName.append(" (ANN ");
            fullName.append(token);
            fullName.append(":");
            fullName.append(tokenizer.nextToken());
            fullName.append(":1)");
        }

        // returning full name
        return fullName.toString();
    }

    /**
     * Converts full weights' name, i.e., the name used in graphical interface
     * to its short name (the name of weights without the extensions).
     * @param fullName full name of weights - the name used in graphical interface.
     * @return short name of weights (the name of weights without the extensions).
     */
    public static String getShortName(String fullName) {

        // variables
        StringBuffer shortName = null;
        String token = null;
        StringTokenizer tokenizer = null;
        int index = -1;
        int tokensCount = -1;
   
        // convert full to short name
        shortName = new StringBuffer("");
        tokenizer = new StringTokenizer(fullName);
        // Inverse of getFullName. "Q-TOF iTRAQ (ANN 20:15:1)" splits on whitespace into four
        // tokens; "(ANN" is skipped, and only the first two colon-separated parts of "20:15:1)"
        // are kept, giving "qtof.itraq.20.15". Without iTRAQ, the second token read is "(ANN"
        // itself.
        if ((tokensCount = tokenizer.countTokens()) > 1) {

            // first token
            token = tokenizer.nextToken();
            if (token.equals("FT-ICR")) {
                shortName.append("fticr");
            } else if (token.equals("Q-TOF")) {
                shortName.append("qtof");
            } else {
                shortName.append(token.toLowerCase());
            }

            // second token
            token = tokenizer.nextToken();
            if (token.equals("iTRAQ")) {
                shortName.append(".itraq");
                token = tokenizer.nextToken();
            }

            // the remaining ones
            shortName.append(".");
            token = tokenizer.nextToken();
            tokenizer = new StringTokenizer(token, ":");
            shortName.append(tokenizer.nextToken());
            shortName.append(".");
            shortName.append(tokenizer.nextToken());
        }

        // returning short name
        return shortName.toString();
    }

    /**
     * Returns the list of weights available on this system. The returned weights names
     * are the complete ones i.e., the names used in graphical interface.<br>
     * To convert these names to short ones, use the {@link #getShortName(String) getShortName()}
     * method.
     * @return vector containing strings - names of weights that are available in the
     *         {@link #WEIGHTS_HOME weights directory}.
     * @throws MScanException when error occurs.
     */
    public static Vector list() throws MScanException {

        // variables
        Vector weights = null;
        URL url = null;
        JarFile jarFile = null;
        Enumeration jarEntries = null;
        JarEntry jarEntry = null;
        String jarEntryName = null;
        String dirname = null;
        String token = null;
        String[] filenames = null;
        File dir = null;
        File file = null;

        // reading weights directory
        weights = new Vector(1);
        url = MsMsSpectrumQuality.class.getClassLoader().getResource(WEIGHTS_HOME);
        // A "!" in the path marks a resource inside a jar, so entries are read from the archive;
        // otherwise the directory is listed on disk.
        if (url.getFile().toString().indexOf("!") != -1) {
            try {
                jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
            }
            catch (Exception e) {
                throw new MScanException("Error while opening connection to jar: " + e.getMessage());
            }
            jarEntries = jarFile.entries();
            while (jarEntries.hasMoreElements()) {

                jarEntry = (JarEntry) jarEntries.nextElement();
                if (!jarEntry.isDirectory()) {
                    jarEntryName = jarEntry.getName();
                    if (jarEntryName.startsWith(WEIGHTS_HOME)) {
                        jarEntryName = jarEntryName.substring(WEIGHTS_HOME.length());
                        // Only .net files name a weights set; the .norm and .se files share the
                        // same base name.
                        if (jarEntryName.endsWith(".net")) {
                            weights.add(getFullName(jarEntryName));
                        }
                    }
                }
            }
        } else {
            dirname = MScanSystemTools.urlToPath(url) + File.separator;
            dir = new File(dirname);
            filenames = dir.list();
            for (int i = 0; i < filenames.length; i++) {
                if (filenames[i].endsWith(".net")) {
                    file = new File(dirname + filenames[i]);
                    if (file.isFile() && file.canRead()) {
                        weights.add(getFullName(file.getName()));
                    }
                }
            }
        }

        // returning list of weights
        return weights;
    }

}
