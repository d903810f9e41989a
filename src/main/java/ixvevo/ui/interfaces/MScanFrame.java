package ixvevo.ui.interfaces;

import ixvevo.ui.MScanAppFrame;

/**
 * A window of the suite (application frame, internal or external frame): it knows the
 * application frame it belongs to, which dialogs use for their desktop and icon.
 */
public interface MScanFrame
{
	public MScanAppFrame getParentFrame();
}
