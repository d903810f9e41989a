package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.math.MathFun;
import ixvevo.math.stats.regression.LS;
import ixvevo.math.stats.regression.RLS;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;

/**
 * Internal frame plotting experimental against calculated pI per peptide, with an LS or RLS fit.
 * The status row shows the coefficients A, B and R².
 */
public final class IpPlotFrame extends MScanIntGenericPlotFrame {
	
	// A Vector containing double arrays
	private Vector mPiValues = null;
	/**
	 * Read by saveValues at the same index as mPiValues, so it must hold at least as many
	 * elements.
	 */
	private Vector mPeptidesList = null;
	// A Vector of double[] {Exp. pI, mean(Calc. pI), sd(Calc. pI)}; one element for each sample
	private Vector mIpStats = null;
	
	// Status bar fields
	private JTextField mCoeffAEdit = null;
	private JTextField mCoeffBEdit = null;
	private JTextField mCorrEdit = null;
	/* FALSE for Least Squares, TRUE for Robust Least Squares */
	private boolean mRLS = true;
	
	// Whether to show the fit curve
	private boolean mPlotFit = false;
	// Whether to show the mean experimental pI
	private boolean mPlotExpMean = false;
	
	public IpPlotFrame(MScanDesktopPane parent, Vector piValues, Vector peptidesList, Vector ipStats) {
		super(parent, "IsoElectroFocusing plot");
		mPiValues = piValues;
		mPeptidesList = peptidesList;
		mIpStats = ipStats;
		doGui();
	} // end ctor
	
