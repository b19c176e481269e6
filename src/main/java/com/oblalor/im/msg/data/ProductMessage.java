/*
 * Product or post card message with contentType 3. parseItems reads the object at index 1,
 * prefixes a relative image path with a CDN host and logs a receive event. writeTo emits the same
 * keys, and getContent puts the post_msg_hint resource before the title; buildText colours the
 * first four characters gray.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.util.AnalyticsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品类消息模型
 *
 */
public final class ProductMessage extends ChatMessage {

    /**
     * 商品图片地址
     */
    public String imageUrl;

    public String itemId;

    public String title;

    public String price;

    public String area;

    public String ownerId;

    public String company;

    /** 帖子链接 */
    public String url;

    /** 帖子编号 */
    public String postId;

    /**
     * Defaults to "" and is replaced by the "src" value when parsing.
     */
    public String source = "";

    public ProductMessage() {
        super(3);
    }

    @Override
    public final void parseItems(JSONArray jsonContents) {
        JSONObject jsonObject = jsonContents.optJSONObject(1);
        price = jsonObject.optString("price");
        // ownerId is stored under "puid" and itemId under "id"; absent keys give "".
        ownerId = jsonObject.optString("puid");
        area = jsonObject.optString("area");
        imageUrl = jsonObject.optString("img");
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http://")) {
            if (GJApplication.testMode) {
                imageUrl = "http://image3.cdn.example/" + imageUrl;
            } else {
                imageUrl = "http://image1.cdn.example/" + imageUrl;
            }
        }
        title = jsonObject.optString("title");
        company = jsonObject.optString("company");
        source = jsonObject.optString("src");
        itemId = jsonObject.optString("id");
        url = jsonObject.optString("url");
        postId = jsonObject.optString("postId");
        // Every parse records an analytics event, so parsing the same message again counts it
        // again.
        AnalyticsUtil.onEventWithParam("im_userdetail_receive", "消息类型", "帖子");
    }

    @Override
    public final String getContent() {
        final Resources resources = GJApplication.getInstance().getResources();
        String content;
        // After parsing, title is "" rather than null, so the null branch applies only to unparsed
        // instances.
        if (title != null) {
            content = resources.getString(R.string.post_msg_hint) + title;
        } else {
            content = resources.getString(R.string.post_msg_hint);
        }
        return content;
    }

    public final void writeTo(JSONArray jsonMessage, boolean isForHistory) {
        // A null target is ignored.
        if (jsonMessage != null) {
            JSONArray jsonArray = new JSONArray();
            try {
                // The tag is "url", not "product", and source is also written a second time at
                // index 2.
                jsonArray.put("url");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", itemId);
                jsonObject.put("src", source);
                jsonObject.put("title", title);
                jsonObject.put("img", imageUrl);
                jsonObject.put("area", area);
                jsonObject.put("price", price);
                jsonObject.put("company", company);
                jsonObject.put("puid", ownerId);
                jsonObject.put("url", url);
                jsonObject.put("postId", postId);

                jsonArray.put(jsonObject);
                jsonArray.put(source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The array is appended even after a JSONException, holding what was put before it.
            jsonMessage.put(jsonArray);
        }
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getContent());
        // Colours character indexes 0 to 4, which requires the hint to be at least four characters
        // long.
        stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_808080)), 0, 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

}
