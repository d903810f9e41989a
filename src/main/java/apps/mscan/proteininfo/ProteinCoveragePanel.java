/*
 * Draws a protein sequence as monospaced text along the bottom edge, with layers drawn on top of
 * it: cleavage markers, translucent peptide bars, modification highlights and labelled
 * modification flags. setProtein builds the peptide list, the trypsin cleavage positions and the
 * modification positions, then resizes and repaints. The other setters change one option and
 * repaint. Every x coordinate is a residue index times charWidth, and every y coordinate is
 * measured up from height.
 */
package apps.mscan.proteininfo;

import apps.mscan.proteininfo.sequence.Sequence;
import apps.mscan.proteininfo.sequence.SequenceList;
import apps.mscan.proteininfo.sequence.SequenceTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JPanel;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;

public class ProteinCoveragePanel extends JPanel implements SequencePanel {
	
	private MsMsProteinHit proteinHit = null;
	private SequenceList sequences = null;
	private ArrayList<Integer> cleavagePositions = null;
	/**
	 * Maps each modification name to the residue positions where it occurs.
	 */
	private HashMap<String,ArrayList<Integer>> modPositions = null;
	private PTMSymbolsMap modMap = null;
	
	/**
	 * Stays null until it is set; createImage treats null like ALMOSTPILED.
	 */
	private DisplayMode displaymode;
	private boolean drawPepetides = true;
	private boolean drawCleavage = true;
	private boolean drawModyfication;
	private boolean drawModyficationWithFlag;
	
	private boolean peptide = true;
	
	/**
	 * Horizontal pixels per residue; it sets both the marker positions and the panel width.
	 */
	private int charWidth = 12;
	/**
	 * Baseline for every y coordinate; setSize computes it.
	 */
	private int height;
	

	public ProteinCoveragePanel(PTMSymbolsMap modMap) {
		
		this.modMap = modMap;
		setSize();
	}
	
	@Override
	public void setProtein(MsMsProteinHit proteinHit) {
		
		this.proteinHit = proteinHit;
		// sequences must be built before setSize runs, because setSize uses it to count rows.
		sequences = new SequenceList(proteinHit);		
		cleavagePositions = SequenceTools.findCleavagePositions(proteinHit.getSequence(), "Trypsin");
		modPositions = SequenceTools.findModificationPositions(this.proteinHit, modMap);
		
		// Prints the number of modification types, then each type's positions and color, to
		// standard output.
		System.out.println("Liczba rodzajow modyfikacji: "+modPositions.size());
		Set<String> modNames = modPositions.keySet();
		for(String m : modNames){
			System.out.println("\nRodzaj modyfikacji: "+m);
			ArrayList<Integer> positions = modPositions.get(m);
			System.out.print("Pozycje: ");
			for (Integer p : positions){
				System.out.print(p+" ");
			}
			System.out.println("\nKolor: "+modMap.getColor(new PTM(m)));
		}
		
		setSize();
		repaint();
	}

	@Override
	public void setEnzyme(String enzymeName) {
	
		// Any name other than "None" needs setProtein to have run, because it reads proteinHit's
		// sequence.
		if(enzymeName.equals("None")){
			cleavagePositions = new ArrayList<Integer>();
		}else cleavagePositions = SequenceTools.findCleavagePositions(proteinHit.getSequence(),
			enzymeName);
		
		repaint();
	}

	@Override
	public void setStyle(int i) {
		
		
	}
	
	public void setDisplayMode(DisplayMode displaymode) {
		
		this.displaymode = displaymode;
		
		repaint();
	}
	
	public void setModyfication(boolean modyfication) {
		
		this.drawModyfication = modyfication; 
		
		repaint();
	}
	
	public void setModyficationWithFlag(boolean modyficationWithFlag) {
		
		this.drawModyficationWithFlag = modyficationWithFlag;
		
		repaint();
	}
	
	public void setPeptide(boolean peptide) {
		
		this.peptide = peptide;
		
		repaint();
	}
	
	/**
	 * Without a protein the preferred size is 400 by 300. Example: 250 residues stacked in 4 rows
	 * give a width of 250*12 = 3000 and a height of 100 + 4*15 = 160.
	 */
	public void setSize(){
		
		int width = 400;
		height = 300;
		
		if(proteinHit!=null && sequences!=null){
			
			width = proteinHit.getSequence().length()*charWidth;
			int i=0;
			for(LinkedList<Sequence> list : sequences.setRows(proteinHit.getSequence().length())){
				i++;
			}
			
			height = 100+i*15;			
		}
		
		setPreferredSize(new Dimension(width,height));
		
	}
	
