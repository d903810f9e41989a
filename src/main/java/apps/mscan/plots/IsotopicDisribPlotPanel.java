/*
 * Draws isotopic envelope curves and peak sticks for a parent frame, reading every envelope and
 * view flag from that frame's fields at paint time. The constructor fixes the x range to the
 * frame's m/z limits and builds the image. Each plotImage call rescales y to the largest envelope
 * maximum, draws axes, then up to three curves and, optionally, the black envelope's peaks. The
 * colour passed to plotPeaks also decides where, and whether, a probability label is drawn.
 */
package apps.mscan.plots;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicEnvelope;
import ixvevo.ms.mass.envelope.IsotopicSpecies;
import ixvevo.plots.MScanPlotArea;

final class IsotopicDisribPlotPanel extends MScanPlotArea {
	
	public static final int STEP_X= 90;
	
	public static final int PLOT_HEIGHT = 290;
	
	/**
	 * Offsets added to a peak top's screen coordinates when placing its probability label.
	 */
	public static final int LABEL_Y_SHIFT = 5;
	public static final int LABEL_Y_FULL_SHIFT = 15;
	public static final int LABEL_X_MEAN_SHIFT = 10;
	public static final int LABEL_X_FULL_SHIFT = -20;
	public static final int LABEL_X_AVERAGINE_SHIFT = -40;
	
	private IsotopicDistribFrame mParent = null;
  
  /** 
   * Creates new instance of IsotopicDisribPlotPanel.
   */

  public IsotopicDisribPlotPanel(IsotopicDistribFrame parent, int plotWidth) {
  	// Width comes from the caller, height is fixed at PLOT_HEIGHT.
  	super(plotWidth, PLOT_HEIGHT, true);
  	mParent = parent;
  
    // Set up drawing area
    setRangeX(mParent.mMzMin, mParent.mMzMax);
    setRangeY(0, 1);
  
    setZoomable(true, false, true);
    resetZoomLevel();
  
    setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
  
    setCursorCoordinatesVisible(true);
  
    createImage();
  } // end ctor
  
  public void plotImage(Graphics2D g2d) {
    double scale = -1;
    
    // Rescale plot so that all plotted data fits the viewing area
    scale = Math.max(mParent.mIsoEnvelope != null ? mParent.mIsoEnvelope.mEnvelopeMax : 0,
    	mParent.mAveragineIsoEnvelope != null ? mParent.mAveragineIsoEnvelope.mEnvelopeMax : 0);
    scale = Math.max(scale, mParent.mFullIsoEnvelope != null ? mParent.mFullIsoEnvelope.mEnvelopeMax : 0);
    
    // Ten percent headroom above the tallest envelope, e.g. a maximum of 0.8 gives a y range of 0
    // to 0.88; with every envelope null, scale stays 0 and the range is 0 to 0.
    setRangeY(0, scale+scale*0.1);
    
    plotAxes(g2d);
    
    // Black is drawn last, so the chosen envelope lies on top of the full (blue) and averagine
    // (red) curves.
    if (mParent.mViewShape) {
    	if (mParent.mViewFullIsoDistrib) plotEnvelope(g2d, mParent.mFullIsoEnvelope, Color.blue);
    	if (mParent.mViewAveragineIsoDistrib) plotEnvelope(g2d, mParent.mAveragineIsoEnvelope, Color.red);
    	if (mParent.mViewIsoDistrib) plotEnvelope(g2d, mParent.mIsoEnvelope, Color.black);
    } // end if
    // Peaks are only drawn for mIsoEnvelope, and only when its curve is switched on too.
    if (mParent.mViewPeaks && mParent.mViewIsoDistrib && (mParent.mIsoEnvelope != null)) {
      plotPeaks(g2d, mParent.mIsoEnvelope, Color.black);
    } // end if
  } // end plotImage(Graphics2D)
  
