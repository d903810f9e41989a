/*
 * Internal frame on the desktop that shows a ProteinCoveragePanel in a scroll pane, with controls
 * below it. actionPerformed routes each control's event to a panel setter, and each setter
 * repaints the panel. The constructor must run setPanels before setProtein, because the panel does
 * not exist until setPanels creates it.
 */
package apps.mscan.proteininfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;

public class ProteinCoverageFrame extends JInternalFrame implements
		ActionListener 
{

	private MScanDesktopPane desktop = null;
	private MsMsProteinHit proteinHit = null;
	private PTMSymbolsMap modMap = null;
	
	private JScrollPane scrollPane = null;
	private ProteinCoveragePanel peptidecoverage = null;

	private JComboBox enzymeCombo = null;

	public ProteinCoverageFrame(MScanDesktopPane desktop, MsMsProteinHit proteinHit, PTMSymbolsMap modMap) 
	{
		// The JInternalFrame flags are resizable false, closable true, maximizable false and
		// iconifiable true.
		super("Protein coverage: "+proteinHit.getId(), false, true, false, true);
		
		this.desktop = desktop;
		this.proteinHit = proteinHit;
		this.modMap = modMap;
		
		setFrame();
		setPanels();

		// The panel starts with trypsin cleavage marks, even though the enzyme combo shows its own
		// first entry.
		peptidecoverage.setProtein(this.proteinHit);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Buttons are matched by action command, which defaults to their label text, so renaming a
		// label breaks this dispatch.
		if (e.getActionCommand().equals("Piled")) {

			if (((JRadioButton) e.getSource()).isSelected()) {
				peptidecoverage.setDisplayMode(DisplayMode.PILED);
			} else
				peptidecoverage.setDisplayMode(DisplayMode.ALMOSTPILED);

		} else if (e.getActionCommand().equals("Almost piled")) {

			if (((JRadioButton) e.getSource()).isSelected()) {
				peptidecoverage.setDisplayMode(DisplayMode.ALMOSTPILED);
			} else
				peptidecoverage.setDisplayMode(DisplayMode.PILED);

		} else if (e.getSource() == enzymeCombo) {

			// Choosing "None" makes the panel clear all cleavage markers.
			peptidecoverage.setEnzyme((String) enzymeCombo.getSelectedItem());

		} else if (e.getActionCommand().equals("Modyfication")) {

			// The panel flag follows the checkbox state in both directions.
			if (((JCheckBox) e.getSource()).isSelected()) {
				peptidecoverage.setModyfication(true);
			} else
				peptidecoverage.setModyfication(false);

		} else if (e.getActionCommand().equals("Modyfication with flag")) {

			if (((JCheckBox) e.getSource()).isSelected()) {
				peptidecoverage.setModyficationWithFlag(true);
			} else
				peptidecoverage.setModyficationWithFlag(false);

		}
	}

	public void setFrame() 
	{
		// Adds the frame to the desktop before it is sized and shown.
		desktop.add(this);

		this.setSize(900, 400);
		this.setVisible(true);
	}

	public void setPanels() {

		JPanel mainpanel = new JPanel();
		// Stacks the parts from top to bottom: scroll pane, checkboxes, enzyme combo, then the
		// radio button row.
		mainpanel.setLayout(new BoxLayout(mainpanel,BoxLayout.PAGE_AXIS));
		getContentPane().add(mainpanel);

		peptidecoverage = new ProteinCoveragePanel(modMap);
		JScrollPane scrollPane = new JScrollPane(peptidecoverage);
		JScrollBar sb = scrollPane.getVerticalScrollBar();
		sb.setValue(sb.getMaximum());
		mainpanel.add(scrollPane);

		JPanel buttonpanel = new JPanel();

		JCheckBox modyfication = new JCheckBox("Modyfication");
		mainpanel.add(modyfication);
		modyfication.addActionListener(this);

		JCheckBox modyficationflag = new JCheckBox("Modyfication with flag");
		mainpanel.add(modyficationflag);
		modyficationflag.addActionListener(this);

		// The listener is added after construction, so the combo's initial selection fires no
		// event.
		enzymeCombo = new JComboBox(EnzymeMap.getNames(true));
		mainpanel.add(enzymeCombo);
		enzymeCombo.addActionListener(this);

		JCheckBox peptide = new JCheckBox("Peptide");
		mainpanel.add(peptide);
		peptide.addActionListener(this);

		// The group makes the two radio buttons mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		mainpanel.add(buttonpanel);

		JRadioButton piled = new JRadioButton("Piled");
		bg.add(piled);
		buttonpanel.add(piled);
		piled.addActionListener(this);

		JRadioButton almostpiled = new JRadioButton("Almost piled");
		// The panel's display mode starts as null, which it draws the same way as ALMOSTPILED, so
		// this initial selection matches what is painted.
		almostpiled.setSelected(true);
		bg.add(almostpiled);
		buttonpanel.add(almostpiled);
		almostpiled.addActionListener(this);

	}

}
