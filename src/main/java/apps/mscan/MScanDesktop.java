/*
 * Vertical split pane with the desktop pane on top and an empty text area below. The divider
 * starts 1000 pixels down, and one-touch arrows let the user move it.
 */
package apps.mscan;

import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import ixvevo.ui.MScanDesktopPane;

public final class MScanDesktop extends JSplitPane
{
    //==========================================================================
    //  Constructor
    //==========================================================================
    public MScanDesktop(MScanDesktopPane desktop)
    {
        super(JSplitPane.VERTICAL_SPLIT, desktop, new JTextArea());
        setOneTouchExpandable(true);
        setDividerLocation(1000);
    }
}
