package com.oblalor.android.request;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.data.district.City;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.Post;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The datashare requests the app's screens send through one helper; each hands the server's reply
 * to the listener as it came.
 */
public final class RequestHelper {
    private static RequestHelper instance;

    private RequestHelper() {
    }

    /**
     * Synchronized so two threads calling first cannot both create an instance.
     */
    public static synchronized RequestHelper getInstance() {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    /** The treasure box's tools and recommended apps ("TreasureConfig"); version 0 asks for all. */
    public void requestTreasureConfig(Context context, HttpListener listener, int dataVersion) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "TreasureConfig";
        request.addParam("dataVersion", String.valueOf(dataVersion));
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /**
     * The user's service shops ("ServiceStoreManage"): act store_list lists them, act card asks for a
     * shop's card; -1 leaves the city/category out of the request.
     */
    public void sendShopRequest(Context context, HttpListener listener, String act, String userId, String postId,
                                int cityId, int categoryId, int majorCategoryIndex) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "ServiceStoreManage";
        request.addParam("act", act);
        request.addParam("user_id", userId);
        if (postId != null) {
            request.addParam("post_id", postId);
        }
        // The two arrays are parallel and must keep the same order. Only -1 leaves a value out, so
        // 0 is still sent.
        int[] values = {cityId, categoryId, majorCategoryIndex};
        String[] names = {"city_id", "category_id", "major_category_script_index"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != -1) {
                request.addParam(names[i], String.valueOf(values[i]));
            }
        }
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** Moves the post to the top of its list again ("RefreshPost"). */
    public static void refreshPost(Context context, HttpListener listener, String puid) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "RefreshPost";
        request.addParam("puid", puid);
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** Marks the user's post as updated now ("UpdatePost"); the edit key may be null. */
    public static void updatePost(Context context, HttpListener listener, String editKey, int cityIndex, int categoryId,
                                  int majorCategory, int postId, String clientId, int userId, int type) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "UpdatePost";
        // The edit key is left out when null; clientId is always sent, as "" when null.
        if (editKey != null) {
            request.addParam("edit_key", editKey);
        }
        request.addParam("city_index", String.valueOf(cityIndex));
        request.addParam("category_id", String.valueOf(categoryId));
        request.addParam("major_category", String.valueOf(majorCategory));
        request.addParam("post_id", String.valueOf(postId));
        request.addParam("client_id", clientId == null ? "" : clientId);
        request.addParam("user_id", String.valueOf(userId));
        request.addParam("type", String.valueOf(type));
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** The decoration home's sections ("FitmentHomeData"); dataId is the cached copy's id ("" for none): an unchanged id gets no sections back. */
    public void requestFitmentData(Context context, HttpListener listener, String dataId, String categoryId) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "FitmentHomeData";
        // dataId goes as given; pass "" when there is no cached copy.
        request.addParam("id", dataId);
        request.addParam("categoryId", categoryId);
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /**
     * The categories whose posts in the city match the keyword ("SearchPostsByJson2" without a
     * category): the reply's "categories" are [{categoryId, name, postCount, subcategories:[{categoryId,
     * subcategoryId, name, matchRate}]}], the best match first.
     */
    public void searchCategories(Context context, HttpListener listener, int categoryId, City city, String keyword,
                                 int pageIndex, String clientId) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "SearchPostsByJson2";
        request.addParam("categoryId", String.valueOf(categoryId));
        // Without a city no cityId is sent; the city's code, not its index, is used.
        if (city != null) {
            request.addParam("cityId", String.valueOf(city.computeCode()));
        }
        // keyword and clientId are always sent, as "" when null.
        request.addParam("keyword", keyword == null ? "" : keyword);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("clientId", clientId == null ? "" : clientId);
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** One post by its puid ("GetPostByPuid"), for a detail screen opened with only the puid. */
    public static void requestDetail(Context context, IRequestListener<PostInfo> listener, String postId) {
        requestPost(listener, postId, null, null);
    }

    /** The post's current detail ("GetPostByPuid" with the post's detail sign d_sign). */
    public static void requestPostDetail(IRequestListener<PostInfo> listener, String puid, String dSign) {
        requestPost(listener, puid, dSign, null);
    }

    /** The post again for the user who has just bound a phone, so its numbers can be shown. */
    public static void bindPhone(Context context, IRequestListener<PostInfo> listener, String loginId, String puid) {
        requestPost(listener, puid, null, loginId);
    }

