/*
 * Shows and exports a peptide's isotopic envelope in an internal plot frame, built from one to
 * three envelopes: a mean one from the sequence, a per-species "full" one, and an averagine one
 * estimated from the calculated mass. The constructor builds the first envelope and the widgets;
 * after that, each menu, combo or edit event reaches actionPerformed, which updates the shared
 * fields and pushes the change into every envelope that exists. The range, charge, resolution and
 * shape setters then re-zoom and redraw the plot panel. The m/z bounds held here are always read
 * back from an envelope, preferring the mean one, so the edits and plot show what the envelope
 * settled on.
 */
package apps.mscan.plots;

import apps.mscan.MScanConfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicEnvelope;
import ixvevo.ms.mass.envelope.IsotopicSpecies;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntPlotFrame;

/**
 * Most view flags and envelope fields are protected, so other classes in this package can read
 * them; the private fields hold build inputs and widgets that only this frame touches.
 */
public final class IsotopicDistribFrame extends MScanIntPlotFrame {

    private MsMsPeptideHit mPeptide = null;
    /**
     * Set once in the constructor from the sequence text; when true, only the averagine envelope
     * is ever built and the sequence-dependent menu items are disabled.
     */
    private boolean mNotAssigned = false;
    private PTM[] mFixedMods = null;
    /**
     * Charge state used for m/z conversion, kept in step with the charge combo: selected index
     * plus one.
     */
    private byte mCharge = 1;

    /**
     * Envelopes stay null until first requested; most handlers null-check them, so a view that is
     * switched off keeps its last built envelope rather than dropping it.
     */
    protected IsotopicEnvelope mIsoEnvelope = null;
    protected IsotopicEnvelope mFullIsoEnvelope = null;
    protected IsotopicEnvelope mAveragineIsoEnvelope = null;

    /**
     * Both pruning thresholds are passed unchanged to every getIsotopicDistribution call, so
     * raising them trims low-probability peaks from all three envelopes alike.
     */
    private double mGlobalPruningThreshold = 1e-29;
    private double mLocalPruningThreshold = 1e-29;
    /**
     * 0 selects the Gaussian shape and 1 the Lorenzian one, matching the radio items in the
     * Envelope menu.
     */
    private int mPeakShape = 0;
    /**
     * The -1.0 resolution values are replaced in the constructor by the configured ones; the m/z
     * bounds start at -1.0 and are passed that way to the first envelope built.
     */
    protected double mResolution = -1.0;
    protected double mResolutionAt = -1.0;
    protected double mMzMin = -1.0;
    protected double mMzMax = -1.0;
    protected double mMzStep = -1.0;

    protected boolean mViewMods = true;
    protected boolean mViewPeaks = true;
    protected boolean mViewShape = true;
    protected boolean mViewIsoDistrib = true;
    protected boolean mViewFullIsoDistrib = false;
    protected boolean mViewAveragineIsoDistrib = false;
    protected boolean mViewValues = true;
    /**
     * Passed to getRelativeIsotopicDistribution whenever an envelope is built; nothing shown here
     * changes it from 0.
     */
    protected int mViewValuesType = 0;
    protected boolean mViewMonoisotopic = true;

    /**
     * Null until doGui runs, which is why getIsoEnvelope and updateRange check it before use.
     */
    private IsotopicDisribPlotPanel mPlotPanel = null;
    private JComboBox mChargeCombo = null;
    private MScanNumberEdit mMzMinEdit = null;
    private MScanNumberEdit mMzMaxEdit = null;
    private MScanNumberEdit mResolutionEdit = null;
    private MScanNumberEdit mResolutionAtEdit = null;

