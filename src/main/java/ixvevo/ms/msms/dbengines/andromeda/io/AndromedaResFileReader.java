package ixvevo.ms.msms.dbengines.andromeda.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.AndromedaTools;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;

/**
 * <code>AndromedaResFileReader</code> objects read Andromeda RES files and create
 * {@link MsMsQuery} objects.<br>
 * <br>
 */
public final class AndromedaResFileReader extends MsMsFileReader
{

    /**
     * Attribute <code>mLastLine</code> stores the last read line.
     */
    private String mLastLine = null;

    /**
     * Attribute <code>mPTMsMap</code> maps Andromeda integer PTM ids to 1, 2, 3, etc (per each
     * read file) to be stored in assignments.
     */
    private Map<Integer, Integer> mPTMsMap = new LinkedHashMap<>();


    /**
     * Builds an <code>AndromedaResFileReader</code> from an Andromeda RES file. The path to the
     * input file <b>infile</b> has to be well formed. The <b>scanConfig</b> must be a valid
     * instance if some spectra data have to be included in the queries, if not pass null.
     *
     * @param infile    the path to the Andromeda RES file
     * @param scanConfig the scan config used when reading the file
     * @throws MScanException if some error occours initialising the <code>AndromedaResFileReader</code>
     */
    public AndromedaResFileReader(String infile, MsMsScanConfig scanConfig)
            throws MScanException
    {
        super(MsMsFileTools.getFileFormat(13), infile, scanConfig);
    }


    /**
     * Builds an <code>AndromedaResFileReader</code> from an Andromeda RES file. The reader
     * <b>reader</b> for the input file <b>infile</b> has to be already open. The path to the
     * input file <b>infile</b> has to be well formed. The <b>scanConfig</b> must be a valid
     * instance if some spectra data have to be included in the queries, if not pass null.
     *
     * @param reader    the input reader for the Andromeda RES file
     * @param infile    the input file
     * @param scanConfig the scan config used when reading the file
     * @throws MScanException if some error occours initialising the <code>AndromedaResFileReader</code>
     */
    public AndromedaResFileReader(InputStreamReader reader, String infile, MsMsScanConfig scanConfig)
            throws MScanException
    {
        super(MsMsFileTools.getFileFormat(13), reader, infile, scanConfig);
    }


    /**
     * Reads a line from the Andromeda RES file.
     *
     * @return the text of the line read from the file
     * @throws java.io.IOException if some I/O error occours reading from the file
     */
    @Override
    public String readLine()
            throws IOException
    {
        // read next line (true since needed to correctly calculate progress bar end)
        mLastLine = super.readLine(true, 0.95D);

        // trim last line
        if (mLastLine != null)
        {
            // Trimming lets the '>' prefix tests and the empty-line checks see content only, so a
            // line of whitespace counts as blank and ends the current section. mLastLine also
            // carries the line where one parsing step stopped over to the next step.
            mLastLine = mLastLine.trim();
        }

        // return last line
        return mLastLine;
    }


    /**
     * Reads the full Andromeda RES file. When the method ends, the full list of queries in the file can
     * be retrieved by the method <code>getQueries</code>.
     *
     * @throws MScanException if some error occours reading the Andromeda RES file
     */
    @Override
    public void readFile()
            throws MScanException
    {
        // first read the related APL file and store queries in this object
        if (mWorker != null)
        {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading Andromeda RES file...", (int) mWorker.mProgress);
        }

        // read APL file
        mQueries = readAplFile();

        // open file
        openFile();

        // The finally block closes the file whatever the outcome. MScanExceptions pass through
        // unchanged, and any other exception still closes the file first.
        try
        {
            // read parameters
            readParameters();

            // read queries
            List<MsMsQuery> queries = null;
            // A RES file with no query label after its parameter section is rejected, even when
            // the APL file held spectra.
            if ((queries = readQueries()) == null || queries.size() == 0)
            {
                throw new MScanException("Andromeda RES file error (no queries in file " + mFilename + ").");
            }

            // merge the queries read from the RES file into the ones read from the APL file
            mergeQueries(queries);

            // add found variable PTMs to the header
            for (Integer ptmKey : mPTMsMap.keySet())
            {
                // mPTMsMap is a LinkedHashMap, so its keys come out in insertion order. That is
                // also the order in which parsePTMs hands out the codes 1, 2, 3, so the n-th
                // variable PTM added here matches code n in the assignments' PTM strings. This
                // must run after readQueries, because the map only fills while assignments are
                // parsed.
                mHeader.addVariablePTM(AndromedaTools.translatePTMs(ptmKey));
            }

            // update queries from header
            updateQueries();
        }
        catch (MScanException mte)
        {
            throw mte;
        }
        finally
        {
            // close file
            closeFile();
        }
    }


