package ixvevo.ms.db.io.fasta;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.filters.FastaFilter;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * MScanWorker per l'importazione delle sequenze di tipo FastaRecord. In base al tipo di importazione richiesta, le sequenze 
 * vengono recuperate da un file, oppure dalla rete usando gli ID delle sequenze come accession string.
 * Se non è presente un filename allora le sequenze vengono scaricate dalla rete e si utilizza il metodo importFromNet().
 * Altrimenti si utilizza il metodo importFromFile().
 * Se richiesto, utilizza i record importati per aggiornare l'elenco di proteine presenti nel database locale
 * ed eventualmente aggiorna la copertura delle proteine dei campioni.
 * L'hash mFastaRecordsHash che associa id di proteina con gli oggetti FastaRecord è disponibile tramite getRecordsHash().
 * @see FastaImportConfig
 * @see FastaRecord
 */
public class FastaImportWorker extends MScanWorker {

	protected FastaImportConfig mConfig = null;				// Configurazione dell'importazione
	
	/**
	 * Keys are protein IDs and each vector holds every record obtained for that ID. If the file
	 * import yields no records this stays null, so getRecordsHash() can return null.
	 */
	protected HashMap<String, Vector<FastaRecord>> mFastaRecordsHash = null;			// Hash di FastaRecord vettori
	protected int mLoadedSequences = 0;				// Numero delle sequenze caricate
	/**
	 * Counts every put into the proteins info map, including replacements of existing entries when
	 * mReplaceSequences is set.
	 */
	protected int mAddedSequences = 0;				// Numero di nuove sequenze aggiunte al database delle proteine
	
	/**
	 * Costruttore della classe.
	 * @param parent
	 * @param config
	 */
	public FastaImportWorker(MScanAppFrame parent, FastaImportConfig config) {
		
		super(parent);
		
		mConfig = config;
		
	}

	/**
	 * Metodo principale dell'oggetto MScanWorker che fornisce al thread il compito da svolgere.
	 * @return Info sull'avvenuta esecuzione del metodo
	 */
	public Object construct() {
		
		// A non-null filename selects the file import. Otherwise records are fetched over the
		// network for the values of mProteinsHash.
		if(mConfig.mFilename != null) {
			
			importFromFile();		// Metodo che recupera le sequenze dal file
			
		} else {
			
			importFromNet();		// Metodo che recupera le sequenze dalla rete
			
		}
				
		mLoadedSequences = (mFastaRecordsHash != null) ? mFastaRecordsHash.size() : 0;
		
		if(mConfig.mUpdateProteinsInfo && mConfig.mProteinsInfo != null) {
						
			mStatusBar.setStatus("Updating local DB...");	// Aggiorna la status bar generale
			
			updateProteinsInfo();	// Metodo che integra le informazioni sulle proteine con quelle dei record importati
			
			// Coverage is recomputed only inside this branch, after the proteins info map has been
			// updated.
			if(mConfig.mUpdateCoverage && mConfig.mSamples != null) {

				mStatusBar.setStatus("Updating coverage...");	// Aggiorna la status bar generale

				// Aggiorna la copertura delle proteine dei campioni
				SampleTools.updateProteinsCoverage(mConfig.mSamples, mConfig.mProteinsInfo);

			}

		}
	
		return "Done";
	
	}

	/**
	 * Quando il task è stato terminato ricorre al metodo della classe base che notifica la terminazione.
	 */
	public void finished() {
		
		notifyFinished();
		
	}
	
	/**
	 * 
	 * @return mFastaRecordsHash
	 */
	public HashMap<String, Vector<FastaRecord>> getRecordsHash() {
		
		return mFastaRecordsHash;
		
	}
	
	/**
	 * 
	 * @return mLoadedSequences
	 */
	public int getLoadedCount() {
		
		return mLoadedSequences;
		
	}
	
	/**
	 * 
	 * @return mAddedSequences
	 */
	public int getAddedCount() {
		
		return mAddedSequences;
		
	}
	
