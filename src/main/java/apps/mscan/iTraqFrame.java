/*
 * Shows the experiment's current iTRAQ quantitation settings as a column of labelled combo boxes,
 * number fields and a free-text parameter line, then applies them and runs the quantitation in the
 * background. The constructor takes the experiment from the parent window, builds the controls
 * seeded from the experiment's existing iTraqConfig, and titles the frame from the tree selection.
 * Pressing OK hides the dialog and builds a new iTraqConfig from the controls in getConfig. It
 * stores that config on the experiment and starts an iTraqWorker over all samples. The worker
 * reports back through workerFinished or workerError, and each of these unlocks the GUI and closes
 * the dialog.
 */
package apps.mscan;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Acts as the ActionListener for its own buttons and several combo boxes, and as the listener that
 * the iTraqWorker calls back when it ends.
 */
public final class iTraqFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {
    
    /**
     * Taken from the parent MScan window in the constructor; getConfig replaces its iTraqConfig
     * before the worker runs.
     */
    protected Experiment mExperiment = null;
    /**
     * Both stay -1 until updateIndex copies the group and sample indices from the experiment tree
     * selection; here they are used only to build the title.
     */
    protected int mGroup = -1, mSample = -1;
    /**
     * Read from the parent MScan window in the constructor.
     */
    protected MScanConfig mConfig = null;
    /**
     * The protein hit passed to the constructor.
     */
    private MsMsProteinHit mProtein = null;
    
    /**
     * getValue on these edits returns a double; getConfig casts only the peptide count to int.
     */
    protected MScanNumberEdit mPeptidesEdit = null;
    protected MScanNumberEdit mScoreEdit = null;
    protected MScanNumberEdit mPeakEdit = null;
    
    /**
     * The selected index of each combo is stored directly as an int code in iTraqConfig, so item
     * order in each string array must match the codes the config uses.
     */
    protected JComboBox mRatioCombo = null;
    protected JComboBox mScoreCombo = null;
    protected JComboBox mOutlierCombo = null;
    protected JComboBox mTestCombo = null;
    protected JComboBox mAdjustCombo = null;
    protected JComboBox mNormalizationCombo = null;
    protected JComboBox mUniqueCombo = null;
    
    protected JCheckBox mNormalCheck = null;
    protected JCheckBox mSeparateQueriesCheck = null;
    
    /**
     * Seeded with the current config's toString and parsed back by the iTraqConfig constructor in
     * getConfig; the widget values set afterwards override whatever the text set for those same
     * settings.
     */
    protected JTextField mParamsEdit = null;
    
