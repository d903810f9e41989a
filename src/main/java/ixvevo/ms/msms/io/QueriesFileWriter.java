package ixvevo.ms.msms.io;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileWriter;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.interfaces.MsMsSample;

public abstract class QueriesFileWriter extends MScanTextFileWriter{
    
    protected QueriesFileWriterConfig mConfig;
    protected String[] mFiles;
    protected String mSampleName;
    protected double[] mPhRanges;
    
    public QueriesFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException{
        super(filename);
        mConfig = null;
        mFiles = null;
        mSampleName = null;
        mPhRanges = null;
        
        mConfig = config;
    }
    
    /**Writes queries file header for one sample.
     * 
     * @param sample Sample with queries to be saved
     * @throws MScanException
     */
    public abstract void writeHeader(MsMsSample sample) throws MScanException;
    
    /**Writes queries file header for more samples.
     * 
     * @param samples Samples with queries to be saved
     * @throws MScanException
     */
    public abstract void writeHeader(MsMsSample[] samples) throws MScanException;
    
    /**Writes one query to file.
     * 
     * @param query
     * @return Number of written to file queries (should be 0 or 1)
     * @throws MScanException
     */
    public abstract int writeQuery(MsMsQuery query) throws MScanException;

    /**Gets instance of queries file writer of desired format type.
     * 
     * @param outFile Output file
     * @param writerConfig Queries file writing configuration
     * @return Queries file writer instance
     * @throws MScanException
     */
    public static QueriesFileWriter getFileWriter(File outFile, QueriesFileWriterConfig writerConfig) throws MScanException{
        QueriesFileWriter writer;
        
        writer = null;
        
        switch(writerConfig.mFormat){
            case 0:{
                writer = new QueriesTableFileWriter(outFile.getPath(), writerConfig);
                break;
            }
            case 3:{
                writer = new AndromedaAplFileWriter(outFile.getPath(), writerConfig);
                break;
            }
            case 4:{
                writer = new MascotMgfFileWriter(outFile.getPath(), writerConfig);
                break;
            }
            default:{
                writer = new QueriesTextFileWriter(outFile.getPath(), writerConfig);
                break;
            }
        }
        return writer;
    }
    
    /**Writes all queries for sample.
     * 
     * @param sample Sample with queries that will be written to file. Queries will be taken from the sample
     * @return Number of written to file queries
     * @throws MScanException
     */
    public int writeQueries(MsMsSample sample) throws MScanException{
        int savedQueriesCount;
        MsMsQuery[] queriesList;
        
        savedQueriesCount = 0;
        queriesList = null;
        
        // A sample with no queries returns 0 without opening the file, so nothing is created or
        // appended for it.
        if((queriesList = sample.getQueries())!=null && queriesList.length!=0){
            try{
                this.setSampleInfo(sample);
                this.openFile(this.mConfig.mAppend);
                // The header is written only for a fresh file; in append mode the existing file
                // already starts with one.
                if(this.mConfig.mWriteHeader && !this.mConfig.mAppend){
                    this.writeHeader(sample);
                }
                savedQueriesCount = this.writeQueries(queriesList);
                // Format 2 always gets a protein section, other formats only when mWriteProteins
                // is set, and never in append mode.
                if(mConfig.mFormat==2 || this.mConfig.mWriteProteins){
                    if(!this.mConfig.mAppend){
                        this.writeProteins(sample.getProteinsList());
                    }
                }
            }
            catch(MScanException mse){
                throw mse;
            }
            finally{
                // The file is closed on both success and failure.
                this.closeFile();
            }
        }
        
        return savedQueriesCount;
    }

