package ixvevo.system;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;

/**
 * All members are static, so the class is used only through its name and holds no state between
 * calls. OS checks, file helpers, jar and manifest access, properties loading and reflection dumps
 * all live here side by side.
 */
public final class MScanSystemTools {
    // ==========================
    // MScanSystemTools Constants
    // ==========================
    public static final String WINDOWS_STR = "windows";
    public static final String WINDOWS_95_STR = "windows 9";
    public static final String MACOS_STR = "mac";
    public static final String SUNOS_STR = "sunos";
    public static final String LINUX_STR = "linux";
    public static final String UNIX_STR = "unix";
    
    public static final int MULTI_DISPLAY_MIN_X = 0;
    public static final int MULTI_DISPLAY_MAX_X = 1;
    
    public static final int MEMORY_TOTAL = 0;
    public static final int MEMORY_FREE = 1;
    public static final int MEMORY_USED = 2;
    public static final int MEMORY_MAX = 3;
    
	/**
	 * Formats (as a String) the input Date using the given pattern and locale.
	 * If pattern and/or locale are null, default Date pattern and locale (US) are applied.
	 * 
	 * @param date the date
	 * @param pattern the date format pattern
	 * @param locale the locale
	 * @return The formatted String
	 */
	public static String formatDate(Date date, String pattern, Locale locale) {
	    // A null date yields an empty string, not null. The default pattern produces text like "05
	    // Mar 2021 at 14:07:09" with no zone marker.
	    String str = "";
		SimpleDateFormat sdf = null;
	    
	    if (date != null) {
		    if (pattern == null)
				pattern = "dd MMM yyyy 'at' HH:mm:ss";
			if (locale == null)
				locale = Locale.US;
		    // A new SimpleDateFormat per call keeps this usable from several threads, since
		    // SimpleDateFormat instances are not thread-safe.
		    sdf = new SimpleDateFormat(pattern, locale);
		    
		    str = sdf.format(date);
	    }
	    
	    return str;
	}

	/**
	 * Formats (as a String) the input Date using the given pattern and the default locale (US).
	 * If pattern is null, default Date pattern is applied.
	 * 
	 * @param date the date
	 * @param pattern the date format pattern
	 * @return The formatted String
	 */
	public static String formatDate(Date date, String pattern) {
	    return formatDate(date, pattern, null);
	}

	/**
	 * Formats (as a String) the input Date using the default Date pattern and locale (US).
	 * 
	 * @param date the date
	 * @return The formatted String
	 */
	public static String formatDate(Date date) {
	    return formatDate(date, null, null);
	}

	/**
	 * Parses (to a Date) the input String using the given pattern and locale.
	 * If pattern and/or locale are null, default Date pattern and locale (US) are applied.
	 * 
	 * @param str the date string
	 * @param pattern the date format pattern
	 * @param locale the locale
	 * @return The parsed Date
	 * @throws ParseException if input string does not start with a DateFormat String
	 */
	public static Date parseDate(String str, String pattern, Locale locale) throws ParseException {
	    Date date = null;
	    SimpleDateFormat sdf = null;
	    
	    // Null or empty input returns null without throwing.
	    if (str != null && str.length() > 0) {
		    if (pattern == null) {
		    	// The default pattern is picked from the text itself. A literal "GMT" suffix needs
		    	// its own quoted pattern, and strings made by formatDate's default parse with the
		    	// plain one.
		    	if (str.indexOf("GMT") != -1)
		    		pattern = "dd MMM yyyy 'at' HH:mm:ss 'GMT'";
		    	else
		    		pattern = "dd MMM yyyy 'at' HH:mm:ss";
		    }
			if (locale == null)
				locale = Locale.US;
		    sdf = new SimpleDateFormat(pattern, locale);
		    date = sdf.parse(str);
	    }
	    
	    return date;
	}
	
	/**
	 * Parses (to a Date) the input String using the given pattern and the default locale (US).
	 * If pattern is null, default Date pattern is applied.
	 * 
	 * @param str the date string
	 * @param pattern the date format pattern
	 * @return The parsed Date
	 * @throws ParseException if input string does not start with a DateFormat String
	 */
	public static Date parseDate(String str, String pattern) throws ParseException {
	    return parseDate(str, pattern, null);
	}

	/**
	 * Parses (to a Date) the input String using the default Date pattern and locale (US).
	 * 
	 * @param str the date string
	 * @return The parsed Date
	 * @throws ParseException if input string does not start with a DateFormat String
	 */
	public static Date parseDate(String str) throws ParseException {
	    return parseDate(str, null, null);
	}
	
