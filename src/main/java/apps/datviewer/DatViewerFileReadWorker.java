package apps.datviewer;

import java.io.File;

import javax.swing.JOptionPane;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Background file reader thread.
 * <p>
*/
final class DatViewerFileReadWorker extends DatViewerWorker {

   /*** PRIVATE DATA ***/
   /* Dat file */
   private MsMsFileReader[] mDatFiles = null;
   /* Dat file format */
   private MsMsFileFormat mFileFormat = null;
   /* Dat file names to load */
   private File[] mFiles = null;
   /* Query index */
   private int mQueryNr = -1;
   /* Loaded files count */
   private int mLoadedFilesCount = 0;
   /* File load mode */
   private boolean mNewTab = false;


   /**
    * Constructor.
    * 
    */
   public DatViewerFileReadWorker(DatViewer parent, File[] files, MsMsFileFormat fileFormat,
         int queryNr, boolean newTab) {

      super(parent);

      mFiles = files;
      mFileFormat = fileFormat;
      mQueryNr = queryNr;
      mNewTab = newTab;

   }//constructor


   /**
    * Run thread.
    * 
    */
   public Object construct() {

      MsMsScanConfig scanConfig = null;
      int i = -1;
      int filesCount = -1;
      double datFileProgressStep = -1;

      // With an empty array, mDatFiles stays null and finished only resets the status and menu.
      if ((filesCount = mFiles.length) > 0) {
         //scan percent per file
         datFileProgressStep = 95.0/filesCount;
         try {
            mDatFiles = new MsMsFileReader[filesCount];
            for (i=0;i<filesCount;i++) {
               //config
               scanConfig = new MsMsScanConfig();
               scanConfig.mOnlyFirstAssignment =
                  ((DatViewer)mParent).mConfig.mLowMemScan;
               scanConfig.mReadProteins = false;
               scanConfig.mReadSpectra = true;
               scanConfig.mGetDecoy = false;
               scanConfig.mDecoyProteinId =
                  ((DatViewer)mParent).mConfig.mDecoyProteinId;
               //user-specified file format
               if (mFileFormat != null) {
                  mDatFiles[i] = MsMsFileTools.getFileReader(mFileFormat, 
                     mFiles[i].getPath(), scanConfig);
               }
               //auto-detect file format
               else {
                  // The format is detected from the file extension.
                  mDatFiles[i] = MsMsFileTools.getFileReader(
                     MsMsFileTools.getFileFormat(-1, 0, 1,
                     MScanSystemTools.getExtension(mFiles[i].getPath())), 
                     mFiles[i].getPath(), scanConfig);
               }
               //get worker interface thread for status
               mDatFiles[i].setWorker(this, i*datFileProgressStep, 
                  (i+1)*datFileProgressStep);
               //read file
               mDatFiles[i].readFile();
               mLoadedFilesCount++;
               // The worker is detached once the file is read, so the reader stops reporting
               // progress.
               mDatFiles[i].setWorker(null);
            }
            //spectrum scan
            updateProgress("Plotting spectrum...", 95);

            return "Done";
         } catch (MScanException mte) {

            // The first failure ends the loop. Files before it stay loaded, and the failing slot
            // and the ones after it remain null.
            showMessageDialog(mParent, mte.toString(), "DatViewer error", JOptionPane.ERROR_MESSAGE, null);

            mDatFiles[i] = null;
         } catch (OutOfMemoryError ofme) {

            showMessageDialog(mParent, "Not enough memory to load file:\n"
               + mFiles[i].getPath() + "\n\nPlease tray to increase heap " +
               "space (-Xmx option)." , "DatViewer error", JOptionPane.ERROR_MESSAGE, null);

            mDatFiles[i] = null;
         }
      }//num of files to process

      // "Done" is returned on failure as well, so finished always runs the same path.
      return "Done";

   }//construct


   /**
    * Process file(s).
    * 
    */
   public void finished() {

      MsMsQuery query = null;
      int lastNonEmpty = -1;

      //always display multiple dta in multiple tabs
      if (mLoadedFilesCount > 1) mNewTab = true;

      //display spectrum
      if (mDatFiles != null) {
         mStatusBar.setStatus("Plotting spectrum...", 95);
         //get last loaded file index
         for (int i=0;i<mDatFiles.length;i++) {
            // Loading stops at the first failure, so the non-null entries start at 0 with no gaps,
            // and their count minus one is the last one's index. Example: three files where the
            // second fails gives 0.
            if (mDatFiles[i] != null) lastNonEmpty++;
         }
         if (lastNonEmpty >= 0) {
            //block interface
            ((DatViewer)mParent).mConfig.mBlockGui = true;
            //create/update tabs for all files besides the last one
            for (int i=0;i<lastNonEmpty;i++) {
               if (mDatFiles[i] != null) {
                  ((DatViewer)mParent).setDatFile(mDatFiles[i], mNewTab);
                  //get selected query
                  query = ((DatViewer)mParent).mDatFile.getQuery(mQueryNr);
                  //set query
                  ((DatViewer)mParent).setQuery(query, mNewTab);
               }
            }
            //unblock interface
            ((DatViewer)mParent).mConfig.mBlockGui = false;
            //create last tab/display last file
            ((DatViewer)mParent).setDatFile(mDatFiles[lastNonEmpty], mNewTab);
            //get selected query
            query = ((DatViewer)mParent).mDatFile.getQuery(mQueryNr);
            //set query
            ((DatViewer)mParent).setQuery(query, mNewTab);
            ((DatViewer)mParent).mTabPanel.setSelectedIndex(0);
         }
         mStatusBar.setStatus("Done...", 100);
      }

      // The glass panel is removed even when nothing was loaded.
      mParent.mGlassPanel.deactivate(true);
      mStatusBar.resetStatus();
      //menu to reflect new scans
      ((DatViewer)mParent).updateMenu();

   }//finished

}//DatViewerFileReadWorker
