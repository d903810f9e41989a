/*
 * Window that shows the common peptides list next to an RT normalization plot and turns popup-menu
 * choices into view changes on its table panel. The constructor reads the config and experiment
 * from the main application, then doGui builds the panel. Only if the panel has rows does doGui
 * build the popup, place the frame to the right of the plot and add it to the desktop. setList and
 * setSelectedPeptides pass data and selections from the plot frame through to the panel.
 * actionPerformed maps each menu command to a view mode, a score index or a charge.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.plots.RtNormalizationPlotFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTablePanel;

public final class PeptidesCommonTableFrame extends MScanTableFrame
        implements ActionListener {

    /**
     * Taken from the main application at construction; the panel reads its samples to build PTM
     * symbol maps.
     */
    protected Experiment mExperiment = null;

    /**
     * Application settings shared with the panel, which reads its table colors and PTM coloring
     * flag from here.
     */
    protected MScanConfig mConfig = null;

    /**
     * Plot frame this list sits beside; it fixes the window position and receives row selections
     * forwarded by the panel.
     */
    protected RtNormalizationPlotFrame mParentFrame = null;

    /**
     * Created in doGui, which the constructor runs, so it is set before any other method here uses
     * it.
     */
    private PeptidesCommonTablePanel mTablePanel = null;

    public PeptidesCommonTableFrame( MScanDesktopPane iDesktopPane,
            RtNormalizationPlotFrame iParentFrame ) {

        super( iDesktopPane, "Common peptides list", true, false, true, true );

        mParentFrame = iParentFrame;
        // mParent must be the MScan main window; any other type fails this cast.
        mConfig = ( ( MScan ) mParent ).mConfig;
        mExperiment = ( ( MScan ) mParent ).mExperiment;

        mIsHidden = true;
        // The result of doGui is ignored here: when the panel has no rows, the frame is built but
        // never shown or added to the desktop.
        doGui();

    }

    @Override
    public void actionPerformed( ActionEvent iEvent ) {

        int index = -1;

        // Score names are tried first. Any command that the scoring class maps to an index selects
        // value mode 0 with that score; other commands fall through to the fixed strings below.
        if ( ( index = DbEngineScoring.getScoreIndex( iEvent.getActionCommand() ) ) != -1 ) {
            mTablePanel.setViewMode( 0, index );
        }
        else if ( iEvent.getActionCommand().equals( "RT" ) ) {
            // Value modes sent to the panel are 0 for a score, 1 for experimental m/z and 2 for
            // retention time; the panel starts in mode 2, matching the preselected RT item.
            mTablePanel.setViewMode( 2, 0 );
        }
        else if ( iEvent.getActionCommand().equals( "Exp. m/z" ) ) {
            mTablePanel.setViewMode( 1, 0 );
        }
        else if ( iEvent.getActionCommand().equals( "Neutral" ) ) {
            // Charge 0 shows neutral mass; 1 to 4 switch the mass column to m/z at that charge,
            // and the panel relabels the header to match.
            mTablePanel.setViewCharge( 0 );
        }
        else if ( iEvent.getActionCommand().equals( "+1" ) ) {
            mTablePanel.setViewCharge( 1 );
        }
        else if ( iEvent.getActionCommand().equals( "+2" ) ) {
            mTablePanel.setViewCharge( 2 );
        }
        else if ( iEvent.getActionCommand().equals( "+3" ) ) {
            mTablePanel.setViewCharge( 3 );
        }
        else if ( iEvent.getActionCommand().equals( "+4" ) ) {
            mTablePanel.setViewCharge( 4 );
        }
        else {
            // Unmatched commands, such as Save and Close from the popup, are passed to the base
            // frame.
            super.actionPerformed( iEvent );
        }

    }

    @Override
    public MScanTablePanel getTablePanel() {
        return mTablePanel;
    }

    public void updateTable() {
    }

    public void updateNames() {
    }

    /**
     * Puts the frame's left edge at the plot frame's right edge, at the top; a plot at x=100 with
     * width 600 puts this frame at (700, 0).
     */
    public void setLocation() {
        super.setLocation( mParentFrame.getLocation().x
                + mParentFrame.getSize().width, 0 );
    }

    /**
     * The second argument reaches the panel as its RT mode; setSize is called only after the rows
     * are in place.
     */
    public void setList( Vector<MsMsPeptideHit[]> iCommonPeptidesList, int iSelectedParameter ) {
        mTablePanel.setList( iCommonPeptidesList, iSelectedParameter );
        setSize();
    }

    public void setSelectedPeptides( int[] iSelectedRows ) {
        mTablePanel.setSelectedPeptides( iSelectedRows );
    }

    /**
     * Returns false and shows nothing when the new table is empty. Otherwise the popup has to be
     * built before it is handed to the panel, and placement relies on mParentFrame, which the
     * constructor sets before calling this.
     */
    public boolean doGui() {

        boolean done = true;

        mTablePanel = new PeptidesCommonTablePanel( this );

        if ( mTablePanel.getTable().getRowCount() == 0 ) {
            done = false;
        }
        else {
            setPopupMenu();
            addComponentListener( this );

            // The panel shows the frame's popup, so this assignment has to follow setPopupMenu.
            mTablePanel.mPopupMenu = mPopupMenu;

            this.getContentPane().add( mTablePanel );
            // The window's close button does nothing, so the frame is closed only through the
            // Close item, which actionPerformed passes to the base frame.
            this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

            setLocation();
            setVisible( true );
            mDesktop.add( this );
            toFront();
            setSelected( true );
           
        }

        return done;

    }

    /**
     * Builds a View menu with charge items and value-mode items, a disabled Sort menu, then Save
     * and Close; items created here report to this frame's actionPerformed.
     */
    public void setPopupMenu() {

        JMenuItem menuItem;
        JMenu viewMenu, viewChargeMenu, sortMenu;
        JRadioButtonMenuItem radioMenuItem;
        ButtonGroup group;

        mPopupMenu = new JPopupMenu();

        viewMenu = new JMenu( "View..." );
        mPopupMenu.add( viewMenu );

        viewChargeMenu = new JMenu( "Charge..." );
        viewMenu.add( viewChargeMenu );

        // Charge items form their own group and start at Neutral, which matches the initial "Mass"
        // header.
        group = new ButtonGroup();
        radioMenuItem = new JRadioButtonMenuItem( "Neutral" );
        radioMenuItem.addActionListener( this );
        radioMenuItem.setSelected( true );
        group.add( radioMenuItem );
        viewChargeMenu.add( radioMenuItem );
        viewChargeMenu.addSeparator();
        radioMenuItem = new JRadioButtonMenuItem( "+1" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        viewChargeMenu.add( radioMenuItem );
        radioMenuItem = new JRadioButtonMenuItem( "+2" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        viewChargeMenu.add( radioMenuItem );
        radioMenuItem = new JRadioButtonMenuItem( "+3" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        viewChargeMenu.add( radioMenuItem );
        radioMenuItem = new JRadioButtonMenuItem( "+4" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        viewChargeMenu.add( radioMenuItem );

        viewMenu.addSeparator();

        // Score items, Exp. m/z and RT share one group so that only one value mode is checked;
        // getScoresMenu receives the panel's current mode and score index.
        group = new ButtonGroup();
        viewMenu.add( PeptidesTableFrame.getScoresMenu( group, this,
                mTablePanel.mViewMode,
                mTablePanel.mViewScoreMode ) );

        radioMenuItem = new JRadioButtonMenuItem( "Exp. m/z" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        viewMenu.add( radioMenuItem );

        radioMenuItem = new JRadioButtonMenuItem( "RT" );
        radioMenuItem.setSelected( true );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        viewMenu.add( radioMenuItem );

        sortMenu = new JMenu( "Sort by..." );
        mPopupMenu.add( sortMenu );
        // Sort items are created but cannot be chosen while the menu is disabled, and the panel's
        // sortRows returns false.
        sortMenu.setEnabled( false );

        group = new ButtonGroup();
        radioMenuItem = new JRadioButtonMenuItem( "Pep. sequence" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        sortMenu.add( radioMenuItem );
        radioMenuItem = new JRadioButtonMenuItem( "Mass" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        sortMenu.add( radioMenuItem );
        radioMenuItem = new JRadioButtonMenuItem( "Mean RT" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        sortMenu.add( radioMenuItem );
        radioMenuItem = new JRadioButtonMenuItem( "Mean score" );
        radioMenuItem.addActionListener( this );
        group.add( radioMenuItem );
        sortMenu.add( radioMenuItem );

        mPopupMenu.addSeparator();

        menuItem = new JMenuItem( "Save" );
        menuItem.addActionListener( this );
        mPopupMenu.add( menuItem );

        mPopupMenu.addSeparator();

        menuItem = new JMenuItem( "Close" );
        menuItem.addActionListener( this );
        mPopupMenu.add( menuItem );

    }

}
