/*
 * Post attachment data. appendTo adds a pair tagged "post" whose object carries postId under key
 * "id", together with title and url. A null target array is ignored.
 */
package com.oblalor.im.msg.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子消息模型，格式为<br>
 *
 * <pre>
 * ["post", {"id":"publish id", "title": "text", "url": "url"}]
 * </pre>
 *
 */
public final class PostMessage extends MessageData {

    public String postId;

    public String title;

    public String url;

    public PostMessage() {

    }

    public PostMessage(final String id) {
        postId = id;
    }

    public final void appendTo(final JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                final JSONArray dataArray = new JSONArray();
                dataArray.put("post");
                final JSONObject postObject = new JSONObject();
                postObject.put("id", postId);
                postObject.put("title", title);
                postObject.put("url", url);

                dataArray.put(postObject);
                // The pair is appended only after every put succeeds; on a JSONException the error
                // is printed and nothing is added.
                jsonArray.put(dataArray);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