    /**
     * Reads the related APL file (same file name with the ".apl" extension) and returns its queries.
     *
     * @return the queries readed from the APL file
     * @throws MScanException if some error occours readinh the file
     */
    private MsMsQuery[] readAplFile()
            throws MScanException
    {
        // build APL filename
        String aplFilename = MScanSystemTools.removeExtension(mFilename) + ".apl";

        // read APL file
        try
        {
            // The APL file is the RES file name with its extension replaced by .apl. It is read
            // with this reader's scan config, and its queries become mQueries, the base that RES
            // assignments are merged into.
            AndromedaAplFileReader aplReader = new AndromedaAplFileReader(aplFilename, mHeader.getScanConfig());
            aplReader.readFile();

            // return readed queries
            return aplReader.getQueries();
        }
        catch (MScanException mte)
        {
            // Every APL read failure ends with this one message; the original exception's text is
            // not carried over.
            throw new MScanException("Andromeda RES file error (read APL file).");
        }
    }


    /**
     * Merges the queries read from the Andromeda APL file with the queries extracted from the
     * related Andromeda RES file.
     *
     * @param queries the query subset extracted from the Andromeda RES file
     */
    private void mergeQueries(List<MsMsQuery> queries)
    {
        // current only moves forward, so matching is a single pass and the RES queries must come
        // in the same order as the APL queries. Example: with APL labels A, B, C, D and RES labels
        // A, C, the matches are at 0 and 2. With RES labels C, A, C matches at 2, the search for A
        // starts at 3 and runs off the end, and A and every later RES query get no match.
        int current = 0;

        // for each read query
        for (int i = 0; i < queries.size(); i++)
        {
            // get query
            MsMsQuery q = queries.get(i);

            // find the APL query with the same label, continuing from the last match
            while (current < mQueries.length)
            {
                // compare both labels
                if (mQueries[current++].getLabel().equals(q.getLabel()))
                {
                    // current has already moved past the match, hence current - 1. The APL query's
                    // assignments are replaced by the RES ones, and APL queries with no RES match
                    // keep what they had.
                    mQueries[current - 1].setAssignments(q.getAssignmentsList());
                    break;
                }
            }
        }
    }


    /**
     * Reads the parameters section of the Andromeda RES file and stores them in the header.
     *
     * @throws MScanException if the format of the Andromeda RES file is not the expected one
     */
    private void readParameters()
            throws MScanException
    {
        String line = null;     // line buffer
        int ptmKey;             // andromeda PTMs key

        // The loop ends at end of file, at the first blank line or at the first '>' label. On a
        // label, mLastLine keeps it for readQueries. On a blank line mLastLine is empty, and
        // readQueries then finds no queries.
        try
        {
            // set type of search
            mHeader.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
            // These header values are the same for every RES file and are not read from it.
            mHeader.setParentMassValues("Monoisotopic");
            mHeader.setProteinMass("Unrestricted");
            mHeader.setQuantitation("None");

            // read until first query found
            while ((line = readLine()) != null && line.length() != 0)
            {
                // check first line
                if (line.startsWith("FixedMods"))
                {
                    // build tokenizer
                    line = line.substring(line.indexOf("=") + 1).trim();
                    // The text after the first '=' is split on commas, and each piece must be a
                    // bare integer. '1,5' parses, but '1, 5' fails in parseInt because the space
                    // is kept, which surfaces as the number-format error below. An empty list adds
                    // no fixed PTM.
                    StringTokenizer tokenizer = new StringTokenizer(line, ",");

                    // for each token
                    while (tokenizer.hasMoreTokens())
                    {
                        // get key
                        ptmKey = Integer.parseInt(tokenizer.nextToken());

                        // add PTM 
                        mHeader.addFixedPTM(AndromedaTools.translatePTMs(ptmKey));
                    }
                }
                else if (line.startsWith("AllIonFrag"))
                {
                    // do nothing
                }
                else if (line.startsWith(">"))
                {
                    // query label
                    return;
                }
            }
        }
        catch (IOException ioe)
        {
            // throw an MScanException
            throw new MScanException("Andromeda RES file error (read paramters). I/O in line " + mCurrentLine + ".");
        }
        catch (NumberFormatException nfe)
        {
            throw new MScanException("Andromeda RES file error (read paramters). Number format in line " + mCurrentLine + ": " + line);
        }
        catch (IndexOutOfBoundsException ibe)
        {
            throw new MScanException("Andromeda RES file error (read paramters). Index out of bounds in line " + mCurrentLine + ": "
                    + line);
        }
    }


