/*
 * Holds the MScan application's user settings as public fields, loads them from a line-based
 * KEY=value text file and writes them back in the same format with explanatory comment blocks.
 * initConfig is the entry point: it builds a default instance and loads the FDR settings, the text
 * config and the init file from the application's config directory. It then builds the amino-acid
 * feature tables and the RT and proteotypicity predictors from names and method indices read
 * earlier, so those reads must come first. readConfig collects raw values into an array indexed
 * like PARAM_STRINGS, then converts, range-checks and applies them one field at a time; saveConfig
 * writes the same keys by the same indices. setConfig copies settings from another instance,
 * duplicating strings and arrays but sharing sub-configuration and predictor objects.
 */
package apps.mscan;

import apps.mscan.plots.TreeViewerConfig;
import apps.mscan.tables.PeptidesTableObject;
import apps.mscan.tables.PeptidesTablePanel;
import apps.mscan.tables.ProteinsTableObject;
import apps.mscan.tables.ProteinsTablePanel;
import apps.mscan.tables.QueriesTablePanel;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.db.io.DbFileWriterConfig;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.filter.FamiliesFilterConfig;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;

/**
 * Besides the fields declared here, readConfig, saveConfig and setConfig handle mBrowser, mEditor,
 * mLookAndFeel, mImageDir, mTxtDir, mShowToolbar, mAskOnExit, mUseMultiThreading, mEnableUndo and
 * mCpuCount, which are not declared in this class and so come from MScanAppConfig or its
 * ancestors.
 */
public final class MScanConfig extends MScanAppConfig{
	
	/**
	 * Keys recognised in the config file. readConfig stores the value of key i in slot i of a
	 * parallel array and then reads fixed slots, for example slot 37 for PROTEIN_DB and slot 68
	 * for PROTEO_MODEL. saveConfig looks keys up by the same indices, so entries must not be
	 * reordered or removed, and new keys belong at the end. Matching is by prefix in array order,
	 * so a key that is a prefix of a later key would capture that later key's lines.
	 */
	private static final String[] PARAM_STRINGS=
	{
		"BROWSER","GI2SP",
		"PEPTIDES_VIEW","PEPTIDES_SORT","PEPTIDES_STARTEND",
		"PROTEINS_VIEW","PROTEINS_SORT",
		"L&F","UCSF_CFG","EXP_DIR",
		"HTML_DIR","DAT_DIR","UCSF_DIR","RAW_DIR","IMAGE_DIR","PAL_DIR","SPARKY_DIR","TXT_DIR",
		"EDITOR",
		"REMEMBER_VIEW","O18_MODIFICATION",
		"QUERIES_SORT",
		"TABLE_COLOR1","TABLE_COLOR2",
		"RT_SCALE","SPARKY_FORMAT",
		"QUERIES_VIEW",
		"MASSREF_DIR",
		"FASTA_DIR",
		"FASTA_AUTOLOAD",
		"DECOY_ID",
		"RAND_GROUP",
		"FAMILIES_VIEW","FAMILIES_SORT",
		"MODFILE",
		"TABLE_AUTORESIZE","TOOLBAR",
		"PROTEIN_DB","GI2SGD",
		"FAMILIES_AUTOLOAD",
		"TABLE_COLUMN_SELECT",
		"CONNECTION_RETRY",
		"MULTIPLE_QUERIES",
		"HPHOB_SCALE",
		"ALIGN_MATRIX","ALIGN_GAP_OPEN","ALIGN_GAP_EXTEND",
		"RESOLVING_POWER",
		"OVEREXPRESSION_THRESHOLD","PVALUE_THRESHOLD",
		"IP_SCALE",
		"PEPTIDES_PI",
		"PEPTIDES_HI",
		"PROTEINS_MASS",
		"ASKONEXIT",
		"IGNORE_SP_REVISION",
		"PEPTIDES_MASS",
		"SMP",
		"PEPTIDES_MODS",
		"LOWMEM_SCAN",
		"ENABLE_UNDO",
		"MASS_TOL",
		"PROTEINS_GENE",
		"PEPTIDES_RT","RTPRED_METHOD",
		"PEPTIDES_PROT",
		"MONLY",
		"PTM_COLORS",
		"PROTEO_MODEL"
	};
	
	/**
	 * Default config file name. readConfig and saveConfig resolve it against the working directory
	 * when given null before any other path has been recorded; initConfig joins it to the config
	 * directory instead.
	 */
	private static final String MASCOTSCAN_CONFIG="MScan.cfg";
	
	/**
	 * Default for mDb, and also readConfig's fallback when PROTEIN_DB is missing or outside 0..5;
	 * in saveConfig's legend 2 is listed as SwissProt.
	 */
	private static final int DB=2;
	private static final int DB_ENGINE=0;
	
	/**
	 * Fallback view and sort indices for the tables; readConfig applies them when a key is missing
	 * or its value lies outside the range allowed for that table.
	 */
	private static final int QUERIES_TABLE_VIEW=1;
	private static final int QUERIES_TABLE_SORT=1;
	private static final boolean QUERIES_TABLE_ASSIGNED_ONLY=false;
	
	private static final int PEPTIDES_TABLE_VIEW=0;
	private static final int PEPTIDES_TABLE_SORT=0;
	
	private static final int PROTEINS_TABLE_VIEW=2;
	private static final int PROTEINS_TABLE_SORT=0;
	
	private static final int FAMILIES_TABLE_VIEW=3;
	private static final int FAMILIES_TABLE_SORT=0;
	
	private static final int SAMPLES_TABLE_SORT=0;
	private static final int DIGEST_TABLE_SORT=2;
	
	/**
	 * Default autoload mode; readConfig accepts 0 to 2 and restores this value for anything else.
	 */
	private static final int FASTA_AUTOLOAD=1;
	
	/**
	 * Default directories all point to the working directory.
	 */
	private static final String EXP_DIR=".";
	private static final String DAT_DIR=".";
	private static final String SPARKY_DIR=".";
	private static final String FASTA_DIR=".";
	
	/**
	 * Defaults for the sequence alignment settings; gap penalties read from the file are stored as
	 * absolute values.
	 */
	private static final String ALIGN_MATRIX="BLOSUM62";
	private static final float ALIGN_GAP_OPEN=10.0f;
	private static final float ALIGN_GAP_EXTEND=0.5f;
		
	/**
	 * Default resolving power of 100000 at 400, stored in the file as
	 * RESOLVING_POWER=resolution@reference.
	 */
	private static final double RESOLUTION=100000;
	private static final double RESOLUTION_AT=400;
	/**
	 * Default mass tolerance; readConfig accepts any MASS_TOL value that parses, with no range
	 * check.
	 */
	private static final double MASS_TOLLERANCE=20;
	
	/**
	 * Defaults restored when OVEREXPRESSION_THRESHOLD is below 1 or PVALUE_THRESHOLD is outside
	 * 0..1.
	 */
	private static final float OVEREXPRESSION_THRESHOLD=1.25f;
	private static final double PVALUE_THRESHOLD=0.05;
	
	/**
	 * Path used by readConfig and saveConfig when they are passed null. readConfig replaces it
	 * with the path of the file it actually read, so a later saveConfig(null) writes back to that
	 * same file.
	 */
	public String mMascotScanCfg=MASCOTSCAN_CONFIG;
	public boolean mMascotOnly=true;																//Peptides can ONLY match proteins in databases
	
	public int mDb=DB;
	public int mDbEngine=DB_ENGINE;		
	public boolean mIgnoreSPRevision=true;
	
	/**
	 * initConfig replaces this with the table named by mHphobIndexName. If that load fails, it
	 * resets both the table and the name to these built-in values, so the name and the table stay
	 * paired.
	 */
	public double[] mHphobIndex=AminoAcidFeatures.HYDROPHOBICITY_TABLE;								//Default Doolittle hphob index
	public String mHphobIndexName="Doolittle";
	/**
	 * Paired with mIpIndexName in the same way: initConfig loads the named table and falls back to
	 * PI_TABLE with the name BjellqvistNC when loading fails.
	 */
	public double[][] mIpIndex=AminoAcidFeatures.PI_TABLE;											//Default BJeldqvist pKs
	public String mIpIndexName="BjellqvistNC";

	/**
	 * RT prediction method index passed to the RTPredictor constructor in initConfig; readConfig
	 * keeps it within 0..2 and falls back to 1.
	 */
	public int mRtPredMethod=1;	
	/**
	 * Name of the proteotypicity model. initConfig overwrites it with the name reported by the
	 * model actually loaded, which differs from the requested name when the default model had to
	 * be used.
	 */
	public String mProteotypicPredMethod="24features";
	