  private void plotEnvelope(Graphics2D g2d, IsotopicEnvelope isoEnvelope, Color color) {
  	double[] startStop = null;
  	
  	if (isoEnvelope != null) {
  		startStop = new double[2];
  		g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    	g2d.setColor(color);
    	// Draws one segment per pair of neighbouring samples, so an envelope with fewer than two
    	// values draws nothing; with mMzMin 500 and mMzStep 0.01, i = 1 joins 500.00 to 500.01.
    	for (int i = 1; i < isoEnvelope.mEnvelope.length; i++) {
    		startStop[0] = isoEnvelope.mMzMin+(i-1)*isoEnvelope.mMzStep;
    		startStop[1] = startStop[0]+isoEnvelope.mMzStep;
    		// Segments outside the visible x range are skipped, which matters once the plot is
    		// zoomed.
    		if (checkVisibleRangeX(startStop)) {
      		mLine.setLine(getX(startStop[0]), getY(isoEnvelope.mEnvelope[i-1]),
      			getX(startStop[1]), getY(isoEnvelope.mEnvelope[i]));
      		g2d.draw(mLine);
      	} // end if
    	} // end for
  	} // end if
  } // end plotEnvelope(Graphics2D, IsotopicEnvelope, Color)
  
  private void plotPeaks(Graphics2D g2d, IsotopicEnvelope isoEnvelope, Color color) {
    IsotopicDistribution isoDistrib = null;
    Iterator<Map.Entry<String, IsotopicSpecies>> iterator = null;
    IsotopicSpecies currentSpecies = null;
    
    double peakMz = -1, mz = -1, value = -1; 
    
    g2d.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
    g2d.setColor(color);
    
    isoDistrib = isoEnvelope.mIsoDistrib;
    for (int i = 0; i < isoDistrib.length(); i++) {
    	// Are there multiple species at this location?
    	if (isoDistrib.mPeaks[i].mHash != null) {
    		iterator = isoDistrib.mPeaks[i].mHash.entrySet().iterator();
    		while (iterator.hasNext()) {
    			currentSpecies = (IsotopicSpecies) iterator.next().getValue();
    			peakMz = MassTools.getMz(currentSpecies.mMass, isoEnvelope.mCharge);
    			// Strict bounds, so a peak exactly on mMzMin or mMzMax is not drawn.
    			if ((peakMz > isoEnvelope.mMzMin) && (peakMz < isoEnvelope.mMzMax)) {
    				value = getY(currentSpecies.mProb);
    	      mz = getX(peakMz);
    	      mLine.setLine(mz, getY(0), mz, value);
    	      g2d.draw(mLine);
    			} // end if
    		} // end while iterator.hasNext()
    	} // end if
    	else {
    		peakMz = MassTools.getMz(isoDistrib.mPeaks[i].mMass, isoEnvelope.mCharge);
    		if ((peakMz > isoEnvelope.mMzMin) && (peakMz < isoEnvelope.mMzMax)) {
    			value = getY(isoDistrib.mPeaks[i].mProb);
    	    mz = getX(peakMz);
    	    mLine.setLine(mz, getY(0), mz, value);
    	    g2d.draw(mLine);
    	    
    	    if (mParent.mViewValues) {
    	    	// How much to shift the label along the x-axes
          	if (color == Color.red) {
            g2d.drawString(String.valueOf(MathFun.toPrecision(isoDistrib.mPeaks[i].mProb, 4)),
            	(float) (mz+LABEL_X_AVERAGINE_SHIFT), (float) (value-LABEL_Y_SHIFT));
          	}
          	if (color == Color.black) {
            g2d.drawString(String.valueOf(MathFun.toPrecision(isoDistrib.mPeaks[i].mProb, 4)),
            	(float) (mz+LABEL_X_MEAN_SHIFT), (float) (value-LABEL_Y_SHIFT));
            }
    	    } // end if
    		} // end if
    	} // end else
    } // end for
  } // end plotPeaks(Graphics2D, IsotopicEnvelope, Color)
  
} // end class IsotopicDisribPlotPanel
