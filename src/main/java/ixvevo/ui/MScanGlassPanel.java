package ixvevo.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Glass pane of an application frame. While active it covers the window, swallows mouse and key
 * input (so the user cannot start another task), can show the wait cursor and a wait icon in its
 * centre.
 */
public class MScanGlassPanel extends JComponent
{
	private static final long serialVersionUID = 1L;

	private boolean mActive = false;
	private boolean mShowIcon = false;
	private ImageIcon mWaitIcon = null;

	public MScanGlassPanel()
	{
		setOpaque(false);
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseAdapter() {});
		addMouseWheelListener(new MouseAdapter() {});
		addKeyListener(new KeyAdapter() {});
		setFocusTraversalKeysEnabled(false);
	}

	/** Icon drawn in the centre while active with the icon on (an animated gif may be given). */
	public void setWaitIcon(ImageIcon icon)
	{
		mWaitIcon = icon;
		if (icon != null) icon.setImageObserver(this);
	}

	public void setWaitCursor(boolean wait)
	{
		setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
	}

	/** Blocks the window, with the wait cursor if waitCursor is true. */
	public void activate(boolean waitCursor)
	{
		activate(waitCursor, false);
	}

	/** Blocks the window, with the wait cursor and the wait icon as asked. */
	public void activate(boolean waitCursor, boolean showIcon)
	{
		mActive = true;
		mShowIcon = showIcon;
		setWaitCursor(waitCursor);
		setVisible(true);
		requestFocusInWindow();
		repaint();
	}

	/** Releases the window, keeping cursor and icon settings for a later setVisible(true). */
	public void deactivate()
	{
		mActive = false;
		setVisible(false);
	}

	/** Releases the window; with reset the wait cursor and icon are cleared as well. */
	public void deactivate(boolean reset)
	{
		if (reset)
		{
			setWaitCursor(false);
			mShowIcon = false;
		}
		deactivate();
	}

	/** True while a task blocks the window. */
	public boolean isActive()
	{
		return mActive;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
		g2.setColor(getBackground() != null ? getBackground() : Color.LIGHT_GRAY);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
		if (mShowIcon && mWaitIcon != null)
			mWaitIcon.paintIcon(this, g, (getWidth() - mWaitIcon.getIconWidth()) / 2, (getHeight() - mWaitIcon.getIconHeight()) / 2);
	}
}
