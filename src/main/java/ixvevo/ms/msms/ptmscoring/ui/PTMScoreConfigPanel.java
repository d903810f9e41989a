/*
 * Shows and edits a PTMScoreConfig. setConfig keeps the given configuration and loads it into the
 * combo boxes, the tolerance field and the fragmentation panel. getConfig builds a new
 * configuration from the controls, starting from a copy of the kept processing settings so that
 * values with no control here carry over. The constructor lays out two label-and-control rows,
 * then the fragmentation panel.
 */
package ixvevo.ms.msms.ptmscoring.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Settings of PTM site scoring: how the peak depth is optimized, the fragment tolerance and the
 * fragment ions to match.
 */
public class PTMScoreConfigPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * The position in this array is the peak depth optimization mode stored in the configuration.
	 */
	static final String[] OPTIMIZATIONS = { "None", "Whole spectrum", "Each window" };

	private final JComboBox<String> mOptimizationCombo = new JComboBox<String>(OPTIMIZATIONS), mTolUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS);
	private final MScanNumberEdit mTolEdit = new MScanNumberEdit((byte) 0, 0.5, 0, Double.POSITIVE_INFINITY);
	private final MsMsFragmentationPanel mFragmentationPanel;
	/**
	 * Starts as a default configuration, so getConfig works even before setConfig has been called.
	 */
	private PTMScoreConfig mConfig = new PTMScoreConfig();

	public PTMScoreConfigPanel(int panelWidth)
	{
		super(panelWidth, true, "PTM scoring settings:", false);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label("Peak depth optimization:", 150));
		MScanGuiTools.setSize(mOptimizationCombo, 130, 20);
		row.add(mOptimizationCombo);
		row.add(Box.createHorizontalGlue());
		add(row);
		row = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label("Fragment m/z tol.:", 150));
		MScanGuiTools.setSize(mTolEdit, 60, 20);
		row.add(mTolEdit);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(mTolUnitCombo, 60, 20);
		row.add(mTolUnitCombo);
		row.add(Box.createHorizontalGlue());
		add(row);
		add(mFragmentationPanel = new MsMsFragmentationPanel(panelWidth));
	}

	private static JLabel label(String text, int width)
	{
		JLabel label = new JLabel(text);
		MScanGuiTools.setSize(label, width, 20);
		return label;
	}

	public void setConfig(PTMScoreConfig config)
	{
		// The configuration is kept without a copy and is read at once below, so it must not be
		// null.
		mConfig = config;
		// Out-of-range modes are clamped: 5 selects "Each window" and -1 selects "None".
		mOptimizationCombo.setSelectedIndex(Math.max(0, Math.min(OPTIMIZATIONS.length - 1, config.getPeakDepthOptimization())));
		mTolEdit.setValue(config.getProcessingConfig().getFragmentMMD());
		// The unit index is clamped the same way to the MassTools.MMD_UNITS entries.
		mTolUnitCombo.setSelectedIndex(Math.max(0, Math.min(MassTools.MMD_UNITS.length - 1, config.getProcessingConfig().getFragmentMMDUnit())));
		mFragmentationPanel.setConfig(config.getFragmentationConfig());
	}

	/**
	 * @return a new configuration with new processing settings, so that changing these leaves the
	 * panel as it is; an empty tolerance keeps the one set
	 */
	public PTMScoreConfig getConfig()
	{
		PTMScoreConfig config = new PTMScoreConfig();
		// Only the copy is changed below, so the kept configuration stays as setConfig left it.
		MsMsSpectrumProcessingConfig processing = new MsMsSpectrumProcessingConfig(mConfig.getProcessingConfig());
		MsMsFragmentationConfig fragmentation = mFragmentationPanel.getConfig();
		// The combo index is stored directly as the mode, matching the order of OPTIMIZATIONS.
		config.setPeakDepthOptimization(mOptimizationCombo.getSelectedIndex());
		// A field holding only spaces also counts as empty.
		if (!mTolEdit.getText().trim().isEmpty()) processing.setFragmentMMD(mTolEdit.getValue());
		processing.setFragmentMMDUnit(mTolUnitCombo.getSelectedIndex());
		config.setProcessingConfig(processing);
		config.setFragmentationConfig(fragmentation);
		return config;
	}
}
