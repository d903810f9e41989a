/*
 * Standalone window of 900 by 500 pixels that shows a ProteinSequencePanel inside a scroll pane.
 * The constructor stores its arguments, shows the window and then builds its content.
 */
package apps.mscan.proteininfo;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;

public class ProteinSequenceFrame extends JFrame {

	private MScanDesktopPane desktop;
	private MsMsProteinHit proteinHit;
	private PTMSymbolsMap modMap = null;

	public ProteinSequenceFrame(MScanDesktopPane desktop,
			MsMsProteinHit proteinHit, PTMSymbolsMap modMap) {

		this.desktop = desktop;
		this.proteinHit = proteinHit;
		this.modMap = modMap;

		setFrame();
		setPanels();
	}

	public void setFrame() {
		this.setSize(900, 500);
		this.setVisible(true);
	}

	public void setPanels() {

		JPanel mainPanel = new JPanel();
		getContentPane().add(mainPanel);

		JPanel sequencePanel = new JPanel();
		sequencePanel
				.setBorder(BorderFactory.createTitledBorder("Sequence"));

		ProteinSequencePanel protseqpanel = new ProteinSequencePanel();
		protseqpanel.setBorder(BorderFactory.createTitledBorder("Sequence"));

		// The scroll pane wraps the component returned by getPanel, not protseqpanel itself.
		JScrollPane scrollPane = new JScrollPane(protseqpanel.getPanel());
		// Content wider than the viewport cannot be scrolled sideways.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		mainPanel.add(scrollPane);
	}
}
