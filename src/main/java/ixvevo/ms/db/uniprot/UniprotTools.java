package ixvevo.ms.db.uniprot;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevo.common.MScanException;
import ixvevo.system.MScanNetTools;

/**
 * 
 * classe statica mediante la quale è possibile recuperare le sequenze associate alle proteine direttamente dalla rete.
 *
 */
public final class UniprotTools {
	
	private final static String BASE_STRING = System.getProperty("ixvevo.uniprot.url", "https://www.uniprot.org/");
	
	// Query HTTP
	private final static String HTTP_STRING = BASE_STRING + "uniprot/";			// Query HTTP alla rete
	
	// Query FASTA
	private final static String FASTA_STRING_SINGLE = BASE_STRING + "uniprot/";		// Query FASTA alla rete
	private final static String FASTA_STRING_MULTIPLE = BASE_STRING + "uploadlists/";
	
	// Database
	public final static String SWISSPROT_DOWNLOAD_STRING = "ftp://ftp.uniprot.org/pub/databases/uniprot/current_release/knowledgebase/complete/uniprot_sprot.fasta.gz";			// Download SwissProt
	public final static String TREMBL_DOWNLOAD_STRING = "ftp://ftp.uniprot.org/pub/databases/uniprot/current_release/knowledgebase/complete/uniprot_trembl.fasta.gz";			// Download TrEMBL
	
	// Caratteristiche
	private static final String FASTA_ID = "sp|";
	private final static int FASTA_FETCH_BLOCK = 100;
	
	private static final String[] MAPPING = new String[] {"UniProtKB AC", "ACC", "t"};		// From, to, remote
	/**
	 * Matches the two accession layouts. One is six characters starting with O, P or Q. The other
	 * is 6 or 10 characters starting with another letter, e.g. P12345 or A0A023GPI8.
	 */
	private static final String ACC_REGEXP = "[OPQ][0-9][A-Z0-9]{3}[0-9]|[A-NR-Z][0-9]([A-Z][A-Z0-9]{2}[0-9]){1,2}";
	private static final Pattern ACC_PATTERN = Pattern.compile(ACC_REGEXP);

	/**
	 * The constructor is private to force the user to work with this class as a static class.
	 */
	private UniprotTools() {}
    
	/**
	 * 
	 * @return FASTA_ID
	 */
	public static String getFastaId() {
		
		return FASTA_ID;
		
	}
	
	/**
	 * 
	 * @return FASTA_FETCH_BLOCK
	 */
	public static int getFastaFetchBlock() {
		
		return FASTA_FETCH_BLOCK;
		
	}
	
	/**
	 * 
	 * @return MAPPING
	 */
	public static String[] getMappingInfo() {
		
		return MAPPING;
		
	}
	
	/**
	 * Fornisce l'indirizzo per il download del database richiesto.
	 * @param sp Se true l'indirizzo si riferisce a SwissProt, altrimenti a TrEMBL
	 * @return Stringa rappresentante l'indirizzo da utilizzare con il client FTP
	 */
	public static String getDownloadQuery(boolean sp) {
		
		if(sp) {
			
			return SWISSPROT_DOWNLOAD_STRING;
			
		} else {
			
			return TREMBL_DOWNLOAD_STRING;
			
		}
		
	}
	
	/**
	 * Crea la stringa di query per l'accesso online al database UniprotKB/SwissProt.
	 * @param ids Vettore di stringhe rappresentante le accession string delle proteine in questione (multipla)
	 * @return Stringa rappresentante l'indirizzo HTTP per l'accesso al database di proteine indicato
	 */
	public static String getFastaQuery(Vector<String> ids) {
		
		String id = null, fastaQuery = null;
		StringBuilder idSb = null;
		int idsCount = -1;
		boolean isoforms = false;
		
		// A null or empty list gives null, and so does a list whose IDs are all null or empty.
		if(ids == null || (idsCount = ids.size()) <= 0) {
			
			return fastaQuery;
			
		}

		// ACCs unite (eventualmente) dal simbolo +
		idSb = new StringBuilder("");

		// Si cicla sull'array degli ID delle proteine
		for(int i = 0; i < idsCount; i++) {            

			id = ids.get(i);

			if(id == null || id.length() <= 0) {

				continue;

			}
			
			// For example, [P12345, P67890-2] gives P12345+P67890-2, a multiple query with
			// isoforms enabled.
			if(idSb.length() > 0) {

				idSb.append("+"); //TODO: se non si stanno recuperando da mapping (uploadlists), mettere virgola??

			}

			idSb.append(id);

			// Any ID containing '-' turns on isoform retrieval for the whole query.
			if(id.indexOf("-") != -1) {

				isoforms = true;
				
			}

		}

		if(idSb.length() != 0) {

			// Whether the query counts as multiple is decided by the IDs actually joined, not
			// counting skipped IDs.
			fastaQuery = getFastaQuery(idSb.toString(), idSb.indexOf("+") != -1, isoforms);

		}
		
		return fastaQuery;
		
	}
	
