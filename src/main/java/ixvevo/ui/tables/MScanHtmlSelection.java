package ixvevo.ui.tables;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.StringReader;

import ixvevo.text.MScanTextTools;

/**
 * Clipboard content made of an HTML text: offered as HTML and, without the tags, as plain text
 */
public class MScanHtmlSelection implements Transferable
{

  private static final DataFlavor[] FLAVORS = {
    new DataFlavor("text/html;class=java.lang.String", "HTML"),
    new DataFlavor("text/html;class=java.io.Reader", "HTML"),
    DataFlavor.stringFlavor};

  private String mHtml = null;

  /**
   * Class constructor
   * @param html String
   */
  public MScanHtmlSelection(String html)
  {
    mHtml = html;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return FLAVORS.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (DataFlavor f : FLAVORS)
    {
      if (f.equals(flavor))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * HTML as String or Reader, or the plain text (cells keep their tabs and rows their line ends)
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (flavor.equals(FLAVORS[0]))
    {
      return mHtml;
    }
    else if (flavor.equals(FLAVORS[1]))
    {
      return new StringReader(mHtml);
    }
    else if (flavor.equals(DataFlavor.stringFlavor))
    {
      return MScanTextTools.removeHTML(mHtml).trim();
    }
    throw new UnsupportedFlavorException(flavor);
  }

}
