package ixvevo.ms.mass.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.PTM;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel for setting enzymatic in silico digestion parameters
 *
 * <p><b>Title:</b> InSilicoDigestPanel.java</p>
 *
 * <p><b>Description:</b> Panel for setting enzymatic in silico
 * digestion parameters.
 *
 *
 * <br>
 * This class provides a panel for setting enzymatic in silico
 * digestion parameters.
 * <p>
 * It is assumed that each <i>digest</i> is performed chosen
 * using one or two <i>enzymes</i>. Only peptides within a
 * specified lengths range are accepted and digest will be performed
 * with a specified maximum number of missed cleavages. In addition,
 * accepted peptides must be within a specified mass range,
 * m/z range, and some charge states. There can be also some 
 * fixed and variable modifications allowed.
 * <p>
 * The panel can send notifications about selection changes.
 * </p>
 *
 * @see ixvevo.ms.mass.Enzyme
 * @see ixvevo.ms.mass.EnzymeMap
 *
 */


public final class InSilicoDigestPanel extends MScanPanel
	implements MScanPanelListener
{
	
/////////////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a panel for setting enzymatic in silico
	 * digestion parameters.
	 *
	 * @param parent Parent frame or dialog.
	 * @param panelWidth Width of this panel.
	 */
	public InSilicoDigestPanel( Window parent, int panelWidth )
	{
		// Keeps the panel at least MIN_WIDTH wide. For example, a requested 200 becomes 260.
		super( Math.max( panelWidth, MIN_WIDTH ) );

		// Must run before doGui, which passes mParentFrame to the charge and PTM sub-panels.
		setParentFrame( parent );
		doGui();
	}
	

/////////////////////////////////////////////////////////////////////////
// Event handlers
/////////////////////////////////////////////////////////////////////////

	/**
	 * Called when an action occurs.
	 *
	 * @param event Data of the action event.
	 */
	public void actionPerformed( ActionEvent event )
	{
		// These check boxes only change which fields are enabled, so a GUI refresh is enough
		// before the event is passed on.
		if ( event.getSource() == mLengthRangeCheck
				|| event.getSource() == mMassRangeCheck
				|| event.getSource() == mMzRangeCheck
				|| event.getSource() == mAutoConfigCheck ) {
			// update labels
			updateGui();

		} else if ( event.getSource() == mEnzyme1Combo 
				|| event.getSource() == mEnzyme2Combo ) {
			JComboBox comboBox = null;
			Enzyme enzyme = null;
			
			comboBox = (JComboBox)event.getSource();
			enzyme = EnzymeMap.getEnzyme( (String)comboBox.getSelectedItem() );

			// "None" is the placeholder entry from EnzymeMap.getNames(true), so it gets no
			// tooltip.
			if ( !enzyme.getName().equals( "None" ) )
				comboBox.setToolTipText( enzyme.toHtmlString() );
		}
		
		// notify outside world about action
		notifyAction( event );
	}
	
	/**
	 * Called when action occurs in other panel.
	 *
	 * @param panel Panel that sent action.
	 * @param event Event data.
	 */
	public void panelAction( JPanel panel, ActionEvent event )
	{
		// An m/z range needs a charge filter, so the m/z controls follow the charge panel's
		// enabling check box.
		if ( panel == mChargeSelectPanel ) {
			// update labels
			mMzRangeCheck.setEnabled( mChargeSelectPanel.isSelected() );
			mMinMzEdit.setEnabled( mMzRangeCheck.isSelected() && mMzRangeCheck.isEnabled() );
			mMaxMzEdit.setEnabled( mMzRangeCheck.isSelected() && mMzRangeCheck.isEnabled() );
		}
	}


/////////////////////////////////////////////////////////////////////////
// Public methods
/////////////////////////////////////////////////////////////////////////

	/**
	 * Enables automatic configuration.
	 *
	 * @param enable True to enable automatic configuration.
	 */
	public void enableAutoConfig( boolean enable )
	{
		// Remembered so that updateGui does not re-enable the button when auto-configuration is
		// not allowed.
		mEnableAutoconfig = enable;
		mAutoConfigCheck.setEnabled( enable );
		mAutoConfigButton.setEnabled( enable );
	}

	/**
	 * Sets configuration.
	 *
	 * @param config Parameters to set.
	 */
	public void setConfig( InSilicoDigestConfig config )
	{
		mAutoConfigCheck.setSelected( config.mAutoConfig );
		mEnzyme1Combo.setSelectedItem( ( config.mEnzymes != null
			&& config.mEnzymes[0] != null ? config.mEnzymes[0].getName() : "None" ) );
		mEnzyme2Combo.setSelectedItem( ( config.mEnzymes != null
			&& config.mEnzymes.length > 1 && config.mEnzymes[1] != null ? config.mEnzymes[1].getName() : "None" ) );
		mMaxMissedEdit.setValue( config.mMissedCleavages );
		
		// A single 0 charge is the "no charge filter" marker that getCharges produces. Null is
		// also treated as no filter.
		int[] charges = config.getCharges();
		if ( charges != null && ( charges.length != 1 || charges[0] != 0 ) ) {
			mChargeSelectPanel.setSelected( true );
			mChargeSelectPanel.setSelectedCharges( charges );
		} else {
			mChargeSelectPanel.setSelected( false );
			// With the filter off, 2 and 3 are preselected so that turning the filter on starts
			// from these charges.
			mChargeSelectPanel.setSelectedCharges( new int[] { 2, 3 } );
		}
		
		// [0, infinity] means "no m/z filter". The check box is cleared and the edits get display
		// defaults instead of the open bounds.
		if ( config.mMzRange[0] == 0 && Double.isInfinite( config.mMzRange[1] ) ) {
			mMzRangeCheck.setSelected( false );
			mMinMzEdit.setValue( 300.0 );
			mMaxMzEdit.setValue( 2000.0 );
		} else {
			mMzRangeCheck.setSelected( true );
			mMinMzEdit.setValue( config.mMzRange[0] );
			mMaxMzEdit.setValue( config.mMzRange[1] );
		}
		
		// [0, infinity] means "no mass filter". The 300 to 6000 defaults are only shown in the
		// edits and are not applied while the box is cleared.
		if ( config.mMassRange[0] == 0 && Double.isInfinite( config.mMassRange[1] ) ) {
			mMinMassEdit.setValue( 300.0 );
			mMaxMassEdit.setValue( 6000.0 );
			mMassRangeCheck.setSelected( false );
		} else {
			mMinMassEdit.setValue( config.mMassRange[0] );
			mMaxMassEdit.setValue( config.mMassRange[1] );
			mMassRangeCheck.setSelected( true );
		}
		
		// [0, Integer.MAX_VALUE] means "no length filter".
		if ( config.mLengthRange[0] == 0 && config.mLengthRange[1] == Integer.MAX_VALUE ) {
			mMinLengthEdit.setValue( 6 );
			mMaxLengthEdit.setValue( 120 );
			mLengthRangeCheck.setSelected( false );
		} else {
			mMinLengthEdit.setValue( config.mLengthRange[0] );
			// An open upper bound is shown as empty text, which getLengthRange reads back as
			// Integer.MAX_VALUE.
			if ( config.mLengthRange[1] == Integer.MAX_VALUE )
				mMaxLengthEdit.setText( "" );
			else
				mMaxLengthEdit.setValue( config.mLengthRange[1] );
			mLengthRangeCheck.setSelected( true );
		}
			
		mPtmsPanel.setFixedPTMs( config.mFixedPTMs );
		mPtmsPanel.setVariablePTMs( config.mVariablePTMs );
		mPtmsPanel.setVariableTotalCount( config.mMaxTotalVarPTMs );
		mPtmsPanel.setVariableSingleCount( config.mMaxSingleVarPTM );

		// Run last, so the enabled states match the check boxes and the combos set above.
		updateGui();
	}
	
	/**
	 * Returns enzyme used for enzymatic in silico digestion.
	 *
	 * @return Enzyme used for enzymatic in silico digestion.
	 */
	public Enzyme[] getEnzymes()
	{
		String enzyme1 = null;
		String enzyme2 = null;
		
		enzyme1 = (String)mEnzyme1Combo.getSelectedItem();
		enzyme2 = (String)mEnzyme2Combo.getSelectedItem();
		
		// Two different real enzymes give a two-element array. A repeated enzyme, or one with
		// "None", gives one element.
		if ( !enzyme1.equals( "None" ) && !enzyme2.equals( "None" )
				&& !enzyme1.equals( enzyme2 ) ) {
			return new Enzyme[] { EnzymeMap.getEnzyme( enzyme1 ),
				EnzymeMap.getEnzyme( enzyme2 ) };
			
		} else if ( !enzyme1.equals( "None" ) && enzyme1.equals( enzyme2 ) ) {
			return new Enzyme[] { EnzymeMap.getEnzyme( enzyme1 ) };
			
		} else if ( !enzyme1.equals( "None" ) && enzyme2.equals( "None" ) ) {
			return new Enzyme[] { EnzymeMap.getEnzyme( enzyme1 ) };
			
		} else if ( enzyme1.equals( "None" ) && !enzyme2.equals( "None" ) ) {
			return new Enzyme[] { EnzymeMap.getEnzyme( enzyme2 ) };
		}
  
		// Both combos set to "None" gives null, not an empty array.
		return null;
	}
	
	/**
	 * Returns configuration of in silico digestion.
	 *
	 * @return Parameters for in silico digestion.
	 */
	public InSilicoDigestConfig getConfig()
	{
		InSilicoDigestConfig config = null;

		config = new InSilicoDigestConfig();
	
		// Read first, because every other field depends on it. In auto mode the fields get neutral
		// values: null enzymes and PTMs, -1 missed cleavages, 0 PTM counts, full length, mass and
		// m/z ranges, and null charges.
		config.mAutoConfig = getAutoConfig();
		config.mEnzymes = !config.mAutoConfig ? getEnzymes() : null;
		config.mMissedCleavages = !config.mAutoConfig ? getMissedCleavagesCount() : -1;
		config.mFixedPTMs = !config.mAutoConfig ? getFixedPtms() : null;
		config.setVariablePTMs( !config.mAutoConfig ? getVariablePtms() : null );
		config.mMaxTotalVarPTMs = !config.mAutoConfig ? getVariablePtmsTotalCount() : 0;
		config.mMaxSingleVarPTM = !config.mAutoConfig ? getVariablePtmsSingleCount() : 0;
		config.mLengthRange = !config.mAutoConfig ? getLengthRange() : new int[] { 0, Integer.MAX_VALUE };
		config.mMzRange = !config.mAutoConfig ? getMzRange() : new double[] { 0, Double.POSITIVE_INFINITY };
		config.mMassRange = !config.mAutoConfig ? getMassRange() : new double[] { 0, Double.POSITIVE_INFINITY };
		config.setCharges( !config.mAutoConfig ? getCharges() : null );
	
		return config;
	}
	
	/**
	 * Returns whether automatic configuration is enabled and selected.
	 *
	 * @return True if automatic configuration is used.
	 */
	public boolean getAutoConfig()
	{
		// A check box that is selected but disabled by enableAutoConfig(false) does not count as
		// auto-configuration.
		if ( mAutoConfigCheck.isEnabled() && mAutoConfigCheck.isSelected() ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns maximum number of missed cleavages allowed for in silico digestion.
	 *
	 * @return Maximum number of allowed missed cleavages.
	 */
	public int getMissedCleavagesCount()
	{
		// The edit value is truncated to an int.
		return (int)mMaxMissedEdit.getValue();
	}
	
	/**
	 * Gets length range filter setting for database filter.
	 *
	 * @return <i>[min,max]</i> peptide length.
	 */
	public int[] getLengthRange()
	{
		double minLength = 0;
		double maxLength = Integer.MAX_VALUE;
		int[] lengthRange = null;
		
		// Empty text gives an open bound. Negative values are raised to 0. The maximum is raised
		// to at least the minimum, so min 10 with max 5 gives [10, 10].
		minLength = mMinLengthEdit.getText().equals( "" ) ? 0 :
			Math.max( 0, mMinLengthEdit.getValue() );
		maxLength = mMaxLengthEdit.getText().equals( "" ) ? Integer.MAX_VALUE :
			Math.max( minLength, mMaxLengthEdit.getValue() );
		
		// With the box cleared the edits are ignored and the full range is returned.
		if ( mLengthRangeCheck.isSelected() ) {
			lengthRange = new int[] { (int)minLength, (int)maxLength };
		} else {
			lengthRange = new int[] { 0, Integer.MAX_VALUE };
		}
		
		return lengthRange;
	}

	/**
	 * Returns charge states setting for database filter.
	 *
	 * @return Selected charge states.
	 */
	public int[] getCharges()
	{
		// new int[1] is {0}, the "no charge filter" marker that setConfig recognises.
		return mChargeSelectPanel.isSelected() ? mChargeSelectPanel.getSelectedCharges() : new int[1];
	}

	/**
	 * Returns m/z range setting for database filter .
	 *
	 * @return <i>[min,max]</i> m/z value.
	 */
	public double[] getMzRange()
	{
		double minMz = 0;
		double maxMz = Double.POSITIVE_INFINITY;
		double[] mzRange = null;
		
		// Same clamping as the length range. An empty maximum means positive infinity.
		minMz = mMinMzEdit.getText().equals( "" ) ? 0 :
			Math.max( 0, mMinMzEdit.getValue() );
		maxMz = mMaxMzEdit.getText().equals( "" ) ? Double.POSITIVE_INFINITY :
			Math.max( minMz, mMaxMzEdit.getValue() );
		
		// The enabled state is also checked, because the m/z check box is disabled while the
		// charge filter is off. A selected but disabled box gives the full range.
		if ( mMzRangeCheck.isEnabled() && mMzRangeCheck.isSelected() ) {
			mzRange = new double[] { minMz, maxMz };
		} else {
			mzRange = new double[] { 0, Double.POSITIVE_INFINITY };
		}
		
		return mzRange;
	}

	/**
	 * Returns mass range setting for database filter .
	 *
	 * @return <i>[min,max]</i> mass value.
	 */
	public double[] getMassRange()
	{
		double minMass = 0;
		double maxMass = Double.POSITIVE_INFINITY;
		double[] massRange = null;
		
		// Same clamping as the m/z range. Unlike m/z, only the selected state is checked here.
		minMass = mMinMassEdit.getText().equals( "" ) ? 0 :
			Math.max( 0, mMinMassEdit.getValue() );
		maxMass = mMaxMassEdit.getText().equals( "" ) ? Double.POSITIVE_INFINITY :
			Math.max( minMass, mMaxMassEdit.getValue() );
		
		if ( mMassRangeCheck.isSelected() ) {
			massRange = new double[] { minMass, maxMass };
		} else {
			massRange = new double[] { 0, Double.POSITIVE_INFINITY };
		}
		
		return massRange;
	}

	/**
	 * Returns variable post-translational modifications.
	 *
	 * @return Variable modifications.
	 */
	public PTM[] getVariablePtms()
	{
		return mPtmsPanel.getVariablePTMs(); 
	}
	
	/**
	 * Returns fixed post-translational modifications.
	 *
	 * @return Fixed modifications.
	 */
	public PTM[] getFixedPtms()
	{
		return mPtmsPanel.getFixedPTMs(); 
	}


	/**
	 * Returns maximal total count of variable modifications.
	 *
	 * @return Maximal total count of variable modifications.
	 */
	public int getVariablePtmsTotalCount()
	{
		return mPtmsPanel.getVariableTotalCount();
	}
	
	/**
	 * Returns maximal count of a single variable modification.
	 *
	 * @return Maximal count of a single variable modification.
	 */
	public int getVariablePtmsSingleCount()
	{
		return mPtmsPanel.getVariableSingleCount();
	}

	
/////////////////////////////////////////////////////////////////////////
// Other private methods
/////////////////////////////////////////////////////////////////////////

	/**
	 * Creates components of this panel.
	 */
	private void doGui()
	{
		JPanel subpanel = null;
		JLabel label = null;

		// block with general settings
		JPanel generalPanel = MScanGuiTools.createBoxLayoutYPanel( "General settings:" );
		add( generalPanel );
		// Each row is a horizontal box 25 high inside a titled vertical block. The rigid areas and
		// glue push the label left and the control right.
		generalPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 3, 20 ) ) );
		// Its action events go to actionPerformed, which calls updateGui to toggle every other
		// control.
		mAutoConfigCheck = new JCheckBox( "Automatic settings from samples" );
		mAutoConfigCheck.addActionListener( this );
		MScanGuiTools.setSize( mAutoConfigCheck, 210, 20 );
		subpanel.add( mAutoConfigCheck );
		subpanel.add( Box.createHorizontalGlue() );
		Font font = UIManager.getFont( "Panel.font" );
		font = new Font( font.getName(), font.getStyle(), 12 );
    // Uses a 12 point copy of the default panel font, so the short "Get" text fits the 50 pixel
    // width.
    mAutoConfigButton = MScanGuiTools.createButton( "download", "Get settings", "Get settings", "Get", font, false, false, this );
    MScanGuiTools.setSize( mAutoConfigButton, 50, 20 );
    subpanel.add( mAutoConfigButton );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );

		// block with enzyme setting
		JPanel enzymePanel = MScanGuiTools.createBoxLayoutYPanel( "Enzymes:" );
		add( enzymePanel );
		enzymePanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		MScanGuiTools.setSize( label = new JLabel( "Enzyme 1:" ), 100, 20 );
		subpanel.add( label );
		subpanel.add( Box.createHorizontalGlue() );
		mEnzyme1Combo = new JComboBox( EnzymeMap.getNames( true ) );
		// The listener is attached before the initial selection. The selection fires through
		// actionPerformed, which sets the tooltip for the first enzyme and notifies listeners.
		mEnzyme1Combo.addActionListener( this );
		mEnzyme1Combo.setSelectedIndex( 0 );
		MScanGuiTools.setSize( mEnzyme1Combo, 120, 20 );
		subpanel.add( mEnzyme1Combo );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );

		enzymePanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		MScanGuiTools.setSize( label = new JLabel( "Enzyme 2:" ), 100, 20 );
		subpanel.add( label );
		subpanel.add( Box.createHorizontalGlue() );
		mEnzyme2Combo = new JComboBox( EnzymeMap.getNames( true ) );
		mEnzyme2Combo.addActionListener( this );
		// The second enzyme starts as "None", so by default getEnzymes returns a single enzyme.
		mEnzyme2Combo.setSelectedItem( "None" );
		MScanGuiTools.setSize( mEnzyme2Combo, 120, 20 );
		subpanel.add( mEnzyme2Combo );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );

		enzymePanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		MScanGuiTools.setSize( label = new JLabel( "Missed cleavages:" ), 140, 20 );
		subpanel.add( label );
		subpanel.add( Box.createHorizontalGlue() );
		mMaxMissedEdit = new MScanNumberEdit( (byte) 1, 1, 0, 1000 );
		MScanGuiTools.setSize( mMaxMissedEdit, 50, 20 );
		subpanel.add( mMaxMissedEdit );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );

		// block with peptide filter settings
		JPanel filterPanel = MScanGuiTools.createBoxLayoutYPanel( "Filter:" );
		add( filterPanel );
		filterPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 3, 20 ) ) );
		mLengthRangeCheck = new JCheckBox( "Length range:" );
		mLengthRangeCheck.addActionListener( this );
		MScanGuiTools.setSize( mLengthRangeCheck, 140, 20 );
		subpanel.add( mLengthRangeCheck );
		subpanel.add( Box.createHorizontalGlue() );
		mMinLengthEdit = new MScanNumberEdit( (byte) 1, 6, 2, Integer.MAX_VALUE );
		MScanGuiTools.setSize( mMinLengthEdit, 50, 20 );
		subpanel.add( mMinLengthEdit );
		label = new JLabel( "-" );
		label.setHorizontalAlignment( SwingConstants.CENTER );
		MScanGuiTools.setSize( label, 20, 20 );
		subpanel.add( label );
		mMaxLengthEdit = new MScanNumberEdit( (byte) 1, 120, 2, Integer.MAX_VALUE );
		MScanGuiTools.setSize( mMaxLengthEdit, 50, 20 );
		subpanel.add( mMaxLengthEdit );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		
		filterPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 3, 20 ) ) );
		mMassRangeCheck = new JCheckBox( "Mass range:" );
		mMassRangeCheck.addActionListener( this );
		MScanGuiTools.setSize( mMassRangeCheck, 105, 20 );
		subpanel.add( mMassRangeCheck );
		subpanel.add( Box.createHorizontalGlue() );
		mMinMassEdit = new MScanNumberEdit( (byte) 0, 300.0, 0.0, Double.POSITIVE_INFINITY );
		MScanGuiTools.setSize( mMinMassEdit, 50, 20 );
		subpanel.add( mMinMassEdit );
		label = new JLabel( "-" );
		label.setHorizontalAlignment( SwingConstants.CENTER );
		MScanGuiTools.setSize( label, 20, 20 );
		subpanel.add( label );
		mMaxMassEdit = new MScanNumberEdit( (byte) 0, 6000.0, 0.0, Double.POSITIVE_INFINITY );
		MScanGuiTools.setSize( mMaxMassEdit, 50, 20 );
		subpanel.add( mMaxMassEdit );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		
		// Built before the m/z row. updateGui and panelAction tie the m/z controls to its enabling
		// check box.
		mChargeSelectPanel = new ChargeSelectPanel( mParentFrame, true, mPanelWidth, 98, 105, "Charge states:" );
		filterPanel.add( mChargeSelectPanel );
		// Notifications from this panel arrive in panelAction, which updates the m/z controls.
		mChargeSelectPanel.addPanelListener( this );
		
		filterPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 3, 20 ) ) );
		mMzRangeCheck = new JCheckBox( "m/z range:" );
		mMzRangeCheck.addActionListener( this );
		MScanGuiTools.setSize( mMzRangeCheck, 105, 20 );
		subpanel.add( mMzRangeCheck );
		subpanel.add( Box.createHorizontalGlue() );
		mMinMzEdit = new MScanNumberEdit( (byte) 0, 300.0, 0.0, Double.POSITIVE_INFINITY );
		MScanGuiTools.setSize( mMinMzEdit, 50, 20 );
		subpanel.add( mMinMzEdit );
		label = new JLabel( "-" );
		label.setHorizontalAlignment( SwingConstants.CENTER );
		MScanGuiTools.setSize( label, 20, 20 );
		subpanel.add( label );
		mMaxMzEdit = new MScanNumberEdit( (byte) 0, 2000.0, 0.0, Double.POSITIVE_INFINITY );
		MScanGuiTools.setSize( mMaxMzEdit, 50, 20 );
		subpanel.add( mMaxMzEdit );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		
		// block with post-translational modifications setting
		mPtmsPanel = new PTMPanel( mParentFrame, mPanelWidth, true, true, true );
		mPtmsPanel.addPanelListener( this );
		add( mPtmsPanel );
	}
	

	/**
	 * Updates GUI after some action.
	 */
	private void updateGui()
	{
		// When auto-configuration is not allowed, the button is left disabled as set by
		// enableAutoConfig.
		if ( mEnableAutoconfig ) {
			mAutoConfigButton.setEnabled( !mAutoConfigCheck.isSelected() );
		}
		// In auto mode all manual settings are disabled, because getConfig ignores them.
		mEnzyme1Combo.setEnabled( !mAutoConfigCheck.isSelected() );
		mEnzyme2Combo.setEnabled( !mAutoConfigCheck.isSelected() );
		mMaxMissedEdit.setEnabled( !mAutoConfigCheck.isSelected() );
		mMassRangeCheck.setEnabled( !mAutoConfigCheck.isSelected() );
		// Range edits are enabled only while their check box is selected, matching the getters,
		// which ignore the edits otherwise.
		mMinMassEdit.setEnabled( !mAutoConfigCheck.isSelected() && mMassRangeCheck.isSelected() );
		mMaxMassEdit.setEnabled( !mAutoConfigCheck.isSelected() && mMassRangeCheck.isSelected() );
		mLengthRangeCheck.setEnabled( !mAutoConfigCheck.isSelected() );
		mMinLengthEdit.setEnabled( !mAutoConfigCheck.isSelected() && mLengthRangeCheck.isSelected() );
		mMaxLengthEdit.setEnabled( !mAutoConfigCheck.isSelected() && mLengthRangeCheck.isSelected() );
		// The m/z controls also need the charge filter on, the same rule that panelAction applies.
		mMzRangeCheck.setEnabled( !mAutoConfigCheck.isSelected() && mChargeSelectPanel.isSelected() );
		mMinMzEdit.setEnabled( !mAutoConfigCheck.isSelected() && mMzRangeCheck.isSelected() && mChargeSelectPanel.isSelected() );
		mMaxMzEdit.setEnabled( !mAutoConfigCheck.isSelected() && mMzRangeCheck.isSelected() && mChargeSelectPanel.isSelected() );
		mChargeSelectPanel.setEnabled( !mAutoConfigCheck.isSelected() );
		// Only fixed PTMs are disabled in auto mode. The variable PTM controls stay editable.
		mPtmsPanel.setFixedPTMsEnabled( !mAutoConfigCheck.isSelected() );
	}


