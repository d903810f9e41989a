package ixvevo.text;

/**
 * String clean-up helpers.
 */
public final class MScanTextTools
{
	private MScanTextTools() { }

	/** Drops the tags of an HTML string and turns the entities &nbsp; &lt; &gt; &quot; &amp; into characters. */
	public static String removeHTML(String html)
	{
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
			.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** Drops every character that Character.isWhitespace accepts. */
	public static String removeWhiteSpaces(String str)
	{
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) if (!Character.isWhitespace(str.charAt(i))) sb.append(str.charAt(i));
		return sb.toString();
	}
}