	/**
	 * Metodo che recupera le sequenze FASTA da un file (predeterminato) eseguendo il parse mediante FastaFileReader.
	 * Se sono riuscito a leggere dal file dei record validi, li memorizzo nell'oggetto hash mFastaRecordsHash elencandoli 
	 * in corrispondenza dell'ID della relativa proteina.
	 */
	protected void importFromFile() {

		FastaFileReader reader = null;
		Vector<FastaRecord> fastaRecords = null, currentFastaRecords = null;
		Long start = System.currentTimeMillis();
		
		try {
			
			// Crea un nuovo FastaFileReader con il file di testo del quale leggere le sequenze
			reader = new FastaFileReader(mConfig.mFilename, mConfig);
			
			// Aggiunge un filtro che imposta di leggere le sole sequenze appartenenti all'hash delle proteine
			mConfig.addFilter(new FastaFilter(){

				public boolean accept(FastaRecord record) {
					
					return mConfig.mProteinsHash.containsKey(record.getId());
					
				}
				
			});

			// Progress from the reader is mapped onto the whole 0-100 range of this worker.
			reader.setWorker(this);
			reader.setMinWorkerProgress(0.0);
			reader.setMaxWorkerProgress(100.0);
			
			// Legge i record
			fastaRecords = reader.readRecords();
			
		} catch (MScanException mse) {
			
			// After a read error fastaRecords stays null, so the hash below is not allocated and
			// execution continues to the cleanup.
			notifyError(mse);
			
		}
		
		// Records sharing an ID are grouped in one vector in read order. For example, two records
		// with ID P12345 give one key holding a two-element vector.
		if(fastaRecords != null && fastaRecords.size() != 0) {
			
			// Alloca l'hash vuoto
			mFastaRecordsHash = new HashMap<>(fastaRecords.size()); 
			
			for(int i = 0; i < fastaRecords.size(); i++) {
				
				if((currentFastaRecords = mFastaRecordsHash.get(fastaRecords.get(i).getId())) == null) {
					
					currentFastaRecords = new Vector<>();
					mFastaRecordsHash.put(fastaRecords.get(i).getId(), currentFastaRecords);
					
				}
				
				// Aggiunge il record al vettore
				currentFastaRecords.add(fastaRecords.get(i));
				
			}
			
		}
		
		// This runs after both success and failure, so the filter added above does not remain in
		// mConfig. It removes every filter held by mConfig, not just that one.
		mConfig.clearFilters();
		
		System.out.println("FASTA import: " + (System.currentTimeMillis() - start.longValue()));
		
		updateProgress("Done...", 100.0);
		
	}
	
