package apps.mscan.proteininfo;

import ixvevo.ms.msms.MsMsProteinHit;

/**
 * setStyle is called with a residue index before that residue is inserted.
 */
public interface SequencePanel {
	/**
	 * Method that sets the protein to be shown
	 * @param proteinHit The protein hit
	 */
	public void setProtein(MsMsProteinHit proteinHit);
	
	/**
	 * Method that sets the style of the aminoacid given the position 
	 * @param position The position
	 */
	public void setStyle(int position);
	
	/**
	 * Method called every time a new enzyme is selected
	 * @param enzymeName The enzyme name
	 */
	public void setEnzyme(String enzymeName);
}
