/*
 * Wraps a one-column list table in a panel with Load and Save buttons, plus an optional extra
 * component placed to the left of them. Button commands arrive in actionPerformed. Load opens a
 * file chooser and reads the file as text lines. Each line is trimmed, passed through the
 * prepareLine hook, and kept if it is not blank and not a duplicate; the result fills the table.
 * Save writes the table through saveList. Both actions remember the chosen folder in the frame
 * configuration's mTxtDir. Events from the inner table are passed on as if they came from this
 * panel.
 */
package ixvevo.ui.tables;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanPanel;

/**
 * A parent class for panels that allow import/export of larger lists
 * 
 *
 */
public class MScanListTablePanel extends MScanPanel {
    
    /**
     * Format codes for loadData; the load action picks FORMAT_XML only when XML is enabled and the
     * chosen filter's description contains "xml".
     */
    public static final int FORMAT_TEXT = 0;
    public static final int FORMAT_XML  = 1;
    
    /**
     * Width floor; the constructor uses max(panelWidth, 150), so a request for 100 gives 150.
     */
    private static final int MIN_WIDTH = 150;
    
    protected MScanListTable   mListTable = null;
    protected JComponent       mComponent = null;  
    
    /**
     * When true, the load dialog also offers an XML file filter.
     */
    protected boolean          mXmlFormat = false;

    
    /**
     * Constructor
     * 
     * @param parentFrame
     * @param panelWidth
     * @param listTable
     * @param component
     */
    