	/**
	 * Commands match the menu item texts set in setMenu. "Close" and anything else fall through to
	 * the superclass.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("Fit plot")) {
			// The cast holds because these two commands come only from JCheckBoxMenuItem items
			// built in setMenu.
			mPlotFit = ((JCheckBoxMenuItem) evt.getSource()).isSelected();
			setPlot();
		}
		else if (evt.getActionCommand().equals("Experimental mean")) {
			mPlotExpMean = ((JCheckBoxMenuItem) evt.getSource()).isSelected();
			setPlot();
		}
		else if (evt.getActionCommand().equals("LS")) {
			// Every fit change recomputes the whole plot.
			mRLS = false;
			setPlot();
		}
		else if (evt.getActionCommand().equals("RLS")) {
			mRLS = true;
			setPlot();
		}
		else if (evt.getActionCommand().equals("Save")) {
			saveValues();
		}
		else if (evt.getActionCommand().equals("Image")) {
			saveImage();
		}
		else super.actionPerformed(evt);
	} // end actionPerformed(ActionEvent)
	
	public void setPlot() {
		// Exp. pIs
		double[] expIp = null;
		// Calc. pIs
		double[] calcIp = null;
		// Mean experimental pI values; one for each sample
		double[] expIpMean = null;
		// Mean calculated pI values; one for each sample
		double[] calcIpMean = null;
		// Calculated pI values (mean + sd); one for each sample
		double[] calcIpSDUpper = null;
		// Calculated pI values (mean - sd); one for each sample
		double[] calcIpSDLower = null;
		// The number of peptides
		int peptidesCount = -1;
		// The number of samples
		int samplesCount = -1;
		// The correlation coefficient between experimental and calculated pIs
		double r = 0.0;
		// The maximum experimental/calculated pI
		double expIpMax = Double.NEGATIVE_INFINITY;
		double calcIpMax = Double.NEGATIVE_INFINITY;
		// The minimum experimental/calculated pI
		double expIpMin = Double.POSITIVE_INFINITY;
		double calcIpMin = Double.POSITIVE_INFINITY;
		// The two objects used for regression
		LS ls = null;
		RLS rls = null;
		// A double array containing the regression coefficients
		double[] coeffs = null;
		// The assignments inside the condition run left to right, so peptidesCount is only set
		// once samplesCount is positive. Returning here leaves the previous plot and status fields
		// untouched.
		if ((mPiValues == null) || !((samplesCount = mIpStats.size()) > 0) || !((peptidesCount = mPiValues.size()) > 0)) {
			return;
		} // end if
		// Cleared only after the guard, so a call with no data never blanks an existing plot.
		getPlot().resetPlottables();
		// Assemble the mean experimental and calculated pI values and the calculated pI standard
		// deviations into arrays
		expIpMean = new double[samplesCount];
		calcIpMean = new double[samplesCount];
		calcIpSDUpper = new double[samplesCount];
		calcIpSDLower = new double[samplesCount];
		for (int i = 0; i < samplesCount; i++) {
			expIpMean[i] = ((double[]) mIpStats.get(i))[0];
			calcIpMean[i] = ((double[]) mIpStats.get(i))[1];
			calcIpSDUpper[i] = calcIpMean[i] + ((double[]) mIpStats.get(i))[2];
			calcIpSDLower[i] = calcIpMean[i] - ((double[]) mIpStats.get(i))[2];
		} // end for
		// Assemble experimental and calculated pI values, the maximum and minimum values of both
		expIp = new double[peptidesCount];
		calcIp = new double[peptidesCount];
		// Each mPiValues element is a double[] {experimental pI, calculated pI}.
		for (int i = 0; i < peptidesCount; i++) {
			expIp[i] = ((double[]) mPiValues.get(i))[0];
			if (expIp[i] > expIpMax) expIpMax = expIp[i];
			if (expIp[i] < expIpMin) expIpMin = expIp[i];
			calcIp[i] = ((double[]) mPiValues.get(i))[1];
			if (calcIp[i] > calcIpMax) calcIpMax = calcIp[i];
			if (calcIp[i] < calcIpMin) calcIpMin = calcIp[i];
		} // end for
		// With three or fewer peptides no fit is made. The plottables were already cleared above,
		// but nothing is redrawn and A, B and R² keep their old text.
		if (peptidesCount > 3) {
			if (mRLS) {
				rls = new RLS();
				// regressIter fills rls.mOutliers. That mask then splits the points into the
				// "Points" series and the "Outliers" series below.
				coeffs = rls.regressIter(expIp, calcIp, true, 10);
				// Plot all values
				getPlot().addScatterPlot(MathFun.zeroMask(expIp, rls.mOutliers),
					MathFun.zeroMask(calcIp, rls.mOutliers), "Points", java.awt.Color.blue,
					java.awt.Color.black, true);
				// Plot outliers, if there are any
				if (MathFun.notZeroCount(rls.mOutliers) != 0) {
					getPlot().addScatterPlot(MathFun.notZeroMask(expIp, rls.mOutliers),
						MathFun.notZeroMask(calcIp, rls.mOutliers), "Outliers", java.awt.Color.red,
						java.awt.Color.black, true);
				} // end if
				// In RLS mode r is taken over the points left in the main series only, while in LS
				// mode every point counts. The two R² values are therefore not directly
				// comparable.
				r = MathFun.corr(MathFun.zeroMask(expIp, rls.mOutliers),
					MathFun.zeroMask(calcIp, rls.mOutliers));
			} // end if (RLS)
			else {
				ls = new LS();
				coeffs = ls.regress(expIp, calcIp, true);
				// Plot all values
				getPlot().addScatterPlot(expIp, calcIp, "Points", java.awt.Color.blue,
					java.awt.Color.black, true);
				r = MathFun.corr(expIp, calcIp);
			} // end else (LS)
			// Plot the fitted curve
			if (mPlotFit) {
				// The line spans the smallest to the largest experimental pI, so it covers the
				// scatter along the x axis.
				getPlot().addLinePlot(new double[] {expIpMin, expIpMax}, coeffs[0], coeffs[1],
					"Regression line", java.awt.Color.black, true);
			} // end if
			// Plot the experimental mean pI
			if (mPlotExpMean) {
				// Each sample's mean experimental pI is plotted against its mean calculated pI.
				getPlot().addScatterPlot(expIpMean, calcIpMean, "Exp. mean",
					java.awt.Color.green, java.awt.Color.black, true);
			} // end if
			// Add axes labels
			getPlot().setLabelX("Exp. pI");
			getPlot().setLabelY("Calc. pI");
			// Draw grid and box
			getPlot().setGrid(true);
			getPlot().setBox(true);
			// Update the plot and set the toolbar labels
			getPlot().updatePlot();
			mCoeffAEdit.setText(String.valueOf(MathFun.toPrecision(coeffs[0], 4)));
			mCoeffBEdit.setText(String.valueOf(MathFun.toPrecision(coeffs[1], 4)));
			// The field shows r squared, e.g. r = 0.9 gives 0.81.
			mCorrEdit.setText(String.valueOf(MathFun.toPrecision(r*r, 4)));
		} // end if
	} // end setPlot()
	
	/**
	 * Writes one tab-separated line per peptide under a header, to a .txt file picked by the user.
	 */
	protected void saveValues() {
		// File chooser
		MScanJFileChooser fileChooser = null;
		// Output stream
		BufferedWriter buffer = null;
		// String buffer
		StringBuffer line = null;
		          
		// Open file
		fileChooser = new MScanJFileChooser(mParent.getConfig().mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				// If the file cannot be opened the outer catch reports it, and the writer is never
				// created.
				buffer = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()));
				try {
					// Write file
					buffer.write("PEPTIDE\tEXP_PI\tCALC_PI");
					buffer.newLine();
					for (int i = 0; i < mPiValues.size(); i++) {
						line = new StringBuffer("");
						line.append(((MsMsPeptideHit) mPeptidesList.get(i)).getSequenceText(true,
							null));
						line.append("\t");
						double[] ip = (double[]) mPiValues.get(i);
						line.append(String.valueOf(ip[0]));
						line.append("\t");
						line.append(String.valueOf(ip[1]));
						buffer.write(line.toString());
						buffer.newLine();
					} // end for
					// The directory is remembered only after every line was written.
					mParent.getConfig().mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
				} // end try
				catch (IOException ioe) {
					MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file "+
						fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName()+" error",
						JOptionPane.ERROR_MESSAGE);
				} // end catch
				finally {
					buffer.close();
				} // end finally
			} // end try
			catch (IOException ioe) {
				MScanGuiTools.showInternalMessageDialog(mParent, "Error while opening file "+
					fileChooser.getSelectedFile().getName(), mParent.getAppName()+" error",
					JOptionPane.ERROR_MESSAGE);
			} // end catch
		} // end if
	} // end saveValues()
	
	private void doGui() {
		JPanel subpanel = null;
		JLabel statusLabel = null;
		
		JPanel controlPanel = MScanGuiTools.createBoxLayoutYPanel("");
		mMainPanel.add(controlPanel);
		
		// The coefficient fields get equal minimum, preferred and maximum sizes, so the box layout
		// keeps them at 60x20.
		controlPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(600, 25));
		subpanel.add(statusLabel = new JLabel("A:"));
		MScanGuiTools.setSize(statusLabel, 20, 20);
		subpanel.add(mCoeffAEdit = new JTextField());
		mCoeffAEdit.setHorizontalAlignment(JTextField.RIGHT);
		mCoeffAEdit.setMaximumSize(new Dimension(60, 20));
		mCoeffAEdit.setMinimumSize(new Dimension(60, 20));
		mCoeffAEdit.setPreferredSize(new Dimension(60, 20));
		subpanel.add(Box.createRigidArea(new Dimension(5, 25)));
		subpanel.add(statusLabel = new JLabel("B:"));
		statusLabel.setMinimumSize(new Dimension(20, 20));
		statusLabel.setPreferredSize(new Dimension(20, 20));
		statusLabel.setMaximumSize(new Dimension(20, 20));
		subpanel.add(mCoeffBEdit = new JTextField());
		mCoeffBEdit.setHorizontalAlignment(JTextField.RIGHT);
		mCoeffBEdit.setMaximumSize(new Dimension(60, 20));
		mCoeffBEdit.setMinimumSize(new Dimension(60, 20));
		mCoeffBEdit.setPreferredSize(new Dimension(60, 20));
		subpanel.add(Box.createRigidArea(new Dimension(10, 25)));
		// The HTML label renders R with a superscript 2.
		subpanel.add(statusLabel = new JLabel("<html>R<sup>2</sup>:</html>"));
		statusLabel.setMinimumSize(new Dimension(20, 20));
		statusLabel.setPreferredSize(new Dimension(20, 20));
		statusLabel.setMaximumSize(new Dimension(20, 20));
		subpanel.add(mCorrEdit = new JTextField());
		mCorrEdit.setHorizontalAlignment(JTextField.RIGHT);
		mCorrEdit.setMaximumSize(new Dimension(60, 20));
		mCorrEdit.setMinimumSize(new Dimension(60, 20));
		mCorrEdit.setPreferredSize(new Dimension(60, 20));
		
		setMenu();
	} // end doGui()
	
	private void setMenu() {
		JMenuBar menuBar = null;
	  JMenu menu = null;
	  JMenu subMenu = null;
	  JMenuItem menuItem = null;
	  ButtonGroup buttonGroup = null;
	  
	  menuBar = new JMenuBar();
	  
	  // File menu
	  menu = new JMenu("File");
	  menu.setMnemonic(KeyEvent.VK_F);
	  
	  menuItem = new JMenuItem("Save");
	  menuItem.setMnemonic(KeyEvent.VK_S);
	  menuItem.addActionListener(this);
	  menu.add(menuItem);
	  
	  // A line
	  menu.addSeparator();
	  
	  // Export option with a sub-menu
	  subMenu = new JMenu("Export");
	  subMenu.setMnemonic(KeyEvent.VK_E);
	  
	  menuItem = new JMenuItem("Image");
	  menuItem.setMnemonic(KeyEvent.VK_I);
	  menuItem.addActionListener(this);
	  subMenu.add(menuItem);
	  
	  // Add sub-menu to the menu
	  menu.add(subMenu);
	  
	  // Another line
	  menu.addSeparator();
	  
	  // Close
	  menuItem = new JMenuItem("Close");
	  menuItem.setMnemonic(KeyEvent.VK_C);
	  menuItem.addActionListener(this);
	  menu.add(menuItem);
	  
	  menuBar.add(menu);
	  
	  // View menu
	  menu = new JMenu("View");
	  menu.setMnemonic(KeyEvent.VK_V);
	  
	  menuItem = new JCheckBoxMenuItem("Fit plot");
	  menuItem.setMnemonic(KeyEvent.VK_F);
	  menuItem.addActionListener(this);
	  // Initial check states mirror the fields, so the menu matches the first plot.
	  menuItem.setSelected(mPlotFit);
	  menu.add(menuItem);
	  
	  menuItem = new JCheckBoxMenuItem("Experimental mean");
	  menuItem.setMnemonic(KeyEvent.VK_E);
	  menuItem.addActionListener(this);
	  menuItem.setSelected(mPlotExpMean);
	  menu.add(menuItem);
	  
	  menuBar.add(menu);
	  
	  // Data menu
	  menu = new JMenu("Data");
	  menu.setMnemonic(KeyEvent.VK_D);
	  
	  // Fit menu item with a submenu
	  subMenu = new JMenu("Fit");
	  subMenu.setMnemonic(KeyEvent.VK_R);
	  
	  // The group keeps LS and RLS mutually exclusive.
	  buttonGroup = new ButtonGroup();
	  menuItem = new JCheckBoxMenuItem("LS");
	  menuItem.setMnemonic(KeyEvent.VK_L);
	  menuItem.addActionListener(this);
	  menuItem.setSelected(!mRLS);
	  subMenu.add(menuItem);
	  buttonGroup.add(menuItem);
	  
	  menuItem = new JCheckBoxMenuItem("RLS");
	  menuItem.setMnemonic(KeyEvent.VK_R);
	  menuItem.addActionListener(this);
	  menuItem.setSelected(mRLS);
	  subMenu.add(menuItem);
	  buttonGroup.add(menuItem);
	  
	  // Add sub-menu to the menu
	  menu.add(subMenu);
	  
	  menuBar.add(menu);
	  
	  menuBar.setVisible(true);
	  // Tell the frame to use this menu bar
	  setJMenuBar(menuBar);
	} // end setMenu()

} // end class IpPlotFrame
