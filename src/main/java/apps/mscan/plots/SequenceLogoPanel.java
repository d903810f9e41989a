package apps.mscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import ixvevo.arrays.IndexedQSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.plots.MScanPlotArea;

/**
 * Creates and manages a logo panel, extending the functionality of
 * a MScanPlotArea. The plot panel has features to set the matrix data
 * containing information content per amino acid.
 */
class SequenceLogoPanel extends MScanPlotArea {

	
	//-------------------------------------
	// DATA ATTRIBUTES
	//-------------------------------------
	
	
	/**
	 * The matrix of logo information. One row for each symbol position and
	 * will have a column for each available symbol plus a last column for
	 * the total information content of that symbol position (the sum of
	 * symbol heights for that position).
	 */
	protected double[][] mLogoData = null;
	
	
	//-------------------------------------
	// INIT METHODS
	//-------------------------------------
	
	/**
	 * Constructor. 
	 * @param panelWidth Initial width.
	 * @param panelHeight Initial height.
	 */
	public SequenceLogoPanel(int panelWidth, int panelHeight) {
		
		super(panelWidth, panelHeight, false);
		
		setZoomable(true, true, true);
		
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
		
		// Show the box around the plot
		setBox(true);
		
		// No margin either for X or Y axis
		setRangeMarginX(0);
		// With zero margins the axes span exactly the range set in setLogoData, so letters stacked
		// up to icScale reach the top edge.
		setRangeMarginY(0);
		
		
	}
	
	
	/**
	 * Fully implements just parent class functionality
	 * Draws the background and then the graph plottables;
	 * the actual data points.
	 * @param g2d Pointer to graphics container where to 
	 * draw the plot.
	 */
	public void plotImage(Graphics2D g2d) {
		
		
		// First, draw the axes
		plotAxes(g2d);
		
		
		// Second, draw the graph within it
		redrawPlottables(g2d);
		
	}	
	
	
	/**
	 * Creates the logo image. It internally initializes and fills out
	 * the plottable vector which is the one that contains the logo objects 
	 * (letters).
	 * @param logoData The matrix of logo information. One row for each
	 * symbol position. It will have a column for each available symbol.
	 * @param width The width of the image to be created.
	 * @param height The height of the image to be created.
	 * @param icScale The upper limit for the information content axis
	 * in the logo. It is expressed as the fraction of the highest possible
	 * information content in an amino acid columnn. For proteins, with R=20, it
	 * is log2(20).
	 */
	private void createLogoImage(double[][] logoData, int width, 
							int height, double icScale) {
		
		char symbol = 0;
		HashMap<Character, Color> colormap = null;
		double symbolHeight = 0.0;
		double symbolY = 0.0;
		// The last column holds the total information content of a position. Symbol columns run
		// from 0 to icIndex-1, and all rows must have the length of the first.
		int icIndex = logoData[0].length - 1;
		MScanLetter letter = null;
		
		colormap = getColormap();
				
		for (int i=0; i<logoData.length; ++i) {
			
			// Indices of the symbols for this position
			int[] aaIndex = MathFun.setRange(0, logoData[0].length);
			// Temporal data vector
			double[] tmpData = Arrays.copyOf(logoData[i], logoData[i].length);
			
			// Sorts the indices by their associated values
			IndexedQSort.sort(tmpData, aaIndex, 0, icIndex-1);
			
			// Every position starts its stack at the bottom of the axis.
			symbolY = 0.0;
			
			// Stacks the letters of this position from the bottom up
			for (int j=0; j<icIndex; ++j) {
				
				// Symbols with zero value are skipped, so no zero-height letter is added.
				if ( tmpData[j] == 0.0 ) continue;
				
				symbol = AminoAcid.getSymbol(aaIndex[j]);
				
				// The height is the symbol's share times the column total. For example, 0.25 of a
				// 2.0-bit column gives 0.5 bits. Because of abs, negative values are stacked
				// upward as well.
				symbolHeight = Math.abs(tmpData[j]) * tmpData[icIndex];

				// The letter spans from i-0.5 to i+0.5, which centers it on the tick for position
				// i that the axis labels use.
				letter = new MScanLetter(this, symbol, i - 0.5, symbolY, 1, symbolHeight);
				
				letter.setFaceColor(getColor(colormap, symbol));
				
				addPlottable(letter, false);
				
				
				// Each letter starts where the previous one ended, so the stack height equals the
				// sum of the drawn shares.
				symbolY += symbolHeight;
				
			}
			
		}
		
	}
	
	
	
	//--------------------------------------
	// METHODS
	//--------------------------------------
	
