/*
 * Plots iTRAQ reporter intensities for one sample as a log-log scatter, with the reference class
 * on the x axis and a chosen class on the y axis, both scaled by normalization coefficients. The
 * constructor stores the inputs, builds the sample and class combo boxes, draws the first plot and
 * then sets up the frame. A choice in either combo box updates mSampleIndex or mClassIndex and
 * calls setPlot again. setPlot recomputes the coefficients into mITraqConfig on every call.
 * mValues must hold one double[][] per sample, in the same order as mSamples.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;

/**
 * Plot window for iTRAQ ratios.
 * 
 */
public final class iTraqPlotFrame extends MScanIntGenericPlotFrame
{
	/** iTRAQ configuration */
	private iTraqConfig mITraqConfig = null;

	/** Intensity values. */
	private Vector mValues = null;
	/** Samples. */
	private Sample[] mSamples = null;

	/** Sample index */
	private int mSampleIndex = 0;
	/** Class index */
	private int mClassIndex = 0;		
	/** Reference index */
	private int mReferenceIndex = 0;
	
	/** Sample combo box. */
	private JComboBox mSampleCombo = null;	
	/** Class combo box. */
	private JComboBox mClassCombo = null;	

	/**
	 * Class constructor.
	 * 
	 * @param desktop desktop pane
	 * @param itraqConfig configuration
	 * @param values intensity values
	 * @param samples samples
	 */
	public iTraqPlotFrame(final MScanDesktopPane desktop,
		final iTraqConfig itraqConfig, final Vector values, final Sample[] samples)
	{
		super(desktop, "iTRAQ plot");		
		
		// Builds a separate iTraqConfig for this frame, because setPlot writes mNormCoeffs into it
		// on every redraw.
		mITraqConfig = new iTraqConfig(itraqConfig);
		
		mValues = values;
		mSamples = samples;

		// doGui reads mSamples and mITraqConfig, so both must be assigned before this call.
		doGui();
		setPlot();
		setFrame();
	}	

	/**
	 * Handle action events.
	 * 
	 * @param ae action event
	 */
    @Override
    public void actionPerformed(final ActionEvent ae)
    {
    	// The two source checks are independent; any other source is still passed to the
    	// superclass below.
    	if(ae.getSource() == mClassCombo)
    	{
    		mClassIndex = mClassCombo.getSelectedIndex();
    		setPlot();
    	}

    	if(ae.getSource() == mSampleCombo)
    	{
    		mSampleIndex = mSampleCombo.getSelectedIndex();
    		setPlot();
    	}    	
    	
		super.actionPerformed(ae);
    }

    /**
     * Set plot.
     */
	private void setPlot()
	{
		final String REGRESSION_LINEAR = "Regression line";
				
		Sample sample = null;
		double[][] values = null;
		double[][] plotValues = null;
		Vector sampleValuesList = null;
		double[][] sampleValues = null;
		int counter = 0;
		
		/** Reference class index */
		mReferenceIndex = mITraqConfig.mReferenceClass;
					
		// mReferenceIndex is refreshed before this early return, so it always follows the
		// configuration's reference class.
		if(mValues == null) return;
		
		sample = mSamples[mSampleIndex];
		// Each element is indexed [class][point], so values[c][i] is the intensity of class c for
		// data point i.
		values = (double[][])mValues.get(mSampleIndex);
		
   		// Fills mITraqConfig.mNormCoeffs; only row 0 of those coefficients is used below.
   		iTraqTools.getITraqNormCoeffs(values, mITraqConfig, 0);

   		// With no data points nothing is redrawn, and the previous plot stays on screen.
   		if(values[0].length == 0) return;
   		
		plotValues = new double[2][values[0].length];
		
		for(int i=0; i < values[0].length; i++)
		{
			// Example: coefficient 2 and intensity 500 give log10(1000) = 3; a zero intensity
			// gives negative infinity.
			plotValues[0][i] = Math.log10(mITraqConfig.mNormCoeffs[0][mReferenceIndex] * 
				values[mReferenceIndex][i]);
			plotValues[1][i] = Math.log10(mITraqConfig.mNormCoeffs[0][mClassIndex] * 
				values[mClassIndex][i]);
		}
		
		// Clears the earlier series so that a new selection replaces the old points instead of
		// adding to them.
		getPlot().resetPlottables();
		getPlot().addScatterPlot(plotValues[0], plotValues[1], "Points",
			Color.blue, Color.black, true);

		// Regression
        getPlot().addLinePlot(new double[]{1, 4}, 1, 0, REGRESSION_LINEAR, Color.black, true);
		
		getPlot().updatePlot();
	}
	
	/**
	 * GUI.
	 */
	private void doGui()
	{
		JPanel controlPanel = new JPanel();		
		BoxLayout box = new BoxLayout(controlPanel, BoxLayout.Y_AXIS);
		controlPanel.setLayout(box);
		// An etched border with an empty title frames the control row.
		controlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
		mMainPanel.add(controlPanel);
		
		JPanel subpanel = new JPanel();		
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		
		JLabel label = new JLabel("Sample:");
		// Setting the minimum, preferred and maximum sizes to the same value keeps BoxLayout from
		// stretching the label.
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		
		// Names are kept in mSamples order, so a combo index also indexes mSamples and mValues.
		String[] sampleNames = new String[mSamples.length];
		
		for(int i = 0; i < mSamples.length; i++)
		{
			sampleNames[i] = mSamples[i].getName();
		}
		
		mSampleCombo = new JComboBox(sampleNames);
		mSampleCombo.setMaximumSize(new Dimension(160, 20));		
		mSampleCombo.setMinimumSize(new Dimension(160, 20));
		mSampleCombo.setPreferredSize(new Dimension(160, 20));
		// The listener is added after construction, so the combo's initial selection of index 0
		// fires no event.
		mSampleCombo.addActionListener(this);
		subpanel.add(mSampleCombo);		
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 25))); // Spacer 
		
		label = new JLabel("Class:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		subpanel.add(label);
		
		String[] classNames = new String[mITraqConfig.mClassesCount];
		int counter = 0;
		
		for(int i = 0; i < mITraqConfig.mClassesCount; i++)
		{
			// Each entry reads as class over reference, and entry i is class i, so the selected
			// index can be used directly as mClassIndex.
			classNames[counter++] = mITraqConfig.mClassNames.get(i) + "/" + 
				mITraqConfig.mClassNames.get(mITraqConfig.mReferenceClass);
		}
		
		mClassCombo = new JComboBox(classNames);
		mClassCombo.setMaximumSize(new Dimension(160, 20));
		mClassCombo.setMinimumSize(new Dimension(160, 20));
		mClassCombo.setPreferredSize(new Dimension(160, 20));
		mClassCombo.addActionListener(this);
		subpanel.add(mClassCombo);
		
		// Fixes the row at 550 by 25 pixels, whatever the width of the frame.
		subpanel.setPreferredSize(new Dimension(550, 25));
		subpanel.setMinimumSize(new Dimension(550, 25));
		subpanel.setMaximumSize(new Dimension(550, 25));
		
		controlPanel.add(subpanel);
	}
}