    /**
     * Reads all queries of the Andromeda RES file.
     *
     * @return all queries present in the Andromeda RES file
     * @throws MScanException if some error occours reading the queries
     */
    private List<MsMsQuery> readQueries()
            throws MScanException
    {
        // local parameters
        ArrayList<MsMsQuery> queries = null;
        MsMsQuery currentQuery = null;          // last parsed query
        String line = null;                     // line buffer
        int queriesCounter = 1;                 // queries counter

        // Each parseQuery call reads until the next '>' label, a blank line or end of file, and
        // leaves that line in mLastLine. The loop below therefore handles one query per pass and
        // stops at a blank line or at end of file.
        try
        {
            queries = new ArrayList<>();

            // no line read yet?
            if (mLastLine == null)
            {
                // skip lines until next query is found
                while ((line = readLine()) != null && line.length() != 0)
                {
                    // query label found?
                    if (line.startsWith(">"))
                    {
                        break;
                    }
                }
            }

            // loop over queries
            while (mLastLine != null && mLastLine.length() != 0)
            {
                // parse query
                currentQuery = parseQuery(mLastLine);

                // is valid?
                if (currentQuery != null)
                {
                    // add current query to list
                    queries.add(currentQuery);
                }
            }
        }
        catch (IOException ioe)
        {
            // throw an MScanException
            throw new MScanException("Andromeda RES file error (read queries). I/O in line " + mCurrentLine + ".");
        }

        // trim queries array
        queries.trimToSize();

        // return queries
        return queries;
    }


    /**
     * Parses all information of one query you can find in the Andromeda RES file.
     * The parsed info is returned as an {@link MsMsQuery} object.
     *
     * @param line the line with the query info
     * @return the parsed query
     * @throws MScanException if some error occours reading the query info
     */
    private MsMsQuery parseQuery(String line)
            throws MScanException
    {
        MsMsQuery query = null;                     // query to be parsed
        MsMsAssignment assignment = null;           // assignment to be added to the query

        try
        {
            // is this a query opening?
            if (line.startsWith(">"))
            {
                // instance a new MsMsQuery object
                query = new MsMsQuery();

                // set label
                query.setLabel(line.substring(1).trim());

                // parse assigment
                while ((line = readLine()) != null && line.length() != 0)
                {
                    // next query label found?
                    if (line.startsWith(">"))
                    {
                        // The label stays in mLastLine and opens the next query in readQueries.
                        break;
                    }

                    // parse assignment
                    if ((assignment = parseAssignment(line)) != null)
                    {
                        // filter by assignment score
                        if (query.getAssignment(0) == null || !(query.getAssignment(0).getScore() > assignment.getScore()))
                        {
                            // A candidate is kept unless the assignment at index 0 scores strictly
                            // higher, so ties are kept. After a first hit scoring 50.0, another at
                            // 50.0 is added and one at 42.1 is dropped.
                            query.addAssignment(assignment, false);
                        }
                    }
                }
            }

            // return parsed query
            return query;
        }
        catch (IOException ioe)
        {
            // throw an MScanException
            throw new MScanException("Andromeda RES file error (parse query). I/O in line " + mCurrentLine + ".");
        }
        catch (IndexOutOfBoundsException ibe)
        {
            // This is also reached from parseProteins. A protein reference with no ':' after its
            // first character makes substring throw, and parseAssignment does not catch that
            // exception type.
            throw new MScanException("Andromeda RES file error (parse query). Index out of bounds in line " + mCurrentLine + ":"
                    + '\n' + line);
        }
    }


