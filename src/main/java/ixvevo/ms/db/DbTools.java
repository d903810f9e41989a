/*
 * Converts between database names, the integer DB_ codes and free text, and sends each
 * per-database job (query URLs, FASTA record parsing, FASTA ids, mapping info) to the matching
 * database tool class through a switch on the code. Protein retrieval goes retrieveProteinInfo,
 * then retrieveFastaRecord, then retrieveFastaRecords, which builds a query with getFastaQuery,
 * downloads it with MScanNetTools.httpRetrive and parses it with FastaRecord.parseFastaRecords.
 * When a database has no direct FASTA query, its ids are first mapped to UniProt through DbMapping
 * and the results are grouped back under the source ids. The only shared state is the constant
 * name table; any protein cache is owned and passed in by the caller.
 */
package ixvevo.ms.db;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.genbank.GenBankFastaRecord;
import ixvevo.ms.db.genbank.GenBankTools;
import ixvevo.ms.db.harvester.HarvesterTools;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.io.fasta.GenericFastaRecord;
import ixvevo.ms.db.ipi.IpiFastaRecord;
import ixvevo.ms.db.ipi.IpiTools;
import ixvevo.ms.db.pdbfinder.PdbTools;
import ixvevo.ms.db.sgd.SgdFastaRecord;
import ixvevo.ms.db.sgd.SgdTools;
import ixvevo.ms.db.tair.TairFastaRecord;
import ixvevo.ms.db.tair.TairTools;
import ixvevo.ms.db.uniprot.UniprotFastaRecord;
import ixvevo.ms.db.uniprot.UniprotTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanNetTools;

/**
 * Database related general tools
 */
public final class DbTools {

	/**
	 * Positions 0 to 6 match the DB_ codes, but DB_HARVESTER (7) has no entry, so getDbName(7)
	 * returns null and getDbIndex never returns 7.
	 */
	private static final String[] DB_NAMES = {
		"Other", "NCBI", "UniProt", "SGD", "TAIR", "IPI",  "PDB"
	};
	/**
	 * The negative codes are not array positions and are handled before any table lookup in
	 * getDbIndex and getDbName.
	 */
	public static final int DB_NONE = -2;
	public static final int DB_MULTIPLE = -1;
	public static final int DB_OTHER = 0;
	public static final int DB_NCBI = 1;
	public static final int DB_UNIPROT = 2;
	public static final int DB_SGD = 3;
	public static final int DB_TAIR = 4;
	public static final int DB_IPI = 5;
	public static final int DB_PDB = 6;
	public static final int DB_HARVESTER = 7;

	public static String[] getDbNames(boolean sequenceOnly) {

		String[] dbNames = null;

		// The sequence-only list is a copy of the first six names, "Other" to "IPI", without
		// "PDB". The full list is the shared array itself, so a caller writing into it changes
		// DB_NAMES.
		if (sequenceOnly) {
			dbNames = new String[6];
			for (int i = 0; i < dbNames.length; i++)
				dbNames[i] = DB_NAMES[i];
		}
		else
			dbNames = DB_NAMES;

		return dbNames;
	}

	public static int getDbIndex(String dbName) {

		// Starts at DB_OTHER, so an unknown name maps to "Other". A null name throws
		// NullPointerException at the first equals call.
		int dbIndex = 0;

		if (dbName.equals("Multiple"))
			return DB_MULTIPLE;

		if (dbName.equals("None"))
			return DB_NONE;

		for (int i = 0; i < DB_NAMES.length; i++) {
			// The table match ignores case, but "Multiple", "None" and "SwissProt" must match
			// exactly. For example "uniprot" gives 2 and "SwissProt" gives 2 through the fallback
			// below, while "swissprot" and "multiple" both give 0.
			if (DB_NAMES[i].toLowerCase().equals(dbName.toLowerCase())) {
				dbIndex = i;
				break;
			}
		}

		if (dbIndex == DB_OTHER && dbName.equals("SwissProt"))
			dbIndex = DB_UNIPROT;

		return dbIndex;
	}