	/**
	 * Returns a new Date starting from an input long value corresponding to a date and time in milliseconds.
	 * The date and time values in millisect of the new Date are the ones corresponding to the input long value.
	 * 
	 * @param millisSec a timestamp in millisecond
	 * @return the new Date
	 */
	public static Date parseDateInMillis(long millisSec) {
	    // The GMT calendar does not shift the instant: the returned Date always holds exactly
	    // millisSec.
	    Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));

		calendar.setTimeInMillis(millisSec);
		
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Returns a new Date starting from an input long value corresponding to a date and time in seconds.
	 * The date and time values in second of the new Date are the ones corresponding to the input long value.
	 * 
	 * @param sec a timestamp in second
	 * @return the new Date
	 */
	public static Date parseDateInSec(long sec) {
	    // sec is a long, so the product is computed in long. For example, 1500 s becomes 1500000
	    // ms.
	    return parseDateInMillis(1000 * sec);
	}
	
	/**
	 * Returns a timestamp string composed of format "yy_MM_dd_HH_mm_ss_SSS", if sdf is null, else returns a string built according to sdf pattern
	 * 
	 * @return the timestamp string
	 */
	public static String createTimestamp(SimpleDateFormat sdf) {
		Timestamp time = null;
		SimpleDateFormat sdf2 = null;
		
		// A caller-supplied format is used directly, so sharing it across threads is the caller's
		// concern. The default pattern yields 21 characters that sort in time order within one
		// century.
		if (sdf == null)
			sdf2 = new SimpleDateFormat("yy_MM_dd_HH_mm_ss_SSS");
		else
			sdf2 = sdf;
		time = new Timestamp(System.currentTimeMillis());
		
		return sdf2.format(time);
	}
	
	/**
	 * Returns a timestamp in format "yy_MM_dd_HH_mm_ss_SSS".
	 * 
	 * @return the timestamp string
	 */
	public static String createTimestamp() {
		return createTimestamp(null);
	}
	
	/**
	 * Returns the number of available cores (logical CPUs, including hyperthreaded ones).
	 * @return the cpu cores count
	 */
	public static int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}
	
	/**
	 * Returns the full memory information (total, free, used, max) in MB.
	 * 
	 * @return a double array containing memory information
	 */
	public static double[] getMemoryInfo() {
		double[] memoryInfo = new double[4];
		
		// Dividing by 1024 * 1024.0 forces double division, so 268435456 bytes become 256.0 MB
		// rather than a truncated integer.
		memoryInfo[MEMORY_TOTAL] = Runtime.getRuntime().totalMemory() / (1024 * 1024.0);
		memoryInfo[MEMORY_FREE] = Runtime.getRuntime().freeMemory() / (1024 * 1024.0);
		// Used memory is derived as total minus free, so it refers to the currently allocated
		// heap, not to the maximum.
		memoryInfo[MEMORY_USED] = memoryInfo[MEMORY_TOTAL] - memoryInfo[MEMORY_FREE];
		memoryInfo[MEMORY_MAX] = Runtime.getRuntime().maxMemory() / (1024 * 1024.0);
		
		return memoryInfo;
	}
	
	/**
	 * Returns the memory information (used, total, max) in MB, in string format.
	 * 
	 * @return a string containing memory information
	 */
	public static String getMemoryInfoStr(boolean displayUsed, boolean displayTotal, boolean displayMax) {
		double[] memoryInfo = getMemoryInfo();
		StringBuilder str = new StringBuilder("");
		
		// Values appear in the order used, total, max, each rounded to one decimal and followed by
		// a single " [MB]" unit.
		if (displayUsed)
			str.append(MathFun.toPrecision(memoryInfo[MEMORY_USED], 1));
		if (displayTotal)
			str.append((displayUsed ? " / " : "") + MathFun.toPrecision(memoryInfo[MEMORY_TOTAL], 1));
		if (displayMax)
			str.append((displayUsed || displayTotal ? " / " : "") + MathFun.toPrecision(memoryInfo[MEMORY_MAX], 1));
		
		str.append(" [MB]");
		
		return str.toString();
	}
	
	/**
	 * Prints the memory information (used, total, max) in MB.
	 */
	public static void printMemoryInfo() {
		System.out.println(MScanSystemTools.getMemoryInfoStr(true, true, true));
	}
	
	/**
	 * @return true if the environment (JRE) is running on a multiple displays hardware, false otherwise
	 */
	public static boolean isMultiDisplay() {
		if (MScanSystemTools.getDisplayCount() > 1)
			return true;
		else
			return false;
	}
	
	/**
	 * @return the number of displays in a multiple monitors hardware
	 */
	public static int getDisplayCount() {
		// AWT throws HeadlessException here when no display is available.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
	}
	
	/**
	 * @return a point with coordinates corresponding to the top left corner of
	 * the leftmost display in a multiple monitors hardware disposition
	 */
	public static Point getMultiDisplayLocation() {
		return MScanSystemTools.getMultiDisplayLocation(MULTI_DISPLAY_MIN_X);
	}
	
	/**
	 * @param mode this can be MULTI_DISPLAY_MIN_X or MULTI_DISPLAY_MAX_X
	 * @return a point with coordinates corresponding to the top left corner of
	 * either the leftmost or the rightmost display in a multiple monitors hardware whether
	 * mode is MULTI_DISPLAY_MIN_X or MULTI_DISPLAY_MAX_X
	 */
	public static Point getMultiDisplayLocation(int mode) {
		GraphicsEnvironment gfxEnv = null;
		GraphicsDevice[] screenDevices = null;
		Rectangle selectedBounds = null;
		Rectangle bounds = null;
		
		gfxEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		screenDevices = gfxEnv.getScreenDevices();
		for (int i = 0; i < screenDevices.length; i++) {
			bounds = screenDevices[i].getDefaultConfiguration().getBounds();
	        // The first device always seeds the selection, and ties keep the earlier device. Any
	        // mode other than the two constants therefore returns the first device's corner. With
	        // displays at x=-1920 and x=0, MIN_X gives (-1920, y).
	        if (selectedBounds == null || (mode == MULTI_DISPLAY_MIN_X && bounds.x < selectedBounds.x) || (mode == MULTI_DISPLAY_MAX_X && bounds.x > selectedBounds.x))
	        	selectedBounds = bounds;
		}
		
		return new Point((int) selectedBounds.getX(), (int) selectedBounds.getY());
	}
	
	/**
	 * Returns the OS name. If lowerCase flag is set to true, the result
	 * is returned in lowerCase.
	 * 
	 * @param lowerCase the lowerCase flag
	 * @return The OS name
	 */
	public static String getOsName(boolean lowerCase) {
		String os = null;
		
		// A missing os.name property gives null, which every is... check below treats as false.
		if ((os = System.getProperty("os.name")) != null && lowerCase)
				os = os.toLowerCase();
		
		return os;
	}
	
	/**
	 * Returns the OS name, not in lowerCase.
	 * 
	 * @return The OS name
	 */
	public static String getOsName() {
		return MScanSystemTools.getOsName(false);
	}
	
	/**
	 * Checks whether the framework is running on a UNIX OS
	 * 
	 * @return true if the OS is UNIX, false otherwise
	 */
	public static boolean isUnix() {
		String os = null;
		
		if ((os = MScanSystemTools.getOsName(true)) != null && os.startsWith(UNIX_STR))
			return true;
		return false;
	}
	
	/**
	 * Checks whether the framework is running on a LINUX OS
	 * 
	 * @return true if the OS is LINUX, false otherwise
	 */
	public static boolean isLinux() {
		String os = null;
		
		if ((os = MScanSystemTools.getOsName(true)) != null && os.startsWith(LINUX_STR))
			return true;
		return false;	
		
	}
	
	/**
	 * Checks whether the framework is running on a SUNOS OS
	 * 
	 * @return true if the OS is SUNOS, false otherwise
	 */
	public static boolean isSunOS() {
		String os = null;
		
		if ((os = MScanSystemTools.getOsName(true)) != null && os.startsWith(SUNOS_STR))
			return true;
		return false;
	}
	
	/**
	 * Checks whether the framework is running on a MAC OS
	 * 
	 * @return true if the OS is MAC, false otherwise
	 */
	public static boolean isMacOS() {
		String os = null;
		
		if ((os = MScanSystemTools.getOsName(true)) != null && os.startsWith(MACOS_STR))
			return true;
		return false;
	}
	
	/**
	 * Checks whether the framework is running on a MAC OS Yosemite or above
	 * 
	 * @return true if the OS is MAC Yosemite or above, false otherwise
	 */
	public static boolean isMacOSYosemite() {
		String[] version = null;
		
		if (MScanSystemTools.isMacOS()) {
			version = System.getProperty("os.version").split("\\.");
			
			// A major number above 10 gives true. For "10.10.5" the minor number
			// is 10, which gives true, while "10.9.5" gives 9 and false.
			if (version != null && version.length >= 1 && (Integer.parseInt(version[0]) > 10 || (version.length >= 2 && Integer.parseInt(version[0]) == 10 && Integer.parseInt(version[1]) >= 10)))	// Major version > 10, or 10 with minor version >= 10
				return true;
		}
		
		return false;
	}
	
	/**
	 * Checks whether the framework is running on a Windows 95/98/Me/NT/2000 OS
	 * 
	 * @return true if the OS is Windows 95/98/Me/NT/2000, false otherwise
	 */
	public static boolean isWindows() {
		String os = null;
		
		if ((os = MScanSystemTools.getOsName(true)) != null && os.startsWith(WINDOWS_STR))
			return true;
		return false;
	}
	
	/**
	 * Checks whether the framework is running on a Windows 95/98/Me OS
	 * 
	 * @return true if the OS is Windows 95/98/Me, false otherwise
	 */
	public static boolean isWindows95() {
		String os = null;
		
		// The prefix "windows 9" matches names such as "Windows 95" and "Windows 98". isWindowsNt
		// treats every other Windows name as NT.
		if ((os = MScanSystemTools.getOsName(true)) != null && os.startsWith(WINDOWS_95_STR))
			return true;
		return false;
	}
	
	/**
	 * Checks whether the framework is running on a Windows NT/2000 OS
	 * 
	 * @return true if the OS is Windows NT/2000, false otherwise
	 */
	public static boolean isWindowsNt() {
		if (MScanSystemTools.isWindows() && !MScanSystemTools.isWindows95())
			return true;
		return false;
	}
	
	/**
	 * Returns the OS architecture.
	 * 
	 * @return the OS architecture
	 */
	public static String getArch() {
		return System.getProperty("os.arch");
	}
	
	/**
	 * Returns the JAVA version being used.
	 * 
	 * @return the JAVA version being used
	 */
	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}
	
	/**
	 * Returns the JAVA VM name being used.
	 * 
	 * @return the JAVA VM name being used
	 */
	public static String getJavaVmName() {
		return System.getProperty("java.vm.name");
	}
	
	/**
	 * Returns the directory in which JAVA is installed.
	 * 
	 * @return the JAVA directory
	 */
	public static String getJavaHome() {
		return System.getProperty("java.home");
	}
	
	/**
	 * Returns the classpath used by the application.
	 * 
	 * @return the classpath used by the application
	 */
	public static String getJavaClassPath() {
		return System.getProperty("java.class.path");
	}
	
	/**
	 * Returns the home dir of the user currently logged.
	 * 
	 * @return the home dir of the user currently logged
	 */
	public static String getUserHome() {
		return System.getProperty("user.home");
	}
	
	/**
	 * Returns the current default directory.
	 * 
	 * @return the current default directory
	 */
	public static String getUserDir() {
		return System.getProperty("user.dir");
	}
	
	/**
	 * Returns the name of the user currently logged.
	 * 
	 * @return the name of the user currently logged
	 */
    public static String getUserName() {
    	return System.getProperty("user.name");
    }
    
    /**
     * Checks if the file specified by filepath exists, is a file and is readable
     * 
     * @param filepath path to the file to check
     * @return true if the file specified by filepath exists, is a file and is readable, false otherwise
     */
    public static boolean checkFile(String filepath) {
    	boolean isValid = false;
    	File file = null;
    	
    	// Null or empty paths give false without touching the file system.
    	if (filepath != null && filepath.length() > 0) {
    		file = new File(filepath);
    		if (file.exists() && file.isFile() && file.canRead())
    			isValid = true;
    	}
    	
    	return isValid;
    }
    
    /**
     * Checks if the file specified by filepath exists, is a file and is readable and executable
     * 
     * @param filepath path to the file to check
     * @return true if the file specified by filepath exists, is a file and is readable and executable, false otherwise
     */
    public static boolean isFileExecutable(String filepath) {
    	boolean isExecutable = false;
    	File file = null;
    	
    	if (filepath != null && filepath.length() > 0) {
    		file = new File(filepath);
    		if (file.exists() && file.isFile() && file.canRead() && file.canExecute())
    			isExecutable = true;
    	}
    	
    	return isExecutable;
    }

    /**
     * Returns the file name of a given filepath. If the filepath is null or empty, it returns null.
     * withExt argument indicates if the file extension (if present) is included in the result.
     * 
     * @param filepath path to file
     * @param withExt true if the file extension is included in the result, false otherwise
     * @return the file name of a given filepath
     */
    public static String getFileName(String filepath, boolean withExt) {
    	String filename = null;
    	File file = null;
    	int index = -1;
    	
    	if (filepath != null && filepath.length() > 0) {
    		file = new File(filepath);
    		filename = file.getName();
    		if (! withExt) {
        		// lastIndexOf gives the last dot, so "archive.tar.gz" becomes "archive.tar", and
        		// ".bashrc" becomes the empty string.
        		if ((index = filename.lastIndexOf(".")) != -1)
        			filename = filename.substring(0, index);
    		}
    	}
    	
    	return filename;
    }
    
    /**
     * Returns the parent directory of a given directory (filepath points to a directory) or file (filepath points to a file).
     * If filepath points to a directory, the returned path points to its own parent directory;
     * if filepath points to a file, the returned path points to file's directory.
     * If the given filepath is null, empty or does not exist, it returns null.
     * 
     * @param filepath path to file or directory
     * @return the path of the parent directory
     */
    public static String getFileParent(String filepath) {
    	String path = null;
    	File file = null;
    	
    	if (filepath != null && filepath.length() > 0) {
    		file = new File(filepath);
    		if (file.exists()) {
        		// A directory with no parent, such as a root, returns itself. A file given by a
        		// bare name returns ".". A path that does not exist returns null.
        		if (file.isDirectory())
        			path = (file.getParent() != null) ? file.getParentFile().getPath() : file.getPath();
        		else
        			path = (file.getParent() != null) ? file.getParentFile().getPath() : ".";
    		}
    	}
    	
    	return path;
    }
    
    /**
	 * Returns a file path.
	 * It is equivalent to MScanSystemTools.getFilePath(dir, filename, false)
	 * 
	 * @param dir the file dir
	 * @param filename the file name
	 * @return a file path
	 */
    public static String getFilePath(String dir, String filename) {
    	return getFilePath(dir, filename, false);
    }
    
    /**
	 * Returns a file path.
	 * 
	 * @param dir the file dir
	 * @param filename the file name
	 * @param jarPath true if the path mist be build for a file stored within the jar, false otherwise
	 * @return a file path
	 */
    public static String getFilePath(String dir, String filename, boolean jarPath) {
		String filepath = null;
		File file = null;
		
		
		if (jarPath) {
			if (dir != null && dir.length() > 0) {
				filepath = dir;
				// Jar paths always use '/', so a dir of "conf\sub" with "a.txt" gives
				// "conf/sub/a.txt". A null or empty dir gives the filename alone.
				if (filepath.charAt(filepath.length() - 1) != '/' && filepath.charAt(filepath.length() - 1) != '\\')
					filepath += "/";
				filepath += filename;
			}
			else
				filepath = filename;
			filepath = filepath.replace('\\', '/');
		}
		else {
			// A null dir makes File use the filename alone.
			file = new File(dir, filename);
			filepath = file.getPath();
		}
		
		return filepath;
	}
    
    /**
     * Wrapper routine for expanding the HOME directory token
     * on the specified operating system platform
     * 
     * @param path the file path
     * @return the expanded file path
     */
    public static String expandPath(String path) {
        String expandedPath = path;

        if (path != null && path.length() > 0) {
        	if (!MScanSystemTools.isWindows()) {
        		// On non-Windows systems only a bare "~" or a "~/" prefix is expanded, and forms
        		// like "~user" stay as they are. On Windows a bare "~" is left unchanged.
        		if (path.equals("~"))
        			expandedPath = MScanSystemTools.getUserHome();
        		else if (path.startsWith("~/"))
        			expandedPath = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), path.substring(2));
        	}
            else {
            	// substring(2) drops the "~" together with one separator character.
            	if (path.startsWith("~" + File.separator))
            		expandedPath = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), path.substring(2));
            }
        }
        
        return expandedPath;
    }
    
    /**
     * Gets absolute path from relative path
     * 
     * @return the absolute path
     */
    public static String getAbsolutePath(String filepath) {
    	String path = null;
    	File relativePath = null;
    	
    	// A relative path is resolved against user.dir. filepath must not be null.
    	relativePath = new File(filepath);
    	path = relativePath.getAbsolutePath();
    	
    	return path;
    }
    
    /**
     * Gets extension of a given filepath.
     * If the file has not extension (e.g. the name does not have "." in it), it returns null as extension.
     * 
     * @param filepath path to file
     * @return the extension of a given filepath
     */
    public static String getExtension(String filepath) {
    	String ext = null;
    	int index = -1;
    	
    	// filepath must not be null. The result keeps the dot, so "a.tar.gz" gives ".gz". The
    	// search runs over the whole path, not only the name.
    	if ((index = filepath.lastIndexOf(".")) != -1)
    		ext = filepath.substring(index);

    	return ext;
    }
    
    /**
     * Replaces the extension of a given filepath with ext.
     * If the file has not extension (e.g. the name does not have "." in it), it appends ext as extension.
     * 
     * @param filepath path to file
     * @param ext the new extension for filepath file
     * @return the new filepath
     */
    public static String replaceExtension(String filepath, String ext) {
    	String newFilepath = null;
    	int index = -1;
    	
    	// ext is given without a dot: "a.txt" with "csv" becomes "a.csv", and "a" with "csv" also
    	// becomes "a.csv".
    	if ((index = filepath.lastIndexOf(".")) != -1)
    		newFilepath = filepath.substring(0, index + 1) + ext;
    	else
    		newFilepath = filepath + "." + ext;

    	return newFilepath;
    }
    
    /**
     * Removes the extension (if along it there is a ".") of a given filepath.
     * 
     * @param filepath path to file
     * @return the filepath without extension
     */
    public static String removeExtension(String filepath) {
    	String newFilepath = null;
    	int index = -1;
    	
    	// Only the last extension goes: "a.tar.gz" becomes "a.tar".
    	if ((index = filepath.lastIndexOf(".")) != -1)
    		newFilepath = filepath.substring(0, index);
    	else
    		newFilepath = filepath;

    	return newFilepath;
    }
    
    /**
     * Deletes the file specified by filepath. It returns true if the file has been correctly deleted, false otherwise.
     * 
     * @param filepath path to file to delete
     * @return true if the file has been correctly deleted, false otherwise
     */
    public static boolean deleteFile(String filepath) {
    	boolean deleted = true;	
    	Path p = FileSystems.getDefault().getPath(filepath);
        
        try {
			// Files.delete fails on a missing file or a non-empty directory, and any such failure
			// is reported as false.
			Files.delete(p);
		} catch (Exception ioe) {
			deleted = false;
		} 
    	 
    	return deleted;
    }
    
	/**
	 * Returns the URL (as interface file://) of a given file path
	 * 
	 * @param path the file path
	 * @return the file URL
	 */
    public static URL getFileUrl(String path) {
        URL fileUrl = null;

        try {
            // A malformed result is reported as null rather than thrown.
            fileUrl = new URL("file:///" + path);
        } catch (MalformedURLException e) {
            // Do nothing
        }

        return fileUrl;
    }
	
	/**
	 * Returns an InputStream (either from a file within the jar or a plain file, as specified by fromJar argument) specified as filepath 
	 * 
	 * @return the InputStream object
	 * @throws MScanException
	 */
	public static InputStream getInputStream(String filepath, boolean fromJar) throws MScanException {
        InputStream inputStream = null;
        
        // A missing jar resource yields null, while a missing plain file throws MScanException.
        if (fromJar)
        	inputStream = MScanSystemTools.class.getClassLoader().getResourceAsStream(filepath);
        else {
        	try {
        		inputStream = new FileInputStream(filepath);
        	} catch (Exception e) {
        		throw new MScanException("Error while opening input stream: " + e.getMessage());
        	}
        }
        
        return inputStream;
	}
	
	/**
	 * Decompresses an InputStream, so far Gzip is the only supported decompression algorithm
	 * 
	 * @param input the compressed InputStream
	 * @return the decompressed InputStream
	 * @throws IOException
	 */
	public static InputStream decompressStream(InputStream input) throws IOException {
		InputStream output = null;
		// The pushback buffer holds two bytes, exactly the length of the signature peeked below,
		// so both can be put back before anyone reads the stream.
		PushbackInputStream pb = new PushbackInputStream (input, 2);
		byte[] signature = new byte[2];
		
		int len = pb.read(signature);
		// Only the bytes actually read are put back. An empty stream gives -1 and nothing is
		// unread, and a one-byte stream gets its single byte back.
		if (len > 0)
			pb.unread(signature, 0, len);
		// GZIP_MAGIC is 0x8b1f and gzip stores it low byte first, so a gzip stream starts with
		// 0x1f then 0x8b. Any other start is passed through unchanged, with the peeked bytes
		// restored.
		if (len == 2 && signature[0] == (byte) (GZIPInputStream.GZIP_MAGIC) && signature[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8))
		    output = new GZIPInputStream(pb);
		else
		    output = pb;
		
		return output;
	}

	/**
	 * Returns the File lineSeparator, if exists, of the file specified as filepath, either within the jar file or plain, as specified by fromJar argument
	 * 
	 * @return the File lineSeparator specified by the filepath String
	 * @throws MScanException
	 */
	public static String getLineSeparator(String filepath, boolean fromJar) throws MScanException {
		// Only the first separator in the (possibly decompressed) content is reported. "\r\n" and
		// "\n\r" come back as two characters, while "\n\n" gives just "\n" because the second char
		// must differ from the first. Content with no separator returns null.
		String lineSeparator = "";
		InputStream input = null;
		
		try {
			input = MScanSystemTools.getInputStream(filepath, fromJar);
			input = MScanSystemTools.decompressStream(input);
			// available() never goes below zero, so this loop ends only on EOF or on the return
			// below.
			while (input.available() >= 0) {
				int read = input.read();
				if (read == -1)
					break;
				char current = (char) read;
				if (current == '\n' || current == '\r') {
					lineSeparator += current;
					
					// The second character is looked at only if the stream already has bytes
					// ready. Otherwise the single separator char is returned. The extra byte
					// consumed here does not matter because the stream is closed on return.
					if (input.available() > 0) {
						char next = (char) input.read();
						if (next != current && (next == '\r' || next == '\n'))
							lineSeparator += next;
					}
					
					return lineSeparator;
				}
			}
		} catch (IOException ioe) {
			System.out.println("Exception");
			throw new MScanException(ioe.getMessage());
		} finally {
			try {
				if (input != null)
						input.close();
			} catch (IOException ioe) {
				throw new MScanException(ioe.getMessage());
			}
		}
		
		return null; 
	}
	
	// ================
	// MGUI GUI Methods
	// ================
	/**
	 * Returns a String with the file path of a given file filepath, useful for tooltips on a file button.
	 * 
	 * @param filename the filepath of the file for which displaying the tooltip
	 * @return a String that displays the filepath of the file
	 */
	// TODO This could be here or inside some GUI component..
	public static String getFileTooltip(String filename) {
		StringBuilder str = null;
		
		// A null or empty name shows the "no file" placeholder with no directory row. A file
		// literally named "no file" is treated the same way.
		if (filename == null || filename.isEmpty())
			filename = "no file";
		
		str = new StringBuilder("<html><table><tr><td><b>Filename:</b></td><td>");
		str.append(MScanSystemTools.getFileName(filename, true));
		str.append("</td></tr></table>");

        if (! filename.equals("no file")) {
        	str.append("<hr>");
    		str.append("<table><tr><td><b>Directory:</b></td><td>");
    		str.append(MScanSystemTools.getFileParent(filename));
    		str.append("</td></tr></table>");
        }
        
        str.append("</html>");
		
		return str.toString();
	}
	
	/**
	 * Reorders the files list applying sorting by name (and without considering lower/uppercase)
	 * 
	 * @return the reordered filesList
	 */
	// TODO This could be here or inside some GUI component..
	public static File[] reorderFileList(File[] filesList) {
		File[] newFilesList = null;
		String[] namesList = null;
		int[] index = null;
		
		// Null or empty input gives a new empty array rather than null.
		if (filesList == null || filesList.length == 0) {
			newFilesList = new File[0];
			return newFilesList;
		}
		namesList = new String[filesList.length];
		newFilesList = new File[filesList.length];
		index = MathFun.setRange(0, filesList.length);
		
		for (int i = 0; i < filesList.length; i++)
			namesList[i] = filesList[i].getName().toLowerCase();
		// After sorting, index[i] is read as the original position of the i-th name in
		// case-insensitive order. The input array is left unchanged.
		IndexedHSort.sort(namesList, index, 0, namesList.length - 1);
		for (int i = 0; i < filesList.length; i++)
			newFilesList[i] = filesList[index[i]];
		
		return newFilesList;
	}
	

	// ===============
	// System methods
	// ===============
    /**
     * Checks if the directory specified by dirpath exists, is a directory and is readable
     * 
     * @param dirpath path to the directory to check
     * @return true if the directory specified by dirpath exists, is a directory and is readable, false otherwise
     */
    public static boolean checkDirectory(String dirpath) {
    	boolean isValidDir = false;
    	File dir = null;
    	
    	// Null or empty paths count as invalid rather than throwing.
    	if (dirpath != null && dirpath.length() > 0) {
    		dir = new File(dirpath);
    		if (dir.exists() && dir.isDirectory() && dir.canRead())
    			isValidDir = true;
    	}
    	
    	return isValidDir;
    }
    
    /**
     * Checks if the directory specified by dirpath exists, is a directory and is readable.
     * Same as the other method but in this case dirpath is a File object
     * 
     * @param dirpath path to the directory to check
     * @return true if the directory specified by dirpath exists, is a directory and is readable, false otherwise
     */
    public static boolean checkDirectory(File dirpath) {
    	return MScanSystemTools.checkDirectory(dirpath.getPath());
    }
    
    /**
     * Creates a new directory given a dirpath and returns true.
     * If the directory exists already, or if any errors occurs, it returns false.
     * 
     * @param dirpath path pointing to the directory to create
     * @return true if dirpath has been successfully created, false otherwise
     */
    public static boolean createDirectory(File dirpath) {
    	// mkdirs also creates missing parents. It returns false when the directory already exists.
    	return dirpath.mkdirs();
    }
    
    /**
     * Creates a new directory given a dirpath and returns true.
     * If the directory exists already, or if any errors occurs, it returns false.
     * 
     * @param dirpath path pointing to the directory to create
     * @return true if dirpath has been successfully created, false otherwise
     */
    public static boolean createDirectory(String dirpath) {
        File dir = null;
       
        dir = new File(dirpath);
        
        return MScanSystemTools.createDirectory(dir);
    }
    
	/**
	 * Lists a directory content and returns a vector with filenames.
	 * The method works both with files in file system or in jar file.
	 * It is equivalent to MScanSystemTools.listDirectory(filepath, null, false)
	 * 
	 * @param filepath the directory path
	 * @return a vector containing the list of files
	 * @throws MScanException 
	 */
    public static Vector<String> listDirectory(String filepath) throws MScanException {
    	return listDirectory(filepath, null, false);
    }

	/**
	 * Lists a directory content and returns a vector with filenames.
	 * If ext is not null, the method returns a list of only files with ext extension
	 * The method works both with files in file system or in jar file.
	 * It is equivalent to MScanSystemTools.listDirectory(filepath, ext, false)
	 * 
	 * @param filepath the directory path
	 * @param ext the extension of the files to be returned
	 * @return a vector containing the list of files
	 * @throws MScanException 
	 */
    public static Vector<String> listDirectory(String filepath, String ext) throws MScanException {
    	return listDirectory(filepath, ext, false);
    }
    
	/**
	 * Lists a directory content and returns a vector with filenames.
	 * If ext is not null, the method returns a list of only files with ext extension.
	 * If removeExt is true, it returns file names without extension.
	 * The method works both with files in file system or in jar file.
	 * 
	 * @param filepath the directory path
	 * @param ext the extension of the files to be returned
	 * @param removeExt true if the file names are returned without extension
	 * @return a vector containing the list of files
	 * @throws MScanException 
	 */
	public static Vector<String> listDirectory(String filepath, String ext, boolean removeExt) throws MScanException {
		Vector<String> filesList = null;
		URL url = null;
		JarFile jarFile = null;
		Enumeration<JarEntry> jarEntries = null;
		JarEntry jarEntry = null;
		String jarEntryName = null;
		String dirname = null;
		String[] filenames = null;
		File dir = null;
		File file = null;
		
		filesList = new Vector<String>();
	        
		// Resolve the path as a resource; a "!" in its URL means it lies within a jar
		url = MScanSystemTools.class.getClassLoader().getResource(filepath);
        if (url != null && url.getFile().toString().indexOf("!") != -1) {
			try {
				jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
			} catch (Exception e) {
				throw new MScanException("Error while opening connection to jar: " + e.getMessage());
			}
			// Put file entries names in the list 
			jarEntries = jarFile.entries();
			while (jarEntries.hasMoreElements()) {
				jarEntry = jarEntries.nextElement();
				if (!jarEntry.isDirectory()) {
					jarEntryName = jarEntry.getName();
					// Entry names are returned relative to filepath, and nested entries are kept.
					// With filepath "conf/", the entry "conf/sub/a.xml" becomes "sub/a.xml".
					if (jarEntryName.startsWith(filepath)) {
						jarEntryName = jarEntryName.substring(filepath.length());
						// Check if this is a file having ext extension
						if (ext != null && ! jarEntryName.endsWith(ext))
							continue;
						filesList.add(! removeExt ? jarEntryName : MScanSystemTools.getFileName(jarEntryName, false));
					}
				}
			}
        }
		else {
			// For a resource outside a jar, the path part of its URL is used as a directory. When
			// the resource is not found, filepath is taken as a file system path.
			dirname = (url != null) ? urlToPath(url) : filepath;
			dir = new File(dirname);
			if (dir.exists() && dir.canRead() && dir.isDirectory()) {
				// Get list of all filenames in dir
				filenames = dir.list();
				for (int i = 0; i < filenames.length; i++) {
					// Check if this is a file having ext extension
					if (ext != null && ! filenames[i].endsWith(ext))
						continue;
					file = new File(MScanSystemTools.getFilePath(dirname, filenames[i]));
					// Subdirectories and unreadable entries are left out, so only readable regular
					// files are listed.
					if (file.isFile() && file.canRead())
						filesList.add((! removeExt) ? file.getName() : MScanSystemTools.getFileName(file.getName(), false));
				}
			}
    	}
		
		return filesList;
	}
	
    
    // ================================
    // Application (within Jar) methods
    // ================================
    /**
     * Returns the application location (whole jar path) as string
     * 
     * @return the application location string
     */
    public static String getAppPath(Class app) {
        URL urlLocation = null;
        File fileLocation = null;
        
        urlLocation = app.getProtectionDomain().getCodeSource().getLocation();
        fileLocation = new File(urlToPath(urlLocation));
        
        return fileLocation.getPath();
    }
    
    /**
     * Returns the application location (only the jar directory) as string
     * 
     * @return the application location string
     */
    public static String getAppDir(Class app) {
        URL urlLocation = null;
        File fileLocation = null;
        String appDir = null;
        
        urlLocation = app.getProtectionDomain().getCodeSource().getLocation();
        fileLocation = new File(urlToPath(urlLocation));
        // The code source is either a jar file, whose directory is taken, or a classes directory,
        // which is used as is.
        appDir = (! fileLocation.isDirectory()) ? fileLocation.getParentFile().getPath() : fileLocation.getPath();
        
        return appDir;
    }

    /**
     * Returns the file system path of a URL, with percent-escapes decoded
     */
    public static String urlToPath(URL url) {
        try {
            return new File(url.toURI()).getPath();
        } catch (Exception e) {
            return url.getPath();
        }
    }

    /**
     * Returns the Manifest object containing application info defined in the jar META-INF
     * 
     * @return a Manifest object for the jar application
     */
    public static Manifest getAppManifest(Class app) {
    	Manifest manifest = null;
    	Attributes attribs = null;
    	String mainClass = null;
    	
    	try {
    	// An application jar may contain more than one manifest files, but only the manifest of the Main-Class of the application must be considered
    		Enumeration<URL> resources = app.getClassLoader().getResources("META-INF/MANIFEST.MF");
    		while (resources.hasMoreElements()) {
    			try (InputStream manifestStream = resources.nextElement().openStream()) {
    				manifest = new Manifest(manifestStream);
    			}
    			// The manifest is accepted only when its Main-Class equals the fully qualified
    			// name of app. When no manifest matches, or reading fails, the result is null.
    			if (manifest != null && (attribs = manifest.getMainAttributes()) != null && (mainClass = attribs.getValue("Main-Class")) != null && mainClass.equals(app.getName()) )
    				return manifest;
    			else
    				manifest = null;
    		}
    	}
    	catch (IOException E) {
    		manifest = null;
    	}
    	
		return manifest;
    }
    
    /**
     * Returns the value as String of a specified key in the Manifest Attributes object containing application info defined in the jar META-INF
     * 
     * @param attribName the name (key) of the attribute to retrieve in the Manifest Attributes object for the jar application
     * @return the String value for the attribute specified as key
     */
    public static String getAppManifestAttrib(Class app, String attribName) {
    	String attribValue = null;
    	Manifest manifest = null;
    	Attributes attribs = null;
    	
    	if ((manifest = getAppManifest(app)) != null && (attribs = manifest.getMainAttributes()) != null) {
    		attribValue = attribs.getValue(attribName);
    	}
    	
    	return attribValue;
    }

    /**
     * Returns the jar version defined into the Manifest object containing application info defined in the jar META-INF, which is the value (as String)
     * corresponding to the key "Implementation-Version" attribute in manifest
     * 
     * @return the String value for the attribute specified as "Implementation-Version"
     */
    public static String getAppManifestVersion(Class app) {
    	return getAppManifestAttrib(app, "Implementation-Version");
    }

    /**
     * Returns a Date if the "Implementation-Version" attribute is defined into the Manifest object
     * containing application info defined in the jar META-INF, null otherwise
     * 
     * @return the current Date if the "Implementation-Version" attribute is present, null otherwise
     */
    public static Date getAppManifestDate(Class app) {
    	Date date = null;
    	String dateStr = null;
    	
    	// Only the presence of the attribute matters: the returned Date is the current time, not a
    	// value read from the manifest.
    	if ((dateStr = getAppManifestAttrib(app, "Implementation-Version")) != null)
    		date = new Date();
    	
    	return date;
    }

    // ===============
    // Properties file
    // ===============
    /**
     * Gets the Properties object from an InputStream
     * 
     * @param stream The InputStream
     * @return The Properties object
     * @throws MScanException
     */
    public static Properties getProperties(InputStream stream) throws MScanException {
        Properties properties = null;
        
        try {
	        if (stream != null) {
	        	properties = new Properties();
	        	// Properties.load(InputStream) reads the bytes as ISO 8859-1. The stream is closed
	        	// here whether or not the load succeeds. A null stream (for example a missing jar
	        	// resource) returns null.
	        	try {
	        		properties.load(stream);
	        	} finally {
	        		stream.close();
	        	}
	        }
        } catch (IOException ioe) {
			throw new MScanException(ioe.getMessage());
        }

        return properties;
    }
    
    /**
     * Returns the properties from a properties file embedded in the jar package specified as argument.
     * The output value is returned as a java.util.Properties object.
     * If no properties file with the specified name is found, the method returns null, else it returns the
     * properties object
     *
     * @param filename is the file name (with extension)
     * @return the properties object corresponding to filename
     * @throws MScanException 
     */
    public static Properties getPropertiesFromJar(Class app, String filename) throws MScanException {
    	InputStream stream = app.getClassLoader().getResourceAsStream(filename);

		return MScanSystemTools.getProperties(stream);
    }

    /**
     * Returns the properties from a properties file the file name (with path) of which is specified as argument.
     * The output value is returned as a java.util.Properties object.
     * If filename is null, the method returns null, else it returns the
     * properties object
     *
     * @param filename is the file name (with extension)
     * @return the properties object corresponding to filename
     * @throws MScanException 
     */
    public static Properties getPropertiesFromFile(String filename) throws MScanException {
        Properties properties = null;
        
        if (filename != null) {
            try {
            	properties = getProperties(new FileInputStream(filename));
            } catch (FileNotFoundException fnfe) {
				throw new MScanException(fnfe.getMessage());
            }
        }
        
        return properties;
    }
    
    /**
     * Returns the properties from a String formatted as a properties file.
     * The output value is returned as a java.util.Properties object.
     * If str is null, the method returns null, else it returns the
     * properties object
     *
     * @param str the properties formatted string
     * @return the properties object corresponding to str
     * @throws MScanException 
     */
    public static Properties getPropertiesFromString(String str) throws MScanException {
        Properties properties = null;
        
        if (str != null) {
            try {
            	// A null string gives null rather than an empty Properties object.
            	properties = new Properties();
            	properties.load(new StringReader(str));
            } catch (IOException uee) {
				throw new MScanException(uee.getMessage());
            }
        }
        return properties;
    }
    
    /**
     * Returns the System environment variables as a Properties object, if not error occur, null otherwise
     * 
     * @return the environment variables
     */
    public static Properties getEnvVars() {
		Properties envVars = null;
		Process process = null;
	    BufferedReader buffer = null;
		String line = null;
	    int index = -1;
	    
	    try {
	        // Windows 9x is tested before plain Windows, because every "windows 9" name also
	        // starts with "windows".
	        if (isWindows95())
	            process = Runtime.getRuntime().exec("command.com /c set");
	        else if (isWindows())
	        	process = Runtime.getRuntime().exec("cmd.exe /c set");
	        else if (isLinux() || isMacOS() || isSunOS() || isUnix())
	        	process = Runtime.getRuntime().exec("env");
	        if (process == null)
	        	return envVars;
	        
	        buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        envVars = new Properties();
	        while ((line = buffer.readLine()) != null) {
	        	// The split is at the first '=' only, so "A=b=c" gives key "A" with value "b=c".
	        	// Lines without '=' are ignored.
	        	if ((index = line.indexOf('=')) < 0)
	                continue;
	        	envVars.setProperty(line.substring(0, index), line.substring(index + 1));
	        }
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    } finally {
	        try {
	            if (buffer != null)
	                buffer.close();
	        } catch (IOException ioe) {
	            ioe.printStackTrace();
	        }
	        if (process != null)
	            process.destroy();
	    }
	    
	    return envVars;
	}
    
    /**
     * Returns a specified environment variable
     * 
     * @return the environment variable specified as key input argument
     */
    public static String getEnvVar(String key) {
    	String value = null;
    	Properties envVars = null;
    	
    	if ((envVars = MScanSystemTools.getEnvVars()) != null)
    		value = envVars.getProperty(key);
    	
    	return value;
    }
    
    /**
     * Returns the system PATH as a list of diectories.
     * 
     * @return A string array containing the list of directories in which to search for files within the system PATH
     */
    public static String[] getSystemPath() {
    	String pathVar = System.getenv("PATH");
    	Pattern varPattern = Pattern.compile(isWindows() ? "%(\\w+)%" : "$(\\w+)");
    	boolean tryVars = true;
    	StringBuffer sb = null;
    	String[] dirs = null;

    	// Passes repeat until one finds no variable reference, so values that themselves contain
    	// references get expanded as well. On Windows, for example, "%SystemRoot%\bin" is replaced
    	// by the value of SystemRoot followed by "\bin".
    	while (tryVars) {
    	    tryVars = false;
    	    Matcher m = varPattern.matcher(pathVar);
    	    sb = new StringBuffer();
    	    while (m.find()) {
    	        String value = System.getenv(m.group(1));
    	        if (value != null)
    	            tryVars = true;
    	        m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
    	    }
    	    m.appendTail(sb);
    	    pathVar = sb.toString();
    	}
    	// Whitespace around each separator is dropped, so "a ; b" yields "a" and "b".
    	dirs = pathVar.split(isWindows() ? "\\s*;\\s*" : "\\s*:\\s*");
    	
    	return dirs;
    }

    /**
     * Searches the system PATH for a filename.
     * 
     * @return the path of the first matching file within the system PATH, null if none is found
     */
    public static String searchSystemPath(String filename) {
    	Path path;
    	
    	// PATH order decides which match wins. Files.exists also accepts a directory with that
    	// name.
    	for (String dir: MScanSystemTools.getSystemPath()) {
    	    path = Paths.get(dir, filename);
    	    if (Files.exists(path))
    	        return path.toString();
    	}
    	
    	return null;
    }
    
    /**
     * Extracts a gzipped file
     * 
     * @return the decompressed file
     * @throws IOException 
     */
    public static File unGzip(String compFilename, String decompFilename, boolean delete) throws IOException {
        File compFile = null;
        File decompFile = null;
        GZIPInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buffer = null;
        int len = 0;
        
        try {
        	compFile = new File(compFilename);
        	in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(compFile)));
        } catch (IOException ioe) {
        	throw new IOException("Error while opening file" + compFile); 
        }
        try {
        	decompFile = new File(decompFilename);
        	out = new BufferedOutputStream(new FileOutputStream(decompFile));
        } catch (IOException ioe) {
        	in.close();
        	decompFile = null;
        	throw new IOException("Error while creating file" + decompFile); 
        }
        try {
	        buffer = new byte[1024];
	        while ((len = in.read(buffer, 0, buffer.length)) != -1)
	          out.write(buffer, 0, len);
        } catch (IOException ioe) {
        	decompFile = null;
			throw new IOException("Error while decompressing file" + compFile); 
        } finally {		// Streams must be closed anyhow
	        in.close();
	        out.close();
	        // decompFile is set to null on any decompression error, so the compressed file is
	        // removed only after a complete, error-free copy and only when delete is true.
	        if (decompFile != null && delete)	// Delete the compressed file if no error have occurred and if the delete flag is set to true
	        	compFile.delete();
        }

        return decompFile;
      }
    
    
    // =================
    // Reflection system
    // =================
	/**
	 * Prints all the fields of an object and their values.
	 * 
	 * @param o the object for which printing fields
	 */
    public static void printFields(Object o) {
    	if (o == null)
    		return;
    	
		try {
			// Get only the fields that are shown in the class object o
			Field[] fields = o.getClass().getDeclaredFields();
			for (Field f : fields)
				if ((f.getModifiers() & Modifier.STATIC) == 0 && (f.getModifiers() & Modifier.PROTECTED) == 0 && (f.getModifiers() & Modifier.PRIVATE) == 0)
					System.out.println(f.getName() + " (" + f.getType() + "): " + f.get(o));
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Returns a List of all the fields of an object.
	 * 
	 * @param o the object for which getting fields
	 * @return A List with the Fields of 'o' object and of its ancestors.
	 */
	public static List<Field> getFields(Object o) {
		List<Field> fields = new ArrayList<Field>();
	
		getFields(fields, o.getClass());
	
		return fields;
	}
	
	/**
	 * Returns a List of all the fields of a class and its ancestors.
	 * 
	 * @param fields The List to which add the Fields of the selected class
	 * @param type The class for which getting fields
	 * @return The List with the added Fields.
	 */
	public static List<Field> getFields(List<Field> fields, Class<?> type) {
		// Fields of the subclass come first, then each superclass up to Object. Static and private
		// fields are included, and a shadowed name appears once per declaring class.
		fields.addAll(Arrays.asList(type.getDeclaredFields()));
	
		if (type.getSuperclass() != null)
			MScanSystemTools.getFields(fields, type.getSuperclass());
	
		return fields;
	}

	/**
	 * Returns a Map object with all the fields of an object and their current values.
	 * 
	 * @param o the object for which getting fields
	 * @return A Map object with the Fields and their current value in 'o' object.
	 */
	public static Map<Field, Object> getFieldsMap(Object o) {
		Map<Field, Object> map = new HashMap<Field, Object>();

		if (o == null)
			return map;
		
		try {
			// Get only the fields that are shown in the class object o
			Field[] fields = o.getClass().getDeclaredFields();
			for (Field f : fields)														// TODO Here we need to add the list of all fields also from upper classes (ancestors)
				if ((f.getModifiers() & Modifier.STATIC) == 0) {
					f.setAccessible(true);
					map.put(f, f.get(o));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * Returns a Map object with all the fields of an object and their current values,
	 * with both keys and values represented as String.
	 * 
	 * @param o the object for which getting fields
	 * @return A Map object with the Fields' string representations as keys and their current values as values in 'o' object.
	 */
	public static Map<String, String> getFieldsMapStr(Object o) {
		Map<String, String> strMap = new TreeMap<String, String>();
		Map<Field, Object> map = MScanSystemTools.getFieldsMap(o);
		
		if (map != null) {
			for (Map.Entry<Field, Object> e: map.entrySet())
				strMap.put(e.getKey().toString(), e.getValue() == null ? "" : e.getValue().toString());
		}

		return strMap;
	}
	
	/**
	 * Prints all the methods of an object
	 * 
	 * @param o the object for which ptinting methods
	 */
    public static void printMethods(Object o) {
    	if (o == null)
    		return;
    	
		try {
			Method[] methods = o.getClass().getMethods();	// This retrieves also all methods from all super-classes
			for (Method m : methods)
				if ((m.getModifiers() & Modifier.STATIC) == 0 && (m.getModifiers() & Modifier.PROTECTED) == 0 && (m.getModifiers() & Modifier.PRIVATE) == 0)
					System.out.println(m.getName());
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Returns a Map object with all the public and not-static methods
	 * of an object and their corresponding return values.
	 * 
	 * @param o the object for which getting methods and their corresponding return values
	 * @return A Map object with the Methods and their current value in 'o' object.
	 */
	public static Map<Method, Object> getMethodsMap(Object o) {
		Map<Method, Object> map = new HashMap<Method, Object>();

		if (o == null)
			return map;
		
		try {
			Method[] methods = o.getClass().getMethods();	// This retrieves also all methods from all super-classes
			for (Method m : methods) {
				if ((m.getModifiers() & Modifier.STATIC) == 0 && (m.getModifiers() & Modifier.PROTECTED) == 0 && (m.getModifiers() & Modifier.PRIVATE) == 0) {
					try {
						// Every public non-static method with no parameters is actually invoked,
						// including inherited Object ones and any that change state. wait and
						// notify throw without the monitor held, so the inner catch drops them
						// from the map. Void methods map to null, and methods that take parameters
						// map to "".
						map.put(m, m.getParameterCount() == 0 ? m.invoke(o) : "");
					} catch (Exception e) {/* do nothing */}	// A method failing on invocation is just ignored
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Returns a Map object with all the public and not-static methods
	 * of an object and their corresponding return values.
	 * 
	 * @param o the object for which getting methods
	 * @return A Map object with the Methods' names as keys and their current values as values in 'o' object.
	 */
	public static Map<String, String> getMethodsMapStr(Object o) {
		Map<String, String> strMap = new TreeMap<String, String>();
		Map<Method, Object> map = MScanSystemTools.getMethodsMap(o);
		
		if (map != null) {
			for (Map.Entry<Method, Object> e: map.entrySet())
				strMap.put(e.getKey().getName(), e.getValue() == null ? "" : e.getValue().toString());	// Some methods return null values
		}

		return strMap;
	}
}
