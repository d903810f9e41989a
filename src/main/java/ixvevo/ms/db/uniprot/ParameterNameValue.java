package ixvevo.ms.db.uniprot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A GET parameter of a service query: its name and its value, URL-encoded unless asked not to be.
 */
public class ParameterNameValue {

	private final String mName;
	private final String mValue;

	public ParameterNameValue(String name, String value) throws UnsupportedEncodingException {
		this(name, value, true);
	}

	/**
	 * @param encode false to keep value as given (e.g. a list of ids already joined by '+')
	 */
	public ParameterNameValue(String name, String value, boolean encode) throws UnsupportedEncodingException {
		mName = name;
		mValue = encode ? URLEncoder.encode(value, "UTF-8") : value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
