package ixvevo.plots;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * A text in a box, placed in axes coordinates or in panel pixels
 */
public class MScanTextLabel extends MScanPlottable {

	private static final int PADDING = 4;

	private String mText = null;
	private Font mFont = new Font("SansSerif", Font.PLAIN, 11);
	private boolean mRound = false;

	/**
	 * @param isScaled whether x and y are axes coordinates (otherwise panel pixels of the upper
	 * left corner)
	 */
	public MScanTextLabel(MScanPlotArea plotArea, String text, double x, double y, boolean isScaled) {

		super(plotArea, 1, isScaled);
		// a white box until a face colour is set, so the black text stays readable
		mFaceColor = java.awt.Color.white;
		mText = text;
		mX = x;
		mY = y;
		Rectangle2D bounds = mFont.getStringBounds(text, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontRenderContext());
		mW = bounds.getWidth() + 2 * PADDING;
		mH = bounds.getHeight() + 2 * PADDING;
	}

	public void setRound(boolean round) {

		mRound = round;
	}

	public void setPosX(double x) {

		mX = x;
	}

	public void setPosY(double y) {

		mY = y;
	}

	/**
	 * @return width in pixels
	 */
	public double getWidth() {

		return mW;
	}

	/**
	 * @return height in pixels
	 */
	public double getHeight() {

		return mH;
	}

	private double getLeft() {

		return mIsScaled ? mPlotArea.getX(mX) : mX;
	}

	private double getTop() {

		return mIsScaled ? mPlotArea.getY(mY) : mY;
	}

	public void draw(Graphics2D g2d) {

		RoundRectangle2D.Double box = null;

		if (!mIsVisible) return;

		box = new RoundRectangle2D.Double(getLeft(), getTop(), mW, mH, mRound ? 10 : 0, mRound ? 10 : 0);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mAlpha));
		if (mFaceColor != null) {
			g2d.setColor(mFaceColor);
			g2d.fill(box);
		}
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		if (mEdgeColor != null) {
			g2d.setColor(mEdgeColor);
			g2d.draw(box);
		}
		g2d.setColor(java.awt.Color.black);
		g2d.setFont(mFont);
		g2d.drawString(mText, (float) (getLeft() + PADDING), (float) (getTop() + mH - PADDING - g2d.getFontMetrics().getDescent()));
	}

	public double getMinX() {

		return mX;
	}

	public double getMaxX() {

		return mX;
	}

	public double getMinY() {

		return mY;
	}

	public double getMaxY() {

		return mY;
	}

	public boolean contains(double x, double y) {

		return x >= getLeft() && x <= getLeft() + mW && y >= getTop() && y <= getTop() + mH;
	}
}
