package ixvevo.ms.msms.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;

/**
 * MS/MS file reader.
 */
public abstract class MsMsFileReader extends MScanTextFileReader implements MsMsSample {

    /**
     * Header built by the constructors; both constructors always set it, so the merge accessors
     * below use it without a null check.
     */
    protected MsMsFileHeader mHeader = null;
    /**
     * Holds the queries. With the numbered setQueries, query number n sits at index n - 1 and
     * numbers that never appear leave null slots. Stays null until a setQueries call gets a
     * non-empty list.
     */
    protected MsMsQuery[] mQueries = null;

    /**
     * Reads the MS/MS scan file.
     * @throws MScanException   contains description of the error
     */
    public abstract void readFile() throws MScanException;

    /**
     * Reads the next line from the MS/MS result file.
     * @return  line read from the MS/MS scan file
     * @throws IOException
     */
    public abstract String readLine() throws IOException;

    /**
     * Initializes the MS/MS file reader.
     * @param   filename    name of the MS/MS scan file to access
     * @throws MScanException   when the file does not exist
     */
    public MsMsFileReader(MsMsFileFormat fileFormat, String filename, MsMsScanConfig scanConfig) throws MScanException {

        super(filename, "Missing " + fileFormat.getName() + " file: " + filename);

        mHeader = new MsMsFileHeader(fileFormat);
        // The header keeps its own copy of the configuration, so later field changes on the
        // caller's object do not reach this reader.
        mHeader.setScanConfig(new MsMsScanConfig(scanConfig));
        mHeader.setFileName(filename);
    }

    /**
     * Initializes the MS/MS file reader.
     * @param   reader      reader of the MS/MS scan file
     * @param   filename    name of the MS/MS scan file to access
     */
    public MsMsFileReader(MsMsFileFormat fileFormat, InputStreamReader reader, String filename, MsMsScanConfig scanConfig) throws MScanException {

        super(reader, filename);

        mHeader = new MsMsFileHeader(fileFormat);
        mHeader.setScanConfig(new MsMsScanConfig(scanConfig));
        mHeader.setFileName(filename);
    }


    /**
     * Opens the MS/MS scan file stream.
     * @throws MScanException   contains description of the error
     */
    @Override
    public void openFile() throws MScanException {

        super.openFile(getFileFormatName() + " file error (open file)");
    }

    /**
     * Closes the MS/MS scan file stream.
     * @throws MScanException   contains description of the error
     */
    @Override
    public void closeFile() throws MScanException {

        super.closeFile(getFileFormatName() + " file error (close file)");
    }


    /**
     * @return  header of the MS/MS scan file
     */
    public MsMsFileHeader getHeader() {

        return mHeader;
    }


    /**
     * @return  array of all queries of the MS/MS scan
     */
    public MsMsQuery[] getQueries() {

        return mQueries;
    }

    /**
     * Gets the number of queries in the MS/MS scan file.<br/>
     * @return  number of queries containing data
     */
    public int getQueriesCount(boolean nonEmpty) {

        // With nonEmpty set, only non-null slots are counted; otherwise the array length, null
        // slots included, is returned. Gives 0 while no queries are set.
        int queriesCount = 0;

        if (mQueries != null) {
            if (nonEmpty) {
                for (int i = 0; i < mQueries.length; i++) {
                    if (mQueries[i] != null)
                        queriesCount++;
                }
            } else
                queriesCount = mQueries.length;
        }

        return queriesCount;
    }


    /**
     * @return  list of all proteins of the MS/MS scan
     */
    public Vector<MsMsProteinHit> getProteinsList() {

        return null;
    }


    /**
     * Gets the opened MS dataset file name.
     * @return  path name of the MS dataset
     */
    public String getMsDataFile() {

        if (mHeader != null)
            return mHeader.getMsDataFile();
        else
            return null;
    }

