/*
 * Static helpers for a database search engine. They load proteins from a FASTA file and spectrum
 * queries from APL or MGF peak lists, and test candidate peptide masses against the parent
 * tolerance. They also turn scored candidates into assignments and attach only the best-ranked
 * ones to each query, with score deltas. Finally they wrap queries in a Sample whose header comes
 * from the search config. writeResults(String, ...) builds that Sample through createSample and
 * createSampleHeader, then hands it to writeResults(Sample, ...), which writes it with
 * MScanDbOutFileWriter.
 */
package ixvevo.ms.msms.dbengines;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.fasta.FastaFileReader;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileWriter;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

public class DbEngineTools
{
    //--------------------------------------------------------------------------

    private DbEngineTools()
    {

    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param filename
     *
     * @return
     *
     * @throws MScanException
     */

    public static LinkedHashSet<Protein> readProteins(String filename) throws MScanException
    {
        LinkedHashSet<Protein> proteins;
        Protein protein;
        FastaFileReaderConfig fastaConfig;
        FastaFileReader fastaReader = null;
        Vector<FastaRecord> fastaRecords;

        proteins = null;
        protein = null;
        fastaConfig = null;
        fastaReader = null;
        fastaRecords = null;

        fastaConfig = new FastaFileReaderConfig(2);

        fastaReader = new FastaFileReader(filename, fastaConfig);

        // When readRecords returns null the method returns null, not an empty set. The
        // LinkedHashSet keeps file order and stores proteins that are equal under Protein's
        // equals/hashCode only once.
        if((fastaRecords = fastaReader.readRecords()) != null)
        {
            proteins = new LinkedHashSet<Protein>(fastaRecords.size());

            for(int i=0; i<fastaRecords.size(); i++)
            {
                protein = fastaRecords.get(i).getProtein();

                proteins.add(protein);
            }

            return(proteins);
        }

        return(proteins);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param filename
     *
     * @return
     *
     * @throws MScanException
     */

    public static MsMsQuery[] readQueries(String filename) throws MScanException
    {
        MsMsQuery[] queries;
        MsMsFileReader mgfFile;
        MsMsScanConfig scanConfig;

        queries = null;
        mgfFile = null;
        scanConfig = null;

        scanConfig = new MsMsScanConfig();

        // The test ignores case and needs no dot, so any name ending in the letters "apl" uses the
        // APL reader. Every other name goes to the MGF reader.
        if(filename.toUpperCase().endsWith("APL"))
        {
            mgfFile = new AndromedaAplFileReader(filename, scanConfig);
        }
        else
        {
            mgfFile = new MascotMgfFileReader(filename, scanConfig);
        }

        // readFile must run before getQueries, because the queries only exist once the file has
        // been parsed.
        mgfFile.readFile();

        queries = mgfFile.getQueries();

        // Each returned query first has its assignment at index 0 removed.
        for(int i=0; i<queries.length; i++)
        {
            queries[i].removeAssignment(0);
        }

        return(queries);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param sample
     * @param config
     *
     * @return
     *
     * @throws MScanException
     */

    public static int writeResults(Sample sample, DbEngineSearchConfig config) throws MScanException
    {
        int queriesCount;
        MScanDbOutFileWriter writer;

        queriesCount = 0;
        writer = null;

        // If either argument is null, nothing is written and 0 is returned.
        if(sample != null && config != null)
        {
            writer = new MScanDbOutFileWriter(config.getOutputFilename(), config.getWriterConfig());

            // Creates or empties the file; writeQueries opens it again and closes it itself.
            writer.openFile(false);
            writer.closeFile();

            // The count returned is whatever writeQueries reports for this sample.
            queriesCount = writer.writeQueries(sample);
        }

        return(queriesCount);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param filename
     * @param queries
     * @param config
     *
     * @throws MScanException
     */

    public static void writeResults(String filename, Collection<MsMsQuery> queries, DbEngineSearchConfig config) throws MScanException
    {
        Sample sample;

        // The flags false/true build only the protein map; the sample's peptide map stays null.
        sample = createSample(queries.toArray(new MsMsQuery[queries.size()]), config, false, true);

        // This overwrites the output filename in the caller's config object, and the change stays
        // after the call returns.
        config.setOutputFilename(filename);

        writeResults(sample, config);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param queries
     * @param config
     * @param peptideHash
     * @param proteinHash
     *
     * @return
     */

    public static Sample createSample(MsMsQuery[] queries, DbEngineSearchConfig config, boolean peptideHash, boolean proteinHash)
    {
        Sample sample;
        LinkedHashMap<String,MsMsProteinHit> proteinsHash;
        LinkedHashMap<String,MsMsPeptideHit> peptidesHash;

        sample = null;
        proteinsHash = null;
        peptidesHash = null;

        // An empty Sample is returned even when queries or config is null; in that case it has no
        // header, queries or maps.
        sample = new Sample("");

        if(queries != null && config != null)
        {
            sample.setHeader(createSampleHeader(config));

            sample.setQueries(queries, false);

            // Both maps are filled only when both flags are set. peptideHash alone builds nothing,
            // because no branch handles it.
            if(peptideHash && proteinHash)
            {
                SampleTools.createHashes(queries, peptidesHash = new LinkedHashMap<String,MsMsPeptideHit>(), proteinsHash = new LinkedHashMap<String,MsMsProteinHit>(), null, 0.0, 0.0);
            }
            else if(proteinHash)
            {
                proteinsHash = new LinkedHashMap<String,MsMsProteinHit>();

                // Null entries in the queries array are skipped. A protein id seen again replaces
                // the stored hit, but LinkedHashMap keeps the position of the first insertion.
                for(int i=0; i<queries.length; i++)
                {
                    if(queries[i] != null)
                    {
                        for(MsMsAssignment assignemnt : queries[i].getAssignmentsList())
                        {
                            for(MsMsProteinHit protein : assignemnt.getProteinHits())
                            {
                                proteinsHash.put(protein.getId(), protein);
                            }
                        }
                    }
                }
            }

            // Whichever map was not built is stored as null.
            sample.setProteins(proteinsHash);
            sample.setPeptides(peptidesHash);
        }

        return(sample);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param config
     *
     * @return
     */

    public static MsMsFileHeader createSampleHeader(DbEngineSearchConfig config)
    {
        MsMsFileHeader header;

        header = new MsMsFileHeader();

        // With a null config the header comes back with default values only.
        if(config != null)
        {
            header.setAppString(config.getAppName() + " " + config.getAppVersion());
            // Parent mass type, protein mass and quantitation are always written as fixed values,
            // whatever the config holds.
            header.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
            header.setParentMassValues("Monoisotopic");
            header.setProteinMass("Unrestricted");
            header.setQuantitation("None");
            header.setSearchTitle(config.getSearchTitle());
            header.setUser(config.getUser());
            header.setUserMail(config.getUserMail());
            header.setTimeStamp(config.getStartTime());
            header.setDBs(config.getDBs());
            header.setMsDataFile(config.getInputFilename());
            header.setEnzymeName(config.getDigestConfig().getEnzyme().getName());
            header.setMissedCleavages(config.getDigestConfig().getMissedCleavages());
            // The variable and fixed PTMs are read straight from the digest config's public
            // fields, not through getters.
            header.setVariablePTMsMap(config.getDigestConfig().mVariablePTMsMap);
            header.setVariablePTMs(config.getDigestConfig().mVariablePTMsMap.getPTMsList());
            header.setFixedPTMs(config.getDigestConfig().mFixedPTMs);
            header.setInstrument(config.getScoringConfig().getFragmentationConfig().getInstrument());
            header.setCharges(MsMsTextTools.createChargesString(config.getDigestConfig().getCharges()));
            header.setParentMMD(config.getParentMMD());
            header.setParentMMDUnitName(MassTools.getMMDUnitName(config.getParentMMDUnit()));
            header.setFragmentMMD(config.getFragmentMMD());
            header.setFragmentMMDUnitName(MassTools.getMMDUnitName(config.getFragmentMMDUnit()));
        }

        return(header);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param sequence
     * @param query
     * @param config
     *
     * @return
     */

    public static boolean checkCandidateMMD(AminoAcidSequence sequence, MsMsQuery query, DbEngineSearchConfig config)
    {
        boolean inRange;
        double queryMass;
        double candidateMass;
        double mmd;

        inRange = false;
        queryMass = 0.0;
        candidateMass = 0.0;
        mmd = 0.0;

        queryMass = query.getMass();
        candidateMass = sequence.getMonoMass();
        // The parent tolerance is converted to an absolute mass at the query's own mass, so a
        // relative unit widens as the mass grows. For example, if that conversion gives 0.01 for a
        // query mass of 1000.0, a candidate at 1000.01 passes and one at 1000.011 fails.
        mmd = MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(), queryMass);

        // Both bounds are inclusive.
        if(candidateMass >= queryMass - mmd && candidateMass <= queryMass + mmd)
        {
            inRange = true;
        }

        return(inRange);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param queries
     * @param config
     *
     * @return
     */

    public static double[] getQueriesMassRange(MsMsQuery[] queries, DbEngineSearchConfig config)
    {
        double[] massRange;

        // The bounds start at +/- infinity so that the first qualifying query sets both of them.
        massRange = new double[] {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};

        for(int i=0; i<queries.length; i++)
        {
            // Null queries and queries numbered 0 or below are ignored.
            if(queries[i] != null && queries[i].getNr()>0)
            {
                massRange[0] = Math.min(massRange[0], queries[i].getMass());
                massRange[1] = Math.max(massRange[1], queries[i].getMass());
            }
        }

        // Each end is widened by the tolerance computed at that end's own mass. Candidates
        // matching the lowest or highest query within tolerance therefore fall inside the range.
        massRange[0] -= MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(), massRange[0]);
        massRange[1] += MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(), massRange[1]);

        return(massRange);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param candidate
     * @param score
     * @param ptmsMap
     *
     * @return
     */

    public static MsMsAssignment createAssigment(DbEngineCandidate candidate, double score, PTMSymbolsMap ptmsMap)
    {
        MsMsAssignment assignment;
        AminoAcidSequence aaSequence;
        MsMsProteinHit proteinHit;

        assignment = null;
        aaSequence = null;
        proteinHit = null;

        aaSequence = candidate.getSequence();

        // The assignment takes the plain residue string plus a PTM string built from ptmsMap. Its
        // calculated mass is the sequence's monoisotopic mass.
        assignment = new MsMsAssignment(aaSequence.getSequence(), aaSequence.getPTMsString(ptmsMap));
        assignment.setCalcMass(aaSequence.getMonoMass());
        assignment.setScore(score);

        // One protein hit is made for each protein of the candidate, copying its id, name,
        // organism and gene.
        for(Protein protein : candidate.getProteins())
        {
            proteinHit = new MsMsProteinHit(protein.getId());
            proteinHit.setName(protein.getName());
            proteinHit.setOrganism(protein.getOrganism());
            proteinHit.setGene(protein.getGene());

            // The cast selects the overload that takes a position, and no position within the
            // protein is recorded.
            assignment.addProteinHit(proteinHit, (AminoAcidSequencePosition)null);
        }

        return(assignment);
    }

    //--------------------------------------------------------------------------
    /**
     * Note: Only equally top-scored assignments will be used.
     *
     * @param query
     * @param assignemntsList
     */

    public static void addAssignments(MsMsQuery query, List<MsMsAssignment> assignemntsList)
    {
        MsMsAssignment[] assignments;
        double score;
        double bestScore;
        double nextScore;

        score = 0.0;
        bestScore = 0.0;
        nextScore = 0.0;

        if(query != null)
        {
            // Existing assignments are cleared first, so each call replaces them rather than
            // adding to them. assignemntsList must not be null.
            query.setAssignments(null);

            if(assignemntsList.size() > 0)
            {
                assignments = assignemntsList.toArray(new MsMsAssignment[assignemntsList.size()]);

                // The ordering comes from MsMsAssignment's natural order, and index 0 is treated
                // as the best. The whole method relies on that order putting the highest score
                // first.
                Arrays.parallelSort(assignments);

                query.addAssignment(assignments[0], false);
                bestScore = assignments[0].getScore();

                // Only scores exactly equal to the best are kept. The first different score stops
                // the loop and becomes nextScore.
                for(int i=1; i<assignments.length; i++)
                {
                    score = assignments[i].getScore();

                    if(score != bestScore)
                    {
                        nextScore = score;
                        break;
                    }

                    query.addAssignment(assignments[i], false);
                }

                // Every kept assignment gets the same delta. For example, scores 50, 50, 42 keep
                // two assignments, each with delta 8. If all scores tie, nextScore stays 0.0 and
                // the delta equals the best score.
                for(int i=0; i<query.getAssignmentsCount(); i++)
                {
                    query.getAssignment(i).setScoreDelta(bestScore - nextScore);
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param query
     * @param assignemntsList
     * @param maxRank
     */

    public static void addAssignments(MsMsQuery query, List<MsMsAssignment> assignemntsList, int maxRank)
    {
        MsMsAssignment[] assignments;
        MsMsAssignment assignment;
        double score;
        double prevScore;
        double nextScore;
        double delta;
        int count;

        score = 0.0;
        prevScore = 0.0;
        nextScore = 0.0;
        delta = 0.0;
        count = 1;
        assignment = null;

        if(query != null)
        {
            query.setAssignments(null);

            if(assignemntsList.size() > 0)
            {
                assignments = assignemntsList.toArray(new MsMsAssignment[assignemntsList.size()]);

                Arrays.parallelSort(assignments);

                query.addAssignment(assignments[0], false);
                prevScore = assignments[0].getScore();

                // A rank is a distinct score level. count starts at 1 for the top level and grows
                // at each new score, and the first level beyond maxRank ends the loop as
                // nextScore. The top level is always kept, even when maxRank is below 1.
                for(int i=1; i<assignments.length; i++)
                {
                    score = assignments[i].getScore();

                    if(score != prevScore)
                    {
                        if(++count > maxRank)
                        {
                            nextScore = score;
                            break;
                        }
                    }

                    query.addAssignment(assignments[i], false);
                    prevScore = score;
                }

                // count is reused here as the number of assignments actually kept.
                count = query.getAssignmentsCount();

                // This walks from the lowest kept score upward, so each level's delta is the gap
                // to the next lower level. With maxRank 2 and scores 50, 50, 42, 42, 30, both 42s
                // get 12 and both 50s get 8. If nothing was cut off, the lowest level's delta is
                // its own score.
                for(int i=count-1; i>=0; i--)
                {
                    assignment = query.getAssignment(i);
                    score = assignment.getScore();

                    if(score != nextScore)
                    {
                        delta = score - nextScore;
                        nextScore = score;
                    }

                    assignment.setScoreDelta(delta);
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param query
     * @param assignemnts
     */

    public static void addAssignments(MsMsQuery query, MsMsAssignment[] assignemnts)
    {
        double score;
        double bestScore;
        double nextScore;

        score = 0.0;
        bestScore = 0.0;
        nextScore = 0.0;

        if(query != null)
        {
            // Same selection as the list version, except the caller's array is sorted in place and
            // must not be null.
            query.setAssignments(null);

            if(assignemnts.length > 0)
            {
                Arrays.parallelSort(assignemnts);

                query.addAssignment(assignemnts[0], false);
                bestScore = assignemnts[0].getScore();

                for(int i=1; i<assignemnts.length; i++)
                {
                    score = assignemnts[i].getScore();

                    // Ties are kept by exact equality. The first lower score becomes nextScore,
                    // which stays 0.0 when every score ties.
                    if(score != bestScore)
                    {
                        nextScore = score;
                        break;
                    }

                    query.addAssignment(assignemnts[i], false);
                }

                for(int i=0; i<query.getAssignmentsCount(); i++)
                {
                    // All kept assignments share the same delta, bestScore minus nextScore.
                    query.getAssignment(i).setScoreDelta(bestScore - nextScore);
                }
            }
        }
    }
}
