package ixvevo.ms.mass.ui;

import java.awt.Window;
import java.util.Vector;

import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ui.panels.MScanPopupSelectionPanel;

/**
 * Panel for ms scan charge state selection
 * 
 * <p><b>Title:</b> ChargeSelectPanel.java</p>
 *
 * <p><b>Description:</b> Panel for ms scan charge state selection.</p>
 *
 *
 * <br>
 * This class provides a panel for ms scan charge state selection.
 * 
 * @see ixvevo.ui.panels.MScanPopupSelectionPanel
 *
 */


public final class ChargeSelectPanel extends MScanPopupSelectionPanel
{

	/**
	 * Constructs a panel for ms scan charge state selection.
	 *
	 * @param parent Parent frame or dialog.
	 * @param enableCheck True if enabling checkbox should be shown.
	 * @param panelWidth Width of this panel.
	 * @param boxWidth Width of box with string representation of selected entries.
	 * @param labelWidth Width of the text label.
	 * @param labelText Text label for this panel.
	 */
	public ChargeSelectPanel( Window parent, boolean enableCheck, int panelWidth,
		int boxWidth, int labelWidth, String labelText )
	{
		// The popup uses the fixed POPUP_WIDTH x POPUP_HEIGHT size (70 x 120), whatever panel
		// width the caller passes.
		super( parent, enableCheck, panelWidth, POPUP_WIDTH, POPUP_HEIGHT,
			boxWidth, labelWidth, labelText, "Select charge states" );

		// Entries are the text form of charges 1 to 9, and selection is by these strings. The
		// charge2str and str2charge conversions below rely on them matching.
		setEntries( new String[] { "+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9" }, true );
	}
	
	/**
	 * Sets selected charge states in the panel.
	 *
	 * @param charges Integer with charge states that should be selected.
	 */
	public void setSelectedCharges( int[] charges )
	{
		String[] entries = null;

		// Null or empty input is passed on as a null selection instead of an empty array.
		if ( charges != null && charges.length > 0 ) {
			entries = new String[charges.length];
			for ( int i = 0; i < charges.length; ++i ) {
				entries[i] = MsMsTextTools.charge2str( charges[i] );
			}
		}
		setSelectedEntries( entries );
	}
	
	
	/**
	 * Gets selected charge states from the panel.
	 *
	 * @return Integer with selected charge states.
	 */
	public int[] getSelectedCharges()
	{
		int[] selected = null;
		Vector<String> selectedList = null;

		selectedList = getPopupPanel().getSelectedEntriesList( false );
		
		// Returns null, not an empty array, when nothing is selected. Callers must check for null.
		if ( selectedList != null && selectedList.size() > 0 ) {
			selected = new int[selectedList.size()];
			for ( int i = 0; i < selectedList.size(); ++i ) {
				selected[i] = MsMsTextTools.str2charge( selectedList.get(i) );
			}
			return selected;
		}
		return selected;
	}
	
	
	/** Width of the popup panel. */
	private static final int POPUP_WIDTH = 70;
	
	/** Height of the popup panel. */
	private static final int POPUP_HEIGHT = 120;

}
