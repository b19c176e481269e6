/*
 * Parses a successful reply body into a CategoryCatalog; isValid needs both HTTP success and a
 * parse that did not throw.
 */
package com.oblalor.android.response;

import com.oblalor.android.data.catalog.CategoryCatalog;
import com.oblalor.android.lib.http.ResponseModel;

public class ModelResult extends ResponseModel {
	private boolean loaded = true;

	public CategoryCatalog result = null;
	
	@Override
	public final boolean isValid() {
		return this.isSuccess() && loaded;
	}
    
	@Override
        public final void parse() {
		if (isSuccess()) {
			String content = readBodyString();
        	try {
        		result = new CategoryCatalog(content);
			} catch (Exception e) { 
				// A throwing parse leaves result null and makes isValid false.
				loaded = false;
			}
        }
        
	}

	@Override
	public final String getErrorMessage() {
		// HTTP succeeded, so the failure was in parsing, and a fixed message is returned instead
		// of describeError.
		if (this.isSuccess()) {
			return "\u670d\u52a1\u5668\u6682\u65f6\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
		}
		return describeError();
	}
    
}
