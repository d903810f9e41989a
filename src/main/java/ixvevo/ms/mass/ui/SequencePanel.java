package ixvevo.ms.mass.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * An editable protein sequence shown in blocks of ten residues, covered residues in red and
 * PTM sites in blue, with its length and mass, a find row that marks a motif, and a "Stats"
 * button asking the listeners to show the amino acid composition.
 */
public class SequencePanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final String RESIDUES = "ACDEFGHIKLMNPQRSTVWY";
	private static final Color[] COVERAGE_COLORS = { Color.black, Color.red, Color.blue };

	private final JTextPane mSequencePane = new JTextPane();
	private final JLabel mInfoLabel = new JLabel(" ");
	private final JTextField mFindField = new JTextField();
	private final JPanel mFindPanel;
	private double mMass = Double.NaN;

	/**
	 * @param sequence sequence shown first (null for none)
	 * @param coverage per residue 0, 1 covered or 2 PTM site (null for none)
	 */
	public SequencePanel(int panelWidth, String sequence, byte[] coverage)
	{
		super(panelWidth, true, "Sequence:", false);
		JScrollPane scroll = new JScrollPane(mSequencePane);
		JButton statsButton = new JButton("Stats"), findButton = new JButton("Find");
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
		mSequencePane.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
		scroll.setPreferredSize(new Dimension(panelWidth, 200));
		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(scroll);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(mInfoLabel);
		row.add(Box.createHorizontalGlue());
		statsButton.addActionListener(this);
		row.add(statsButton);
		add(row);
		mFindPanel = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
		mFindPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mFindPanel.add(new JLabel("Find: "));
		mFindPanel.add(mFindField);
		findButton.setActionCommand("Find");
		findButton.addActionListener(this);
		mFindField.setActionCommand("Find");
		mFindField.addActionListener(this);
		mFindPanel.add(findButton);
		mFindPanel.setVisible(false);
		add(mFindPanel);
		setSequence(sequence, coverage);
	}

	/** "Find" marks the motif; other actions (e.g. "Stats") reach the listeners. */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if ("Find".equals(evt.getActionCommand())) find(mFindField.getText().trim().toUpperCase());
		else super.actionPerformed(evt);
	}

	/** Shows or hides the find row. */
	public void toggleFindPanel(boolean show)
	{
		mFindPanel.setVisible(show);
		if (show) mFindField.requestFocusInWindow();
		notifyResized();
	}

	/** Shows sequence (null for none) in blocks of ten, colored by coverage. */
	public void setSequence(String sequence, byte[] coverage)
	{
		StyledDocument doc = mSequencePane.getStyledDocument();
		String residues = sequence == null ? "" : sequence.replaceAll("[^A-Za-z]", "").toUpperCase();
		mMass = Double.NaN;
		mSequencePane.setText("");
		try
		{
			for (int i = 0; i < residues.length(); i++)
			{
				SimpleAttributeSet style = new SimpleAttributeSet();
				int level = coverage != null && i < coverage.length ? Math.max(0, Math.min(2, coverage[i])) : 0;
				StyleConstants.setForeground(style, COVERAGE_COLORS[level]);
				StyleConstants.setBold(style, level > 0);
				doc.insertString(doc.getLength(), (i > 0 && i % 10 == 0 ? (i % 50 == 0 ? "\n" : " ") : "") + residues.charAt(i), style);
			}
		}
		catch (BadLocationException ble)
		{
			// offsets are always the end of the document
		}
		mSequencePane.setCaretPosition(0);
		updateInfo();
	}

	/** Shows mass (Da) in place of the one computed from the residues. */
	public void setMass(double mass)
	{
		mMass = mass;
		updateInfo();
	}

	/** @return the residues shown (or typed), upper case, without spaces */
	public String getSequence()
	{
		return mSequencePane.getText().replaceAll("[^A-Za-z]", "").toUpperCase();
	}

	private void updateInfo()
	{
		String sequence = getSequence();
		double mass = !Double.isNaN(mMass) ? mMass : sequence.isEmpty() ? 0 : new AminoAcidSequence(sequence).getMonoMass();
		mInfoLabel.setText(sequence.isEmpty() ? " " : "Length: " + sequence.length() + "   Mass: " + MathFun.toPrecision(mass, 2) + " Da");
	}

	/** Marks each occurrence of motif in the shown sequence. */
	private void find(String motif)
	{
		String text = mSequencePane.getText().replace("\r", "");
		StringBuilder residues = new StringBuilder();
		int[] offsets = new int[text.length()];
		mSequencePane.getHighlighter().removeAllHighlights();
		for (int i = 0; i < text.length(); i++)
			if (Character.isLetter(text.charAt(i)))
			{
				offsets[residues.length()] = i;
				residues.append(Character.toUpperCase(text.charAt(i)));
			}
		if (motif.isEmpty()) return;
		for (int start = residues.indexOf(motif); start >= 0; start = residues.indexOf(motif, start + 1))
			try
			{
				mSequencePane.getHighlighter().addHighlight(offsets[start], offsets[start + motif.length() - 1] + 1,
						new javax.swing.text.DefaultHighlighter.DefaultHighlightPainter(Color.yellow));
			}
			catch (BadLocationException ble)
			{
				// offsets come from the text itself
			}
	}

	/** @return the amino acid composition of the sequence, null when it is empty */
	public BarPlotData getBarPlotData()
	{
		String sequence = getSequence();
		if (sequence.isEmpty()) return null;
		String[] labels = new String[RESIDUES.length()];
		for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(RESIDUES.charAt(i));
		BarPlotData data = new BarPlotData("Amino acid composition", labels);
		for (char residue : sequence.toCharArray())
			if (RESIDUES.indexOf(residue) >= 0) data.mValues[RESIDUES.indexOf(residue)]++;
		data.setXTitle("Amino acid");
		data.setYTitle("Count", "%");
		data.setNormalizationFactor(0.01 * sequence.length());
		return data;
	}
}
