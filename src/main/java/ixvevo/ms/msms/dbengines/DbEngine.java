/*
 * Base for database search engines that match MS/MS query spectra against protein sequences.
 * Subclasses supply candidate generation, spectrum preprocessing and scoring. This class reads the
 * config, spectra and FASTA proteins into shared fields, then scores each query on one thread or
 * on a pool, runs q-value estimation, and writes results. mConfig must be set before the other
 * steps, and writeResults uses the mSample built by computeQValues. Progress and errors go to
 * registered DbEngineListeners, or to standard output when none are registered and the config is
 * verbose.
 */
package ixvevo.ms.msms.dbengines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.db.DB;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.interfaces.MScanApp;
import ixvevo.ui.threads.MScanSyncLong;

public abstract class DbEngine implements MScanApp  {

	protected DbEngineSearchConfig mConfig = null;
	protected DbEngineSearchConfig mSecondPassConfig = null; 
		
	protected File mConfigFile = null;
	
	protected MsMsQuery[] mQueries = null;

	protected Sample mSample = null;
	
	protected LinkedHashSet<Protein> mProteinList = null;
	protected HashSet<String> mSecondPassProteins = null;
	
	/**
	 * Counters that scoring threads may update concurrently. mGeneratedPeptides counts the extra
	 * PTM variants created in scoreCandidates.
	 */
	protected MScanSyncLong mGeneratedPeptides = new MScanSyncLong(0);
	protected MScanSyncLong mScoredPeptides = new MScanSyncLong(0);
	
	// ==========
	// Event listeners
	// ==========
	protected HashSet<DbEngineListener> mListeners = null;
	
		
	protected abstract int getDbEngine();
	public abstract void initialize() throws MScanException;
	public abstract void start();	
	protected abstract double computeScore(MsMsQuery query, AminoAcidSequence candidate, Object spectrum);
	protected abstract Object preprocessSpectrum(MsMsQuery query);
	protected abstract DbEngineCandidatesSet getCandidates(MsMsQuery query);
	protected abstract void clearCandidates(MsMsQuery query);
	protected abstract Protein nextProtein();
	
	public DbEngine() {
		mListeners = new HashSet<DbEngineListener>();
	}

	public void addDbEngineListener(DbEngineListener listener) {
		mListeners.add(listener);
	}

	public void removeDbEngineListener(DbEngineListener listener) {
		mListeners.remove(listener);			 
	}

	public void notifyInitialized() {
		for (DbEngineListener listener: mListeners) {
			listener.notifyInitalized(this);
		}
	}

	public void notifyUpdated(Object evt) {
		// With no listeners this reads mConfig, so mConfig must be set before any update is sent.
		if (mListeners.size() == 0)
			if (mConfig.isVerbose()) System.out.print(evt.toString());
		for (DbEngineListener listener: mListeners) {
			listener.notifyUpdated(this, evt);
		}	
	}

	public void notifyFinished() {
		for (DbEngineListener listener: mListeners) {
			listener.notifyFinished(this);
		}	
	}
	
	public void notifyError(Object evt) {
		if (mListeners.size() == 0)
			if (mConfig.isVerbose()) System.out.print(evt.toString());
		for (DbEngineListener listener: mListeners) {
			listener.notifyError(this, evt);
		}	
	}
	
	protected void initDbEngine() {
		
		try {
			// A failure here is only printed. The engine continues without the mass maps.
			MassTools.initMaps();
		} catch (MScanException mse) {
			System.out.println("Error while initalizing maps");
		}
	}

	protected MScanParameters initDbEngineConfig(String filename) throws MScanException {
		MScanParameters settings = null;
		MScanXMLConfigFileReader reader = null;
		
		// The config is created before the first notifyUpdated below, because notifyUpdated reads
		// mConfig when no listener is registered.
		mConfig = new DbEngineSearchConfig();
		mConfig.setAppName(getAppName());
		mConfig.setAppVersion(getAppVersion());
				
		try {
			notifyUpdated("Reading config file: " + filename + "\n\n");
			reader = new MScanXMLConfigFileReader(filename);
			reader.parse();
			settings = reader.getParameters();
			mConfig.setParameters(settings);
			return settings;
		} catch (MScanException mse) {
			// Any parse failure is rethrown as a new exception naming the file.
			throw(new MScanException("Error while reading config file: " + filename));
		}
	}

	protected void readSpectra() throws MScanException {
		long start = 0;

		if ((mConfig == null) || (mConfig.getInputFilename() == null))
			throw(new MScanException("Error: undefined MGF file"));

		start = System.currentTimeMillis();
		notifyUpdated("Reading input spectra file " + mConfig.getInputFilename() + "...");
		mQueries = DbEngineTools.readQueries(mConfig.getInputFilename());
		notifyUpdated(" (time: " + (System.currentTimeMillis() - start) + ")" + 
				"\nNumber of queries: " + mQueries.length + "\n\n");
	}

