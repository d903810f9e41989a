/*
 * Writes one or more experiments to files, each with its own file name and format. For each one it
 * reports the name, file, directory and elapsed time to the progress area. The three lists are
 * matched by index, so the file name and format lists must be at least as long as the experiment
 * list.
 */
package apps.mscan.workers;

import java.util.Arrays;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileWriter;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class ExpFileWriterWorker extends MScanWorker
{
    private List<Experiment> mExperiments = null;
    private List<String> mFileNames = null;
    private List<Integer> mFileFormats = null;


	public ExpFileWriterWorker( MScanAppFrame parent, Experiment experiment, String filename, int fileformat )
	{
    	super( parent );
		// The single-experiment constructor wraps each argument in a one-element list, so
		// construct handles both forms the same way.
		mExperiments = Arrays.asList( experiment );
		mFileNames = Arrays.asList( filename );
		mFileFormats = Arrays.asList( fileformat );
	}


	public ExpFileWriterWorker( MScanAppFrame parent, List<Experiment> experiments, List<String> filenames, List<Integer> fileformats )
	{
    	super( parent );
		mExperiments = experiments;
		mFileNames = filenames;
		mFileFormats = fileformats;
	}


	public Object construct()
	{
    	ExpFileWriter writer = null;
    	long start;


		try
		{
			for (int i = 0; i < mExperiments.size(); i++)
			{
    			// Null entries are skipped with no output, and the other entries keep their
    			// aligned indexes.
    			if (mExperiments.get( i ) != null)
    			{
		    		updateProgressArea( "Experiment: " + mExperiments.get( i ).getName() + "\n" );
		        	updateProgressArea( "  file: " + MScanSystemTools.getFileName( mFileNames.get( i ), true ) + "\n" );
		        	updateProgressArea( "  directory: " + MScanSystemTools.getFileParent( mFileNames.get( i ) ) + "\n" );
		        	start = System.currentTimeMillis();
		        	// Each writer is given the application name and version joined into one
		        	// string.
		        	writer = ExpFile.getFileWriter( mFileNames.get( i ), mFileFormats.get( i ), mParent.getAppName() + " " + mParent.getAppVersion() );
		        	writer.setWorker( this );
		        	// Each file's progress runs over the full 0 to 100 range.
		        	writer.setMinWorkerProgress( 0.0 );
		        	writer.setMaxWorkerProgress( 100.0 );
		        	writer.writeFile( mExperiments.get( i ) );
		        	updateProgressArea( "  time: " + (System.currentTimeMillis() - start) + " [ms]\n" );
		        	updateProgressArea( "Done\n" );
    			}
	        }
		}
		catch( MScanException mse )
		{
			// The try wraps the whole loop, so an exception stops writing, and no later experiment
			// in the list is written.
			notifyError( mse );
		}


    	return "Done";
	}


    @Override
	public void finished()
    {
    	notifyFinished();
    }
}