    /**
     * mExperiment must be assigned before doGui, because every control's initial value is read
     * from mExperiment.getITraqConfig(). The cast of mParent to MScan requires the desktop's
     * parent to be an MScan, or a ClassCastException is thrown.
     */
    public iTraqFrame(MScanDesktopPane desktop, MsMsProteinHit protein) {
        super(desktop, "iTRAQ", false, true, false, false, false, true);
        mExperiment = ((MScan)mParent).mExperiment;
        mConfig = ((MScan)mParent).mConfig;
        mProtein = protein;
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("quant_itraq"));
        // Runs after doGui so the title reflects the group and sample selected in the experiment
        // tree when the frame opens.
        updateIndex();
        mHelpString = "itraq";
    }
    
    /**
     * Only the "OK" command is handled here. Cancel and the combo boxes' own events, whose default
     * Swing command is "comboBoxChanged", fall through to the superclass.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("OK")) {
            setVisible(false);
            mGlassPanel.activate(true);
            // Must run before the worker is built, because the worker receives
            // mExperiment.getITraqConfig(), which getConfig has just replaced with the values from
            // the form.
            getConfig();
            iTraqWorker worker = new iTraqWorker(mParent, mExperiment.getSamples(), mExperiment.getITraqConfig());
            // The progress range is 0 to 100, and the status starts at 0.
            worker.mStatusBar.setRange(0, 100);
            worker.mStatusBar.setStatus("Updateing iTRAQ...", 0);
            // The listener is registered before start so the finish or error callback cannot fire
            // before this frame is listening.
            worker.addWorkerListener(this);
            worker.start();
        } else super.actionPerformed(evt);
    }
    
    /**
     * On success, the experiment is marked modified and the main window refreshes so the new
     * quantitation shows, then the hidden dialog is disposed of.
     */
    public void workerFinished(MScanWorker worker) {
        worker.unlockGui();
        mExperiment.setModified(true);
        ((MScan)mParent).updateGui();
        closeDialog();
    }

    /**
     * The dialog is closed before the error message is shown, so the failed run leaves no hidden
     * frame behind; the message text is the exception's toString.
     */
    public void workerError(MScanWorker worker, MScanException mse) {
        worker.unlockGui();
        closeDialog();
        MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
    }
    
    /**
     * A fresh config is parsed from the trimmed parameter text, then each form control overwrites
     * its own field. Settings that no control sets therefore come only from that text. For
     * example, a peptide count of 2.9 in the edit becomes 2 after the int cast.
     */
    private void getConfig() {
        iTraqConfig config = null;
        
        config = new iTraqConfig(mParamsEdit.getText().trim());
        config.mRatio = mRatioCombo.getSelectedIndex();
        config.setMinPeptidesCount((int)mPeptidesEdit.getValue());
        config.mPeptidesUnique = mUniqueCombo.getSelectedIndex();
        config.mPeakThreshold = mPeakEdit.getValue();
        config.mNormMethod = mNormalizationCombo.getSelectedIndex();
        
        // Score method and threshold go through setters, while the other values are assigned to
        // public fields directly.
        config.setScoreMethod(mScoreCombo.getSelectedIndex());
        config.setScoreThreshold(mScoreEdit.getValue());
        config.mTest = mTestCombo.getSelectedIndex();
        config.mPAdjust = mAdjustCombo.getSelectedIndex();
        
        // Replaces the experiment's whole config object rather than editing the existing one.
        mExperiment.setITraqConfig(config);
    }
    
    /**
     * getSelection must return at least two elements: element 0 is taken as the group index and
     * element 1 as the sample index. The frame title is then built from them with the "iTRAQ: "
     * prefix.
     */
    public void updateIndex() {
        int[] index = null;
        int samplesCount = -1, groupsCount = -1;
        
        index = mDesktop.getExperimentTree().getSelection();
        mGroup = index[0];
        mSample = index[1];
        
        setTitle(SampleTools.getFrameTitle("iTRAQ: ", mExperiment, mGroup, mSample));
    }
    
    /**
     * Each settings row is a horizontal BoxLayout subpanel fixed at 260 by 25 pixels, with a
     * 5-pixel rigid gap, a 120-pixel label and one control. Minimum, preferred and maximum sizes
     * are set equal so BoxLayout cannot stretch or shrink them. The rows stack vertically inside a
     * panel with an etched, titled border.
     */
    private void doGui() {
        JPanel panel = null;
        JPanel subpanel = null;
        BoxLayout box = null;
        JLabel label = null;
        JButton button = null;
        
        panel = new JPanel();
        box = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(box);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Protein ratio: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        mRatioCombo = new JComboBox(iTraqConfig.RATIO_STR);
        MScanGuiTools.forceHeavyWeight(mRatioCombo);
        // setSelectedIndex throws IllegalArgumentException if the stored code is outside the item
        // range, so the config's codes must stay within RATIO_STR; the same holds for the other
        // combos seeded from the config.
        mRatioCombo.setSelectedIndex(mExperiment.getITraqConfig().mRatio);
        mRatioCombo.setMinimumSize(new Dimension(130, 20));
        mRatioCombo.setPreferredSize(new Dimension(130, 20));
        mRatioCombo.setMaximumSize(new Dimension(130, 20));
        subpanel.add(mRatioCombo);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Min # of peptides: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        // The initial value comes from the config's minimum peptide count.
        mPeptidesEdit = new MScanNumberEdit((byte) 1, mExperiment.getITraqConfig().getMinPeptidesCount(), 2, Double.POSITIVE_INFINITY);
        mPeptidesEdit.setMaximumSize(new Dimension(40, 20));
        mPeptidesEdit.setPreferredSize(new Dimension(40, 20));
        mPeptidesEdit.setMinimumSize(new Dimension(40, 20));
        mPeptidesEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mPeptidesEdit);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);    
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Peptide threshold: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        // The score method list comes from DbEngineScoring, and its selected position is what
        // getConfig passes to setScoreMethod.
        mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
        MScanGuiTools.forceHeavyWeight(mScoreCombo);
        mScoreCombo.setSelectedIndex(mExperiment.getITraqConfig().getScoreMethod());
        mScoreCombo.setMinimumSize(new Dimension(90, 20));
        mScoreCombo.setPreferredSize(new Dimension(90, 20));
        mScoreCombo.setMaximumSize(new Dimension(90, 20));
        mScoreCombo.addActionListener(this);
        subpanel.add(mScoreCombo);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The threshold field sits right of the score method combo on the same row, after a
        // 5-pixel gap.
        mScoreEdit = new MScanNumberEdit((byte) 0, mExperiment.getITraqConfig().getScoreThreshold(), 0, Double.POSITIVE_INFINITY);
        mScoreEdit.setMaximumSize(new Dimension(35, 20));
        mScoreEdit.setPreferredSize(new Dimension(35, 20));
        mScoreEdit.setMinimumSize(new Dimension(35, 20));
        mScoreEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mScoreEdit);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Use peptides: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        mUniqueCombo = new JComboBox(iTraqConfig.PEPTIDES_STR);
        MScanGuiTools.forceHeavyWeight(mUniqueCombo);
        mUniqueCombo.setSelectedIndex(mExperiment.getITraqConfig().mPeptidesUnique);
        mUniqueCombo.setMinimumSize(new Dimension(90, 20));
        mUniqueCombo.setPreferredSize(new Dimension(90, 20));
        mUniqueCombo.setMaximumSize(new Dimension(90, 20));
        mUniqueCombo.addActionListener(this);
        subpanel.add(mUniqueCombo);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        // This row and the normality row have no leading rigid gap, and their check boxes are
        // sized 240 pixels wide within the 260-pixel row.
        mSeparateQueriesCheck = new JCheckBox("Separate queries");
        mSeparateQueriesCheck.setMaximumSize(new Dimension(240, 20));
        mSeparateQueriesCheck.setPreferredSize(new Dimension(240, 20));
        mSeparateQueriesCheck.setMinimumSize(new Dimension(240, 20));
       subpanel.add(mSeparateQueriesCheck);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Peaks threshold: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        mPeakEdit = new MScanNumberEdit((byte) 0, mExperiment.getITraqConfig().mPeakThreshold, 2, Double.POSITIVE_INFINITY);
        mPeakEdit.setMaximumSize(new Dimension(40, 20));
        mPeakEdit.setPreferredSize(new Dimension(40, 20));
        mPeakEdit.setMinimumSize(new Dimension(40, 20));
        mPeakEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mPeakEdit);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Normalization: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        mNormalizationCombo = new JComboBox(iTraqConfig.NORM_STR);
        MScanGuiTools.forceHeavyWeight(mNormalizationCombo);
        mNormalizationCombo.setSelectedIndex(mExperiment.getITraqConfig().mNormMethod);
        mNormalizationCombo.setMinimumSize(new Dimension(90, 20));
        mNormalizationCombo.setPreferredSize(new Dimension(90, 20));
        mNormalizationCombo.setMaximumSize(new Dimension(90, 20));
        mNormalizationCombo.addActionListener(this);
        subpanel.add(mNormalizationCombo);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mNormalCheck = new JCheckBox("Test for peptide ratios normality");
        mNormalCheck.setMaximumSize(new Dimension(240, 20));
        mNormalCheck.setPreferredSize(new Dimension(240, 20));
        mNormalCheck.setMinimumSize(new Dimension(240, 20));
        // The normality check box is created disabled and unchecked.
        mNormalCheck.setEnabled(false);
        subpanel.add(mNormalCheck);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Outlier removal: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        // The outlier combo uses a fixed two-item list rather than a config array and is created
        // disabled. It is not seeded from the config, so it shows its first item.
        mOutlierCombo = new JComboBox(new String[] {"None", "Grubbs"});
        MScanGuiTools.forceHeavyWeight(mOutlierCombo);
        mOutlierCombo.setMinimumSize(new Dimension(130, 20));
        mOutlierCombo.setPreferredSize(new Dimension(130, 20));
        mOutlierCombo.setMaximumSize(new Dimension(130, 20));
        mOutlierCombo.setEnabled(false);
        subpanel.add(mOutlierCombo);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Significance test: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        mTestCombo = new JComboBox(iTraqConfig.TEST_STR);
        MScanGuiTools.forceHeavyWeight(mTestCombo);
        mTestCombo.setMinimumSize(new Dimension(130, 20));
        mTestCombo.setPreferredSize(new Dimension(130, 20));
        mTestCombo.setMaximumSize(new Dimension(130, 20));
        mTestCombo.setSelectedIndex(mExperiment.getITraqConfig().mTest);
        subpanel.add(mTestCombo);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("p-value correction: ");
        label.setMinimumSize(new Dimension(120, 20));
        label.setPreferredSize(new Dimension(120, 20));
        label.setMaximumSize(new Dimension(120, 20));
        subpanel.add(label);
        mAdjustCombo = new JComboBox(iTraqConfig.PADJUST_STR);
        MScanGuiTools.forceHeavyWeight(mAdjustCombo);
        mAdjustCombo.setMinimumSize(new Dimension(130, 20));
        mAdjustCombo.setPreferredSize(new Dimension(130, 20));
        mAdjustCombo.setMaximumSize(new Dimension(130, 20));
        mAdjustCombo.setSelectedIndex(mExperiment.getITraqConfig().mPAdjust);
        subpanel.add(mAdjustCombo);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The parameter line is 250 pixels wide, the widest control, filling the 260-pixel row
        // after the 5-pixel gap.
        mParamsEdit = new JTextField(mExperiment.getITraqConfig().toString());
        mParamsEdit.setMaximumSize(new Dimension(250, 20));
        mParamsEdit.setPreferredSize(new Dimension(250, 20));
        mParamsEdit.setMinimumSize(new Dimension(250, 20));
        subpanel.add(mParamsEdit);
        subpanel.setMinimumSize(new Dimension(260, 25));
        subpanel.setMaximumSize(new Dimension(260, 25));
        subpanel.setPreferredSize(new Dimension(260, 25));
        panel.add(subpanel);
        
        // Horizontal glue pushes both buttons to the right edge. A JButton's default action
        // command is its label, so these buttons send "OK" and "Cancel" to actionPerformed.
        JPanel commandPanel = new JPanel();
        box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
        commandPanel.setLayout(box);
        commandPanel.add(Box.createHorizontalGlue());
        button = new JButton("OK");
        button.addActionListener(this);
        commandPanel.add(button);
        // OK is recorded as the frame's default button.
        mDefaultButton = button;
        commandPanel.add(Box.createHorizontalStrut(10));
        button = new JButton("Cancel");
        button.addActionListener(this);
        commandPanel.add(button);
        commandPanel.add(Box.createHorizontalStrut(2));
        
        // The settings panel and the button row stack vertically, with 5-pixel struts between them
        // and below the buttons.
        JPanel mainPanel = new JPanel();
        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);
        mainPanel.add(panel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        
        Container contentPane = getContentPane();
        contentPane.add(mainPanel);
        
        setFrame();
    }
    
    /**
     * updateComponentTreeUI reinstalls UI delegates on every child component. pack follows because
     * the new look and feel can change preferred sizes.
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