	public static String getDbName(int dbIndex) {

		String dbName = null;

		if (dbIndex == DB_MULTIPLE)
			return "Multiple";

		if (dbIndex == DB_NONE)
			return "None";

		// Codes outside the table, such as DB_HARVESTER, give null.
		if (dbIndex >= 0 && dbIndex < DB_NAMES.length)
			dbName = DB_NAMES[dbIndex];

		return dbName;
	}

	public static int getDbIndexFromString(String text) {

		int dbIndex = 0;

		// Tests substrings in a fixed order, so UniProt keywords win. "ncbi_sprot" gives
		// DB_UNIPROT, and text with no keyword gives DB_OTHER. TAIR and PDB are never detected.
		text = text.toLowerCase();

		if (text.contains("sprot") || text.contains("swiss") || text.contains("trembl") || text.contains("uniprot"))
			dbIndex = DB_UNIPROT;
		else if (text.contains("ncbi"))
			dbIndex = DB_NCBI;
		else if (text.contains("sgd"))
			dbIndex = DB_SGD;
		else if (text.contains("ipi"))
			dbIndex = DB_IPI;

		return dbIndex;
	}

	public static String getTextQuery(String id, int dbIndex) {

		String query = null;

		// Only NCBI and UniProt have text queries. The null from other codes makes
		// retrieveTextRecord skip the download.
		switch (dbIndex) {

			case DB_OTHER:
				query = null;
				break;
			case DB_NCBI:
				query = GenBankTools.getTextQuery(id);
				break;
			case DB_UNIPROT:
				query = UniprotTools.getTextQuery(id);
				break;
			default:
				query = null;
		}

		return query;
	}

	public static String getHttpQuery(String id, int dbIndex, int param) {

		String query = null;

		// The param value reaches only the PDB and Harvester builders. IPI and the negative codes
		// give null.
		switch (dbIndex) {

			case DB_OTHER:
				query = null;
				break;
			case DB_NCBI:
				query = GenBankTools.getHttpQuery(id);
				break;
			case DB_UNIPROT:
				query = UniprotTools.getHttpQuery(id);
				break;
			case DB_SGD:
				query = SgdTools.getHttpQuery(id);
				break;
			case DB_TAIR:
				query = TairTools.getHttpQuery(id);
				break;
			case DB_PDB:
				query = PdbTools.getHttpQuery(id, param);
				break;	
			case DB_HARVESTER:
				query = HarvesterTools.getHttpQuery(id, param);
				break;	
			default:
				query = null;
		}

		return query;
	}

	public static String getHttpQuery(int dbIndex, int param) {

		String query = "";

		// Harvester gets an empty string. Every other code builds its query with an empty id.
		if (dbIndex == DB_HARVESTER)
			;
		else
			query = getHttpQuery("", dbIndex, param);

		return query;
	}

	public static FastaRecord createFastaRecord(String description, int dbIndex) {
		return createFastaRecord(description, dbIndex, null, null);
	}

	public static FastaRecord createFastaRecord(String description, int dbIndex, String idRegExp, String nameRegExp) {

		FastaRecord record = null;

		// The default covers DB_OTHER, PDB, Harvester and the negative codes. Only the generic
		// record receives the two regular expressions.
		switch (dbIndex) {

			case DB_NCBI:
				record = new GenBankFastaRecord(description);
				break;
			case DB_UNIPROT:
				record = new UniprotFastaRecord(description);
				break;
			case DB_SGD:
				record = new SgdFastaRecord(description);
				break;
			case DB_TAIR:
				record = new TairFastaRecord(description);
				break;
			case DB_IPI:
				record = new IpiFastaRecord(description);
				break;
			default:
				record = new GenericFastaRecord(description, idRegExp, nameRegExp);
		}

		return record;
	}

	public static String createFastaId(int dbIndex) {

		String id = null;

		switch (dbIndex) {
			case DB_NCBI:
				id = GenBankTools.getFastaId();
				break;
			case DB_UNIPROT:
				id = UniprotTools.getFastaId();
				break;
			case DB_SGD:
				id = SgdTools.getFastaId();
				break;
			case DB_TAIR:
				id = TairTools.getFastaId();
				break;
			case DB_IPI:
				id = IpiTools.getFastaId();
				break;
			default:
				id = "id|"; // generic description
		}

		return id;
	}

