/*
 * Shows a protein sequence as styled text with a find box that highlights matches. setProtein
 * digests the sequence field with trypsin, records which residues the kept peptides cover, finds
 * K/R cleavage sites, then has setSequence fill a document one residue at a time, with setStyle
 * choosing each residue's colour. Residues appear in groups of ten separated by two spaces, sixty
 * per line, and an offset table maps residue indices to document offsets for highlighting.
 */
package apps.mscan.proteininfo;

import apps.mscan.proteininfo.sequence.SequenceTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class ProteinSequencePanel extends JPanel implements SequencePanel
{
	private JScrollPane scrollpanel;
	private JPanel panel;
	/**
	 * Indices of K or R residues not followed by P, from SequenceTools.findKRPosition; setStyle
	 * checks these before peptide coverage.
	 */
	private ArrayList<Integer> krPosition;
	/**
	 * Residue indices covered by a digested peptide; setStyle reads it, so setProtein must fill it
	 * before setSequence runs.
	 */
	private HashSet<Integer> indexpep;
	private StyleContext context;
	private Style style;
	private String sequence = "MKWVTFISLLFLFSSAYSRGVFRRDAHKSEVAHRFKDLGEENFKALVLIAFAQYLQQCPFEDHVKLVNEVTEFAKTCVADESAENCDKSLHTLFGDKLCTVATLRETYGEMADCCAKQEPERNECFLQHKDDNPNLPRLVRPEVDVMCTAFHDNEETFLKKYLYEIARRHPYFYAPELLFFAKRYKAAFTECCQAADKAACLLPKLDELRDEGKASSAKQRLKCASLQKFGERAFKAWAVARLSQRFPKAEFAEVSKLVTDLTKVHTECCHGDLLECADDRADLAKYICENQDSISSKLKECCEKPLLEKSHCIAEVENDEMPADLPSLAADFVESKDVCKNYAEAKDVFLGMFLYEYARRHPDYSVVLLLRLAKTYETTLEKCCAAADPHECYAKVFDEFKPLVEEPQNLIKQNCELFEQLGEYKFQNALLVRYTKKVPQVSTPTLVEVSRNLGKVGSKCCKHPEAKRMPCAEDYLSVVLNQLCVLHEKTPVSDRVTKCCTESLVNRRPCFSALEVDETYVPKEFNAETFTFHADICTLSEKERQIKKQTALVELVKHKPKATKEQLKAVMDDFAAFVEKCCKADDKETCFAEEGKKLVAASQAALGL";
	private MsMsProteinHit proteinHit;

	/**
	 * Constructor
	 */
	public ProteinSequencePanel()
	{
		this.setProtein(proteinHit);

		this.setSize();
	}

	/**
	 * Set the size of the panel
	 */
	public void setSize() 
	{
		int width = 400;
		int height = 300;

		this.setPreferredSize(new Dimension(width, height));
	}

	public JPanel getPanel()
	{
		return this.panel;
	}


	@Override
	public void setProtein(MsMsProteinHit proteinHit)
	{
		// The parameter is then rebound to a new hit filled from the sequence field, so what is
		// shown comes from that field, not from the argument.
		this.proteinHit = proteinHit;
		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Sequence"));
		proteinHit = new MsMsProteinHit("");
		proteinHit.setSequence(sequence);
		
		// digest the sequence
		// use InSilicoDigest
		InSilicoDigestConfig digestConfig = new InSilicoDigestConfig();
		digestConfig.setEnzyme(EnzymeMap.getEnzyme("Trypsin"));
		// Keeps peptides of at least 6 residues and m/z of at least 300, with no upper bound on
		// either.
		digestConfig.mLengthRange = new int[] {6, Integer.MAX_VALUE};
		digestConfig.mMzRange = new double[] {300.0, Double.POSITIVE_INFINITY};
		Set<AminoAcidSequence> peptides = InSilicoDigest.digestSequence(sequence, digestConfig);		
		indexpep =new HashSet<Integer>();
		for (AminoAcidSequence peptide : peptides)
		{
			// Add the peptide to the protein
			proteinHit.addPeptide(new MsMsPeptideHit(peptide.getSequence()));
			// indexOf returns only the first occurrence, so a repeated peptide marks coverage at
			// its first place alone.
			int startindex = sequence.indexOf(peptide.getSequence());
			for(int i = 0; i< peptide.getSequence().length();i++)
			{
				indexpep.add(i+startindex);
			}
		}
		krPosition = SequenceTools.findKRPosition(sequence);

		// document offset of each residue, accounting for the spaces and line breaks inserted by setSequence
		final int position[] = new int[sequence.length()];
		int counter = 0;
		for(int i = 0; i < sequence.length(); i++)
		{
			position[i] = counter;
			// The +2 matches the two spaces after every tenth residue and the +1 the newline after
			// every sixtieth, giving position[9]=9, position[10]=12, position[59]=69 and
			// position[60]=73.
			if((i+1) % 10 == 0)
				counter = counter + 2;
			if((i+1) % 60 == 0)
				counter = counter + 1;
			counter = counter + 1;
		}
		
		
		context = new StyleContext();
		final StyledDocument document = new DefaultStyledDocument(context);
		final JTextPane pane = new JTextPane(document);
		final DefaultHighlighter highlighter = new DefaultHighlighter();
		final DefaultHighlighter.DefaultHighlightPainter painter =
				 new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
		pane.setHighlighter(highlighter);
		scrollpanel =new JScrollPane(pane);
	
		setSequence(document);
		JPanel panel1 =new JPanel();
		panel.add(panel1,BorderLayout.CENTER);
		JPanel panel2 =new JPanel();
		panel.add(panel2, BorderLayout.PAGE_END);
		JLabel lf = new JLabel("Find");
		final JTextField find = new JTextField(14);
		find.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				highlighter.removeAllHighlights();
				// Uppercased to match the residue letters; the search resumes after each match, so
				// matches never overlap: "KK" in "KKK" highlights only the first two.
				String pattern = find.getText().toUpperCase();
				int index=0;
				if (!pattern.isEmpty())
				{
					while((index = sequence.indexOf(pattern, index)) != -1 )
					{
						// A match ending before the last residue is highlighted up to the next
						// residue's offset, including any spaces or newline between them; a match
						// ending at the last residue uses that residue's offset plus one, since
						// position has no entry past the end.
						if((pattern.length() + index) < sequence.length())
						{
							try
							{
								highlighter.addHighlight(position[index], position[pattern.length() + index],	painter);
								index = index+pattern.length();
							} 
							catch (BadLocationException e1) 
							{
								e1.printStackTrace();
							}
						}
						else
						{
							try
							{
								highlighter.addHighlight(position[index], position[sequence.length()-1] + 1, painter);
								index = index+pattern.length();
							} 
							catch (BadLocationException e1) 
							{
								e1.printStackTrace();
							}
						}
					}
				}
				else
				{
					// An empty pattern leaves no highlights and collapses the selection to the
					// start.
					pane.select(0, 0);
				}
			}


		});
		panel2.add(lf);
		panel2.add(find);
		panel1.add(pane);
		panel.setVisible(true);
		
	}
	@Override
	public void setStyle(int i)
	{
		// The order sets precedence, so a cleavage site inside a peptide still shows red.
		if(krPosition.contains(i))
		{
			this.style=new Styles().styleRed(context);
		}
		else 
			if (indexpep.contains(i))
			{
				this.style=new Styles().styleBlue(context);
			}
			else
			{
				this.style=new Styles().styleBlack(context);
			}
	}
	
	@Override
	public void setEnzyme(String enzymeName) {
	}
	/**
	 * Appends each residue in the style setStyle picks, then two spaces after every tenth and a
	 * newline after every sixtieth, both in that residue's style; this layout must stay in step
	 * with the offset table in setProtein.
	 */
	public void setSequence(StyledDocument document)
	{
		try 
		{
			for(int i = 0; i < sequence.length(); i++)
			{
				setStyle(i);
				document.insertString(document.getLength(), String.valueOf(sequence.charAt(i)),style);
	
				if((i+1) % 10 == 0)
					document.insertString(document.getLength(),"  ", style);

				if((i+1) % 60 == 0)
					document.insertString(document.getLength(),"\n", style);
			}
		}
		catch (BadLocationException badLocationException)
		{
			System.err.println("err");
		}	
	}
}
