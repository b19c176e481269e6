/*
 * Shows a two-grid screen of tools and recommended apps loaded from a remote config, and
 * dispatches item taps through listener, handler and runnable classes. loadData starts the request
 * with requestCallback; parseConfig turns the response JSON into treasureData, filtering type "1"
 * tools by allowedToolIds. saveToolIds, refreshNewStates and hasNewTools compare the shown tool
 * ids with the comma-joined list kept in the "life-generic" preferences to flag tools as new.
 * Every dialog is built by onCreateDialog into the shared dialog field and its view fields, so
 * callers must call it before setting text or listeners. Tool pages open through WebPageHelper
 * with pageAnimation, and APK downloads go to ApkInstallerService.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.ApkInstallerService;
import com.oblalor.android.R;
import com.oblalor.android.comment.WebPageHelper;
import com.oblalor.android.data.model.RecommendApp;
import com.oblalor.android.data.model.ToolData;
import com.oblalor.android.data.model.ToolItem;
import com.oblalor.android.data.model.TreasureData;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.FlipperLayout;
import com.oblalor.android.ui.RecommendAdapter;
import com.oblalor.android.ui.ToolsAdapter;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FlipperLayout.OnFlipListener so that page flips persist the current tool ids (see
 * onFlipPageChanged).
 */
