/*
 * Reads one experiment file in the given format, reporting progress through this worker. It builds
 * a text summary of the load: name, file, directory, elapsed time, memory and any reader errors or
 * warnings. The outcome code is kept in mResult and the text in mMsg, and callers read both
 * through the getters after finished calls notifyFinished.
 */
package apps.mscan.workers;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class ExpFileReaderWorker extends MScanWorker
{
    private Experiment mExperiment = null;
    private String mFilename = null;
    private int mFileFormat = -1;
    private String mMsg = "";
    // 1 = success, 0 = warnings, -1 = errors
    private int mResult = 1;



    public ExpFileReaderWorker( MScanAppFrame parent, String filename, int fileformat )
    {
    	super( parent );

        this.mFilename = filename;
        this.mFileFormat = fileformat;
    }


	public Object construct()
    {
        ExpFileReader reader = null;
        StringBuilder msg = new StringBuilder();
        long start = System.currentTimeMillis();


        try
        {
            reader = ExpFile.getFileReader( mFilename, mFileFormat );
            // The reader reports progress over the full 0 to 100 range of this worker.
            reader.setWorker( this, 0.0, 100.0 );
            reader.readFile();
            this.mExperiment = reader.getExperiment();

            msg.append( "Experiment: " + this.mExperiment.getName() + "\n" );
            msg.append( "  file: " + MScanSystemTools.getFileName( mFilename, true ) + "\n" );
            msg.append( "  directory: " + MScanSystemTools.getFileParent( mFilename ) + "\n" );
            msg.append( "  time: " + (System.currentTimeMillis() - start) + " [ms]\n" );
            msg.append( "  memory:  " + MScanSystemTools.getMemoryInfoStr( true, true, true ) + "\n" );

            // Errors set the result to -1, and warnings then lower a 1 to 0 but never raise a -1.
            // Example: warnings alone give 0, and errors plus warnings give -1.
            if (reader.getErrors().size() > 0)
            {
            	msg.append( reader.getErrorStr() );
            	this.mResult = -1;
            }
            if (reader.getWarnings().size() > 0)
            {
            	msg.append( reader.getWariningStr() );
            	this.mResult = this.mResult != -1 ? 0 : this.mResult;
            }
        	msg.append( "Done\n" );

            // If reading throws, the handler below sets mResult to -1, and the experiment can
            // still be null.
            this.mMsg = msg.toString();
        }
        catch( MScanException mse )
        {
            this.mResult = -1;
            // The message keeps whatever summary lines were built before the exception, followed
            // by the exception's message.
            this.mMsg = msg.toString() + mse.getMessage() + "\n";
            notifyError( mse );
        }


        // The return value is fixed; the loaded experiment and the outcome are read through the
        // getters.
        return "Done";
    }


    @Override
	public void finished()
    {
    	this.notifyFinished();
    }


    public Experiment getExperiment() { return this.mExperiment; }
    public String getFilename() { return this.mFilename; }
    public String getMsg() { return this.mMsg; }
    public int getResult() { return this.mResult; }
}