	public static String getFastaQuery(String id, int dbIndex) {

		Vector<String> ids = null;

		ids = new Vector<String>();
		ids.add(id);

		return getFastaQuery(ids, dbIndex);
	}

	public static String getFastaQuery(Vector<String> ids, int dbIndex) {
		
		String query = null;

		// Only NCBI and UniProt can be fetched directly. A null here makes retrieveFastaRecords
		// map the ids to UniProt.
		switch (dbIndex) {

			case DB_NCBI:
				query = GenBankTools.getFastaQuery(ids);
				break;
			case DB_UNIPROT:
				query = UniprotTools.getFastaQuery(ids);
				break;
			default:
				query = null;
		}

		return query;
	}

	public static int getFetchBlockSize(int dbIndex) {

		int blockSize = 0;

		// 0 for every database without a direct FASTA fetch.
		switch (dbIndex) {
			case DB_NCBI:
				blockSize = GenBankTools.getFastaFetchBlock();
				break;
			case DB_UNIPROT:
				blockSize = UniprotTools.getFastaFetchBlock();
				break;
			default:
				blockSize = 0;
		}

		return blockSize;
	}

	public static boolean checkId(String id, int dbIndex) {

		boolean result = false;

		// Only UniProt accessions are validated. Every other code accepts any id.
		switch (dbIndex) {
			case DB_NCBI:
				result = true;
				break;
			case DB_UNIPROT:
				result = UniprotTools.checkAcc(id);
				break;
			default:
				result = true;
				break;
		}

		return result;
	}
	
	public static Vector<FastaRecord> retrieveFastaRecord(String id, int dbIndex) throws MScanException {
		
		Vector<FastaRecord> fastaRecords = null;
		LinkedHashMap<String, Vector<FastaRecord>> fastaRecordsHash = null;
		Vector<String> idList = null;
		
		
		idList = new  Vector<String>();
		idList.add(id);
		
		fastaRecordsHash = retrieveFastaRecords(idList, dbIndex);
		
		// If no group is keyed by the requested id, for example when the returned record id
		// differs or the id went through mapping, the first group is used. An empty map gives
		// null.
		if ((fastaRecords = fastaRecordsHash.get(id)) == null && fastaRecordsHash.size() > 0)
			fastaRecords = fastaRecordsHash.values().iterator().next();		
		
		return fastaRecords;
	}

	public static LinkedHashMap<String, Vector<FastaRecord>> retrieveFastaRecords(Vector<String> ids, int dbIndex)
		throws MScanException {

		LinkedHashMap<String, Vector<FastaRecord>> fastaRecordsHash = null;
		Vector<FastaRecord> fastaRecordsList = null;
		Vector<FastaRecord> mappedFastaRecords = null;
		String fastaQuery = null;
		DbMapping mapping = null;
		Vector<String> revMappingList = null;

		fastaRecordsHash = new LinkedHashMap<String, Vector<FastaRecord>>();

		// DB_OTHER returns an empty map without any network access.
		if (dbIndex == DbTools.DB_OTHER)
			return fastaRecordsHash;

		fastaQuery = getFastaQuery(ids, dbIndex);

		if (fastaQuery == null) {

			// try to use UniProt database for indirectly specified identifiers
			mapping = new DbMapping(dbIndex, DB_UNIPROT, ids, true);
			// The mapped ids are queried against UniProt, and mapping stays non-null from here on,
			// which selects UniProt parsing and the regrouping branch below.
			fastaQuery = getFastaQuery(mapping.getToDbIds(ids), DB_UNIPROT);
		}

		System.out.println("FASTA query: " + fastaQuery);

		if (fastaQuery != null) {

			try {
				// The records are parsed with the UniProt format when mapping was used, because
				// the query then targets UniProt rather than dbIndex.
				fastaRecordsList = FastaRecord.parseFastaRecords(MScanNetTools.httpRetrive(fastaQuery),
					mapping == null ? dbIndex : DB_UNIPROT);

				if (fastaRecordsList == null)
					throw new MScanException("empty records list");
			} catch (MScanException mse) {
				// Any failure, including a null record list, is rethrown naming the database
				// actually queried.
				throw new MScanException("Error while getting sequences from " +
					(mapping == null ? getDbName(dbIndex) : getDbName(DB_UNIPROT)) + " (" + mse.toString() + ")");
			}
			

			if (mapping == null) {

				// Direct fetch: each record gets its own one-element vector keyed by its id. A
				// repeated id keeps only the later record.
				for (int i = 0; i < fastaRecordsList.size(); i++) {
					mappedFastaRecords = new Vector<FastaRecord>();
					mappedFastaRecords.add(fastaRecordsList.get(i));
					fastaRecordsHash.put(fastaRecordsList.get(i).getId(), mappedFastaRecords);
				}
			}
			else {

				// records grouping by source database identifiers
				for (int i = 0; i < fastaRecordsList.size(); i++) {

					// Mapped fetch: each record is added under every source id that maps to its
					// UniProt id. A source id reached by three records ends with all three, in
					// download order.
					revMappingList = mapping.getFromDbIds(fastaRecordsList.get(i).getId());

					for (int j = 0; j < revMappingList.size(); j++) {

						if ((mappedFastaRecords = fastaRecordsHash.get(revMappingList.get(j))) == null)
							fastaRecordsHash.put(revMappingList.get(j), mappedFastaRecords = new Vector<FastaRecord>());

						mappedFastaRecords.add(fastaRecordsList.get(i));
					}
				}
			}
		}

		return fastaRecordsHash;
	}
	
