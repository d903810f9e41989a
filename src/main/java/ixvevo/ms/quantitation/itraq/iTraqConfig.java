package ixvevo.ms.quantitation.itraq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixvevo.common.MScanParameters;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.quantitation.QuantitationConfig;

/**
 * iTRAQ quantitation settings: the reporter channels grouped in classes, the reference class
 * and how ratios are computed, normalized and tested. toString gives the one-line class
 * definition that the String constructor reads back, e.g.
 * "iTRAQ 4-plex; classes=114,115,A:116+117; reference=114; min_queries=1".
 */
public class iTraqConfig extends QuantitationConfig {
	private static final long serialVersionUID = -5530587281066911412L;

	public static final String[] ITRAQ_STR = {"None", "iTRAQ 4-plex", "iTRAQ 8-plex"};
	/** Reporter ion m/z values (4-plex 114-117, 8-plex 113-119 and 121). */
	public static final double[][] REPORTER_MZ = {
		{114.1112, 115.1083, 116.1116, 117.1150},
		{113.1079, 114.1112, 115.1083, 116.1116, 117.1150, 118.1120, 119.1153, 121.1220}};
	/** Label PTMs [0], variable label PTMs [1] and cysteine blocking PTMs [2] of each plex. */
	public static final String[][] ITRAQ4PLEX_PTMS = {{"iTRAQ4plex (N-term)", "iTRAQ4plex (K)"}, {"iTRAQ4plex (Y)"}, {"Methylthio (C)"}};
	public static final String[][] ITRAQ8PLEX_PTMS = {{"iTRAQ8plex (N-term)", "iTRAQ8plex (K)"}, {"iTRAQ8plex (Y)"}, {"Methylthio (C)"}};
	public static final String[] RATIO_STR = {"Mean", "Median"};
	public static final String[] PEPTIDES_STR = {"All peptides", "Unique peptides"};
	public static final String[] NORM_STR = {"None", "Experiment", "Sub-experiment"};
	public static final String[] TEST_STR = {"t-test", "Residual test"};
	public static final String[] PADJUST_STR = {"None", "Benjamini-Hochberg"};

	/** Plex (4 or 8). */
	public int mType = 4;
	public int mClassesCount = 0;
	/** Reporter channel indexes of each class (several channels are summed). */
	public List<int[]> mClasses = new ArrayList<int[]>();
	public List<String> mClassNames = new ArrayList<String>();
	public int mReferenceClass = 0;
	/** 0 geometric mean, 1 median of the ratios. */
	public int mRatio = 0;
	public int mPeptidesUnique = 0;
	/** Reporter intensities below it are taken as 0. */
	public double mPeakThreshold = 0.0;
	/** Isotope correction matrix (row-major, channels x channels); null for none. */
	public double[] mCorrectionTable = null;
	public int mNormMethod = 0;
	/** Normalization factors [sub-experiment][class], set by iTraqTools.getITraqNormCoeffs. */
	public double[][] mNormCoeffs = null;
	public int mQueriesMinCount = 1;
	public int mTest = 0;
	/** Residual test: mean and SD of the log ratios of unchanged proteins, and iterations. */
	public double[] mTestResM = null;
	public double[] mTestResS = null;
	public int mTestResIterations = 1000;
	public int mPAdjust = 1;

	/** One class per reporter channel of the plex, the first one as reference. */
	public iTraqConfig(int type) {
		// Queries are used when their score passes mScoreThreshold (score method 0, so all by default).
		mScoreMethod = 0;
		setType(type);
		for (int i = 0; i < REPORTER_MZ[mType == 4 ? 0 : 1].length; i++)
			addClass(channelName(i), new int[] {i});
		initTests();
	}

