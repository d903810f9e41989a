/*
 * Runs the external Percolator program on a prepared input file and keeps track of the files
 * involved. The constructor resolves the executable once. run derives the target and decoy result
 * names from the input path, starts the process, and drains its two output streams on separate
 * threads into gobblers tied to the optional worker. It then waits for the process and fails if
 * either captured stream contains "error:". The file-name fields stay null until run is called,
 * and the clean methods delete the files that run last named.
 */
package ixvevo.ms.fdr.ml;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixvevo.common.MScanException;
import ixvevo.system.MScanStreamGobblerUI;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

public class PercolatorRunner {
	public static final String PERCOLATOR_EXE          = "percolator";
	public static final String PERCOLATOR_DIR          = "libs/percolator";
	public static final String PERCOLATOR_EXT          = ".percolator";
	public static final String PERCOLATOR_TARGET_EXT   = ".target.psm";
	public static final String PERCOLATOR_DECOY_EXT	   = ".decoy.psm";
	
	private FdrMlConfigPercolator mConfig = null;
	private MScanWorker mWorker = null;
	private String mPercolatorPath = null;
	
	private String mInFile         = null;
	private String mOutTargetFile  = null;
	private String mOutDecoyFile   = null;
	
	public PercolatorRunner(FdrMlConfigPercolator config, MScanWorker worker) {
		mConfig = config;
		mWorker = worker;
		mPercolatorPath = findPercolator(mConfig.getAppDir());
	}
	
	public PercolatorRunner(FdrMlConfigPercolator config) {
		this(config, null);
	}

	public String getInFile() {
		return mInFile;
	}

	public String getOutTargetFile() {
		return mOutTargetFile;
	}
	
	public String getOutDecoyFile() {
		return mOutDecoyFile;
	}

	public String getPercolatorPath() {
		return mPercolatorPath;
	}
	
	public void run(String inFile) throws MScanException {
		mInFile = inFile;
		mOutTargetFile = mInFile + PERCOLATOR_TARGET_EXT;
		mOutDecoyFile = mInFile + PERCOLATOR_DECOY_EXT;
		// When no executable was found, run only records the file names and returns without error.
		if(mPercolatorPath != null) {
			try {
				ProcessBuilder builder = new ProcessBuilder();
				// The input file goes last, and the results go to the derived paths, so
				// in.percolator yields in.percolator.target.psm and in.percolator.decoy.psm.
				builder.command(mPercolatorPath, "--default-direction", "score", "--only-psms", "--results-psms", mOutTargetFile, "--decoy-results-psms", mOutDecoyFile, mInFile);
				
				Process process = builder.start();
				// Each pipe is read on its own thread so the child cannot stall on a full output
				// buffer while waitFor blocks.
				MScanStreamGobblerUI eGobbler = new MScanStreamGobblerUI(process.getErrorStream(), "  > ", mWorker);
				MScanStreamGobblerUI iGobbler = new MScanStreamGobblerUI(process.getInputStream(), "  > ", mWorker);
				ExecutorService eExecutor = Executors.newSingleThreadExecutor();
				ExecutorService iExecutor = Executors.newSingleThreadExecutor();
				eExecutor.submit(eGobbler);
				iExecutor.submit(iGobbler);
				// shutdown lets each submitted gobbler finish and then frees its thread; it does
				// not wait for that to happen.
				eExecutor.shutdown();
				iExecutor.shutdown();

				// Exit codes are checked only by assert, which runs only when assertions are
				// enabled; the output search below runs every time.
				int eCode = process.waitFor();
				int oCode = process.waitFor();
				assert(oCode==0);
				assert(eCode==0);
				// This exception is rewrapped by the catch below, as is any exception from
				// starting or waiting; only the message is kept.
				if(eGobbler.searchInBuffer("error:")!=-1 || iGobbler.searchInBuffer("error:")!=-1) throw new MScanException("Error while running Percolator");
			}
			catch(Exception e) {throw new MScanException(e.getMessage());}
		}
	}
	
	public void clean() {
		cleanInFile();
		cleanOutFiles();
	}
	
	public void cleanInFile() {
		MScanSystemTools.deleteFile(mInFile);
	}
	
	public void cleanOutFiles() {
		MScanSystemTools.deleteFile(mOutDecoyFile);
		MScanSystemTools.deleteFile(mOutTargetFile);
	}
	
	public static String createInFileName(String name) {
		// For example, name sample gives <user home>/sample.<timestamp>.percolator, and run
		// derives the .target.psm and .decoy.psm names from it.
		String inFile = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), name) + "." + MScanSystemTools.createTimestamp() + PERCOLATOR_EXT;
		return inFile;
	}
	
	/**
	 * Looks first in appDir/libs/percolator/<os>_<arch>, then in the directory of the executable
	 * on the system path, then in the OS directory as given. Unknown systems use the system path
	 * only. The system property ixvevo.percolator, when set, names the program instead. Returns
	 * null unless the file exists and is executable.
	 */
	public static String findPercolator(String appDir) {
		String percolatorPath = System.getProperty("ixvevo.percolator");
		// A set property overrides every search. If it does not name an existing executable file,
		// the result is null and nothing else is tried.
		if(percolatorPath!=null) return MScanSystemTools.checkFile(percolatorPath) && MScanSystemTools.isFileExecutable(percolatorPath) ? percolatorPath : null;
		String percolatorExe = PERCOLATOR_EXE + (MScanSystemTools.isWindows() ? ".exe" : "");
		String osDir = getOsDir();
		if(osDir==null) percolatorPath = MScanSystemTools.searchSystemPath(percolatorExe);
		else {
			// Without appDir, the base directory is derived from this class.
			if(appDir==null) appDir = MScanSystemTools.getAppDir(PercolatorRunner.class);
			String percolatorDir = MScanSystemTools.getFilePath(appDir,osDir);
			if(!MScanSystemTools.checkDirectory(percolatorDir)) {
				percolatorDir = MScanSystemTools.searchSystemPath(percolatorExe);
				if (percolatorDir!=null)percolatorDir = MScanSystemTools.getFileParent(percolatorDir);
			}
			// If neither directory exists, osDir is used as given, as a relative path.
			if(!MScanSystemTools.checkDirectory(percolatorDir)) percolatorDir = osDir;
			percolatorPath = MScanSystemTools.getFilePath(percolatorDir,percolatorExe);
		}
		// Every branch reaches this check, so a path that is missing or not executable becomes
		// null.
		if(!MScanSystemTools.checkFile(percolatorPath) || !MScanSystemTools.isFileExecutable(percolatorPath)) percolatorPath = null;
		return percolatorPath;
	}
	
	/**
	 * Builds libs/percolator/ plus windows_, linux_ or macos_ followed by the architecture string,
	 * or returns null on any other system.
	 */
	private static String getOsDir() {
		String osDir = null;
		if(MScanSystemTools.isWindows()) osDir = MScanSystemTools.getFilePath(PERCOLATOR_DIR,"windows_");
		else if(MScanSystemTools.isLinux()) osDir = MScanSystemTools.getFilePath(PERCOLATOR_DIR,"linux_");
		else if(MScanSystemTools.isMacOS()) osDir = MScanSystemTools.getFilePath(PERCOLATOR_DIR,"macos_");
		if(osDir!=null) osDir += MScanSystemTools.getArch();
		return osDir;
	}

}
