/*
 * Holds the DatViewer settings. Defaults come from field initialisers and the constructor, and
 * readConfig overwrites them from a text file of key/value lines matched against PARAM_STRINGS.
 * initConfig builds an instance, reads the config file from the application's "config" directory,
 * and then builds the quality scorer and GetRatio parameters whether or not that read succeeded.
 * It then reads the init file and, when run standalone, initialises the mass maps; under a parent
 * frame it instead copies that frame's look and feel and directories. Each failing step is printed
 * and the next one still runs.
 */
package apps.datviewer;

import apps.mscan.MScan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.calib.MzCalibrationConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.mssimulator.GetRatio;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;

/**
 * Configuration parameters for DatViewer.
 * <p>
 */
public final class DatViewerConfig extends MScanAppConfig {

	/*** STATIC DATA ***/
	private static final String[] PARAM_STRINGS =
		new String[]{
			 //0
			 "DAT_DIR",
			 //1
			 "IMAGE_DIR",
			 //2
			 "TXT_DIR",
			 //3
			 "LOWMEM_SCAN",
			 //4
			 "QUALITY_TH",
			 //5
			 "LOESS_LINEAR",
			 //6
			 "LOESS_SPAN",
			 //7
			 "LOESS_NSTEPS",
			 //8
			 "MIN_PARENT_MMD",
			 //9
			 "MIN_FRAGMENT_MMD",
			 //10
			 "RESTRICT_FRAGMENTS_RANGE",
			 //11
			 "SMP",
			 //12
			 "L&F",
			 //13
			 "PARENT_M",
			 //14
			 "FRAGMENT_M",
			 //15
			 "EST_PARENT_MMD",
			 //16
			 "EST_FRAGMENT_MMD",
			 //17
			 "MIN_FRAGMENT_HEIGHT",
			 //18
			 "MULTI_DISPLAY_MODE",
			 //19
			 "MONLY",
			 //20
			 "DECOY_ID"
	};

	/**
	 * Used twice: initConfig appends it to the config directory, and readConfig opens it as a
	 * relative path when given a null file name.
	 */
	private static final String DATVIEWER_CONFIG = "DatViewer.cfg";
	/**
	 * The current directory, used as the fallback for the dat, image and txt directories whenever
	 * their keys are absent.
	 */
	private static final String DAT_DIR = ".";
	/**
	 * Stored as a full name; initConfig converts it back with getShortName before building the
	 * quality object.
	 */
	private static final String QUALITY_WEIGHTS = MsMsSpectrumQuality.getFullName("orbitrap.itraq.20.15");

	/**
	 * Used as the default, and also as the replacement for any file value outside 0..1.
	 */
	private static final double QUALITY_TH = 0.999;


	/*** PUBLIC DATA ***/
	/* Name of DatViewer param file */
	public String mDatViewerCfg = DATVIEWER_CONFIG;
	/* Mascot only flag */
	public boolean mMascotOnly = true;
	/* Default path to dat files directory */
	public String mDatDir = DAT_DIR;
	/* Default quality threshold */
	public double mQualityTh = QUALITY_TH;
	/* Default quality weights */
	public String mQualityWeights = QUALITY_WEIGHTS;
	/* Decoy protein prefix */
	public String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID;
	/* Get only top hits/1st assignment */
	public boolean mLowMemScan = false;
	/* Spectra recalibraton config */
	public MzCalibrationConfig mCalibrationConfig = null;
	/* Export spectra config */
	public QueriesFileWriterConfig mWriterConfig = null;
	/* Query filter config */
	public QueriesFilterConfig mFilterConfig = null;
	/* Block GUI */
	public boolean mBlockGui = false;


	/**
	 * Constructor.
	 * 
	 */
	public DatViewerConfig() {

		// The calibration, writer and filter objects must exist before readConfig or initConfig
		// run, because both write straight into their fields.
		mCalibrationConfig = new MzCalibrationConfig(true, false);
		mWriterConfig = new QueriesFileWriterConfig();
		// The export format is fixed here, and readConfig never changes it.
		mWriterConfig.mFormat = 4;
		mFilterConfig = new QueriesFilterConfig();

	}//constructor


	/**
	 * Configure parent parameters.
	 * 
	 */
	public void setParameters(MScanParameters parameters) {

		// Only the inherited defaults are applied; checkParameters and getParameters do nothing.
		setDefaultParameters(parameters);

	}//setParameters


	/**
	 * Check parameters data after initialization.
	 * 
	 */
	public void checkParameters(MScanParameters parameters) {
	}//checkParameters


