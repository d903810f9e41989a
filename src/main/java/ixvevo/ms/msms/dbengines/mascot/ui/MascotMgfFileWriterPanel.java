package ixvevo.ms.msms.dbengines.mascot.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ui.MScanGuiTools;

/**
 * MGF writer settings: whether the search header is written and, if so, which of its lines
 * (one check a header property of QueriesFileWriterConfig.getMgfPropertires, disabled while the
 * header is off).
 */
public class MascotMgfFileWriterPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 2790176431458036291L;

	private final JCheckBox mHeaderCheck = new JCheckBox("Write search header");
	private final LinkedHashMap<String, JCheckBox> mPropertyChecks = new LinkedHashMap<>();

	/** @param config   writer configuration giving the initial selection */
	public MascotMgfFileWriterPanel(int width, QueriesFileWriterConfig config) {
		JPanel subpanel = null;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(subpanel = MScanGuiTools.createBoxLayoutYPanel("MGF header:"));
		subpanel.add(row(width, mHeaderCheck));
		mHeaderCheck.setSelected(config.mWriteHeader);
		mHeaderCheck.addActionListener(this);
		for (Map.Entry<String, String> property : config.getMgfPropertires().entrySet()) {
			JCheckBox check = new JCheckBox(property.getKey());
			check.setSelected(property.getValue().equals("true"));
			mPropertyChecks.put(property.getKey(), check);
			subpanel.add(row(width, check));
		}
		actionPerformed(null);
	}

	private static JPanel row(int width, JCheckBox check) {
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(width, 22);
		row.add(Box.createRigidArea(new Dimension(5, 20)));
		row.add(check);
		return row;
	}

	/** Enables the property checks while the header is to be written. */
	@Override
	public void actionPerformed(ActionEvent evt) {
		for (JCheckBox check : mPropertyChecks.values())
			check.setEnabled(mHeaderCheck.isSelected());
	}

	public boolean getSaveHeader() { return mHeaderCheck.isSelected(); }

	/** @return "true"/"false" a header property, as QueriesFileWriterConfig.setMgfPropertires reads them */
	public HashMap<String, String> getHeaderProperties() {
		HashMap<String, String> properties = new LinkedHashMap<>();
		for (Map.Entry<String, JCheckBox> entry : mPropertyChecks.entrySet())
			properties.put(entry.getKey(), entry.getValue().isSelected() ? "true" : "false");
		return properties;
	}
}
