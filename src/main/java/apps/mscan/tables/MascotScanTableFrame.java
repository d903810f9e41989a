package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.tables.MScanTableFrame;

/**
 * Base class of the table frames showing an experiment, a group or a sample.
 */
public abstract class MascotScanTableFrame extends MScanTableFrame {

    /** The instance of the experiment. */
    protected Experiment mExperiment = null;
    /** The index of the current group and sample. */
    protected int mGroup = -1;
    protected int mSample = -1;
    /** The configuration object. */
    protected MScanConfig mConfig = null;

    /** 
     * Creates a new instance of MascotScanTableFrame.
     */
    public MascotScanTableFrame(
        MScanDesktopPane desktop, String title, int[] objectIdx) {

        super(desktop, title, true, true, true, true);

        mConfig = ((MScan) mParent).mConfig;
        mExperiment = ((MScan) mParent).mExperiment;

        // objectIdx holds the group index, then the sample index, with -1 meaning all. A sample
        // index is looked up within mGroup, so it needs a valid group.
        mGroup = objectIdx[0];
        mSample = objectIdx[1];

        if (mSample != -1) {
            mShowedObject = mExperiment.getGroup(mGroup).getSample(mSample);
        } else {
            
            if (mGroup != -1) {
                mShowedObject = mExperiment.getGroup(mGroup);
            } else {
                mShowedObject = mExperiment;
            }
            
        }

    }

    /**
     * Updates the current index of the treeObject selected/displayed.
     */
    protected int[] getCurrentIndex() {

        int[] index = null;

        // The indices are re-read from the shown object so they match its current position; if it
        // is not found they keep their old values and null is returned.
        if ((index = mExperiment.getObjectIndex(mShowedObject)) != null) {

            mGroup = index[0];
            mSample = index[1];

        }

        return index;

    }

    protected StringBuffer getObjectTitle() {

        StringBuffer frameTitle = new StringBuffer("");

        // Gives the sample name with its group in brackets, the group name, or "all groups".
        if (mSample != -1) {

            frameTitle.append(mExperiment.getGroup(mGroup).getSample(mSample).getName());
            frameTitle.append(" (");
            frameTitle.append(mExperiment.getGroup(mGroup).getName());
            frameTitle.append(")");

        } else {

            if (mGroup == -1) {
                frameTitle.append("all groups");
            } else {
                frameTitle.append(mExperiment.getGroup(mGroup).getName());
            }

        }

        return frameTitle;

    }

}
