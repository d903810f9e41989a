package ixvevo.ui.popup;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JWindow;

/**
 * Button that opens a small window holding a component below itself and closes it when pressed
 * again or when the window loses the focus. The button shows its active icon while the window is
 * open.
 */
public class MScanPopupWindowButton extends JButton implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final Window mOwner;
	private final JComponent mComponent;
	private JWindow mWindow = null;
	private Icon mInactiveIcon = null;
	private Icon mActiveIcon = null;
	/** When the window last closed on losing the focus (a click on the button does that first) */
	private long mFocusLostAt = 0;

	public MScanPopupWindowButton(Window owner, JComponent component)
	{
		mOwner = owner;
		mComponent = component;
		addActionListener(this);
	}

	public void setInactiveIcon(Icon icon)
	{
		mInactiveIcon = icon;
		if (!isPopupVisible()) setIcon(icon);
	}

	public void setActiveIcon(Icon icon)
	{
		mActiveIcon = icon;
		if (isPopupVisible()) setIcon(icon);
	}

	private boolean isPopupVisible()
	{
		return mWindow != null && mWindow.isVisible();
	}

	/**
	 * Opens the window below the button, or closes it when open (the press that closed it by
	 * taking the focus does not open it again).
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (isPopupVisible()) hidePopup();
		else if (System.currentTimeMillis() - mFocusLostAt > 300) showPopup();
	}

	private void showPopup()
	{
		if (mWindow == null)
		{
			mWindow = new JWindow(mOwner);
			mWindow.setFocusableWindowState(true);
			mComponent.setBorder(BorderFactory.createEtchedBorder());
			mWindow.getContentPane().add(mComponent, BorderLayout.CENTER);
			mWindow.addWindowFocusListener(new WindowAdapter()
			{
				@Override
				public void windowLostFocus(WindowEvent e)
				{
					mFocusLostAt = System.currentTimeMillis();
					hidePopup();
				}
			});
		}
		mWindow.pack();
		Point p = getLocationOnScreen();
		mWindow.setLocation(p.x, p.y + getHeight());
		mWindow.setVisible(true);
		mWindow.toFront();
		mComponent.requestFocusInWindow();
		if (mActiveIcon != null) setIcon(mActiveIcon);
	}

	public void hidePopup()
	{
		if (mWindow != null) mWindow.setVisible(false);
		if (mInactiveIcon != null) setIcon(mInactiveIcon);
	}
}
