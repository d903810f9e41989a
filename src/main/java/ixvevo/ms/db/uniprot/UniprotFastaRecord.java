/*
 * Turns UniProt-style FASTA header lines into id, accession, name, species and gene fields, and
 * builds such a header back from those fields. Both constructors hand their input to the
 * FastaRecord base and then set mDb. parseDescription fills the inherited fields from mDescription
 * using five private parsers, each of which scans the whole header on its own. createDescription
 * goes the other way and writes mDescription from the same fields.
 */
package ixvevo.ms.db.uniprot;

import java.io.Serializable;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

public final class UniprotFastaRecord extends FastaRecord 
implements Serializable {
	
	private static final long serialVersionUID = -2003672056492480354L;
	
	public static final String UNIPROT_REGEXPR_ID = "sp\\|([^\\|]*)";
	public static final String UNIPROT_REGEXPR_NAME = "[^ ]* (.*)";

	/**
	 * Costruttore a partire da descrizione
	 * @param description
	 */
	public UniprotFastaRecord(String description) {
		
		super(description);
		
		// The assignment runs after super returns, so it replaces any mDb value the base
		// constructor set.
		mDb = 2;
		
	}
	
	/**
	 * Costruttore a partire da FastaRecord
	 * @param fastaRecord
	 */
	public UniprotFastaRecord(FastaRecord fastaRecord) {
		
		super(fastaRecord);
		
		mDb = 2;
		
	}
	
    protected void parseDescription() {
    	
       	// With a null description, every field keeps its previous value.
       	if(mDescription != null) {

	       	// Estrae l'ID di FastaRecord dalla SWISS PROT
    		mId = parseId();
    		
    		// Estrae l'ACC di FastaRecord dalla SWISS PROT
       		mAcc = parseAcc();

       		// Estrae il nome di FastaRecord dalla SWISS PROT
       		mName = parseName();

       		// Estrae la specie di FastaRecord dalla SWISS PROT
       		mTaxonomy = parseTaxonomy();
        	
       		// Estrae il simbolo (gene name) di FastaRecord dalla SWISS PROT
       		mSymbol = parseGene();
        	
        }
        
    }
    
    /**
     * Costruisce il campo description dei record FASTA
     */
    protected void createDescription() {
    	
    	StringBuffer description = null;
    	
    	// Without an id, no header is built and mDescription is left as it was.
    	if(mId == null || mId.length() == 0) {
    		
    		return;
    		
    	}

		description = new StringBuffer(">");
		description.append(DbTools.createFastaId(2));
		// The accession follows the pipe with no space, and each later field is added only when it
		// is non-empty. For example, mId "ABC1" with mName "Kinase" gives ">", the prefix, then
		// "ABC1| Kinase".
		description.append(mId).append("|");
		
		if(mAcc != null && mAcc.length() > 0) {
			
			description.append(mAcc);
			
		}
		
		if(mName != null && mName.length() > 0) {
			
			description.append(" ");
			description.append(mName);
			
		}
		
		if(mTaxonomy != null && mTaxonomy.length() > 0) {
			
			description.append(" OS=");
			description.append(mTaxonomy);
			
		}
		
		if(mSymbol != null && mSymbol.length() > 0) {
			
			description.append(" GN=");
			description.append(mSymbol);
			
		}
		
		mDescription = description.toString();

    }

    private String parseId() {
    	
    	String id = null;
    	int index1 = 0, index2 = 0;
    	
        // The second indexOf runs only when "sp|" is absent. With neither prefix, the id runs from
        // the character after the first one up to the first pipe. For example, ">sp|P1|NAME_X
        // Prot" gives "P1".
        if ((index1 = mDescription.indexOf("sp|")) == -1 && (index1 = mDescription.indexOf("tr|")) == -1) {

            if ((index1 = mDescription.indexOf("|")) != -1) {

                id = mDescription.substring(1, index1);

            } else {

                id = mDescription.substring(1);

            }

        } else {

            if ((index2 = mDescription.indexOf("|", index1 + 3)) != -1) {

                id = mDescription.substring(index1 + 3, index2);

            } else {

                id = mDescription.substring(index1 + 3);

            }

        }
        
        return id;
        
    }
    
    private String parseAcc() {
    	
        int index1 = 0, index2 = 0;
        String acc = null;

        // Takes the text after the last pipe up to the next space. It stays null when there is no
        // pipe, the pipe is the final character, or no space follows, since index2 > index1
        // rejects -1. For example, ">sp|P1|NAME_X Prot" gives "NAME_X".
        if ((index1 = mDescription.lastIndexOf("|")) != -1
                && index1 < mDescription.length() - 1
                && (index2 = mDescription.indexOf(" ", index1 + 1)) > index1) {

            acc = mDescription.substring(index1 + 1, index2);

        }
        
        return acc;
        
    }

    private String parseName() {
    	
        String name = null;
        int index = 0;

        if ((index = mDescription.indexOf(" ")) != -1 && index < mDescription.length() - 1) {

            // The name starts after the first space. Each tag cut below can only shorten it, so it
            // ends before the earliest of the five tags.
            name = mDescription.substring(index + 1).trim();

            if ((index = name.indexOf(" SV=")) != -1) {

                name = name.substring(0, index);

            }

            if ((index = name.indexOf(" PE=")) != -1) {

                name = name.substring(0, index);

            }

            if ((index = name.indexOf(" GN=")) != -1) {

                name = name.substring(0, index);

            }

            if ((index = name.indexOf(" OS=")) != -1) {

                name = name.substring(0, index);

            }

            if ((index = name.indexOf(" OX=")) != -1) {

                name = name.substring(0, index);

            }

            /* Un "_" entro i primi caratteri indica che il nome inizia con un identificativo:
             * viene quindi saltato fino al successivo " "
			 */
            if((index = name.indexOf("_")) <= 6 && index > 0) {

                // The leading word is dropped only if an underscore sits at positions 1 to 6 and
                // the first space lies beyond position 6. For example, "AB_CDEFG Protein" becomes
                // "Protein".
                if((index = name.indexOf(" ")) > 6) {

                    name = name.substring(index + 1);

                }

            }

		}
        
        return name;
        
    }

    private String parseTaxonomy() {
    	
        int index = -1;
        String taxonomy = null;

        if ((index = mDescription.indexOf(" OS=")) != -1) {

            taxonomy = mDescription.substring(index + 4);

            // Tags are tried in a fixed priority, not by position, so the cut falls at the first
            // tag found in that order. For example, "OS=Mus GN=Ab1 OX=1" yields "Mus GN=Ab1".
            if ((index = taxonomy.indexOf(" OX=")) != -1) {

                taxonomy = taxonomy.substring(0, index); 

            } else if ((index = taxonomy.indexOf(" GN=")) != -1) {

                taxonomy = taxonomy.substring(0, index); 

            } else if ((index = taxonomy.indexOf(" PE=")) != -1) {

                taxonomy = taxonomy.substring(0, index);

            } else if ((index = taxonomy.indexOf(" SV=")) != -1) {

                taxonomy = taxonomy.substring(0, index);

            }

        }
        
        return taxonomy;
        
    }

    private String parseGene() {
    	
        int index = -1;
        String geneName = null;

        if ((index = mDescription.indexOf(" GN=")) != -1) {

            geneName = mDescription.substring(index + 4);

            if ((index = geneName.indexOf(" PE=")) != -1) {

                geneName = geneName.substring(0, index);

            } else if ((index = geneName.indexOf(" SV=")) != -1) {

                geneName = geneName.substring(0, index);

            }

            /* Alcuni nomi di GENI possono contare due o più colonne perché includono, oltre al simbolo standard indicato dal database,
			 * anche un synonym 
			 */
            if((index = geneName.indexOf(" ")) != -1) {

                geneName = geneName.substring(0, index);

            }

        }
        
        return geneName;
        
    }
	
}