	public boolean mRememberTableView=true;
	/**
	 * Two colours set by TABLE_COLOR1 and TABLE_COLOR2. readConfig clamps each RGB component to
	 * 0..255, and saveConfig writes each colour as three space-separated integers.
	 */
	public Color[] mTableColors={new Color(255,255,255),new Color(240,240,240)};
	public boolean mTableColumnSelect=false;

	/**
	 * readConfig accepts only 0 or 1 for this view index.
	 */
	public int mQueriesTableView=QUERIES_TABLE_VIEW;
	public int mQueriesTableSort=QUERIES_TABLE_SORT;
	public boolean mQueriesTableViewAssignedOnly=QUERIES_TABLE_ASSIGNED_ONLY;
	public boolean mQueriesTableViewTargetOnly=false;
	public int mQueriesTableViewScore=0;
	public int mQueriesTableViewScoreThr=0;
	
	/**
	 * readConfig keeps this index below PeptidesTableObject.VIEW_STR.length, and the sort index
	 * below PeptidesTablePanel.SORT_STR.length.
	 */
	public int mPeptidesTableView=PEPTIDES_TABLE_VIEW;
	public int mPeptidesTableScoreView=0;
	public int mPeptidesTableSort=PEPTIDES_TABLE_SORT;
	public boolean mPeptidesTableViewMass=false;
	public boolean mPeptidesTableViewStartEnd=false;
	public boolean mPeptidesTableViewIp=false;
	public boolean mPeptidesTableViewRtPred=false;
	/**
	 * Starts true, but readConfig sets it to false whenever PEPTIDES_PROT is missing or 0. The
	 * same holds for mPTMColors with PTM_COLORS and mMascotOnly with MONLY.
	 */
	public boolean mPeptidesTableViewProteins=true;
	public boolean mPTMColors=true;
	
	/**
	 * readConfig keeps this view index below ProteinsTableObject.VIEW_STR.length, and the sort
	 * index below ProteinsTablePanel.SORT_STR.length.
	 */
	public int mProteinsTableView=PROTEINS_TABLE_VIEW; 
	public int mProteinsTableSort=PROTEINS_TABLE_SORT;
	public boolean mProteinsTableViewMass=false;
	public boolean mProteinsTableViewGene=false;
	public boolean mProteinsTableViewOrganism=false;
	public boolean mProteinsTableViewFamily=false;
	
	/**
	 * Starts at 2, but readConfig replaces it with FAMILIES_TABLE_VIEW (3) when FAMILIES_VIEW is
	 * missing or outside 0..3.
	 */
	public int mFamiliesTableView=2;
	public int mFamiliesTableSort=FAMILIES_TABLE_SORT;
	public boolean mFamiliesTableViewGene=false;
	public boolean mFamiliesTableViewOrganism=false;
	
	public int mSamplesTableSort=SAMPLES_TABLE_SORT;
	public boolean mSamplesPh=false;
	
	public boolean mPTMsTableViewExpanded=false;
	
	public int mProteinDigestTableSort=DIGEST_TABLE_SORT;
	
	/**
	 * Mode 0 is off, 1 is on and 2 is quiet load, per the legend saveConfig writes. readConfig
	 * forces any other value back to 1, even when no FASTA_AUTOLOAD key is present.
	 */
	public int mFastaAutoload=FASTA_AUTOLOAD;
	
	/**
	 * Starts as the FdrTools array itself, not a copy. readConfig replaces it with a new array
	 * when DECOY_ID yields at least one token, and setConfig always builds a new array.
	 */
	public String[] mDecoyProteinId=FdrTools.DECOY_PROTEIN_ID;

	public String mExpDir=EXP_DIR;
	public String mDatDir=DAT_DIR;
	public String mSparkyDir=SPARKY_DIR;
	public String mFastaDir=FASTA_DIR;
	/**
	 * Connection retry count; readConfig turns zero or negative values into 1.
	 */
	public int mURLRetry=5;
	public boolean mMultipleQueries=true;
	
	/**
	 * Resolving power mMassResolution applies at the reference value mMassResolutionAt; the two
	 * are read and written together as one RESOLVING_POWER entry.
	 */
	public double mMassResolution=RESOLUTION;
	public double mMassResolutionAt=RESOLUTION_AT;
	
	public double mMassTollerance=MASS_TOLLERANCE;
	
	public String mAlignMatrix=ALIGN_MATRIX;
	public float mAlignGapOpen=ALIGN_GAP_OPEN;
	public float mAlignGapExtend=ALIGN_GAP_EXTEND;
	public boolean mAlignSummary=false;
	
	public float mOverexpressionThreshold=OVEREXPRESSION_THRESHOLD;
	public double mPValueThreshold=PVALUE_THRESHOLD;
	
	public TreeViewerConfig mTreeViewerConfig=null;													//Default tree viewer configuration
	public PeptidesFileWriterConfig mPeptidesWriterConfig=null;										//Default peptides spectra file writer configuration
	public QueriesFileWriterConfig mQueriesWriterConfig=null;										//Default queries spectra file writer configuration
	public DbFileWriterConfig mDBWriterConfig=null;													//Default database file writer configuration
	public MsMsScanConfig mScanConfig=null;															//Default scan config
	
	/**
	 * Left null when initConfig cannot build the predictor; setConfig shares this object rather
	 * than copying it, and the same applies to mProteoPredictor.
	 */
	public RTPredictor mRTPredictor=null;															//Shared RT predictor object	
	public ProteotypicPredictor mProteoPredictor=null;												//Shared proteotypicity predictor object		
	
	public PeptidesFilterConfig mPeptidesFilterConfig=null;											//Default peptides filter config
	public ProteinsFilterConfig mProteinsFilterConfig=null;											//Default proteins filter config
	public FamiliesFilterConfig mFamiliesFilterConfig=null;											//Default families filter config
	public SpectralCountConfig mSpectralCountConfig=null;											//spectral Count Config
	
	public InSilicoDigestConfig mDigestConfig=null;													//Default In Silico  digestion config
	public FdrConfig mFdrConfig=null;																//Default fdr config
	public MsMsProteinFamilyConfig mFamiliesConfig=null;											//Default protein families config
	
	public boolean mNewTab=true;
	
	/**
	 * Creates fresh default sub-configurations so that every field holding one is non-null after
	 * construction; spectral counting defaults to the emPAI implementation. The predictors and the
	 * loaded feature tables are only set later, by initConfig.
	 */
	public MScanConfig(){
		
		mTreeViewerConfig=new TreeViewerConfig();
		mPeptidesWriterConfig=new PeptidesFileWriterConfig();
		mQueriesWriterConfig=new QueriesFileWriterConfig();
		mDBWriterConfig=new DbFileWriterConfig();
		mScanConfig=new MsMsScanConfig();
		
		mPeptidesFilterConfig=new PeptidesFilterConfig();
		mProteinsFilterConfig=new ProteinsFilterConfig();
		mFamiliesFilterConfig=new FamiliesFilterConfig();
		
		mSpectralCountConfig=new EmPaiConfig();
		
		mDigestConfig=new InSilicoDigestConfig();
		mFdrConfig=new FdrConfig();
		mFamiliesConfig=new MsMsProteinFamilyConfig();	
		
	}	
	
	@Override
	public void setParameters(MScanParameters p){
		
		setDefaultParameters(p);
		mFdrConfig.setParameters(p);
	}
	
	public void checkParameters(MScanParameters p){
		
	}	
	
	public void getParameters(MScanParameters p){

		
	}
		
	/**
	 * Builds a configuration from the files in the application's config directory. Each step
	 * catches its own MScanException, prints it and moves on, so a missing or broken file only
	 * leaves the affected settings at their defaults. The caller always gets a non-null config.
	 */
	public static MScanConfig initConfig(MScanAppFrame app){
		
		MScanConfig config=null;
		String configPath=null;
			
		config=new MScanConfig();
		// Resolves the config directory from the location of the application class; every file
		// loaded below is looked up there.
		configPath=MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(app.getClass()),"config");
	    	
    	try{
    		
    		// FDR settings are loaded first, before MScan.cfg is read.
    		config.loadConfig(MScanSystemTools.getFilePath(configPath,"fdr.xml")); //Load FDR config
    	}catch(MScanException mse){
    		
    		System.out.println(mse);
    	}    	    	
    	
		try{
			
			// Reading MScan.cfg here sets the table names and method indices that the table loads
			// and predictor construction below depend on. It also records this path in
			// mMascotScanCfg for later saves.
			config.readConfig(MScanSystemTools.getFilePath(configPath,MScanConfig.MASCOTSCAN_CONFIG)); //Load MScan config
		}catch(MScanException mse){
			
			System.out.println(mse);
		}
		
