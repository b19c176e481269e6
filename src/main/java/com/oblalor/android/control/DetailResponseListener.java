/*
 * Parses the decoration-album reply on the listener's thread and shows it on the UI thread.
 * onHttpComplete creates the given parser, checks success and turns the "data" object into a
 * DetailInfo via parse. show then either displays the no-content state or puts a new
 * DecorateDetailView into the scroll view with footer and detail. Any failure on the way gives
 * null and thus the no-content state: parser creation, an unsuccessful reply or bad JSON.
 */
package com.oblalor.android.control;

import com.oblalor.android.data.model.DetailInfo;
import com.oblalor.android.data.model.PhotoInfo;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.ui.DecorateDetailView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The decoration album ("FitmentDetail": {"data": {"id", "puid", "title", "store_flag",
 * "store_name", "phones", "contact_type", "contact_name", ..., "photos": [{"image_id", "post_id",
 * "image", "like_count", "liked", "tags"}]}}): shown with its footer, or the error state.
 */
final class DetailResponseListener implements HttpListener {
    final DecorateToHelpDetailActivity activity;
    /**
     * The parser is created by reflection for each reply; without an accessible no-argument
     * constructor newInstance throws, and the screen shows no content.
     */
    private final Class<? extends HttpResponseParser> parserClass;

    DetailResponseListener(DecorateToHelpDetailActivity activity, Class<? extends HttpResponseParser> parserClass) {
        this.activity = activity;
        this.parserClass = parserClass;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        DetailInfo info = null;
        try {
            HttpResponseParser reply = parserClass.newInstance();
            reply.parse(request);
            if (reply.isSuccess()) {
                // getData must hold an object with a "data" object inside; if it is missing,
                // getJSONObject throws and info stays null.
                info = parse(new JSONObject(reply.getData()).getJSONObject("data"));
            }
        } catch (Exception e) {
            info = null;
        }
        final DetailInfo detail = info;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                show(detail);
            }
        });
    }

    private void show(DetailInfo detail) {
        // Checked on the UI thread because the activity may have finished while the request ran.
        if (activity.isFinishing()) {
            return;
        }
        if (detail == null) {
            activity.showNoContent();
            return;
        }
        activity.detailData = detail;
        activity.detailView = new DecorateDetailView(activity);
        // Old views are removed first, so a reload replaces the detail view instead of stacking a
        // second one.
        activity.scrollView.removeAllViews();
        activity.scrollView.addView(activity.detailView);
        activity.detailView.bindData(detail);
        DecorateToHelpDetailActivity.showFooter(activity);
        DecorateToHelpDetailActivity.showDetail(activity);
    }

    private static DetailInfo parse(JSONObject data) throws Exception {
        DetailInfo info = new DetailInfo();
        info.id = data.optString("id");
        // puid falls back to id when absent; each photo's postId likewise falls back to this puid.
        info.puid = data.optString("puid", info.id);
        info.title = data.optString("title");
        info.storeFlag = data.optInt("store_flag");
        // The store name is kept only when store_flag is 1; any other value, including a missing
        // flag (0), gives "".
        info.storeName = info.storeFlag == 1 ? data.optString("store_name") : "";
        info.contactType = data.optInt("contact_type");
        info.contactName = data.optString("contact_name");
        String phones = data.optString("phones");
        // "a,b" becomes {"a","b"}; the empty check is needed because "".split(",") would give one
        // empty entry, not zero.
        info.phones = phones.length() == 0 ? new String[0] : phones.split(",");
        info.category = data.optString("category");
        info.city = data.optString("city");
        info.publisher = data.optString("publisher");
        // the statistics' fields, handed on with each click event
        info.statCategory = data.optString("stat_category", info.category);
        info.statExtra = data.optString("stat_extra");
        JSONArray photos = data.optJSONArray("photos");
        // A missing photos array leaves the photo list empty, since the null test is part of the
        // loop condition.
        for (int i = 0; photos != null && i < photos.length(); i++) {
            JSONObject p = photos.getJSONObject(i);
            PhotoInfo photo = new PhotoInfo();
            photo.postId = p.optString("post_id", info.puid);
            photo.imageId = p.optString("image_id");
            // A negative like_count is clamped, so -3 becomes 0.
            photo.likeCount = Math.max(0, p.optInt("like_count"));
            photo.imagePath = p.optString("image");
            photo.liked = p.optInt("liked");
            JSONArray tags = p.optJSONArray("tags");
            // Missing tags give a zero-length array, so the inner loop never calls getString on
            // null.
            photo.tags = new String[tags == null ? 0 : tags.length()];
            for (int j = 0; j < photo.tags.length; j++) {
                photo.tags[j] = tags.getString(j);
            }
            info.getPhotos().add(photo);
        }
        return info;
    }
}
