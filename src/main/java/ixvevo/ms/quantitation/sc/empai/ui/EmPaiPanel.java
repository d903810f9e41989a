/*
 * Settings panel for emPAI that edits the configuration's in-silico digest through an embedded
 * digest panel. setConfig loads the digest settings into it, and getConfig writes the panel's
 * settings back into the configuration.
 */
package ixvevo.ms.quantitation.sc.empai.ui;

import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.ui.InSilicoDigestPanel;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ui.panels.MScanPanel;

/**
 * emPAI settings: the in-silico digest that gives the observable peptides of each protein.
 */
public class EmPaiPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final InSilicoDigestPanel mDigestPanel;

	public EmPaiPanel(int panelWidth)
	{
		super(panelWidth, true, "emPAI observable peptides:", false);
		add(mDigestPanel = new InSilicoDigestPanel(null, panelWidth));
		mDigestPanel.addPanelListener(this);
	}

	public void setConfig(EmPaiConfig config)
	{
		// A configuration without digest settings shows default ones, so the digest panel is never
		// handed null.
		mDigestPanel.setConfig(config.mDigestConfig != null ? config.mDigestConfig : new InSilicoDigestConfig());
	}

	public void getConfig(EmPaiConfig config)
	{
		config.mDigestConfig = mDigestPanel.getConfig();
	}
}