		try{
			
			// Runs after readConfig, so any setting assigned here takes precedence over the value
			// from MScan.cfg.
			config.readInitFile(config.getInitFile(MScanVer.APP_NAME)); //Load MScan initialization file
		}catch(MScanException mse){
			
			System.out.println(mse);
		}	
    	
		try{
			
			// Initialises the MassTools maps from the same config directory; a failure is only
			// printed.
			MassTools.initMaps(true,configPath);
		}catch(MScanException mte){
			
			System.out.println(mte);
		}
		
		try{
			
			// Loads the table named in the config. On failure both the table and its name return
			// to the built-in default, so the name saveConfig writes always matches the table in
			// use.
			config.mHphobIndex=AminoAcidFeatures.loadFeatureTable1D(32,config.mHphobIndexName);
		}catch(MScanException mte){
			
			config.mHphobIndex=AminoAcidFeatures.HYDROPHOBICITY_TABLE;
			config.mHphobIndexName="Doolittle";
		}
		
		try{
			
			// Same fallback as for hydrophobicity: a failed load restores the built-in pK table
			// and its name together.
			config.mIpIndex=AminoAcidFeatures.loadFeatureTable2D(30,config.mIpIndexName);
		}catch(MScanException mte){
			
			config.mIpIndexName="BjellqvistNC";
			config.mIpIndex=AminoAcidFeatures.PI_TABLE;
		}
		
		try{
			
			// Uses the method index validated by readConfig; on failure mRTPredictor stays null
			// and only a message is printed.
			config.mRTPredictor=new RTPredictor(config.mRtPredMethod);
		}catch(MScanException mse){
			
			System.out.println("Error while initializing RT prediction model: "+mse.getMessage());
		}
		