	/**
	 * Copy parent parameters to local variables.
	 * 
	 */
	public void getParameters(MScanParameters parameters) {
	}//getParameters


	/**
	 * Initialize MScan config.
	 * 
	 */
	public static DatViewerConfig initConfig(MScanAppFrame ownerFrame, MScanAppFrame parentFrame) {

		DatViewerConfig config = null;
		String configDir = null;

		//create config obj
		config = new DatViewerConfig();

		//get config dir path
		configDir = MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(ownerFrame.getClass()),
			"config");

		//read config file
		try {
			// The quality object and GetRatio are set up even if readConfig throws. Values the file
			// did not supply keep their defaults.
			try {
				// readConfig returns silently when the file is missing, unreadable or a directory,
				// so the defaults stay in place.
				config.readConfig(MScanSystemTools.getFilePath(configDir, DATVIEWER_CONFIG));
			} finally {
				//init quality weights config
				config.mFilterConfig.mQLT = new MsMsSpectrumQuality(
					MsMsSpectrumQuality.getShortName(config.mQualityWeights), config.mQualityTh);
				//init GetRatio param
				GetRatio.initParameter(
					DatViewer.class.getClassLoader().getResourceAsStream("ixvevo/ms/msms/spectrum/mssimulator/ratio.param"));
			}
		} catch (MScanException mse) {
			// A config error is printed, not rethrown, so the rest of initialisation still runs on
			// partly read or default values.
			System.out.println(mse);
		}

		//read init file
		try {
			// Runs after the config file, and a failure here is printed without stopping the
			// remaining steps.
			config.readInitFile(config.getInitFile(DatViewerVer.APP_NAME));
		} catch (MScanException mse) {
			System.out.println(mse);
		}

		//init mods
		if (parentFrame == null) {
			try {
				// Only the standalone path loads the mass maps from the config directory.
				MassTools.initMaps(true, configDir);
			} catch (MScanException mse) {
				System.out.println(mse);
			}
		} else {
			// The parent frame must be an MScan, or this cast throws. These assignments run after
			// readConfig, so the parent's look and feel and directories replace whatever the file
			// set.
			config.mLookAndFeel = new String(((MScan)parentFrame).mConfig.mLookAndFeel);

			config.mDatDir = ((MScan)parentFrame).mConfig.mDatDir;
			config.mImageDir = ((MScan)parentFrame).mConfig.mImageDir;
			config.mTxtDir = ((MScan)parentFrame).mConfig.mTxtDir;
		}