    public IsotopicDistribFrame(MScanDesktopPane parent, MsMsPeptideHit peptide, boolean viewMod, PTM[] fixedMods) {
        super(parent, "Isotopic envelope: ");

        this.mPeptide = peptide;
        this.mFixedMods = fixedMods;
        // Modifications are shown only when the caller asks for them and the peptide actually
        // carries some.
        this.mViewMods = viewMod && mPeptide.isModified();
        // Resolution settings come from the shared configuration, so a frame opens with whatever
        // the last setResolution call stored there.
        this.mConfig = mParent.getConfig();
        this.mResolution = ((MScanConfig) mConfig).mMassResolution;
        this.mResolutionAt = ((MScanConfig) mConfig).mMassResolutionAt;

        // Unassigned peptides only get an averagine-based envelope
        if (mNotAssigned = mPeptide.getSequence().trim().toUpperCase().startsWith("NOT ASS")) {
            this.mViewIsoDistrib = true;
            this.mViewAveragineIsoDistrib = true;
            // Built before the GUI exists, so getIsoEnvelope sizes it from the distribution length
            // rather than from the plot width.
            this.mAveragineIsoEnvelope = getIsoEnvelope(true, false);
        } else {
            this.mIsoEnvelope = getIsoEnvelope(false, false);
        }

        // The first call only copies the envelope's bounds into the fields, since the panel and
        // edits are still null; the second, after doGui, zooms the new panel and fills the m/z
        // edits.
        this.updateRange();
        this.doGui();
        this.updateRange();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == mChargeCombo) {

            this.setCharge();

        } else if ((evt.getSource() == mMzMinEdit || evt.getSource() == mMzMaxEdit) && (mIsoEnvelope != null || mAveragineIsoEnvelope != null)) {

            mMzMin = mMzMinEdit.getValue();
            mMzMax = mMzMaxEdit.getValue();
            this.setRange(mMzMin, mMzMax);

        } else if ((evt.getSource() == mResolutionEdit || evt.getSource() == mResolutionAtEdit) && (mIsoEnvelope != null || mAveragineIsoEnvelope != null)) {

            // Both edits are read together, so changing either the resolving power or the m/z it
            // applies at rebuilds all envelopes with the pair.
            this.setResolution(mResolutionEdit.getValue(), mResolutionAtEdit.getValue());

        } else if (evt.getActionCommand().equals("Mean distribution")) {

            if (mIsoEnvelope != null) {
                this.saveIsoDistrib(mIsoEnvelope, false);
            }

        } else if (evt.getActionCommand().equals("Full distribution")) {

            if (mFullIsoEnvelope != null) {
                // Passing true makes saveIsoDistrib write one line per isotopic species instead of
                // one per mean peak.
                this.saveIsoDistrib(mFullIsoEnvelope, true);
            }

        } else if (evt.getActionCommand().equals("Averagine distribution")) {

            if (mAveragineIsoEnvelope != null) {
                this.saveIsoDistrib(mAveragineIsoEnvelope, false);
            }

        } else if (evt.getActionCommand().equals("Mean envelope")) {

            if (mIsoEnvelope != null) {
                this.saveIsoEnvelope(mIsoEnvelope);
            }

        } else if (evt.getActionCommand().equals("Full envelope")) {

            if (mFullIsoEnvelope != null) {
                this.saveIsoEnvelope(mFullIsoEnvelope);
            }

        } else if (evt.getActionCommand().equals("Averagine envelope")) {

            if (mAveragineIsoEnvelope != null) {
                this.saveIsoEnvelope(mAveragineIsoEnvelope);
            }

        } else if (evt.getActionCommand().equals("Image")) {

            this.saveImage();

        } else if (evt.getActionCommand().equals("Modifications")) {

            // Toggling modifications changes the sequence each envelope is built from, so every
            // envelope currently in view is rebuilt rather than adjusted.
            mViewMods = ((JCheckBoxMenuItem) evt.getSource()).getState();
            // Clearing the bounds to -1.0 means the rebuilt envelopes are given -1.0 bounds
            // instead of the previous view's range; updateRange then reads the new bounds back
            // from them.
            mMzMin = -1.0;
            mMzMax = -1.0;

            if (mViewIsoDistrib) {
                mIsoEnvelope = getIsoEnvelope(false, false);
            }
            if (mViewFullIsoDistrib) {
                mFullIsoEnvelope = getIsoEnvelope(false, true);
            }
            if (mViewAveragineIsoDistrib) {
                mAveragineIsoEnvelope = getIsoEnvelope(true, false);
            }

            this.updateRange();
            mPlotPanel.updatePlot(false);
            this.setTitle();
            // Returns early so this event does not reach the superclass handler.
            return;

        } else if (evt.getActionCommand().equals("Mean peaks")) {

            // The flag is assigned inside the condition; the envelope is rebuilt only when the
            // view is switched on, and switching it off leaves the old envelope in place, hidden
            // by the flag.
            if ((mViewIsoDistrib = ((JCheckBoxMenuItem) evt.getSource()).getState())) {
                mIsoEnvelope = getIsoEnvelope(false, false);
            }

            mPlotPanel.updatePlot(false);

        } else if (evt.getActionCommand().equals("Separate peaks")) {

            if ((mViewFullIsoDistrib = ((JCheckBoxMenuItem) evt.getSource()).getState())) {
                mFullIsoEnvelope = getIsoEnvelope(false, true);
            }

            mPlotPanel.updatePlot(false);

        } else if (evt.getActionCommand().equals("Averagine peaks")) {

            if ((mViewAveragineIsoDistrib = ((JCheckBoxMenuItem) evt.getSource()).getState())) {
                mAveragineIsoEnvelope = getIsoEnvelope(true, false);
            }

            mPlotPanel.updatePlot(false);

        } else if (evt.getActionCommand().equals("Values")) {

            mViewValues = ((JCheckBoxMenuItem) evt.getSource()).getState();
            mPlotPanel.updatePlot(false);

        } else if (evt.getActionCommand().equals("Peaks")) {

            mViewShape = ((JCheckBoxMenuItem) evt.getSource()).getState();
            mPlotPanel.updatePlot(false);

        } else if (evt.getActionCommand().equals("Centroids")) {

            mViewPeaks = ((JCheckBoxMenuItem) evt.getSource()).getState();
            mPlotPanel.updatePlot(false);

        } else if (evt.getActionCommand().equals("Gaussian") || evt.getActionCommand().equals("Lorenzian")) {

            // Any command other than "Lorenzian" maps to shape 0, the Gaussian one.
            this.setShape(evt.getActionCommand().equals("Lorenzian") ? 1 : 0);

        }