		//Init proteotypicity model
		try{
			
			// First tries the model named in the config, then the default model. If both fail,
			// mProteoPredictor stays null and mProteotypicPredMethod keeps the configured name.
			config.mProteoPredictor=new ProteotypicPredictor(new ProteotypicPredictorConfig(config.mProteotypicPredMethod));
			// Stores the model's own name, so saveConfig writes the name of the model that was
			// actually loaded.
			config.mProteotypicPredMethod=config.mProteoPredictor.getConfig().getModelName();
		}catch(MScanException mse){
			
			try{
				
				//Use default model
				System.out.println("Initializing default proteotypicity model: "+mse.getMessage());
				config.mProteoPredictor=new ProteotypicPredictor(new ProteotypicPredictorConfig());
				config.mProteotypicPredMethod=config.mProteoPredictor.getConfig().getModelName();
			}catch(MScanException mse2){

				System.out.println("Error while initializing default proteotypicity model: "+mse2.getMessage());
			}
		}		
		
		
		return(config);	
	}
	
    /**
     * Reads KEY=value lines from conffile, or from mMascotScanCfg when conffile is null. A path
     * that is missing, unreadable or a directory returns with nothing changed and no error. The
     * work happens in two passes: first each line's value is stored by key index, then the stored
     * values are converted and applied in a fixed order.
     */
    public void readConfig(String conffile)throws MScanException{
	
    	File f=null;
    	BufferedReader c=null;
    	String line=null;
    	StringTokenizer st=null;
    	int count=0;
    	Color col=null;
    	String[] paramVal=null;
    	// Line counter reported in the read-error message.
    	long ln=1;
    	// Index of the parameter currently being converted; the NumberFormatException handler uses
    	// it to name the key whose value failed to parse.
    	int rec=0;
    				
		f=(conffile==null)? new File(mMascotScanCfg):new File(conffile);
    		
		if((f.exists())&&(f.canRead())&&!(f.isDirectory())){    //config file found			
			
    		try{	
    		
    			c=new BufferedReader(new FileReader(f));
    			paramVal=new String[PARAM_STRINGS.length];
    		}catch (IOException e){

    			throw new MScanException("Error while opening config file: "+((conffile==null)? mMascotScanCfg:conffile));
    		}
    		
    		try{	
    		
	    		while((line=c.readLine())!=null){ //read config line by line
	
	    			ln++;
	    			
	    			// Trimming allows keys to be indented; lines that are blank or start with #
	    			// are skipped as comments.
	    			line=line.trim();
	    			
	    			if((line.length()>0)&&(line.charAt(0)!='#')){ //line is not empty
		    				
		    			for(int i=0;i<PARAM_STRINGS.length;i++){ //check against all accepted parameters
								
		    				// A line matches when it starts with the key and has at least one
		    				// character beyond the separator, and that separator character is
		    				// skipped rather than checked. For EDITOR=vi, the key has 6 characters
		    				// and the line has 9, which is more than 7, so the value is vi. A bare
		    				// EDITOR= has exactly 7 characters and is treated as absent.
		    				if((line.indexOf(PARAM_STRINGS[i])==0)&&(line.length()>(PARAM_STRINGS[i].length()+1))){
		    					
		    					// A key that appears more than once keeps its last value, since
		    					// each later line overwrites the slot.
		    					paramVal[i]=line.substring(PARAM_STRINGS[i].length()+1).trim();
		    					// Stops at the first key that matches, in PARAM_STRINGS order.
		    					break;
		    				}
		    				
		    			}
	    			}	
	    		}
	    			
	    		//check config parameters
	    		mMascotScanCfg=f.getPath();
	    			
	    		rec=0;
	    		// A missing BROWSER gives an empty string rather than null, which setConfig's new
	    		// String copy depends on.
	    		mBrowser=(paramVal[rec]!=null)?paramVal[rec]:"";
	    			
	    		rec=2;
	    		// Out-of-range indices fall back to the default. A non-numeric value throws
	    		// NumberFormatException, which is handled at the end and leaves every field after
	    		// this one unchanged.
	    		mPeptidesTableView=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):PEPTIDES_TABLE_VIEW;
	    		if((mPeptidesTableView<0)||(mPeptidesTableView>=PeptidesTableObject.VIEW_STR.length)){
	
	    			mPeptidesTableView=PEPTIDES_TABLE_VIEW;
	    		}
	
	    		rec=3;
	    		mPeptidesTableSort=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):PEPTIDES_TABLE_SORT;
	    		if((mPeptidesTableSort<0)||(mPeptidesTableSort>=PeptidesTablePanel.SORT_STR.length)){
	
	    			mPeptidesTableSort=PEPTIDES_TABLE_SORT;
	    		}
	
	    		rec=4;
	    		// A missing key or 0 gives false and any other integer gives true; several flags
	    		// below follow this same pattern.
	    		mPeptidesTableViewStartEnd=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    			
	    		rec=5;
	    		// Proteins view and sort are bounded by the lengths of the proteins table's view
	    		// and sort string arrays.
	    		mProteinsTableView=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):PROTEINS_TABLE_VIEW;
	    		if((mProteinsTableView<0)||(mProteinsTableView>=ProteinsTableObject.VIEW_STR.length)){
	
	    			mProteinsTableView=PROTEINS_TABLE_VIEW;
	    		}
	
	    		rec=6;
	    		mProteinsTableSort=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):PROTEINS_TABLE_SORT;
	    		if((mProteinsTableSort<0)||(mProteinsTableSort>=ProteinsTablePanel.SORT_STR.length)){
	
	    			mProteinsTableSort=PROTEINS_TABLE_SORT;
	    		}
	    				
	    		rec=7;
	    		if(paramVal[rec]!=null){
	    			
	    			// Compares the stored name with the display names of the installed
	    			// look-and-feels, ignoring case, and stores the matching class name. With no
	    			// match, mLookAndFeel keeps its current value.
	    			UIManager.LookAndFeelInfo[] lafs=UIManager.getInstalledLookAndFeels();
	    				
		    		for(int i=0;i<lafs.length;i++){
		    			
		    			if(lafs[i].getName().toUpperCase().equals(paramVal[rec].toUpperCase())){
		    			
		    				mLookAndFeel=lafs[i].getClassName();
		    				break;
		    			}
		    		}
	    		}
	    				
	    		rec=9;
	    		mExpDir=paramVal[rec]!=null?paramVal[rec]:EXP_DIR;
	    			
	    		rec=11;
	    		mDatDir=paramVal[rec]!=null?paramVal[rec]:DAT_DIR;
	    			
	    		rec=14;
	    		// A missing IMAGE_DIR gives the working directory, just as TXT_DIR does below.
	    		mImageDir=paramVal[rec]!=null?paramVal[rec]:".";
	    			
	    		rec=16;
	    		mSparkyDir=paramVal[rec]!=null?paramVal[rec]:SPARKY_DIR;

	    		rec=17;
	    		mTxtDir=paramVal[rec]!=null?paramVal[rec]:".";

	    		rec=18;
	    		mEditor=paramVal[rec]!=null?paramVal[rec]:"";
	
	    		rec=19;
	    		// Unlike the ternary flags, a missing REMEMBER_VIEW keeps the current value.
	    		// TOOLBAR, TABLE_COLUMN_SELECT, MULTIPLE_QUERIES and IGNORE_SP_REVISION are
	    		// handled the same way.
	    		if(paramVal[rec]!=null){
	
	    			if(Integer.parseInt(paramVal[rec])==0){
	
	    				mRememberTableView=false;
	    			}else{
	
	    				mRememberTableView=true;
	    			}
	    		}
	    				    			
	    		rec=21;
	    		// Bounded by the length of QueriesTablePanel.SORT_STR.
	    		mQueriesTableSort=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):QUERIES_TABLE_SORT;
	    		if((mQueriesTableSort<0)||(mQueriesTableSort>=QueriesTablePanel.SORT_STR.length)){
	    					
	    			mQueriesTableSort=QUERIES_TABLE_SORT;
	    		}	
	    				    				
	    		rec=22;
	    		if(paramVal[rec]!=null){

	    			// Tokens are split on whitespace. Fewer than three tokens leave the colour
	    			// unchanged, and extra tokens are ignored. Each component is clamped, so 300
	    			// -5 128 becomes (255, 0, 128).
	    			st=new StringTokenizer(paramVal[rec]);
	
	    			if(st.countTokens()>=3){ //line correct
	
	    				col=new Color(Math.min(Math.max(Integer.parseInt(st.nextToken()),0),255),Math.min(Math.max(Integer.parseInt(st.nextToken()),0),255),Math.min(Math.max(Integer.parseInt(st.nextToken()),0),255));
	    				mTableColors[0]=col;
	    			}
	    		}
	    				
	    		rec=23;
	    		if(paramVal[rec]!=null){

	    			st=new StringTokenizer(paramVal[rec]);

	    			if(st.countTokens()>=3){ //line correct

	    				col=new Color(Math.min(Math.max(Integer.parseInt(st.nextToken()),0),255),Math.min(Math.max(Integer.parseInt(st.nextToken()),0),255),Math.min(Math.max(Integer.parseInt(st.nextToken()),0),255));
	    				mTableColors[1]=col;
	    			}
	    		}
	    							    				
	    		rec=26;
	    		mQueriesTableView=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):QUERIES_TABLE_VIEW;
	    		if((mQueriesTableView<0)||(mQueriesTableView>1)){
	
	    			mQueriesTableView=QUERIES_TABLE_VIEW;
	    		}	    			
	    			
	    		rec=28;
	    		mFastaDir=paramVal[rec]!=null?paramVal[rec]:FASTA_DIR;		
	
	    		rec=29;
	    		if(paramVal[rec]!=null){
	    				
	    			mFastaAutoload=Integer.parseInt(paramVal[rec]);
	    		}
	    				
	    		// Checked outside the if, so an out-of-range value already held in the field is
	    		// also reset to 1.
	    		if((mFastaAutoload<0)||(mFastaAutoload>2)){
	
	    			mFastaAutoload=FASTA_AUTOLOAD;
	    		}	    				
	    				
	    		rec=30;
	    		if(paramVal[rec]!=null){

	    			// Splits on ; and trims each token, so RS_; RND_ gives {RS_, RND_}.
	    			// StringTokenizer drops empty tokens, and a value that yields no tokens keeps
	    			// the previous list.
	    			st=new StringTokenizer(paramVal[rec],";");
	    			
	    			if((count=st.countTokens())>0){
	    					
	    				mDecoyProteinId=new String[count];
	    				for(int i=0;i<count;i++){
	    					
	    					mDecoyProteinId[i]=st.nextToken().trim();
	    				}
	    			}
	    		}
	    				
	    		rec=32;
	    		// The accepted range 0..3 matches the four views listed in saveConfig's legend.
	    		mFamiliesTableView=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):FAMILIES_TABLE_VIEW;
	    		if((mFamiliesTableView<0)||(mFamiliesTableView>3)){
	
	    			mFamiliesTableView=FAMILIES_TABLE_VIEW;
	    		}

	    		rec=33;
	    		// The accepted range 0..5 matches the six sort modes listed in saveConfig's
	    		// legend.
	    		mFamiliesTableSort=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):FAMILIES_TABLE_SORT;
	    		if((mFamiliesTableSort<0)||(mFamiliesTableSort>5)){
	
	    			mFamiliesTableSort=FAMILIES_TABLE_SORT;
	    		}	    			
					
	    		rec=36;
	    		if(paramVal[rec]!=null){	

	    			mShowToolbar=Integer.parseInt(paramVal[rec])!=0;
				}
	    		
	    		
	    		rec=37;
	    		// The accepted range 0..5 matches the six databases listed in saveConfig's legend.
	    		mDb=paramVal[rec]!=null?Integer.parseInt(paramVal[rec]):DB;
	    		if((mDb<0)||(mDb>=6)){
	    					
	    			mDb=DB;
	    		}
	    		
	    		rec=40;
	    		if(paramVal[rec]!=null){

	    			mTableColumnSelect=Integer.parseInt(paramVal[rec])!=0;
	    		}
	    		
	    		rec=41;
	    		if(paramVal[rec]!=null){
	    			
	    			// Zero or negative counts become 1.
	    			mURLRetry=(Integer.parseInt(paramVal[rec])>0)?Integer.parseInt(paramVal[rec]):1;
	    		}
	    		
	    		rec=42;
	    		if(paramVal[rec]!=null){

	    			mMultipleQueries=Integer.parseInt(paramVal[rec])!=0;
	    		}
	    		
	    		rec=43;
	    		// Only the name is read here; initConfig loads the matching table afterwards.
	    		mHphobIndexName=(paramVal[rec]!=null)?paramVal[rec]:"Doolittle";
	    		
	    		rec=44;
	    		mAlignMatrix=(paramVal[rec]!=null)?paramVal[rec]:ALIGN_MATRIX;
	    		
	    		rec=45;
	    		if(paramVal[rec]!=null){

	    			// Signs are dropped, so -10 is stored as 10; the gap extension below is
	    			// treated the same way.
	    			mAlignGapOpen=Math.abs(Float.parseFloat(paramVal[rec]));
	    		}
	    		
	    		rec=46;
	    		if(paramVal[rec]!=null){

	    			mAlignGapExtend=Math.abs(Float.parseFloat(paramVal[rec]));
	    		}
	    		
	    		rec=47;
	    		if(paramVal[rec]!=null){
	    			
	    			// The format is resolution@reference: 70000@200 sets both values, 70000 alone
	    			// sets only the resolution, and with three or more parts only the first is
	    			// used. Each part is trimmed before parsing.
	    			st=new StringTokenizer(paramVal[rec],"@");
	    			
	    			if((count=st.countTokens())>=1){
	    				
	    				mMassResolution=Double.parseDouble(st.nextToken().trim());
	    				if(count==2){
	    					
	    					mMassResolutionAt=Double.parseDouble(st.nextToken().trim());
	    				}
	    			}
	    		}	    		
	    		
	    		rec=48;
	    		// Values below 1 fall back to 1.25.
	    		mOverexpressionThreshold=(paramVal[rec]!=null)?Float.parseFloat(paramVal[rec]):OVEREXPRESSION_THRESHOLD;
	    		if(mOverexpressionThreshold<1){
	    			
	    			mOverexpressionThreshold=OVEREXPRESSION_THRESHOLD;
	    		}
	    		
	    		rec=49;
	    		mPValueThreshold=(paramVal[rec]!=null)?Double.parseDouble(paramVal[rec]):PVALUE_THRESHOLD;
	    		if((mPValueThreshold<0)||(mPValueThreshold>1)){
	    			
	    			mPValueThreshold=PVALUE_THRESHOLD;
	    		}
	    		
	    		rec=50;
	    		mIpIndexName=(paramVal[rec]!=null)?paramVal[rec]:"BjellqvistNC";
	    		
	    		rec=51;
	    		mPeptidesTableViewIp=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=53;
	    		mProteinsTableViewMass=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=54;
	    		mAskOnExit=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=55;
	    		if(paramVal[rec]!=null){
	
	    			mIgnoreSPRevision=Integer.parseInt(paramVal[rec])!=0;
	    		}
	    		
	    		rec=56;
	    		mPeptidesTableViewMass=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=57;
	    		// SMP is enabled only when requested and mCpuCount is above 1. On a single CPU it
	    		// is therefore always false, and saveConfig will write 0.
	    		mUseMultiThreading=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))&&(mCpuCount>1)?true:false;
	    		
	    		rec=60;
	    		mEnableUndo=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=61;
	    		if(paramVal[rec]!=null){
	
	    			// Stored as parsed, with no range check.
	    			mMassTollerance=Double.parseDouble(paramVal[rec]);
	    		}    		
	    		
	    		rec=62;
	    		mProteinsTableViewGene=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=63;
	    		mPeptidesTableViewRtPred=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=64;
	    		// The accepted range 0..2 matches the three methods in saveConfig's legend;
	    		// anything else becomes 1.
	    		mRtPredMethod=(paramVal[rec]!=null)?Integer.parseInt(paramVal[rec]):1;
	    		if((mRtPredMethod<0)||(mRtPredMethod>2)){
	
	    			mRtPredMethod=1;
	    		}
	
	    		rec=65;
	    		mPeptidesTableViewProteins=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false; 
	    		
	    		rec=66;
	    		mMascotOnly=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	    		
	    		rec=67;
	    		mPTMColors=((paramVal[rec]!=null)&&(Integer.parseInt(paramVal[rec])!=0))?true:false;
	
	    		rec=68;
	    		if(paramVal[rec]!=null){
	    			
	    			// Stored without validation; initConfig falls back to the default model if
	    			// this name cannot be loaded.
	    			mProteotypicPredMethod=paramVal[rec];
	    		}
	    		
    		}catch (IOException e){
    				
    			// An IOException while reading is reported together with the running line counter.
    			throw new MScanException("Error while reading config file: "+((conffile==null)? mMascotScanCfg:conffile)+" (line "+ln+")");
    		}catch(NumberFormatException nfe){
    			
    			// rec still holds the index of the field whose value failed, so the message names
    			// that key. Fields applied before it keep their new values.
    			throw new MScanException("Wrong numeric value in file "+((conffile==null)? mMascotScanCfg:conffile)+" (field "+PARAM_STRINGS[rec]+")");
    		}finally{
    			
    			// c is non-null here because opening succeeded before this try. An IOException on
    			// close replaces any exception already being thrown.
    			try{
    				
    				c.close();
    			}catch (IOException e){
    				
    				throw new MScanException("Error while closing config file: "+((conffile==null)? mMascotScanCfg:conffile)+" (line "+ln+")");
    			}
    		}
        }
	}
    
    /**
     * Copies settings from conf into this object. Strings are duplicated with new String, so
     * conf's path, browser, editor, look-and-feel, directory and decoy-ID strings must be
     * non-null, since new String(null) throws NullPointerException. Colours and decoy IDs get new
     * arrays with new elements, while sub-configurations, predictors and feature tables are shared
     * by reference.
     */
    public void setConfig(MScanConfig conf){
    	
    	
    	// Fields this method does not assign keep this object's own values. These include
    	// mImageDir, mAskOnExit, mUseMultiThreading, mPTMColors, mProteinsFilterConfig,
    	// mFamiliesFilterConfig, mFdrConfig and mFamiliesConfig.
    	this.mMascotScanCfg=new String(conf.mMascotScanCfg);
    	this.mMascotOnly=conf.mMascotOnly;
    	this.mDb=conf.mDb;
    	this.mDbEngine=conf.mDbEngine;
    	this.mIgnoreSPRevision=conf.mIgnoreSPRevision;
    	this.mBrowser=new String(conf.mBrowser);
    	this.mEditor=new String(conf.mEditor);
    	
    	this.mRememberTableView=conf.mRememberTableView;
    	this.mTableColors=new Color[conf.mTableColors.length];
    	for(int i=0;i<this.mTableColors.length;i++){

    		// Each colour is rebuilt from its RGB components, so the copy is opaque whatever alpha
    		// conf's colour had.
    		this.mTableColors[i]=new Color(conf.mTableColors[i].getRed(),conf.mTableColors[i].getGreen(),conf.mTableColors[i].getBlue());
    	}
    	this.mTableColumnSelect=conf.mTableColumnSelect;
    	
    	this.mQueriesTableView=conf.mQueriesTableView;
    	this.mQueriesTableSort=conf.mQueriesTableSort;
    	this.mQueriesTableViewAssignedOnly=conf.mQueriesTableViewAssignedOnly;
    	this.mQueriesTableViewTargetOnly=conf.mQueriesTableViewTargetOnly;
    	this.mQueriesTableViewScore=conf.mQueriesTableViewScore;
    	this.mQueriesTableViewScoreThr=conf.mQueriesTableViewScoreThr;
    	
    	this.mPeptidesTableView=conf.mPeptidesTableView;
    	this.mPeptidesTableSort=conf.mPeptidesTableSort;    	
    	this.mPeptidesTableViewStartEnd=conf.mPeptidesTableViewStartEnd; 
    	this.mPeptidesTableViewMass=conf.mPeptidesTableViewMass;
    	this.mPeptidesTableViewIp=conf.mPeptidesTableViewIp;
    	this.mPeptidesTableViewRtPred=conf.mPeptidesTableViewRtPred;
    	this.mPeptidesTableViewProteins=conf.mPeptidesTableViewProteins;
    	
    	this.mProteinsTableView=conf.mProteinsTableView;
    	this.mProteinsTableSort=conf.mProteinsTableSort;
    	this.mProteinsTableViewMass=conf.mProteinsTableViewMass;
    	this.mProteinsTableViewGene=conf.mProteinsTableViewGene;
    	this.mProteinsTableViewOrganism=conf.mProteinsTableViewOrganism;
    	this.mProteinsTableViewFamily=conf.mProteinsTableViewFamily;
    	
    	this.mFamiliesTableView=conf.mFamiliesTableView;
    	this.mFamiliesTableSort=conf.mFamiliesTableSort;   
    	
    	this.mSamplesTableSort=conf.mSamplesTableSort;
    	this.mSamplesPh=conf.mSamplesPh;
    	
    	this.mPTMsTableViewExpanded=conf.mPTMsTableViewExpanded;    
    	
    	this.mProteinDigestTableSort=conf.mProteinDigestTableSort;
    	
    	this.mFastaAutoload=conf.mFastaAutoload;
    	this.mDecoyProteinId=new String[conf.mDecoyProteinId.length];
    	for(int i=0;i<this.mDecoyProteinId.length;i++){
    		
    		this.mDecoyProteinId[i]=new String(conf.mDecoyProteinId[i]);
    	}
    	
    	this.mLookAndFeel=new String(conf.mLookAndFeel);
    	this.mShowToolbar=conf.mShowToolbar;
    	this.mExpDir=new String(conf.mExpDir);
    	this.mDatDir=new String(conf.mDatDir);
    	this.mSparkyDir=new String(conf.mSparkyDir);
    	this.mTxtDir=new String(conf.mTxtDir);
    	
    	this.mFastaDir=new String(conf.mFastaDir);
    	
    	this.mEnableUndo=conf.mEnableUndo;
    	
    	// From here on, objects are shared by reference, so a change made through either config is
    	// seen by both.
    	this.mTreeViewerConfig=conf.mTreeViewerConfig;
    	this.mPeptidesWriterConfig=conf.mPeptidesWriterConfig;
    	this.mQueriesWriterConfig=conf.mQueriesWriterConfig;
    	this.mScanConfig=conf.mScanConfig;
    	this.mDBWriterConfig=conf.mDBWriterConfig;
    	
    	this.mPeptidesFilterConfig=conf.mPeptidesFilterConfig;
    	
    	this.mSpectralCountConfig=conf.mSpectralCountConfig;
    	
    	this.mDigestConfig=conf.mDigestConfig;
  
    	this.mRtPredMethod=conf.mRtPredMethod;
    	this.mRTPredictor=conf.mRTPredictor;
    	this.mProteoPredictor=conf.mProteoPredictor;
    	this.mProteotypicPredMethod=conf.mProteotypicPredMethod;
    	this.mHphobIndex=conf.mHphobIndex;
    	this.mHphobIndexName=conf.mHphobIndexName;
    	this.mIpIndexName=conf.mIpIndexName;
    	this.mIpIndex=conf.mIpIndex;
    	
    	this.mURLRetry=conf.mURLRetry;
    	this.mMultipleQueries=conf.mMultipleQueries; 
    	
    	this.mMassResolution=conf.mMassResolution; 
    	this.mMassResolutionAt=conf.mMassResolutionAt; 
    	
    	this.mMassTollerance=conf.mMassTollerance;
    	
    	this.mAlignMatrix=conf.mAlignMatrix;
    	this.mAlignGapOpen=conf.mAlignGapOpen;
    	this.mAlignGapExtend=conf.mAlignGapExtend;
    	this.mAlignSummary=conf.mAlignSummary;
    	
    	this.mOverexpressionThreshold=conf.mOverexpressionThreshold;
    	this.mPValueThreshold=conf.mPValueThreshold;
    }
    
    /**
     * Writes the settings to conffile, or to mMascotScanCfg when conffile is null. Each setting
     * follows a #-comment block that readConfig skips, and is written as KEY=value under the same
     * PARAM_STRINGS index readConfig reads, with flags as 1 or 0. Only keys written here survive a
     * save and reload: mQueriesTableView has no line, so the next read resets it to its default,
     * while mTableColumnSelect keeps its in-memory value.
     */
    public void saveConfig(String conffile)throws MScanException{
    	
    	BufferedWriter out=null;
		StringBuffer line=null; 
		UIManager.LookAndFeelInfo[] lafs=null;
		
	    try{
	    
	    	// FileWriter creates or truncates the file, so a failure part-way through leaves an
	    	// incomplete file.
	    	out=new BufferedWriter(new FileWriter((conffile==null)? new File(mMascotScanCfg):new File(conffile)));
	    }catch (IOException e){	    		
	    
	        throw new MScanException("Error while opening config file: "+((conffile==null)? mMascotScanCfg:conffile));
	    }	    	    	
	    
	    try{
	    		
		    writeLine(out,"#MASCOTSCAN CONFIGURATION FILE"); //write to config file

			writeLine(out,"");

			writeLine(out,"#############");
			writeLine(out,"#Ask on exit#");
			writeLine(out,"# 0 - OFF   #");
			writeLine(out,"# 1 - ON    #");
			writeLine(out,"#################");
			// Index 54 is ASKONEXIT; each section below picks its key by index, and that index
			// must be the same slot readConfig reads for the field.
			line=new StringBuffer(PARAM_STRINGS[54]+"=");
			line.append(mAskOnExit?"1":"0");
			writeLine(out,line.toString());

			writeLine(out,"");
						    		
		    writeLine(out,"#################");
    		writeLine(out,"#Default Broswer#");
    		writeLine(out,"#################");
    		line=new StringBuffer(PARAM_STRINGS[0]+"=");
    		line.append(mBrowser);
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"################");
    		writeLine(out,"#Default Editor#");
    		writeLine(out,"################");
    		line=new StringBuffer(PARAM_STRINGS[18]+"=");
    		line.append(mEditor);
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"##################");
    		// The legend's 0..5 is the same range readConfig accepts for PROTEIN_DB.
    		writeLine(out,"#Default Databese#");
    		writeLine(out,"# 0 - Other      #");
    		writeLine(out,"# 1 - NCBI       #");
    		writeLine(out,"# 2 - SwissProt  #");
    		writeLine(out,"# 3 - SGD        #");
    		writeLine(out,"# 4 - TAIR       #");
    		writeLine(out,"# 5 - IPI        #");
    		writeLine(out,"##################");
    		line=new StringBuffer(PARAM_STRINGS[37]+"=");
    		line.append(String.valueOf(mDb));
    		writeLine(out,line.toString());

    		writeLine(out,"");		    			    		

    		writeLine(out,"####################");
    		writeLine(out,"#Ignore SP revision#");
    		writeLine(out,"# 0 - NO           #");
    		writeLine(out,"# 1 - YES          #");
    		writeLine(out,"####################");
    		line=new StringBuffer(PARAM_STRINGS[55]+"=");
    		line.append(mIgnoreSPRevision?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"###############");
    		writeLine(out,"#Tables Colors#");
    		writeLine(out,"###############");
    		// Written as three integers with a trailing space, which readConfig's trim and
    		// whitespace tokenizer both ignore.
    		line=new StringBuffer(PARAM_STRINGS[22]+"=");
    		line.append(String.valueOf(mTableColors[0].getRed()));
    		line.append(" ");
    		line.append(String.valueOf(mTableColors[0].getGreen()));
    		line.append(" ");
    		line.append(String.valueOf(mTableColors[0].getBlue()));
    		line.append(" ");
    		writeLine(out,line.toString());
    				
    		line=new StringBuffer(PARAM_STRINGS[23]+"=");
    		line.append(String.valueOf(mTableColors[1].getRed()));
    		line.append(" ");
    		line.append(String.valueOf(mTableColors[1].getGreen()));
    		line.append(" ");
    		line.append(String.valueOf(mTableColors[1].getBlue()));
    		line.append(" ");
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"######################");
    		writeLine(out,"#Remember Tables View#");
    		writeLine(out,"# 0 - NO             #");
    		writeLine(out,"# 1 - YES            #");
    		writeLine(out,"######################");
    		line=new StringBuffer(PARAM_STRINGS[19]+"=");
    		line.append(mRememberTableView?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");
    				    		
    		writeLine(out,"#########################");
    		writeLine(out,"#Queries Table Sort Mode#");
    		writeLine(out,"# 0 - NONE              #");
    		writeLine(out,"# 1 - NR                #");
    		writeLine(out,"# 2 - SEQUENCE          #");
    		writeLine(out,"# 3 - MASS              #");
    		writeLine(out,"# 4 - MZ                #");
    		writeLine(out,"# 5 - MZ ERROR          #");
    		writeLine(out,"# 6 - RT                #");
    		writeLine(out,"# 7 - SCORE             #");
    		writeLine(out,"# 8 - INTENSITY         #");
    		writeLine(out,"# 9 - Q-VALUE           #");
    		writeLine(out,"#########################");
    		line=new StringBuffer(PARAM_STRINGS[21]+"=");
    		line.append(String.valueOf(mQueriesTableSort));
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"#############################");
    		writeLine(out,"#Peptides Table Default View#");
    		writeLine(out,"# 0 - SCORE                 #");
    		writeLine(out,"# 1 - Q-VALUE               #");
    		writeLine(out,"# 2 - PEP                   #");
    		writeLine(out,"# 3 - EXPERIMENTAL MASS     #");
    		writeLine(out,"# 4 - RT                    #");
    		writeLine(out,"# 5 - QUERIES COUNT         #");
    		writeLine(out,"#############################");
    		line=new StringBuffer(PARAM_STRINGS[2]+"=");
    		line.append(String.valueOf(mPeptidesTableView));
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"##########################");
    		writeLine(out,"#Peptides Table Sort Mode#");
    		writeLine(out,"# 0 - SAMPLE/PROTEIN     #");
    		writeLine(out,"# 1 - PEPTIDES SEQ.      #");
    		writeLine(out,"# 2 - PROTEIN SEQ.       #");
    		writeLine(out,"# 3 - MASS               #");
    		writeLine(out,"# 4 - MEAN RT            #");
    		writeLine(out,"# 5 - MEAN SCORE         #");
    		writeLine(out,"# 6 - MEAN Q_VALUE       #");
    		writeLine(out,"# 7 - SEQUENCE LENGTH    #");
    		writeLine(out,"# 8 - MEAN INTENSITY     #");
    		writeLine(out,"# 9 - ISOELECTRIC POINT  #");
    		writeLine(out,"# 10 - HYDROPHOBICITY    #");
    		writeLine(out,"##########################");
    		line=new StringBuffer(PARAM_STRINGS[3]+"=");
    		line.append(String.valueOf(mPeptidesTableSort));
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"####################");
    		writeLine(out,"#Show peptides Mass#");
    		writeLine(out,"# 0 - OFF          #");
    		writeLine(out,"# 1 - ON           #");		    	    			
    		writeLine(out,"####################");
    		line=new StringBuffer(PARAM_STRINGS[56]+"=");
    		line.append(mPeptidesTableViewMass?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");    		
		    		
    		writeLine(out,"#########################");
    		writeLine(out,"#Show peptides start-end#");
    		writeLine(out,"# 0 - MANUAL            #");
    		writeLine(out,"# 1 - AUTOMATIC         #");		    	    			
    		writeLine(out,"#########################");
    		// The MANUAL/AUTOMATIC legend maps onto the boolean flag, with 0 read back as false
    		// and 1 as true.
    		line=new StringBuffer(PARAM_STRINGS[4]+"=");
    		line.append(mPeptidesTableViewStartEnd?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");  
    		
    		writeLine(out,"##################");
    		writeLine(out,"#Show peptides pI#");
    		writeLine(out,"# 0 - OFF        #");
    		writeLine(out,"# 1 - ON         #");		    	    			
    		writeLine(out,"##################");
    		line=new StringBuffer(PARAM_STRINGS[51]+"=");
    		line.append(mPeptidesTableViewIp?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");    		

    		writeLine(out,"########################"); 
    		writeLine(out,"#Show peptides pred. RT#");
    		writeLine(out,"# 0 - OFF              #");
    		writeLine(out,"# 1 - ON               #");		    	    			
    		writeLine(out,"########################");
    		line=new StringBuffer(PARAM_STRINGS[63]+"=");
    		line.append(mPeptidesTableViewRtPred?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");
    		
    		writeLine(out,"########################");
    		writeLine(out,"#Show peptides proteins#");
    		writeLine(out,"# 0 - OFF              #");
    		writeLine(out,"# 1 - ON               #");		    	    			
    		writeLine(out,"########################");
    		line=new StringBuffer(PARAM_STRINGS[65]+"=");
    		line.append(mPeptidesTableViewProteins?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"#############");
    		writeLine(out,"#Mascot only#");
    		writeLine(out,"# 0 - OFF   #");
    		writeLine(out,"# 1 - ON    #");
    		writeLine(out,"#############");
    		line=new StringBuffer(PARAM_STRINGS[66]+"=");
    		line.append(mMascotOnly?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");

    		writeLine(out,"###############################");
    		writeLine(out,"#Proteins Table Default View  #"); 
    		writeLine(out,"# 0 - PEPTIDES COUNT          #");
    		writeLine(out,"# 1 - QUERIES COUNT           #");
    		writeLine(out,"# 2 - SCORE                   #");
    		writeLine(out,"# 3 - PEPTIDES COUNT + SCORE  #");
    		writeLine(out,"# 4 - COVERAGE                #");
    		writeLine(out,"# 5 - emPAI                   #");
    		writeLine(out,"###############################");
    		line=new StringBuffer(PARAM_STRINGS[5]+"=");
    		line.append(String.valueOf(mProteinsTableView));
    		writeLine(out,line.toString());
	    		
    		writeLine(out,"");

    		writeLine(out,"##########################");  
    		writeLine(out,"#Proteins Table Sort Mode#");
    		writeLine(out,"# 0 - NONE               #");
    		writeLine(out,"# 1 - ID                 #");
    		writeLine(out,"# 2 - NAME               #");
    		writeLine(out,"# 3 - GENE               #");
    		writeLine(out,"# 4 - ORGANISM           #");
    		writeLine(out,"# 5 - MASS               #");
    		writeLine(out,"# 6 - SCORE              #");
    		writeLine(out,"# 7 - PEPTIDES           #");
    		writeLine(out,"# 8 - COVERAGE           #");
    		writeLine(out,"##########################");
    		line=new StringBuffer(PARAM_STRINGS[6]+"=");
    		line.append(String.valueOf(mProteinsTableSort));
    		writeLine(out,line.toString());

    		writeLine(out,"");		    		

    		writeLine(out,"###########################");
    		writeLine(out,"#Show proteins mass column#");
    		writeLine(out,"# 0 - OFF                 #"); 
    		writeLine(out,"# 1 - ON                  #");
    		writeLine(out,"###########################");
    		line=new StringBuffer(PARAM_STRINGS[53]+"=");
    		line.append(mProteinsTableViewMass?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");		    		    		

    		writeLine(out,"###########################");
    		writeLine(out,"#Show proteins gene column#");
    		writeLine(out,"# 0 - OFF                 #"); 
    		writeLine(out,"# 1 - ON                  #");
    		writeLine(out,"###########################");
    		line=new StringBuffer(PARAM_STRINGS[62]+"=");
    		line.append(mProteinsTableViewGene?"1":"0");
    		writeLine(out,line.toString());

    		writeLine(out,"");
    				    		
	    	writeLine(out,"####################################");		    		
	    	writeLine(out,"#Prot. Families  Table Default View#");
	    	writeLine(out,"# 0 - PROTEINS COUNT               #");
	    	writeLine(out,"# 1 - PEPTIDES COUNT               #");
	    	writeLine(out,"# 2 - SCORE                        #");
	    	writeLine(out,"# 3 - PEPTIDES COUNT+SCORE         #");		    		
	    	writeLine(out,"####################################");
	    	line=new StringBuffer(PARAM_STRINGS[32]+"=");
	    	line.append(String.valueOf(mFamiliesTableView));
	    	writeLine(out,line.toString());
	    				    		
	    	writeLine(out,"");		    
	
	    	writeLine(out,"################################");
	    	writeLine(out,"#Prot. Families Table Sort Mode#");
	    	writeLine(out,"# 0 - NONE                     #");
	    	writeLine(out,"# 1 - ID                       #");
	    	writeLine(out,"# 2 - NAME                     #");
	    	writeLine(out,"# 3 - SCORE                    #");		    		
	    	writeLine(out,"# 4 - PROTEINS                 #");
	    	writeLine(out,"# 5 - PEPTIDES                 #");
	    	writeLine(out,"################################");
	    	line=new StringBuffer(PARAM_STRINGS[33]+"=");
	    	line.append(String.valueOf(mFamiliesTableSort));
	    	writeLine(out,line.toString());
	    				    		
	    	writeLine(out,"");		    		

			writeLine(out,"##############################");
			writeLine(out,"#Joined decoy DB protein ID's#");
			writeLine(out,"##############################");
			// A commented example line; readConfig skips it because it starts with #.
			writeLine(out,"#"+PARAM_STRINGS[30]+"=RS_;RND_");
			line=new StringBuffer(PARAM_STRINGS[30]+"=");
			// IDs are joined with ; and no trailing separator, so {RS_, RND_} becomes RS_;RND_,
			// which readConfig splits back into the same list.
			for(int i=0;i<mDecoyProteinId.length;i++){
				
				line.append(mDecoyProteinId[i]);				
				if(i<mDecoyProteinId.length-1){
					
					line.append(";");
				}
			}
			writeLine(out,line.toString());
			writeLine(out,"");
			
	    	writeLine(out,"##############################");
	    	writeLine(out,"#Application look & feel     #");
	    	writeLine(out,"# Metal                      #"); 
	    	writeLine(out,"# CDE/Motif                  #");
	    	writeLine(out,"#                            #");
	    	writeLine(out,"#Windows 9x/2000/2003/XP only#");
	    	writeLine(out,"# Windows                    #");
	    	writeLine(out,"#                            #");
	    	writeLine(out,"#Windows XP only             #");
	    	writeLine(out,"# Windows Classic            #");
	    	writeLine(out,"#                            #");
	    	writeLine(out,"#Linux only                  #");
	    	writeLine(out,"# GTK+                       #");
	    	writeLine(out,"#                            #");
	    	writeLine(out,"#MacOS X only                #");
	    	writeLine(out,"# Mac OS X                   #");
	    	writeLine(out,"##############################");
	    	line=new StringBuffer(PARAM_STRINGS[7]+"=");
			// Writes the display name of the installed look-and-feel whose class name equals
			// mLookAndFeel. With no match the line is a bare L&F=, which readConfig treats as
			// absent, leaving its look-and-feel unchanged.
			lafs=UIManager.getInstalledLookAndFeels();					
			
	    	for(int i=0;i<lafs.length;i++){
	    		
	    		if(lafs[i].getClassName().equals(mLookAndFeel)){
	    			
	    			line.append(lafs[i].getName());
	    			break;
	    		}
	    	}				
			writeLine(out,line.toString());
			    				    		
			writeLine(out,"");

	    	writeLine(out,"###########");
	    	writeLine(out,"#Toolbar  #");
	    	writeLine(out,"# 0 - OFF #");
	    	writeLine(out,"# 1 - ON  #");
	    	writeLine(out,"###########");
	    	line=new StringBuffer(PARAM_STRINGS[36]+"=");
	    	line.append(mShowToolbar?"1":"0");
	    	writeLine(out,line.toString());

    		writeLine(out,"");
		    		
	    	writeLine(out,"#############################");
	    	writeLine(out,"#Default EXP files directory#");
	    	writeLine(out,"#############################");
	    	line=new StringBuffer(PARAM_STRINGS[9]+"=");
	    	line.append(mExpDir);
	    	writeLine(out,line.toString());

	    	writeLine(out,"");
	    	
	    	writeLine(out,"################################");
	    	writeLine(out,"#Default Mascot files directory#");
	    	writeLine(out,"################################");
	    	line=new StringBuffer(PARAM_STRINGS[11]+"=");
	    	line.append(mDatDir);
	    	writeLine(out,line.toString());
	    	
	    	writeLine(out,"");
	    	
	    	writeLine(out,"#################################");
	    	writeLine(out,"#Default MSparku files directory#");
	    	writeLine(out,"#################################");
	    	line=new StringBuffer(PARAM_STRINGS[16]+"=");
	    	line.append(mSparkyDir);
	    	writeLine(out,line.toString());

	    	writeLine(out,"");

	    	writeLine(out,"##################################################");
	    	writeLine(out,"#Default TXT,CSV,HTML,XLS,ODS,PDF files directory#");
	    	writeLine(out,"##################################################");
	    	line=new StringBuffer(PARAM_STRINGS[17]+"=");
	    	line.append(mTxtDir);
	    	writeLine(out,line.toString());

	    	writeLine(out,"");

	    	writeLine(out,"###############################");
	    	writeLine(out,"#Default IMAGE files directory#");
	    	writeLine(out,"###############################");
	    	line=new StringBuffer(PARAM_STRINGS[14]+"=");
	    	line.append(mImageDir);
	    	writeLine(out,line.toString());

	    	writeLine(out,"");
	    		
	    	writeLine(out,"###############################");
	    	writeLine(out,"#Default FASTA files directory#");
	    	writeLine(out,"###############################");
	    	line=new StringBuffer(PARAM_STRINGS[28]+"=");
	    	line.append(mFastaDir);
	    	writeLine(out,line.toString());
	
	    	writeLine(out,"");	    		
	
	    	writeLine(out,"##########################################");
	    	writeLine(out,"#Automatically load experiment FASTA file#");
	    	writeLine(out,"# 0 - OFF                                #");
	    	writeLine(out,"# 1 - ON                                 #");
	    	writeLine(out,"# 2 - ON (QUIET LOAD)                    #");
	    	writeLine(out,"##########################################");		    	
	    	// The legend's 0..2 matches the range readConfig accepts for FASTA_AUTOLOAD.
	    	line=new StringBuffer(PARAM_STRINGS[29]+"=");
	    	line.append(String.valueOf(mFastaAutoload));
	    	writeLine(out,line.toString());
	    	
	    	writeLine(out,"");
					    		
	    	writeLine(out,"###############################");
	    	writeLine(out,"#Number of connnection retries#");
	    	writeLine(out,"###############################");		    	
	    	line=new StringBuffer(PARAM_STRINGS[41]+"=");
	    	line.append(String.valueOf(mURLRetry));
	    	writeLine(out,line.toString());
					    		
	    	writeLine(out,"");		    	
				    		
	    	writeLine(out,"###########################");
	    	writeLine(out,"#Use multiple NCBI queries#");
	    	writeLine(out,"# 0 - OFF                 #"); 
	    	writeLine(out,"# 1 - ON                  #");
	    	writeLine(out,"###########################");
	    	line=new StringBuffer(PARAM_STRINGS[42]+"=");
	    	line.append(mMultipleQueries?"1":"0");
	    	writeLine(out,line.toString());		    		
	    		
    		writeLine(out,"");
			    		
			writeLine(out,"#################");
			writeLine(out,"#Resolving Power#");
			writeLine(out,"#################");
			line=new StringBuffer(PARAM_STRINGS[47]+"=");
			line.append(String.valueOf(mMassResolution));
			line.append("@");
			line.append(String.valueOf(mMassResolutionAt));
			writeLine(out,line.toString());

			writeLine(out,"");		    	
			
    		writeLine(out,"#################");
    		writeLine(out,"#Mass Tollerance#");
    		writeLine(out,"#################");		    	
    		line=new StringBuffer(PARAM_STRINGS[61]+"=");
    		line.append(String.valueOf(mMassTollerance));
    		writeLine(out,line.toString());
					    		
    		writeLine(out,"");
			
			writeLine(out,"######################");
			writeLine(out,"#Hydrophobicity scale#");
			writeLine(out,"######################");
			line=new StringBuffer(PARAM_STRINGS[43]+"=");
			line.append(mHphobIndexName);
			writeLine(out,line.toString());		    	
			
			writeLine(out,"");
			  
			writeLine(out,"##########");
			writeLine(out,"#PK VALUES#");
			writeLine(out,"###########");		    	
			line=new StringBuffer(PARAM_STRINGS[50]+"=");
			line.append(mIpIndexName);
			writeLine(out,line.toString());		    	
			    		
			writeLine(out,"");		    	
			
			writeLine(out,"######################");
			writeLine(out,"#RT prediction method#"); 
			writeLine(out,"# 0 - KROKHIN V1     #");
			writeLine(out,"# 1 - KROKHIN V2     #");
			writeLine(out,"# 2 - ANN            #");
			writeLine(out,"######################");
			// The legend's 0..2 is the range readConfig accepts for RTPRED_METHOD.
			line=new StringBuffer(PARAM_STRINGS[64]+"=");
			line.append(String.valueOf(mRtPredMethod));
			writeLine(out,line.toString());

			writeLine(out,"");
			
			writeLine(out,"######################");
			writeLine(out,"#Proteotypicity model#"); 
			writeLine(out,"######################");
			line=new StringBuffer(PARAM_STRINGS[68]+"=");
			// initConfig leaves mProteoPredictor null when neither the configured model nor the
			// default model loads; the configured name is written then.
			line.append(String.valueOf((mProteoPredictor!=null)?mProteoPredictor.getConfig().getModelName():mProteotypicPredMethod));
			writeLine(out,line.toString());
			
			writeLine(out,"");
			
			writeLine(out,"#########################");
			writeLine(out,"#Alignment subst. matrix#"); 
			writeLine(out,"#########################");
			line=new StringBuffer(PARAM_STRINGS[44]+"=");
			line.append(mAlignMatrix);
			writeLine(out,line.toString());

			writeLine(out,"");
			
			writeLine(out,"####################");
			writeLine(out,"#Alignment gap open#"); 
			writeLine(out,"####################");
			line=new StringBuffer(PARAM_STRINGS[45]+"=");
			// Gap penalties are written as stored; readConfig takes absolute values, so they read
			// back unchanged.
			line.append(String.valueOf(mAlignGapOpen));
			writeLine(out,line.toString());
				    		
			writeLine(out,"");
			
			writeLine(out,"######################");
			writeLine(out,"#Alignment gap extend#"); 
			writeLine(out,"######################");
			line=new StringBuffer(PARAM_STRINGS[46]+"=");
			line.append(String.valueOf(mAlignGapExtend));
			writeLine(out,line.toString());
				    		
			writeLine(out,"");
			
			writeLine(out,"##########################");
			writeLine(out,"#Overexpression threshold#");
			writeLine(out,"##########################");
			line=new StringBuffer(PARAM_STRINGS[48]+"=");
			line.append(String.valueOf(mOverexpressionThreshold));
			writeLine(out,line.toString());
				    		
			writeLine(out,"");				
					
			writeLine(out,"###################");
			writeLine(out,"#p-value threshold#");
			writeLine(out,"###################");		    	
			line=new StringBuffer(PARAM_STRINGS[49]+"=");
			line.append(String.valueOf(mPValueThreshold));
			writeLine(out,line.toString());
				    		
			writeLine(out,"");	    		    		
	
	    	writeLine(out,"############");
	    	writeLine(out,"#Enable SMP#");
	    	writeLine(out,"# 0 - OFF  #"); 
	    	writeLine(out,"# 1 - ON   #");
	    	writeLine(out,"############");
	    	// Writes the effective flag, which readConfig has already forced to false on
	    	// single-CPU machines.
	    	line=new StringBuffer(PARAM_STRINGS[57]+"=");
	    	line.append(mUseMultiThreading?"1":"0");
	    	writeLine(out,line.toString());		    		

			writeLine(out,"");
	
	    	writeLine(out,"#############");
	    	writeLine(out,"#Enable undo#");
	    	writeLine(out,"# 0 - OFF   #"); 
	    	writeLine(out,"# 1 - ON    #");
	    	writeLine(out,"#############");
	    	line=new StringBuffer(PARAM_STRINGS[60]+"=");
	    	line.append(mEnableUndo?"1":"0");
	    	writeLine(out,line.toString());		    		

			writeLine(out,"");
			
			writeLine(out,"###########");
			writeLine(out,"#Color PTM#");
			writeLine(out,"# 0 - OFF #"); 
			writeLine(out,"# 1 - ON  #");
			writeLine(out,"###########");
			line=new StringBuffer(PARAM_STRINGS[67]+"=");
			line.append(mPTMColors?"1":"0");
			writeLine(out,line.toString());

			writeLine(out,"");

    	}catch(IOException e){

    		throw new MScanException("Error while writing config file: "+((conffile==null)? mMascotScanCfg:conffile));
    	}finally{

    		// out is non-null here, because a failed open throws before this try is reached. An
    		// IOException from close replaces any earlier exception.
    		try{

    			out.close();
    		}catch(IOException e){

    			throw new MScanException("Error while closing config file: "+((conffile==null)? mMascotScanCfg:conffile));
    		}
    	}		    		
	}
	
    /**
     * Writes the text followed by BufferedWriter's platform line separator; any IOException
     * propagates to saveConfig's handler.
     */
    private void writeLine(BufferedWriter out,String line)throws IOException{
		
		out.write(line);
		out.newLine();
	}        
}
