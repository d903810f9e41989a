package apps.mscan.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlottable;

/**
 * Encapsulate the information needed to plot a letter.
 */

final class MScanLetter extends MScanPlottable{

	/**
	 * Plotted symbol.
	 */
	private char mSymbol = 0;

	/**
	 * Letter font.
	 */
	private Font mFont = null;

	/**
	 * Text image shape.
	 */
	Shape mTextOutline = null;

	/**
	 * Construct a <code>MScanLetter</code> object.
	 *
	 * @param plotArea the plot panel the object will be plotted on.
	 * @param symbol the plotted symbol.
	 * @param x the x position of the letter (in axes coordinates).
	 * @param y the y position of the letter (in axes coordinates).
	 * @param w the letter width.
	 * @param h the letter height.
	 */
	public MScanLetter(MScanPlotArea plotArea, char symbol, double x, double y, double w, double h){

		// mSymbol is the character drawn; mX, mY, mW and mH are the letter box in axes
		// coordinates, which getMinX to getMaxY report.
		super(plotArea, 2, true);

		mSymbol = symbol;
		mX = x;
		mY = y;
		mW = w;
		mH = h;
	}

	/**
	 * Plot a symbol.
	 *
	 * @param g2d the graphics context.
	 */
	public void draw(Graphics2D g2d){

		Font font = null;
		FontRenderContext fontRenderContext = null;
		TextLayout textLayout = null;
		Rectangle2D textBounds = null;
		AffineTransform transformer = null;
		double h = 0.0, w = 0.0;

		// The 50-point size only fixes the outline's proportions, since the outline is later
		// scaled to the requested box.
		if(mFont == null)
			font = new Font("SansSerif", Font.BOLD, 50);	// really random font size as this gets resized afterwards

		g2d.setFont(font);
		fontRenderContext = g2d.getFontRenderContext();

		/*
		 * get requested height and width values instead of the ones in MScanLetter object, as
		 * MScanPlotArea can alter the size of a letter.
		 */
		h = mPlotArea.getHeight(mH);
		// Sizes are read from the plot area before the visibility check, so they are computed even
		// when nothing is drawn.
		w = mPlotArea.getWidth(mW);

		// An invisible letter returns before mTextOutline is rebuilt, so contains keeps using the
		// outline from the last visible draw.
		if(mIsVisible == false)
			return;

		// create the text outline
		textLayout = new TextLayout(String.valueOf(mSymbol), font, fontRenderContext);
		mTextOutline = textLayout.getOutline(null);

		// scale the letter
		textBounds = mTextOutline.getBounds2D();
		// The outline from TextLayout has its origin on the baseline, so scaling keeps the
		// baseline at y=0.
		transformer = new AffineTransform();

		/*
		 * scaling is done not only in y to correct the height but also in x to correct the
		 * width because fonts are not expected to have the same width for every letter. that
		 * is achieved by normalizing and multiplicating by the desired width (given the xUnit).
		 * some of the fonts can have an unacceptable 'I' letter, as usually vertical extent/font size
		 * ratios are well defined, they tend to change the width of the 'I'. to correct it this function
		 * reports a very slim 'I' value and later this calculates a central translation when the letter
		 * 'I' is scaled.
		 */
		transformer.scale(w / (mSymbol == 'I'? (2*textBounds.getWidth()) : textBounds.getWidth()), h / textBounds.getHeight());
		// Example for 'I': w=10 and a glyph width of 4 give a scale of 10/8=1.25, so the 'I' ends
		// 5 wide, half the box.
		mTextOutline = transformer.createTransformedShape(mTextOutline);

		// translate it by its own lower boundary corner and then move it to its desired location
		textBounds = mTextOutline.getBounds2D();
		transformer.setToIdentity();
		// Subtracting the bounds x puts the glyph's left edge, not its origin, at the mapped x; y
		// maps the baseline, not the top.
		transformer.translate(mPlotArea.getX(mX)-textBounds.getX(), mPlotArea.getY(mY));

		// if is letter 'I', translate it to the center
		if(mSymbol == 'I')
			transformer.translate((w-textBounds.getWidth())/2, 0.0);

		// Continuing the 'I' example, (10-5)/2=2.5 centres the 5-wide glyph in the 10-wide box.
		mTextOutline = transformer.createTransformedShape(mTextOutline);

		// fill the letter

		g2d.setColor(mIsSelected? mSelectedColor: mFaceColor);
		g2d.fill(mTextOutline);

		// trace edge

		if(mEdgeColor != null){

			g2d.setStroke(new BasicStroke(mLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2d.setColor(mEdgeColor);
			g2d.draw(mTextOutline);
		}

		transformer.setToIdentity();
		// The transform is reset to identity so later plottables are not drawn with a leftover
		// transform.
		g2d.setTransform(transformer);

		// A letter whose alpha differs from 1 restores a fully opaque SRC_OVER composite here.
		if(mAlpha != 1.00f)
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
	}

	/**
	 * Return the minimum x position of the plottable.
	 *
	 * @return the minimum x position.
	 */
	public double getMinX(){

		return mX;
	}

	/**
	 * Return the maximum x position of the plottable.
	 *
	 * @return the maximum x position.
	 */
	public double getMaxX(){

		// Bounds are in axes coordinates and take the requested box, not the glyph's real extent.
		return mX+mW;
	}

	/**
	 * Return the minimum y position of the plottable.
	 *
	 * @return the minimum y position.
	 */
	public double getMinY(){

		return mY;
	}

	/**
	 * Return the maximum y position of the plottable.
	 *
	 * @return the maximum y position.
	 */
	public double getMaxY(){

		return mY+mH;
	}

	/**
	 * Return whether the text image shape contains the specified point.
	 *
	 * @param x the x coordinate of the point to be tested.
	 * @param y the y coordinate of the point to be tested.
	 * @return <code>true</code> if the text image shape contains the specified point, <code>false</code>
	 * otherwise.
	 */
	public boolean contains(double x, double y){

		// mTextOutline is in panel coordinates and stays null until the first visible draw, so hit
		// tests fail before that.
		if(mTextOutline != null)
			return mTextOutline.contains(x, y);
		else
			return false;
	}
}