    /**Writes all queries for list of samples.
     * 
     * @param samples Samples with queries that will be written to file. Queries will be taken from every sample
     * @return Number of written to file queries
     * @throws MScanException
     */
    public int writeQueries(MsMsSample[] samples) throws MScanException{
        int savedQueriesCount;
        MsMsQuery[] queriesList;
        double sampleProgressStep;
        
        savedQueriesCount = 0;
        queriesList = null;
        sampleProgressStep = 0;
        
        // Each sample gets an equal share of the worker progress range. For example, a width of
        // 100 with 4 samples gives 25 per sample.
        sampleProgressStep = (this.mMaxWorkerProgress-this.mMinWorkerProgress)/samples.length;
        
        try{
            this.openFile(this.mConfig.mAppend);
            if(this.mConfig.mWriteHeader && !this.mConfig.mAppend){
                this.writeHeader(samples);
            }

            for(int i=0;i<samples.length;i++){
                if((queriesList = samples[i].getQueries())!=null && queriesList.length!=0){
                    this.setSampleInfo(samples[i]);
                    // Only the width of this slice matters. The per-query step adds
                    // (max-min)/count to the current progress and never reads the absolute bounds.
                    savedQueriesCount += this.writeQueries(queriesList, i*sampleProgressStep, (i+1)*sampleProgressStep);
                }
            }

            // The protein section is written once, after all samples, from the proteins merged
            // across every sample.
            if(mConfig.mFormat==2 || this.mConfig.mWriteProteins){
                if(!this.mConfig.mAppend){
                    this.writeProteins(getProteins(samples));
                }
            }
        }
        catch(MScanException mse){
            throw mse;
        }
        finally{
            this.closeFile();
        }
        
        return savedQueriesCount;
    }
    
    /**Writes queries list to file.
     * 
     * @param queries Queries to write to file
     * @param minProgress Minimal progress percentage of worker
     * @param maxProgress Maximal progress percentage of worker
     * @return Number of written to file queries
     * @throws MScanException
     */
    public int writeQueries(MsMsQuery[] queries, double minProgress, double maxProgress) throws MScanException{
        MsMsQuery currentQuery;
        int queriesCount;
        int savedQueriesCount;
        int[] queriesIndex;
        boolean saveQuery;
        
        currentQuery = null;
        queriesCount = 0;
        savedQueriesCount = 0;
        queriesIndex = null;
        saveQuery = true;
        
        if(queries!=null && (queriesCount=queries.length)>0){
            // Format 3 is always sorted by mass. Other formats are sorted only when a sort type is
            // set: 1 means mass, anything else means retention time.
            if(this.mConfig.mFormat==3 || this.mConfig.getSortType()!=0){
                // Sorting a copy keeps the caller's array order. The query objects are shared,
                // though, so the renumbering below changes them.
                queries = Arrays.copyOf(queries, queries.length);
                
                Comparator<MsMsQuery> c = null;
                if (this.mConfig.mFormat==3 || this.mConfig.getSortType()==1){
                    c = Comparator.comparing(MsMsQuery::getMass);
                }
                else{
                    c = Comparator.comparing(MsMsQuery::getRt);
                }
                Arrays.sort(queries, c);
                
                // Queries are renumbered 1..n in sorted order, and their old numbers are kept so
                // they can be restored after writing.
                queriesIndex = new int[queries.length];
                for(int i=0;i<queries.length;i++){
                    queriesIndex[i] = queries[i].getNr();
                    queries[i].setNr(i+1);
                }
            }
            
            // The loop runs to the original length. Null entries are skipped, but they still
            // advance the progress.
            for(int i=0;i<queriesCount;i++){
                if((currentQuery=queries[i])!=null){
                    saveQuery = true;
                    
                    // binarySearch requires mQueriesList to be sorted in ascending order. When the
                    // queries were sorted, it is matched against the original numbers, not the
                    // new 1..n ones.
                    if(this.mConfig.mQueriesList!=null && Arrays.binarySearch(this.mConfig.mQueriesList, queriesIndex!=null ? queriesIndex[i] : currentQuery.getNr())<0){
                        saveQuery = false;
                    }
                    
                    if(saveQuery){
                        savedQueriesCount += this.writeQuery(currentQuery);
                    }
                }
                if(this.mWorker!=null){
                    this.mWorker.mProgress += (maxProgress - minProgress)/queriesCount;
                    this.mWorker.updateProgress();
                }
            }
            
            // This restores each query's original number, so the renumbering is visible only while
            // the queries are being written.
            if(queriesIndex!=null){
                for(int i=0;i<queries.length;i++){
                    queries[i].setNr(queriesIndex[i]);
                }
            }
        }
        
        return savedQueriesCount;
    }
    
    /**Writes queries list to file.
     * 
     * @param queries Queries to write to file
     * @return Number of written to file queries
     * @throws MScanException 
     */
    public int writeQueries(MsMsQuery[] queries) throws MScanException{
        return this.writeQueries(queries, this.mMinWorkerProgress, this.mMaxWorkerProgress);
    }
    
