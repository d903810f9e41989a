package apps.mscan.tables;

import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.io.PeptidesFileWriter;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker for exporting protein digest peptides.
 */
final class ProteinsDigestExportWorker extends MScanWorker
{
  private Vector<MsMsPeptideHit> mPeptidesList = null;
  /**
   * Format code is passed unchanged to the writer; the frame only uses 1 (MSparky labels) and 3
   * (masses list).
   */
  private int                    mFileFormat   = 0;
  private String                 mFileName     = null;


  /**
   * Constructor. Receives the parent frame and the peptides to export.
   *
   * @param parent The parent frame.
   * @param peptidesList Peptides to export as vector.
   * @param fileFormat Output file format.
   * @param filename Name of the output file.
   */
  public ProteinsDigestExportWorker(MScanAppFrame parent, Vector<MsMsPeptideHit> peptidesList, int fileFormat, String filename)
  {
    super(parent);
    mPeptidesList = peptidesList;
    mFileFormat   = fileFormat;
    mFileName     = filename;
  }


  /**
   * Saves the list of peptide.
   *
   * @return The string "Done" when the worker terminates.
   */
  public Object construct()
  {
    PeptidesFileWriter       peptidesWriter       = null;
    PeptidesFileWriterConfig peptidesWriterConfig = null;


    try
    {
      peptidesWriterConfig = new PeptidesFileWriterConfig();

      peptidesWriterConfig.mFormat             = mFileFormat;
      // Charges are not merged for this export.
      peptidesWriterConfig.mPeptideMergeCharges = false;
      peptidesWriter       = new PeptidesFileWriter(mFileName, peptidesWriterConfig);
      // Progress is reported on a 0 to 100 scale, the same range the frame sets on the status bar
      // before starting.
      peptidesWriter.setWorker(this, 0., 100.);
      peptidesWriter.write(mPeptidesList);
    }
    catch (MScanException mse)
    { notifyError(mse); }

    // "Done" is returned even when writing failed; the failure has already gone to the listeners
    // through notifyError.
    return "Done";
  }


  /**
   * Method invoked when worker terminates.
   */
  public void finished()
  { notifyFinished(); }
}
