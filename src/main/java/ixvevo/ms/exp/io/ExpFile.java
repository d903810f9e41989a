package ixvevo.ms.exp.io;

import ixvevo.common.MScanException;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 *<code>ExpFile</code>
 */
public final class ExpFile {

	/**
	 * input/output file formats
	 */
	private static final String[][] FORMAT_STR = {{".exp", "Experiment file v1 (*.exp)"},
                                                      {".exp2", "Experiment file v2 (*.exp2)"}};

	/** no value */
	public static final String NA_STR = "-";

        /** file formats */
        public static final int FORMAT_V1 = 0;
        /**
         * These values are row indices into FORMAT_STR and are what getFileFormat returns, so the
         * table's row order must stay V1 then V2.
         */
        public static final int FORMAT_V2 = 1;
	
	// =======
	// METHODS
	// =======

	/** Constructor */
	private ExpFile() {}

        // ==============
	// MScan readers/writers
	// ==============

	/**
	 * Get an experiment file reader
	 * @param filename experiment file name
         * @param fileformat
	 * @return file reader
	 * @throws MScanException
         */
	public static ExpFileReader getFileReader(String filename, int fileformat) throws MScanException {
		// reader
                ExpFileReader reader = null;
		// Any value other than FORMAT_V1 or FORMAT_V2 yields a null reader rather than an
		// exception.
		if(fileformat==FORMAT_V1)                                 // V1
			reader = new ExpV1FileReader(filename);
                else if(fileformat==FORMAT_V2)                            // V2
			reader = new ExpV2FileReader(filename);
		// return reader
		return reader;
	}

	/**
	 * Get an experiment file writer
	 * @param filename experiment file name
         * @param fileformat
         * @param creator
	 * @return file writer
	 * @throws MScanException
         */
	public static ExpFileWriter getFileWriter(String filename, int fileformat, String creator) throws MScanException {
		// file
                ExpFileWriter writer = null;
                // Only V2 has a writer; FORMAT_V1 or any other value yields null.
                if(fileformat==FORMAT_V2)                                 // V2
			writer = new ExpV2FileWriter(filename, creator);
		// return file
		return writer;
	}
	
	// ==============
	// file filter
	// ==============

	/**
	 * Get an array with the file formats
	 * @return file formats to use in a file filter
         */
	public static String[][] getFileFormats(boolean v2only) {
            // Without v2only the FORMAT_STR table itself is returned, not a copy.
            String[][] fileFormats = null;
            if (!v2only)
		fileFormats = FORMAT_STR;
            else{
                // With v2only a new one-row array is built whose single row is the shared V2
                // entry.
                fileFormats = new String[1][];
                fileFormats[0] = FORMAT_STR[1];
            }
            return fileFormats;
	}
	
	/**
	 * Get the index of the format corresponding to an extension
	 * @param extension file extension
	 * @return format index (-1 if not found)
         */
	public static int getFileFormat(String extension) {
            // format index
            int formatIndex = -1;
            // get format index
            for(int i=0; i<FORMAT_STR.length; i++)
		if(extension.toLowerCase().equals(FORMAT_STR[i][0])) {
                    // The match includes the leading dot and ignores case, e.g. ".EXP2" gives 1
                    // but "exp2" gives -1; a null extension throws.
                    formatIndex = i;
                    break;
		}
            // return format index
            return formatIndex;
	}
	
	/**
	 * Get the extension for a format index
	 * @param formatIndex format index
	 * @return extension (null if not found)
         */
	public static String getExtension(int formatIndex) {
            // extension
            String ext = null;
            // get extension
            if((formatIndex>=0) && (formatIndex<FORMAT_STR.length))
		ext = FORMAT_STR[formatIndex][0].substring(1);
            // return extension
            return ext;
	}

	/** 
	 * Returns a JFileChooser with all file formats filters
	 * @param v2only
	 * @param dir
	 * @return file chooser
        */
        public static MScanJFileChooser getFileChooser(boolean v2only, String dir) {
            // file chooser
            MScanJFileChooser fileChooser = new MScanJFileChooser(dir);
            // extensions and their descriptions
            String[][] fileFormats = null;
            // set file filters
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileFormats = getFileFormats(v2only);
            // The combined filter is added before any single-format filter.
            if (!v2only){ // add filter for all supported formats
                // Collects every extension, e.g. {".exp", ".exp2"}.
                String[] ext = new String[FORMAT_STR.length];
                for (int i = 0; i < FORMAT_STR.length; i++)
                    ext[i] = FORMAT_STR[i][0];
                fileChooser.addChoosableFileFilter(new MScanJFileFilter(ext, "All supported formats", true));
            }
            // Single formats are added from last to first, so V2 is added before V1.
            for(int i=fileFormats.length-1; i>=0; i--) // add filters for specific formats
                fileChooser.addChoosableFileFilter(new MScanJFileFilter(fileFormats[i][0], fileFormats[i][1], true));
            // return file chooser
            return fileChooser;
        }
}
