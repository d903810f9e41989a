package ixvevo.ui.interfaces;

import ixvevo.common.MScanException;

/**
 * A program without a window (a search engine): it has a name and a version, is initialized, then started.
 */
public interface MScanApp
{
	public String getAppName();

	public String getAppVersion();

	public void initialize() throws MScanException;

	public void start();
}
