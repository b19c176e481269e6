/*
 * Parses a successful reply as a JSON array and builds a PublishCategory from its first element.
 * Any exception marks the result invalid. An empty array leaves publishItem null while isValid
 * still holds, so publishItem must be checked before use.
 */
package com.oblalor.android.response;

import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.publish.catalog.PublishCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishDetailResult extends ResponseModel {
	private boolean loaded = true;

	public PublishCategory publishItem=null;

	 @Override
	 public final void parse() {
	  if (isSuccess()) {
	   String content = readBodyString();
	   JSONArray jsonArr;
	   JSONObject jsonObject;
	   try {

	    jsonArr = new JSONArray(content);
	    if(jsonArr.length()>0)
	    {
	    	jsonObject = jsonArr.optJSONObject(0);
	    	publishItem =new PublishCategory (jsonObject);
	    	
	    }
	    	
	   } catch (Exception e) { 
	    loaded = false;
	   }
	  }

	 }

	@Override
	public final boolean isValid() {
		return this.isSuccess() && loaded;
	}

	@Override
	public final String getErrorMessage() {
		// HTTP succeeded, so the failure was in parsing, and a fixed message replaces
		// describeError.
		if (this.isSuccess()) {
			return "\u670d\u52A1\u5668\u6682\u65f6\u4E0D\u53EF\u7528\uFF0C\u8BF7\u7A0d\u540E\u91CD\u8BD5";
		}
		return describeError();
	}
}