/////////////////////////////////////////////////////////////////////////
// Private constants
/////////////////////////////////////////////////////////////////////////

	/**
	 * Minimum width of this panel where elements
	 * on it can be shown in preferable way.
	 */
	private static final int MIN_WIDTH = 260;


/////////////////////////////////////////////////////////////////////////
// Private variables
/////////////////////////////////////////////////////////////////////////

	/** Parameter controls auto configuration functionality. */
	private boolean mEnableAutoconfig = true;
  
	/** Check box for enabling automatic configuration. */
	private JCheckBox mAutoConfigCheck = null;
  
	/** Button for auto configuration. */
	private JButton mAutoConfigButton = null;
  
	/** Panel for setting post-translational modifications. */
	private PTMPanel mPtmsPanel = null;
  
	/** Panel for setting min peptide length. */
	private MScanNumberEdit mMinLengthEdit = null;
  
	/** Panel for setting max peptide length. */
	private MScanNumberEdit mMaxLengthEdit = null;
  
	/** Check box for enabling length range filtering. */
	private JCheckBox mLengthRangeCheck = null;
  
	/** Check box for enabling mass range filtering. */
	private JCheckBox mMassRangeCheck = null;
	
	/** Panel for setting min precursor mass. */
	private MScanNumberEdit mMinMassEdit = null;
  
	/** Panel for setting max precursor mass. */
	private MScanNumberEdit mMaxMassEdit = null;
  
	/** Check box for enabling m/z range filtering. */
	private JCheckBox mMzRangeCheck = null;
	
	/** Panel for setting min precursor m/z. */
	private MScanNumberEdit mMinMzEdit = null;
  
	/** Panel for setting max precursor m/z. */
	private MScanNumberEdit mMaxMzEdit = null;

	/** Combo with selection of first used enzyme. */
	private JComboBox mEnzyme1Combo = null;
  
	/** Combo with selection of second used enzyme. */
	private JComboBox mEnzyme2Combo = null;
  
	/** Panel for setting maximal number of missed cleavages. */
	private MScanNumberEdit mMaxMissedEdit = null;

	/** Panel for selecting charge states. */
	private ChargeSelectPanel mChargeSelectPanel = null;

}
