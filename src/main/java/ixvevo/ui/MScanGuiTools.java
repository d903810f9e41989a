package ixvevo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.system.MScanSystemTools;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.popup.MScanPopupMenuButton;
import ixvevo.ui.popup.MScanPopupWindowButton;

/**
 * Class containing static methods.</br>
 * It provides frequently used methods for creating components.</br></br>
 */

public final class MScanGuiTools 
{
	/********************************************************************************
	 *								ATTRIBUTES										*
	 ********************************************************************************/

	/** Resources home, default is "/ixvevo/ui/resources/" */

	public static String RESOURCES_HOME = "/ixvevo/ui/resources/";
	
	/** Images home */
	
	public static String IMAGES_HOME = "images/";

	/** Fonts home */	
	
	public static String FONTS_HOME = "fonts/";

	/** Colors palettes home */		
	
	public static String PALETTES_HOME = "palettes/";

	
	/********************************************************************************
	 *								METHODS USED BY DIVERSE CLASSES					*
	 ********************************************************************************/

	/**
	 * Recursive method iterating through all the subcomponents in container and enable (or disable) them.</br>
	 * @param container - container to process
	 * @param enabled - <I>true</I> to enable, <I>false</I> to disable
	 */
	
	public static void lockChildComponents(Container container, boolean enabled)
	{
		// Only the children are changed; the container passed in keeps its own enabled state.
		Component[] components = container.getComponents();
		
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] != null)
			{
				components[i].setEnabled(enabled);
				
				// Every Swing component is a Container, so the walk reaches the whole subtree,
				// including the inner parts of compound components.
				if (components[i] instanceof Container)
				{
					lockChildComponents((Container)components[i], enabled);
				}
			}
		}
	}

	/**
	 * Set minimum, maximum and preferred sizes in <I>component</I>.</br>
	 * @param component - component to be sized
	 * @param width - width of the component
	 * @param height - height of the component
	 */

	public static void setSize(JComponent component, int width, int height)
	{
		// Setting minimum, maximum and preferred sizes to the same value pins the size under
		// BoxLayout, which respects maximum sizes. Setting only the preferred size would let the
		// component stretch.
		Dimension d = new Dimension(width, height);
		component.setMinimumSize(d);
		component.setMaximumSize(d);
		component.setPreferredSize(d);
	}

	/**
	 * Remove all ActionListeners from the button.</br>
	 * @param button - reference to the button
	 */
	
	public static void removeActionListeners(AbstractButton button)
	{
		ActionListener[] listeners = null;		// array containing all registered ActionListeners
		
		// getActionListeners returns a separate array, so removing listeners while walking it does
		// not skip any.
		listeners = button.getActionListeners();
		
		for (int i = 0; i < listeners.length; i++)
		{
			button.removeActionListener(listeners[i]);
		}
	}

	/**
	 * Remove all ActionListeners from the comboBox.</br>
	 * @param comboBox - reference to the comboBox
	 */
	
	public static void removeActionListeners(JComboBox comboBox)
	{
		ActionListener[] listeners = null;		// array containing all registered ActionListeners
		
		listeners = comboBox.getActionListeners();
		
		for (int i = 0; i < listeners.length; i++)
		{
			comboBox.removeActionListener(listeners[i]);
		}
	}

	/**
	 * Remove all ActionListeners from the textField.</br>
	 * @param textField - reference to the textField
	 */
	
	public static void removeActionListeners(JTextField textField)
	{
		ActionListener[] listeners = null;		// array containing all registered ActionListeners
		
		listeners = textField.getActionListeners();
		
		for (int i = 0; i < listeners.length; i++)
		{
			textField.removeActionListener(listeners[i]);
		}
	}

	/**
	 * Add an ActionListener to the button.</br>
	 * @param button - button to add a listener to
	 * @param listener - reference to ActionListener to add
	 * @return <I>true</I> if listener was added, <I>false</I> otherwise (the listener already was added)
	 */
	
	public static boolean addActionListener(AbstractButton button, ActionListener listener)
	{
		ActionListener[] listeners = null;		// array containing all registered ActionListeners
		boolean add = true;				// can add flag
		
		listeners = button.getActionListeners();
		
		for (int i = 0; i < listeners.length; i++)
		{
			// Duplicates are detected by identity (==), not equals. Two equal but distinct
			// listener objects are both added.
			if (listeners[i] == listener)
			{
				add = false;	
			}
		}
		// A listener already on the button is not added again; adding it twice would make it fire
		// twice per click.
		if (add)
		{
			button.addActionListener(listener);
		}
		return add;
	}
	
	/**
	 * Add an ActionListener to the comboBox.</br>
	 * @param comboBox - comboBox to add a listener to
	 * @param listener - reference to ActionListener to add
	 * @return <I>true</I> if listener was added, <I>false</I> otherwise (the listener already was added)
	 */
	
	public static boolean addActionListener(JComboBox comboBox, ActionListener listener)
	{
		ActionListener[] listeners = null;		// array containing all registered ActionListeners
		boolean add = true;				// can add flag
		
		listeners = comboBox.getActionListeners();
		
		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == listener)
			{
				add = false;	
			}
		}
		if (add)
		{
			comboBox.addActionListener(listener);
		}
		return add;
	}

	/**
	 * Add an ActionListener to the textField.</br>
	 * @param textFiels - textField to add a listener to
	 * @param listener - reference to ActionListener to add
	 * @return <I>true</I> if listener was added, <I>false</I> otherwise (the listener already was added)
	 */
	
	public static boolean addActionListener(JTextField textFiels, ActionListener listener)
	{
		ActionListener[] listeners = null;		// array containing all registered ActionListeners
		boolean add = true;				// can add flag
		
		listeners = textFiels.getActionListeners();
		
		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == listener)
			{
				add = false;	
			}
		}
		if (add)
		{
			textFiels.addActionListener(listener);
		}
		return add;
	}
	
	
	/********************************************************************************
	 *								METHODS FOR CREATING PANELS						*
	 ********************************************************************************/
	
	/**
	 * Create an JPanel with vertically oriented BoxLayout.</br>
	 * Put a border around and set its title to <I>title</I>.</br>
	 * @param title - title of the border (can be <I>null</I> for no border)
	 * @return Reference to created panel.
	 */
	
	public static JPanel createBoxLayoutYPanel(String title)
	{
		JPanel panel = new JPanel();
		// BoxLayout is bound to the panel it lays out. Installing this layout on any other
		// container throws an AWTError.
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(box);
		
		if (title != null)
		{
			panel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), title));
		}
		return panel;
	}
	
	/**
	 * Create an JPanel with vertically oriented BoxLayout.</br>
	 * @return Reference to created panel.
	 */
	
	public static JPanel createBoxLayoutYPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}

	/**
	 * Create an JPanel with horizontally oriented BoxLayout and set its size.</br>
	 * Put a border around and set its title to <I>title</I>.</br>
	 * @param width - width of the panel
	 * @param height - height of the panel
	 * @param title - title of the border (can be <I>null</I> for no border)
	 * @return Reference to created panel.
	 */
	
	public static JPanel createBoxLayoutXPanel(int width, int height, String title)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// The size is fixed before the border is added, so a titled border takes its insets out of
		// that fixed area rather than enlarging the panel.
		setSize(panel, width, height);
		if (title != null)
		{
			panel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), title));
		}
		return panel;
	}
	
	/**
	 * Create an JPanel with horizontally oriented BoxLayout and set its size.</br>
	 * @param width - width of the panel
	 * @param height - height of the panel
	 * @return Reference to created panel.
	 */
	
	public static JPanel createBoxLayoutXPanel(int width, int height)
	{
		return createBoxLayoutXPanel(width, height, null);
	}
	
	/**
	 * Create an JPanel with horizontally oriented BoxLayout.</br>
	 * @return Reference to created panel.
	 */
	
	public static JPanel createBoxLayoutXPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		return panel;
	}

	/**
	 * Create a JPanel with horizontally oriented BoxLayout containing OK and Cancel buttons.</br>
	 * Add <I>listener</I> as ActionListener for those two buttons.</br>
	 * @param okButton - OK button (can be <I>null</I> for no button)
	 * @param cancelButton - cancel button (can be <I>null</I> for no button)
	 * @param listener - listener for these two buttons (can be <I>null</I> for no listener)
	 * @return Reference to the created JPanel.
	 */
	
	public static JPanel createButtonsPanel(JButton okButton, JButton cancelButton, ActionListener listener)
	{
		JPanel panel;				// main panel
		
		panel = createBoxLayoutXPanel();
		// The leading glue pushes the buttons to the right edge of the panel.
		panel.add(Box.createHorizontalGlue());					// glue
		if (okButton != null)
		{
			panel.add(okButton);				// add the OK button
			if (cancelButton != null)
			{
				// The 10-pixel gap is added only when both buttons are present. The 20-pixel
				// height of the rigid areas sets the panel's minimum height.
				panel.add(Box.createRigidArea(new Dimension(10, 20)));	// add a rigid area between the two buttons
			}
		}
		if (cancelButton != null)
		{
			panel.add(cancelButton);			// add the Cancel button
		}
		// A 5-pixel gap is always kept at the right edge, even when both buttons are null.
		panel.add(Box.createRigidArea(new Dimension(5, 20)));	// add a rigid area after the buttons
		if (listener != null)
		{
			if (okButton != null)
			{
				okButton.addActionListener(listener);				// add listener
			}
			if (cancelButton != null)
			{
				cancelButton.addActionListener(listener);			// add listener
			}
		}
		return panel;
	}
	
	
	/********************************************************************************
	 *								METHODS FOR CREATING COMPONENTS					*
	 ********************************************************************************/
	
	/**
	 * Parse <I>htmlDoc</I> and sets <I>editPane</I>'s text.</br>
	 * @param editPane - the text field to fill
	 * @param htmlDoc - the string to parse<br>
	 */
	
	public static void setHtmlText(JTextPane editPane, String htmlDoc)
	{
		try
		{
			// The HTML goes into a fresh document, which is installed afterwards, so the pane
			// never shows a half-filled document. The cast requires the pane's editor kit to be an
			// HTMLEditorKit. Otherwise the ClassCastException is swallowed and the pane keeps its
			// old content.
			HTMLDocument doc = new HTMLDocument();
			((HTMLEditorKit)editPane.getEditorKit()).insertHTML(doc, 0, htmlDoc, 0, 0, null);
			editPane.setDocument(doc);
			// Moving the caret to offset 0 keeps the view scrolled to the top of the new text.
			editPane.setCaretPosition(0);
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Forces the use of a heavy weight popup.<br>
	 * @param comboBox - the combo box whose popup is made heavy weight<br>
	 */

	public static void forceHeavyWeight(JComboBox comboBox)
	{
		comboBox.setLightWeightPopupEnabled(false);
		
		try 
		{
			// PopupFactory's key field is private and looked up by name through reflection. If the
			// running JDK has no such field, or access is refused, the exception is swallowed and
			// only the setLightWeightPopupEnabled(false) call above takes effect.
			Class cls = Class.forName("javax.swing.PopupFactory");
			Field field = cls.getDeclaredField("forceHeavyWeightPopupKey");
			
			if (field != null) 
			{
				field.setAccessible(true);
				// The field is static, so get takes null. Its value, not the field itself, is the
				// client property key that PopupFactory checks.
				comboBox.putClientProperty(field.get(null), Boolean.TRUE);
			}
		} 
		catch(Exception e) 
		{
		}
	}

	/**
	 * Associate two icons <I>filename</I> and <I>filename_s</I> to <I>button</I>.</br>
	 * @param button - reference to button
	 * @param dirName - directory where images are
	 * @param filename - name of the file
	 */
	
	public static void setButtonIcons(AbstractButton button, String dirName, String filename)
	{
		ImageIcon imageIcon = null;		// icon for button
		
		// A missing image clears the icon rather than keeping the old one, so reusing a button
		// never leaves a stale icon from an earlier call.
		if ((imageIcon = getImageIcon(dirName, filename)) != null)
		{
			button.setIcon(imageIcon);
		}
		else
		{
			button.setIcon(null);
		}
		// The rollover image is the base name plus "_s". For example, "save" pairs with "save_s",
		// which resolves to "save_s.png" when no extension is given.
		if ((imageIcon = getImageIcon(dirName, filename + "_s")) != null)
		{
			button.setRolloverIcon(imageIcon);
		}
		else
		{
			button.setRolloverIcon(null);
		}
	}
	
	/**
	 * Associate two icons <I>filename</I> and <I>filename_s</I> to <I>button</I>.</br>
	 * @param button - reference to button
	 * @param filename - name of the file
	 */
	
	public static void setButtonIcons(AbstractButton button, String filename)
	{
		setButtonIcons(button, RESOURCES_HOME + IMAGES_HOME, filename);
	}
	
	/**
	 * Fill fields of <I>button</I> with specific parameters.</br>
	 * @param button - reference to button
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file to read
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - reference to action for this button
	 */
	
	public static void setButton(AbstractButton button, String dirName, String imageFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		if (action != null)
		{
			// The Action goes in first because setAction copies the Action's text, tooltip and
			// icon onto the button; the explicit values set below then override those copies.
			// Setting the Action last would wipe them.
			button.setAction(action);
		}
		if (altText == null)
		{
			button.setText("");
		}
		else
		{
			button.setText(altText);
		}
		if (toolTipText != null)
		{
			button.setToolTipText(toolTipText);
		}
		if (font != null)
		{
			button.setFont(font);
		}
		else if (altText != null)
		{
			// A fallback font is used only when text will be shown: the L&F's Panel.font family
			// and style at a fixed 12 points. With no font and no text, the button keeps its
			// default font.
			font = UIManager.getFont("Panel.font");
			font = new Font(font.getName(), font.getStyle(), 12);
			button.setFont(font);
		}
		setButtonIcons(button, dirName, imageFilename);
		if (noBorder)
		{
			button.setBorder(BorderFactory.createEmptyBorder());
		}
		button.setContentAreaFilled(areaFilled);
		// On macOS the border is not painted and a 2-pixel margin is kept. Everywhere else the
		// margin is 0 so the icon fills the button.
		if (MScanSystemTools.isMacOS())
		{
			button.setBorderPainted(false);
			button.setMargin(new Insets(2, 2, 2, 2));
		}
		else
		{
			button.setMargin(new Insets(0, 0, 0, 0));
		}
		// The button is not focusable, so clicking it leaves keyboard focus in the component the
		// user was working in.
		button.setFocusable(false);
	}

	/**
	 * Fill fields of <I>button</I> with specific parameters.</br>
	 * @param button - reference to button
	 * @param imageFilename - name of the image file to read
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - reference to action for this button
	 */

	public static void setButton(AbstractButton button, String imageFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		setButton(button, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, toolTipText, altText, font, noBorder, areaFilled, action);
	}

	/**
	 * Fill fields of <I>button</I> with specific parameters.</br>
	 * @param button - reference to button
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file to read
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 */
	
	public static void setButton(AbstractButton button, String dirName, String imageFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		// A null Action is passed here, so the listener variant never replaces text or icons set
		// above. The command and listener are applied afterwards.
		setButton(button, dirName, imageFilename, toolTipText, altText, font, noBorder, areaFilled, null);
		if (commandName != null)
		{
			button.setActionCommand(commandName);
		}
		if (listener != null)
		{
			button.addActionListener(listener);
		}
	}

	/**
	 * Fill fields of <I>button</I> with specific parameters.</br>
	 * @param button - reference to button
	 * @param imageFilename - name of the image file to read
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 */

	public static void setButton(AbstractButton button, String imageFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		setButton(button, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, commandName, toolTipText, altText, font, noBorder, areaFilled, listener);
	}

	/**
	 * Create a button with specific parameters.</br>
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file to read
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - reference to action for this button
	 * @return a reference to created button.
	 */
		
	public static JButton createButton(String dirName, String imageFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		JButton button;
		
		button = null;
		setButton(button = new JButton(), dirName, imageFilename, toolTipText, altText, font, noBorder, areaFilled, action);
		return button;
	}

	/**
	 * Create a button with specific parameters.</br>
	 * @param imageFilename - name of the image file to read
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - reference to action for this button
	 * @return a reference to created button.
	 */
		
	public static JButton createButton(String imageFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		return createButton(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, toolTipText, altText, font, noBorder, areaFilled, action);
	}

	/**
	 * Create a button with specific parameters.</br>
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file to read
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 * @return a reference to created button.
	 */

	public static JButton createButton(String dirName, String imageFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		JButton button;
		
		button = null;
		setButton(button = new JButton(), dirName, imageFilename, commandName, toolTipText, altText, font, noBorder, areaFilled, listener);
		return button;
	}
	
	/**
	 * Create a button with specific parameters.</br>
	 * @param imageFilename - name of the image file to read
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 * @return a reference to created button.
	 */
	
	public static JButton createButton(String imageFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		return createButton(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, commandName, toolTipText, altText, font, noBorder, areaFilled, listener);
	}

	/**
	 * Create a toolbar button with specific parameters.</br>
	 * @param dirName - directory where images are
	 * @param imageFilename - image file to read
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param action - reference to action for this button
	 * @return a reference to created button.
	 */
	
	public static JButton createToolBarButton(String dirName, String imageFilename, String toolTipText, String altText, Action action)
	{
		JButton button;
		
		button = null;
		// The Action's own name is overridden below. A null altText gives an empty label, so the
		// button shows only its icon.
		button = new JButton(action);
		if (altText == null)
		{
			button.setText("");
		}
		else
		{
			button.setText(altText);
		}
		if (toolTipText != null)
		{
			button.setToolTipText(toolTipText);
		}
		setButtonIcons(button, dirName, imageFilename);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusable(false);
		return button;
	}

	/**
	 * Create a toolbar button with specific parameters.</br>
	 * @param imageFilename - image file to read
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param action - reference to action for this button
	 * @return a reference to created button.
	 */

	public static JButton createToolBarButton(String imageFilename, String toolTipText, String altText, Action action)
	{
		return createToolBarButton(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, toolTipText, altText, action);
	}

	/**
	 * Create a toolbar button with specific parameters.</br>
	 * @param dirName - directory where images are
	 * @param imageFilename - image file to read
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (not used)
	 * @param listener - reference to action listener for this button
	 * @return a reference to created button.
	 */
	
	public static JButton createToolBarButton(String dirName, String imageFilename, String commandName, String toolTipText, String altText, ActionListener listener)
	{
		JButton button;
		
		button = null;
		button = new JButton();
		// The command is set even when commandName is null. altText is never applied, so this
		// button has no text.
		button.setActionCommand(commandName);
		if (toolTipText != null)
		{
			button.setToolTipText(toolTipText);
		}
		if (listener != null)
		{
			button.addActionListener(listener);
		}
		setButtonIcons(button, dirName, imageFilename);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusable(false);
		return button;
	}

	/**
	 * Create a toolbar button with specific parameters.</br>
	 * @param imageFilename - image file to read
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (not used)
	 * @param listener - reference to action listener for this button
	 * @return a reference to created button.
	 */
	
	public static JButton createToolBarButton(String imageFilename, String commandName, String toolTipText, String altText, ActionListener listener)
	{
		return createToolBarButton(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, commandName, toolTipText, altText, listener);
	}

	/**
	 * Fill fields of <I>popupButton</I> with specific parameters.</br>
	 * @param popupButton - reference to popup button
	 * @param dirName - directory where images are
	 * @param imageInactiveFilename - name of the image file for inactive button
	 * @param imageActiveFilename - name of the image file for active button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 */
	
	public static void setPopupWindowButton(MScanPopupWindowButton popupButton, String dirName, String imageInactiveFilename, String imageActiveFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled)
	{
		Icon imageIcon = null;	// icon for button
		
		setButton(popupButton, dirName, imageInactiveFilename, null, toolTipText, altText, font, noBorder, areaFilled, null);
		// The inactive icon is taken from the button after setButton has loaded it, so the file is
		// read only once. If the image was missing, the inactive icon keeps its previous value.
		if ((imageInactiveFilename != null) && ((imageIcon = popupButton.getIcon()) != null))
		{
			popupButton.setInactiveIcon(imageIcon);
		}
		// The active icon is read straight from dirName. Unlike setButtonIcons, no "_s" rollover
		// variant is looked up for it.
		if ((imageActiveFilename != null) && ((imageIcon = getImageIcon(dirName, imageActiveFilename)) != null))
		{
			popupButton.setActiveIcon(imageIcon);
		}
	}

	/**
	 * Fill fields of <I>popupButton</I> with specific parameters.</br>
	 * @param popupButton - reference to popup button
	 * @param imageInactiveFilename - name of the image file for inactive button
	 * @param imageActiveFilename - name of the image file for active button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 */

	public static void setPopupWindoButton(MScanPopupWindowButton popupButton, String imageInactiveFilename, String imageActiveFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled)
	{
		setPopupWindowButton(popupButton, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageInactiveFilename, imageActiveFilename, toolTipText, altText, font, noBorder, areaFilled);
	}

	/**
	 * Custom button that will open a popup window when clicked.</br>
	 * Window's content is the component <I>component</I>.</br>
	 * @param frame - parent frame where frame popups
	 * @param component - component inside frame
	 * @param dirName - directory where images are
	 * @param imageInactiveFilename - name of the image file for inactive button
	 * @param imageActiveFilename - name of the image file for active button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param panelListener - reference to panel listener for this button
	 * @return a reference to created button.
	 */
	
	public static MScanPopupWindowButton createPopupWindowButton(Window frame, JComponent component, String dirName, String imageInactiveFilename, String imageActiveFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, MScanPanelListener panelListener)
	{
		MScanPopupWindowButton button;	// reference to created button
		
		button = null;
		button = new MScanPopupWindowButton(frame, component);
		setPopupWindowButton(button, dirName, imageInactiveFilename, imageActiveFilename, toolTipText, altText, font, noBorder, areaFilled);
		// panelListener is attached only when the content is an MScanPanel. For any other
		// component it is ignored without notice.
		if ((panelListener != null) && (component instanceof MScanPanel))
		{
			((MScanPanel)component).addPanelListener(panelListener);
		}
		return button;
	}

	/**
	 * Custom button that will open a popup window when clicked.</br>
	 * Window's content is the component <I>component</I>.</br>
	 * @param frame - parent frame where frame popups
	 * @param component - component inside frame
	 * @param imageInactiveFilename - name of the image file for inactive button
	 * @param imageActiveFilename - name of the image file for active button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param panelListener - reference to panel listener for this button
	 * @return a reference to created button.
	 */
	
	public static MScanPopupWindowButton createPopupWindowButton(Window frame, JComponent component, String imageInactiveFilename, String imageActiveFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, MScanPanelListener panelListener)
	{
		return createPopupWindowButton(frame, component, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageInactiveFilename, imageActiveFilename, toolTipText, altText, font, noBorder, areaFilled, panelListener);
	}

	/**
	 * Create a popup menu button with specific parameters.</br>
	 * @param imageFilename - name of the image file
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param texts - names of choices in menu (can be <I>null</I> for no choices)
	 * @param actions - action listener for the menu choices
	 * @return a reference to created button.
	 */

	public static MScanPopupMenuButton createPopupMenuButton(String imageFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, String[] texts, ActionListener actions)
	{
		MScanPopupMenuButton button;	// reference to created button
		
		button = null;
		// The second image argument is passed as null; only imageFilename is given to the button.
		button = new MScanPopupMenuButton(imageFilename, null, toolTipText, altText, font, noBorder, areaFilled);
		// With null texts no choices are added, and actions is then unused.
		if (texts != null)
		{
			button.add(texts, actions);
		}
		return button;
	}

	/**
	 * Fill fields of a toggle button with specific parameters.</br>
	 * @param button - reference to button
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - set custom action
	 */
	
	public static void setToggleButton(JToggleButton button, String dirName, String imageFilename, String imagePressedFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		Icon imageIcon = null;	// icon for button
		
		setButton(button, dirName, imageFilename, toolTipText, altText, font, noBorder, areaFilled, action);
		// Unlike setButtonIcons, a missing pressed image leaves any selected icon set earlier
		// untouched instead of clearing it.
		if ((imagePressedFilename != null) && (imageIcon = getImageIcon(dirName, imagePressedFilename)) != null)
		{
			button.setSelectedIcon(imageIcon);
		}
		// The rollover-selected image follows the same "_s" suffix rule as normal rollover icons.
		// For example, "lock_on" is paired with "lock_on_s".
		if ((imagePressedFilename != null) && (imageIcon = getImageIcon(dirName, imagePressedFilename + "_s")) != null)
		{
			button.setRolloverSelectedIcon(imageIcon);		
		}
	}

	/**
	 * Fill fields of a toggle button with specific parameters.</br>
	 * @param button - reference to button
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - set custom action
	 */
	
	public static void setToggleButton(JToggleButton button, String imageFilename, String imagePressedFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		setToggleButton(button, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, imagePressedFilename, toolTipText, altText, font, noBorder, areaFilled, action);
	}
	
	/**
	 * Fill fields of a toggle button with specific parameters.</br>
	 * @param button - reference to button
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 */
	
	public static void setToggleButton(JToggleButton button, String dirName, String imageFilename, String imagePressedFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		// No Action is passed here, so the command and listener set below are the only behaviour
		// attached.
		setToggleButton(button, dirName, imageFilename, imagePressedFilename, toolTipText, altText, font, noBorder, areaFilled, null);
		if (commandName != null)
		{
			button.setActionCommand(commandName);
		}
		if (listener != null)
		{
			button.addActionListener(listener);
		}
	}
	
	/**
	 * Fill fields of a toggle button with specific parameters.</br>
	 * @param button - reference to button
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 */

	public static void setToggleButton(JToggleButton button, String imageFilename, String imagePressedFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		setToggleButton(button, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, imagePressedFilename, commandName, toolTipText, altText, font, noBorder, areaFilled, listener);
	}

	/**
	 * Create a toggle button with specific parameters.</br>
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position	
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - reference to action for this button
	 * @return a reference to created button.
	 */

	public static JToggleButton createToggleButton(String dirName, String imageFilename, String imagePressedFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		JToggleButton button;
		
		button = new JToggleButton();

		setToggleButton(button, dirName, imageFilename, imagePressedFilename, toolTipText, altText, font, noBorder, areaFilled, action);
		return button;
	}

	/**
	 * Create a toggle button with specific parameters.</br>
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position	
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param action - reference to action for this button
	 * @return a reference to created button.
	 */
		
	public static JToggleButton createToggleButton(String imageFilename, String imagePressedFilename, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, Action action)
	{
		return createToggleButton(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, imagePressedFilename, toolTipText, altText, font, noBorder, areaFilled, action);
	}

	/**
	 * Create a toggle button with specific parameters.</br>
	 * @param dirName - directory where images are
	 * @param imageFilename - name of the image file
	 * @param imagePressedFilename - name of the image file when button is in down position
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 * @return a reference to created button.
	 */

	public static JToggleButton createToggleButton(String dirName, String imageFilename, String imagePressedFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		JToggleButton button;
		
		button = new JToggleButton();
		setToggleButton(button, dirName, imageFilename, imagePressedFilename, commandName, toolTipText, altText, font, noBorder, areaFilled, listener);
		return button;
	}
	
	/**
	 * Create a toggle button with specific parameters.</br>
	 * @param imageFilename - name of the image file	
	 * @param imagePressedFilename - name of the image file when button is in down position
	 * @param commandName - name of the command executed by this button
	 * @param toolTipText - tool tip text
	 * @param altText - alternate text (this text is displayed on button if icon is missing)
	 * @param font - set this font to button
	 * @param noBorder - set button with no border
	 * @param areaFilled - set if the area should be filled
	 * @param listener - reference to action listener for this button
	 * @return a reference to created button.
	 */
	
	public static JToggleButton createToggleButton(String imageFilename, String imagePressedFilename, String commandName, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled, ActionListener listener)
	{
		return createToggleButton(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, imageFilename, imagePressedFilename, commandName, toolTipText, altText, font, noBorder, areaFilled, listener);
	}
		
	/********************************************************************************
	 * 							METHODS FOR CREATING MENUS						   	*
	 ********************************************************************************/

	/**
	 * Returns the default mask for shortcuts.</br>
	 * On Windows this is the CONTROL key and on MacOS the COMMAND key.</br>
	 * @return the default shortcut mask.
	 */
	
	public static int getMenuShortcutKeyMask()
	{
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}


	/**
	 * Create a JMenu with appropriate text and mnemonic.</br>
	 * @param text - menu text
	 * @param mnemonic - menu mnemonic (can be -1 if no mnemonic)
	 * @return a reference to the created Menu.
	 */
	
	public static JMenu createMenu(String text, int mnemonic)
	{
		JMenu menu;
		
		menu = new JMenu(text);
		// -1 is the "no mnemonic" sentinel; any other value is passed to setMnemonic unchanged.
		if (mnemonic != -1)
		{
			menu.setMnemonic(mnemonic);
		}
		return menu;
	}

	/**
	 * Create a JMenu with appropriate text and no mnemonic.</br>
	 * @param text - menu text
	 * @return a reference to the created Menu.
	 */
	
	public static JMenu createMenu(String text)
	{
		return createMenu(text, -1);
	}
	
	/**
	 * Create a JMenuItem with appropriate text and mnemonic and shortcut.</br>
	 * @param text - menu text
	 * @param mnemonic - menu mnemonic (can be -1 if no mnemonic)
	 * @param shortcut - keyboard shortcut (can be -1 if no shortcut)
	 * @param keyMask - key mask for shortcut (can be -1 for default Menu key mask)
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param imageDirectory - directory containing the icon (can be null if no icon)
	 * @param iconFileName - icon file name (can be null if no icon)
	 * @return a reference to the created MenuItem.
	 */
	
	public static JMenuItem createMenuItem(
		String text, int mnemonic, int shortcut, int keyMask,
		ActionListener actionListener, String imageDirectory, String iconFileName)
	{
		JMenuItem menuItem;			// menu item
		ImageIcon imageIcon;				// icon image
		
		menuItem = null;
		imageIcon = null;
		menuItem = new JMenuItem(text);
		// An icon is set only when both names are given and the image loads. Otherwise the item
		// has no icon and no error is raised.
		if ((imageDirectory != null) && (iconFileName != null) && (imageIcon = getImageIcon(imageDirectory, iconFileName)) != null)
		{
			menuItem.setIcon(imageIcon);
		}
		if (mnemonic != -1)
		{
			menuItem.setMnemonic(mnemonic);
		}
		if (shortcut != -1)
		{
			// A keyMask of -1 means the platform menu mask. 0 is a valid mask for an unmodified
			// key, so it must not be used as the "default" value. For example, shortcut
			// KeyEvent.VK_S with -1 gives Ctrl+S on Windows and Command+S on macOS.
			menuItem.setAccelerator(KeyStroke.getKeyStroke(shortcut,
				(keyMask == -1) ? getMenuShortcutKeyMask(): keyMask));
		}
		if (actionListener != null)
		{
			menuItem.addActionListener(actionListener);
		}
		return menuItem;
	}

	/**
	 * Create a JMenuItem with appropriate text and mnemonic and shortcut.</br>
	 * @param text - menu text
	 * @param mnemonic - menu mnemonic (can be -1 if no mnemonic)
	 * @param shortcut - keyboard shortcut (can be -1 if no shortcut)
	 * @param keyMask - key mask for shortcut (can be -1 for default Menu key mask)
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param iconFileName - icon file name (can be null if no icon)
	 * @return a reference to the created MenuItem.
	 */
	
	public static JMenuItem createMenuItem(
		String text, int mnemonic, int shortcut, int keyMask,
		ActionListener actionListener, String iconFileName)
	{
		return createMenuItem(text, mnemonic, shortcut, keyMask,
			actionListener, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME,
			iconFileName);
	}
	
	/**
	 * Create a JMenuItem with appropriate text and mnemonic and shortcut.</br>
	 * @param text - menu text
	 * @param mnemonic - menu mnemonic (can be -1 if no mnemonic)
	 * @param shortcut - keyboard shortcut (can be -1 if no shortcut)
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param iconFileName - icon file name (can be null if no icon)
	 * @return a reference to the created MenuItem.
	 */
	
	public static JMenuItem createMenuItem(
		String text, int mnemonic, int shortcut,
		ActionListener actionListener, String iconFileName)
	{
		return createMenuItem(text, mnemonic, shortcut, -1,
			actionListener, MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME,
			iconFileName);
	}
	
	/**
	 * Create a JMenuItem with appropriate text and no mnemonic.</br>
	 * @param text - menu text
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @return a reference to the created MenuItem.
	 */
	
	public static JMenuItem createMenuItem(String text, ActionListener actionListener)
	{
		// -1 for mnemonic, shortcut and mask plus null image names gives a text-only item.
		return createMenuItem(text, -1, -1, -1, actionListener, null, null);
	}

	/**
	 * Create a JCheckBoxMenuItem with appropriate text and mnemonic.</br>
	 * @param text - menu text
	 * @param mnemonic - menu mnemonic (can be -1 if no mnemonic)
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param isChecked - true if this menu item must be initially checked
	 * @return a reference to the created CheckBoxMenuItem.
	 */
	
	public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, int mnemonic, ActionListener actionListener, boolean isChecked)
	{
		JCheckBoxMenuItem menuItem;			// menu item
		
		menuItem = null;
		menuItem = new JCheckBoxMenuItem(text);
		menuItem.setSelected(isChecked);
		if (mnemonic != -1)
		{
			menuItem.setMnemonic(mnemonic);
		}
		if (actionListener != null)
		{
			menuItem.addActionListener(actionListener);
		}
		return menuItem;
	}

	/**
	 * Create a JCheckBoxMenuItem with appropriate text and no mnemonic.</br>
	 * @param text - menu text
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param isChecked - true if this menu item must be initially checked
	 * @return a reference to the created CheckBoxMenuItem.
	 */
	
	public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, ActionListener actionListener, boolean isChecked)
	{
		return createCheckBoxMenuItem(text, -1, actionListener, isChecked);
	}

	/**
	 * Create a JRadioButtonMenuItem with appropriate text and mnemonic.</br>
	 * @param text - menu text
	 * @param buttonGroup - ButtonGroup this menu item must be added in (can be null)
	 * @param mnemonic - menu mnemonic (can be -1 if no mnemonic)
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param isSelected - true if this menu item must be initially selected
	 * @return a reference to the created RadioButtonMenuItem.
	 */
	
	public static JRadioButtonMenuItem createRadioButtonMenuItem(
		String text, ButtonGroup buttonGroup, int mnemonic,
		ActionListener actionListener, boolean isSelected)
	{
		JRadioButtonMenuItem menuItem;			// menu item
		
		menuItem = null;
		menuItem = new JRadioButtonMenuItem(text);
		menuItem.setSelected(isSelected);
		if (mnemonic != -1)
		{
			menuItem.setMnemonic(mnemonic);
		}
		if (buttonGroup != null)
		{
			// Adding the item to the group after setSelected lets the group keep at most one
			// selected item. If several items are created with isSelected true, the group clears
			// the earlier selection.
			buttonGroup.add(menuItem);
		}
		if (actionListener != null)
		{
			menuItem.addActionListener(actionListener);
		}
		return menuItem;
	}

	/**
	 * Create a JRadioButtonMenuItem with appropriate text and no mnemonic.</br>
	 * @param text - menu text
	 * @param buttonGroup - ButtonGroup this menu item must be added in (can be null)
	 * @param actionListener - ActionListener associated with this menu item (can be null)
	 * @param isSelected - true if this menu item must be initially selected
	 * @return a reference to the created RadioButtonMenuItem.
	 */
	
	public static JRadioButtonMenuItem createRadioButtonMenuItem(
		String text, ButtonGroup buttonGroup,
		ActionListener actionListener, boolean isSelected)
	{
		return createRadioButtonMenuItem(text, buttonGroup, -1, actionListener, isSelected);
	}

	
	/********************************************************************************
	 * 							METHODS FOR INTERNAL DIALOG BOXES				   	*
	 ********************************************************************************/

	/**
	 * Shows a modal informational-message dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE
	 */
	
	public static void showInternalMessageDialog(MScanFrame parentFrame, Object message, String title, int messageType)
	{
		showInternalMessageDialog(parentFrame, message, title, messageType, (Icon)null);
	}
	
	/**
	 * Shows a modal informational-message dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE
	 * @param icon - an icon to display in the dialog 
	 */
	
	public static void showInternalMessageDialog(MScanFrame parentFrame, Object message, String title, int messageType, Icon icon)
	{
		// DEFAULT_OPTION with null options and initial value gives a single-button message box.
		// The returned index is discarded.
		showInternalOptionDialog(parentFrame, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);		
	}

	/**
	 * Shows a modal confirmation dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param optionType - an int designating the options available on the dialog:
	 * 						DEFAULT_OPTION, YES_NO_OPTION,
	 * 						YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE 
	 */

	public static int showInternalConfirmDialog(MScanFrame parentFrame, Object message, String title, int optionType, int messageType)
	{
		return showInternalConfirmDialog(parentFrame, message, title, optionType, messageType, null);
	}
	
	/**
	 * Shows a modal confirmation dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param optionType - an int designating the options available on the dialog:
	 * 						DEFAULT_OPTION, YES_NO_OPTION,
	 * 						YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE 
	 * @param icon - an icon to display in the dialog 
	 */

	public static int showInternalConfirmDialog(MScanFrame parentFrame, Object message, String title, int optionType, int messageType, Icon icon)
	{
		return showInternalOptionDialog(parentFrame, message, title, optionType, messageType, icon, null, null);
	}
	
	/**
	 * Shows a modal input dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE
	 * @param icon - an icon to display in the dialog
	 * @param selectionValues - an array of Objects that gives the possible selections
	 * @param initialSelectionValue - the value used to initialize the input field 
	 */

	public static Object showInternalInputDialog(
		MScanFrame parentFrame,
		Object message,
		String title,
		int messageType,
		Icon icon,
		Object[] selectionValues,
		Object initialSelectionValue)
	{
		ImageIcon iconImage;					// image icon
		Object result;							// result
		
		iconImage = null;
		result = null;
		// An internal dialog is used only when a parent is given and its top frame reports a
		// desktop. In every other case, including a null parent, the call falls back to the
		// external showInputDialog below.
		if ((parentFrame != null) && parentFrame.getParentFrame().hasDesktop())
		{											// if an internal desktop exists
													// use an internal dialogBox
			if (parentFrame != null)				// if a parent frame is given
			{										// get its icon
				iconImage = parentFrame.getParentFrame().getIcon();
			}
			// The internal dialog is placed on the desktop of parentFrame.getParentFrame(). That
			// frame's icon is passed along so the dialog matches it.
			result = MScanOptionPane.showInternalInputDialog(
					parentFrame.getParentFrame().getDesktop(),
					message,
					title,
					messageType,
					icon,
					selectionValues,
					initialSelectionValue,
					iconImage);
		}
		else
		{											// if no internal desktop exists
													// use a normal dialogBox
			result = showInputDialog(parentFrame, message, title,
				messageType, icon, selectionValues, initialSelectionValue);				
		}
		return result;		
	}
	
	/**
	 * Shows a modal option dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param optionType - an int designating the options available on the dialog:
	 * 						DEFAULT_OPTION, YES_NO_OPTION,
	 * 						YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE 
	 * @param icon - an icon to display in the dialog 
	 * @param options - an array of Objects indicating the possible choices the user can make
	 * @param initialValue - the default value to select 
	 */
	
	public static int showInternalOptionDialog(
		MScanFrame parentFrame, Object message,
		String title, int optionType, int messageType,
		Icon icon, Object[] options, Object initialValue)
	{
		ImageIcon iconImage;					// image icon
		int result;								// result
		
		iconImage = null;
		// -1 is only a starting value; both branches overwrite it with the dialog's answer.
		result = -1;
		// The same rule applies as for input dialogs: an internal option dialog is used only with
		// a non-null parent whose top frame has a desktop; otherwise showOptionDialog is used.
		// getParentFrame() must not return null when parentFrame is given.
		if ((parentFrame != null) && parentFrame.getParentFrame().hasDesktop())
		{											// if an internal desktop exists
													// use an internal dialogBox
			if (parentFrame != null)				// if a parent frame is given
			{										// get its icon
				iconImage = parentFrame.getParentFrame().getIcon();
			}
			result = MScanOptionPane.showInternalOptionDialog(
					parentFrame.getParentFrame().getDesktop(),
					message,
					title,
					optionType,
					messageType,
					icon,
					options,
					initialValue,
					iconImage);
		}
		else
		{											// if no internal desktop exists
													// use a normal dialogBox
			result = showOptionDialog(parentFrame, message, title,
				optionType, messageType, icon, options, initialValue);
		}
		return result;	
	}

	
	/********************************************************************************
	 * 							METHODS FOR EXTERNAL DIALOG BOXES				   	*
	 ********************************************************************************/
	
	
	/**
	 * Shows a modal informational-message dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE
	 */
	
	public static void showMessageDialog(MScanFrame parentFrame, Object message, String title, int messageType)
	{
		showMessageDialog(parentFrame, message, title, messageType, (Icon)null);
	}
	
	/**
	 * Shows a modal informational-message dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE
	 * @param icon - an icon to display in the dialog 
	 */
	
	public static void showMessageDialog(MScanFrame parentFrame, Object message, String title, int messageType, Icon icon)
	{
		// DEFAULT_OPTION with no custom options gives a single-button message. The index is
		// dropped because a message dialog has no choice to report.
		showOptionDialog(parentFrame, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);		
	}

	/**
	 * Shows a modal confirmation dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param optionType - an int designating the options available on the dialog:
	 * 						DEFAULT_OPTION, YES_NO_OPTION,
	 * 						YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE 
	 */

	public static int showConfirmDialog(MScanFrame parentFrame, Object message, String title, int optionType, int messageType)
	{
		return showConfirmDialog(parentFrame, message, title, optionType, messageType, null);
	}
	
	/**
	 * Shows a modal confirmation dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param optionType - an int designating the options available on the dialog:
	 * 						DEFAULT_OPTION, YES_NO_OPTION,
	 * 						YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE 
	 * @param icon - an icon to display in the dialog 
	 */

	public static int showConfirmDialog(MScanFrame parentFrame, Object message, String title, int optionType, int messageType, Icon icon)
	{
		return showOptionDialog(parentFrame, message, title, optionType, messageType, icon, null, null);
	}
	
	/**
	 * Shows a modal input dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE
	 * @param icon - an icon to display in the dialog
	 * @param selectionValues - an array of Objects that gives the possible selections
	 * @param initialSelectionValue - the value used to initialize the input field 
	 */

	public static Object showInputDialog(
		MScanFrame parentFrame,
		Object message,
		String title,
		int messageType,
		Icon icon,
		Object[] selectionValues,
		Object initialSelectionValue)
	{
		ImageIcon iconImage;					// image icon
		Object result;							// result
		
		iconImage = null;
		result = null;
		if (parentFrame != null)				// if a parent frame is given
		{										// get its icon
			iconImage = parentFrame.getParentFrame().getIcon();
		}
		// parentFrame is cast to Component, so every MScanFrame passed here must be a Component or
		// null. A null parent gives a dialog without an owner and no frame icon.
		result = MScanOptionPane.showInputDialog(
				(Component)parentFrame,
				message,
				title,
				messageType,
				icon,
				selectionValues,
				initialSelectionValue,
				iconImage);				
		return result;		
	}
	
	/**
	 * Shows a modal option dialog with specified parent frame.</br>
	 * Message is <I>message</I>.</br>
	 * Title is <I>title</I>.</br>
	 * Message type is <I>messageType</I>.</br>
	 * 
	 * @param parentFrame - parent frame
	 * @param message - the Object to display
	 * @param title - the title string for the dialog
	 * @param optionType - an int designating the options available on the dialog:
	 * 						DEFAULT_OPTION, YES_NO_OPTION,
	 * 						YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
	 * @param messageType - the type of message to be displayed:
	 * 						ERROR_MESSAGE, INFORMATION_MESSAGE,
	 * 						WARNING_MESSAGE, QUESTION_MESSAGE,
	 * 						or PLAIN_MESSAGE 
	 * @param icon - an icon to display in the dialog 
	 * @param options - an array of Objects indicating the possible choices the user can make
	 * @param initialValue - the default value to select 
	 */
	
	public static int showOptionDialog(
		MScanFrame parentFrame, Object message,
		String title, int optionType, int messageType,
		Icon icon, Object[] options, Object initialValue)
	{
		ImageIcon iconImage;					// image icon
		
		iconImage = null;
		if (parentFrame != null)				// if a parent frame is given
		{										// get its icon
			iconImage = parentFrame.getParentFrame().getIcon();
		}
		// The cast rule is the same as for input dialogs: the parent must be a Component or null.
		// The returned value is whatever MScanOptionPane reports for the chosen option.
		return MScanOptionPane.showOptionDialog(
				(Component)parentFrame,
				message,
				title,
				optionType,
				messageType,
				icon,
				options,
				initialValue,
				iconImage);
	}

	
	/********************************************************************************
	 * 								METHODS FOR FILE MANAGEMENT						*
	 ********************************************************************************/

	/**
	 * Return icon read from local path <I>dirName</I>.</br>
	 * If <I>filename</I> has an extension it is used as is,
	 * otherwise ".png" is appended.</br>
	 * @param dirName - directory where image is
	 * @param filename - name of the image file to read
	 * @return reference to created icon or null if error.
	 */
	
	public static ImageIcon getImageIcon(String dirName, String filename)
	{
		URL urlImage;					// URL for image
		ImageIcon imageIcon;			// reference to created icon
		String extension;				// extension
		
		urlImage = null;
		imageIcon = null;
		extension = null;
		if ((filename != null) && (dirName != null))
		{
			// Any filename for which getExtension returns a non-null value is loaded under its own
			// name here. Only a null extension takes the branch that appends ".png".
			if (((extension = MScanSystemTools.getExtension(filename)) != null)
				&& ((extension.toLowerCase().equals("png"))
				|| (!extension.toLowerCase().equals("gif"))
				|| (!extension.toLowerCase().equals("jpg"))
				|| (!extension.toLowerCase().equals("jpeg"))))
			{
				// The path is plain concatenation, so dirName must end with "/". Because the
				// defaults start with "/", the path is resolved from the classpath root rather
				// than from this class's package. For example, "/ixvevo/ui/resources/" +
				// "images/" + "open" gives "/ixvevo/ui/resources/images/open.png" on the branch
				// below.
				if ((urlImage = MScanGuiTools.class.getResource(dirName + filename)) != null)
				{
					imageIcon = new ImageIcon(urlImage);
				}
			}
			else
			{
				if ((urlImage = MScanGuiTools.class.getResource(dirName + filename + ".png")) != null)
				{
					imageIcon = new ImageIcon(urlImage);
				}
			}
		}
		return imageIcon;
	}

	/**
	 * Return icon read from the default local path <I>/ixvevo/ui/resources/images/</I>.</br>
	 * If <I>filename</I> has an extension it is used as is,
	 * otherwise ".png" is appended.</br>
	 * @param filename - name of the image file to read
	 * @return reference to created icon or null if error.
	 */

	public static ImageIcon getImageIcon(String filename)
	{
		return getImageIcon(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.IMAGES_HOME, filename);
	}

	/**
	 * Return font from specified directory.</br>
	 * Fonts must be True Type fonts, with .ttf extension.</br>
	 * @param dirName - directory where are the fonts
	 * @param filename - name of the font file
	 * @return a reference to the created font.
	 */
	
	public static Font getFont(String dirName, String filename)
	{
		InputStream fontStream;
		Font font;

		fontStream = null;
		font = null;
		try
		{
			fontStream = MScanGuiTools.class.getResourceAsStream(dirName + filename + ".ttf");
			// Font.createFont returns a 1-point font, so callers need deriveFont to get a usable
			// size. A missing resource makes the stream null, and createFont then throws. That
			// exception is caught, so the method returns null.
			font = Font.createFont(Font.TRUETYPE_FONT, fontStream);
			fontStream.close();
		}
		catch(Exception ex)
		{
		}
		return font;
	}	

	/**
	 * Return font from the default fonts directory.</br>
	 * Fonts must be True Type fonts, with .ttf extension.</br>
	 * @param filename - name of the font file
	 * @return a reference to the created font.
	 */

	public static Font getFont(String filename)
	{
		return getFont(MScanGuiTools.RESOURCES_HOME + MScanGuiTools.FONTS_HOME, filename);
	}
	
	
	/********************************************************************************
	 * 							METHODS FOR LOOK AND FEEL MANAGEMENT			   	*
	 ********************************************************************************/

	/**
	 * Return true if actual L&F is windows.
	 * @return true if windows
	 */
	
	public static boolean isWindowsLookAndFeel()
	{
		// This is a case-insensitive substring match on the L&F's description string, so any L&F
		// whose text contains "windows" counts.
		if (UIManager.getLookAndFeel().toString().toLowerCase().indexOf("windows") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return true if actual L&F is Pgs.
	 * @return true if Pgs
	 */

	public static boolean isPgsLookAndFeel()
	{
		if (UIManager.getLookAndFeel().toString().toLowerCase().indexOf("com.pagosoft.plaf.pgslookandfeel") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return true if actual L&F is native.
	 * @return true if native
	 */

	public static boolean isNativeLookAndFeel()
	{
		return UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName());
	}

	/**
	 * Return true if actual L&F is java.
	 * @return true if java
	 */
	
	public static boolean isJavaLookAndFeel()
	{
		return UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName());
	}
	
	/**
	 * Set L&F as <I>lookAndFeel</I>.</br>
	 * @param lookAndFeel - L&F to set
	 */
	
	public static void setLookAndFeel(String lookAndFeel)
	{
		try
		{
			UIManager.setLookAndFeel(lookAndFeel);
			// The check is on the class name passed in, not on the OS. The monospaced 12-point
			// TextArea font is stored only after the L&F has been installed, so the new L&F's
			// defaults cannot replace it.
			if (lookAndFeel.toLowerCase().indexOf("windows") != -1)
			{	// use a monospaced font for text areas under the windows L&F
				// A FontUIResource lets components built under this L&F have the font replaced on
				// a later updateUI.
				UIManager.put("TextArea.font", new FontUIResource("monospaced", Font.PLAIN, 12));
			}
		}
		catch(Exception ex)
		{
			// A failure leaves the previous L&F in place; the error is printed and not rethrown.
			System.out.println("Error while setting Look&Feel");
			ex.printStackTrace();
		}
	}

	/**
	 * Set native look and feel.</br>
	 */
	
	public static void setNativeLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Unlike setLookAndFeel, this step tests the operating system, so the monospaced font
			// is applied on Windows whatever the system L&F class is called.
			if (MScanSystemTools.isWindows())
			{	// use a monospaced font for text areas under windows
				UIManager.put("TextArea.font", new FontUIResource("monospaced", Font.PLAIN, 12));
			}
		}
		catch(Exception ex)
		{
			System.out.println("Error while setting Look&Feel");
			ex.printStackTrace();
		}
	}

	/**
	 * Set java look and feel.</br>
	 */
	
	public static void setJavaLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch(Exception ex)
		{
			System.out.println("Error while setting Look&Feel");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Set motif look and feel.</br>
	 */
	
	public static void setMotifLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
		}
		catch(Exception ex)
		{
			System.out.println("Error while setting Look&Feel");
			ex.printStackTrace();
		}
	}
	
	/********************************************************************************
	 * 							METHODS FOR OPENING COMPONENTS IN FRAMES	   		*
	 ********************************************************************************/

	/**
	 * Open component <I>content</I> inside a JFrame.</br>
	 * Frame width is <I>width</I>.</br>
	 * Frame height is <I>height</I>.</br>
	 * Frame title is <I>title</I>.</br>
	 * Frame background color is <I>bgColor</I>.</br>
	 * @param content - reference to component to open
	 * @param width - length of the frame
	 * @param height - height of the frame
	 * @param title - title of the frame
	 * @param bgColor - background color of the frame
	 * @return a reference to JFrame containing <I>content</I> component.
	 */
	
	public static JFrame openInJFrame(Container content, int width, int height, String title, Color bgColor)
	{
		JFrame frame;		// main frame
		
		// No default close operation is set, so JFrame's own default applies and closing only
		// hides the frame.
		frame = new JFrame(title);
		frame.setBackground(bgColor);
		// The background is set on both the frame and the content, since the content pane covers
		// the frame's own background.
		content.setBackground(bgColor);
		frame.setSize(width, height);
		// The content becomes the content pane itself and is not wrapped, so it must be a
		// Container that can stand as the frame's root pane content.
		frame.setContentPane(content);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Open component <I>content</I> inside a JFrame.</br>
	 * Frame width is <I>width</I>.</br>
	 * Frame height is <I>height</I>.</br>
	 * Frame title is <I>title</I>.</br>
	 * Frame background color is white.</br>
	 * @param content - reference to component to open
	 * @param width - length of the frame
	 * @param height - height of the frame
	 * @param title - title of the frame
	 * @return a reference to JFrame containing <I>content</I> component.
	 */
	
	public static JFrame openInJFrame(Container content, int width, int height, String title)
	{
		return openInJFrame(content, width, height, title, Color.white);
	}
	
	/**
	 * Open component <I>content</I> inside a JFrame.</br>
	 * Frame width is <I>width</I>.</br>
	 * Frame height is <I>height</I>.</br>
	 * Frame title is the class name of component <I>content</I>.</br>
	 * Frame background color is white.</br>
	 * @param content - reference to component to open
	 * @param width - length of the frame
	 * @param height - height of the frame
	 * @return a reference to JFrame containing <I>content</I> component.
	 */
	
	public static JFrame openInJFrame(Container content, int width, int height)
	{
		// The fully qualified class name is the title, for example "javax.swing.JPanel".
		return openInJFrame(content, width, height, content.getClass().getName(), Color.white);
	}
	
	/********************************************************************************
	 * 						METHODS FOR FONTS AND COLOR MANAGMENT				   	*
	 ********************************************************************************/
	
	/**
	 * Return the font names available as a string tab.</br>
	 * @return font name tab.
	 */
	
	public static String[] getFontNames()
	{
		GraphicsEnvironment gfxEnv;		// graphic environment
		
		gfxEnv = null;
		gfxEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// These are family names for the default locale, as the combo box built from them shows.
		return gfxEnv.getAvailableFontFamilyNames();
	}

	/**
	 * Return a combo box containing the font names available.</br>
	 * @return font name combo box.
	 */
	
	public static JComboBox getFontCombo()
	{
		return new JComboBox(getFontNames());
	}
	
	/**
	 * Convert a color code to the corresponding hexadecimal value.</br>
	 * @param col - color to get the hexadecimal value for
	 * @return a string of format #HHHHHH (The color combo as hexadecimal) for example #FFFFFF if the color is white.
	 */

	public static String colorToHex(Color col) 
	{
		StringBuffer hex;			// buffer containing hexadecimal code of the color 
		
		hex = null;
		hex = new StringBuffer("#");
		hex.append(toHtmlHexValue(col.getRed()));
		hex.append(toHtmlHexValue(col.getGreen()));
		hex.append(toHtmlHexValue(col.getBlue()));
		return hex.toString();
	}

	/**
	 * Convert an hexadecimal color to the corresponding color code.</br>
	 * @param color - hexadecimal color to get the the color for (format #HHHHHH).
	 * @return the color.
	 */

	public static Color hexToColor(String color) 
	{
		// Color.decode goes through Integer.decode, so "#FFFFFF", "0xFFFFFF" and octal forms with
		// a leading 0 are accepted. Malformed input throws NumberFormatException.
		return Color.decode(color);
	}
	
	/**
	 * Format part of the hex value.</br>
	 * Used by <B>colorToHex()</B>.</br>
	 * @param val - color value.
	 * @return color value as a formated hex.
	 */
	
	private static String toHtmlHexValue(int val) 
	{
		// Masking with 0xFF keeps only the low byte. The loop pads to two digits, for example 8 →
		// "8" → "08", so Color(255, 8, 0) becomes "#FF0800". Alpha is never written.
		StringBuilder hex = new StringBuilder(Integer.toHexString(val & 0xFF));
		
		while (hex.length() < 2) 
		{
			hex.insert(0, "0");	// pad to two digits
		}
		return hex.toString().toUpperCase();
	}

	/********************************************************************************
	 * 						METHODS FOR EXTRACTING ACTIONS						   	*
	 ********************************************************************************/
	
	/**
	 * Return a hash table associating every Action from <I>component</I> with action's
	 * name as key.</br>
	 * Action names can be found in <I>DefaultEditorKit</I>.</br>
	 * @param component - component containing actions.
	 * @return a action name table.
	 */

	public static HashMap<Object, Action> createActionTable(JTextComponent component)
	{
		HashMap<Object, Action> actions;		// action name table
		Action[] actionsArray;					// array containing actions
		Action action;							// action
		
		actions = new HashMap<Object, Action>();
		actionsArray = component.getActions();
		for (int i = 0; i < actionsArray.length; i++)
		{
			action = actionsArray[i];
			// The key is the Action's NAME value. When two actions share a name, the later one in
			// getActions() replaces the earlier one in the table.
			actions.put(action.getValue(Action.NAME), action);
		}
		return actions;
	}	
	
	/**
	 * Debug method to print L&F UI DEFAULTS.
	 */

	public static void printUiDefaults()
	{
		UIDefaults defs;
		Enumeration en;
		Object key, val;
		defs = UIManager.getDefaults();
        en = defs.keys();
        while (en.hasMoreElements()) {
            key = en.nextElement();
            val = defs.get(key);
            // Null values print as "(null)" instead of throwing during the walk over all keys.
            System.out.format("KEY[%s] VALUE[%s]\n", key.toString(), val != null ? val.toString() : "(null)");
        }
	}
	
} /* MScanGuiTools */