		// The config is returned even when some steps failed.
		return config;
	}//initConfig


	/**
	 * Parse config file.
	 * 
	 */
	public void readConfig(String configFile) throws MScanException {

		File file = null;
		BufferedReader buffer = null;
		String line = null;
		String[] paramsVals = null;
		StringTokenizer tokenizer = null;
		long lineCounter = 1;
		// Set before each field is parsed, so a NumberFormatException message can name the key
		// that failed.
		int paramCounter = 0;
		double[] values = null;

		// A null argument falls back to the last remembered path, which starts as the bare file
		// name.
		file = configFile == null ? new File(mDatViewerCfg) : new File(configFile);
		// When this check fails, the method changes nothing and throws nothing.
		if (file.exists() && file.canRead() && !file.isDirectory()) {
			try {
				buffer = new BufferedReader(new FileReader(file));
				// Holds one slot per key in PARAM_STRINGS order; a null slot means the key was
				// absent.
				paramsVals = new String[PARAM_STRINGS.length];
			} catch (IOException ioe) {
				throw new MScanException("Error while opening config file: " +
					(configFile == null ? mDatViewerCfg : configFile));
			}
			try {
				while ((line = buffer.readLine()) != null) {
					lineCounter++;
					line = line.trim();
					// Blank lines and lines starting with '#' are skipped.
					if (line.length() > 0 && line.charAt(0) != '#') {
						for (int i=0;i<PARAM_STRINGS.length;i++) {
							// A line must start with the key and be longer than the key plus one
							// character. The character right after the key is dropped whatever it
							// is, and the rest is trimmed. For example, "QUALITY_TH=0.95" (key
							// length 10) yields "0.95" from index 11, while "QUALITY_TH=" is
							// ignored. A repeated key keeps its last value.
							if (line.indexOf(PARAM_STRINGS[i]) == 0 &&
								line.length() > PARAM_STRINGS[i].length()+1) {
								paramsVals[i] = line.substring(PARAM_STRINGS[i].length()+1).trim();
								break;
							}
						}
					}
				}

				//fill config structure
				mDatViewerCfg = file.getPath();
               //0 >> Default path to dat files directory
               paramCounter = 0;
				// Every field is reassigned, so a key missing from the file resets the field to
				// its default rather than keeping an earlier value.
				mDatDir = paramsVals[0] != null ? paramsVals[0] : DAT_DIR;
               //1 >> Default path to image files directory
               paramCounter = 1;
				mImageDir = paramsVals[1] != null ? paramsVals[1] : DAT_DIR;
               //2 >> Default path to txt files directory
               paramCounter = 2;
				mTxtDir = paramsVals[2] != null ? paramsVals[2] : DAT_DIR;
               //3 >> Get only top hits/1st assignment
               paramCounter = 3;
				// A flag is true for any nonzero integer. A word such as "true" throws
				// NumberFormatException; the fields before it keep their new values and the later
				// ones are left unchanged.
				mLowMemScan = paramsVals[3] != null && Integer.parseInt(paramsVals[3]) != 0;
               //4 >> Default quality threshold
               paramCounter = 4;
				// A value above 1 or below 0 falls back to 0.999; for example, 1.5 becomes 0.999.
				mQualityTh = paramsVals[4] != null ? Double.parseDouble(paramsVals[4])
					: QUALITY_TH;
				if ((mQualityTh > 1.0) || (mQualityTh < 0)) {
					mQualityTh = QUALITY_TH;
				}
               //5 >> Loess linear fit
               paramCounter = 5;
				// A single file value drives both the parent and the fragment settings.
				mCalibrationConfig.mParentCalibParams.mLoessLinear = 
					paramsVals[5] != null && Integer.parseInt(paramsVals[5]) != 0;
				mCalibrationConfig.mFragmentCalibParams.mLoessLinear =
					mCalibrationConfig.mParentCalibParams.mLoessLinear;
               //6 >> Loess smooth factor
               paramCounter = 6;
				// The span must lie in (0, 1]; 0 or 1.2 becomes 0.4.
				mCalibrationConfig.mParentCalibParams.mLoessSpan = paramsVals[6] != null
					? Double.parseDouble(paramsVals[6]) : 0.4;
				if ((mCalibrationConfig.mParentCalibParams.mLoessSpan > 1.0) ||
					(mCalibrationConfig.mParentCalibParams.mLoessSpan <= 0)) {
					mCalibrationConfig.mParentCalibParams.mLoessSpan = 0.4;
				}
				mCalibrationConfig.mFragmentCalibParams.mLoessSpan =
					mCalibrationConfig.mParentCalibParams.mLoessSpan;
               //7 >> Loess iterations
               paramCounter = 7;
				mCalibrationConfig.mParentCalibParams.mLoessNSteps = paramsVals[7] != null
					? Integer.parseInt(paramsVals[7]) : 2;
				// Only negative counts are replaced by 2; 0 is kept.
				if (mCalibrationConfig.mParentCalibParams.mLoessNSteps < 0)
					mCalibrationConfig.mParentCalibParams.mLoessNSteps = 2;
				mCalibrationConfig.mFragmentCalibParams.mLoessNSteps =
					mCalibrationConfig.mParentCalibParams.mLoessNSteps;
               //8 >> Parent ion tolerance (4 comma-separated values)
               paramCounter = 8;
               // Exactly four comma-separated numbers are required. Any other count, such as
               // "1,2,3", is ignored and the previous array stays.
               if (paramsVals[8] != null) {
                  tokenizer = new StringTokenizer(paramsVals[8], ",");
                  if (tokenizer.countTokens() == 4) {
                     values = new double[4];
                     for (int i=0;i<values.length;i++) {
                        values[i] = Double.parseDouble(tokenizer.nextToken());
                     }
                     mCalibrationConfig.mParentCalibParams.mMinMMD = values;
                  }
               }
               //9 >> Fragment ion tolerance (4 comma-separated values)
               paramCounter = 9;
               if (paramsVals[9] != null) {
                  tokenizer = new StringTokenizer(paramsVals[9], ",");
                  if (tokenizer.countTokens() == 4) {
                     values = new double[4];
                     for (int i=0;i<values.length;i++) {
                        values[i] = Double.parseDouble(tokenizer.nextToken());
                     }
                     mCalibrationConfig.mFragmentCalibParams.mMinMMD = values;
                  }
               }
               //10 >> Discard ions only outside ion trap measurement range
               paramCounter = 10;
               mCalibrationConfig.mRestrictIonTrapRange = paramsVals[10] != null
					&& Integer.parseInt(paramsVals[10]) != 0;
               //11 >> Use multi-threading
               paramCounter = 11;
				// Multithreading stays off on a single-CPU machine even when the file enables it.
				mUseMultiThreading = paramsVals[11] != null
					&& Integer.parseInt(paramsVals[11]) != 0 && mCpuCount > 1;
               //12 >> Look and Feel
               paramCounter = 12;
               // The name is compared case-insensitively with the installed look-and-feel names,
               // and the class name is stored. If nothing matches, mLookAndFeel keeps its current
               // value.
               if (paramsVals[12] != null) {
					UIManager.LookAndFeelInfo[] installedLookAndFeels = UIManager.getInstalledLookAndFeels();
					for (int i=0;i<installedLookAndFeels.length;i++) {
						if (installedLookAndFeels[i].getName().toUpperCase().equals(
							paramsVals[12].toUpperCase())) {
							mLookAndFeel = installedLookAndFeels[i].getClassName();
							break;
						}
					}
				}
               //13 >> Gauss fit parent
               paramCounter = 13;
               // Negative values become 3.0 for the parent and 4.0 for the fragment.
               mCalibrationConfig.mParentCalibParams.mM = paramsVals[13] != null
					? Double.parseDouble(paramsVals[13]) : 3.0;
               if (mCalibrationConfig.mParentCalibParams.mM < 0)
					mCalibrationConfig.mParentCalibParams.mM = 3.0;
               //14 >> Gauss fit fragment
               paramCounter = 14;
				mCalibrationConfig.mFragmentCalibParams.mM = paramsVals[14] != null
					? Double.parseDouble(paramsVals[14]) : 4.0;
				if (mCalibrationConfig.mFragmentCalibParams.mM < 0)
					mCalibrationConfig.mFragmentCalibParams.mM = 4.0;
               //15 >> Estimate parent ion tolerance
               paramCounter = 15;
				mCalibrationConfig.mParentCalibParams.mMMD =
					paramsVals[15] != null && Integer.parseInt(paramsVals[15]) != 0;
               //16 >> Estimate fragment ion tolerance
               paramCounter = 16;
				mCalibrationConfig.mFragmentCalibParams.mMMD =
					paramsVals[16] != null && Integer.parseInt(paramsVals[16]) != 0;
               //18 >> Multi display mode
              paramCounter = 18;
				mMultiDisplayMode = paramsVals[18] != null ? Integer.parseInt(paramsVals[18]) : 0;
				// Only modes 0 and 1 are accepted; for example, 2 becomes 0.
				if (mMultiDisplayMode != 0 && mMultiDisplayMode != 1) {
					mMultiDisplayMode = 0;
				}
              //19 >> Mascot only flag
              paramCounter = 19;
				// The field starts as true, but after a successful read an absent key gives false.
				mMascotOnly = paramsVals[19] != null && Integer.parseInt(paramsVals[19]) != 0;
              //20 >> Decoy protein prefix
              paramCounter = 20;
				if (paramsVals[20] != null) {
					// The prefixes are split on ';' and trimmed, so "REV_; DEC_" gives {"REV_",
					// "DEC_"}. A value of only semicolons has no tokens and leaves the previous
					// array.
					tokenizer = new StringTokenizer(paramsVals[20], ";");
					int tokenCount = tokenizer.countTokens();
					if (tokenCount > 0) {
						mDecoyProteinId = new String[tokenCount];
						for (int i=0;i<tokenCount;i++) {
							mDecoyProteinId[i] = tokenizer.nextToken().trim();
						}
					}
				}
			} catch (IOException ioe) {
				throw new MScanException("Error while reading config file: " + 
					(configFile == null ? mDatViewerCfg : configFile) +
					" (line " + lineCounter + ")");
			} catch (NumberFormatException nfe) {
				// The message names the field from paramCounter rather than the line number.
				throw new MScanException("Wrong numeric value in file " +
					(configFile == null ? mDatViewerCfg : configFile) +
					" (field " + PARAM_STRINGS[paramCounter] + ")");
			} finally {
				try {
					// This runs after a successful open, so the buffer is non-null here. An
					// exception thrown from this finally replaces any exception already in flight.
					buffer.close();
				} catch (IOException ioe) {
					throw new MScanException("Error while closing config file: " + 
					(configFile == null ? mDatViewerCfg : configFile) +
					" (line " + lineCounter + ")");
				}
			}
		}

	}//readConfig


	/**
	 * Save config file.
	 * 
	 */
	public void saveConfig(String configFile) throws MScanException {
	}//saveConfig

}//DatViewerConfig
