package ixvevo.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Application frame for the tests: version 3.0.0 build 416, an update address that cannot be
 * reached, and a record of the find requests and commands it gets.
 */
public class TestAppFrame extends MScanAppFrame
{
	private static final long serialVersionUID = 1L;

	public final List<String> mCalls = new ArrayList<String>();

	public TestAppFrame()
	{
		super("test");
	}

	public String getAppName()
	{
		return "MScan";
	}

	public String getAppVersion()
	{
		return "3.0.0 (build 416, 03.01.2023)";
	}

	public MScanAppConfig getConfig()
	{
		return null;
	}

	public void getHelp(String page)
	{
		mCalls.add("help " + page);
	}

	public void find(String text, boolean up, boolean exact)
	{
		mCalls.add("find " + text + (up ? " up" : " down") + (exact ? " exact" : ""));
	}

	public void actionPerformed(ActionEvent evt)
	{
		mCalls.add(evt.getActionCommand());
	}

	@Override
	public String getUpdateUrl()
	{
		return "http://127.0.0.1:1/unreachable/MScan.properties";
	}
}
