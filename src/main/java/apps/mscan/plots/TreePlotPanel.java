/*
 * Draws an HCluster tree as a dendrogram into the off-screen image mImage, with a strip of
 * vertical leaf labels below it, and lets the user select leaves with the mouse. setRoot sizes the
 * panel and image from the leaf count and calls plotImage, which clears the image and runs
 * plotTree. plotTree rebuilds the label array through the recursive drawNode, then may add the
 * labels and a threshold line. The labels also hold the selection flags: a press records an anchor
 * leaf, and a release applies a single, Ctrl-toggle or Shift-range selection and passes the result
 * to the parent's list frame. Every display switch is read from the parent's mConfig at the moment
 * of use.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.Scrollable;
import javax.swing.UIManager;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.HCluster;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.plots.MScanVerticalLabel;

/**
 * As a Scrollable the panel reports a fixed size, so an enclosing scroll pane scrolls the tree
 * instead of shrinking it; the panel also registers itself as its own mouse listener.
 */
final class TreePlotPanel extends MScanPlotArea 
    implements Scrollable, MouseMotionListener, MouseListener {
    
    
    public static final int MIN_TREE_WIDTH = 450;
    
    /**
     * Used only for the initial size given to the superclass; setRoot replaces it with 12 pixels
     * per leaf.
     */
    public static final int TREE_WIDTH = 800;
    
    /**
     * Height of the dendrogram area; the label strip starts at this y, and the mouse handlers
     * ignore points above it.
     */
    public static final int TREE_HEIGHT = 430;
    
    /**
     * Margin above the root: heights are scaled into TREE_HEIGHT minus this, so the root's
     * crossbar lands at y = 20.
     */
    public static final int ROOT_HEIGHT = 20;
    
    /**
     * Pixels per leaf column, also used as the label width and the scroll unit.
     */
    public static final int LEAF_WIDTH = 12;
    
    public static final int SCALE_WIDTH = 0;
    
    public static final int LABEL_HEIGHT = 60;
    
    
    private TreeViewerFrame mParent      = null;
    /**
     * With no tree set, plotTree draws nothing.
     */
    private HCluster        mRoot        = null;
    private int             mTreeWidth   = 0;
    private int             mTreeHeight  = 0;
    /**
     * One label per leaf in left-to-right order, replaced on every plotTree call, so selection
     * flags held by the old labels are not carried over; null before the first plot.
     */
    private MScanVerticalLabel[] mLeafLabels  = null;
    private int             mLeafsCounter    = 0;
    /**
     * Index into TreeViewerFrame.COLOR_TABLE; it starts at -1 so the first coloured cluster takes
     * entry 0.
     */
    private int             mColorTableIndex = -1;
    /**
     * Leaf under the last plain left press, or -1; a release never clears it, so it stays the
     * anchor for later releases.
     */
    private int             mMousePressedLeaf = -1;
    private Font            mFont        = null;
    
    
    public TreePlotPanel(TreeViewerFrame parent) {
        
        // Starts at 800 by 491 pixels (430 tree + 1 + 60 labels) until setRoot sets the size from
        // the tree.
        super(TREE_WIDTH, TREE_HEIGHT + 1 + LABEL_HEIGHT, true);
        mParent = parent;
        mFont   = UIManager.getFont("Panel.font");
        // Keeps the family and style of the look-and-feel panel font at 9 points.
        mFont   = new Font(mFont.getFamily(), mFont.getStyle(), 9);
        addMouseListener      (this);
        addMouseMotionListener(this);
        
    }
    
    
    public void plotImage(Graphics2D g2d) {
        
        clearPlot(g2d);
        plotTree (g2d);
        
    }
    
    
    /**
     * Every label is unselected first, so the given indices replace the selection; null or empty
     * leaves nothing selected. Indices must lie in 0 to leaf count - 1, and plotTree must already
     * have filled mLeafLabels. Labels are redrawn into mImage only, so a repaint is needed to show
     * them.
     */
    public void setSelectedLeafs(int[] index) {
        
        for (int i=0; i < mLeafLabels.length; i++)
            mLeafLabels[i].setSelected(false);
        if (index != null && index.length != 0) 
            for (int i=0; i < index.length; i++)
                mLeafLabels[index[i]].setSelected(true);
        drawLeafLabels();
        
    }
    
    
    public void addSelectedLeaf(int index) {
        
        // Other selected leaves are left as they are.
        mLeafLabels[index].setSelected(true);
        drawLeafLabels();
        
    }
    
    
    public void removeSelectedLeaf(int index) {
        
        mLeafLabels[index].setSelected(false);
        drawLeafLabels();
        
    }
    
    
    /**
     * Counts the selected labels first so the array has exactly that length, then fills it in
     * ascending index order; returns null rather than an empty array when nothing is selected.
     */
    public int[] getSelectedLeafs() {
        
        int selectedCount = 0;
        int counter = 0;
        int[] index = null;
        
        for (int i=0; i < mLeafLabels.length; i++)
            if (mLeafLabels[i].isSelected()) selectedCount++;
        
        if (selectedCount != 0) {
            index = new int[selectedCount];
            for (int i=0; i < mLeafLabels.length; i++)
                if (mLeafLabels[i].isSelected()) 
                    index[counter++] = i;
            return index;
        }
        
        return index;
    }
    
    
    public void setRoot(HCluster root) {
        
        Dimension dimension = null;
        
        mRoot = root;
        
        if (root != null) {
            
            // 10 leaves give 10 * 12 = 120 pixels, and with labels the height is 430 + 60 + 1 =
            // 491.
            mTreeWidth  = mRoot.mLeafsCount * LEAF_WIDTH;
            mTreeHeight = TREE_HEIGHT;
            
            if (mParent.mConfig.mPlotLabels) 
                dimension = new Dimension(mTreeWidth + SCALE_WIDTH, 
                    mTreeHeight + LABEL_HEIGHT + 1);
            else 
                dimension = new Dimension(mTreeWidth + SCALE_WIDTH, 
                    mTreeHeight + 1);
            
            // All four size hints get the same dimension, so the layout and the scroll pane keep
            // the panel at exactly this size.
            setSize(dimension);
            setMinimumSize(dimension);
            setPreferredSize(dimension);
            setMaximumSize(dimension);
            
            // A new image is drawn in full for the new tree; a null root only clears mRoot and
            // keeps the old size and image.
            mImage  = new BufferedImage(dimension.width, dimension.height,
                BufferedImage.TYPE_INT_RGB);
            
            Graphics2D imageGraphics = mImage.createGraphics();
            plotImage(imageGraphics);
            imageGraphics.dispose();
            
        }
    }
    
    
    /**
     * The label array, colour index and leaf counter are reset before the walk because drawNode
     * fills them as it recurses. xsc is pixels per leaf and ysc is pixels per unit of node height,
     * chosen so the root's height maps to ROOT_HEIGHT from the top.
     */
    public void plotTree(Graphics2D g2d) {
        
        if (mRoot != null) {
            
            g2d.setPaint(Color.black);
            g2d.setFont (mFont);
            mLeafLabels  = new MScanVerticalLabel[mRoot.mLeafsCount];
            mColorTableIndex = -1;
            mLeafsCounter    = 0;
            
            drawNode(g2d, mRoot, mTreeWidth, mTreeHeight, 0, 
                (double) mTreeWidth / mRoot.mLeafsCount, 
                (double) (mTreeHeight - ROOT_HEIGHT) / mRoot.mHeight, 
                0, false);
            
            // Labels go into mImage, not into g2d.
            if (mParent.mConfig.mPlotLabels) 
                drawLeafLabels();
            if (mParent.mConfig.mPlotThreshold) 
                drawThreshold(g2d);
            
        }
        
    }
    
    
    /**
     * Draws a subtree and returns the x of its stem, which the parent joins with a crossbar.
     * leftcard counts the leaves to the left of this subtree and so fixes leaf positions; fromy is
     * the parent's crossbar height, where this stem ends.
     */
    private int drawNode(Graphics2D g2d, HCluster node, int w, int h,
        int leftcard, double xsc, double ysc, int fromy, boolean isParentRed) {
        
        int x = 0;
        int y = 0;
        int leftx  = 0;
        int rightx = 0;
        MScanVerticalLabel leafLabel = null;
        MScanVerticalLabel distLabel = null;
        boolean isRed = false;
        boolean isSelected = false;
        
        if (node.mLeftNode != null && node.mRightNode != null) {
            
            // With a root height of 2.0, ysc = 410 / 2 = 205, so a node of height 1.0 sits at 430
            // - 205 = 225 and the root at 20.
            y = (int)(h - node.mHeight * ysc);
            
            // A node at or below the clustering threshold is coloured. Only the topmost such node,
            // whose parent is not coloured, moves to the next table entry (wrapping around), so a
            // cluster shares one colour that reaches its descendants through isParentRed.
            if ((isRed = (node.mHeight <= mParent.mConfig.
                mClusteringConfig.mThreshold)) && !isParentRed) 
                mColorTableIndex = (mColorTableIndex + 1) % 
                TreeViewerFrame.COLOR_TABLE.length;
            
            leftx  = drawNode(g2d, node.mLeftNode,  w, h, leftcard, 
                xsc, ysc, y, isRed);
            // The right subtree starts after every leaf of the left one, so leaves keep their walk
            // order from left to right.
            rightx = drawNode(g2d, node.mRightNode, w, h, 
                leftcard + node.mLeftNode.mLeafsCount, xsc, ysc, y, isRed);
            
            
            // The recursive calls change the paint, so the cluster colour is set again just before
            // the crossbar.
            if (isRed) 
                g2d.setPaint(TreeViewerFrame.COLOR_TABLE[mColorTableIndex]);
            
            g2d.drawLine(leftx, y, rightx, y);
            
            // The topmost node of a cluster switches back to black here, so its stem up to the
            // uncoloured parent is black, while lines inside the cluster keep the colour.
            if (!isParentRed) 
                g2d.setPaint(Color.black);
            
            // The stem sits midway between the children's stems; integer division rounds down.
            x = (leftx + rightx) / 2;
            g2d.drawLine(x, y, x, fromy);
            
            if (mParent.mConfig.mPlotDist) {
                
                distLabel = new MScanVerticalLabel(x - LEAF_WIDTH + 1, 
                    y - 22, 20, 11, mFont, Color.white, Color.darkGray, 
                    null, null);
                // The box above the stem shows the node height times 200, passed through
                // MathFun.toPrecision with argument 1.
                distLabel.setText(String.valueOf(MathFun.toPrecision(
                    200 * node.mHeight, 1)));
                distLabel.draw(g2d);
                
            }
        } 
        else {
            
            if (isParentRed) 
                g2d.setPaint(TreeViewerFrame.COLOR_TABLE[mColorTableIndex]);
            
            // Centres the leaf in its column: leftcard 3 with 12 pixels per leaf gives x = 3.5 *
            // 12 = 42. The stem then runs from the tree bottom h up to the parent's crossbar.
            x = (int)((leftcard + 0.5) * xsc);
            g2d.drawLine(x, h, x, fromy);
            
            // A clustered leaf's label is given the cluster colour held by the paint, where other
            // leaves get white.
            if (isParentRed) 
                mLeafLabels[mLeafsCounter] = new MScanVerticalLabel(
                    x - LEAF_WIDTH / 2, h, LABEL_HEIGHT, LEAF_WIDTH, mFont, 
                    g2d.getColor(), Color.black, null, null);
            else
                mLeafLabels[mLeafsCounter] = new MScanVerticalLabel(
                    x - LEAF_WIDTH / 2, h, LABEL_HEIGHT, LEAF_WIDTH, mFont, 
                    Color.white, Color.black, null, null);
            mLeafLabels[mLeafsCounter].setText(node.mName);
            // Counter order matches leftcard order, so label i is the i-th leaf from the left.
            mLeafsCounter++;
        }
        
        return x;
    }
    
    
    private void drawLeafLabels() {
        
        Graphics2D big = null;
        
        // Requires mImage and a fully filled mLeafLabels.
        big  = mImage.createGraphics();
        for (int i = 0; i < mLeafLabels.length; i++) 
            mLeafLabels[i].draw(big);
        big.dispose();
        
    }
    
    
    private void drawThreshold(Graphics2D g2d) {
        
        float y = -1;
        
        // Uses the same mapping as drawNode: a root height of 2.0 and a threshold of 0.5 give y =
        // 430 - 0.5 * 205 = 327.5, truncated to 327.
        y = (float)(TREE_HEIGHT - mParent.mConfig.mClusteringConfig.mThreshold * 
            ((double)(TREE_HEIGHT - ROOT_HEIGHT) / mRoot.mHeight));
        g2d.setPaint(Color.gray);
        g2d.drawLine(0, (int) y, mRoot.mLeafsCount * LEAF_WIDTH, (int) y);
        
    }
    
    
    public void mouseDragged(MouseEvent e) {
        
    }
    
    
    public void mouseMoved(MouseEvent e) {
        
        float x = -1;
        float y = -1;
        
        y = e.getY();
        
        // Only points in the label strip are checked; the first label that contains the point is
        // reported to the parent by index.
        if (mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && 
            mLeafLabels  != null) {
            
            x = e.getX();
            for (int i = 0; i < mLeafLabels.length; i++) {
                if (mLeafLabels[i].contains(x, y)) {
                    mParent.setSelectedLeafName(i);
                    return;
                }
            }
        }
    }
    
    
    public void mousePressed(MouseEvent e) {
        
        float x = -1;
        float y = -1;
        
        y = e.getY();
        
        // A press whose modifier mask is exactly Ctrl plus button 1, or Shift plus button 1, is
        // skipped, so it keeps the anchor from the last plain press.
        if (mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && 
            mLeafLabels != null && e.getButton() == MouseEvent.BUTTON1 &&
            (e.getModifiers() != MouseEvent.CTRL_MASK + 
            MouseEvent.BUTTON1_MASK) && (e.getModifiers() != 
            MouseEvent.SHIFT_MASK + MouseEvent.BUTTON1_MASK)) {
            
            x = e.getX();
            
            for (int i = 0; i < mLeafLabels.length; i++) 
                if (mLeafLabels[i].contains(x, y)) {
                    mMousePressedLeaf = i;
                    return;
                }
        }
    }
    
    
    public void mouseReleased(MouseEvent e) {
        
        float x          = -1;
        float y          = -1;
        int selectedLeaf = -1;
        int[] index      = null;
        
        y = e.getY();
        
        // Only a left-button release over a label changes the selection.
        if (mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && 
            mLeafLabels != null && e.getButton() == MouseEvent.BUTTON1) {
            
            x = e.getX();
            
            for (int i = 0; i < mLeafLabels.length; i++) {
                if (mLeafLabels[i].contains(x, y)) {
                    selectedLeaf = i;
                    break;
                }
            }
            
            if (selectedLeaf != -1) {
                
                // A release on the anchor leaf selects only that leaf, whatever modifiers are
                // held.
                if (selectedLeaf == mMousePressedLeaf) {
                    index = new int[] {selectedLeaf};
                    setSelectedLeafs(index);
                }
                else if (e.getModifiers() == MouseEvent.CTRL_MASK + 
                    MouseEvent.BUTTON1_MASK) {
                    // Ctrl toggles the leaf, and the whole selection is then read back in
                    // ascending order; it is null if the toggle left nothing selected.
                    if (mLeafLabels[selectedLeaf].isSelected()) 
                        removeSelectedLeaf(selectedLeaf);
                    else 
                        addSelectedLeaf(selectedLeaf);
                    index = getSelectedLeafs();
                } 
                else if (e.getModifiers() == MouseEvent.SHIFT_MASK + 
                    MouseEvent.BUTTON1_MASK) {
                    // Shift selects the run from the anchor (or from this leaf if there is no
                    // anchor) to this leaf: anchor 2 and a release on 5 give length 4 and indices
                    // 2, 3, 4, 5.
                    int anchor = (mMousePressedLeaf == -1) ? selectedLeaf : 
                        mMousePressedLeaf;
                    index = new int[Math.abs(anchor - 
                        selectedLeaf) + 1];
                    selectedLeaf = Math.min(anchor, selectedLeaf);
                    for (int i = 0; i < index.length; i++) 
                        index[i] = selectedLeaf + i;
                    setSelectedLeafs(index);
                }
                
                // index stays null when no branch applies, for example a plain release on a leaf
                // other than the anchor, and that value is passed on as it is; the repaint shows
                // the labels redrawn into mImage.
                mParent.mListFrame.setSelectedProteins(index);
                repaint();
            }
        }
    }
    
    
    public void mouseClicked(MouseEvent e) {
        
    }
    
    
    public void mouseEntered(MouseEvent e) {
        
    }
    
    
    public void mouseExited(MouseEvent e) {
        
    }
    
    
    public Dimension getPreferredScrollableViewportSize() {
        
        return getPreferredSize();
    }
    
    
    public int  getScrollableUnitIncrement(Rectangle visibleRect,int orientation,int direction) {
        
        // One scroll unit moves one leaf column; a block moves ten.
        return LEAF_WIDTH;
    }
    
    
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        
        return LEAF_WIDTH * 10;
    }
    
    
    public boolean getScrollableTracksViewportWidth() {
        
        // Returning false here keeps the panel at its fixed size inside the viewport, so scroll
        // bars appear.
        return false;
    }
    
    
    public boolean getScrollableTracksViewportHeight() {
        
        return false;
    }
    
}
