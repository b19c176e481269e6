/*
 * Declares what a publish-form view provides: building its UI, taking and returning post-data and
 * saved-post-data maps of String to ordered String maps, and a checkData validity check.
 */
package com.oblalor.android.publish.ui;

import java.util.HashMap;
import java.util.LinkedHashMap;

public interface IPubView {
    
    public void initView();

    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(HashMap<String, LinkedHashMap<String, String>> mpostdata);

    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(HashMap<String, LinkedHashMap<String, String>> mSavePostData);
    
    public boolean checkData();
}
