package apps.mscan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ms.msms.families.ui.ProteinsClusteringPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Internal frame that allows to setup protein clustering configuration.
 *
 * @see ProteinsClusteringConfig
 * @see ProteinsClusteringPanel
 */
public final class ProteinsClusteringFrame extends MScanInternalDialogFrame implements
        ActionListener, MScanPanelListener {
    private ProteinsClusteringConfig mClusteringConfig = null;

    private boolean mShowThreshold = false;

    private ProteinsClusteringPanel mClusteringPanel = null;


    /**
     * Constructor.
     *
     * @param desktop instance of desktop
     * @param clusteringConfig clustering configuration to setup, if null new one will be created
     * @param showThreshold allows to show threshold setting
     */
    public ProteinsClusteringFrame(MScanDesktopPane desktop, ProteinsClusteringConfig clusteringConfig,
            boolean showThreshold) {
        super(desktop, "Clustering settings", false, true, false, false, true, true);

        // A null argument gets a default config, so the panel is built on a real object. Until OK
        // is pressed, getClusteringConfig returns this same object.
        mClusteringConfig = clusteringConfig;
        if(mClusteringConfig == null)
            mClusteringConfig = new ProteinsClusteringConfig();
        mShowThreshold = showThreshold;

        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("tree"));
        mHelpString = "prot_clustering";
    }

    /**
     * Method called for main commands processing.
     */
    public void actionPerformed(ActionEvent evt) {
        if(evt.getActionCommand().equals("OK")) {
            // mValue 1 marks acceptance for the caller. Cancel is handled by the superclass and
            // does not set it.
            mValue = 1;
            // The result is read from the panel only on OK, so cancelled edits never replace the
            // stored config.
            mClusteringConfig = mClusteringPanel.getClusteringConfig();
            // The frame is hidden, not disposed, so the caller can still read the result. The
            // glass panel is hidden to release the desktop.
            setVisible(false);
            mGlassPanel.setVisible(false);
        }
        else
            super.actionPerformed(evt);
    }

    public void panelAction(JPanel panel, ActionEvent evt) {
        // nothing to do here
    }

    public void panelResized(JPanel panel) {
        // The panel can change size, for example when the threshold setting is shown, and the
        // frame is re-packed to fit.
        pack();
    }

    public void panelDisabled(JPanel panel) {
        // nothing to do here
    }

    public void panelError(JPanel panel, MScanException mse) {
        // nothing to do here
    }

    /**
     * Method should be called to get clustering configuration defined by user.
     *
     * @return initialized clustering configuration object
     */
    public ProteinsClusteringConfig getClusteringConfig() {
        return mClusteringConfig;
    }

    /**
     * There is no reason for this procedure here.
     */
    public void updateIndex() {
        // nothing to do here
    }

    private void doGui() {
        JPanel commandPanel = null;
        JPanel mainPanel = null;
        JButton button = null;
        BoxLayout box = null;

        // The threshold flag decides whether the panel offers that setting, and the frame listens
        // in order to re-pack on resize.
        mClusteringPanel = new ProteinsClusteringPanel(mClusteringConfig, mShowThreshold);
        mClusteringPanel.addPanelListener(this);

        commandPanel = new JPanel();
        box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
        commandPanel.setLayout(box);
        commandPanel.add(Box.createHorizontalGlue());
        // The "OK" label doubles as the command that actionPerformed matches.
        button = new JButton("OK"); button.addActionListener(this);
        commandPanel.add(button);
        mDefaultButton = button;
        commandPanel.add(Box.createHorizontalStrut(10));
        button = new JButton("Cancel"); button.addActionListener(this);
        commandPanel.add(button);
        commandPanel.add(Box.createHorizontalStrut(2));

        mainPanel = new JPanel();
        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);
        mainPanel.add(mClusteringPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        this.getContentPane().add(mainPanel);

        setFrame();
    }

    /**
     * Method updates look and feel for this frame.
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
