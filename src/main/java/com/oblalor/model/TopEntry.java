package com.oblalor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class represents an entry of the top scripts
 * 
 */
public final class TopEntry extends BaseBean {

	// serial version uid
	private static final long serialVersionUID = -123937570389109056L;

	/**
	 * top entry name to be shown
	 */
	public String name;

	/**
	 * script index value
	 */
	public int scriptIndex;

	/**
	 * url associated with this entry
	 */
	public String url;

	/**
	 * top entry type
	 */
	public String type;

	/**
	 * constructor
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public TopEntry(JSONObject json) throws JSONException {
		// A null json leaves every field at its Java default; optString gives an empty string for
		// missing keys.
		super();
		if (json != null) {
			this.name = json.optString("name");
			// Defaults to 0 when "script_index" is missing or not numeric.
			this.scriptIndex = json.optInt("script_index");
			this.url = json.optString("url");
			this.type = json.optString("type");
		}
	}
}