    /**Writes proteins to queries file.
     * 
     * @param proteinsList Proteins list to write
     * @throws MScanException 
     */
    public void writeProteins(Vector<MsMsProteinHit> proteinsList) throws MScanException{
        StringBuffer line;
        int proteinsCount;
        int index;
        MsMsProteinHit protein;
        
        line = null;
        proteinsCount = -1;
        index = -1;
        protein = null;
        
        // A null list writes nothing, not even the "Proteins:" line.
        if(proteinsList!=null){
            proteinsCount = proteinsList.size();
            
            // An entry equal to MsMsProteinHit("N/A") is removed from the caller's list itself,
            // and the count written excludes it.
            if((index=proteinsList.indexOf(new MsMsProteinHit("N/A")))!=-1){
                proteinsList.remove(index);
                proteinsCount--;
            }
            
            try{
                this.writeLine("");
                line = new StringBuffer("Proteins: ");
                line.append(proteinsCount);
                this.writeLine(line.toString());
            
                for(int i=0;i<proteinsCount;i++){
                    protein = proteinsList.get(i);
                    if(!protein.isNA()){
                        this.writeProtein(protein);
                    }
                }
            }
            catch(IOException ioe){
                throw new MScanException("Error while writing proteins to file:\n"+this.mFilename);
            }
        }
    }

    /**
     * This writes one line such as "ID"=mass,"name OS=organism GN=gene". OS and GN are added only
     * when they are non-empty. It always returns 1.
     */
    private int writeProtein(MsMsProteinHit protein) throws MScanException {
        StringBuffer line;
                
        line = null;
        line = new StringBuffer("\"");
        line.append(protein.getId());
        line.append("\"=");
        line.append(protein.getMass());
        line.append(",\"");
        line.append(protein.getName());
        if(protein.getOrganism()!=null && protein.getOrganism().length()!=0){
            line.append(" OS=");
            line.append(protein.getOrganism());
        }
        if(protein.getGene()!=null && protein.getGene().length()!=0){
            line.append(" GN=");
            line.append(protein.getGene());
        }
        line.append("\"");
        
        try{
            this.writeLine(line.toString());
        }
        catch(IOException ioe){
            throw new MScanException("Error while writing proteins to file:\n"+this.mFilename);
        }
        
        return 1;
    }
    
    /**Merges proteins from samples.
     * 
     * @param samples Samples with proteins to merge
     * @return Merged proteins list
     */
    private Vector<MsMsProteinHit> getProteins(MsMsSample[] samples){
        HashMap<String, MsMsProteinHit> proteinsHash;
        Vector<MsMsProteinHit> proteinsList;
        MsMsProteinHit currentProtein;
        
        proteinsHash = null;
        proteinsList = null;
        currentProtein = null;
        
        proteinsHash = new HashMap<>();
        for(int i=0;i<samples.length;i++){
            if((proteinsList=samples[i].getProteinsList())!=null && proteinsList.size()!=0){
                for(int j=0;j<proteinsList.size();j++){
                    currentProtein = proteinsList.get(j);
                    if(!proteinsHash.containsKey(currentProtein.getId())){
                        proteinsHash.put(currentProtein.getId(), currentProtein);
                    }
                }
            }
        }
        if(proteinsHash.size()!=0){
            proteinsList = new Vector<>(proteinsHash.values());
        }
        
        return proteinsList;
    }
    
    /**Sets parameters of sample as fields.
     * 
     * @param sample
     */
    public void setSampleInfo(MsMsSample sample){
        Vector mergedList;
        Object mergedObject;
        
        mergedList = null;
        mergedObject = null;
        
        mSampleName = sample.getName();
        // For merged samples, each Sample entry gives a data file and its mean pH, and each String
        // entry gives a file name with pH left at 0. Entries of any other type leave null and 0.
        if(sample.isMerged()){
            mergedList = sample.getMergedList();
            mFiles = new String[mergedList.size()];
            mPhRanges = new double[mergedList.size()];
            for(int i=0;i<mergedList.size();i++){
                mergedObject = mergedList.get(i);
                if(mergedObject instanceof Sample){
                    mFiles[i] = ((Sample)mergedObject).getMsDataFile();
                    mPhRanges[i] = MathFun.mean(((Sample)mergedList.get(i)).getPhRange());
                }
                else if(mergedObject instanceof String){
                    mFiles[i] = (String)mergedObject;
                }
            }
        }
        else{
            mFiles = new String[]{sample.getMsDataFile()};
            mPhRanges = new double[]{MathFun.mean(sample.getPhRange())};
        }
    }
}
