/*
 * Shows a hierarchical clustering of protein hits as a tree plot inside an internal dialog, with a
 * threshold field, a cluster-count field and a companion protein table. mHC and mProteinsList are
 * public and set from outside; setThreshold then cuts the tree into mClusters, and setRoot redraws
 * the plot and refreshes both fields. Every menu and popup item, the two number fields and the
 * Close button send their events to actionPerformed, which routes each by its source or command
 * string. The main menu bar and the popup menu both carry the same view toggles, and updateMenu
 * keeps their check states matched to mConfig. The tree, the image and the cluster table can each
 * be saved through a file chooser that remembers the last directory.
 */
package apps.mscan.plots;

import apps.mscan.MScan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class TreeViewerFrame extends MScanInternalDialogFrame
    implements  ActionListener
{

    /**
     * Public constant for other classes to use; it is not read anywhere in this class.
     */
    public static final Color SELECTION_COLOR = new Color( 184, 207, 229 );

    /**
     * Holds 19 colors: six full-strength primaries and secondaries, six half-strength ones, then
     * grey and pastel tones. getColors wraps cluster indices around this table by modulo, so
     * cluster 19 reuses the first color.
     */
    public static final Color[] COLOR_TABLE = { new Color( 1.0f, 0.0f, 0.0f ),
                                                new Color( 0.0f, 0.0f, 1.0f ),
                                                new Color( 0.0f, 1.0f, 0.0f ),
                                                new Color( 1.0f, 1.0f, 0.0f ),
                                                new Color( 1.0f, 0.0f, 1.0f ),
                                                new Color( 0.0f, 1.0f, 1.0f ),

                                                new Color( 0.5f, 0.0f, 0.0f ),
                                                new Color( 0.0f, 0.0f, 0.5f ),
                                                new Color( 0.0f, 0.5f, 0.0f ),
                                                new Color( 0.5f, 0.5f, 0.0f ),
                                                new Color( 0.5f, 0.0f, 0.5f ),
                                                new Color( 0.0f, 0.5f, 0.5f ),

                                                new Color( 0.5f, 0.5f, 0.5f ),
                                                new Color( 1.0f, 0.5f, 0.5f ),
                                                new Color( 0.5f, 0.5f, 1.0f ),
                                                new Color( 0.5f, 1.0f, 0.5f ),
                                                new Color( 1.0f, 1.0f, 0.5f ),
                                                new Color( 1.0f, 0.5f, 1.0f ),
                                                new Color( 0.75f, 0.75f, 0.75f )
                                              };

    /**
     * Holds the view toggles, the list visibility and the clustering threshold. The menus, setRoot
     * and setThreshold all read and write it.
     */
    public TreeViewerConfig mConfig;
    /**
     * Protein hits in the same order as mClusters, so entry i of each describes the same leaf.
     */
    public Vector<MsMsProteinHit> mProteinsList;
    /**
     * Set from outside before any threshold or view action. setRoot and setThreshold dereference
     * it without a null check.
     */
    public  HierarchicalClustering mHC;

    /**
     * Cluster id for each protein, cut from mHC at the current threshold. The ids are 0-based, so
     * the largest id plus one is shown as the cluster count.
     */
    private int[] mClusters;

    private  TreePlotPanel mPlotPanel;
    private  JScrollPane mScrollPanel;

    private  MScanNumberEdit mThresholdEdit;
    private  MScanNumberEdit mClustersEdit;

    private  JTextField mProteinNameEdit;

    private  JPopupMenu mPopupMenu;

    protected  ProteinInfoTableFrame mListFrame;

    /**
     * Starts every field at null, then builds the whole GUI. Data must be supplied through the
     * public fields and setThreshold before the plot can be drawn.
     */
    public TreeViewerFrame( MScanDesktopPane parent )
    {
        super( parent, "Proteins clustering", false, true, false, true, false, false );

        mConfig = new TreeViewerConfig();

        mProteinsList = null;
        mHC = null;
        mClusters = null;

        mPlotPanel = null;
        mScrollPanel = null;

        mThresholdEdit = null;
        mClustersEdit = null;
        mProteinNameEdit = null;

        mPopupMenu = null;
        mListFrame = null;

        doGui();
    }

    /**
     * Checks the two number fields by source identity first. Menu items and popup items share
     * command strings, so an item in either menu takes the same branch.
     */
    public void actionPerformed( ActionEvent evt )
    {
        if( evt.getSource() == mThresholdEdit )
        {
            // The value -1 tells setThreshold to read the percentage typed into mThresholdEdit
            // instead of using a given threshold.
            setThreshold( -1 );
            return;
        }

        if( evt.getSource() == mClustersEdit )
        {
            // Passes the typed cluster count to mHC.getThreshold and applies the threshold it
            // returns through the same path as the percentage field.
            setThreshold( mHC.getThreshold( (int)mClustersEdit.getValue() ) );
            return;
        }

        if( evt.getActionCommand().equals( "Save" ) )
        {
            saveTree();
            return;
        }

        if( evt.getActionCommand().equals( "Image" ) )
        {
            saveImage();
            return;
        }

        if( evt.getActionCommand().equals( "Clustering result" ) )
        {
            saveList();
            return;
        }

        if( evt.getActionCommand().equals( "Close" ) )
        {
            close();
        }

        if( evt.getActionCommand().equals( "Leafs" ) )
        {
            // The state is read from whichever checkbox fired, main menu or popup. updateMenu then
            // copies mConfig back so the other menu shows the same state, and setRoot redraws with
            // the new flag.
            if( ((JCheckBoxMenuItem)evt.getSource()).getState() == true )
                mConfig.mPlotLabels = true;
            else
                mConfig.mPlotLabels = false;
            updateMenu();
            setRoot();
            return;
        }

        if( evt.getActionCommand().equals( "Distances" ) )
        {
            if( ((JCheckBoxMenuItem)evt.getSource()).getState() == true )
                mConfig.mPlotDist = true;
            else
                mConfig.mPlotDist = false;
            updateMenu();
            setRoot();
            return;
        }

        if( evt.getActionCommand().equals( "Threshold" ) )
        {
            if( ((JCheckBoxMenuItem)evt.getSource()).getState() == true )
                mConfig.mPlotThreshold = true;
            else
                mConfig.mPlotThreshold = false;
            updateMenu();
            setRoot();
            return;
        }

        if( evt.getActionCommand().equals( "Proteins list" ) )
        {
            // Only the list frame's visibility changes here. showList records the choice in
            // mConfig and syncs both menus.
            if( ((JCheckBoxMenuItem)evt.getSource()).getState() == true )
                showList( true );
            else
                showList( false );
            return;
        }
    }

    /**
     * Hands the current tree to the plot panel and resizes the scroll pane around it. It then
     * writes the cluster count and similarity percentage back into the fields. It requires mHC and
     * mClusters to be set, so it must not run before setThreshold has run once.
     */
    private void setRoot()
    {
        int width = 0;

        mPlotPanel.setRoot( mHC.getRoot() );
        mPlotPanel.getHeight();
        // Clamps the scroll width to the range 450 to 800. A 300-pixel plot gets 450, and a
        // 1200-pixel plot gets 800 with a horizontal scroll.
        width = Math.min( Math.max( mPlotPanel.getWidth(), 450 ), 800 );

        // The height follows the plot exactly, plus 19 pixels, so the frame grows vertically with
        // the tree. pack() then refits the frame to this preferred size.
        mScrollPanel.setPreferredSize( new Dimension( width, mPlotPanel.getHeight() + 19 ) );
        pack();

        mPlotPanel.repaint();

        // Cluster ids start at 0, so {0,0,1,2,2} gives a maximum of 2 and shows 3 clusters.
        mClustersEdit.setText( String.valueOf( MathFun.max( mClusters ) + 1 ) );
        //threshold is shown as a similarity percentage
        mThresholdEdit.setText( String.valueOf(
            MathFun.toPrecision( 100 * ( 1 - 2 * mConfig.mClusteringConfig.mThreshold ), 3 ) ) );
    }

    /**
     * Stores the threshold in mConfig, recuts the tree into mClusters, redraws, and recolors the
     * protein table. Any value other than -1 is used as given.
     */
    public void setThreshold( double threshold )
    {
        Color[] colors = null;

        //-1 means: take the threshold from the percentage field
        if( threshold == -1 )
        {
            // Inverts the display formula used in setRoot. A typed 80 % gives (100-80)/200 = 0.1,
            // and setRoot shows 100*(1-2*0.1) = 80 again, so the field keeps its value.
            mConfig.mClusteringConfig.mThreshold = ( 100 - mThresholdEdit.getValue() ) / 200;
        }
        else
        {
            mConfig.mClusteringConfig.mThreshold = threshold;
        }
        // The cut is made with a float copy of the stored double threshold.
        mClusters = mHC.getClusters( (float)mConfig.mClusteringConfig.mThreshold );
        setRoot();

        colors = getColors();
        // The table gets the same color array the plot coloring is built from, so its rows match
        // the leaf colors.
        mListFrame.setList( mProteinsList, colors );
    }

    /**
     * Forwards the selected leaf indices to the plot panel and repaints so the selection shows
     * immediately.
     */
    public void setSelectedLeafs( int[] index )
    {
        mPlotPanel.setSelectedLeafs( index );
        mPlotPanel.repaint();
    }

    /**
     * The index must be valid for mProteinsList. The field shows "id: name", and the caret moves
     * to 0 so a long text shows its start rather than its end.
     */
    public void setSelectedLeafName( int index )
    {
        MsMsProteinHit currentProtein = null;
        StringBuffer str = null;

        currentProtein = (MsMsProteinHit)mProteinsList.get( index );
        str = new StringBuffer( currentProtein.getId() );
        str.append( ": " );
        str.append( currentProtein.getName() );
        mProteinNameEdit.setText( str.toString() );
        mProteinNameEdit.setCaretPosition( 0 );
    }

    /**
     * Builds one color per entry of mClusters. An entry that differs from both neighbours is a
     * single-member cluster and gets white. Every other entry takes a table color indexed by its
     * cluster id minus the singletons seen so far, which keeps the singletons from using up
     * colors. Singletons are found only by comparing neighbours, so this relies on members of one
     * cluster being adjacent in mClusters.
     */
    private Color[] getColors()
    {
        Color[] colors = null;
        int singletonesCount = 0;

        colors = new Color[mClusters.length];

        //single-member clusters are drawn white and skipped in the color table
        if( mClusters.length > 1 )
        {
            // The first entry has no left neighbour, so it is compared only with the second.
            if( mClusters[0] != mClusters[1] )
            {
                colors[0] = Color.white;
                singletonesCount++;
            }
            else
            {
                colors[0] = COLOR_TABLE[0];
            }
            for( int i = 1 ; i < mClusters.length - 1 ; i++ )
            {
                if( mClusters[i] != mClusters[i - 1] && mClusters[i] != mClusters[i + 1] )
                {
                    colors[i] = Color.white;
                    singletonesCount++;
                }
                else
                {
                    // Worked case {0,0,1,2,2}: entries 0 and 1 take COLOR_TABLE[0]; entry 2 is
                    // white and raises the count to 1; entries 3 and 4 take COLOR_TABLE[2-1], the
                    // second color.
                    colors[i] = COLOR_TABLE[( mClusters[i] - singletonesCount )%COLOR_TABLE.length];
                }
            }
            // The last entry has no right neighbour, so it is compared only with the one before
            // it. It does not raise the singleton count because no later entry reads that count.
            if( mClusters[mClusters.length - 1] != mClusters[mClusters.length - 2] )
            {
                colors[mClusters.length - 1] = Color.white;
            }
            else
            {
                colors[mClusters.length - 1] = COLOR_TABLE[( mClusters[mClusters.length - 1] -
                                                             singletonesCount )%COLOR_TABLE.length];
            }
        }
        else
        {
            // A single protein is always its own cluster, so it is white.
            colors[0] = Color.white;
        }

        return colors;
    }

    /**
     * Saves the plot panel in the format picked in the chooser. The image directory in the
     * application config is updated only after a successful save, so a failed save keeps the old
     * directory.
     */
    private void saveImage()
    {
        MScanPlotFileChooser fileChooser = null;

        fileChooser = MScanPlotFileWriter.getFileChooser( ( (MScan)mParent ).mConfig.mImageDir, 0 );
        if( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
        {
            try
            {
                MScanPlotFileWriter.saveImage( fileChooser.getSelectedFileWithExt().getPath(),
                                               fileChooser.getFileFormat(),
                                               mPlotPanel );
                ( (MScan)mParent ).mConfig.mImageDir = fileChooser.getSelectedFileWithExt().getParent();
            }
            catch( MScanPlotException mse )
            {
                MScanGuiTools.showInternalMessageDialog( mParent,
                                                                mse.getMessage(),
                                                                mParent.getAppName() + " error",
                                                                JOptionPane.ERROR_MESSAGE );
            }
        }
    }

    /**
     * Writes one tab-separated line per protein: cluster id, protein id, name. It relies on
     * mClusters and mProteinsList having the same order and at least the list's length.
     */
    private void saveList()
    {
        MScanJFileChooser fileChooser = null;
        BufferedWriter buffer = null;
        MsMsProteinHit currentProtein = null;

        fileChooser = new MScanJFileChooser( ( (MScan)mParent ).mConfig.mTxtDir );
        fileChooser.setFileFilter( new MScanJFileFilter( ".txt", "Text file (*.txt)", true ) );
        if( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
        {
            try
            {
                // The outer try covers creating the file and the close in the finally block. The
                // inner try covers writing, so each failure reports a different message.
                buffer = new BufferedWriter( new FileWriter( fileChooser.getSelectedFileWithExt() ) );
                try
                {
                    for( int i = 0 ; i < mProteinsList.size() ; i++ )
                    {
                        currentProtein = (MsMsProteinHit)mProteinsList.get( i );
                        buffer.write( String.valueOf( mClusters[i] ) + "\t" +
                                      currentProtein.getId() + "\t" +
                                      currentProtein.getName() );
                        buffer.newLine();
                    }
                    ( (MScan)mParent ).mConfig.mTxtDir =
                        fileChooser.getSelectedFileWithExt().getParent();
                }
                catch( IOException ioe )
                {
                    MScanGuiTools.showInternalMessageDialog( mParent,
                                                                    "Error while writing file " +
                                                                    fileChooser.getSelectedFileWithExt().getName(),
                                                                    mParent.getAppName() + " error",
                                                                    JOptionPane.ERROR_MESSAGE );
                }
                finally
                {
                    // Runs after a write error too, so the file handle is released on every path
                    // past creation.
                    buffer.close();
                }
            }
            catch( IOException ie )
            {
                MScanGuiTools.showInternalMessageDialog( mParent,
                                                                "Error creating file " +
                                                                fileChooser.getSelectedFileWithExt().getName(),
                                                                mParent.getAppName() + " error",
                                                                JOptionPane.ERROR_MESSAGE );
            }
        }
    }

    /**
     * Delegates the tree output to mHC.save with the chosen path and a fixed argument of 5. The
     * text directory is shared with saveList and is updated only on success.
     */
    private void saveTree()
    {
        MScanJFileChooser fileChooser = null;

        fileChooser = new MScanJFileChooser( ( (MScan)mParent ).mConfig.mTxtDir );
        fileChooser.setFileFilter( new MScanJFileFilter( ".txt", "MATLAB text file (*.txt)", true ) );
        if( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
        {
            try
            {
                mHC.save( fileChooser.getSelectedFileWithExt().getPath(),
                          5 );
                ( (MScan)mParent ).mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
            }
            catch( IOException ioe )
            {
                MScanGuiTools.showInternalMessageDialog( mParent,
                                                                "Error while writing file " +
                                                                fileChooser.getSelectedFileWithExt().getName(),
                                                                mParent.getAppName() + " error",
                                                                JOptionPane.ERROR_MESSAGE );
            }
        }
    }

    /**
     * Closes the companion protein table first so it does not outlive this frame.
     */
    public void dispose()
    {
        if( mListFrame != null )
            mListFrame.close();
        super.dispose();
    }

    public void updateIndex() {}

    /**
     * Stacks three rows: the scrolled tree plot, a read-only protein name line, and the threshold
     * and cluster-count controls with Close. mPlotPanel must exist before setMenu, because the
     * popup menu is attached to it and updateMenu reads it back from there. mListFrame is created
     * only after the menus are built.
     */
    private void doGui()
    {
        JPanel plotPanel = null;
        BoxLayout box = null;
        JLabel label = null;
        JPanel proteinPanel = null;
        JPanel commandPanel = null;
        JButton button = null;
        JPanel mainPanel = null;

        plotPanel = new JPanel();
        box = new BoxLayout( plotPanel, BoxLayout.Y_AXIS );
        plotPanel.setLayout( box );
        // The titled border has an empty title, so it draws only a frame around the plot.
        plotPanel.setBorder( BorderFactory.createTitledBorder( "" ) );

        mPlotPanel = new TreePlotPanel( this );
        mScrollPanel = new JScrollPane( mPlotPanel );
        // The viewport background is white so areas not covered by the plot match the plot and its
        // white singleton leaves.
        mScrollPanel.getViewport().setBackground( Color.white );
        plotPanel.add( mScrollPanel );

        proteinPanel = new JPanel();
        box = new BoxLayout( proteinPanel, BoxLayout.X_AXIS );
        proteinPanel.setLayout( box );
        proteinPanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
        label = new JLabel( "Protein:" );
        label.setMinimumSize( new Dimension( 80, 20 ) );
        label.setPreferredSize( new Dimension( 80, 20 ) );
        label.setMaximumSize( new Dimension( 80, 20 ) );
        proteinPanel.add( label );
        mProteinNameEdit = new JTextField();
        mProteinNameEdit.setEditable( false );
        mProteinNameEdit.setHorizontalAlignment( SwingConstants.LEFT );
        proteinPanel.add( mProteinNameEdit );
        proteinPanel.add( Box.createHorizontalGlue() );
        proteinPanel.add( Box.createRigidArea( new Dimension( 2, 20 ) ) );

        commandPanel = new JPanel();
        box = new BoxLayout( commandPanel, BoxLayout.X_AXIS );
        commandPanel.setLayout( box );
        commandPanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
        label = new JLabel( "Threshold:" );
        label.setMinimumSize( new Dimension( 80, 20 ) );
        label.setPreferredSize( new Dimension( 80, 20 ) );
        label.setMaximumSize( new Dimension( 80, 20 ) );
        commandPanel.add( label );
        // Its action events arrive when the user commits a value and are handled by the -1 branch
        // of setThreshold.
        mThresholdEdit = new MScanNumberEdit( (byte)0, 0, 0, 100 );
        mThresholdEdit.addActionListener( this );
        mThresholdEdit.setMaximumSize( new Dimension( 45, 20 ) );
        mThresholdEdit.setPreferredSize( new Dimension( 45, 20 ) );
        mThresholdEdit.setMinimumSize( new Dimension( 45, 20 ) );
        commandPanel.add( mThresholdEdit );
        label = new JLabel( "%" );
        label.setMinimumSize( new Dimension( 20, 20 ) );
        label.setPreferredSize( new Dimension( 20, 20 ) );
        label.setMaximumSize( new Dimension( 20, 20 ) );
        commandPanel.add( label );
        label = new JLabel( "Clusters count:" );
        label.setMinimumSize( new Dimension( 100, 20 ) );
        label.setPreferredSize( new Dimension( 100, 20 ) );
        label.setMaximumSize( new Dimension( 100, 20 ) );
        commandPanel.add( label );
        // Committing a value here picks the threshold from the cluster count.
        mClustersEdit = new MScanNumberEdit( (byte)1, 0, 0 , 0 );
        mClustersEdit.addActionListener( this );
        mClustersEdit.setMaximumSize( new Dimension( 45, 20 ) );
        mClustersEdit.setPreferredSize( new Dimension( 45, 20 ) );
        mClustersEdit.setMinimumSize( new Dimension( 45, 20 ) );
        commandPanel.add( mClustersEdit );
        commandPanel.add( Box.createHorizontalGlue() );
        button = new JButton( "Close" );
        button.addActionListener( this );
        commandPanel.add( button );
        commandPanel.add( Box.createRigidArea( new Dimension( 4, 20 ) ) );

        mainPanel = new JPanel();
        box = new BoxLayout( mainPanel, BoxLayout.Y_AXIS );
        mainPanel.setLayout( box );
        mainPanel.add( plotPanel );
        mainPanel.add( Box.createVerticalStrut( 5 ) );
        mainPanel.add( proteinPanel );
        mainPanel.add( Box.createVerticalStrut( 5 ) );
        mainPanel.add( commandPanel );
        mainPanel.add( Box.createVerticalStrut( 5 ) );

        getContentPane().add( mainPanel );

        setMenu();
        mListFrame = new ProteinInfoTableFrame( this );
        setFrame( false );
        setFrameIcon( MScanGuiTools.getImageIcon( "tree" ) );
    }

    /**
     * Builds the File, View and Data menus, then the popup. updateMenu finds items by position, so
     * the View menu must stay at index 1 with the Labels submenu first (Distances at 0, Leafs at
     * 1) and Threshold second, and Data must stay at index 2. Reordering items here breaks the
     * casts in updateMenu.
     */
    private void setMenu()
    {
        JMenuBar menuBar = null;
        JMenu menu = null;
        JMenu submenu = null;
        JMenuItem menuItem = null;
        JCheckBoxMenuItem checkMenuItem = null;

        menuBar = new JMenuBar();

        menu = new JMenu( "File" );
        menu.setMnemonic( KeyEvent.VK_F );
        menuItem = new JMenuItem( "Open" );
        menuItem.setEnabled( false );
        menuItem.setMnemonic( KeyEvent.VK_O );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        menuItem = new JMenuItem( "Save" );
        menuItem.setMnemonic( KeyEvent.VK_S );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        menu.addSeparator();
        submenu = new JMenu( "Export" );
        submenu.setMnemonic( KeyEvent.VK_E );
        menuItem = new JMenuItem( "Image" );
        menuItem.setMnemonic( KeyEvent.VK_I );
        menuItem.addActionListener( this );
        submenu.add( menuItem );
        menuItem = new JMenuItem( "Clustering result" );
        menuItem.setMnemonic( KeyEvent.VK_C );
        menuItem.addActionListener( this );
        submenu.add( menuItem );
        menu.add( submenu );
        menu.addSeparator();
        menuItem = new JMenuItem( "Close" );
        menuItem.setMnemonic( KeyEvent.VK_C );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        menuBar.add( menu );

        menu = new JMenu( "View" );
        menu.setMnemonic( KeyEvent.VK_V );
        submenu = new JMenu( "Labels" );
        submenu.setMnemonic( KeyEvent.VK_L );
        checkMenuItem = new JCheckBoxMenuItem( "Distances" );
        checkMenuItem.setMnemonic( KeyEvent.VK_A );
        // These initial check states are overwritten by updateMenu from mConfig at the end of
        // setMenu.
        checkMenuItem.setSelected( true );
        checkMenuItem.addActionListener( this );
        submenu.add( checkMenuItem );
        checkMenuItem = new JCheckBoxMenuItem( "Leafs" );
        checkMenuItem.setMnemonic( KeyEvent.VK_L );
        checkMenuItem.setSelected( true );
        checkMenuItem.addActionListener( this );
        submenu.add( checkMenuItem );
        menu.add( submenu );
        checkMenuItem = new JCheckBoxMenuItem( "Threshold" );
        checkMenuItem.setMnemonic( KeyEvent.VK_T );
        checkMenuItem.setSelected( false );
        checkMenuItem.addActionListener( this );
        menu.add( checkMenuItem );
        menuBar.add( menu );

        menu = new JMenu( "Data" );
        menu.setMnemonic( KeyEvent.VK_D );
        checkMenuItem = new JCheckBoxMenuItem( "Proteins list" );
        checkMenuItem.setMnemonic( KeyEvent.VK_L );
        checkMenuItem.setSelected( false );
        checkMenuItem.addActionListener( this );
        menu.add( checkMenuItem );
        menuBar.add( menu );

        menuBar.setVisible( true );
        setJMenuBar( menuBar );

        setPopupMenu();

        updateMenu();
    }

    /**
     * Mirrors the view toggles and the list toggle in a right-click menu on the plot. Its items
     * use the same command strings as the main menu, so actionPerformed handles them without
     * knowing which menu fired. Its component order (View submenu, separator, Proteins list) is
     * read by position in updateMenu.
     */
    private void setPopupMenu()
    {
        JMenu submenu = null;
        JCheckBoxMenuItem checkMenuItem = null;

        mPopupMenu = new JPopupMenu();
        submenu = new JMenu( "View" );
        checkMenuItem = new JCheckBoxMenuItem( "Leafs" );
        checkMenuItem.addActionListener( this );
        submenu.add( checkMenuItem );
        checkMenuItem = new JCheckBoxMenuItem( "Distances" );
        checkMenuItem.addActionListener( this );
        submenu.add( checkMenuItem );
        checkMenuItem = new JCheckBoxMenuItem( "Threshold" );
        checkMenuItem.addActionListener( this );
        submenu.add( checkMenuItem );
        mPopupMenu.add( submenu );
        mPopupMenu.addSeparator();
        checkMenuItem = new JCheckBoxMenuItem( "Proteins list" );
        checkMenuItem.addActionListener( this );
        mPopupMenu.add( checkMenuItem );
        // The popup is registered on the panel as well as through the listener. updateMenu
        // retrieves it with getComponentPopupMenu.
        mPlotPanel.setComponentPopupMenu( mPopupMenu );
        mPlotPanel.addMouseListener( new MScanPopupMenuListener( mPopupMenu ) );
    }

    /**
     * Copies mConfig into the check state of each duplicated toggle in both menus. Toggling in one
     * menu then shows in the other, and a list closed by showList unchecks both. It depends on the
     * item positions set up in setMenu and setPopupMenu.
     */
    private void updateMenu()
    {
        JMenu menu = null;
        JMenu submenu = null;
        JPopupMenu popupMenu = null;

        popupMenu = mPlotPanel.getComponentPopupMenu();

        // Index 1 is the View menu. Its component 0 is the Labels submenu and its item 1 is
        // Threshold, because item 0 is that submenu.
        menu = getJMenuBar().getMenu( 1 );
        submenu = (JMenu)menu.getMenuComponent( 0 );
        ((JCheckBoxMenuItem)submenu.getItem( 0 )).setState( mConfig.mPlotDist );
        ((JCheckBoxMenuItem)submenu.getItem( 1 )).setState( mConfig.mPlotLabels );
        ((JCheckBoxMenuItem)menu.getItem( 1 )).setState( mConfig.mPlotThreshold );
        //popup menu lists Leafs before Distances
        submenu = (JMenu)popupMenu.getComponent( 0 );
        ((JCheckBoxMenuItem)submenu.getItem( 0 )).setState( mConfig.mPlotLabels );
        ((JCheckBoxMenuItem)submenu.getItem( 1 )).setState( mConfig.mPlotDist );
        ((JCheckBoxMenuItem)submenu.getItem( 2 )).setState( mConfig.mPlotThreshold );

        // Index 2 is the Data menu. In the popup, component 2 is Proteins list, because component
        // 1 is the separator.
        menu = getJMenuBar().getMenu( 2 );
        ((JCheckBoxMenuItem)menu.getItem( 0 )).setState( mConfig.mListVisible );
        ((JCheckBoxMenuItem)popupMenu.getComponent( 2 )).setState( mConfig.mListVisible );
    }

    /**
     * The choice is stored in mConfig before updateMenu runs, so both menus show the new
     * visibility. toFront raises the table only when it is being shown.
     */
    public void showList( boolean show )
    {
        mConfig.mListVisible = show;
        mListFrame.setVisible( show );
        if( show )
            mListFrame.toFront();
        updateMenu();
    }

    /**
     * The popup is not part of the frame's component tree while hidden, so it needs its own
     * update. pack() refits the frame after the new look changes component sizes.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI( this );
        SwingUtilities.updateComponentTreeUI( mPopupMenu );

        pack();
    }
}