        super.actionPerformed(evt);
    }

    /**
     * Copies the panel's new x bounds into every envelope, then reads the bounds and step back
     * from the mean envelope, or the averagine one when there is no mean one, so the edits show
     * the values the envelope actually uses.
     */
    public void plotZoomed(MScanPlotArea zoomedPlot) {

        mMzMin = mPlotPanel.getMinX();
        mMzMax = mPlotPanel.getMaxX();

        if (mIsoEnvelope != null) {
            mIsoEnvelope.setRange(mMzMin, mMzMax);
        }
        if (mFullIsoEnvelope != null) {
            mFullIsoEnvelope.setRange(mMzMin, mMzMax);
        }
        if (mAveragineIsoEnvelope != null) {
            mAveragineIsoEnvelope.setRange(mMzMin, mMzMax);
        }

        // Needs at least one of the mean or averagine envelopes; the full envelope alone is never
        // used as the source of the bounds.
        mMzMin = mIsoEnvelope != null ? mIsoEnvelope.mMzMin : mAveragineIsoEnvelope.mMzMin;
        mMzMax = mIsoEnvelope != null ? mIsoEnvelope.mMzMax : mAveragineIsoEnvelope.mMzMax;
        mMzStep = mIsoEnvelope != null ? mIsoEnvelope.mMzStep : mAveragineIsoEnvelope.mMzStep;

        if (mMzMinEdit != null && mMzMaxEdit != null) {
            mMzMinEdit.setValue(mMzMin);
            mMzMaxEdit.setValue(mMzMax);
        }

        mPlotPanel.updatePlot();
    }

    /**
     * Clicks, resizes, popup actions and plot errors get no reaction from this frame.
     */
    public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable indexedDatum) {
    }

    public void plotResized(MScanPlotArea plotArea) {
    }

    public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt) {
    }

    public void plotError(MScanPlotArea plotArea, MScanPlotException MScanPlotException) {
    }

    public MScanPlotArea getPlot() {
        return mPlotPanel;
    }

    protected void saveValues() {
    }

    /**
     * Builds a fresh envelope with the current charge, resolution, shape and bounds: averagine
     * builds start from a composition estimated from the peptide's calculated mass, the others
     * from the sequence, and both are normalised to relative intensities before sampling.
     */
    private IsotopicEnvelope getIsoEnvelope(boolean averagineDistrib, boolean bySpecies) {
        MassCalc MT = null;
        IsotopicDistribution isoDistrib = null;
        IsotopicEnvelope isoEnvelope = null;
        int pointsCount = -1;

        // A new calculator per call, given the fixed modifications only when some were supplied.
        MT = new MassCalc();

        if (mFixedMods != null) {
            MT.setFixedMods(mFixedMods);
        }

        // Unassigned peptides always take the averagine path, even when averagineDistrib is false,
        // because they have no usable sequence.
        if (mNotAssigned || averagineDistrib) {
            isoDistrib = MT.getIsotopicDistribution(MT.getAveragineComposition(mPeptide.getCalcMass()), mGlobalPruningThreshold, mLocalPruningThreshold, bySpecies && !averagineDistrib);
            // The averagine distribution is passed back through correctMasses with the same
            // calculated mass it was estimated from.
            isoDistrib.correctMasses(mPeptide.getCalcMass());
        } else {
            // getSequence(!mViewMods) is the form of the sequence without modifications when they
            // are hidden, so the distribution follows the Modifications menu item.
            isoDistrib = MT.getIsotopicDistribution(mPeptide.getSequence(!mViewMods), mGlobalPruningThreshold, mLocalPruningThreshold, bySpecies && !averagineDistrib);
        }

        // 0.01 is passed as the cut-off to the relative distribution, together with the current
        // value type.
        isoDistrib = MT.getRelativeIsotopicDistribution(isoDistrib, 0.01, mViewValuesType);
        // Before the panel exists the sample count is 90 per peak plus two spare; a five-peak
        // distribution gives 90 * (5 + 2) = 630 points, and later builds use the panel's width
        // instead.
        pointsCount = mPlotPanel == null ? 90 * (isoDistrib.length() + 2) : mPlotPanel.getPlotWidth();
        // bySpecies is ignored for averagine builds, so getIsoEnvelope(true, true) still yields a
        // non-species envelope.
        isoEnvelope = new IsotopicEnvelope(isoDistrib, bySpecies && !averagineDistrib, mCharge, mResolution, mResolutionAt, pointsCount, mPeakShape, mMzMin, mMzMax);
        return isoEnvelope;
    }

    /**
     * Reads the charge from the combo and pushes it into each displayed envelope, then recomputes
     * the bounds, since m/z bounds shift with charge.
     */
    private void setCharge() {

        // Index 0, "+1", gives charge 1; index 9, "+10", gives charge 10.
        mCharge = (byte) (mChargeCombo.getSelectedIndex() + 1);

        if (mViewIsoDistrib && mIsoEnvelope != null) {
            mIsoEnvelope.setCharge(mCharge);
        }
        // Unlike the mean envelope, the full and averagine ones are updated on their view flag
        // alone.
        if (mViewFullIsoDistrib) {
            mFullIsoEnvelope.setCharge(mCharge);
        }
        if (mViewAveragineIsoDistrib) {
            mAveragineIsoEnvelope.setCharge(mCharge);
        }

        this.updateRange();
        mPlotPanel.updatePlot(true);
    }

    /**
     * Stores the pair in the configuration as well, so frames opened later start with these
     * values, then applies it to every existing envelope whether it is shown or not.
     */
    private void setResolution(double resolution, double resolutionAt) {

        mResolution = resolution;
        ((MScanConfig) mConfig).mMassResolution = mResolution;
        mResolutionAt = resolutionAt;
        ((MScanConfig) mConfig).mMassResolutionAt = mResolutionAt;

        if (mIsoEnvelope != null) {
            mIsoEnvelope.setResolution(mResolution, mResolutionAt);
        }
        if (mFullIsoEnvelope != null) {
            mFullIsoEnvelope.setResolution(mResolution, mResolutionAt);
        }
        if (mAveragineIsoEnvelope != null) {
            mAveragineIsoEnvelope.setResolution(mResolution, mResolutionAt);
        }

        mPlotPanel.updatePlot();
    }

    /**
     * Applies the shape to every existing envelope, shown or hidden, so toggling a view back on
     * later shows the current shape.
     */
    private void setShape(int shape) {
        mPeakShape = shape;
        if (mIsoEnvelope != null) {
            mIsoEnvelope.setShape(mPeakShape);
        }
        if (mFullIsoEnvelope != null) {
            mFullIsoEnvelope.setShape(mPeakShape);
        }
        if (mAveragineIsoEnvelope != null) {
            mAveragineIsoEnvelope.setShape(mPeakShape);
        }

        mPlotPanel.updatePlot();
    }

    /**
     * Gives the requested bounds to every envelope, then lets updateRange replace the fields with
     * the bounds the envelope reports, which may differ from what was typed.
     */
    private void setRange(double min, double max) {
        mMzMin = min;
        mMzMax = max;

        if (mIsoEnvelope != null) {
            mIsoEnvelope.setRange(min, max);
        }
        if (mFullIsoEnvelope != null) {
            mFullIsoEnvelope.setRange(min, max);
        }
        if (mAveragineIsoEnvelope != null) {
            mAveragineIsoEnvelope.setRange(min, max);
        }

        this.updateRange();
        mPlotPanel.updatePlot(true);
    }

    /**
     * Re-syncs the fields, the plot zoom and the m/z edits from the mean envelope, or from the
     * averagine one when there is no mean one; the panel and edits are skipped while doGui has not
     * yet created them.
     */
    private void updateRange() {

        mMzMin = mIsoEnvelope != null ? mIsoEnvelope.mMzMin : mAveragineIsoEnvelope.mMzMin;
        mMzMax = mIsoEnvelope != null ? mIsoEnvelope.mMzMax : mAveragineIsoEnvelope.mMzMax;
        mMzStep = mIsoEnvelope != null ? mIsoEnvelope.mMzStep : mAveragineIsoEnvelope.mMzStep;

        if (mPlotPanel != null) {
            // Only the x range is given; the empty second array leaves the y range to the panel.
            mPlotPanel.zoomIn(new double[][]{{mMzMin, mMzMax}, new double[]{}});
        }

        if (mMzMinEdit != null && mMzMaxEdit != null) {
            mMzMinEdit.setValue(mMzMin);
            mMzMaxEdit.setValue(mMzMax);
        }
    }

    /**
     * Writes one tab-separated line of mass, probability and element string for each peak, or each
     * species when bySpecies is true, whose m/z at the envelope's charge lies strictly inside the
     * frame's current bounds, not the envelope's.
     */
    private void saveIsoDistrib(IsotopicEnvelope env, boolean bySpecies) {

        MScanJFileChooser chooser = null;
        BufferedWriter writer = null;
        StringBuffer line = null;
        IsotopicDistribution distrib = null;
        Set speciesSet = null;
        Iterator speciesIterator = null;
        Map.Entry entry = null;
        IsotopicSpecies species = null;
        double mz = -1.0;

        // The chooser opens in the last text directory and forces a .txt filter; cancelling the
        // dialog writes nothing.
        chooser = new MScanJFileChooser(mConfig.mTxtDir);
        chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

            try {
                // A failure to create the file is reported by the outer catch; failures while
                // writing are reported by the inner one, and the writer is closed in both cases.
                writer = new BufferedWriter(new FileWriter(chooser.getSelectedFileWithExt()));

                try {

                    distrib = env.mIsoDistrib;

                    for (int i = 0; i < distrib.mPeaks.length; i++) {

                        if (bySpecies) {

                            // Peaks with no species table contribute no lines in species mode.
                            if (distrib.mPeaks[i].mHash != null) {

                                speciesSet = distrib.mPeaks[i].mHash.entrySet();
                                speciesIterator = speciesSet.iterator();

                                while (speciesIterator.hasNext()) {
                                    entry = (Map.Entry) speciesIterator.next();
                                    species = (IsotopicSpecies) entry.getValue();

                                    mz = MassTools.getMz(species.mMass, env.mCharge);

                                    // Both bounds are exclusive, so a peak sitting exactly on the
                                    // current minimum or maximum m/z is left out.
                                    if (mz > mMzMin && mz < mMzMax) {

                                        line = new StringBuffer("");
                                        line.append(String.valueOf(species.mMass));
                                        line.append("\t");
                                        line.append(String.valueOf(species.mProb));
                                        line.append("\t");
                                        line.append(String.valueOf(species.getElementsString(true, 1)));

                                        writer.write(line.toString());
                                        writer.newLine();
                                    }
                                }
                            }
                        } else {

                            mz = MassTools.getMz(distrib.mPeaks[i].mMass, env.mCharge);

                            if (mz > mMzMin && mz < mMzMax) {

                                line = new StringBuffer("");
                                line.append(String.valueOf(distrib.mPeaks[i].mMass));
                                line.append("\t");
                                line.append(String.valueOf(distrib.mPeaks[i].mProb));
                                line.append("\t");
                                // Mean peaks use the three-argument form of getElementsString,
                                // species the two-argument one.
                                line.append(String.valueOf(distrib.mPeaks[i].getElementsString(true, 6, 1)));

                                writer.write(line.toString());
                                writer.newLine();
                            }
                        }

                        // Remembers the chosen folder so the next text save opens there.
                        mConfig.mTxtDir = chooser.getSelectedFileWithExt().getParent();
                    }

                } catch (IOException io) {
                    MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file " + chooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);

                } finally {
                    writer.close();
                }

            } catch (IOException ie) {
                MScanGuiTools.showInternalMessageDialog(mParent, "Error creating file " + chooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Writes every sampled point of the envelope as an m/z and intensity pair, one per line, over
     * the envelope's own grid rather than the frame's bounds.
     */
    private void saveIsoEnvelope(IsotopicEnvelope env) {

        MScanJFileChooser chooser = null;
        BufferedWriter writer = null;
        StringBuffer line = null;
        double mz = -1.0;

        chooser = new MScanJFileChooser(mConfig.mTxtDir);
        chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

            try {
                writer = new BufferedWriter(new FileWriter(chooser.getSelectedFileWithExt()));

                try {
                    for (int i = 0; i < env.mEnvelope.length; i++) {

                        // The m/z of sample i is the envelope's start plus i steps; with a start
                        // of 500.0 and a step of 0.01, sample 3 is written at 500.03.
                        mz = env.mMzMin + i * env.mMzStep;

                        line = new StringBuffer("");
                        line.append(String.valueOf(mz));
                        line.append("\t");
                        line.append(String.valueOf(env.mEnvelope[i]));

                        writer.write(line.toString());
                        writer.newLine();
                    }

                    // Only reached when every line was written, so a failed save leaves the
                    // remembered folder unchanged.
                    mConfig.mTxtDir = chooser.getSelectedFileWithExt().getParent();

                } catch (IOException io) {
                    MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file " + chooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);

                } finally {
                    writer.close();
                }

            } catch (IOException ie) {
                MScanGuiTools.showInternalMessageDialog(mParent, "Error creating file " + chooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * With modifications hidden, the title uses getSequence(true), the same form getIsoEnvelope
     * builds from in that case.
     */
    public void setTitle() {
        if (mViewMods) {
            this.setTitle("Isotopic envelope: " + mPeptide.getSequence());
        } else {
            this.setTitle("Isotopic envelope: " + mPeptide.getSequence(true));
        }
    }

    /**
     * Builds the plot panel over a control row of charge, m/z range, resolving power and Close,
     * then adds the menus, the title and the frame setup; it must run after an envelope exists,
     * since the plot width is read from it.
     */
    private void doGui() {

        JPanel alignPanel = null;
        JPanel aPanel = null;
        BoxLayout layout = null;
        JButton okButton = null;
        JLabel label = null;
        JPanel panel = null;

        alignPanel = new JPanel();
        layout = new BoxLayout(alignPanel, BoxLayout.Y_AXIS);
        alignPanel.setLayout(layout);
        alignPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));

        // Same width formula as getIsoEnvelope uses before the panel exists, taken from the
        // averagine envelope when the peptide is unassigned.
        int plotWidth = mNotAssigned ? 90 * (mAveragineIsoEnvelope.mIsoDistrib.length() + 2) : 90 * (mIsoEnvelope.mIsoDistrib.length() + 2);
        mPlotPanel = new IsotopicDisribPlotPanel(this, plotWidth);
        mPlotPanel.setImageDir(mConfig.mImageDir);
        // Registers this frame for zoom and other plot events, which arrive in plotZoomed and the
        // empty handlers above.
        mPlotPanel.addPlotListener(this);
        alignPanel.add(new JScrollPane(mPlotPanel));

        aPanel = new JPanel();
        layout = new BoxLayout(aPanel, BoxLayout.X_AXIS);
        aPanel.setLayout(layout);

        aPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        // Ten charges in order, so the selected index maps to a charge by adding one in setCharge.
        mChargeCombo = new JComboBox(new String[]{"+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10"});
        mChargeCombo.addActionListener(this);
        mChargeCombo.setMinimumSize(new Dimension(60, 20));
        mChargeCombo.setPreferredSize(new Dimension(60, 20));
        mChargeCombo.setMaximumSize(new Dimension(60, 20));
        aPanel.add(mChargeCombo);

        aPanel.add(Box.createRigidArea(new Dimension(10, 20)));

        label = new JLabel("m/z range:");
        label.setMinimumSize(new Dimension(70, 20));
        label.setPreferredSize(new Dimension(70, 20));
        label.setMaximumSize(new Dimension(70, 20));
        aPanel.add(label);

        // The initial 0 and 1500 shown here are replaced by the envelope's bounds when the
        // constructor calls updateRange after doGui.
        mMzMinEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        mMzMinEdit.setMaximumSize(new Dimension(60, 20));
        mMzMinEdit.setPreferredSize(new Dimension(60, 20));
        mMzMinEdit.setMinimumSize(new Dimension(60, 20));
        mMzMinEdit.setHorizontalAlignment(JTextField.RIGHT);
        mMzMinEdit.addActionListener(this);
        aPanel.add(mMzMinEdit);

        label = new JLabel("-");
        label.setMinimumSize(new Dimension(10, 20));
        label.setPreferredSize(new Dimension(10, 20));
        label.setMaximumSize(new Dimension(10, 20));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        aPanel.add(label);

        mMzMaxEdit = new MScanNumberEdit((byte) 0, 1500.0, 0.0, Double.POSITIVE_INFINITY);
        mMzMaxEdit.setMaximumSize(new Dimension(60, 20));
        mMzMaxEdit.setPreferredSize(new Dimension(60, 20));
        mMzMaxEdit.setMinimumSize(new Dimension(60, 20));
        mMzMaxEdit.setHorizontalAlignment(JTextField.RIGHT);
        mMzMaxEdit.addActionListener(this);
        aPanel.add(mMzMaxEdit);

        aPanel.add(Box.createRigidArea(new Dimension(10, 20)));

        label = new JLabel("RP:");
        label.setMinimumSize(new Dimension(30, 20));
        label.setPreferredSize(new Dimension(30, 20));
        label.setMaximumSize(new Dimension(30, 20));
        aPanel.add(label);

        // The resolution edits start from the configured values, the same ones the envelopes were
        // built with.
        mResolutionEdit = new MScanNumberEdit((byte) 0, ((MScanConfig) mConfig).mMassResolution, 0.0, Double.POSITIVE_INFINITY);
        mResolutionEdit.setMaximumSize(new Dimension(60, 20));
        mResolutionEdit.setPreferredSize(new Dimension(60, 20));
        mResolutionEdit.setMinimumSize(new Dimension(60, 20));
        mResolutionEdit.setHorizontalAlignment(JTextField.RIGHT);
        mResolutionEdit.addActionListener(this);
        aPanel.add(mResolutionEdit);

        label = new JLabel("@");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setMinimumSize(new Dimension(20, 20));
        label.setPreferredSize(new Dimension(20, 20));
        label.setMaximumSize(new Dimension(20, 20));
        aPanel.add(label);

        mResolutionAtEdit = new MScanNumberEdit((byte) 0, ((MScanConfig) mConfig).mMassResolutionAt, 0.0, Double.POSITIVE_INFINITY);
        mResolutionAtEdit.setMaximumSize(new Dimension(40, 20));
        mResolutionAtEdit.setPreferredSize(new Dimension(40, 20));
        mResolutionAtEdit.setMinimumSize(new Dimension(40, 20));
        mResolutionAtEdit.setHorizontalAlignment(JTextField.RIGHT);
        mResolutionAtEdit.addActionListener(this);
        aPanel.add(mResolutionAtEdit);

        aPanel.add(Box.createHorizontalGlue());

        // This button's "Close" command is not matched in actionPerformed and is left to the
        // superclass handler.
        okButton = new JButton("Close");
        okButton.addActionListener(this);
        aPanel.add(okButton);

        aPanel.add(Box.createHorizontalStrut(2));

        panel = new JPanel();
        layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(layout);
        panel.add(alignPanel);
        panel.add(Box.createVerticalStrut(5));
        panel.add(aPanel);
        panel.add(Box.createVerticalStrut(5));

        super.getContentPane().add(panel);

        // Setting menu bar
        this.setMenu();
        this.setTitle();
        this.setFrame();
    }

    /**
     * Builds the File, Peptide, Envelope and View menus; every item's text is the action command
     * actionPerformed matches on, so renaming an item breaks its handler.
     */
    private void setMenu() {

        JMenuBar menuBar = null;
        JMenu menu = null;
        JMenuItem menuItem = null;
        JCheckBoxMenuItem checkMenuItem = null;
        JRadioButtonMenuItem radioMenuItem = null;
        ButtonGroup buttonGroup = null;
        JMenu subMenu = null;

        menuBar = new JMenuBar();

        menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);

        menuItem = new JMenuItem("Open");
        // Open is shown but disabled in this frame.
        menuItem.setEnabled(false);
        menuItem.setMnemonic(KeyEvent.VK_O);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        subMenu = new JMenu("Save");
        subMenu.setMnemonic(KeyEvent.VK_S);

        menuItem = new JMenuItem("Mean distribution");
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        menuItem = new JMenuItem("Full distribution");
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        menuItem = new JMenuItem("Averagine distribution");
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        subMenu.addSeparator();

        menuItem = new JMenuItem("Mean envelope");
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        menuItem = new JMenuItem("Full envelope");
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        menuItem = new JMenuItem("Averagine envelope");
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        menu.add(subMenu);

        menu.addSeparator();

        subMenu = new JMenu("Export");
        subMenu.setMnemonic(KeyEvent.VK_E);

        menuItem = new JMenuItem("Image");
        menuItem.setMnemonic(KeyEvent.VK_I);
        menuItem.addActionListener(this);
        subMenu.add(menuItem);

        menu.add(subMenu);

        menu.addSeparator();

        menuItem = new JMenuItem("Close");
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menuBar.add(menu);

        menu = new JMenu("Peptide");
        menu.setMnemonic(KeyEvent.VK_P);

        checkMenuItem = new JCheckBoxMenuItem("Modifications");
        checkMenuItem.setMnemonic(KeyEvent.VK_M);
        // Modifications can be toggled only for an assigned peptide that has some; the check state
        // starts from mViewMods.
        checkMenuItem.setEnabled(mPeptide.isModified() && !mNotAssigned);

        checkMenuItem.setSelected(mViewMods);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        menuBar.add(menu);

        menu = new JMenu("Envelope");
        menu.setMnemonic(KeyEvent.VK_E);

        subMenu = new JMenu("Peak shape");
        subMenu.setMnemonic(KeyEvent.VK_P);

        buttonGroup = new ButtonGroup();

        radioMenuItem = new JRadioButtonMenuItem("Gaussian");
        radioMenuItem.addActionListener(this);
        // Gaussian starts selected to match the initial shape of 0; the button group keeps exactly
        // one shape selected.
        radioMenuItem.setSelected(true);
        subMenu.add(radioMenuItem);
        buttonGroup.add(radioMenuItem);

        radioMenuItem = new JRadioButtonMenuItem("Lorenzian");
        radioMenuItem.addActionListener(this);
        subMenu.add(radioMenuItem);
        buttonGroup.add(radioMenuItem);

        menu.add(subMenu);

        menu.addSeparator();

        checkMenuItem = new JCheckBoxMenuItem("Mean peaks");
        checkMenuItem.setMnemonic(KeyEvent.VK_M);
        // The three envelope toggles are disabled for unassigned peptides, which keep only the
        // averagine view turned on in the constructor.
        checkMenuItem.setEnabled(!mNotAssigned);
        checkMenuItem.setSelected(mViewIsoDistrib);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        checkMenuItem = new JCheckBoxMenuItem("Separate peaks");
        checkMenuItem.setMnemonic(KeyEvent.VK_S);
        checkMenuItem.setEnabled(!mNotAssigned);
        checkMenuItem.setSelected(mViewFullIsoDistrib);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        checkMenuItem = new JCheckBoxMenuItem("Averagine peaks");
        checkMenuItem.setMnemonic(KeyEvent.VK_A);
        checkMenuItem.setEnabled(!mNotAssigned);
        checkMenuItem.setSelected(mViewAveragineIsoDistrib);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        menuBar.add(menu);

        menu = new JMenu("View");
        menu.setMnemonic(KeyEvent.VK_V);

        // "Peaks" toggles the drawn peak shapes and "Centroids" toggles the sticks, matching
        // mViewShape and mViewPeaks in actionPerformed.
        checkMenuItem = new JCheckBoxMenuItem("Peaks");
        checkMenuItem.setMnemonic(KeyEvent.VK_P);
        checkMenuItem.setSelected(mViewShape);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        checkMenuItem = new JCheckBoxMenuItem("Centroids");
        checkMenuItem.setMnemonic(KeyEvent.VK_C);
        checkMenuItem.setSelected(mViewPeaks);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        checkMenuItem = new JCheckBoxMenuItem("Values");
        checkMenuItem.setMnemonic(KeyEvent.VK_V);
        checkMenuItem.setSelected(mViewValues);
        checkMenuItem.addActionListener(this);
        menu.add(checkMenuItem);

        menuBar.add(menu);

        menuBar.setVisible(true);
        this.setJMenuBar(menuBar);
    }

    /**
     * Re-applies the current look and feel to every child component, then repacks the frame so it
     * fits the new component sizes.
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        this.pack();
    }

    /**
     * No index to update in this frame.
     */
    public void updateIndex() {
    }
}
