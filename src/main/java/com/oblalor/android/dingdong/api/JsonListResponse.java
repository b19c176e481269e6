/*
 * Wraps a server reply and parses it as either a bare JSON array or a JSON object whose optional
 * "data" object is kept for subclass getters. Array replies feed getItems, which passes each
 * element to the parseItem hook that subclasses override. Object replies feed isSuccess,
 * getErrorDetail and the subclass parsers.
 */
package com.oblalor.android.dingdong.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonListResponse<T> {
    private String rawText;
    /**
     * Only one form is filled: jsonArray when the text starts with "[", otherwise jsonObject and,
     * if present, statisticObject.
     */
    protected JSONArray jsonArray;
    protected JSONObject jsonObject;
    protected JSONObject statisticObject;

    public JsonListResponse(String rawText) throws JSONException {
        this.rawText = rawText;
        // No trim is applied, so text with leading whitespace takes the object path; null text
        // throws NullPointerException here.
        if (this.rawText.startsWith("[")) {
            this.jsonArray = new JSONArray(this.rawText);
            return;
        }
        this.jsonObject = new JSONObject(this.rawText);
        this.statisticObject = this.jsonObject.optJSONObject("data");
    }

    public final ArrayList<T> getItems() {
        // Object-form replies leave jsonArray null, so they yield an empty list.
        return parseItems(this.jsonArray);
    }

    private ArrayList<T> parseItems(JSONArray array) {
        ArrayList<T> result = new ArrayList<>();
        try {
            if (!(array == null || array.toString().trim().equals("[]"))) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonmsg = array.getJSONObject(i);
                    if (jsonmsg != null) {
                        result.add((T) parseItem(jsonmsg));
                    } else {
                        result.add(null);
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    protected Object parseItem(JSONObject item) {
        return null;
    }

    public final String getRawText() {
        return this.rawText;
    }

    public final boolean isSuccess() {
        // optInt gives 0 for a missing key, so an object with no "status" also counts as success;
        // array replies never do.
        return this.jsonObject != null && this.jsonObject.optInt("status") == 0;
    }

    public final String getErrorDetail() {
        return this.jsonObject != null ? this.jsonObject.optString("errDetail") : null;
    }
}