    /**
     * Gets range of values of MS dataset PH/pI.
     * @return  array of values { minimum, maximum } of PH/pI range
     */
    public double[] getPhRange() {

        // Fixed full pH scale, whatever the data.
        return new double[] { 0.0d, 14.0d };
    }


    /**
     * @return  <b>true</b> if the current MS sample represents a merge of different samples
     */
    @Override
    public boolean isMerged() {

        return mHeader.isMerged();
    }

    /**
     * @return  samples included in merge
     */
    @Override
    public Vector<Sample> getMergedList() {

        return mHeader.getMergedList();
    }

    /**
     * @return  number of samples included in merge
     */
    @Override
    public int getMergedCount() {

        return mHeader.getMergedCount();
    }


    /**
     * Checks the format of the MS/MS scan file, specifically referred to the particular interface.
     * @return  true if a valid format for the specified file parser
     * @throws MScanException   when the file format does not match the expected interface format
     */
    protected boolean checkFormat() throws MScanException {

        // Accepts any input by default.
        return true;
    }

    /**
     * Gets the enumeration of the file format.
     * @return  enumeration constant of the file format
     */
    public MsMsFileFormat getFileFormat() {

        MsMsFileFormat format = null;

        if (mHeader != null)
            format = mHeader.getFileFormat();

        return format;
    }

    /**
     * Gets the format name of the file.
     * @return  file format name
     */
    public String getFileFormatName() {

        if (mHeader != null)
            return mHeader.getFileFormatName();
        else
            return "Unknown format";
    }


    /**
     * Does the search database have sequences?
     * @return  True if the search database have sequences
     */
    public boolean hasSequences() {

        if (mHeader != null)
            return mHeader.hasSequences();
        else
            return false;
    }

    /**
     * Does the MS/MS file contain spectra?
     * @return  True if the MS/MS file contain spectra
     */
    public boolean hasSpectra() {

        if (mHeader != null)
            return mHeader.hasSpectra();
        else
            return false;
    }


    /**
     * Call after the queries are set. With at most one merged sample the scan is marked as not
     * merged and every query goes to sub-sample 0. Otherwise each sample i gets the number of
     * queries whose sub-sample is i, in the order left by reorderMergedList. If any query has no
     * sub-sample (-1), a warning is added and no counts are stored.
     */
    protected void updateMerged() {

        int counter = 0;
        Sample mergedSample = null;
        boolean mergeError = false;

        if (mQueries != null) {

            if (mHeader.getMergedCount() <= 1) {

                // no merge or a single merged sample
                if (mHeader.getMergedCount() == 1) {

                    // single sample: treated as not merged
                    mHeader.reorderMergedList();
                    // A single merged sample stands for the whole scan, so its name becomes the MS
                    // data file name.
                    mHeader.setMsDataFile(mHeader.getMergedList().get(0).getName());
                }

                mHeader.setMerged(false, -1);

                for (int j = 0; j < mQueries.length; j++) {
                    if (mQueries[j] != null)
                        mQueries[j].setSubSample(0);
                }
            } else {

                // for merged samples, checks missing merge information
                for (int i = 0; i < mQueries.length; i++) {
                    // -1 means the query carries no merge information. One such query is enough to
                    // skip all per-sample counts.
                    if (mQueries[i] != null && mQueries[i].getSubSample() == -1) {
                        mergeError = true;
                        mWarnings.add("WARNING: queries without merge information detected!!!");
                        break;
                    }
                }

                if (!mergeError) {
                    mHeader.reorderMergedList();
                    for (int i = 0; i < getMergedCount(); i++) {
                        mergedSample = mHeader.getMergedSample(i);
                        counter = 0;
                        for (int j = 0; j < mQueries.length; j++) {
                            if (mQueries[j] != null && mQueries[j].getSubSample() == i) {
                                counter++;
                            }
                        }
                        mergedSample.setQueriesCount(counter);
                    }
                }
            }
        }
    }