	/**
	 * Metodo che recupera le sequenze FASTA dalla rete, a blocchi oppure una proteina alla volta.
	 * In caso di errore chiede all'utente se riprovare, saltare o annullare.
	 */
	protected void importFromNet() {

		Vector<MsMsProteinHit> proteins = null;
		Vector<FastaRecord> fastaRecords = null;
		int selectedOption = -1;
		int blocksCount = -1, fetchBlockSize = -1;

		// Block boundaries follow the iteration order of mProteinsHash.
		proteins = new Vector<>(mConfig.mProteinsHash.values());

		if(proteins != null && proteins.size() != 0) {

			try {

				mFastaRecordsHash = new HashMap<>();
				
				if(mConfig.mMultipleQueries) {
					
					fetchBlockSize = mConfig.mDb == 1 ? DbTools.getFetchBlockSize(1) : DbTools.getFetchBlockSize(2);
					// Integer division plus one: 250 proteins in blocks of 100 give 3 blocks
					// (0-99, 100-199, 200-249). 200 proteins also give 3 blocks, and the last one
					// is empty; retrieveRecords returns an empty map for it.
					blocksCount = proteins.size() / fetchBlockSize + 1;
					
					for(int i = 0; i < blocksCount; i++) {

						incrementProgress(100.0 / blocksCount);

						// Thread.interrupted() also clears the interrupt flag. The exception ends
						// the whole import and keeps whatever was fetched so far.
						if(Thread.interrupted()) {

							throw new InterruptedException();

						}

						try {

							// Recupera le proteine della lista recuperando in blocco quelle presenti sulla rete (retry attivato)
							mFastaRecordsHash.putAll(retrieveRecords(proteins, i, fetchBlockSize));

						} catch (MScanException mse) {

							// Option indices follow the button array: 0 Retry, 1 Skip, 2 Skip all,
							// 3 Cancel. Once Skip all is chosen, later failures are skipped
							// without asking.
							if(selectedOption != 2) {

								//TODO: sostituire queste definizioni con unanuova costante (JOptionPane.RETRY_CANCEL_OPTION?)
								selectedOption = (mParent.getDesktop() != null) ? showInternalOptionDialog(mParent.getDesktop(), mse.toString(), mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] {"Retry", "Skip", "Skip all", "Cancel"}, "Cancel") : showOptionDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] {"Retry", "Skip", "Skip all", "Cancel"}, "Cancel");

								if(selectedOption == 3) {

									// Cancel uses the interrupt path, so records already fetched
									// stay in mFastaRecordsHash.
									throw new InterruptedException();

								} else if(selectedOption == 0) {

									// Cancels the loop increment so the same block is fetched
									// again.
									i--;

								}

							}

						} 

					}
					
				} else {

					for(int i = 0; i < proteins.size(); i++) {

						incrementProgress(100.0 / proteins.size());

						if(Thread.interrupted()) {

							throw new InterruptedException();

						}

						try {

							// recupera le singole proteine online (retry attivato nel metodo retrieveRecord())
							if((fastaRecords = retrieveRecord(proteins.get(i))) != null) {

								// A null result, meaning the protein or its ID was null, leaves no
								// entry for that protein.
								mFastaRecordsHash.put(proteins.get(i).getId(), fastaRecords);

							}

						} catch (MScanException mse) {

							if(selectedOption != 2) {

								//TODO: sostituire queste definizioni con unanuova costante (JOptionPane.RETRY_CANCEL_OPTION?)
								selectedOption = (mParent.getDesktop() != null) ? showInternalOptionDialog(mParent.getDesktop(), mse.toString(), mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] {"Retry", "Skip", "Skip all", "Cancel"}, "Cancel") : showOptionDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] {"Retry", "Skip", "Skip all", "Cancel"}, "Cancel");

								if(selectedOption == 3) {

									throw new InterruptedException();

								} else if(selectedOption == 0) {

									i--;

								}

							}

						} 

					}

				}

			} catch (InterruptedException ie) {}

			// Reached after normal completion and after cancellation alike.
			updateProgress("Done...", 100.0);

		}

	}
	
	/**
	 * Fetches block number block, i.e. proteins from block*fetchBlockSize up to
	 * (block+1)*fetchBlockSize or the end of the list. IDs the batch misses are retried one by
	 * one, but only if the batch returned at least one record.
	 */
	protected HashMap<String, Vector<FastaRecord>> retrieveRecords(Vector<MsMsProteinHit> proteins, int block, int fetchBlockSize) 
	throws MScanException {
		
		HashMap<String, Vector<FastaRecord>> fastaRecordsHash = null;
		Vector<FastaRecord> fastaRecords = null;
		Vector<String> ids = null;
		int index = -1;
		
		ids = new Vector<>(fetchBlockSize);
		
		for(int i = 0; i < fetchBlockSize; i++) {
			
			if((index = block * fetchBlockSize + i) < proteins.size()) {
				
				ids.add(proteins.get(index).getId());
				
			}
			
		}

		System.out.println("Proteins list (block " + block + "): " + proteins);
		
		if(ids.size() > 0) {
			
			// Makes up to mUrlRetry attempts. Only the last failure propagates, rewrapped from its
			// text.
			for(int i = 1; i <= mConfig.mUrlRetry; i++) {

				try {

					// Effettua il download in blocco dei record delle proteine
					fastaRecordsHash = DbTools.retrieveFastaRecords(ids, mConfig.mDb);

					break;

				} catch (MScanException mte) {

					if(i == mConfig.mUrlRetry) {

						throw new MScanException(mte.toString());

					}

				}

			}
						
		} else {
			
			// An empty block, possible as the last one, makes no request.
			fastaRecordsHash = new HashMap<>();
			
		}
		
		// Drops entries for IDs that were not requested, so the size comparison below counts only
		// requested IDs.
		cleanRecords(fastaRecordsHash, ids);
		
		System.out.println("Number of downloaded FASTA records (batch mode): " + fastaRecordsHash.size());
		
		// Ho scaricato qualcosa, ma non tutto:
		// ci riprovo in modalità single query
		if(fastaRecordsHash.size() > 0 && fastaRecordsHash.size() < ids.size()) {
			
			for(int i = 0; i < ids.size(); i++) {
				
				if(fastaRecordsHash.get(ids.get(i)) == null) {
					
					System.out.println("Retrying to fetch in single query mode: " + ids.get(i));
					
					// Recupera le singole proteine online (retry attivato nel metodo retrieveRecord())
					try {
						fastaRecords = retrieveRecord(new MsMsProteinHit(ids.get(i)));
					} catch (MScanException mse) {
						System.out.println("Single query mode failed: " + ids.get(i));
						fastaRecords = null;
					}
					
					if(fastaRecords != null) {
						
						// Imposta l'ID richiesto su ogni record
						for(int j = 0; j < fastaRecords.size(); j++) {
							
							// Each record gets the requested ID so that record IDs match the hash
							// key.
							fastaRecords.get(j).setId(ids.get(i));
							
						}
						
						// Aggiunge questi dati all'hash
						fastaRecordsHash.put(ids.get(i), fastaRecords);
						
					}
					
				}
				
			}
			
		}
		

		cleanRecords(fastaRecordsHash, ids);

		System.out.println("Number of downloaded FASTA records (batch and single mode): " + fastaRecordsHash.size());
		
		return fastaRecordsHash;
		
	}
	
	/**
	 * Removes in place, through the iterator, every entry whose key is not in ids.
	 */
	private void cleanRecords(HashMap<String, Vector<FastaRecord>> fastaRecordsHash, Collection<String> ids) {

		String id = null;
		Iterator<Map.Entry<String, Vector<FastaRecord>>> it = fastaRecordsHash.entrySet().iterator();
		
		// Rimuove i FastaRecords ottenuti dalla query il cui ID non è tra quelli richiesti
		while(it.hasNext()) {
			
			id = it.next().getKey();
			
			if(!ids.contains(id)) {
				
				it.remove();
				
				System.out.println("Removing FASTA record not present in proteins list: " + id);
				
			}

		}
		
	}
	
	/**
	 * Metodo che recupera dalla rete il vettore di FastaRecord corrispondente alla proteina specificata. 
	 * Se il caricamento non va a buon fine, ci riprova fino a mUrlRetry volte.
	 * @param protein MsMsProteinHit di tipo singolo
	 * @return Vettore di FastaRecord, null se la proteina o il suo ID è nullo
	 * @throws MScanException
	 */
	protected Vector<FastaRecord> retrieveRecord(MsMsProteinHit protein) 
	throws MScanException {
		
		Vector<FastaRecord> fastaRecords = null;

		if(protein == null || protein.getId() == null) {

			return fastaRecords;

		}
		
		// If mUrlRetry is below 1, no request is made and null is returned. Earlier failures are
		// swallowed, and the exception of the last attempt is rethrown unchanged.
		for(int i = 1; i <= mConfig.mUrlRetry; i++) {

			try {

				// Effettua il download del record della proteina
				fastaRecords = DbTools.retrieveFastaRecord(protein.getId(), mConfig.mDb);
				
				break;
				
			} catch (MScanException mte) {
				
				if(i == mConfig.mUrlRetry) {
					
					throw mte;
					
				}
				
			}
			
		}
		
		return fastaRecords;
		
	}
	
	/**
	 * Aggiorna le informazioni sulle proteine con i record importati.
	 */
	protected void updateProteinsInfo() {

		Protein proteinInfo = null, newProteinInfo = null;
		Iterator<Map.Entry<String, Vector<FastaRecord>>> iterator = null;
		Map.Entry<String, Vector<FastaRecord>> entry = null;

		// Also sets mLoadedSequences to the number of distinct IDs; three records under two IDs
		// count as 2.
		if(mFastaRecordsHash == null || (mLoadedSequences = mFastaRecordsHash.size()) == 0) {

			return;

		}

		iterator = mFastaRecordsHash.entrySet().iterator();

		while(iterator.hasNext()) {

			entry = iterator.next();

			incrementProgress(100.0 / mFastaRecordsHash.size());

			// Only the first record stored for each ID supplies the protein info.
			newProteinInfo = entry.getValue().get(0).getProtein();
			
			// Records whose protein ID is empty are ignored and not counted.
			if(newProteinInfo.getId().length() != 0) {
				
				proteinInfo = mConfig.mProteinsInfo.get(newProteinInfo.getId());
				
				// Aggiunge la sequenza solo se: 
				// - è richiesta la sostituzione delle sequenze oppure
				// - il database non contiene la proteina in questione oppure
				// - la proteina non ha già una sequenza
				if(mConfig.mReplaceSequences || proteinInfo == null || !proteinInfo.hasSequence()) {

					System.out.println("Adding protein info: " + newProteinInfo.getId());
					
					mConfig.mProteinsInfo.put(newProteinInfo.getId(), newProteinInfo);

					mAddedSequences++;

				}
				
			}

		}
		
	}
	
}