    /**
     * Parses one assignment (peptide sequence) line of the queries section you can find in the Andromeda
     * RES file.
     *
     * @param line the line with the assignment info
     * @return the parsed assignment
     * @throws MScanException if some error occours when parsing the info
     */
    private MsMsAssignment parseAssignment(String line)
            throws MScanException
    {
        MsMsAssignment assignment = null;   // assignment to be parsed
        StringTokenizer tokenizer = null;

        // Assignment lines are whitespace separated, in this order: sequence, score, calculated
        // mass, an unstored field, PTM list, protein list, an unstored field. A line with fewer
        // than two tokens returns null and is skipped. A line with two to six tokens runs out in
        // nextToken and ends in the no-such-element error. Tokens after the seventh are ignored.
        try
        {
            // build tokenizer for current sequence and extract its tokens
            tokenizer = new StringTokenizer(line);

            // check that there is more than one token
            if (tokenizer.countTokens() > 1)
            {
                // peptide sequence
                assignment = new MsMsAssignment(tokenizer.nextToken(), null);

                // parse score
                assignment.setScore(Double.parseDouble(tokenizer.nextToken()));

                // parse calculated mass
                assignment.setCalcMass(Double.parseDouble(tokenizer.nextToken()));

                // skip next token (not stored)
                tokenizer.nextToken();

                // parse ptms
                assignment.setPTMsString(parsePTMs(tokenizer.nextToken()));
                
                // check length
                if (assignment.getPTMsString() != null && !assignment.getPTMsString().isEmpty() && assignment.getPTMsString().length() != assignment.getSequenceLength())
                {
                    System.out.println(assignment.getSequence());
                    System.out.println(assignment.getPTMsString());
                }

                // parse protein hits
                parseProteins(assignment, tokenizer.nextToken());

                // skip next token (not stored)
                tokenizer.nextToken();
            }

            // return parssed assginment
            return assignment;
        }
        catch (NumberFormatException nfe)
        {
            throw new MScanException("Andromeda RES file error (parse assignment). Number format in line " + mCurrentLine + ":"
                    + '\n' + line);

        }
        catch (NoSuchElementException nse)
        {
            throw new MScanException("Andromeda RES file error (parse assignment). No such element in line " + mCurrentLine + ":"
                    + '\n' + line);
        }
    }


    /**
     * Process a list of PTMs
     * @param ptmList a string with the PTMs list (Andromeda keys separated by commas)
     * @return the PTMs string for the assignment, or null if no PTM was found
     */
    private String parsePTMs(String ptmList)
            throws NumberFormatException
    {
        // init ptms string
        StringBuilder ptmString = new StringBuilder("");

        // build tokenizer
        StringTokenizer tokenizer = new StringTokenizer(ptmList, ",");

        // found PTM?
        boolean hasPtms = false;

        // skip first element, and the last one is not processed
        tokenizer.nextToken();
        // The first and last comma tokens are dropped and every token between them yields one
        // code. StringTokenizer skips empty tokens, so ',,' collapses and shifts the later
        // positions. Example: 's,x,12,x,e', with key 12 not seen before, gives '010'. A list of
        // one or two tokens yields no code and returns null.
        for (int i = 0, tokensCount = tokenizer.countTokens(); i < tokensCount - 1; i++)
        {
            // parse ptm key
            String token = tokenizer.nextToken();

            // check value
            if (!Character.isDigit(token.charAt(0)))
            {
                ptmString.append("0");
            }
            else
            {
                // set flag
                hasPtms = true;
                
                // parse key
                Integer ptmKey = Integer.parseInt(token);

                // get ptm value
                Integer ptmValue = mPTMsMap.get(ptmKey);

                // not stored?
                if (ptmValue == null)
                {
                    // get new value
                    ptmValue = mPTMsMap.size() + 1;

                    // store into map
                    mPTMsMap.put(ptmKey, ptmValue);
                }

                // append read ptm, as the symbol the header's variable PTMs map gives code n
                ptmString.append(PTMSymbolsMap.SYMBOLS.charAt(ptmValue - 1));
            }

        }

        // Codes are appended as one symbol each (1 to 9, then A, B, ...), so the string keeps one
        // character per position. The map persists across assignments, so a key keeps its code for
        // the whole file.
        // Non-digit tokens give '0' without setting hasPtms, so a list with no numeric key returns
        // null rather than a string of zeros.
        if (hasPtms)
        {
            return ptmString.toString();
        }
        else
        {
            return null;
        }
    }


    /**
     * Process a list of references to proteins.
     *
     * @param assignment the assignment updated with protein hits
     * @param proteinList the ";' separated list of referenced proteins
     */
    private void parseProteins(MsMsAssignment assignment, String proteinList)
    {
        // split hits
        StringTokenizer tokenizer = new StringTokenizer(proteinList, ";");

        // for each protein...
        while (tokenizer.hasMoreTokens())
        {
            // create protein hit
            String id = tokenizer.nextToken();

            // clean header
            id = id.substring(1, id.indexOf(":"));

            // add new protein reference without position
            assignment.addProteinHit(new MsMsProteinHit(id), (AminoAcidSequencePosition) null);
        }
    }

}