	/**
	 * Sets the specified data values on the parameter as the logo data 
	 * to be used during the creation of the plot.
	 * @param logoData The information content data for the plot.
	 * @param icScale The upper limit for the information content axis
	 * in the logo. It is expressed as the fraction of the highest possible
	 * information content in an amino acid columnn. For proteins, 
	 * with R=20, it is log2(20).
	 */
	public void setLogoData(double[][] logoData, double icScale) {
		
		// Empty logo data fails here, since the first row is read to find the total column.
		int icIndex = logoData[0].length - 1;
		
		// Sets the data to draw
		mLogoData = logoData;
		
		// The scale is considered to be just a fraction of the total informational 
		// content achievable
		if (icScale == SequenceLogoConfig.SCALE_MAX_IC) {
			// About 4.32 bits, the most a column of 20 equally possible amino acids can carry.
			icScale = MathFun.log2(20); //20 amino acids in total
		} else if (icScale == SequenceLogoConfig.SCALE_IC) { //scale passed as zero
			// ajusto el valor de la altura a x% de la columna de mayor IC por si 
			// no se utiliza el máximo posible
			for (int i=0; i<logoData.length; ++i) {
				// With SCALE_IC equal to 0.0, the search starts from zero and finds the tallest
				// column. If every total is 0, the upper limit stays 0.
				if (logoData[i][icIndex] > icScale)
					icScale = logoData[i][icIndex];
			}
			// Adds 10% headroom, so a tallest column of 2.0 bits gives an axis top of 2.2.
			icScale *= 1.1;
		}
		
		
		// RANGE FOR X: offset of 0.5 units at each end. The
		// offset at the beginning is added to enlarge the visible range of
		// X values since the start of the range is assigned to 
		// position -0.5; the offset at the end of the range is to 
		// leave an empty space after the last letter, to avoid
		// cutting the last letter in the image
		
		setRange(
				new double[] {-0.5, logoData.length - 0.5}, 
				new double[] {0.0, icScale}
				);
		
		//------------------------------
		// CUSTOM AXIS LABELS
		//------------------------------
		
		mPlottables = new ArrayList<>();
		
		// The first half of the positions is labelled before the site and the rest after it. For
		// n=6 the labels are P3 P2 P1 P1' P2' P3'. For n=5 they are P2 P1 P1' P2' P3'.
		int n = mLogoData.length;
		for (int i=0; i<n; ++i) {
			if (i < n / 2) {
				// P(n/2-i) notation
				getXAxis().addLabelValue(i, "P"+String.valueOf(n/2-i));
			} else {
				// P(i-n/2+1)' notation
				getXAxis().addLabelValue(i, "P"+String.valueOf(i-n/2+1)+"'");
			}
		}

		getYAxis().setLabel("bits");
		
		
		// Creates all plottables of the logo image for the specified size
		createLogoImage(mLogoData, getSize().width, getSize().height, icScale);
		
		
		// This resets the current zoom level
		resetZoomLevel();
		
		// This regenerates the canvas with the data points plottables
		updatePlot();
		
		
	}
	

	/**
	 * Returns the color for the specified symbol from the colormap.
	 * @param colorMap The colormap.
	 * @param aa Amino acid symbol for which the color is wanted.
	 * @return The associated color.
	 */
	private Color getColor(HashMap<Character, Color> colorMap, char aa) {
		
		Color color = Color.black;
		
		// A null map or a symbol without an entry falls back to black.
		if ( (colorMap == null) || ((color = colorMap.get(new Character(aa))) == null) )
			color = Color.black;
		
		return(color);
		
	}
	
	
	/**
	 * Returns a hashtable object with the color scheme of the logo image.
	 * @return The hash table of colormap data.
	 */
	private HashMap<Character, Color> getColormap() {
			
		HashMap<Character, Color> colorMap = null;
			
		// A new map is built on each call, so each logo redraw creates its own map.
		colorMap = new HashMap<Character, Color>();
			
		// basic (+)
		colorMap.put(new Character('R'), Color.blue);
		colorMap.put(new Character('K'), Color.blue);
		colorMap.put(new Character('H'), Color.blue);
		
		// acid (-)
		colorMap.put(new Character('D'), Color.red);
		colorMap.put(new Character('E'), Color.red);
		
		// hydrophilic
		colorMap.put(new Character('G'), Color.green);
		colorMap.put(new Character('S'), Color.green);
		colorMap.put(new Character('T'), Color.green);
		colorMap.put(new Character('Y'), Color.green);
		colorMap.put(new Character('C'), Color.green);
		colorMap.put(new Character('Q'), Color.green);
		colorMap.put(new Character('N'), Color.green);
		
			
		// hydrophobic
		colorMap.put(new Character('A'), Color.orange);
		colorMap.put(new Character('V'), Color.orange);
		colorMap.put(new Character('L'), Color.orange);
		colorMap.put(new Character('I'), Color.orange);
		colorMap.put(new Character('P'), Color.orange);
		colorMap.put(new Character('W'), Color.orange);
		colorMap.put(new Character('F'), Color.orange);
		colorMap.put(new Character('M'), Color.orange);
		
		
		return(colorMap);
		
	}
	
	
}
