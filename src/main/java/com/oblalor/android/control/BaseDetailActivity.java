/*
 * Drives a post detail screen: it resolves the post's category ids and names, merges the detail
 * API response into the post's extras, and builds the list of labelled spec rows shown for the
 * post. It also handles calling, texting, favoriting, location checks and comment entry, logging
 * each action through the crash reporter and analytics events. Calls go through a bound phone
 * service whose binder shares this activity's handler; after a call, onActivityResult with request
 * code 3 may open the comment screen. The post field must be set before most methods act, since
 * nearly all of them do nothing when it is null.
 */
package com.oblalor.android.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.comment.CalledCommentActivity;
import com.oblalor.android.comment.CommentDetailActivity;
import com.oblalor.android.comment.CommentUtils;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.data.FavoriteStorage;
import com.oblalor.android.data.FavoritesCache;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.post.OperateCard;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.ShareFestivalInfo;
import com.oblalor.android.history.CallHistory;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.sina.WeiboShareHelper;
import com.oblalor.android.ui.PhoneListAdapter;
import com.oblalor.android.ui.TicketHelper;
import com.oblalor.android.usertrace.UserTracer;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseDetailActivity extends GJLifeActivity {

    /**
     * Serializable pair of a JSON field key and its display label; buildDetailItems also reuses it
     * for display rows, passing the label as key and the field value as label.
     */
    public static final class DetailSpec implements Serializable {
        public String label;

        public String key;

        public DetailSpec(String key, String label) {
            super();
            this.key = key;
            this.label = label;
        }
    }

    /**
     * Shared static list; its order is the order in which buildDetailItems emits spec rows, and
     * only keys listed here are read from the response data as single-value specs.
     */
    public static ArrayList<DetailSpec> detailSpecs = new ArrayList<DetailSpec>();

    static {
        detailSpecs.add(new DetailSpec("new_old", "新旧程度　"));
        detailSpecs.add(new DetailSpec("brand", "品　　牌　"));
        detailSpecs.add(new DetailSpec("buytime_condition", "购买时间　"));
        detailSpecs.add(new DetailSpec("waiguan_condition", "外　　观　"));
        detailSpecs.add(new DetailSpec("gongneng_condition", "功　　能　"));
        detailSpecs.add(new DetailSpec("weixiu_condition", "维  修  史　"));
        detailSpecs.add(new DetailSpec("trade_type", "交易方式　"));
        detailSpecs.add(new DetailSpec("match_age", "适用年龄　"));
        detailSpecs.add(new DetailSpec("meterial", "材　　质　"));
        detailSpecs.add(new DetailSpec("furniture_type", "类　　型　"));
        detailSpecs.add(new DetailSpec("capacitles", "可坐人数　"));
        detailSpecs.add(new DetailSpec("size", "尺　　寸　"));
        detailSpecs.add(new DetailSpec("waijing", "外　　径　"));
        detailSpecs.add(new DetailSpec("kind_id", "类　　型　"));
        detailSpecs.add(new DetailSpec("buy_time_year", "购车时间　"));
        detailSpecs.add(new DetailSpec("displacement", "排　　量　"));
        detailSpecs.add(new DetailSpec("mileage", "行驶里程　"));
        detailSpecs.add(new DetailSpec("valtage", "电池电压　"));
        detailSpecs.add(new DetailSpec("capacity", "电池容量　"));
        detailSpecs.add(new DetailSpec("power", "功　　率　"));
        detailSpecs.add(new DetailSpec("daijitime", "待机时间　"));
        detailSpecs.add(new DetailSpec("cpu_type", "CPU类型　"));
        detailSpecs.add(new DetailSpec("cpu", "C   P   U　"));
        detailSpecs.add(new DetailSpec("neicun", "内存容量　"));
        detailSpecs.add(new DetailSpec("yingpan", "硬盘容量　"));
        detailSpecs.add(new DetailSpec("pingmu", "屏幕尺寸　"));
        detailSpecs.add(new DetailSpec("xianka", "显　　卡　"));
        detailSpecs.add(new DetailSpec("shutter_condition", "快门次数　"));
    }

    /**
     * Receives the phone service binder once bindService connects and wires it to this activity's
     * handler.
     */
    final class PhoneServiceConnection implements ServiceConnection {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Keeps the binder so dialPhone can prime it with the number and post, and onResume
            // can reattach the handler.
            phoneBinder = (GJPhoneService.PhoneBinder) service;
            phoneBinder.setHandler(handler);
            // Listening is started only after the handler is set, so events from the service
            // always have somewhere to go.
            phoneBinder.startListening();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }

    }

    protected GJPhoneService.PhoneBinder phoneBinder;

    protected PhoneServiceConnection phoneConnection;

    public City areaInfo;

    public int from = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the superclass flags an unexpected stop, nothing is loaded or registered: areaInfo
        // stays null and receiverRegistered stays false, which makes onDestroy skip unregistering.
        if (!mApplicationStopedUnexpectedly) {
            areaInfo = DataCore.loadCityInfo(GJApplication.getInstance());
            IntentFilter filter = new IntentFilter();
            filter.addAction("ShareActivity_Msg");
            registerReceiver(shareReceiver, filter);
            // Set right after registration so onDestroy unregisters only a receiver that was
            // actually registered.
            receiverRegistered = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The binder may outlive a pause, so the handler is reattached on every resume before the
        // favorite label is refreshed.
        if (phoneBinder != null) {
            phoneBinder.setHandler(handler);
        }
        //检查收藏按钮状态
        updateCollectButton();
    }

    /**
     * Starts at zero and is filled by initFromIntent from the intent, then overridden by the
     * post's own category id when that is positive.
     */
    public int categoryId;

    public int subCategoryId;

    public String postId;

    public String categoryName;

    public String cityName;

    // 需要从不同的信息来源得到这个2个值
    public String topCategoryName = "";

    public String subCategoryName = "";

    public PostInfo post;

    /**
     * Intent values come first and the post's ids override them only when positive: an intent with
     * category 7, subcategory 3 and a post reporting 7 and 0 ends with 7 and 3.
     */
    public final void initFromIntent(Intent intent) {
        if (intent != null) {
            categoryId = intent.getIntExtra("extra_category_id", 0);
            subCategoryId = intent.getIntExtra("extra_subcategory_id", 0);
        }

        // Category names are resolved only when a post is present; otherwise topCategoryName and
        // subCategoryName keep their earlier values.
        if (post != null) {
            int postCategoryId = post.getCategoryId();
            if (postCategoryId > 0) {
                categoryId = postCategoryId;
            }

            int postSubCategoryId = post.getSubCategoryId();
            if (postSubCategoryId > 0) {
                subCategoryId = postSubCategoryId;
            }

            //查找最顶级分类及二级分类名称
            FilterCategory category = DataCore.findCategory(DataCore.loadCategories(), categoryId);
            topCategoryName = category == null ? "" : category.getName();

            // For category 14, or when the top category is not found, the subcategory name is
            // taken from the post data instead of the category tree.
            if (category != null && categoryId != 14) {
                category = DataCore.findCategory(category.getChildren(), subCategoryId);
                subCategoryName = category == null ? "" : category.getName();

            } else {
                subCategoryName = post.getValue("minor_category_name");
            }

            // Viewing is logged and reported as an analytics event only when the screen was opened
            // with source 1.
            if (from == 1) {
                String params = UserTracer.join(new String[]{
                        String.valueOf(categoryId), String.valueOf(subCategoryId),
                        post.getPuid(), post.getValue("biz_post_type"),
                        GJApplication.customerId,
                        GJApplication.getDeviceInfo()});

                GJApplication.getCrashReporter().logCodeMessage(502, params);

                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("大类名称", topCategoryName);
                eventMap.put("小类名称", subCategoryName);

                AppUtils.onEventWithMap(this, "classify_details_show", eventMap);
            }
        }

        // get data from intent
        categoryName = intent.getStringExtra("categoryName");
        cityName = intent.getStringExtra("cityName");
    }

    /**
     * Binds once per call with auto-create; the connection object is created on first use and
     * reused, and any failure to bind is swallowed so the screen still opens.
     */
    public final void bindPhoneService() {
        if (post != null) {
            try {
                Intent service = new Intent(this, GJPhoneService.class);
                if (phoneConnection == null) {
                    phoneConnection = new PhoneServiceConnection();
                }
                bindService(service, phoneConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Decides whether the post qualifies for the post-call comment screen: categories 2, 3, 4 and
     * 5 always do, category 7 only for subcategories 1, 3 and 5, and any other category when
     * ownerType parses to 201. For example category 7 with subcategory 2 never qualifies, even
     * with ownerType 201.
     */
    public final void handleCommentEntry() {
        if (post != null) {
            if (categoryId == 2
                    || categoryId == 3
                    || (categoryId == 7 && (subCategoryId == 1
                    || subCategoryId == 5 || subCategoryId == 3))
                    || categoryId == 5
                    || categoryId == 4
                    || (categoryId != 7 && ImageUrlBuilder.parseInt(post.getValue("ownerType"), 0) == 201)) {
                openCalledComment();
            }
        }
    }

    private void openCalledComment() {
        // Requires commentOwner, which parseDetailResponse sets only when the response enables
        // comments, so nothing opens before a successful detail parse.
        if (post.commentOwner != null) {
            // Uses the literal text "null" when no city was loaded, so the logged message always
            // has three comma-separated parts.
            String areaName = (areaInfo != null) ? areaInfo.cityName : "null";
            GJApplication.getCrashReporter().logCodeMessage(739, topCategoryName + "," + subCategoryName + "," + areaName);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("大类名", topCategoryName);
            hashMap.put("小类名", subCategoryName);
            hashMap.put("地区名", areaName);
            // The owner is stamped with the current category ids, names and area before being
            // handed to the comment screen.
            post.commentOwner.categoryId = categoryId;
            post.commentOwner.subCategoryId = subCategoryId;
            post.commentOwner.categoryName = topCategoryName;
            post.commentOwner.subCategoryName = subCategoryName;
            post.commentOwner.areaName = (areaInfo != null) ? areaInfo.cityName : "null";

            Intent intent = new Intent(this, CalledCommentActivity.class);
            // The owner object is handed over through DataCore under a fresh key rather than
            // put into the intent; only the key string travels with the intent.
            String key = DataCore.nextId();
            DataCore.putToCache(key, post.commentOwner);
            intent.putExtra("key", key);
            startActivity(intent);
        }
    }

    /**
     * Starts the comment info request only for a post with a non-empty puid; the result arrives
     * through CommentInfoCallback bound to this activity.
     */
    public final void fetchCallerInfo() {
        if (post != null) {
            String puid = post.getPuid();

            if (!TextUtils.isEmpty(puid)) {
                DataCore.requestCommentInfo(
                        this,
                        puid,
                        post.getUserId(),
                        post.getCategoryId(),
                        post.getSubCategoryId(),
                        new CommentInfoCallback(this));
            }
        }
    }

    /**
     * Rebuilt from scratch on every successful parse; each entry holds the display label in key
     * and the field value in label.
     */
    public ArrayList<DetailSpec> detailItems;

    /**
     * Holds the latest response's data object so buildDetailItems and joinArray can read from it
     * after parseDetailResponse returns.
     */
    private JSONObject dataJson;

    /**
     * Also keeps the most recent joinArray result, so after buildDetailItems it holds the last
     * array that was non-empty.
     */
    public String joinedValues;

    /**
     * Reads the response body as JSON, copies every non-empty top-level data value into the post's
     * extras, then flattens nested sections (comments, owner info, auth, icons, share festival,
     * operate card) into extras or data slots. Returns true only when all of this and
     * buildDetailItems finish; any exception returns false, leaving whatever was merged before the
     * failure in place.
     */
    public final boolean parseDetailResponse(NetRequest task) {
        if (post != null && task != null) {
            try {
                String detailString = StreamUtils.readString((InputStream) task.body);

                JSONObject json = new JSONObject(detailString);
                // A response without a data object throws here, so nothing is merged and the
                // method returns false.
                dataJson = json.getJSONObject("data");

                // update details from API.
                Iterator<String> it = dataJson.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = dataJson.optString(key);
                        // Empty keys and values are skipped, so an empty string in the response
                        // never overwrites an existing extra.
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        post.getExtras().put(key, value);
                    }
                    // The post is cached again only after the top-level values are merged, so the
                    // cached copy carries the fresh details.
                    PageCacheManager.getInstance().put(post);
                }

                JSONObject commentsJson = dataJson.optJSONObject("comments");
                if (commentsJson != null) {
                    // The extras key keeps the response's spelling, so readers must use
                    // "postivePercent" too.
                    String positivePercent = commentsJson.optString("postivePercent"); //TYPO!!!
                    post.getExtras().put("postivePercent", positivePercent);

                    JSONObject statJson = commentsJson.optJSONObject("statistic");
                    if (statJson != null) {
                        // optString yields an empty string for a missing count, so each of the
                        // three keys is always written once statistic exists.
                        String positiveComment = statJson.optString("positive_comment");
                        String moderateComment = statJson.optString("moderate_comment");
                        String negativeComment = statJson.optString("negative_comment");
                        post.getExtras().put("positive_comment", positiveComment);
                        post.getExtras().put("moderate_comment", moderateComment);
                        post.getExtras().put("negative_comment", negativeComment);
                    }

                    JSONObject lastJson = commentsJson.optJSONObject("lastComment");
                    if (lastJson != null) {
                        String userName = lastJson.optString("username");
                        String commentTime = lastJson.optString("time");
                        String commentContent = lastJson.optString("comment_content");

                        post.getExtras().put("username", userName);
                        post.getExtras().put("time", commentTime);
                        post.getExtras().put("comment_content", commentContent);
                    }
                }

                JSONObject ownerJson = dataJson.optJSONObject("commentOwnerInfo");
                // The owner is parsed only when the enabled flag reads 1; a missing flag reads as
                // 0 and leaves any earlier commentOwner untouched.
                if (ownerJson != null && ownerJson.optInt(CommentUtils.KEY_ENABLED) == 1) {
                    post.commentOwner = CommentUtils.parseOwnerInfo(ownerJson);
                    // The parsed owner gets this post's puid and phone numbers so the comment
                    // screens can identify and call the poster.
                    post.commentOwner.puid = post.getPuid();
                    post.commentOwner.phones = post.getPhones();
                }

                // 100% 房产认证
                {
                    JSONObject house100Json = dataJson.optJSONObject("auth_info");
                    if (house100Json != null) {
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // only real values are copied into extras.
                        if (!house100Json.isNull("id")) {
                            post.getExtras().put("house_100_auth_num",
                                    house100Json.optString("id"));
                        }

                        if (!house100Json.isNull("format_auth_time")) {
                            post.getExtras().put("house_100_post_date",
                                    house100Json.optString("format_auth_time"));
                        }

                        if (!house100Json.isNull("user_word")) {
                            post.getExtras().put(
                                    "house_100_hous_owner_comment",
                                    house100Json.optString("user_word"));
                        }

                        if (!house100Json.isNull("editor_word")) {
                            post.getExtras().put("house_100_editor_comment",
                                    house100Json.optString("editor_word"));
                        }
                    }
                }

                JSONObject iconJson = dataJson.optJSONObject("icons");
                if (iconJson != null) {
                    // optInt returns 0 for missing flags, so each icon key is stored as "0" when
                    // the icons object lacks it.
                    post.getExtras().put("mhot", String.valueOf(iconJson.optInt("hot")));
                    post.getExtras()
                            .put("mding", String.valueOf(iconJson.optInt("ding")));
                    post.getExtras()
                            .put("mbang", String.valueOf(iconJson.optInt("bang")));
                }

                // share festival info
                JSONObject shareFestivalJson = dataJson.optJSONObject("share_festival_info");
                if (shareFestivalJson != null) {
                    ShareFestivalInfo info = new ShareFestivalInfo();
                    info.shareMode = shareFestivalJson.optInt("shareMode");
                    info.banner = shareFestivalJson.optString("banner");
                    info.introduce = shareFestivalJson.optString("introduce");
                    info.title = shareFestivalJson.optString("title");
                    info.needPhone = shareFestivalJson.optInt("needPhone");
                    info.shareLogo = shareFestivalJson.optString("shareLogo");
                    info.shareText = shareFestivalJson.optString("shareText");
                    info.shareUrl = shareFestivalJson.optString("shareUrl");
                    // Data slot 4 holds the share festival info; slot 5 holds the operate card and
                    // slot 6 the spec rows.
                    post.setData(4, info);
                }

                // operate card info
                JSONObject operateCardJson = dataJson.optJSONObject("operate_card");
                if (operateCardJson != null) {
                    OperateCard card = new OperateCard();
                    card.id = operateCardJson.optInt("id");
                    card.bannerType = operateCardJson.optInt("banner_type");
                    card.title = operateCardJson.optString("title");
                    card.content = operateCardJson.optString("content");
                    card.jumpUrl = operateCardJson.optString("jump_url");
                    card.jumpData = operateCardJson.optString("jump_data");
                    card.imgUrl = operateCardJson.optString("img_url");
                    card.openMode = operateCardJson.optInt("open_mode");
                    card.icon = operateCardJson.optString("icon");
                    post.setData(5, card);
                }

                // Built last, after dataJson is set, because it reads the same data object; a
                // failure in it also makes the parse return false.
                buildDetailItems();

                return true;

            } catch (Exception ignore) {
            }
        }

        return false;
    }

    /**
     * Emits one row per spec key whose value is present, in detailSpecs order, then up to three
     * rows built from arrays, and stores the list in data slot 6.
     */
    private void buildDetailItems() {
        detailItems = new ArrayList<DetailSpec>();

        for (DetailSpec detailSpec : detailSpecs) {
            String value = dataJson.optString(detailSpec.key);
            // The "null" text check drops values that the JSON held as null, which optString
            // renders as that word.
            if (value != null && !value.equals("null") && value.length() > 0) {
                detailItems.add(new DetailSpec(detailSpec.label, value));
            }
        }

        {
            // 配置
            String result = joinArray("peijian_condition", 1);
            if (result != null && !result.equals("null") && result.length() > 0) {
                detailItems.add(new DetailSpec("配　　置　", result));
            }
        }

        {
            // 故障
            String result = joinArray("guzhang_condition", 1);
            if (result != null && !result.equals("null") && result.length() > 0) {
                detailItems.add(new DetailSpec("故障详情　", result));
            }
        }

        {
            // 组合形式
            String result = joinArray("sofa_combine", 2);
            if (result != null && !result.equals("null") && result.length() > 0) {
                detailItems.add(new DetailSpec("组合形式　", result));
            }
        }

        post.setData(6, detailItems);
    }

    /**
     * Appends each item followed by the separator, then cuts the final character: ["a","b"] with
     * type 1 builds "a-b-" and returns "a-b". A missing or empty array returns null and leaves
     * joinedValues unchanged.
     */
    private String joinArray(String key, int type) {
        JSONArray arrayJson = dataJson.optJSONArray(key);
        StringBuffer buffer = new StringBuffer();
        if (arrayJson != null && arrayJson.length() > 0) {
            for (int i = 0; i < arrayJson.length(); i++) {
                if (type == 1) {
                    buffer.append(arrayJson.optString(i)).append("-");
                }
                if (type == 2) {
                    buffer.append(arrayJson.optString(i)).append("+");
                }
            }
            joinedValues = buffer.substring(0, buffer.length() - 1);
            return joinedValues;
        }
        return null;
    }

    @Override
    public void callPhone(PostInfo postInfo) {
        if (postInfo != null) {
            ClientApplication.getCrashReporter().logCodeMessage(
                    449,
                    "" + categoryId);

            AppUtils.onEvent(this, "detail_bn_phone");

            String[] phones = postInfo.getPhones();
            if (phones != null && phones.length > 0) {
                if (phones.length > 1) {
                    showPhoneChooser(phones, 0);
                } else {
                    String phoneNumber = phones[0].replaceAll(" ", "");
                    showConfirmDialog(
                            getString(R.string.postContent_is_call),
                            phoneNumber,
                            new CallConfirmListener(this, phoneNumber), null);
                }
            } else {
                showToast("没有留电话号码");
            }
        }
    }

    public TextView collectText;

    /**
     * Skipped for source 24 or before the label view and post exist. The local store is checked
     * first; only when it lacks the post does the label follow FavoritesCache.
     */
    public final void updateCollectButton() {
        //检查收藏按钮状态
        if (post != null && collectText != null && from != 24) {
            if (favoriteStore.contains(post.getPuid())) {
                collectText.setText(favoriteStore.contains(post.getPuid()) ? "取消收藏" : "　收藏　");
            } else {
                collectText.setText(FavoritesCache.isFavorited(post) ? "取消收藏" : "　收藏　");
            }
            collectText.setVisibility(View.VISIBLE);
        }
    }

    public boolean collectChecked = false;

    /**
     * Created at construction time with this activity as its context, before onCreate runs.
     */
    public FavoriteStorage favoriteStore = new FavoriteStorage(this);

    /**
     * Logs the dial, records it in call history, primes the phone binder with the number and post,
     * then starts the call with request code 3 so onActivityResult can judge the call length.
     */
    protected final void dialPhone(String phoneNumber) {
        if (post != null) {
            ClientApplication.getCrashReporter().logCode(89);

            //收集用户行为
            String postCatId = post.getValue("biz_post_type");
            // Uses postId when set and falls back to the post's puid, so the trace always names a
            // post.
            String params = UserTracer.join(new String[]{
                    TextUtils.isEmpty(postId) ? post.getPuid() : postId,
                    GJApplication.customerId,
                    String.valueOf(categoryId),
                    String.valueOf(subCategoryId),
                    postCatId,
                    CategoryPostListActivity.getSourceName(from),
                    GJApplication.getDeviceInfo()});

            ClientApplication.getCrashReporter().logCodeMessage(13, params);

            if (categoryId == 5 || categoryId == 4) {
                GJApplication.getCrashReporter().logCode(875);
            }

            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("大类名称", topCategoryName);
            eventMap.put("小类名称", subCategoryName);
            AppUtils.onEventWithMap(this, "bn_classify_details_tel", eventMap);

            CallHistory.add(context, post);

            // replace swaps every occurrence of this character for the twosecondspause string
            // resource before the tel URI is built.
            if (phoneNumber.contains("转")) {
                phoneNumber = phoneNumber.replace("转", getString(R.string.twosecondspause));
            }

            try {
                // reset clears the binder's previous call state before the new number and post are
                // set, so the duration check in onActivityResult applies to this call.
                if (phoneBinder != null) {
                    phoneBinder.reset();
                    phoneBinder.setPhoneNumber(phoneNumber);
                    phoneBinder.setPost(post);
                }

                Uri uri = Uri.parse("tel:" + phoneNumber);
                Intent it = new Intent(Intent.ACTION_CALL, uri);

                startActivityForResult(it, 3);
            } catch (ActivityNotFoundException e) {
                // A device with no dialer gets a toast; any other failure is swallowed silently.
                showToast("抱歉，您的设备不支持拨打电话");
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Logs the tap and shows the map-unavailable toast unless latLng has at least two
     * comma-separated parts that both parse as numbers and the map is available. "39.9,116.4"
     * passes the parse; "abc,1" throws and falls through to the toast.
     */
    public final void checkLocation() {
        if (post != null) {
            String params = UserTracer.join(new String[]{
                    String.valueOf(categoryId),
                    String.valueOf(subCategoryId),
                    post.getPuid(),
                    post.getValue("biz_post_type"),
                    GJApplication.customerId,
                    CategoryPostListActivity.getSourceName(from),
                    GJApplication.getDeviceInfo()});
            ClientApplication.getCrashReporter().logCodeMessage(12, params);

            String latLong = post.getLatLng();
            if (latLong != null && latLong.length() > 0) {
                try {
                    String[] geopoints = latLong.split(",");
                    if (geopoints != null && geopoints.length >= 2) {
                        // both parts must be valid numbers
                        Double.valueOf(geopoints[0]).doubleValue();
                        Double.valueOf(geopoints[1]).doubleValue();
                        if (DataCore.isMapAvailable()) {
                            post.getValue("CompanyNameText");
                            post.getValue("CompanyAddress");
                            return;
                        }
                        showToast(getString(R.string.postContent_earth_not_used));
                        return;
                    }
                    showToast(getString(R.string.postContent_earth_not_used));
                    return;
                } catch (Exception ignore) {
                }
            }
            showToast(getString(R.string.postContent_earth_not_used));
        }
    }

    /**
     * Several numbers open the chooser with type 1; exactly one builds the SMS body from the post
     * title and texts it directly.
     */
    public final void sendSms() {
        if (post != null) {
            // A null phone list is treated like an empty one, as in callPhone.
            if (post.getPhones() != null && post.getPhones().length > 1) {
                showPhoneChooser(post.getPhones(), 1);
            } else if (post.getPhones() != null && post.getPhones().length == 1) {
                String body = String.format(getString(R.string.postContent_sms_body), post.getValue("title"));
                sendSmsTo(post.getPhones()[0], body);
            } else {
                showToast(getString(R.string.postContent_no_phone_number));
            }
        }
    }

    /**
     * Only mobile numbers pass: an optional "+", an optional "86", then "1" followed by exactly
     * ten digits, e.g. "+86" plus an eleven-digit number starting with 1. Anything else, such as a
     * landline with an area code, gets a toast instead.
     */
    public final void sendSmsTo(String phoneNumber, String body) {
        if (phoneNumber != null) {
            Pattern p = Pattern.compile("\\+?(86)?1\\d{10}");
            Matcher m = p.matcher(phoneNumber);
            if (m.matches()) {
                Uri uri = Uri.parse("smsto:" + phoneNumber);

                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("address", phoneNumber);
                it.putExtra("sms_body", body);

                String params = UserTracer.join(new String[]{
                        String.valueOf(categoryId),
                        String.valueOf(subCategoryId),
                        post.getPuid(),
                        post.getValue("biz_post_type"),
                        GJApplication.customerId,
                        CategoryPostListActivity.getSourceName(from),
                        GJApplication.getDeviceInfo()});
                ClientApplication.getCrashReporter().logCodeMessage(90, params);
                // A missing SMS app is caught and reported with a toast instead of crashing.
                try {
                    startActivity(it);
                } catch (Exception e) {
                    showToast("抱歉，您的设备不支持发送短信");
                }
            } else {
                showToast("不能给座机号发送短信。请选择手机号！");
            }
        }
    }

    /**
     * Strips spaces from each number in place, overwriting entries of the array passed in, then
     * lists them in a bottom dialog; the type is passed to the click listener unchanged (0 from
     * callPhone, 1 from sendSms).
     */
    protected final void showPhoneChooser(String[] numbers, int type) {
        if (post != null) {
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = numbers[i].replaceAll(" ", "");
            }

            final Dialog dialog = createBottomDialog(this);
            TextView title = (TextView) dialog.findViewById(R.id.center_text);
            title.setText(getString(R.string.pick_number));
            ListView listView = (ListView) dialog.findViewById(R.id.listView);
            listView.setAdapter(new PhoneListAdapter(this, Arrays
                    .asList(numbers)));
            listView.setOnItemClickListener(new PhoneItemClickListener(this, numbers, type, this, dialog));

            dialog.show();
        }
    }

    /**
     * Like openCalledComment, it stamps the owner with category and area data and passes it by
     * cache key, and also passes the post, source and category ids directly as extras.
     */
    public final void openCommentDetail() {
        if (post != null && post.commentOwner != null) {
            post.commentOwner.categoryId = categoryId;
            post.commentOwner.subCategoryId = subCategoryId;
            post.commentOwner.categoryName = topCategoryName;
            post.commentOwner.subCategoryName = subCategoryName;
            post.commentOwner.areaName = (areaInfo != null) ? areaInfo.cityName : "null";
            GJApplication.getCrashReporter().logCodeMessage(739, post.commentOwner.categoryName + ","
                    + post.commentOwner.subCategoryName + "," + post.commentOwner.areaName);

            // The post null check here always holds, as the outer condition already required it.
            if (categoryId == 5 && post != null) {
                String traceParams = UserTracer.join(new String[]{
                        String.valueOf(categoryId),
                        String.valueOf(subCategoryId),
                        post.getValue("store_puid"),
                        post.getValue("biz_post_type"),
                        GJApplication.customerId,
                        String.valueOf(from),
                        GJApplication.getDeviceInfo()});
                GJApplication.getCrashReporter().logCodeMessage(4301, traceParams);
            }

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("大类名", post.commentOwner.categoryName);
            hashMap.put("小类名", post.commentOwner.subCategoryName);
            hashMap.put("地区名", post.commentOwner.areaName);

            Intent intent = new Intent(this, CommentDetailActivity.class);
            // DataCore.nextId gives a fresh key each call, so repeated openings do not overwrite
            // one another's cached owner.
            String key = DataCore.nextId();
            DataCore.putToCache(key, post.commentOwner);
            intent.putExtra("key", key);
            intent.putExtra("GJMessagePost", post);
            intent.putExtra("mFrom", from);
            intent.putExtra("mCategoryId", categoryId);
            intent.putExtra("mSubCategoryId", subCategoryId);

            startActivity(intent);
        }
    }

    /**
     * Logs the tap, then routes: a logged-in user whose post is not in the local store goes to the
     * server request; otherwise the local store is toggled.
     */
    public final void onCollectClick() {
        if (post != null) {
            GJApplication.getCrashReporter().logCodeMessage(570, subCategoryName);

            // 从分类页列表进收藏
            if ((from == 1)
                    && (topCategoryName != null) && !topCategoryName.equals("")
                    && (subCategoryName != null)
                    && !subCategoryName.equals("")) {

                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("大类名称", topCategoryName);
                eventMap.put("小类名称", subCategoryName);
                AppUtils.onEventWithMap(context, "bn_classify_details_collect", eventMap);

            }

            AppUtils.onEvent(this, "detail_bn_collect");

            if (LoginHelper.isLoggedIn(this)
                    && !favoriteStore.contains(post.getPuid())) {
                sendFavoriteRequest();
            } else {
                toggleCollect();
            }
        }
    }

    /**
     * Chooses the server action from FavoritesCache: act 2 deletes by the cached favorite id, act
     * 1 adds by puid. The callbacks receive the post as it was when the request was made.
     */
    private void sendFavoriteRequest() {
        String params = UserTracer.join(new String[]{
                String.valueOf(categoryId),
                String.valueOf(subCategoryId),
                post.getPuid(),
                post.getValue("biz_post_type"),
                GJApplication.customerId,
                GJApplication.getDeviceInfo()});
        if (FavoritesCache.isFavorited(post)) {
            GJApplication.getCrashReporter().logCodeMessage(857, params);
            String deleteId = FavoritesCache.getFavoriteId(post);
            // Captured before the request is queued so the callback works on this post even if the
            // field changes meanwhile.
            final PostInfo collectedPost = post;

            ApiRequest request = new ApiRequest();
            request.sessionId = "ManageUserFavorite";
            request.addParam("act", "2");
            request.addParam("loginId", LoginHelper.getLoginId());
            request.addParam("favoriteIds", deleteId);
            request.listener = new CollectSuccessCallback(this, collectedPost);
            RequestQueue.getInstance().add(request);
        } else {
            GJApplication.getCrashReporter().logCodeMessage(86, params);

            PostInfo collectPost = post;
            final PostInfo collectedPost = collectPost;

            ApiRequest request = new ApiRequest();
            request.sessionId = "ManageUserFavorite";
            request.addParam("act", "1");
            request.addParam("loginId", LoginHelper.getLoginId());
            request.addParam("puid", collectPost.getPuid());
            request.listener = new CollectAddCallback(this, collectedPost);
            RequestQueue.getInstance().add(request);
        }
    }

    /**
     * Shows the online toast at most once per install: the flag is saved before the toast is
     * built, and a finishing activity still sets the flag but shows nothing.
     */
    public final void showOnlineToast() {
        if (!DataCore.isOnlineTipShown(this)) {
            DataCore.setOnlineTipShown(this, true);
            LinearLayout customtime = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.custom_toast_view, null);
            ImageView onlineIcon = (ImageView) customtime
                    .findViewById(R.id.toast_imageview);
            onlineIcon.setVisibility(View.VISIBLE);
            onlineIcon.setBackgroundResource(R.drawable.icon_online);
            if (!isFinishing()) {
                Toast toast = new Toast(this);
                toast.setView(customtime);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Removes the puid if the local store has it, otherwise adds the post; the label refreshes
     * only on success, so a failed write leaves the old text.
     */
    private void toggleCollect() {
        if (favoriteStore.contains(post.getPuid())) {
            if (favoriteStore.remove(post.getPuid())) {
                showToast("取消收藏成功");
                updateCollectButton();
            } else {
                showToast("取消收藏失败，请稍后重试");
            }
        } else {
            if (favoriteStore.add(post)) {
                showToast(getString(R.string.collect_success));
                updateCollectButton();
            } else {
                showToast("收藏失败，请稍后重试");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK this sends the favorite request directly, without rechecking the local
        // store as onCollectClick does.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                sendFavoriteRequest();
            }
        } else if (requestCode == 3) {
            // Opens comment entry only when the binder has not handled the call yet and the call
            // lasted at least the minimum; seconds use integer division, so 9,999 ms counts as 9.
            if (phoneBinder != null
                    && !phoneBinder.isHandled()
                    && ((System.currentTimeMillis() - phoneBinder.getCallStartTime()) / 1000 >= CommentUtils.MIN_CALL_SECONDS)) {
                handleCommentEntry();
            }
        } else if (requestCode == 765) {
            // Pending share extras are cleared and the Weibo main screen is opened; failure to
            // launch it is ignored.
            if (WeiboShareHelper.extras != null) {
                WeiboShareHelper.extras = null;

                ComponentName componentName = new ComponentName(
                        "com.sina.weibo",
                        "com.sina.weibo.MainTabActivity");
                try {
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else if (resultCode == 0) {
                WeiboShareHelper.initApi(getApplicationContext());
            }
        } else if (requestCode == 6) { //领取奖品
            if (resultCode == Activity.RESULT_OK && LoginHelper.isLoggedIn(this)) { //已登录
                String userTel = DataCore.getHasPhone(this);
                // A saved phone of at least eleven characters counts as bound and claims the
                // ticket; otherwise a dialog prompts the user to bind one.
                if (userTel != null && userTel.length() >= 11) {
                    TicketHelper ticketTool = new TicketHelper(this, post,
                            categoryId, subCategoryId);
                    ticketTool.claim();
                } else { //还未绑定手机，引导绑定
                    showConfirmDialog("请绑定手机号", "没手机号，怎么领大奖？", new BindPromptYesListener(this), new BindPromptNoListener(this));
                    setLeftButtonText("取消");
                    setRightButtonText("马上绑定");
                }
            }
        } else if (requestCode == 7) { //领取奖品
            // Claims only when a bound phone is found, regardless of the result code.
            String userTel = DataCore.getHasPhone(this);
            if (userTel == null || userTel.length() < 11) {//还未绑定
                return;
            }
            TicketHelper ticketTool = new TicketHelper(this, post,
                    categoryId, subCategoryId);
            ticketTool.claim();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // The connection is released before the binder reference so the service stops pointing at
        // this activity's handler; unbinding errors are swallowed.
        try {
            if (phoneConnection != null) {
                this.unbindService(phoneConnection);
                phoneBinder = null;
                phoneConnection = null;
            }
        } catch (Throwable e) {
        }

        // Clears the page cache listener so the cache stops calling back into this destroyed
        // screen.
        PageCacheManager.getInstance().setListener((PageCacheManager.PostCacheListener) null);

        // Paired with the flag set in onCreate, so a receiver that was never registered is not
        // unregistered.
        if (receiverRegistered && shareReceiver != null) {
            this.unregisterReceiver(shareReceiver);
            receiverRegistered = false;
        }

        super.onDestroy();
    }

    /**
     * Built at construction time, so it exists before onServiceConnected hands it to the phone
     * binder.
     */
    public Handler handler = new DetailHandler(this);

    /**
     * Queues the lottery request with the given phone and the current login id; LotteryCallback
     * receives the result.
     */
    public final void requestLottery(String phoneNumber) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "CommonLotteryInfo";
        request.addParam("phone", phoneNumber);
        request.addParam("loginId", LoginHelper.getLoginId());
        request.listener = new LotteryCallback(this);
        RequestQueue.getInstance().add(request);
    }

    /**
     * Type 1 uses the airtime message and tags the log with "1"; any other type uses the draw
     * message and tags it with "0". The log fields are comma-joined: post type, postId, category,
     * subcategory, customer id, bound phone and the tag.
     */
    public final void showShareDialog(int type) {
        String alertMsg;
        if (type == 1) {
            alertMsg = "不错哦！居然抢到10元话费~(话费将在活动结束时派发给您)";
            StringBuffer params = new StringBuffer();
            params.append(post.getValue("biz_post_type")).append(",")
                    .append(postId).append(",").append(categoryId).append(",")
                    .append(subCategoryId).append(",")
                    .append(GJApplication.customerId).append(",")
                    .append(DataCore.getHasPhone(this)).append(",").append("1");
            GJApplication.getCrashReporter().logCodeMessage(8005, params.toString());
        } else {
            alertMsg = "人品爆发！获得房租、电视抽奖资格~（活动后公布中奖结果）";
            StringBuffer params = new StringBuffer();
            params.append(post.getValue("biz_post_type")).append(",")
                    .append(postId).append(",").append(categoryId).append(",")
                    .append(subCategoryId).append(",")
                    .append(GJApplication.customerId).append(",")
                    .append(DataCore.getHasPhone(this)).append(",").append("0");
            GJApplication.getCrashReporter().logCodeMessage(8005, params.toString());
        }

        showConfirmDialog("分享赢大奖", alertMsg, null);
        setDialogOneButtonText("知道了");
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back navigation first; the trace for category 5 is logged
        // afterwards.
        super.onBackPressed();
        if (categoryId == 5 && post != null) {
            String traceParams = UserTracer.join(new String[]{
                    String.valueOf(categoryId),
                    String.valueOf(subCategoryId),
                    post.getValue("store_puid"),
                    post.getValue("biz_post_type"),
                    GJApplication.customerId,
                    String.valueOf(from),
                    GJApplication.getDeviceInfo()});
            GJApplication.getCrashReporter().logCodeMessage(4201, traceParams);
        }
    }

    /**
     * Registered in onCreate for the "ShareActivity_Msg" action and unregistered in onDestroy.
     */
    public BroadcastReceiver shareReceiver = new ShareResultReceiver(this);
    public boolean receiverRegistered;
}