public class DonkeyGalleryActivity extends GJLifeActivity
    implements FlipperLayout.OnFlipListener {

    /**
     * 产品标识
     */
    String productName = "YOUR_APP_ID";
    String queryToken = "YOUR_QUERY_KEY";
    /**
     * 失窃查询地址
     */
    String theftQueryUrl = "http://fd.shouji.360.cn/query/theft?id="
            + productName;

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 工具箱
     */
    GridView utilsGrid;
    /**
     * 实用软件
     */
    GridView recommendGrid;
    /**
     * 工具箱适配器
     */
    ToolsAdapter toolsAdapter;
    /**
     * 实用软件适配器
     */
    RecommendAdapter recommendAdapter;
    /**
     * 进度提示布局
     */
    LinearLayout progressLayout;
    /**
     * 进度提示图片
     */
    ImageView progressImage;
    /**
     * 进度提示文字
     */
    TextView loadingText;
    /**
     * 重试提示文字
     */
    TextView reuploadText;
    /**
     * 实用软件提示文字
     */
    TextView recommendTitle;
    /**
     * 实用软件提示顶部分割线
     */
    ImageView topLine;
    /**
     * 实用软件提示底部分割线
     */
    ImageView bottomLine;

    /**
     * 无数据提示布局
     */
    LinearLayout noDataLayout;
    /**
     * 宝箱总的layout
     */
    ScrollView treasureScroll;

    /**
     * 宝箱数据
     */
    TreasureData treasureData;
    /**
     * 更换转场动画
     */
    int pageAnimation = R.anim.push_left_in;

    /**
     * Looks up every view and attaches the click listeners before calling loadData, because
     * loadData writes to the progress and no-data views and would fail if they were not yet found.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donkeygallery);
        titleText = (TextView) findViewById(R.id.center_text);
        treasureScroll = (ScrollView)findViewById(R.id.svTreasure);
        // 实用工具
        utilsGrid = (GridView) findViewById(R.id.grid_utils);
        // 实用软件
        recommendGrid = (GridView) findViewById(R.id.grid_recommend);
        // 设置点击图标监听
        utilsGrid.setOnItemClickListener(new ToolsItemClickListener(this));

        // 实用软件单击侦听器
        recommendGrid.setOnItemClickListener(new RecommendItemClickListener(this));
        // 进度提示布局
        progressLayout = (LinearLayout) findViewById(R.id.progressBarLinearLayout);
        // 进度提示图片
        progressImage = (ImageView) findViewById(R.id.progressbar);
        // 进度提示文字
        loadingText = (TextView) findViewById(R.id.textView_loading);
        // 重试提示文字
        reuploadText = (TextView) findViewById(R.id.textView_reupload);
        // 实用软件提示
        recommendTitle = (TextView) findViewById(R.id.txt_recommend);
        // 无数据提示布局
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_btn);
        // 实用软件提示顶部分割线
        topLine = (ImageView) findViewById(R.id.re_soft_top_line);
        // 实用软件提示底部分割线
        bottomLine = (ImageView) findViewById(R.id.re_soft_bottom_line);
        // 无数据提示布局的监听
        noDataLayout
                .setOnClickListener(new NoDataClickListener(this));
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reset on every resume, not only on creation.
        titleText.setText("小驴百宝箱");
    }

    /**
     * Shared by all dialog helpers: onCreateDialog replaces it on each call, and the open-page
     * methods dismiss it and set it back to null.
     */
    Dialog dialog;
    private View mainPanel;
    private View titlePanel;
    TextView dialogTitle;
    /**
     * 进度图标
     */
    private ProgressBar dialogProgress;
    /**
     * 对话框内容
     */
    TextView dialogMessage;
    /**
     * 按钮布局
     */
    private View buttonPanel;
    /**
     * 左边按钮
     */
    Button leftButton;
    /**
     * 右边按钮
     */
    Button rightButton;

    /**
     * 显示正在对话框
     *
     * @param message 对话框展示文案
     */
    final void showLoadingDialog(final String message) {
        // onCreateDialog is called directly rather than through showDialog, so the dialog is not
        // managed by the activity; id 671 gives the loading layout with a progress icon and no
        // title or buttons.
        onCreateDialog(671);
        dialogMessage.setText(message);
        dialog.setOnCancelListener(new LoadingCancelListener(this));
        dialog.show();
    }

    /**
     * 加载数据
     */
    final void loadData() {
        // 显示loading打点
        progressLayout.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(
                R.string.item_progress_loading));
        reuploadText.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // Resets the progress UI first so a retry from the no-data view shows loading again;
        // requestCallback receives the response.
        RequestHelper.getInstance().requestTreasureConfig(DonkeyGalleryActivity.this, requestCallback, 0);

    }

    /**
     * 处理异步消息.
     */
    Handler handler = new DonkeyGalleryHandler(this);

    /**
     * 配置项的JSON解析代码
     *
     * @param json String json串
     */
    public final void parseConfig(String json) {
        // Always replaces treasureData with a new object, even when json is null, so a failed or
        // null parse leaves an empty TreasureData rather than the old data.
        try {
            treasureData = new TreasureData();

            if (json != null) {
                JSONObject obj = new JSONObject(json);
                // getJSONObject throws when "data" is missing, which jumps to the outer catch and
                // skips the status and error fields below.
                JSONObject dataObj = obj.getJSONObject("data");
                // 产品内容
                if (dataObj != null) {
                    // 产品数据版本
                    treasureData.setDataVersion(dataObj.getString("dataVersion"));
                    // 工具箱
                    JSONArray jsonArray = dataObj.getJSONArray("toolsConfig");
                    // 实用软件
                    JSONArray recommendArray = dataObj
                            .getJSONArray("recommendApp");

                    // 工具箱集合
                    Vector<ToolItem> tools = new Vector<ToolItem>();
                    ToolItem tool;

                    // 实用软件集合
                    Vector<RecommendApp> recomments = new Vector<RecommendApp>();
                    RecommendApp recomment;
                    // 工具箱
                    for (int i = 0; ((jsonArray != null) && (i < jsonArray
                            .length())); i++) {
                        tool = new ToolItem();
                        // These four reads sit outside the inner try: a tool missing id, logoUrl,
                        // name or type aborts the whole parse, and setTools below is never
                        // reached, so none of the tools collected so far are kept.
                        tool.setId(jsonArray.getJSONObject(i).getInt("id"));
                        tool.setLogoUrl(jsonArray.getJSONObject(i).getString("logoUrl"));
                        tool.setName(jsonArray.getJSONObject(i).getString("name"));
                        tool.setType(jsonArray.getJSONObject(i).getString("type"));

                        // toolData
                        ToolData toolData = new ToolData();
                        // JSONObject of toolData
                        JSONObject jObjToolData;
                        // Errors in toolData or thirdPartUrl are only logged; the tool is still
                        // filtered and added with whatever fields were set before the failure.
                        try {
                            if (jsonArray.getJSONObject(i).has("toolData")) {
                                jObjToolData = jsonArray.getJSONObject(i)
                                        .getJSONObject("toolData");
                                // Loan arrays are read only when both "commercial" and "provident"
                                // are present; otherwise no ToolData is attached, but url, uid,
                                // token and distance are still read.
                                if (jObjToolData.has("commercial") && jObjToolData.has("provident")) {
                                    JSONArray jsonArrayCom = jObjToolData.getJSONArray("commercial");
                                    double[] arrayCom = null;
                                    if (jsonArrayCom != null) {
                                        arrayCom = new double[jsonArrayCom.length()];
                                    }
                                    for (int j = 0; ((jsonArrayCom != null) && (j < jsonArrayCom.length())); j++) {
                                        // Copies each JSON number into a double array of the same
                                        // length, e.g. [4.9, 5.4] becomes a two-element array in
                                        // the same order.
                                        arrayCom[j] = jsonArrayCom.getDouble(j);
                                    }
                                    // 将商业贷各个数据存入toolData中。
                                    toolData.setCommercial(arrayCom);

                                    JSONArray jsonArrayPro = jObjToolData.getJSONArray("provident");
                                    double[] arrayPro = null;
                                    if (jsonArrayPro != null) {
                                        arrayPro = new double[jsonArrayPro.length()];
                                    }
                                    for (int j = 0; ((jsonArrayPro != null) && (j < jsonArrayPro.length())); j++) {
                                        arrayPro[j] = jsonArrayPro.getDouble(j);
                                    }
                                    // 将公积金各个数据存入toolData中。
                                    toolData.setProvident(arrayPro);
                                    // 放入toolData
                                    tool.setToolData(toolData);
                                }
                                // 工具数据URL
                                tool.setUrl(jObjToolData.optString("url"));
                                // uid
                                tool.setUid(jObjToolData.optString("uid"));
                                // token
                                tool.setToken(jObjToolData.optString("token"));
                                // 距离
                                tool.setDistance(jObjToolData.optInt("distance"));
                            }
                            // Read for every tool, whether or not it has toolData.
                            tool.setThirdPartUrl(jsonArray.getJSONObject(i).optString("thirdPartUrl"));

                        } catch (JSONException e) {
                            Log.e("DonkeyGalleryActivity", "" + e);
                        }

                        // 类型为1的工具只保留允许的ID
                        if ("1".equals(tool.getType())) {
                            // allowedToolIds is split on commas and matched by whole id; only
                            // tools of type "1" are filtered this way, every other type is always
                            // kept.
                            if (Arrays.asList(allowedToolIds.split(",")).contains("" + tool.getId())) {
                                tools.add(tool);
                            }
                        } else {
                            tools.add(tool);
                        }
                    }

                    // Set only after every tool parsed, so the list is all-or-nothing with respect
                    // to the required-key failures above.
                    treasureData.setTools(tools);
                    // 实用软件
                    for (int i = 0; (recommendArray != null)
                            && (i < recommendArray.length()); i++) {
                        // name, logoUrl, downUrl and urlType are required; a missing one aborts
                        // the parse, while packageName is optional and left unset when absent.
                        recomment = new RecommendApp();
                        // 实用软件的名字
                        recomment.setName(recommendArray.getJSONObject(i).getString(
                                "name"));
                        // 实用软件的logo地址
                        recomment.setLogoUrl(recommendArray.getJSONObject(i).getString(
                                "logoUrl"));
                        // 实用软件下载路径
                        recomment.setDownUrl(recommendArray.getJSONObject(i).getString(
                                "downUrl"));
                        // 实用软件的类型
                        recomment.setUrlType(recommendArray.getJSONObject(i).getInt("urlType"));
                        //实用软件的包名
                        if (recommendArray.getJSONObject(i).has("packageName")) {
                            recomment.setPackageName(recommendArray.getJSONObject(i).getString("packageName"));
                        }
                        recomments.add(recomment);
                    }
                    treasureData.setRecommendApps(recomments);
                }
                // These are read only after the data block succeeds, so a parse error above leaves
                // status and messages at TreasureData defaults.
                treasureData.setStatus(obj.getInt("status"));
                treasureData.setErrMessage(obj.getString("errMessage"));
                treasureData.setErrDetail(obj.getString("errDetail"));
            }
        } catch (final JSONException e) {
            Log.e("DonkeyGalleryActivity", "" + e);
        }
    }


    /**
     * 系统弹窗（Alert、Progress等）初始化.
     *
     * @param id 系统弹窗ID
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // 已有弹窗正在显示则先关闭
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        // 无标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 无边框
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置弹出框布局
        dialog.setContentView(R.layout.dialog_custom);
        // 弹出框宽度占满
        window.getAttributes().width = WindowManager.LayoutParams.FILL_PARENT;
        // 对话框布局
        mainPanel = dialog.findViewById(R.id.main_panel);
        // 标题布局
        titlePanel = dialog.findViewById(R.id.title_panel);
        // 标题
        dialogTitle = (TextView) dialog.findViewById(R.id.title);
        // 进度图标
        dialogProgress = (ProgressBar) dialog.findViewById(R.id.progressbar);
        // 对话框内容
        dialogMessage = (TextView) dialog.findViewById(R.id.message);
        // 按钮布局
        buttonPanel = dialog.findViewById(R.id.btn_panel);
        // 左边按钮
        leftButton = (Button) dialog.findViewById(R.id.left_btn);
        // 右边按钮
        rightButton = (Button) dialog.findViewById(R.id.right_btn);
        // 对话框标题
        dialogTitle.setText(context.getString(R.string.app_name));
        // 左边按钮文字
        leftButton.setText("取消");
        // 右边按钮文字
        rightButton.setText("确定");

        // 标题不可见
        titlePanel
                .setVisibility(id == 671 ? View.GONE
                        : View.VISIBLE);
        // 进度图片不可见
        dialogProgress
                .setVisibility(id == 671 ? View.VISIBLE
                        : View.GONE);
        // 按钮布局不可见
        buttonPanel
                .setVisibility(id == 671 ? View.GONE
                        : View.VISIBLE);
        // 右边按钮不可见
        rightButton
                .setVisibility(id == 671 ? View.GONE
                        : View.VISIBLE);
        // 根据对话框类型不同，分别处理
        if (id == 671) {
            mainPanel.setBackgroundResource(R.drawable.bg_custom_dialog_white);
        } else {
            mainPanel
                    .setBackgroundResource(R.drawable.bg_custom_dialog_with_btns);
        }
        return dialog;
    }

    /**
     * 保存工具ID。
     */
    private void saveToolIds() {
        // 本次筛选后的工具类项目总数
        if ((treasureData == null) || (treasureData.getTools() == null)
                || (treasureData.getTools().size() <= 0)) {
            return;
        }
        int size = treasureData.getTools().size();

        String[] arrSavedIds = getSavedToolIds();
        if (arrSavedIds != null) {
            // 筛选出被删除的工具项(在已在组的ID中不存在,删除其New属性)
            String currentIds[] = currentToolIds();
            for (int i = 0; i < arrSavedIds.length; i++) {
                // Each previously saved id no longer among the current tools gets its new-state
                // reset to -1, so if it comes back later refreshNewStates treats it as unseen and
                // marks it new again.
                if ((currentIds != null)
                        && !Arrays.asList(currentIds).contains(arrSavedIds[i])) {
                    getSharedPreferences("life-generic", MODE_PRIVATE)
                            .edit()
                            .putInt("treasure_utils_new_state" + arrSavedIds[i],
                                    -1).commit();
                }
            }

        }
        StringBuilder sb = new StringBuilder();
        // Joins ids with commas and appends the last one without a trailing comma; the guard above
        // ensures size is at least 1, e.g. ids 1, 6, 9 are saved as "1,6,9".
        for (int i = 0; i < (size - 1); i++) {

            sb.append(treasureData.getTools().get(i).getId()
                    + ",");
        }
        sb.append(treasureData.getTools().get(size - 1).getId());
        // 保存工具项的ID
        getSharedPreferences("life-generic", MODE_PRIVATE).edit()
                .putString("treasure_utils_id", sb.toString()).commit();

    }

    /**
     * 判断是否有新工具。
     *
     * @return boolean
     */
    public final boolean hasNewTools() {
        /* 对比SharedPreference中的已保存的id和当前id，如有增加，则表示有新工具 */
        String[] ss = null;
        // Returns false when nothing has been saved yet, so no tool counts as new on the first
        // run.
        if (getSavedToolIds() == null) {
            return false;
        }
        String[] currentIds = currentToolIds();
        if (currentIds == null) {
            return false;
        }
        ss = getSavedToolIds();
        // True as soon as any current id is missing from the saved list, e.g. saved "1,6" and
        // current 1, 6, 9 gives true because of 9.
        for (int i = 0; i < currentIds.length; i++) {
            if ((ss != null) && !Arrays.asList(ss).contains(currentIds[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取保存的工具ID。
     *
     * @return String[]
     */
    private String[] getSavedToolIds() {
        String savedString = getSharedPreferences("life-generic", MODE_PRIVATE)
                .getString("treasure_utils_id", null);
        // Null and empty strings both become null, which every caller treats as no saved ids.
        return (savedString != null) && !TextUtils.isEmpty(savedString) ? savedString.split(",") : null;
    }

    /**
     * 获取当前显示的工具ID。
     *
     * @return String[]
     */
    private String[] currentToolIds() {
        int currentSize = 0;
        String[] currentIds = null;
        // Returns null rather than an empty array when there are no tools, and callers check for
        // null.
        if ((treasureData == null) || (treasureData.getTools() == null)
                || (treasureData.getTools().size() <= 0)) {
            return null;
        }
        currentSize = treasureData.getTools().size();
        currentIds = new String[currentSize];
        for (int i = 0; i < currentSize; i++) {
            currentIds[i] = treasureData.getTools().get(i).getId() + "";
        }

        return currentIds;
    }

    /**
     * 设置工具的new属性。
     */
    public final void refreshNewStates() {
        // Expects treasureData and its tool list to be set. The preferences are read again for
        // every tool.
        for (int i = 0; i < treasureData.getTools().size(); i++) {

            String[] savedIds = getSavedToolIds();
            String id = treasureData.getTools().get(i).getId() + "";
            SharedPreferences preferences = getSharedPreferences("life-generic", MODE_PRIVATE);
            int state = preferences
                    .getInt("treasure_utils_new_state" + id,
                            -1);
            // 如果SharedPreference中无状态并保存的ID中也有此ID，则将其状态设置为0（非new）
            if ((state == -1)
                    && (savedIds != null)
                    && Arrays.asList(savedIds).contains(
                    treasureData.getTools().get(i).getId() + "")) {
                state = 0;
                preferences.edit()
                        .putInt("treasure_utils_new_state" + id, state)
                        .commit();
            } else if ((state == -1) && (savedIds != null)) {

                state = 1;
                preferences.edit()
                        .putInt("treasure_utils_new_state" + id, state)
                        .commit();
            }
            // Only state 1 means new; 0 and -1 both give false. For example, with saved "1,6",
            // tool 9 with no stored state gets state 1 and is shown as new.
            treasureData.getTools().get(i).setNew((state == 1) ? true : false);
        }

    }

    /**
     * 显示定位提示，一秒后继续处理该工具。
     */
    void startLocating(final int position) {
        // The loading dialog stays up for the one-second delay; LocateRunnable then runs with the
        // tapped position on handler's thread.
        showLoadingDialog("正在定位...");
        handler.postDelayed(new LocateRunnable(this, position), 1000L);
    }

    /**
     * 向handler发送消息。
     */
    void sendHandlerMessage(final int what, final int arg1, final int arg2, final Object obj) {
        // Nothing is sent while handler is null.
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, 0, obj);
            handler.sendMessage(message);
        }
    }

    /**
     * 带上位置和距离参数打开工具页面。
     */
    void openToolWithLocation(final int position, final LocationInfo location) {
        // The loading dialog from startLocating is closed before the page opens.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        int distance = treasureData.getTools().get(position).getDistance();
        String url = treasureData.getTools().get(position).getUrl();
        String name = treasureData.getTools().get(position).getName();
        // Appends with "&", so the configured url must already contain a query string; e.g.
        // "u?x=1" with lat 30.5, lng 120.1 and distance 500 becomes
        // "u?x=1&lat=30.5&lng=120.1&distance=500".
        String fullUrl = url + "&lat=" + location.getLatitude() + "&lng=" + location.getLongitude()
                + "&distance=" + distance;
        WebPageHelper.openWebPage(this, name, fullUrl, pageAnimation, false);
    }

    /**
     * 显示只有确认按钮的提示框。
     */
    void showNoticeDialog(final String message) {
        // Skipped while the activity is finishing, since showing a dialog on a finishing activity
        // can fail.
        if (!isFinishing()) {
            // A non-671 id, so the title and button panel are shown; the left button is hidden to
            // leave a single confirm button.
            onCreateDialog(689);
            dialogMessage.setText(message);
            rightButton.setText("我知道了");
            leftButton.setVisibility(View.GONE);
            rightButton.setOnClickListener(new NoticeConfirmClickListener(this));
            dialog.show();
        }
    }

    /**
     * 显示推荐软件确认框。
     */
    void showRecommendDialog(final String message, final RecommendApp app) {
        // Both buttons stay visible here; the confirm listener receives the chosen app.
        onCreateDialog(670);
        dialogMessage.setText(message);
        dialogTitle.setText("推荐软件");
        leftButton.setText("取消");
        rightButton.setText("确定");
        leftButton.setOnClickListener(new RecommendCancelClickListener(this));
        rightButton.setOnClickListener(new RecommendConfirmClickListener(this, app));
        dialog.show();
    }

    /**
     * 启动下载apk的服务。
     */
    void downloadApk(final String apkName, final String apkUrl) {
        // Uses the inherited context field and passes the name and URL as extras under the action
        // string the service is started with.
        Intent intent = new Intent(context, ApkInstallerService.class);
        intent.setAction("com.oblalor.android.ApkInstallerService.action.DOWNLOAD_APK");
        intent.putExtra("extra_apk_name", apkName);
        intent.putExtra("extra_apk_url", apkUrl);
        context.startService(intent);
    }

    /**
     * 在后台线程处理该工具的请求。
     */
    void startToolRequest(final int position) {
        // Each call starts a new thread, so repeated taps run requests concurrently.
        new Thread(new ToolRequestRunnable(this, position)).start();
    }

    /**
     * 打开工具页面。
     */
    void openToolPage(final int position) {
        // Any loading dialog is closed before the web page opens.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        String url = treasureData.getTools().get(position).getUrl();
        String name = treasureData.getTools().get(position).getName();
        WebPageHelper.openWebPage(this, name, url, pageAnimation, false);
    }

    /**
     * 检查标识是否无效（为空、含非字母数字字符或以0开头）。
     */
    boolean isInvalidId(final String id) {
        // Scans only the leading characters: it returns true at a non-alphanumeric character seen
        // before the first non-'0' character, false at the first alphanumeric character that is
        // not '0', and true when the id is null, empty or all zeros. For example, "007a" gives
        // false, "0-1" gives true and "000" gives true.
        if (id != null && !"".equals(id)) {
            for (char c : id.toCharArray()) {
                if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                    return true;
                }
                if (c != '0') {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * 提示打开wifi。
     */
    void showWifiDialog() {
        // Reuses the button layout (id 670) with the left button hidden.
        onCreateDialog(670);
        dialogMessage.setText("请打开wifi再尝试使用该功能！");
        rightButton.setText("确定");
        leftButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new WifiConfirmClickListener(this));
        dialog.show();
    }

    /**
     * 显示检查提示并在后台线程检查。
     */
    void startChecking() {
        // The loading dialog is shown before the thread starts, so CheckRunnable can rely on it
        // being present.
        showLoadingDialog("正在检查...");
        new Thread(new CheckRunnable(this)).start();
    }

    /**
     * 获取设备序列号，低版本系统返回空串。
     */
    String getSerial() {
        // Build.SERIAL exists only from API level 9, so level 8 and below return an empty string.
        return Build.VERSION.SDK_INT <= 8 ? "" : Build.SERIAL;
    }


    @Override
    public final void onFlipPageChanged(final int pageFrom) {
        // Flips reported as -1 or 1 save the current ids; any other value, such as 0, does
        // nothing.
        if (pageFrom == -1) {
            saveToolIds();
        } else if (pageFrom == 1) {
            saveToolIds();
        }
    }


    FlipperLayout.OnFlipListener flipperListener;

    /**
     * Created at construction time, so it already exists when onCreate calls loadData.
     */
    HttpListener requestCallback = new TreasureRequestCallback(this);

    /**
     * Split on commas and compared as whole strings with each type "1" tool's id in parseConfig;
     * e.g. id 6 is kept and id 7 is dropped, and spaces around an id would stop it from matching.
     */
    private String allowedToolIds = "1,6,9,12,13";

}
