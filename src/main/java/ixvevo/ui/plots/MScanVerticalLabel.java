package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * A label whose text runs upwards, drawn into a box; it can be selected (drawn in the selection
 * colours).
 */
public class MScanVerticalLabel {

	private Rectangle mBox = null;
	private Font mFont = null;
	private Color mBackground = null, mForeground = null;
	private Color mSelectedBackground = null, mSelectedForeground = null;
	private String mText = "";
	private boolean mSelected = false;

	/**
	 * @param x left side of the box
	 * @param y top of the box
	 * @param length height of the box (along the text)
	 * @param thickness width of the box
	 * @param selectedBackground selection colours, null for the defaults (dark blue, white)
	 */
	public MScanVerticalLabel(int x, int y, int length, int thickness, Font font, Color background, Color foreground,
		Color selectedBackground, Color selectedForeground) {

		mBox = new Rectangle(x, y, thickness, length);
		mFont = font;
		mBackground = background;
		mForeground = foreground;
		mSelectedBackground = (selectedBackground == null) ? new Color(0, 0, 128) : selectedBackground;
		mSelectedForeground = (selectedForeground == null) ? Color.white : selectedForeground;
	}

	public void setText(String text) {

		mText = (text == null) ? "" : text;
	}

	public void setSelected(boolean selected) {

		mSelected = selected;
	}

	public boolean isSelected() {

		return mSelected;
	}

	public boolean contains(float x, float y) {

		return mBox.contains(x, y);
	}

	/**
	 * Draws the box and the text rotated by -90 degrees, starting at the bottom of the box
	 */
	public void draw(Graphics2D g2d) {

		AffineTransform transform = g2d.getTransform();
		Color color = g2d.getColor();
		java.awt.Shape clip = g2d.getClip();

		g2d.setColor(mSelected ? mSelectedBackground : mBackground);
		g2d.fill(mBox);
		g2d.setColor(mSelected ? mSelectedForeground : mForeground);
		g2d.setFont(mFont);
		g2d.translate(mBox.x + (mBox.width + g2d.getFontMetrics().getAscent()) / 2.0 - 1, mBox.y + mBox.height - 2);
		g2d.rotate(-Math.PI / 2);
		g2d.clipRect(0, -mBox.width, mBox.height - 2, 2 * mBox.width);
		g2d.drawString(mText, 0, 0);
		g2d.setTransform(transform);
		g2d.setClip(clip);
		g2d.setColor(color);
	}
}