	public static String retrieveTextRecord(String id, int dbIndex) throws MScanException {
		
		String textQuery = null;
		String textRecord = null;
		
		// A null or empty id, or a database without a text query, returns null without network
		// access.
		if (id != null && id.length() > 0 &&  (textQuery = getTextQuery(id, dbIndex)) != null)
			textRecord = MScanNetTools.httpRetrive(textQuery);
		
		return textRecord;
	}

	public static Protein retrieveProteinInfo(MsMsProteinHit proteinHit, HashMap<String, Protein> proteinsInfo,
		int db, int urlRetry)
		throws MScanException {

		Protein protein = null;
		FastaRecord fastaRecord = null;
		String id = null;
		Vector<String> ids = null;
		boolean isSp = false;

		System.out.println("Protein: " + proteinHit.getId());

		// reuse already collected protein information if available
		if (proteinsInfo != null && (protein = proteinsInfo.get(proteinHit.getId()))  != null) {
			// The cached protein is copied, so changing db or other fields does not alter the
			// cache entry.
			protein = new Protein(protein);
			
			// keep current database value (db) as prioritized
			protein.setDb(db);
		}
		else
			protein = new Protein(proteinHit.getId(), db);

		// A protein that already has a sequence (from the cache) is returned without any network
		// call.
		if (protein.hasSequence()) {
			System.out.println("Protein info (LOCAL, db=" + getDbName(protein.getDb()) + "): " + protein.getId());
			return protein;
		}

		protein.setName(proteinHit.getName());
		protein.setGene(proteinHit.getGene());
		protein.setOrganism(proteinHit.getOrganism());
		protein.setMass(proteinHit.getMass());
		System.out.println("Protein info (NET, db=" + getDbName(protein.getDb()) + "): " + protein.getId());

		// NCBI and UniProt ids are fetched as they are. For any other database only the first
		// mapped UniProt id is used.
		if (db == DB_NCBI || db == DB_UNIPROT) {
			id = protein.getId();
		}
		else {

			// other databases are translated to UniProt identifiers
			ids = mapId(db, DB_UNIPROT, protein.getId());

			if (ids != null && ids.size() > 0)
				id = ids.get(0);
		}

		// Every database except NCBI is fetched from UniProt, which matches the ids produced by
		// mapId above.
		isSp = db != DB_NCBI;

		if (id == null || id.length() == 0)
			throw new MScanException("Cannot translate to NCBI or SP identifier" +
				" (protein: " + protein.getId() + ")");

		// Makes up to urlRetry attempts with a 200 ms pause between them, and rethrows the last
		// failure. If urlRetry is 0 or less the loop never runs, and the protein is returned with
		// only the values from the hit.
		for (int i = 1; i <= urlRetry; i++) {

			try {
				Vector<FastaRecord> fastaRecords = retrieveFastaRecord(id, isSp ? DB_UNIPROT : DB_NCBI);

				if (fastaRecords != null && fastaRecords.size() > 0)
					fastaRecord = fastaRecords.get(0);

				// A call that succeeds ends the retries even when it returned no records.
				break;
			} catch (MScanException mse) {

				if (i == urlRetry)
					throw mse;

				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					// Restores the interrupt flag before giving up with the fetch error.
					Thread.currentThread().interrupt();
					throw mse;
				}
			}
		}