	protected void readProteins() throws MScanException {
		LinkedHashSet<Protein> proteins = null;
		ArrayList<DB> dbs = null;
		long start = 0;

		if ((mConfig == null) || (dbs = mConfig.getDBs()) == null || dbs.size() <= 0)
			throw(new MScanException("Error: undefined FASTA file"));

		// Proteins from every database are merged into one LinkedHashSet, which keeps the
		// first-read order and drops duplicates by Protein equality. Databases without a filename
		// are skipped.
		for (DB db: dbs) {

			if (db.getDbFilename() == null) continue;

			notifyUpdated("Reading FASTA file " + db.getDbFilename() + "...");
			start = System.currentTimeMillis();
			proteins = DbEngineTools.readProteins(db.getDbFilename());
			if (mProteinList == null) mProteinList = new LinkedHashSet<> ();
			mProteinList.addAll(proteins);
			notifyUpdated(" (time: " + (System.currentTimeMillis() - start) + ")" );

		}

		// The list is created even when no file was read, so later code sees an empty set rather
		// than null.
		if (mProteinList == null) mProteinList = new LinkedHashSet<> ();
		notifyUpdated("\nNumber of protein records: " + mProteinList.size() + "\n\n");
	}


	protected void computeQValues() {
		long start = 0;
		

		if ((mQueries == null) || (mConfig == null))
			return;

		
		
		notifyUpdated("\nComputing q-values...");
		// Q-values are computed only when the first database's target/decoy value is 0. Any other
		// value skips them.
		if (mConfig.getDB(0).getTargetDecoy() != 0) {
			notifyUpdated(" (skipped: no targed/decoy database)\n");
			return;
		}
		
		String decoyId[] = new String[1];
		decoyId[0] = mConfig.getDB(0).getDecoyId();
		// A blank decoy ID on the database falls back to the list of decoy IDs in the FDR config.
		if ((decoyId[0] == null) || (decoyId[0].trim().isEmpty()))
			decoyId = mConfig.getFdrConfig().getDecoyId();
		
		start = System.currentTimeMillis();
		FdrTools.setDecoy(mQueries, decoyId);
		
		
		// The sample is named after the output file, and FDR results are saved beside it.
		mSample = DbEngineTools.createSample(mQueries, mConfig, (mConfig.getFdrConfig().getMlAlgorithm() != 0), true);
		mSample.setName(MScanSystemTools.getFileName(mConfig.getOutputFilename(), false));
		mConfig.getFdrConfig().setSaveResultsDir(MScanSystemTools.getFileParent(mConfig.getOutputFilename()));

		
		FdrWorker worker = FdrTools.createWorker(null, new Sample[] {mSample}, mConfig.getFdrConfig());
		Thread t = worker.getThread();
		worker.start();
		try {
			// join blocks until the FDR worker finishes, so the timing below covers the whole run.
			// An interrupt ends the wait early.
			t.join();
		} catch (InterruptedException ie) {}
		
		notifyUpdated(" (time: " + (System.currentTimeMillis() - start) + ")\n");
		

				
	}	

	
	protected void writeResults() throws MScanException {
		long start = 0;
		int queriesCount = 0;

		if ((mQueries == null) || (mConfig == null) || (mConfig.getOutputFilename() == null))
			return;

		notifyUpdated("\nWriting results file " + mConfig.getOutputFilename() + "...");
		start = System.currentTimeMillis();

		// Writes from mSample, so this depends on computeQValues having built it.
		queriesCount = DbEngineTools.writeResults(mSample, mConfig);
		

		notifyUpdated(" (time: " + (System.currentTimeMillis() - start) + ")\n");
		notifyUpdated("Number of queries: " + queriesCount + "\n");
	}
	
	
	/**
	 * Marks queries whose charge is not in the configured charges set by negating their number.
	 */
	protected void filterQueries() {
		
		
		LinkedHashSet<Integer> charges = null;


		if ((charges = mConfig.getDigestConfig().getChargesSet()) == null)
			return;
		// An empty set, or a set holding only 0, leaves every query unmarked.
		if ((charges.size() == 0) || ((charges.size() == 1) && (charges.contains(0))))
			return;

		for(int i=0; i<mQueries.length; i++ )
		{
			if(!charges.contains( (int)mQueries[i].getCharge() ) )
			{
				// A negative number marks an excluded query. For example, with charges {2, 3}, a
				// query numbered 17 at charge 4 becomes -17. Running this again would flip the
				// sign back.
				mQueries[i].setNr( -1* mQueries[i].getNr()  );
			}	
		}

		
		
	}
	
	
	/**
	 * Scores all queries, storing the results in the queries themselves.
	 */
	protected void scoreQueries() {
		
		long start = 0;



		notifyUpdated("\nScoring peptides... ");
		
		start = System.currentTimeMillis();
		if (mConfig.isSmp()) scoreQueriesMP();
		else scoreQueriesSP();
		notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
		
	}



	
	private void scoreQueriesMP() {
		
		// One DbEngineScorer is created per non-null query, and invokeAll blocks until all of them
		// complete before the pool is shut down.
		ExecutorService es = Executors.newFixedThreadPool(mConfig.getSmpThreads());
		List<Callable<Double>> scorers = new ArrayList<>();

		
		for(int i=0; i<mQueries.length; i++ )
		{
			
			if(mQueries[i] == null) continue;					
			scorers.add( new DbEngineScorer(this, mQueries[i] ) );

		}
		
		
		try {
			es.invokeAll(scorers);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		es.shutdown();		
		
		
	}	
	
	
	private void scoreQueriesSP() {
		
		
		for(int i=0; i<mQueries.length; i++ )
		{
			
			if(mQueries[i] == null) continue;					
			// The spectrum is preprocessed once per query and reused for every candidate.
			// Candidates are cleared after scoring.
			scoreCandidates(mQueries[i], getCandidates(mQueries[i]), preprocessSpectrum(mQueries[i]) );
			clearCandidates(mQueries[i]);
		}

	
	
	}	
	
	
	
	protected void scoreCandidates(MsMsQuery query, Collection<DbEngineCandidate> candidates, Object spectrum) 
	{
		List<MsMsAssignment> assignemnts = new ArrayList<>();
		double score = 0.0;
		boolean expandModified = mConfig.getDigestConfig().getSingleVariantVarPTM();
		List<AminoAcidSequence> modSequences = null;
		AminoAcidSequence sequence = null;
		int candidatesCount = 0;
		LinkedHashMap<PTM, Integer> ptmsCount = null;
		PTMSymbolsMap symbolsMap = mConfig.getDigestConfig().mVariablePTMsMap;
		
	
		if(candidates != null)
		{
			for(DbEngineCandidate candidate : candidates)
			{
				candidatesCount++;
				sequence = candidate.getSequence();
				// With the single-variant option on, a candidate with variable PTMs that PTMTools
				// reports as having variants is replaced by its modified variants, and each
				// variant is scored separately.
				if (expandModified && 
						sequence.isModified(true) && 
						PTMTools.hasModifiedVariants(sequence, (ptmsCount = sequence.getPTMTypesCount(true)))) 
				{
						modSequences = PTMTools.createModifiedVariants(sequence, ptmsCount);
						
						mGeneratedPeptides.add(modSequences.size() - 1);
						// The original candidate was already counted once, so only the extra
						// variants are added. For example, 3 variants give 1 + 2 = 3.
						candidatesCount += (modSequences.size() - 1);
												
						for (AminoAcidSequence modSequence: modSequences) 
						{
							DbEngineCandidate modCandidate = new DbEngineCandidate(modSequence);
							// Each variant shares the protein list of the candidate it came from.
							modCandidate.setProteins(candidate.getProteins());
							if ((score = computeScore(query, modCandidate.getSequence(), spectrum)) > 0.0)
								assignemnts.add(DbEngineTools.createAssigment(modCandidate, score, symbolsMap));

						}
				}
				else
				{

					// Only a positive score produces an assignment.
					if ((score = computeScore(query, candidate.getSequence(), spectrum)) > 0.0)
						assignemnts.add(DbEngineTools.createAssigment(candidate, score, symbolsMap));
					
				}


			}
		}
		

		query.setCandidatesCount(candidatesCount);

		// Assignments are kept up to the writer's maximum rank.
		DbEngineTools.addAssignments(query, assignemnts, mConfig.getWriterConfig().getMaxRank());
				
		// Scoring type 4 derives a threshold from the candidate count at 0.05, then an e-value for
		// each assignment kept.
		if (mConfig.getScoringConfig().getScoring() == 4) {
			query.setMIT(MScanDbScoring.computeMIT(candidatesCount, 0.05));
			for (int i = 0; i < query.getAssignmentsCount(); i++)
				query.getAssignment(i).setEValue(MScanDbScoring.computeEValue(query.getAssignment(i).getScore(), 0.05, query.getMIT()));
		}		
	}
	
	/**
	 * Collects the IDs of every protein hit by any assignment of any query. The HashSet keeps each
	 * ID once.
	 */
	protected void createSecondPassProteins() {
		mSecondPassProteins = new HashSet<>();
				
		for (int i=0; i<mQueries.length; i++) {
			if ((mQueries[i] != null) && (mQueries[i].getAssignmentsCount() > 0)) {
				for (MsMsAssignment assignment: mQueries[i].getAssignmentsList()) {
					for (MsMsProteinHit proteinHit: assignment.getProteinHits()) {
						mSecondPassProteins.add(proteinHit.getId());
					}
				}
			}
		}
	}
	
	protected void saveCandidates(String filename)
	{
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(filename)))) {
			
			
			for(int i=0; i<mQueries.length; i++ )
			{
				DbEngineCandidatesSet candidates = getCandidates(mQueries[i]);
				if(candidates != null)
				{
					for(DbEngineCandidate c : candidates)
					{
						// One line per candidate: the query number, the sequence, then each
						// protein ID, all separated by tabs.
						StringBuilder srt = new StringBuilder(String.valueOf(mQueries[i].getNr()));
						srt.append("\t");
						srt.append(c.getSequence().toString());
						
						
						for(Protein p : c.getProteins())
						{
							srt.append("\t");
							srt.append(p.getId());
							
						}
						

						writer.write(srt.toString());
						writer.newLine();
					}
				
				}
			}
			
			writer.close();
			
		} catch (IOException e) {
			
		}
		
	}


}
