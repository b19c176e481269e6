/*
 * Wraps app data as a two-element JSON pair, the tag "appdata" followed by the string, and appends
 * it to a caller's message array; a null array is ignored.
 */
package com.oblalor.im.msg.data;

import org.json.JSONArray;

/**
 * 应用数据，格式为 ["appdata", 应用数据]
 * */
public final class AppDataMessage extends MessageData {

    public String appData;

    public final void appendTo(JSONArray JSONArrayMsg) {
        if (JSONArrayMsg != null) {
            JSONArray dataArray = new JSONArray();
            dataArray.put("appdata");
            dataArray.put(appData);

            JSONArrayMsg.put(dataArray);
        }
    }
}
