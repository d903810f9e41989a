/*
 * Shows a table of samples for whatever the experiment tree has selected: one sample, one group,
 * or the whole experiment. The constructor records the selected group and sample indexes and the
 * object being shown. doGui then builds a SamplesTablePanel, which reads those indexes, the
 * experiment and the config back from this frame, so they must be set before the panel exists.
 * Popup menu commands reach actionPerformed, which toggles the pH columns or changes the sort and
 * can store the choice in the shared config. updateTable re-resolves the shown object's indexes
 * and rebuilds the panel, closing the window when the object can no longer be found or the table
 * comes out empty.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.SamplePropertiesFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * MScanTableFrame implementation for samples
 */
public class SamplesTableFrame
    extends    MScanTableFrame
    implements ActionListener {

    /**
     * Experiment
     */
    protected Experiment           mExperiment  = null;

    /**
     * Group number
     */
    protected int                  mGroup       = -1;

    /**
     * Sample number
     */
    protected int                  mSample      = -1;

    /**
     * Program settings
     */
    protected MScanConfig          mConfig      = null;

    /**
     * Table panel
     */
    protected SamplesTablePanel    mTablePanel  = null;


    /**
     * Constructor
     * @param desktop Desktop instance
     */
    public SamplesTableFrame (MScanDesktopPane desktop) {

        // The title given here is only a prefix; setTitle replaces it with the full title once the
        // table is built.
        super (desktop, "Samples list: ", true, true, true, true);

        // The parent is cast to MScan to reach the experiment and the shared config, and
        // SamplesTablePanel later reads both through this frame.
        mExperiment = ((MScan) mParent).mExperiment;
        mConfig     = ((MScan) mParent).mConfig;

        // The selection holds the group number in slot 0 and the sample number in slot 1, with -1
        // meaning nothing is selected at that level.
        int[] index = mDesktop.getExperimentTree ().getSelection ();

        mGroup = index[0];
        mSample = index[1];

        // The most specific selection wins: {2, 5} shows sample 5 of group 2, {2, -1} shows group
        // 2, and {-1, -1} shows the whole experiment. The shown object is kept so that
        // getCurrentIndex can recompute the indexes later.
        if (mSample != -1) {

            mShowedObject = mExperiment.getGroup (mGroup).getSample (mSample);
        }
        else if (mGroup != -1) {

            mShowedObject = mExperiment.getGroup (mGroup);
        }
        else {

            mShowedObject = mExperiment;
        }
        //EOM
    }


    /**
     * Action event callback
     * @param evt Action event
     */
    @Override
    public void actionPerformed (ActionEvent evt) {

        // Each command string equals a menu item label from setPopupMenu, and the sort labels come
        // from SORT_STR, so a label and the string tested here must change together.
        if (evt.getActionCommand ().equals ("Properties")) {

            showSampleInfo ();
        }
        else if (evt.getActionCommand ().equals ("pH columns")) {

            // The event comes from the checkbox item, so isSelected already holds the new state
            // the user just chose.
            boolean enablePh = ((JCheckBoxMenuItem) evt.getSource ()).isSelected ();

            mTablePanel.showColumn (SamplesTablePanel.COLUMN_PH_MIN, enablePh);
            mTablePanel.showColumn (SamplesTablePanel.COLUMN_PH_MAX, enablePh);

            // The choice is written to the config only when mRememberTableView is set, and
            // createTable and setPopupMenu read mSamplesPh again whenever the table is rebuilt.
            if (mConfig.mRememberTableView) {

                mConfig.mSamplesPh = enablePh;
            }

            // Showing or hiding two columns changes the table width, so the window size is
            // recomputed.
            setSize ();
        }
        else if (evt.getActionCommand ().equals ("Group")) {

            // "Group" means no sort. Setting SORT_NONE before the rebuild makes createTable skip
            // sortRows, so the rows keep the order in which the experiment returns them.
            mTablePanel.mSortMode = SamplesTablePanel.SORT_NONE;
            updateTable ();

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_NONE;
            }
        }
        else if (evt.getActionCommand ().equals ("Name")) {

            // The sort itself goes to MScanTableFrameWorker with the mode constant. The config
            // keeps that same constant because the panel constructor starts from
            // mSamplesTableSort.
            MScanTableFrameWorker.sortTable (mParent, this,
                                             SamplesTablePanel.SORT_NAME);

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_NAME;
            }
        }
        else if (evt.getActionCommand ().equals ("Tot. queries")) {

            MScanTableFrameWorker.sortTable (mParent, this,
                                             SamplesTablePanel.SORT_TQUERIES);

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_TQUERIES;
            }
        }
        else if (evt.getActionCommand ().equals ("Queries")) {

            MScanTableFrameWorker.sortTable (mParent, this,
                                             SamplesTablePanel.SORT_QUERIES);

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_QUERIES;
            }
        }
        else if (evt.getActionCommand ().equals ("Peptides")) {

            MScanTableFrameWorker.sortTable (mParent, this,
                                             SamplesTablePanel.SORT_PEPTIDES);

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_PEPTIDES;
            }
        }
        else if (evt.getActionCommand ().equals ("Proteins")) {

            MScanTableFrameWorker.sortTable (mParent, this,
                                             SamplesTablePanel.SORT_PROTEINS);

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_PROTEINS;
            }
        }
        else if (evt.getActionCommand ().equals ("Families")) {

            MScanTableFrameWorker.sortTable (mParent, this,
                                             SamplesTablePanel.SORT_FAMILIES);

            if (mConfig.mRememberTableView) {

                mConfig.mSamplesTableSort = SamplesTablePanel.SORT_FAMILIES;
            }
        }
        else {

            // Any other command, such as "Save" and "Close" from the popup, is left to the base
            // frame.
            super.actionPerformed (evt);
        }

        //EO actionPerformed ()
    }


    /**
     * Update table
     */
    public void updateTable () {

        // A null index means the shown object can no longer be located in the experiment, so the
        // window closes instead of rebuilding with stale numbers.
        if (getCurrentIndex () == null) {

            close ();
            return;
        }

        // The popup is rebuilt along with the title so its sort radio item matches the panel's
        // current mSortMode. An empty rebuilt table closes the window.
        if (mTablePanel.updateTable ()) {

            setTitle ();
            setPopupMenu ();
            setSize ();
        }
        else {
            close ();
        }

        //EO updateTable ()
    }


    /**
     * Update objects names, can be called by parent after name change
     */
    public void updateNames () { }


    /**
     * Table panel getter
     */
    @Override
    public MScanTablePanel getTablePanel () {

        // Stays null until doGui has run.
        return mTablePanel;
        //EO getTablePanel ()
    }


    /**
     * Set window location
     */
    public void setLocation () {

        // Always places the window at the top-left corner of its container, whatever coordinates
        // callers might expect.
        super.setLocation (0, 0);
        //EO setLocation ()
    }


    /**
     * Show info about selected sample
     */
    protected void showInfo () {

        // Hook from the base frame; it opens the same properties window as the "Properties" menu
        // item.
        showSampleInfo ();
        //EO showInfo ()
    }


    /**
     * Show info about selected sample
     */
    private void showSampleInfo () {

        // The selected Sample may be null when no row is selected. The panel's preparePopup
        // disables the Properties item in that case.
        new SamplePropertiesFrame (mDesktop,
                                   mTablePanel.getSelection (),
                                   false);
        //EO showSampleInfo ()
    }


    /**
     * Create table
     */
    public boolean doGui () {

        // Returns false when the panel has no rows. The panel is then left unattached and no menu
        // or title is set, so the caller can discard the window.
        boolean done = true;

        // The panel constructor reads mExperiment, mGroup, mSample and mConfig from this frame, so
        // the constructor above must already have set them.
        mTablePanel = new SamplesTablePanel (this);

        if (mTablePanel.getTable ().getRowCount () == 0) {

            done = false;
        }
        else {

            getContentPane ().add (mTablePanel);
            setPopupMenu ();
            // The frame registers itself as its own component listener.
            addComponentListener (this);
            setTitle ();
            // Closing the window disposes of it rather than hiding it.
            setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
        }

        return done;
        //EO doGui ()
    }


    /**
     * Set table popup menu
     */
    private void setPopupMenu () {

        // A new menu is built on every call and handed to the panel as well. preparePopup finds
        // Properties by its position, 2, so the first three entries (View submenu, separator,
        // Properties) must stay in this order.
        mPopupMenu = new JPopupMenu ();
        mTablePanel.mPopupMenu = mPopupMenu;

        JMenu               mViewSubMenu     = null;
        JCheckBoxMenuItem   mViewPhCBMenuItem=null;

        JMenuItem           mItem            = null;

        JMenu               mSortBySubMenu   = null;
        ButtonGroup         mSortByBGroup    = null;
        JRadioButtonMenuItem mNRadioMenuItem  = null;

        mViewSubMenu = new JMenu ("View...");

            mViewPhCBMenuItem = new JCheckBoxMenuItem ("pH columns");
            // The checkbox starts from the config value, which is also what createTable applies to
            // the pH columns.
            mViewPhCBMenuItem.setSelected (mConfig.mSamplesPh);
            mViewPhCBMenuItem.addActionListener (this);
            mViewSubMenu.add (mViewPhCBMenuItem);

            mPopupMenu.add (mViewSubMenu);

        mPopupMenu.addSeparator ();

        mItem = new JMenuItem ("Properties");
        mItem.addActionListener (this);
            mPopupMenu.add (mItem);

        mPopupMenu.addSeparator ();

        mSortBySubMenu = new JMenu ("Sort by...");

            // The button group keeps the sort items mutually exclusive. The item matching the
            // panel's current mSortMode is preselected.
            mSortByBGroup = new ButtonGroup ();

            mNRadioMenuItem = new JRadioButtonMenuItem ("Group");
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_NONE) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            // The label is taken from SORT_STR, so it equals the command string that
            // actionPerformed compares against.
            mNRadioMenuItem = new JRadioButtonMenuItem (SamplesTablePanel.SORT_STR[SamplesTablePanel.SORT_NAME]);
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_NAME) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            mNRadioMenuItem = new JRadioButtonMenuItem (SamplesTablePanel.SORT_STR[SamplesTablePanel.SORT_TQUERIES]);
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_TQUERIES) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            mNRadioMenuItem = new JRadioButtonMenuItem (SamplesTablePanel.SORT_STR[SamplesTablePanel.SORT_QUERIES]);
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_QUERIES) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            mNRadioMenuItem = new JRadioButtonMenuItem (SamplesTablePanel.SORT_STR[SamplesTablePanel.SORT_PEPTIDES]);
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_PEPTIDES) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            mNRadioMenuItem = new JRadioButtonMenuItem (SamplesTablePanel.SORT_STR[SamplesTablePanel.SORT_PROTEINS]);
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_PROTEINS) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            mNRadioMenuItem = new JRadioButtonMenuItem (SamplesTablePanel.SORT_STR[SamplesTablePanel.SORT_FAMILIES]);
            mNRadioMenuItem.addActionListener (this);

                if (mTablePanel.mSortMode == SamplesTablePanel.SORT_FAMILIES) {

                    mNRadioMenuItem.setSelected (true);
                }

            mSortByBGroup.add (mNRadioMenuItem);

            mSortBySubMenu.add (mNRadioMenuItem);

            mPopupMenu.add (mSortBySubMenu);

        // "Save" and "Close" have no branch of their own in actionPerformed and are handled by the
        // base frame.
        mItem = new JMenuItem ("Save");
        mItem.addActionListener (this);
            mPopupMenu.add (mItem);

        mPopupMenu.addSeparator ();

        mItem = new JMenuItem ("Close");
        mItem.addActionListener (this);
            mPopupMenu.add (mItem);

        //EO setPopupMenu ()
    }


    /**
     * Set title
     */
    public void setTitle () {

        StringBuffer frameTitle = null;

        frameTitle = new StringBuffer ("Samples list: ");

        // The sample case is checked first because it needs both indexes. For a sample "S1" in
        // group "G" the title becomes "Samples list: S1 (G)", and with no group it becomes
        // "Samples list: all groups".
        if (mSample != -1) {

            frameTitle.append (mExperiment.getGroup (mGroup).getSample (mSample).getName ());
            frameTitle.append (" (").append (mExperiment.getGroup (mGroup).getName ()).append (")");
        }
        else if (mGroup == -1) {

            frameTitle.append ("all groups");
        }
        else {

            frameTitle.append (mExperiment.getGroup (mGroup).getName ());
        }

        super.setTitle (frameTitle.toString ());
        //EO setTitle ()
    }


    /**
     * Current indexes getter
     * @return Group number and sample number
     */
    private int[] getCurrentIndex () {

        // As a side effect this overwrites mGroup and mSample with the object's current position.
        // When the lookup returns null, both keep their old values.
        int[] index = null;

        if ((index = mExperiment.getObjectIndex (mShowedObject)) != null) {

            mGroup = index[0];
            mSample = index[1];
        }

        return index;
        //EO getCurrentIndex ()
    }


    //CLASS END
}