	/**
	 * Verifica che l'id sia un'accession UniProt valida (eventualmente seguita da un suffisso di isoforma "-").
	 * @param id
	 * @return
	 */
	public static boolean checkAcc(String id) {
		
		Matcher matcher = null;
		boolean result = false;
		
		// find() can match anywhere, so the checks below require a match starting at 0 and ending
		// at the end or at the first '-'. P12345-2 passes and XP12345 fails. The pattern has one
		// group, so groupCount() is 1 here.
		matcher = ACC_PATTERN.matcher(id);
		
		if(matcher.find()) {
			
			if(matcher.groupCount() > 0) {
				
				if(matcher.start() == 0 && (matcher.end() == id.length() || matcher.end() == id.indexOf("-"))) {
					
					result = true;
					
				}
				
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Tenta di eseguire il matching delle regexp indicate (una per l'id ed una per la descrizione) sulla stringa 
	 * recuperata online.
	 * @param line Parte di testo della pagina html da sottoporre al matching
	 * @param id_regexp RegEpr per la ricerca dell'ID
	 * @param name_regexp RegExpr per la ricerca del Name
	 * @return
	 */
	private static String[] matchRegExp(String line, String id_regexp, String name_regexp) {
		
		// Both patterns are compiled on every call, and group 1 of the first match is used. Either
		// result entry is null when its pattern does not match.
		String id = null, name = null;
        Matcher matcher = null;
        
        // Crea l'oggetto matcher a partire dalla stringa e dal pattern
        matcher = Pattern.compile(id_regexp).matcher(line);
        
        // Ricerca dell'ID della proteina
        if(matcher.find()) {

            // Ha trovato una stringa da interpretare come ID?
            if(matcher.groupCount() > 0) {

                id = matcher.group(1);

            }

        }
        
        // Crea l'oggetto matcher a partire dalla stringa e dal pattern
        matcher = Pattern.compile(name_regexp).matcher(line);
        
        // Ricerca del nome della proteina
        if(matcher.find()) {

            // Ha trovato una stringa da interpretare come nome?
            if(matcher.groupCount() > 0) {

                name = matcher.group(1);

            }

        }
        
        return new String[] {id, name};
		
	}
	
    /**
     * Genera una stringa HTTP per il recupero di proteine da UniprotKB/SwissProt.
     * @param ids ACCs delle proteine da recuperare
     * @return
     */
	public static String getFastaQuery(String ids, boolean multiple, boolean isoforms) {
		
		String fastaQuery = null, tool = "uniprot";

		if(ids != null) {

			try{

				// Parametri GET
				List<ParameterNameValue> p = new ArrayList<>();
				
				p.add(new ParameterNameValue("query", ids, false));		// senza codifica
				p.add(new ParameterNameValue("format", "fasta"));
				
				// Several IDs go to the uploadlists tool with an ACC to ACC mapping. A single ID
				// uses the uniprot tool.
				if(multiple) { // recupero massivo attraverso mapping
					
					tool = "uploadlists";	// Sovrascrive il precedente
					p.add(new ParameterNameValue("from", "ACC"));
					p.add(new ParameterNameValue("to", "ACC"));

				}
				
				if(isoforms) {
					
					p.add(new ParameterNameValue("include", "true"));
					
				}
				
				// Costruzione della stringa di query con i parametri
				fastaQuery = getQuery(tool, p);
				
			} catch(UnsupportedEncodingException uee) {

				// Any encoding failure makes the whole query null.
				fastaQuery = null;
				
			}

		}

		return fastaQuery;

	}
	
	/**
	 * Crea la stringa di query per l'accesso online al database di proteine UniprotKB/SwissProt, attraverso l'indirizzo HTTP.
	 * @param id Stringa rappresentante l'accession string della proteina in questione
	 * @return Stringa rappresentante l'indirizzo HTTP per l'accesso al database di proteine indicato
	 */
	public static String getHttpQuery(String id) {
		
		String spQuery = null;
		
		if(id != null) {

			spQuery = new String(HTTP_STRING + id);

		}

		return spQuery;
		
	}
	
	/**
	 * Crea la stringa di query per l'accesso al file di testo di UniprotKB/SwissProt, attraverso l'indirizzo HTTP.
	 * @param id Stringa rappresentante l'accession string della proteina in questione
	 * @return Stringa rappresentante l'indirizzo HTTP per l'accesso al database di proteine indicato
	 */
	public static String getTextQuery(String id) {
		
		String textQuery = null;
		
		if(id != null) {

			textQuery = new String(HTTP_STRING + id + ".txt");

		}

		return textQuery;
		
	}
	
	/**
	 * Recupera dalla rete il mapping degli id indicati.
	 * @param mapFromStr
	 * @param mapToStr
	 * @param ids
	 * @return
	 */
	public static LinkedHashMap<String, Vector<String>> getIdMapping(String mapFromStr, String mapToStr, String ids)
	throws MScanException {
		
		LinkedHashMap<String, Vector<String>> mapping = null;
		Vector<String> mappingList = null;
		String mappingQuery = null, httpResult = null, key = null, value = null;
		String[] lines = null;
		StringTokenizer tokenizer = null;
		
		// A null mapping query raises MScanException before any request is made.
		if((mappingQuery = getMappingQuery(mapFromStr, mapToStr, ids)) != null) {
			
			httpResult = MScanNetTools.httpRetrive(mappingQuery);
			lines = httpResult.split("\n");
			mapping = new LinkedHashMap<>();

			for(int i = 0; i < lines.length; i++) {
				
				// Skips only a first line shaped like the From...To header; every other line is
				// parsed.
				if(i != 0 || !lines[i].startsWith("From") || !lines[i].endsWith("To")) {
					
					tokenizer = new StringTokenizer(lines[i]);

					// Only lines with exactly two whitespace-separated tokens are mapped; other
					// lines are printed and ignored.
					if(tokenizer.countTokens() == 2) {
						
						key = tokenizer.nextToken();
						value = tokenizer.nextToken();
													
						if((mappingList = mapping.get(key)) == null) {
							
							mappingList = new Vector<>();
							
						}
						
						// Each value is kept once per key, in order of appearance. Putting an
						// existing key again does not move it, so keys keep their first-seen
						// order.
						if(mappingList.indexOf(value) == -1) {
						
							mappingList.add(value);
							
						}
						
						mapping.put(key, mappingList);
						
					} else {
						
						System.out.println(lines[i]);
						
					}
					
				}
				
			}
			
		} else {
			
			throw new MScanException("Mapping query error");
			
		}
	
		return mapping;
		
	}

	/**
	 * Crea la stringa di query per uno dei mapping utilizzabili per Uniprot.
	 * @param from Id iniziale
	 * @param to Id finale con il quale verrà sostituito quello iniziale
	 * @param ids Elenco di id di input
	 * @return
	 */
	public static String getMappingQuery(String from, String to, String ids) {
	
		String mappingQuery = null;
		
		if(from != null && to != null && ids != null) {
			
			try{
				
				// Parametri GET
				List<ParameterNameValue> p = new ArrayList<>();
				
				p.add(new ParameterNameValue("from", from));
				p.add(new ParameterNameValue("to", to));
				p.add(new ParameterNameValue("format", "tab"));
				p.add(new ParameterNameValue("query", ids, false));
				
				// Costruzione della stringa di query con i parametri
				mappingQuery = getQuery("mapping", p);
			
			} catch (UnsupportedEncodingException uee) {
				
				mappingQuery = null;
				
			}
			
		}
		
		return mappingQuery;

	}
	
	/**
	 * Costruisce l'indirizzo dello strumento indicato con i parametri GET.
	 * @param tool
	 * @param params
	 * @return
	 */
	public static String getQuery(String tool, List<ParameterNameValue> params) {
		
		// Names and values are appended as given, with no encoding here. Tool uniprot with
		// query=P12345 and format=fasta gives BASE_STRING + uniprot/?query=P12345&format=fasta.
		StringBuilder locationBuilder = new StringBuilder(BASE_STRING + tool + "/?");
		
		for (int i = 0; i < params.size(); i++) {
			
			if (i > 0) {
				
				locationBuilder.append('&');
				
			}
			
			locationBuilder.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
			
		}
		
		String location = locationBuilder.toString();
		
		return location;
		
	}
	
}