	@Override
	public void paintComponent(Graphics g){
	
		Graphics2D g2d = (Graphics2D) g;
		// The background is set before super.paintComponent, which fills the panel with it.
		setBackground(Color.WHITE);
	    super.paintComponent(g2d);
		
	    createImage(g2d);
	}
	
	/**
	 * Layers are painted in order, so later layers cover earlier ones: sequence text, cleavage
	 * markers, peptide bars, modification boxes, then flags.
	 */
	public void createImage(Graphics2D g2d){
		
		if(proteinHit!=null && sequences!=null){
			
			g2d.setFont(new Font("Monospaced",Font.BOLD,20));
			g2d.setColor(Color.BLACK);
			g2d.drawString(proteinHit.getSequence(),0,height-10);
		
			if(drawCleavage){
				g2d.setColor(Color.RED);
				for(int i=0;i<cleavagePositions.size();i++){
					// Each marker is a red tick from height-21 to height-12 plus a triangle 10
					// pixels wide below it; position 10 gives x = 120.
					Line2D.Double line = new Line2D.Double(cleavagePositions.get(i)*charWidth,
						height-21,cleavagePositions.get(i)*charWidth,height-12);
					g2d.fillPolygon(new int[]{cleavagePositions.get(i)*charWidth,cleavagePositions.get(i)*charWidth-5,
						cleavagePositions.get(i)*charWidth+5},new int[]{height-12,height-1,height-1},3);
					g2d.draw(line);
				}				
			}
			
			if(drawPepetides){
				// Every bar sits in the same band from height-40 to height-20, and the alpha of 50
				// makes overlapping bars darker.
				if(displaymode==DisplayMode.PILED){
					for (Sequence i : sequences){
						Color c = new Color(0,128,192,50);
						g2d.setColor(c);
						g2d.fillRect(i.getPosition()*charWidth,height-40,i.getLength()*charWidth,20);
					}					
				}else{
					int j = 0;
					for(LinkedList<Sequence> list : sequences.setRows(proteinHit.getSequence().length())){
						j++;
						for (Sequence i : list){
							Color c = new Color(0,128,192,50);
							g2d.setColor(c);
							// Row j, counted from 1, starts at height-40-j*15, so 20-pixel bars
							// overlap the next row by 5 pixels; with height 160, row 1 starts at y
							// = 105.
							g2d.fillRect(i.getPosition()*charWidth,height-40-j*15,i.getLength()*charWidth,20);
						}						
					}
				}
			}
			
			if(drawModyfication){
			
				Color c = new Color(100,190,100,100);
				g2d.setColor(c);
				
				Set<String> modNames = modPositions.keySet();
				for(String m : modNames){
					ArrayList<Integer> positions = modPositions.get(m);
					for (Integer p : positions){
						// Highlights the modified residue with a 12-pixel-high box from height-21
						// to height-9.
						g2d.fillRect(p*charWidth,height-21,charWidth,12);
					}					
				}				
			}
			
			if(drawModyficationWithFlag){
				
				int i=0;
				
				Set<String> modNames = modPositions.keySet();
				for(String m : modNames){
					// Prints to standard output on every repaint while flags are shown.
					System.out.println("\nRodzaj modyfikacji: "+m);
					ArrayList<Integer> positions = modPositions.get(m);
					System.out.print("Pozycje: ");
					for (Integer p : positions){
						
						g2d.setColor(modMap.getColor(new PTM(m)));
						
						// flag height level, cycles over 8 rows
						i=p%8;
						
						Line2D.Double line = new Line2D.Double(p*charWidth+charWidth/2,
							height-21,p*charWidth+charWidth/2,height-29-i*20);
						
						// The label box is 100 pixels wide whatever the name's length.
						g2d.drawRect(p*charWidth+charWidth/2, height-34-i*20, 100, 15);
						
						g2d.draw(line);
						
						g2d.setColor(Color.BLACK);
						g2d.setFont(new Font("TimesRoman", Font.PLAIN, 15));
						g2d.drawString(m, p*charWidth+charWidth/2+1, height-21-i*20);
						
						
					}
				}
			}			
		}	
	}
}
