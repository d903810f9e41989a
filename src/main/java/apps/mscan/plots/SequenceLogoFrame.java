package apps.mscan.plots;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * This frame displays the cleavage specificity sequence logo for
 * the selected group or sample.
 */
public final class SequenceLogoFrame extends MScanIntPlotFrame
implements MScanWorkerListener 
{


	//------------------------------
	// DATA ATTRIBUTES
	//------------------------------


	/**
	 * Current experiment.
	 */
	private Experiment mExperiment = null;

	/**
	 * Selected group (replicas set) for which results are
	 * to be created.
	 */
	private int mGroup = -1;

	/**
	 * Selected sample of interest for which the logo
	 * is to be generated. It is its index inside the group 
	 * to which it belongs.
	 */
	private int mSample = -1;

	/**
	 * Application configuration. It includes a reference to 
	 * the path to the images repository.
	 */
	private MScanConfig mConfig = null;


	/**
	 * Config settings.
	 */
	private SequenceLogoConfig mLogoConfig = null;


	/**
	 * Text edit where the user enters the logo size.
	 */
	private MScanNumberEdit mLengthEdit = null;
	/**
	 * Panel to display the sequence logo.
	 */
	private SequenceLogoPanel mPlotPanel = null;


	//------------------------------
	// INIT
	//------------------------------

	/**
	 * Constructor.
	 * @param desktop Desktop where it is to be displayed
	 */
	public SequenceLogoFrame(MScanDesktopPane desktop) {

		super(desktop, "Cleavage specificity logo");

		// The experiment and configuration are captured once here and are not refreshed later.
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;

		// This must run before doGui, which builds the window title from mGroup and mSample.
		updateIndex();

		// doGui creates mLengthEdit, so it must run before setConfig writes to that field.
		doGui();

		// Create the default configuration
		mLogoConfig = new SequenceLogoConfig();

		setConfig(mLogoConfig);


	}


	//------------------------------
	// GUI EVENTS METHODS
	//------------------------------


	/**
	 * Defines system's behavior when pressing buttons of the window.
	 */
	public void actionPerformed(ActionEvent evt) {

		if (evt.getActionCommand().equals("OK")) {

			// A fresh configuration is built on each press. Only the logo size comes from the
			// form, and every other field keeps its default.
			mLogoConfig = getConfig();

			// The group and sample are the ones captured by the last updateIndex call; the tree
			// selection is not re-read here.
			SequenceLogoWorker worker = new SequenceLogoWorker(
					mParent,
					mExperiment.getSamples(mGroup, mSample),
					mExperiment.getProteinsInfo(),
					mLogoConfig
			);
			// The glass panel is released only in workerFinished.
			worker.mGlassPanel.activate(true, true);
			worker.mStatusBar.setRange(0, 100);
			worker.addWorkerListener(this);
			worker.mStatusBar.setStatus("Creating plot...", 0);
			worker.start();


		} else {

			super.actionPerformed(evt);

		}

	}


	//------------------------------
	// IMPLEMENTATION INTERFACES
	//------------------------------


	// from MScanPlotFrame

	/**
	 * Returns the panel where the plot is drawn.
	 * @return The plot panel.
	 */
	public MScanPlotArea getPlot() {
		return (mPlotPanel);
	}


	// from MScanIntPlotFrame

	/**
	 * Implements an abstract method to save form values to
	 * configuration variables. It does nothing for this frame.
	 */
	protected void saveValues() {
	}


	// from MScanWorkerListener

	/**
	 * Handler method. It is called when a worker finished
	 * its task.
	 * @param worker Worker finished its task.
	 */
	public void workerFinished(MScanWorker worker) {

		// deactivate the glass pane and reset the in-place status bar
		worker.mGlassPanel.setWaitCursor(false);
		worker.mStatusBar.resetStatus();
		worker.mGlassPanel.deactivate(true);

		// The cast relies on this frame being registered only with SequenceLogoWorker instances.
		setLogoData(((SequenceLogoWorker) worker).getLogoData());

		setTitle( 
				SampleTools.getFrameTitle("Cleavage specificity logo: ", 
						mExperiment, mGroup, mSample)
		);

	}

	/**
	 * Handler method. It is called when a worker ends with an exception.
	 * @param worker Worker ending with error.
	 * @param mse Exception launched by the worker.
	 */
	public void workerError(MScanWorker worker, MScanException mse) {
	}


	// from MScanIntPlotFrame

	/**
	 * Updates the values on the 'group' and 'sample' fields that 
	 * are set to be used by the worker.
	 */
	public void updateIndex() {
		// The first element of the selection is used as the group and the second as the sample
		// index within it.
		int[] index = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];
	}


	/**
	 * Keeps the look and feel of this frame according to the
	 * one defined for the application.
	 */
	public void updateLookAndFeel() {
	}
	
	//-------------------------------------
	// METHODS
	//-------------------------------------


	/**
	 * Sets the specified data values on the parameter as the logo data 
	 * to be used during the creation of the plot.
	 * @param logoData The information content data for the plot.
	 */
	public void setLogoData(double[][] logoData) {

		// Sets the data to draw
		mPlotPanel.setLogoData(logoData, SequenceLogoConfig.SCALE_IC);

	}



	//-------------------------------------
	// AUXILIAR METHODS
	//-------------------------------------

	/**
	 * Sets the values of the configuration values according
	 * to the specified object.
	 * @param logoConfig The configuration parameters object.
	 */
	private void setConfig(SequenceLogoConfig logoConfig) {

		// The edit is filled only with the logo size, the single setting this form exposes.
		mLengthEdit.setValue(logoConfig.mLogoSize);

	}


	/**
	 * Returns a sequence logo configuration object created 
	 * with the values set by the user in the dialog views.
	 * @return The Sequence logo configuration parameters
	 * object.
	 */
	private SequenceLogoConfig getConfig() {

		SequenceLogoConfig logoConfig = new SequenceLogoConfig();

		// The cast truncates any fractional value to an int.
		logoConfig.mLogoSize = (int) mLengthEdit.getValue();

		return (logoConfig);

	}


	/**
	 * Creates and initializes the components that belong to
	 * the view.
	 */
	private void doGui()
	{
		JLabel label = null;
		JPanel subpanel = null;

		//-----------------------
		// Plot Panel
		//-----------------------

		JPanel plotPanel = MScanGuiTools.createBoxLayoutYPanel("Plot:");
				
		// To set the size of the logo image is necessary when creating the 
		// extended panel. If the size is left 'AUTO' the image is resized
		// when plotting the chart and the resulting image has different
		// values for the IC values (too low).
		mPlotPanel = new SequenceLogoPanel(500, 500);
		mPlotPanel.setImageDir( mConfig.mImageDir );

		// Adds a scrollbar to the plot panel
		plotPanel.add(new JScrollPane(mPlotPanel));



		//-----------------------
		// Configuration Panel
		//-----------------------

		JPanel configPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");


		configPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(500, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(label = new JLabel("Logo size:"));
		MScanGuiTools.setSize(label, 70, 20);
		mLengthEdit = new MScanNumberEdit((byte) 1, 0, 1, 10);
		MScanGuiTools.setSize(mLengthEdit, 50, 20);
		subpanel.add(mLengthEdit);




		//-----------------------
		// Commands Panel
		//-----------------------

		// command panel
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(null,
				new JButton("OK"), this);



		// main panel setup
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();

		mainPanel.add(plotPanel);
		mainPanel.add(configPanel);

		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));


		getContentPane().add(mainPanel);
		setTitle(SampleTools.getFrameTitle("Cleavage specificity logo: ", 
				mExperiment, mGroup, mSample));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocation(0, 0);
		// The frame is shown and added to the desktop during construction, before setConfig fills
		// the size field.
		setVisible(true);
		mDesktop.add(this);
		toFront();
		setSelected(true);


	}

}