    /**
     * Returns the merged-list index of the sample named between the first '[' and the first ']',
     * adding the sample if it is new. Returns -1 when there is no such bracket pair. Example:
     * "data%5bA%5d" is decoded to "data[A]" and gives sample "A". Only lower-case escapes are
     * decoded here.
     */
    protected int parseMergedSample(String line) {

        int mergedSampleIndex = -1;
        
        int index1 = -1;
        int index2 = -1;
        String mergedName = null;

        line = line.replace("%5b", "[");
        line = line.replace("%5d", "]");
        line = line.replace("%2b", "+");

        if ((index1 = line.indexOf("[")) != -1 &&
            (index2 = line.indexOf("]")) != -1 &&
            index1 < index2) {

            // The first bracketed name switches the header to merged mode.
            if (!mHeader.isMerged())
                mHeader.setMerged(true, 0);

            mergedName = line.substring(index1 + 1, index2);
            if ((mergedSampleIndex = mHeader.getMergedSampleIndex(mergedName)) == -1) {
                mHeader.getMergedList().add(new Sample(mergedName));
                mergedSampleIndex = mHeader.getMergedList().size() - 1;
            }            
        }

        return mergedSampleIndex;
    }

    /**
     * Returns the query number written before the first ':' when parseQueryNr is set, else -1.
     * Fills RT only when it is not positive and the scan only when it is -1. Example: "12: Scan
     * 345 (rt=12.5, 13.0)" gives 12, RT 12.5 and scan 345. Non-numeric fields throw
     * NumberFormatException.
     */
    protected int parseScanTitle(MsMsQuery query, String title, boolean parseQueryNr) throws NumberFormatException, IndexOutOfBoundsException {

        int queryNr = -1;
        String token = null;
        int index1 = -1, index2 = -1;

        if (title != null && query != null) {

            // converts hex-encoded characters in the scan title
            title = title.toLowerCase();
            title = title.replace("%20", " ");
            title = title.replace("%3a", ":");
            title = title.replace("%28", "(");
            title = title.replace("%29", ")");
            title = title.replace("%3d", "=");
            title = title.replace("%2e", ".");
            title = title.replace("%2c", ",");

            if (parseQueryNr) {
                if ((index1 = title.indexOf(":")) != -1)
                    queryNr = Integer.parseInt(title.substring(0, index1));
            }

            if (query.getRt() <= 0.0) {

                if (((index1 = title.indexOf("(rt=")) != -1) &&
                    (index2 = title.indexOf(")", index1)) != -1) {

                    token = title.substring(index1 + 4, index2);
                    // Keeps only the first value when an RT range is listed.
                    if ((index1 = token.indexOf(",")) != -1)
                        token = token.substring(0, index1);
                    query.setRt(Double.parseDouble(token));
                }
            }

            if (query.getScan() == -1) {

                // "in range " is searched before "scan ", so it wins when both appear.
                if (((index1 = title.indexOf("in range ")) != -1) || ((index1 = title.indexOf("scan ")) != -1)) {

                    // gets scan number from title elements "in range..." and "scan..."
                    if ((index2 = title.indexOf("(", index1)) != -1) {
                        // The matched keyword is told apart by its first letter. The number starts
                        // after "scan " (5 characters) or after "in range " (9 characters) and
                        // runs up to the next '('.
                        if (title.charAt(index1) == 's')
                            token = title.substring(index1 + 5, index2).trim();
                        else
                            token = title.substring(index1 + 9, index2).trim();
                        query.setScan(Integer.parseInt(token));
                    }
                }
            }
        }

        return queryNr;
    }


    /**
     * Query numbers are 1-based. Returns null for numbers outside 1..length or for missing
     * queries.
     */
    public MsMsQuery getQuery(int queryNr) {

        MsMsQuery query = null;

        if (mQueries != null && queryNr > 0 && queryNr <= mQueries.length)
            query = mQueries[queryNr - 1];

        return query;
    }