		if (fastaRecord != null) {

			// The fetched id is kept as the short name only when it differs, for example when a
			// mapped UniProt id replaced the original id.
			if (!protein.getId().equals(fastaRecord.getId()))
				protein.setShortName(fastaRecord.getId());

			protein.setName(fastaRecord.getName());
			protein.setOrganism(fastaRecord.getOrganism());
			protein.setGene(fastaRecord.getGene());
			protein.setSequence(fastaRecord.getSequence());

			// Only proteins with a fetched record are cached, so a later call for the same id
			// takes the early return above.
			if (proteinsInfo != null)
				proteinsInfo.put(protein.getId(), protein);
		}

		return protein;
	}

	public static String[] getMappingInfo(int dbIndex) {

		String[] info = null;

		switch (dbIndex) {

			case DB_NCBI:
				info = GenBankTools.getMappingInfo();
				break;
			case DB_UNIPROT:
				info = UniprotTools.getMappingInfo();
				break;
			case DB_SGD:
				info = SgdTools.getMappingInfo();
				break;
			case DB_TAIR:
				info = TairTools.getMappingInfo();
				break;
			// Harvester uses IPI's mapping info.
			case DB_HARVESTER:
			case DB_IPI:
				info = IpiTools.getMappingInfo();
				break;
			case DB_PDB:
				info = PdbTools.getMappingInfo();
				break;
			case DB_MULTIPLE:
			case DB_NONE:
			case DB_OTHER:
			default:
				info = null;
		}

		return info;
	}

	public static String getMappingId(int dbIndex) {

		String id = null;

		switch (dbIndex) {
			case DB_NCBI:
				// Element 1 of each database's mapping info is taken as the mapping id.
				// DB_MULTIPLE, DB_NONE and unknown codes match no case and give null.
				id = GenBankTools.getMappingInfo()[1];
				break;
			case DB_UNIPROT:
				id = UniprotTools.getMappingInfo()[1];
				break;
			case DB_SGD:
				id = SgdTools.getMappingInfo()[1];
				break;
			case DB_TAIR:
				id = TairTools.getMappingInfo()[1];
				break;
			case DB_IPI:
				id = IpiTools.getMappingInfo()[1];
				break;
			case DB_PDB:
				id = PdbTools.getMappingInfo()[1];
				break;
			case DB_HARVESTER:
				id = IpiTools.getMappingInfo()[1];
				break;
			case DB_OTHER:
				id = null;
		}

		return id;
	}

	public static Vector<String> mapId(int mapFrom, int mapTo, String id) throws MScanException {

		LinkedHashMap<String, Vector<String>> mapping = null;
		Vector<String> fromIdList = null;
		Vector<String> toIdList = null;

		fromIdList = new Vector<String>();
		fromIdList.add(id);

		// Returns null when no mapping comes back or the id has no entry in it.
		if ((mapping = mapIds(mapFrom, mapTo, fromIdList)) != null)
			toIdList = mapping.get(id);

		return toIdList;
	}

	public static LinkedHashMap<String, Vector<String>> mapIds(int mapFrom, int mapTo, Vector<String> idList)
		throws MScanException {

		DbMapping mapping = null;

		// The same DbMapping construction as in retrieveFastaRecords, returning the map from each
		// source id to its target ids.
		mapping = new DbMapping(mapFrom, mapTo, idList, true);

		return mapping.getToDbMapping();
	}
}
