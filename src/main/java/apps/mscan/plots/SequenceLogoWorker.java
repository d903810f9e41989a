package apps.mscan.plots;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.align.logo.SequenceLogoTools;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * This worker computes the sequence logo data around the cleavage
 * positions of the identified peptides, as a background task.
 */
public final class SequenceLogoWorker extends MScanWorker {




	//------------------------------
	// DATA ATTRIBUTES
	//------------------------------

	/**
	 * The hash table containing information (including the sequence)
	 * for all found proteins.
	 */
	HashMap<String, Protein> mProteinsInfo = null;


	/**
	 * The samples whose peptides are pooled into one logo.
	 */
	private Sample[] mSamples = null;


	/**
	 * Raw counts per window position first, then frequencies, then the result of
	 * SequenceLogoTools.
	 */
	private double[][] mLogoData = null;
	
	
	private SequenceLogoConfig mConfig = null;




	//------------------------------
	// INIT METHODS
	//------------------------------


	/**
	 * Constructor.
	 * @param parent The parent frame.
	 * @param samples The set of samples for which sequence 
	 * peptides are to be extracted.
	 * @param proteinsInfo The hash table containing information 
	 * (including the sequence) for all found proteins.
	 * @param config The sequence logo configuration.
	 */
	public SequenceLogoWorker(MScanAppFrame parent, 
							Sample[] samples, 
							HashMap<String, Protein> proteinsInfo,
							SequenceLogoConfig config) {

		super(parent);

		mSamples = samples;
		mProteinsInfo = proteinsInfo;
		mConfig = config;
		
		
	}


	//------------------------------
	// WORKER METHODS
	//------------------------------


	/**
	 * Computes the logo data for the peptides of all the samples stored as
	 * members of the class.
	 * @return The string "Done" for this worker.
	 */
	public Object construct() {

		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit currentPeptide = null;
		MsMsProteinHit currentProtein = null;
		Protein currentProteinInfo = null;
		String peptideSequence = null;
		int peptideIndex = -1;
		int counter = 0;
		// The window covers logoSize residues before each site and logoSize from it. A size of 3
		// gives the 6 rows labelled P3 to P3'.
		int logoSize = mConfig.mLogoSize;
		double sum = -1; // the Aas counts for a complete block
		
		
		// Initializes the hashtable array: space for one number per amino 
		// acid (sequence type 0 is protein).
		mLogoData = new double[2*logoSize][mConfig.mSequenceType == 0 ?  
		                                   AminoAcid.SYMBOLS.length : 4];

		// Initializes the accumulated total of peptide identifications
		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();

		// Gets all the peptide identifications found for the selected sample
		for (int i=0; i<mSamples.length; ++i) {
			// All samples fill one shared map.
			mSamples[i].getPeptides( peptidesHash, (MsMsProteinHit) null );
		}

		// If peptides are found, try to identify the distinguihed amino acid
		// patterns around the cleavage positions according its position on 
		// the peptide sequence
		if (peptidesHash.size() > 0) {


			// Iterates the list of peptide identifications. Each peptide 
			// identification corresponds with the identification for a single 
			// scan
			iterator = peptidesHash.entrySet().iterator();
			while(iterator.hasNext()) {

				currentPeptide = iterator.next().getValue();

				// Peptides marked NA are skipped.
				if ( currentPeptide.isNA() ) {
					continue;
				}

				// Gets its string sequence
				peptideSequence = currentPeptide.getSequence(true);

				// looks for the matching protein
				currentProtein = currentPeptide.getProtein(0);
				// Only the first protein of the peptide is used.
				if ( currentProtein.isNA() ) {
					continue;
				}
				// Proteins that are missing from the table, or that have no sequence, give no
				// window.
				currentProteinInfo = mProteinsInfo.get(currentProtein.getId());
				if ( (currentProteinInfo == null) || 
						!currentProteinInfo.hasSequence() ) {
					continue;
				}

				// looks for the position of the peptide sequence on the
				// protein sequence
				peptideIndex = currentProteinInfo.getSequence()
				.indexOf(peptideSequence);
				// checks if the pattern was not found, discards it the peptide
				// because lacks of an adjacent sequence to take the pattern
				if ( (peptideIndex == -1) || ((peptideIndex - logoSize) < 0) || 
					 ((peptideIndex + logoSize) >= currentProteinInfo.getSequence()
							 								 .length()) ) {
					// Only the first occurrence of the peptide is used. The start window is taken
					// only when the start index is at least logoSize and index plus logoSize is
					// less than the protein length. With logoSize 3 and a 100-residue protein, the
					// index must be between 3 and 96.
					continue;
				}

				// Takes the pattern around the start of the peptide
				for (int i=-logoSize; i<logoSize; ++i) {
					int aa = AminoAcid.getIndex(currentProteinInfo
												.getSequence()
												.charAt(peptideIndex + i));
					// Residues with index -1, or outside the row width, are not counted, so a row
					// sum can be smaller than counter.
					if ((aa != -1) && (aa < mLogoData[i+logoSize].length)) {
						mLogoData[i+logoSize][aa]++;
					}
				}
				
				// counter counts windows, not peptides, and a peptide can add up to two.
				++counter;
				
				// move the pointer to the end of the peptide
				peptideIndex += peptideSequence.length();
				
				// Checks if the pattern was not found, discards the peptide
				// because lacks of an adjacent sequence to take the pattern
				if ( ((peptideIndex - logoSize) < 0) ||
					 ((peptideIndex + logoSize) >= currentProteinInfo
							  						.getSequence()
							  						.length()) ) {
					// The end window is checked on its own. A peptide near the end of the protein
					// keeps its start window, which is already counted.
					continue;
				}
				
				// Takes the pattern around the end of the peptide
				for (int i=-logoSize; i<logoSize; ++i) {
					int aa = AminoAcid.getIndex(currentProteinInfo
												.getSequence()
											  	.charAt(peptideIndex + i));
					if ((aa != -1) && (aa < mLogoData[i+logoSize].length)) {
						// End windows add into the same rows as start windows, so both kinds of
						// site are pooled in one matrix.
						mLogoData[i+logoSize][aa]++;
					}
				}
				
				++counter;
			}


			// From raw counts, converts each block data element to the 
			// corresponding amino acid frequency (one by one block)
			for (int i=0; i<mLogoData.length; ++i) {
				// Gets the counts sum for this block
				sum = MathFun.sum(mLogoData[i]);
				// Freqs
				if (sum != 0) {
					for (int j=0; j<mLogoData[i].length; ++j) {
						// Each row then sums to 1. Rows with no counts stay all zero.
						mLogoData[i][j] /= sum;
					}
				}
			}


			// counter is passed as the number of windows sampled. The returned matrix replaces the
			// frequency matrix.
			mLogoData = SequenceLogoTools.getLogoData(
					mLogoData, 
					mConfig.mFreqs, 
					counter, 
					mConfig.mSequenceType, 
					mConfig.mInfoContenetType, 
					mConfig.mWeightsType);

		}
		

		// With no peptides, the zero-filled count matrix of 2*logoSize rows is returned without
		// the SequenceLogoTools conversion.
		updateProgress("Done...", 100);
		return "Done";

	}


	public void finished() {

		notifyFinished();

	}

	//------------------------------
	// METHODS
	//------------------------------

	/**
	 * Returns the two-dimension matrix of information content data of logo cubes
	 * generated from the peptide identification data.
	 * @return The information content data for each logo cube.
	 */
	public double[][] getLogoData() {
		return(mLogoData);
	}


	
}
