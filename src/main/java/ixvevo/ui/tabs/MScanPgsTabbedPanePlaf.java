package ixvevo.ui.tabs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

import ixvevo.ui.MScanAppFrame;

/**
 * Look of the experiment tabs: each tab carries a small cross; a click on it sends the
 * application frame the command "CloseTab" followed by the tab index (e.g. "CloseTab2").
 */
public class MScanPgsTabbedPanePlaf extends BasicTabbedPaneUI
{
	/** Prefix of the command sent when the cross of a tab is clicked */
	public static final String CLOSE_COMMAND = "CloseTab";

	private static final int CROSS_SIZE = 8;
	private static final int CROSS_GAP = 6;

	private final MScanAppFrame mParent;
	private int mRolloverCross = -1;
	private final MouseAdapter mCrossListener = new MouseAdapter()
	{
		@Override
		public void mouseReleased(MouseEvent evt)
		{
			int tab = getCrossAt(evt.getX(), evt.getY());
			if (tab >= 0 && mParent != null)
				mParent.actionPerformed(new ActionEvent(tabPane, ActionEvent.ACTION_PERFORMED, CLOSE_COMMAND + tab));
		}

		@Override
		public void mouseMoved(MouseEvent evt)
		{
			int tab = getCrossAt(evt.getX(), evt.getY());
			if (tab != mRolloverCross)
			{
				mRolloverCross = tab;
				tabPane.repaint();
			}
		}

		@Override
		public void mouseExited(MouseEvent evt)
		{
			mRolloverCross = -1;
			tabPane.repaint();
		}
	};

	public MScanPgsTabbedPanePlaf(MScanAppFrame parent)
	{
		mParent = parent;
	}

	@Override
	protected void installListeners()
	{
		super.installListeners();
		tabPane.addMouseListener(mCrossListener);
		tabPane.addMouseMotionListener(mCrossListener);
	}

	@Override
	protected void uninstallListeners()
	{
		tabPane.removeMouseListener(mCrossListener);
		tabPane.removeMouseMotionListener(mCrossListener);
		super.uninstallListeners();
	}

	/** Tabs are widened to hold the cross. */
	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
	{
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + CROSS_SIZE + CROSS_GAP;
	}

	/** The cross sits at the right of the tab, so the title is drawn left of it. */
	@Override
	protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected)
	{
		Rectangle shifted = new Rectangle(textRect);
		shifted.x -= (CROSS_SIZE + CROSS_GAP) / 2;
		super.paintText(g, tabPlacement, font, metrics, tabIndex, title, shifted, isSelected);
	}

	@Override
	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect)
	{
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		Rectangle cross = getCrossBounds(tabIndex);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setStroke(new BasicStroke(tabIndex == mRolloverCross ? 2f : 1.2f));
		g2.setColor(tabIndex == mRolloverCross ? Color.RED.darker() : Color.DARK_GRAY);
		g2.drawLine(cross.x, cross.y, cross.x + cross.width, cross.y + cross.height);
		g2.drawLine(cross.x, cross.y + cross.height, cross.x + cross.width, cross.y);
		g2.dispose();
	}

	/** Bounds of the cross of a tab. */
	private Rectangle getCrossBounds(int tabIndex)
	{
		Rectangle tab = getTabBounds(tabPane, tabIndex);
		return new Rectangle(tab.x + tab.width - CROSS_SIZE - CROSS_GAP, tab.y + (tab.height - CROSS_SIZE) / 2, CROSS_SIZE, CROSS_SIZE);
	}

	/** Index of the tab whose cross is at x, y (with a margin of 2 pixels), -1 if none. */
	private int getCrossAt(int x, int y)
	{
		for (int i = 0; i < tabPane.getTabCount(); i++)
		{
			Rectangle cross = getCrossBounds(i);
			cross.grow(2, 2);
			if (cross.contains(x, y)) return i;
		}
		return -1;
	}
}
