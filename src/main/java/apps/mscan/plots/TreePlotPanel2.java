/*
 * Draws an HCluster tree as a dendrogram into the off-screen image mImage, with a strip of
 * vertical leaf labels below, and lets the user select leaves with the mouse. setRoot sizes the
 * panel and image from the leaf count and calls plotImage, which clears the image and runs
 * plotTree; plotTree rebuilds the label array through the recursive drawNode, then may add the
 * labels and a threshold line. The labels also carry the selection flags: a press stores an anchor
 * leaf, and a release applies a single, Ctrl-toggle or Shift-range selection, kept inside the
 * panel. Display switches are read from the parent's mConfig each time they are used.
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
 * instead of shrinking it; the panel listens to its own mouse events.
 */
final class TreePlotPanel2 extends MScanPlotArea 
    implements Scrollable, MouseMotionListener, MouseListener {
    
    
    public static final int MIN_TREE_WIDTH = 450;
    
    /**
     * Used only for the initial size given to the superclass; setRoot replaces it with 12 pixels
     * per leaf.
     */
    public static final int TREE_WIDTH = 800;
    
    /**
     * Height of the dendrogram area; the label strip begins at this y, and the mouse handlers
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
    
    
    private TreeViewer2     mParent      = null;
    /**
     * plotTree draws nothing while this is null.
     */
    private HCluster        mRoot        = null;
    private int             mTreeWidth   = 0;
    private int             mTreeHeight  = 0;
    /**
     * One label per leaf, left to right, replaced on every plotTree call, so selection flags in
     * the old labels are not kept; null before the first plot.
     */
    private MScanVerticalLabel[] mLeafLabels  = null;
    private int             mLeafsCounter    = 0;
    /**
     * Index into TreeViewerFrame.COLOR_TABLE; -1 makes the first coloured cluster take entry 0.
     */
    private int             mColorTableIndex = -1;
    /**
     * Anchor leaf from the last plain left press, or -1; a release does not clear it.
     */
    private int             mMousePressedLeaf = -1;
    private Font            mFont        = null;
    
    
    public TreePlotPanel2(TreeViewer2 parent) {
        
        // Initial size of 800 by 491 pixels (430 tree + 1 + 60 labels), replaced by setRoot.
        super(TREE_WIDTH, TREE_HEIGHT + 1 + LABEL_HEIGHT, true);
        mParent = parent;
        mFont   = UIManager.getFont("Panel.font");
        // The look-and-feel panel font's family and style at 9 points.
        mFont   = new Font(mFont.getFamily(), mFont.getStyle(), 9);
        addMouseListener      (this);
        addMouseMotionListener(this);
        
    }
    
    
    public void plotImage(Graphics2D g2d) {
        
        clearPlot(g2d);
        plotTree (g2d);
        
    }
    
    
    /**
     * Clears every flag, then sets each given index, so the call replaces the selection; null or
     * empty means none. Indices must be within 0 to leaf count - 1, and plotTree must already have
     * run. Only mImage is updated, so a repaint is needed to show it.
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
        
        // Leaves other selected labels untouched.
        mLeafLabels[index].setSelected(true);
        drawLeafLabels();
        
    }
    
    
    public void removeSelectedLeaf(int index) {
        
        mLeafLabels[index].setSelected(false);
        drawLeafLabels();
        
    }
    
    
    /**
     * The first pass sizes the array exactly and the second fills it in ascending index order;
     * returns null, not an empty array, when no label is selected.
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
            
            // For 10 leaves: 10 * 12 = 120 pixels wide, and 430 + 60 + 1 = 491 high with labels.
            mTreeWidth  = mRoot.mLeafsCount * LEAF_WIDTH;
            mTreeHeight = TREE_HEIGHT;
            
            if (mParent.mConfig.mPlotLabels) 
                dimension = new Dimension(mTreeWidth + SCALE_WIDTH, 
                    mTreeHeight + LABEL_HEIGHT + 1);
            else 
                dimension = new Dimension(mTreeWidth + SCALE_WIDTH, 
                    mTreeHeight + 1);
            
            // Setting all four size hints to one dimension pins the panel at that size in the
            // layout and the scroll pane.
            setSize(dimension);
            setMinimumSize(dimension);
            setPreferredSize(dimension);
            setMaximumSize(dimension);
            
            // A new image is drawn in full; a null root only clears mRoot and keeps the previous
            // size and image.
            mImage  = new BufferedImage(dimension.width, dimension.height,
                BufferedImage.TYPE_INT_RGB);
            
            Graphics2D imageGraphics = mImage.createGraphics();
            plotImage(imageGraphics);
            imageGraphics.dispose();
            
        }
    }
    
    
    /**
     * drawNode fills the label array, colour index and leaf counter as it recurses, so they are
     * reset first. xsc gives pixels per leaf and ysc pixels per unit of height, placing the root's
     * height ROOT_HEIGHT below the top.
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
            
            // Labels are drawn into mImage, not into g2d.
            if (mParent.mConfig.mPlotLabels) 
                drawLeafLabels();
            if (mParent.mConfig.mPlotThreshold) 
                drawThreshold(g2d);
            
        }
        
    }
    
    
    /**
     * Returns the x of the subtree's stem so the parent can draw its crossbar between its
     * children. leftcard is the number of leaves left of this subtree; fromy is the parent's
     * crossbar height, where the stem ends.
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
            
            // A root height of 2.0 gives ysc = 410 / 2 = 205, putting a node of height 1.0 at y =
            // 225 and the root at y = 20.
            y = (int)(h - node.mHeight * ysc);
            
            // Nodes at or below the threshold are coloured; only a cluster's topmost node moves to
            // the next table entry, wrapping around, and descendants inherit that colour through
            // isParentRed.
            if ((isRed = (node.mHeight <= mParent.mConfig.
                mClusteringConfig.mThreshold)) && !isParentRed) 
                mColorTableIndex = (mColorTableIndex + 1) % 
                TreeViewerFrame.COLOR_TABLE.length;
            
            leftx  = drawNode(g2d, node.mLeftNode,  w, h, leftcard, 
                xsc, ysc, y, isRed);
            // The right subtree is offset by the left subtree's leaf count, so leaves appear in
            // walk order.
            rightx = drawNode(g2d, node.mRightNode, w, h, 
                leftcard + node.mLeftNode.mLeafsCount, xsc, ysc, y, isRed);
            
            
            // The children's drawing has changed the paint, so the cluster colour is set again
            // before the crossbar.
            if (isRed) 
                g2d.setPaint(TreeViewerFrame.COLOR_TABLE[mColorTableIndex]);
            
            g2d.drawLine(leftx, y, rightx, y);
            
            // Resetting at the topmost cluster node makes its stem up to the uncoloured parent
            // black, while lines inside the cluster stay coloured.
            if (!isParentRed) 
                g2d.setPaint(Color.black);
            
            // Midpoint of the two child stems, rounded down.
            x = (leftx + rightx) / 2;
            g2d.drawLine(x, y, x, fromy);
            
            if (mParent.mConfig.mPlotDist) {
                
                distLabel = new MScanVerticalLabel(x - LEAF_WIDTH + 1, 
                    y - 22, 20, 11, mFont, Color.white, Color.darkGray, 
                    null, null);
                // The box shows the node height times 200, passed through MathFun.toPrecision with
                // argument 1.
                distLabel.setText(String.valueOf(MathFun.toPrecision(
                    200 * node.mHeight, 1)));
                distLabel.draw(g2d);
                
            }
        } 
        else {
            
            if (isParentRed) 
                g2d.setPaint(TreeViewerFrame.COLOR_TABLE[mColorTableIndex]);
            
            // Column centre: leftcard 3 and 12 pixels per leaf give x = 3.5 * 12 = 42, with a stem
            // from the bottom h up to the parent's crossbar.
            x = (int)((leftcard + 0.5) * xsc);
            g2d.drawLine(x, h, x, fromy);
            
            // A clustered leaf's label uses the cluster colour held by the paint, where others use
            // white.
            if (isParentRed) 
                mLeafLabels[mLeafsCounter] = new MScanVerticalLabel(
                    x - LEAF_WIDTH / 2, h, LABEL_HEIGHT, LEAF_WIDTH, mFont, 
                    g2d.getColor(), Color.black, null, null);
            else
                mLeafLabels[mLeafsCounter] = new MScanVerticalLabel(
                    x - LEAF_WIDTH / 2, h, LABEL_HEIGHT, LEAF_WIDTH, mFont, 
                    Color.white, Color.black, null, null);
            mLeafLabels[mLeafsCounter].setText(node.mName);
            // Leaves are reached in leftcard order, so label i is the i-th leaf from the left.
            mLeafsCounter++;
        }
        
        return x;
    }
    
    
    private void drawLeafLabels() {
        
        Graphics2D big = null;
        
        // Needs mImage and a fully filled mLeafLabels.
        big  = mImage.createGraphics();
        for (int i = 0; i < mLeafLabels.length; i++) 
            mLeafLabels[i].draw(big);
        big.dispose();
        
    }
    
    
    private void drawThreshold(Graphics2D g2d) {
        
        float y = -1;
        
        // Same mapping as drawNode: root height 2.0 and threshold 0.5 give y = 430 - 0.5 * 205 =
        // 327.5, drawn at 327.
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
        
        // Only the label strip is searched; the first label that contains the point is reported to
        // the parent.
        if (mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && 
            mLeafLabels  != null) {
            
            x = e.getX();
            for (int i = 0; i < mLeafLabels.length; i++)
                if (mLeafLabels[i].contains(x, y)) {
                    mParent.setSelectedLeafName(i);
                    return;
                }
        }
    }
    
    
    public void mousePressed(MouseEvent e) {
        
        float x = -1;
        float y = -1;
        
        y = e.getY();
        
        // A press whose modifier mask is exactly Ctrl plus button 1 or Shift plus button 1 leaves
        // the stored anchor unchanged.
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
        
        // Only a left-button release over a label is handled.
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
                
                // Releasing on the anchor selects just that leaf, regardless of modifiers.
                if (selectedLeaf == mMousePressedLeaf) {
                    index = new int[] {selectedLeaf};
                    setSelectedLeafs(index);
                }
                else if (e.getModifiers() == MouseEvent.CTRL_MASK + 
                    MouseEvent.BUTTON1_MASK) {
                    // Ctrl toggles the leaf and reads the selection back, which is null if nothing
                    // remains selected.
                    if (mLeafLabels[selectedLeaf].isSelected()) 
                        removeSelectedLeaf(selectedLeaf);
                    else 
                        addSelectedLeaf(selectedLeaf);
                    index = getSelectedLeafs();
                } 
                else if (e.getModifiers() == MouseEvent.SHIFT_MASK + 
                    MouseEvent.BUTTON1_MASK) {
                    // An anchor outside the label range, -1 included, is replaced by the released
                    // leaf and stored, so it also anchors later Shift releases.
                    if (mMousePressedLeaf < 0 || 
                        mMousePressedLeaf >= mLeafLabels.length) 
                        mMousePressedLeaf = selectedLeaf;
                    // Anchor 2 and a release on 5 give length 4, filled from the lower end as 2,
                    // 3, 4, 5.
                    index = new int[Math.abs(mMousePressedLeaf - 
                        selectedLeaf) + 1];
                    selectedLeaf = Math.min(mMousePressedLeaf, selectedLeaf);
                    for (int i = 0; i < index.length; i++) 
                        index[i] = selectedLeaf + i;
                    setSelectedLeafs(index);
                }
                
                // The selection stays in this panel; the repaint shows the labels redrawn into
                // mImage.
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
        
        // One scroll unit is one leaf column; a block is ten.
        return LEAF_WIDTH;
    }
    
    
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        
        return LEAF_WIDTH * 10;
    }
    
    
    public boolean getScrollableTracksViewportWidth() {
        
        // Returning false keeps the panel at its fixed size, so the viewport shows scroll bars.
        return false;
    }
    
    
    public boolean getScrollableTracksViewportHeight() {
        
        return false;
    }
    
}
