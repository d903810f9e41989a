package ixvevo.ms.msms.families.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Protein clustering settings: sequence distance (k-mer profiles or alignments, these with
 * substitution matrix, gap penalties and identities or similarities), linkage and optionally
 * the tree cut threshold. The alignment rows show only for alignment distances.
 */
public class ProteinsClusteringPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 300;
	static final String[] METRICS = { "3-mer", "4-mer", "align.global", "align.local" };
	static final String[] MATRICES = { "BLOSUM45", "BLOSUM50", "BLOSUM62", "BLOSUM80", "BLOSUM90", "PAM30", "PAM70", "PAM250" };
	static final String[] SIMILARITIES = { "Identities", "Similarities" };
	/** By HierarchicalClustering linkage index */
	static final String[] LINKAGES = { "Average (UPGMA)", "Single", "Complete" };

	private final JComboBox<String> mMetricCombo = new JComboBox<String>(METRICS), mMatrixCombo = new JComboBox<String>(MATRICES),
			mSimilarityCombo = new JComboBox<String>(SIMILARITIES), mLinkageCombo = new JComboBox<String>(LINKAGES);
	private final MScanNumberEdit mGapOpenEdit = new MScanNumberEdit((byte) 0, 10, 0, Double.POSITIVE_INFINITY),
			mGapExtendEdit = new MScanNumberEdit((byte) 0, 0.5, 0, Double.POSITIVE_INFINITY),
			mThresholdEdit = new MScanNumberEdit((byte) 0, 0.1, 0, 0.5);
	private final JPanel mAlignPanel = new JPanel();
	private final ProteinsClusteringConfig mConfig;

	/**
	 * @param config settings shown first, and kept for fields left empty
	 * @param showThreshold true to offer the tree cut threshold
	 */
	public ProteinsClusteringPanel(ProteinsClusteringConfig config, boolean showThreshold)
	{
		super(WIDTH, true, "Clustering:", false);
		mConfig = config != null ? config : new ProteinsClusteringConfig();
		mAlignPanel.setLayout(new javax.swing.BoxLayout(mAlignPanel, javax.swing.BoxLayout.Y_AXIS));
		mAlignPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(row("Distance:", mMetricCombo));
		mAlignPanel.add(row("Matrix:", mMatrixCombo));
		mAlignPanel.add(row("Gap open:", mGapOpenEdit));
		mAlignPanel.add(row("Gap extend:", mGapExtendEdit));
		mAlignPanel.add(row("Distance from:", mSimilarityCombo));
		add(mAlignPanel);
		add(row("Linkage:", mLinkageCombo));
		add(row("Threshold:", mThresholdEdit)).setVisible(showThreshold);
		mMetricCombo.setSelectedItem(mConfig.mDistanceMetric);
		mMatrixCombo.setSelectedItem(mConfig.mMatrix);
		mGapOpenEdit.setValue(mConfig.mGapOpen);
		mGapExtendEdit.setValue(mConfig.mGapExtend);
		mSimilarityCombo.setSelectedIndex(Math.max(0, Math.min(SIMILARITIES.length - 1, mConfig.mSimilarity)));
		mLinkageCombo.setSelectedIndex(Math.max(0, Math.min(LINKAGES.length - 1, mConfig.mLinkage)));
		mThresholdEdit.setValue(mConfig.mThreshold);
		mAlignPanel.setVisible(isAlignment());
		mMetricCombo.addActionListener(this);
	}

	private static JPanel row(String text, javax.swing.JComponent component)
	{
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(WIDTH, 25);
		JLabel label = new JLabel(text);
		MScanGuiTools.setSize(label, 110, 20);
		MScanGuiTools.setSize(component, 150, 20);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(label);
		row.add(component);
		row.add(Box.createHorizontalGlue());
		return row;
	}

	private boolean isAlignment()
	{
		return ((String) mMetricCombo.getSelectedItem()).startsWith("align.");
	}

	/** A change of distance shows or hides the alignment rows and tells of the new size. */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mMetricCombo)
		{
			mAlignPanel.setVisible(isAlignment());
			notifyResized();
		}
		super.actionPerformed(evt);
	}

	/**
	 * @return new settings from the panel; an empty field keeps the value given first, and the
	 * threshold is kept within 0 to 0.5
	 */
	public ProteinsClusteringConfig getClusteringConfig()
	{
		ProteinsClusteringConfig config = new ProteinsClusteringConfig();
		config.mDistanceMetric = (String) mMetricCombo.getSelectedItem();
		config.mMatrix = (String) mMatrixCombo.getSelectedItem();
		config.mGapOpen = mGapOpenEdit.getText().trim().isEmpty() ? mConfig.mGapOpen : (float) Math.max(0, mGapOpenEdit.getValue());
		config.mGapExtend = mGapExtendEdit.getText().trim().isEmpty() ? mConfig.mGapExtend : (float) Math.max(0, mGapExtendEdit.getValue());
		config.mSimilarity = mSimilarityCombo.getSelectedIndex();
		config.mLinkage = mLinkageCombo.getSelectedIndex();
		config.mThreshold = mThresholdEdit.getText().trim().isEmpty() ? mConfig.mThreshold : Math.max(0, Math.min(0.5, mThresholdEdit.getValue()));
		return config;
	}
}