    public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, MScanListTable listTable, JComponent component) {
    
        super(Math.max(panelWidth, MIN_WIDTH));

        mParentFrame = parentFrame;
        // A null table is replaced by a default one, with header "ID" and 8 visible rows.
        mListTable = (listTable == null)? new MScanListTable() : listTable;        
        // Registers this panel so events from the table reach panelAction.
        mListTable.addPanelListener(this);
        mComponent = component;
        
        // Built after the fields are set because doGui sizes mListTable and adds mComponent.
        doGui();
    }
    
    
    public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, MScanListTable listTable) {
        
        this(parentFrame, panelWidth, listTable, null);
    }
    
    
    public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, String title, JComponent component) {
        
        this(parentFrame, panelWidth, new MScanListTable(title), component);
    }
    
    
    public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, String title) {
        
        this(parentFrame, panelWidth, new MScanListTable(title), null);
    }
    
    
    /**
     * Same as the constructor above it, with the title and width parameters in the other order.
     */
    public MScanListTablePanel(MScanAppFrame parentFrame, String title, int panelWidth) {
        
        this(parentFrame, panelWidth, new MScanListTable(title), null);
    }
    
    
    public void actionPerformed(ActionEvent evt) {

        if (evt.getActionCommand().equals("load_list")) {

            MScanJFileChooser fileChooser = null;    
            int fileFormat = FORMAT_TEXT; 

            // The dialog opens in the last folder saved in the configuration; the cast requires
            // the parent frame to be an MScanAppFrame.
            fileChooser = new MScanJFileChooser(((MScanAppFrame)mParentFrame).getConfig().mTxtDir);
            if (mXmlFormat) fileChooser.setFileFilter(new MScanJFileFilter(".xml", "XML file (*.xml)", true));
            fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

                try {
                    
                    // The description check is case-insensitive.
                    if (mXmlFormat && fileChooser.getFileFilter().getDescription().toLowerCase().indexOf("xml") != -1) fileFormat = FORMAT_XML;
                    
                    // The folder is stored only after loadData returns without an exception, so a
                    // failed load keeps the earlier folder.
                    loadData(fileChooser.getSelectedFile().getPath(), fileFormat);

                    ((MScanAppFrame)mParentFrame).getConfig().mTxtDir = fileChooser.getSelectedFile().getParent();

                } catch (MScanException mse) {

                    // Load failures are reported through notifyError rather than passed to the
                    // caller.
                    notifyError(mse);
                }
            }

        } else if (evt.getActionCommand().equals("save_list")) {

            MScanJFileChooser fileChooser = null;

            fileChooser = new MScanJFileChooser(((MScanAppFrame)mParentFrame).getConfig().mTxtDir);
            fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

                ((MScanAppFrame)mParentFrame).getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();

                // The folder is stored before writing, using the path returned by
                // getSelectedFileWithExt.
                mListTable.saveList((MScanAppFrame)mParentFrame, fileChooser.getSelectedFileWithExt().getPath(), 0, false, false, true);
            }

        } else {
            
            // Any other command goes to the parent panel's handling.
            super.actionPerformed(evt);
        }
    }
    
    
    public void panelAction(JPanel panel, ActionEvent evt) {

        // Events from the inner table are given this panel as their source, so listeners see the
        // panel and not the table.
        if (panel == mListTable) panel = this;
        
        notifyAction(panel, evt);
    }
    
    
    public MScanListTable getListTable() {
        
        return mListTable;
    }
    
    
    public JComponent getComponent() {
        
        return mComponent;
    }

    
    public void setXmlFormat(boolean in) {
        
        mXmlFormat = in;
    }
    
    
    /**
     * Loads the list of values as a Vector
     * 
     * @param fileName the name of the file containing the list
     * @param fileFormat 
     * @return Lines as Vector
     */    
        
    public Vector<String> loadData(String fileName, int fileFormat) throws MScanException {

            Vector<String> data = null;
            BufferedReader buffer = null;
            String line = null;
            int currentLine = 0;

            if (fileFormat == FORMAT_TEXT) {

                try {

                    buffer = new BufferedReader(new FileReader(new File(fileName)));
                    data = new Vector<String>();

                    try {

                        while ((line = buffer.readLine()) != null) {

                            currentLine++;

                            // Lines are trimmed before the hook, so prepareLine never sees leading
                            // or trailing spaces.
                            line = prepareLine(line.trim());

                            // Duplicates are found with a linear indexOf, so the time to load
                            // grows with the square of the line count.
                            if (line != null && line.length() > 0 && data.indexOf(line) == -1) data.add(line);
                        }

                        // The table is filled only after the whole file has been read, so a read
                        // error leaves it unchanged.
                        mListTable.setData(data);

                    } catch (IOException ioe) {

                        // currentLine holds the number of lines read so far, which places the
                        // failing line in the message.
                        throw new MScanException("Error while reading file: " + fileName + "(line: " + currentLine + ")");

                    } finally {

                        // close runs in finally; an IOException from close falls to the outer
                        // catch and is reported as an opening error.
                        buffer.close();
                    }

                } catch (IOException ioe) {

                    throw new MScanException("Error while opening file" + fileName);
                }
            }

            // Returns the kept lines, or null when the format is not FORMAT_TEXT.
            return data;
        }

        
        /**
         * Subclass hook for changing a trimmed line; returning null or an empty string drops it,
         * and this version returns the line unchanged.
         */
        protected String prepareLine(String line) {
            
            return line;
        }

    
        private void doGui() {
        
            JPanel subpanel = null;
            JButton button = null;
            
            JPanel listPanel = MScanGuiTools.createBoxLayoutYPanel("List:");
            add(listPanel);

            // list creation (scroll pane)
            MScanGuiTools.setSize(mListTable, mPanelWidth, mListTable.getTableSize().height);
            // Before being added, the table was sized to the panel width and its own table height.
            listPanel.add(mListTable);

            listPanel.add(Box.createVerticalStrut(5));
            listPanel.add(Box.createVerticalGlue());

            listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));

            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));

            // component (for classes extending List Panel)

            if (mComponent != null) subpanel.add(mComponent);

            // The glue pushes the buttons to the right, after the optional component on the left.
            subpanel.add(Box.createHorizontalGlue());

            // button to load list
            button = MScanGuiTools.createButton("open", "load_list", null, "Load", null, false, false, this);
            // Its command "load_list" is handled in actionPerformed, as is "save_list" for the
            // next button.
            subpanel.add(button);

            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

            // button to save list
            button = MScanGuiTools.createButton("save", "save_list", null, "Save", null, false, false, this);
            subpanel.add(button);

            subpanel.add(Box.createRigidArea(new Dimension(2, 20)));            
        }        
}