    public MsMsQuery getFirstNonEmptyQuery() {

        MsMsQuery query = null;
        int index = -1;

        // Stays null when no query is present.
        if ((index = getFirstNonEmptyQueryIndex()) != -1)
            query = mQueries[index];

        return query;
    }

    public int getFirstNonEmptyQueryIndex() {

        int index = -1;

        if (mQueries != null) {
            for (int i = 0; i < mQueries.length; i++) {
                if (mQueries[i] != null) {
                    index = i;
                    break;
                }
            }
        }
        
        return index;
    }


    /**
     * Sets the array of queries copying query objects from the vector to the array.<br/>
     * Missing queries are not included into the queries array (null value).
     * @param queries       list of query objects
     * @param totalQueries  total number of queries of the scan file
     */
    protected void setQueries(Vector<MsMsQuery> queries, int totalQueries) {

        // Each query numbered n is stored at index n - 1, so totalQueries must be at least the
        // highest number and every number at least 1. With duplicate numbers the last one wins. A
        // null or empty list leaves the existing array unchanged.
        if (queries != null && queries.size() > 0) {
            mQueries = new MsMsQuery[totalQueries];

            for (int i = 0; i < queries.size(); i++) {
                mQueries[queries.get(i).getNr() - 1] = queries.get(i);
            }
        }
    }

    /**
     * Sets the array of queries copying query objects from the vector to the array.
     * @param queries   list of query objects
     */
    protected void setQueries(Vector<MsMsQuery> queries) {

         // Stores queries by list position, not by number, so getQuery(n) returns the n-th listed
         // query. A null or empty list leaves the existing array unchanged.
         if (queries != null && queries.size() > 0) {
            mQueries = new MsMsQuery[queries.size()];

            for (int i = 0; i < queries.size(); i++) {
                mQueries[i] = queries.get(i);
            }
        }
   }


    /**
     * Updates queries data:
     * - mass (MH+ and peptide mass) from m/z and charge
     * - calculated peptide mass from peptide sequence
     * - not assigned query
     * - decoy sequences
     * - scan information
     */
    protected void updateQueries() {

        // updateScanInfo reads assignment 0 of every present query, so it must run after
        // updateAssignments has given unassigned queries their N/A entry.
        if (mQueries != null && mQueries.length > 0) {

            // computes query and peptide masses
            updateMass();

            // if query has no assignment to any peptide, adds NA assignment
            updateAssignments();

            updateDecoy();

            updateScanInfo();
        }

        // the rest of queries update are carried out on the hits table: see SampleTools.createHashes() function
    }

    protected void updateAssignments() {

        MsMsQuery query = null;
        MsMsAssignment firstAssignment = null;
        MsMsAssignment assignment = null;

        // One N/A protein is shared by every N/A assignment created in this call.
        MsMsProteinHit naProtein = new MsMsProteinHit("N/A");

        for (int i = 0; i < mQueries.length; i++) {

            if ((query = mQueries[i]) == null)
                continue;

            if (mQueries[i].getAssignmentsCount() == 0) {
                query.addAssignment(createNotAssigned(query, naProtein), false);
            } else if ((!(firstAssignment = query.getAssignment(0)).isNA())) {
                updatePtms(firstAssignment);

                // Walks backwards so that removing entry j does not shift entries not yet visited.
                for (int j = mQueries[i].getAssignmentsCount() - 1; j >= 1; j--) {
                    assignment = mQueries[i].getAssignment(j);
                    
                    // discards assignments scoring below the first assignment
                    if (mHeader.getScanConfig().mOnlyFirstAssignment) {
                        // Ties with the first score are kept.
                        if (assignment.getScore() < firstAssignment.getScore())
                            mQueries[i].removeAssignment(j);
                        else
                            // keeps assignment with score equality to the first assignment
                            updatePtms(assignment);
                    } else
                        updatePtms(assignment);
                }
            }
        }
    }

