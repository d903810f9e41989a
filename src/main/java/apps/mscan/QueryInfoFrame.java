/*
 * Window showing the details of one MS/MS query in a QueryInfoPanel, with a Close button and a
 * button that opens the query in DatViewer through MScan.showQuery. The constructor builds the
 * GUI, titles the frame with the query number and sample name, hands the query to the panel and
 * makes itself visible at once.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanButtonMouseListener;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

public class QueryInfoFrame extends MScanInternalDialogFrame
	{

	//Data
	protected Experiment mExperiment = null;
	protected MScanConfig mConfig = null;
	
	//GUI
	private QueryInfoPanel mQueryInfoPanel = null;
	private JButton mDatViewerButton = null; 	
	
	public QueryInfoFrame(MScanDesktopPane desktop, MsMsQuery query)
		{
		super(desktop, "Query info: ", true, true, true, true, false, false);

		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("about"));
		setTitle("Query info: " + query.getNr() + " (sample " + query.getSample().getName() + ")");
		mQueryInfoPanel.setQuery(query);
		// DatViewer is offered only when the sample header names a non-empty file whose format has
		// spectra; the && short-circuit keeps length() from running on a null name.
		mDatViewerButton.setEnabled(query.getSample().getHeader().getFileName() != null && 
			                        query.getSample().getHeader().getFileName().length() > 0 &&
			                        query.getSample().getHeader().getFileFormat().hasSpectra());
		
		mHelpString = "psm_info";
		setVisible(true);
		}
	
	@Override
	public void actionPerformed(final ActionEvent evt)
		{
		// The DatViewer button reopens whatever query the panel holds; Close and everything else
		// go to the superclass.
		if (evt.getSource() == mDatViewerButton)
			MScan.showQuery(mParent, mQueryInfoPanel.getQuery());
		else
			super.actionPerformed(evt);
		}
	
	/**
	 * No panel actions or selection changes are handled; the frame shows only the query given to
	 * the constructor.
	 */
	public void panelAction(final JPanel panel, final ActionEvent evt) {}
	
	public void updateIndex() {}

	public void updateLookAndFeel()
		{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		}
	
	private void doGui()
		{
		JButton button;
		
		mQueryInfoPanel = new QueryInfoPanel();

		//Command panel
		JPanel commandPanel = MScanGuiTools.createBoxLayoutXPanel();
		
			commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
			
			// Passing this as listener routes the button's clicks to actionPerformed.
			mDatViewerButton = MScanGuiTools.createButton("DatViewer16", "dat_viewer", "Open in DatViewer", null, null, false, false, this);
			mDatViewerButton.addMouseListener(new MScanButtonMouseListener(mDatViewerButton));
			commandPanel.add(mDatViewerButton);
			
			commandPanel.add(Box.createHorizontalGlue());
		    
			button = new JButton("Close");
			commandPanel.add(button);
			button.addActionListener(this);
			
			commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		    
		//Main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
			mainPanel.add(mQueryInfoPanel);
			mainPanel.add(Box.createVerticalStrut(5));
			mainPanel.add(commandPanel);
			mainPanel.add(Box.createVerticalStrut(5));
		
		getContentPane().add(mainPanel);
		
		setFrame();
		}
	}
