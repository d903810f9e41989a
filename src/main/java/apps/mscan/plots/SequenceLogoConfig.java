package apps.mscan.plots;

import ixvevo.ms.mass.AminoAcidFeatures;

/**
 * A holder of public settings fields. mFreqs refers to the FREQS_TABLE array itself, so writing
 * its elements changes that shared table.
 */
public class SequenceLogoConfig {
	
	
	/**
	 * Column Information Content scale type.
	 */
	public static final double SCALE_IC = 0.0;


	/**
	 * Maximum Information Content per column scale type.
	 */
	public static final double SCALE_MAX_IC = 1.0;

	
	
	/**
	 * The worker treats 0 as protein and uses 4 columns for any other value.
	 */
	public int mSequenceType = 0;
	
	/**
	 * The number of residues on each side of a cleavage site. The worker builds 2*mLogoSize rows,
	 * so the default gives 6.
	 */
	public int mLogoSize = 3; 
	
	public int mInfoContenetType = 1;
	
	
	/**
	 * The upper limit for the information content axis (Y) in the logo. 
	 * It is expressed as the fraction of the highest possible information 
	 * content in an amino acid columnn. For proteins, with R=20, it is 
	 * log2(20).
	 */
	public double mInfoContenetScale = 0.70;
	
	
	/**
	 * Type of weights adjustment.
	 */
	public int mWeightsType = 1;
	
	/**
	 * Type of frequencies (sampling probabilities) used for the amino acids.
	 */
	public int mFreqsType = 0;
	
	/**
	 * Frequencies (sampling probabilities) for each amino acid in the alphabet 
	 * matrix.
	 */
	public double[] mFreqs = AminoAcidFeatures.FREQS_TABLE;

}