    /*
        Appends the PTM names to the sequence of the assignment.
        Names are taken from the variable PTMs map.
    */
    protected void updatePtms(MsMsAssignment assignment) {

        // Example: sequence "PEPTIDE" with a PTM string becomes "PEPTIDE + " followed by the PTM
        // names. Each call appends again, so an assignment must be processed only once.
        StringBuffer sequence = null;
        String ptmStr = null;

        if ((ptmStr = assignment.getPTMsString()) != null && ptmStr.length() > 0) {

            sequence = new StringBuffer(assignment.getSequence());
            sequence.append(" + ");

            sequence.append(PTMTools.createPeptidePTMNamesString(ptmStr, mHeader.getVariablePTMsMap()));

            assignment.setSequence(sequence.toString());
        }
    }

    /**
     * A stored mass of 0 means it was not read from the file, so it is computed here and rounded
     * to 6 decimals.
     */
    protected void updateMass() {

        MsMsQuery query = null;
        MassCalc MT = null;

        if (hasSequences()) {
            MT = new MassCalc();
            MT.setFixedMods(mHeader.getFixedPTMs());
            MT.setVariableMods(mHeader.getVariablePTMs());
        }

        for (int i = 0; i < mQueries.length; i++) {

            if ((query = mQueries[i]) == null)
                continue;

            // Zero m/z or charge only adds a warning. The mass is still computed from these
            // values.
            if (query.getMz() == 0.0)
                mWarnings.add("WARNING: query " + query.getNr() + " with 0 m/z");
            if (query.getCharge() == 0)
                mWarnings.add("WARNING: query " + query.getNr() + " with 0 charge");

            // calculates MH+ only if not read from file
            if (query.getMass() == 0.0d)
                query.setMass(MathFun.toPrecision(MassTools.getMass(query.getMz(), query.getCharge()), 6));

            // calculates peptide mass from sequence for all assignments (only if not already read from the file)
            if (MT != null && query.getAssignmentsCount() > 0 && !query.getAssignment(0).isNA()) {
                for (MsMsAssignment assignment : query.getAssignmentsList()) {
                    if (assignment.getCalcMass() == 0.0d) {
                        MT.setAminoacidsSequence(assignment.getSequence());

                        // initializes mass with 0 when the sequence is not valid
                        if (MT.getErrorsCount() != 0)
                            assignment.setCalcMass(0.0d);
                        else
                            assignment.setCalcMass(MathFun.toPrecision(MT.getSequenceMass(0), 6));
                    }
                }
            }
        }
    }

    protected void updateDecoy() {

        // Decoys are flagged only when the database has sequences and decoy identifiers are
        // configured.
        if (mHeader.hasSequences() && mHeader.getScanConfig().mDecoyProteinId != null)
            FdrTools.setDecoy(mQueries, mHeader.getScanConfig().mDecoyProteinId);
    }

    // insert score delta between current assignment score and the next one
    // NB: assumes assignments ranked from the highest to the lowest score
    protected void updateScoreDelta(Vector<MsMsAssignment> assignmentsList) {

        // The list must be non-empty and sorted by decreasing score. Tied entries copy the delta
        // of the next entry. Example: scores 50, 50, 30 give deltas 20, 20, 0.
        assignmentsList.get(assignmentsList.size() - 1).setScoreDelta(0.0d);
        for (int i = assignmentsList.size() - 2; i >= 0; i--) {
            if (assignmentsList.get(i).getScore() == assignmentsList.get(i + 1).getScore())
                assignmentsList.get(i).setScoreDelta(assignmentsList.get(i + 1).getScoreDelta());
            else
                assignmentsList.get(i).setScoreDelta(MathFun.toPrecision(assignmentsList.get(i).getScore() - assignmentsList.get(i + 1).getScore(), 2));
        }
    }