	/**
	 * Reads a definition as written by toString: the plex name, then "classes=" with
	 * comma-separated classes (a channel, or name:channel+channel), "reference=" a class name
	 * and optionally "min_queries=". An unreadable definition gives the default 4-plex classes.
	 */
	public iTraqConfig(String params) {
		this(params.toLowerCase().contains("8-plex") ? 8 : 4);
		String[] parts = params.split(";");
		List<int[]> classes = new ArrayList<int[]>();
		List<String> names = new ArrayList<String>();
		String reference = null;
		try {
			for (String part : parts) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length < 2)
					continue;
				if (kv[0].trim().equals("classes"))
					for (String cls : kv[1].split(",")) {
						String[] nc = cls.trim().split(":", 2);
						String[] channels = nc[nc.length - 1].split("\\+");
						int[] index = new int[channels.length];
						for (int i = 0; i < channels.length; i++)
							if ((index[i] = channelIndex(channels[i].trim())) < 0)
								throw new IllegalArgumentException(channels[i]);
						classes.add(index);
						names.add(nc[0].trim());
					}
				else if (kv[0].trim().equals("reference"))
					reference = kv[1].trim();
				else if (kv[0].trim().equals("min_queries"))
					mQueriesMinCount = Integer.parseInt(kv[1].trim());
			}
		} catch (IllegalArgumentException iae) {
			classes.clear();
		}
		if (classes.size() >= 2) {
			mClasses = classes;
			mClassNames = names;
			mClassesCount = classes.size();
			mReferenceClass = Math.max(0, names.indexOf(reference));
			initTests();
		}
	}

	public iTraqConfig(iTraqConfig config) {
		super(config);
		mType = config.mType;
		mClassesCount = config.mClassesCount;
		for (int[] cls : config.mClasses) mClasses.add(cls.clone());
		mClassNames.addAll(config.mClassNames);
		mReferenceClass = config.mReferenceClass;
		mRatio = config.mRatio;
		mPeptidesUnique = config.mPeptidesUnique;
		mPeakThreshold = config.mPeakThreshold;
		mCorrectionTable = config.mCorrectionTable != null ? config.mCorrectionTable.clone() : null;
		mNormMethod = config.mNormMethod;
		if (config.mNormCoeffs != null) {
			mNormCoeffs = new double[config.mNormCoeffs.length][];
			for (int i = 0; i < mNormCoeffs.length; i++)
				mNormCoeffs[i] = config.mNormCoeffs[i] != null ? config.mNormCoeffs[i].clone() : null;
		}
		mQueriesMinCount = config.mQueriesMinCount;
		mTest = config.mTest;
		mTestResM = config.mTestResM != null ? config.mTestResM.clone() : null;
		mTestResS = config.mTestResS != null ? config.mTestResS.clone() : null;
		mTestResIterations = config.mTestResIterations;
		mPAdjust = config.mPAdjust;
	}

	private void setType(int type) {
		mType = type == 8 ? 8 : 4;
		mClasses.clear();
		mClassNames.clear();
		mClassesCount = 0;
	}

	private void addClass(String name, int[] channels) {
		mClasses.add(channels);
		mClassNames.add(name);
		mClassesCount = mClasses.size();
	}

	private void initTests() {
		mTestResM = new double[Math.max(0, mClassesCount - 1)];
		mTestResS = new double[mTestResM.length];
		Arrays.fill(mTestResS, 0.2);
	}

	/** Nominal m/z of a reporter channel, e.g. "114". */
	private String channelName(int index) {
		return String.valueOf((int) REPORTER_MZ[mType == 4 ? 0 : 1][index]);
	}

	private int channelIndex(String name) {
		double[] mz = REPORTER_MZ[mType == 4 ? 0 : 1];
		for (int i = 0; i < mz.length; i++)
			if (channelName(i).equals(name))
				return i;
		return -1;
	}

	/** Plex of a labelling name of ITRAQ_STR, -1 for "None" or an unknown name. */
	public static int getItraqType(String name) {
		return ITRAQ_STR[1].equals(name) ? 4 : ITRAQ_STR[2].equals(name) ? 8 : -1;
	}

	public String getName() {
		return ITRAQ_STR[mType == 4 ? 1 : 2];
	}

	/** Reporter ions of a plex (4 or 8), labelled by nominal m/z. */
	public static List<MsMsIonPeak> getIons(int type) {
		List<MsMsIonPeak> ions = new ArrayList<MsMsIonPeak>();
		for (double mz : REPORTER_MZ[type == 8 ? 1 : 0])
			ions.add(new MsMsIonPeak(mz, String.valueOf((int) mz)));
		return ions;
	}

	/** Default correction matrix of n channels: the identity (no isotope correction). */
	public static double[] getCorrectionTable(int channels) {
		double[] table = new double[channels * channels];
		for (int i = 0; i < channels; i++)
			table[i * channels + i] = 1.0;
		return table;
	}

	@Override
	public void setParameters(MScanParameters inputParameters) { }

	@Override
	public void checkParameters(MScanParameters inputParameters) { }

	@Override
	public void getParameters(MScanParameters resultParameters) { }

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(getName()).append("; classes=");
		for (int i = 0; i < mClassesCount; i++) {
			StringBuilder channels = new StringBuilder();
			for (int c : mClasses.get(i))
				channels.append(channels.length() > 0 ? "+" : "").append(channelName(c));
			str.append(i > 0 ? "," : "").append(channels.toString().equals(mClassNames.get(i)) ? "" : mClassNames.get(i) + ":").append(channels);
		}
		return str.append("; reference=").append(mClassNames.get(mReferenceClass)).append("; min_queries=").append(mQueriesMinCount).toString();
	}
}
