/*
 * Parses APL peak-list files into MsMsQuery objects. readFile opens the file, reports progress if
 * a worker is attached, and runs the empty parameter step. Unless only the header is wanted, it
 * parses every "peaklist start" … "peaklist end" block through readQueries and parseQuery and
 * stores the result with setQueries. It then runs the base class updates and closes the file in
 * all cases. Queries are numbered from 1 in file order, and every line is read through the
 * readLine override.
 */
package ixvevo.ms.msms.dbengines.andromeda.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

public final class AndromedaAplFileReader extends MsMsFileReader
{
    //--------------------------------------------------------------------------
    /**
     *
     * @param filename
     * @param scanConfig
     *
     * @throws MScanException
     */

    public AndromedaAplFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException
    {
        super(MsMsFileTools.getFileFormat(14), filename, scanConfig);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param reader
     * @param filename
     * @param scanConfig
     *
     * @throws MScanException
     */

    public AndromedaAplFileReader(InputStreamReader reader, String filename, MsMsScanConfig scanConfig) throws MScanException
    {
        super(MsMsFileTools.getFileFormat(14), reader, filename, scanConfig);
    }

    //--------------------------------------------------------------------------
    /**
     * Calls 'readLine(trim, percent)' method of the base class and returns the
     * line read.
     *
     * @return String with line.
     *
     * @throws IOException
     */

    @Override
    public String readLine() throws IOException
    {
        // All line reads in this class go through this override, which passes trim=true and 0.95
        // to the base reader.
        return(super.readLine(true, 0.95));
    }

    //--------------------------------------------------------------------------
    /**
     * Reads file.
     *
     * @throws MScanException
     */

    @Override
    public void readFile() throws MScanException
    {
        Vector<MsMsQuery> queries;

        queries = null;

        openFile();

        if(mWorker != null)
        {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading APL file...", (int)mWorker.mProgress);
        }

        try
        {
            readParameters();

            // With mOnlyHeader set, no queries are parsed and none are stored.
            if(!mHeader.getScanConfig().mOnlyHeader)
            {
                // A file that yields no query at all is treated as an error.
                if((queries = readQueries()) == null || queries.size() == 0)
                {
                    throw new MScanException("Andromeda APL file error (no queries in file " + mFilename + ").");
                }

                setQueries(queries);

                // These take no arguments, so they work on the queries just stored by setQueries
                // and must come after it.
                updateQueries();

                updateMerged();
            }
        }
        catch(MScanException mte)
        {
            throw(mte);
        }
        finally
        {
            // The file is closed on both success and failure.
            closeFile();
        }
    }

    //--------------------------------------------------------------------------

    private void readParameters() throws MScanException
    {

    }

    //--------------------------------------------------------------------------
    /**
     * Reads APL file queries.
     *
     * @return
     *
     * @throws MScanException
     */

    private Vector<MsMsQuery> readQueries() throws MScanException
    {
        Vector<MsMsQuery> queries;
        MsMsQuery currentQuery;
        String line;
        int queriesCounter;

        queries = null;
        currentQuery = null;
        line = null;
        // queriesCounter also serves as the number given to the next parsed query.
        queriesCounter = 1;

        try
        {
            queries = new Vector<MsMsQuery>();

            while(true)
            {
                // The first query block is parsed without waiting for its start line
                if(queriesCounter == 1 && line == null)
                {
                    line = "peaklist start";
                }
                else
                {
                    if((line=readLine()) == null)
                    {
                        break;
                    }
                }

                // Text outside a block is read and ignored; only a start line triggers parsing.
                line = line.trim();

                if(line.toUpperCase().startsWith("PEAKLIST START"))
                {
                    // If the file itself begins with "peaklist start", parseQuery receives that
                    // line as content; it matches no branch, so it is skipped.
                    if((currentQuery=parseQuery()) != null)
                    {
                        // Numbers are given only to non-null queries, so they stay contiguous.
                        currentQuery.setNr(queriesCounter++);
                        queries.add(currentQuery);
                    }
                }
            }
        }
        catch(IOException ioe)
        {
            throw new MScanException("Andromeda APL file error (read queries). I/O in line " + mCurrentLine + ".");
        }

        queries.trimToSize();

        return(queries);
    }

    //--------------------------------------------------------------------------
    /**
     * Reads single query block.
     *
     * @return MsMsQuery with parsed data.
     *
     * @throws MScanException
     */

    private MsMsQuery parseQuery() throws MScanException
    {
        MsMsQuery query;
        String line;
        Vector<MsPeak> peaks;
        StringTokenizer tokenizer;
        int index;
        MsMsSpectrum spectrum;
        double rt;
        String orgLine;

        query = null;
        line = null;
        peaks = null;
        tokenizer = null;
        index = -1;
        spectrum = null;
        rt = 0.0;
        orgLine = null;

        // The query number 0 here is a placeholder; readQueries sets the real one.
        query = new MsMsQuery(0);
        peaks = new Vector<MsPeak>();

        try
        {
            while((line=readLine()) != null)
            {
                orgLine = line;

                // Matching uses the upper-cased line, while orgLine keeps the original text so the
                // label keeps its case.
                line = line.toUpperCase().trim();

                if(line.startsWith("PEAKLIST END"))
                {
                    break;
                }
                else if(line.startsWith("MZ"))
                {
                    // Only the first token after '=' is used as m/z; any further tokens are
                    // ignored.
                    tokenizer = new StringTokenizer(line.substring(line.indexOf("=")+1));

                    query.setMz(Double.parseDouble(tokenizer.nextToken()));

                    continue;
                }
                else if(line.startsWith("CHARGE"))
                {
                    // Both "+2" and "2+" become "2" before being parsed as a byte. Any other text
                    // fails the parse and ends in the number-format MScanException.
                    line = line.substring(line.indexOf("=")+1).trim();

                    if(line.charAt(0) == '+')
                    {
                        line = line.substring(1);
                    }
                    else if((index=line.indexOf("+")) != -1)
                    {
                        line = line.substring(0, index);
                    }

                    query.setCharge(Byte.parseByte(line));

                    continue;
                }
                else if(mHeader.getScanConfig().mGetMerge && line.startsWith("HEADER"))
                {
                    query.setLabel(orgLine.substring(line.indexOf("=")+1));
                    query.setSubSample(parseMergedSample(orgLine));
                    continue;
                }
                else if(Character.isDigit(line.charAt(0)))
                {
                    tokenizer = new StringTokenizer(line);

                    peaks.add(new MsPeak(Double.parseDouble(tokenizer.nextToken()), Double.parseDouble(tokenizer.nextToken())));
                }
            }

            // A block without peaks leaves the query without any spectrum.
            if(peaks.size() > 0)
            {
                spectrum = new MsMsSpectrum();
                spectrum.setPeaks(peaks);

                query.setSpectrum(spectrum);
            }

            // A block cut off by end of file is still returned if it has peaks.
            if(line == null && peaks.size() == 0)
            {
                // This is null only at end of file with no peaks. A properly closed block with no
                // peaks still returns a query.
                return(null);
            }

            return(query);
        }
        catch(IOException ioe)
        {
            throw new MScanException("Mascot MGF file error (parse query). I/O in line " + mCurrentLine + ".");
        }
        catch(NumberFormatException nfe)
        {
            throw new MScanException("Mascot MGF file error (parse query). Number format in line:\n" + line);
        }
        catch(IndexOutOfBoundsException ibe)
        {
            throw new MScanException("Mascot MGF file error (parse query). Index out of bounds in line " + mCurrentLine + ":\n" + line);
        }
        catch(NoSuchElementException nse)
        {
            throw new MScanException("Mascot MGF file error (parse query). No such element in line " + mCurrentLine + ":\n" + line);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void createHashes(LinkedHashMap<String,MsMsProteinHit> proteinsHash, LinkedHashMap<String,MsMsPeptideHit> peptidesHash) throws MScanException
    {

    }
}