    /**
     * With mOnlyFirstAssignment set, entries are added until the first score below that of entry
     * 0. Example: scores 40, 40, 35 add two assignments.
     */
    protected void addAssignments(MsMsQuery query, Vector<MsMsAssignment> assignmentsList) {

        int i = 0;

        // assumes the assignments list is sorted by decreasing score
        for (i = 0; i < assignmentsList.size(); i++) {
            if (mHeader.getScanConfig().mOnlyFirstAssignment) {
                if (assignmentsList.get(i).getScore() >= assignmentsList.get(0).getScore())
                    // keeps only the 1st assignment or alternative assignments with the same score
                    query.addAssignment(assignmentsList.get(i), false);
                else
                    // stops at the first assignment with score below the first assignment's score
                    break;
            } else
                query.addAssignment(assignmentsList.get(i), false);
        }
    }

    protected MsMsAssignment createNotAssigned(MsMsQuery query, MsMsProteinHit naProtein) {

        MsMsAssignment assignment = MsMsAssignment.createNotAssigned(query, naProtein);

        // A percolated scan gives the N/A assignment the highest posterior error probability.
        if (mHeader.isPercolated())
            // N/A assignment gets PEP 1.0
            assignment.setPEP(1.0d);

        return assignment;
    }

    
     /**
     * Updates scan information.
     */
    public void updateScanInfo() {

        // mQueryCount counts all slots, null ones included. mQueryOverThreshCount counts present
        // queries, and the assigned count those whose first assignment is not N/A. The header's
        // scan info is replaced even when there are no queries.
        MsMsScanInfo scanInfo = null;
        MsMsQuery query = null;
        MsMsAssignment firstAssignment = null;

        scanInfo = new MsMsScanInfo();

        if (mQueries != null && mQueries.length > 0) {

            // missing queries have null values
            scanInfo.mQueryCount = mQueries.length;

            for (int i = 0; i < mQueries.length; i++) {
                if ((query = mQueries[i]) == null)
                    continue;

                scanInfo.mQueryOverThreshCount++;

                // !!!!! here it is assumed that missing assignments have been already replaced by NA
                if ((!(firstAssignment = query.getAssignment(0)).isNA()))
                    scanInfo.mQueryAssignedToSeqCount++;
            }
        }

        mHeader.setScanInfo(scanInfo);
    }


    /**
     * Creates hash tables for proteins and peptides.
     * @param proteinsHash  hash table of protein hits
     * @param peptidesHash  hash table of peptide hits
     * @throws MScanException contains description of the error
     */
    public void createHashes(LinkedHashMap<String, MsMsProteinHit> proteinsHash, LinkedHashMap<String, MsMsPeptideHit> peptidesHash) throws MScanException {

        // Hash creation reports progress over the last 20% of the worker range. Example: a range
        // of 0 to 1 gives 0.8 to 1.0.
        SampleTools.createHashes(mQueries, peptidesHash, proteinsHash,
                mHeader.getScanConfig().mPeptideScoreThreshold,
                mHeader.getScanConfig().mPeptideScoreMethod,
                mHeader.getScanConfig().mNotAssignedMasses,
                true,
                mWorker, mMinWorkerProgress + 0.8d * (mMaxWorkerProgress - mMinWorkerProgress), mMaxWorkerProgress);

        // computes protein scores
        if (proteinsHash != null) {
            // Scores are computed before the N/A entry is added, so a newly added N/A protein is
            // not scored. An existing "N/A" entry is kept.
            DbEngineScoring.computeProteinScores(proteinsHash.values(), mHeader.getFileFormat().getDbEngine());

            // adds "N/A" protein
            if (!proteinsHash.containsKey("N/A"))
                proteinsHash.put("N/A", new MsMsProteinHit("N/A"));
        }
    }


    // get the identifier (e.g. accession number) of the protein
    protected String parseProteinId(String str) {

        // Only when mDb is 2 is the "sp|" or "tr|" prefix stripped. Example: "sp|P1|X_Y" gives
        // "P1". Any other input is returned as is.
        String id = str;
        int index = -1;

        if (mHeader.getScanConfig().mDb == 2) {

            if (str.startsWith("sp|") || str.startsWith("tr|")) {
                if ((index = str.indexOf("|", 3)) != -1)
                    // keeps the text between the database tag and the next separator
                    id = str.substring(3, index);
                else
                    // removes the database tag
                    id = str.substring(3);
            }
        }

        return id;
    }

