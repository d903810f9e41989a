/*
 * Builds text styles for the sequence view, each 14-point Monospaced with 4 points of space below,
 * differing only in foreground colour.
 */
package apps.mscan.proteininfo;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class Styles {
	public Styles()
	{
		
	}
	public Style styleBlue(StyleContext context)
	{
		// Edits and returns the context's shared default style instead of creating one, so
		// anything using that default style turns blue; styleRed and styleBlack each add a named
		// style with no parent.
		Style style = context.getStyle(StyleContext.DEFAULT_STYLE);
		StyleConstants.setFontSize(style, 14);
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setSpaceBelow(style, 4);
		StyleConstants.setForeground(style,Color.blue);
		return style;
	}
	public Style styleRed(StyleContext context)
	{
		Style style =context.addStyle("style2", null);
		StyleConstants.setForeground(style, Color.red);  
		StyleConstants.setFontSize(style, 14);
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setSpaceBelow(style, 4);
		return style;
	}
	public Style styleBlack(StyleContext context)
	{
		Style black =context.addStyle("style3", null);
		StyleConstants.setForeground(black, Color.black);
		StyleConstants.setFontSize(black, 14);
		StyleConstants.setFontFamily(black, "Monospaced");
		StyleConstants.setSpaceBelow(black, 4);
		return black;
	}
	
}