    /**
     * dSign and loginId are added only when not null. The reply goes through PostsHandler, so the
     * listener gets parsed posts, not the raw stream.
     */
    private static void requestPost(IRequestListener<PostInfo> listener, String puid, String dSign, String loginId) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "GetPostByPuid";
        request.addParam("puid", puid);
        if (dSign != null) {
            request.addParam("d_sign", dSign);
        }
        if (loginId != null) {
            request.addParam("loginId", loginId);
        }
        request.listener = new PostsHandler(listener);
        RequestQueue.getInstance().add(request);
    }

    /**
     * The logged-in user's posts of one member-centre page ("GetMyPosts"): type 0 published, 1 deleted,
     * 2 under review; seq numbers the requests of the screen.
     */
    public void requestMyPosts(Context context, HttpListener listener, String loginId, int type, int pageIndex,
                               int pageSize, int seq) {
        // Name and value pairs for send, in this order.
        send(listener, "GetMyPosts", "loginId", loginId, "type", String.valueOf(type), "pageIndex",
                String.valueOf(pageIndex), "pageSize", String.valueOf(pageSize), "seq", String.valueOf(seq));
    }

    /**
     * Deletes a post ("DeletePost"); a deleted post is removed for good. otherUser is 1 when the post is
     * deleted under its owner's id rather than the logged-in user's.
     */
    public void requestDeletePost(Context context, HttpListener listener, Post post, int cityId, int categoryId,
                                  int majorCategoryId, int postId, String requestId, int userId, int otherUser) {
        send(listener, "DeletePost", "city_id", String.valueOf(cityId), "category_id", String.valueOf(categoryId),
                "major_category_id", String.valueOf(majorCategoryId), "post_id", String.valueOf(postId),
                "request_id", requestId, "user_id", String.valueOf(userId), "other_user", String.valueOf(otherUser));
    }

    /** Makes a resume public (1) or private (2) ("ChangePostState"). */
    public void requestChangePostState(Context context, HttpListener listener, String puid, int state) {
        send(listener, "ChangePostState", "puid", puid, "state", String.valueOf(state));
    }

    /** The scheduled refresh times of a post ("PrecontractRefresh", type 1: those still to come and those done today). */
    public void requestPrecontractRefresh(HttpListener listener, int type, String subcategoryId, String postId) {
        send(listener, "PrecontractRefresh", "type", String.valueOf(type), "subcategory_id", subcategoryId,
                "post_id", postId);
    }

    /** Saves the post's refresh times (HH:mm) and whether they repeat every day ("PrecontractRefresh", type 2). */
    public void savePrecontractRefresh(HttpListener listener, String subcategoryId, String postId, List<String> times,
                                       int repeat) {
        // The times are joined with commas: ["08:00", "20:30"] becomes "08:00,20:30", and an empty
        // list becomes "".
        send(listener, "PrecontractRefresh", "type", "2", "subcategory_id", subcategoryId, "post_id", postId,
                "times", TextUtils.join(",", times), "repeat", String.valueOf(repeat));
    }

    /**
     * The user's own post by its post id ("GetPostByPuid" with postId), for the post management screen;
     * type 1 asks for another user's post under its owner's id.
     */
    public void getPostDetail(Context context, IRequestListener<PostInfo> listener, Post post, int cityId,
                              int categoryId, int majorCategoryId, int postId, String requestId, int userId, int type) {
        // Sent with postId rather than puid; the listener gets the parsed posts through
        // PostsHandler.
        send(new PostsHandler(listener), "GetPostByPuid", "postId", String.valueOf(postId), "cityId",
                String.valueOf(cityId), "categoryId", String.valueOf(categoryId), "majorCategoryId",
                String.valueOf(majorCategoryId), "requestId", requestId, "userId", String.valueOf(userId), "type",
                String.valueOf(type));
    }

    /** Sends the datashare request sessionId with the given name, value, name, value... parameters. */
    private static void send(HttpListener listener, String sessionId, String... params) {
        ApiRequest request = new ApiRequest();
        request.sessionId = sessionId;
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }

    /** Reads the post (or {"posts": [...]}) of a reply and hands it to the listener on the main thread. */
    static final class PostsHandler extends RequestHandler {
        final IRequestListener<PostInfo> listener;

        PostsHandler(IRequestListener<PostInfo> listener) {
            this.listener = listener;
        }

        @Override
        public void onRawResponse(NetRequest request) {
            List<PostInfo> posts = null;
            // A network error keeps its own code. Otherwise -1 stands until the reply parses, so
            // -1 means the request worked but the reply could not be read.
            int status = request.errorCode != 0 ? request.errorCode : -1;
            if (request.errorCode == 0 && request.body instanceof InputStream) {
                try {
                    // An empty body or invalid JSON throws here and is caught below.
                    JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
                    posts = new ArrayList<PostInfo>();
                    JSONArray array = json.optJSONArray("posts");
                    // Without a "posts" array the whole reply is one post. An empty array gives an
                    // empty list with status 0.
                    if (array == null) {
                        posts.add(new PostInfo(json));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            posts.add(new PostInfo(array.getJSONObject(i)));
                        }
                    }
                    status = 0;
                } catch (Exception e) {
                    // A bad entry partway through drops the list already read, so the listener
                    // never gets part of a reply.
                    posts = null;
                }
            }
            listener.onRequestFinished(status, posts);
        }
    }
}