    // cut the database tags and any other meta information from the protein name
    protected void parseProteinName(MsMsProteinHit protein) {

        // Decoy proteins keep their names. Fields are cut from the end inward. Example with mDb 2:
        // "sp|P1|X Prot OS=Homo sapiens OX=9606 GN=ABC PE=1 SV=2" gives name "Prot", gene "ABC"
        // and organism "Homo sapiens".
        int index = -1, index2 = -1;

        // do not process decoy proteins
        if (FdrTools.checkDecoyProtein(protein, mHeader.getScanConfig().mDecoyProteinId))
            return;

        if (mHeader.getScanConfig().mDb == 2) {

            // Drops everything up to the first space, which is the tagged identifier.
            if (((index = protein.getName().indexOf("sp|")) != -1 || (index = protein.getName().indexOf("tr|")) != -1) &&
                (index = protein.getName().indexOf(" ")) != -1) {
                protein.setName(protein.getName().substring(index + 1));
            }

            // cuts description of sequence version
            if ((index = protein.getName().indexOf(" SV=")) != -1) {
                protein.setName(protein.getName().substring(0, index));
            }

            // cuts description of protein existence
            if ((index = protein.getName().indexOf(" PE=")) != -1) {
                protein.setName(protein.getName().substring(0, index));
            }

            // Runs before the " OS=" cut, so the gene text no longer holds the trailing fields.
            if ((index = protein.getName().indexOf(" GN=")) != -1) {
                protein.setGene(protein.getName().substring(index + 4));
                protein.setName(protein.getName().substring(0, index));
            }

            if ((index = protein.getName().indexOf(" OS=")) != -1) {
                protein.setOrganism(protein.getName().substring(index + 4));
                protein.setName(protein.getName().substring(0, index));
            }

            if ((index = protein.getOrganism().indexOf(" OX=")) != -1) {
                protein.setOrganism(protein.getOrganism().substring(0, index));
            }
        } else if (mHeader.getScanConfig().mDb == 1) {

            // checks if protein has organism field at the end
            if (protein.getName().endsWith("]") && (index = protein.getName().lastIndexOf(" [")) != -1) {
                // Example: "Prot [Homo sapiens]" gives organism "Homo sapiens" and name "Prot".
                protein.setOrganism(protein.getName().substring(index + 2, protein.getName().length() - 1));
                protein.setName(protein.getName().substring(0, index));
            }

            // cuts tag "RecName" from the beginning of the name (e.g.: RecName: Full=Methyltransferase type 12 domain-containing protein)
            if (protein.getName().startsWith("RecName: ")) {

                protein.setName(protein.getName().substring(9));

                // cuts tag "Full" from the beginning of the name
                if ((index = protein.getName().indexOf("Full=")) != -1) {
                    protein.setName(protein.getName().substring(index + 5));
                    // Keeps the full name only up to the first ';'.
                    protein.setName((index = protein.getName().indexOf(";")) != -1 ? protein.getName().substring(0, index).trim() : protein.getName());
                }
            }
        } else if (mHeader.getScanConfig().mDb == 4) {

            // get gene ID from the text before the first separator
            index = protein.getName().indexOf("|");
            // Needs two '|' separators. The name is the text between them, and the gene is taken
            // only when at least two characters precede the first one.
            if (index != -1 && (index2 = protein.getName().indexOf("|", index + 1)) != -1) {

                protein.setOrganism("Arabidopsis thaliana");

                if (index > 1)
                    protein.setGene(protein.getName().substring(0, index).trim());

                protein.setName(protein.getName().substring(index + 1, index2).trim());
            }
        }        
    }
}
