package ixvevo.ui.popup;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ixvevo.ui.MScanGuiTools;

/**
 * Tool bar button that opens a menu of choices below itself; each choice fires its text as the
 * action command to the listener given with it.
 */
public class MScanPopupMenuButton extends JButton implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final JPopupMenu mMenu = new JPopupMenu();

	/**
	 * @param imageFilename image of the button
	 * @param imagePressedFilename image while the menu is open (null for none)
	 */
	public MScanPopupMenuButton(String imageFilename, String imagePressedFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled)
	{
		MScanGuiTools.setButton(this, imageFilename, null, toolTipText, altText, font, noBorder, areaFilled, (ActionListener) null);
		if (imagePressedFilename != null) setPressedIcon(MScanGuiTools.getImageIcon(imagePressedFilename));
		addActionListener(this);
	}

	/** Adds one menu choice a text ("-" adds a separator). */
	public void add(String[] texts, ActionListener listener)
	{
		for (String text : texts)
		{
			if (text.equals("-"))
			{
				mMenu.addSeparator();
				continue;
			}
			JMenuItem item = new JMenuItem(text);
			if (listener != null) item.addActionListener(listener);
			mMenu.add(item);
		}
	}

	/** The n-th entry of the menu (separators count). */
	public Component getMenuComponent(int n)
	{
		return mMenu.getComponent(n);
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (mMenu.getComponentCount() > 0) mMenu.show(this, 0, getHeight());
	}
}
