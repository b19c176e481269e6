/*
 * Renders one post's detail page as a vertical stack of rows inside this scroll view, one row per
 * PostItem. The caller hands over the post and its item list with setData, then calls
 * refreshContent, which empties the inner layout and asks createItemView for each item in order.
 * createItemView switches on the item's type to inflate and fill a row, or returns null when that
 * row should not appear. Several fields carry state from one row to the next or from one rebuild
 * to the next: the previous row's type, the map row's position, the cached gallery, the
 * description's measured post id and expanded flag, and the trend data. The house price trend is
 * fetched with a queued request when first needed; bindTrendChart later loads it into a WebView
 * chart. setViewMode changes how refreshContent pads the list and how type 25 rows render.
 */
package com.oblalor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.control.PostDetailActivity;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.DataCore;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.datamodel.AllTrendChartInfo;
import com.oblalor.android.data.detail.PostItem;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.NetworkType;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lifeservice.ServiceData;
import com.oblalor.android.request.TrendRequest;
import com.oblalor.android.response.XiaoquPriceHistory;
import com.oblalor.android.sina.WeiboShareHelper;

import java.text.MessageFormat;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements PageCacheManager.PostCacheListener. Every click, gesture and layout helper it creates
 * receives this view as its first argument, so those helpers can reach the package-private fields
 * below.
 */
public class PostContentScrollView extends ScrollView implements
        PageCacheManager.PostCacheListener {
    /**
     * Starts at -1 and is only ever set to 24, by setViewMode. Mode 24 stops refreshContent from
     * adding bottom padding and turns type 25 rows into a plain label row.
     */
    int viewMode = -1;

    /**
     * The single direct child of this ScrollView, which hosts only one child. Every row built by
     * refreshContent is added here.
     */
    private LinearLayout contentLayout;
    /**
     * Kept across rebuilds. Once case 5 has created it, later calls return this same view instead
     * of inflating a new gallery.
     */
    HorizontalScrollView galleryScrollView;
    /**
     * The row of gallery ImageViews inside galleryScrollView, filled by populateGallery.
     */
    ViewGroup galleryContainer;
    /**
     * Gallery index to scroll to after the next gallery build. setData sets it to 0, and case 5
     * consumes it once by setting it to -1.
     */
    int pendingScrollIndex;
    /**
     * The post being shown. Most row types read fields from it with getValue or getRawValue, so it
     * must be set before refreshContent builds those rows.
     */
    PostInfo postInfo;
    /**
     * Items in display order; null makes refreshContent do nothing.
     */
    private Vector<PostItem> items;

    // horizontal spacing of the gallery images (8dp)
    int galleryMargin;

    /**
     * Created from the constructor's context and used for every row and gallery slot.
     */
    private LayoutInflater inflater;
    /**
     * Item dimension minus the padding on both sides, used as the requested size for gallery and
     * single-image thumbnails. A 100px item with 5px padding gives 90px.
     */
    private int galleryItemWidth;
    /**
     * Derived the same way as galleryItemWidth, from the item height dimension.
     */
    private int galleryItemHeight;
    /**
     * Set in bindTrendChart and passed to the chart's data object.
     */
    private int chartWidth;
    /**
     * The constructor casts its context to GJActivity, so this view must be inflated with such an
     * activity. Any other context throws ClassCastException.
     */
    GJActivity activity;
    /**
     * Copied from postInfo at the start of every createItemView call. The cases then compare this
     * field rather than calling getPostType again.
     */
    int postType;
    /**
     * Only read in case 16, for the image-count label, which shows "0" when this is null or empty.
     */
    Vector<String> pictureUrls;
    /**
     * Type of the previously built row, updated after every non-null item, whether or not a view
     * was returned. Cases 2, 7, 9, 21 and 27 use it to choose margins, dividers or whether to
     * appear at all. refreshContent does not reset it, so the first row of a rebuild sees the last
     * row built before.
     */
    private int lastItemType;
    /**
     * Price history for case 18. While it is null, case 18 queues a TrendRequest. Once it is set,
     * case 18 binds the chart straight away.
     */
    XiaoquPriceHistory trendData;
    /**
     * Builds the delegated row kinds: type -1 through a static call, and the gallery in case 5 and
     * rows of type 23. The constructor binds it while postInfo is still null; setData rebinds it
     * with the real post.
     */
    private PostItem itemRenderer;

    /**
     * Line limit for a collapsed description in case 11.
     */
    private static int maxCollapsedLines = 10;
    /**
     * Whether the type 11 description shows in full. Case 11 sets it after measuring a new post,
     * reuses it when rebuilding the same post, and setData resets it to true.
     */
    boolean isExpanded = true;
    /**
     * One listener shared by every copy button. Case 10 stores each row's raw item.value as the
     * button's tag before attaching it.
     */
    private View.OnClickListener copyClickListener = new CopyTextClickListener(this);
    /**
     * Parsed post id whose description was last measured; -1 means none. It lets case 11 skip
     * re-measuring when the same post is rebuilt, so a collapse or expand state survives
     * refreshContent.
     */
    private int lastMeasuredKey = -1;

    /**
     * List index of the map row in the current pass, or -1 before one is built. refreshContent
     * resets it; case 2 records it and case 20 compares against it.
     */
    private int lastMapPosition = -1;

    final GestureDetector gestureDetector = new GestureDetector(new TrendChartGestureListener(this));

    /**
     * Resolves img tags for Html.fromHtml in cases 14, 16 and 18, which put a drawable resource id
     * into the src attribute. The getter therefore receives that id as a decimal string.
     */
    Html.ImageGetter imageGetter = new ResourceImageGetter(this);

    /**
     * Static bridge to the private bindTrendChart, so helper classes that hold this view can bind
     * the chart once data arrives.
     */
    static void applyTrendChart(PostContentScrollView view, ViewHolder viewHolder) {
        view.bindTrendChart(viewHolder);
    }

    // always marks the description as expanded, whatever is passed in
    static boolean markExpanded(PostContentScrollView view, boolean expanded) {
        // The flag is package-private, so helpers could set it directly; this accessor also
        // returns the new value.
        view.isExpanded = true;
        return true;
    }

    /**
     * Builds the inner vertical layout and reads the gallery sizes once. No rows exist until
     * setData and refreshContent are called.
     */
    public PostContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created in code rather than inflated. FILL_PARENT in both directions makes it span the
        // scroll view's width.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // Added as the ScrollView's only child; every later row goes into contentLayout, never
        // into this view directly.
        addView(contentLayout);

        inflater = LayoutInflater.from(context);

        activity = (GJActivity) context;

        Activity act = activity;
        // Padding is subtracted twice, once per side, from both the item width and the item height
        // below.
        int galleryItemPadding = act.getResources().getDimensionPixelSize(
                R.dimen.postContentGalleryItemPadding);
        galleryItemWidth = act.getResources().getDimensionPixelSize(
                R.dimen.postContentGalleryItemWidth)
                - galleryItemPadding * 2;
        galleryItemHeight = act.getResources().getDimensionPixelSize(
                R.dimen.postContentGalleryItemHeight)
                - galleryItemPadding * 2;
        // Converts 8dp to pixels for the current density; at density 2.0 this is 16px.
        galleryMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8.0F, act.getResources().getDisplayMetrics());

        // Bound here with postInfo still null, because setData has not run yet.
        itemRenderer = new PostItem();
        itemRenderer.bind(this.activity, postInfo);

        WeiboShareHelper.initApi(this.activity.getApplicationContext());
    }

    // the argument is ignored, the mode is always set to 24
    public final void setViewMode(int mode) {
        viewMode = 24;
    }

    /**
     * Stores the post and items and resets per-post state, but builds nothing; refreshContent must
     * be called afterwards. The gallery will scroll to index 0 on its next build, and the
     * description is re-measured because lastMeasuredKey is cleared.
     */
    public final void setData(PostInfo postInfo, Vector<PostItem> items) {
        this.postInfo = postInfo;
        this.items = items;

        pendingScrollIndex = 0;

        lastMeasuredKey = -1;
        isExpanded = true;

        // Rebinds the renderer so gallery and type 23 rows use the new post instead of the null
        // one bound in the constructor.
        itemRenderer.bind(activity, this.postInfo);
    }

    /**
     * Rebuilds every row from scratch on each call, passing null as convertView so no earlier row
     * is reused. Does nothing while items is null.
     */
    public final void refreshContent() {
        if (items != null) {
            contentLayout.removeAllViews();

            // In mode 24 padding is not touched at all, so any padding set by an earlier call
            // stays in place. In any other mode it is set to 48dp at the bottom and zero on the
            // other sides.
            if (viewMode != 24)
                contentLayout.setPadding(0, 0, 0, AppUtils.dipToPx(48F));

            // Cleared before the loop so the map position recorded in an earlier pass is not
            // compared in this one.
            lastMapPosition = -1;
            for (int i = 0; i < items.size(); i++) {
                // Rows are built in list order because several cases depend on lastItemType from
                // the row just before.
                View convertView = createItemView(items.get(i), null,
                        contentLayout, i);
                // A null result means the row is suppressed. Case 9 dividers that are dropped,
                // case 14 without protection status and unknown types all end up here and add
                // nothing.
                if (convertView != null) {
                    contentLayout.addView(convertView);
                }
            }
        }

    }

    /**
     * Returns a fresh row view for one item, or null when the item is null, the type is unknown or
     * the case decides the row should not appear. Every inflate passes the parent with
     * attachToRoot false, so the root's layout params come from contentLayout. That is why the
     * LinearLayout.LayoutParams casts in later cases hold. The caller adds the returned view; this
     * method never attaches it.
     */
    private View createItemView(PostItem item, View convertView,
                                ViewGroup parent, int position) {
        View itemView = null;
        LayoutInflater lInflater = inflater;

        if (item != null) {
            if (postInfo != null) {
                // Refreshed for every item, so rows always use the current post's type even after
                // setData swaps posts.
                postType = postInfo.getPostType();
            }
            switch (item.type) {
                case -1:
                    // Delegated entirely to PostItem's static default view builder.
                    itemView = PostItem.createDefaultView(lInflater, parent, item);
                    break;
                // Labeled value row with optional split-out price, protected-status icon and a
                // function button.
                case 0: {
                    ViewHolder viewHolder2 = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_text_whitebg,
                            parent, false);
                    viewHolder2.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    viewHolder2.priceView = (TextView) itemView
                            .findViewById(R.id.textview_price);
                    viewHolder2.prefixView = (TextView) itemView
                            .findViewById(R.id.textview_prefix);
                    viewHolder2.funcButton = (TextView) itemView
                            .findViewById(R.id.func_btn);
                    viewHolder2.protectedIcon = itemView
                            .findViewById(R.id.protectedIcon);
                    itemView.setTag(viewHolder2);

                    viewHolder2 = (ViewHolder) itemView.getTag();
                    // Adds 5dp between lines. The housePrice branch resets this to zero.
                    viewHolder2.textView.setLineSpacing(
                            AppUtils.dipToPx(5F), 1.0F);

                    // All optional parts start hidden; each branch below shows only the parts it
                    // fills.
                    viewHolder2.prefixView.setVisibility(View.GONE);
                    viewHolder2.priceView.setVisibility(View.GONE);
                    viewHolder2.funcButton.setVisibility(View.GONE);
                    viewHolder2.protectedIcon.setVisibility(View.GONE);

                    viewHolder2.contentView = null;

                    if (!TextUtils.isEmpty(item.title)) {
                        // Special house-price layout: new style flag, post type 7, post state 5, 3
                        // or 1, and the item title "housePrice". All must hold.
                        if (GJApplication.useNewDetailStyle
                                && postInfo.getPostType() == 7
                                && (postInfo.getPostState() == 5 || postInfo.getPostState() == 3
                                || postInfo.getPostState() == 1)
                                && "housePrice".equals(item.title)) {
                            // formatHtml receives the value unmodified; the label text is not
                            // added here.
                            viewHolder2.textView.setText(PostItem
                                    .formatHtml(item.value));
                            viewHolder2.textView.setLineSpacing(0F, 1.0F);
                            // Any failure below is swallowed, including a missing status, a value
                            // without '>' or the unit character, and a price that will not parse.
                            // The formatted text stays shown, but the function button does not
                            // appear.
                            try {
                                String status = postInfo
                                        .getValue("premier_status");
                                // The icon is shown before the price is parsed, so it stays
                                // visible even if the parsing that follows throws.
                                if ("102".equals(status)) {
                                    viewHolder2.protectedIcon
                                            .setVisibility(View.VISIBLE);
                                    viewHolder2.protectedIcon
                                            .setOnClickListener(new ProtectedIconClickListener(this));
                                }

                                // the price sits between the opening tag and the "万" unit
                                String priceText = item.value.substring(
                                        item.value.indexOf(">") + 1,
                                        item.value.indexOf("\u4e07"))
                                        .replaceAll(" ", "");
                                // Example: value "<font color='#FF5500'>120 万</font>" yields the
                                // substring between the first '>' and the unit, "120 ", and after
                                // removing spaces it parses as 120.0. If the unit is absent,
                                // indexOf returns -1, substring throws, and the catch leaves the
                                // button hidden.
                                float price = Float.parseFloat(priceText);
                                viewHolder2.funcButton
                                        .setVisibility(View.VISIBLE);
                                viewHolder2.funcButton
                                        .setOnClickListener(new HousePriceClickListener(this, price));
                            } catch (Exception e) {
                            }
                            // Ends the case whether or not parsing succeeded, so the generic label
                            // layout below is never applied to housePrice rows.
                            break;
                        }

                        // Default rendering: grey title, colon, two non-breaking spaces, then the
                        // value markup.
                        String html = "<font color='#7f7f7f'>" + item.title
                                + ":</FONT>&nbsp;&nbsp;" + item.value;
                        // The value is expected to begin with the orange font tag, because the
                        // substring below always starts at that tag's length, wherever contains
                        // found it. Example: "<font color='#FF5500'>300</font> per month" gives
                        // price "300" in orange and " per month" as the remaining text. If the
                        // first closing tag comes too early, substring throws and the catch falls
                        // through to the default rendering.
                        if (!TextUtils.isEmpty(item.value)
                                && item.value.contains("<font color='#FF5500'>")) {
                            try {
                                int pos = item.value.indexOf("</font>");
                                String suffix = item.value.substring(
                                        "<font color='#FF5500'>".length(), pos);

                                // The prefix view carries the grey title and the price view
                                // carries the orange amount; together they replace the combined
                                // html string.
                                viewHolder2.prefixView.setText(Html
                                        .fromHtml("<font color='#7f7f7f'>"
                                                + item.title
                                                + ":</FONT>&nbsp;&nbsp;"));
                                viewHolder2.prefixView
                                        .setVisibility(View.VISIBLE);
                                viewHolder2.priceView
                                        .setText(PostItem
                                                .formatHtml("<font color='#FF5500'>"
                                                        + suffix
                                                        + "</font>"));
                                viewHolder2.priceView
                                        .setVisibility(View.VISIBLE);

                                String textHtml = item.value
                                        .substring(pos + "</font>".length());
                                // The remainder is set without Html.fromHtml, so it is shown
                                // exactly as stored.
                                viewHolder2.textView.setText(textHtml);
                                // Skips the default setText that follows, which would otherwise
                                // overwrite the split layout.
                                break;
                            } catch (Exception ex) {
                            }
                        }
                        viewHolder2.textView.setText(Html.fromHtml(html));
                        break;
                    }

                    // Without a title, a null or empty value hides the whole row instead of
                    // showing a bare label.
                    if (item.value != null && !"".equals(item.value)) {
                        itemView.setVisibility(View.VISIBLE);
                        viewHolder2.textView.setText(Html
                                .fromHtml(item.value));
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                    break;
                }
                // Post title row, with an optional publish time and view count.
                case 1: {
                    // post title
                    ViewHolder viewHolder = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_post_title,
                            parent, false);
                    viewHolder.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    viewHolder.publishTimeView = (TextView) itemView
                            .findViewById(R.id.publish_time);
                    itemView.setTag(viewHolder);

                    viewHolder = (ViewHolder) itemView.getTag();
                    viewHolder.contentView = null;

                    // lastIndexOf keeps slashes inside the title. Example: "Flat to let/2 days
                    // ago" shows "Flat to let" as the title and "2 days ago" as the time. With no
                    // slash, the time view is hidden.
                    int sPosition = item.value.lastIndexOf("/");
                    if (sPosition >= 0) {
                        String title = item.value.substring(0, sPosition);
                        String time = item.value
                                .substring(sPosition + "/".length());
                        viewHolder.textView.setText(title);
                        viewHolder.publishTimeView.setText(time);
                        viewHolder.publishTimeView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textView.setText(item.value);
                        viewHolder.publishTimeView.setVisibility(View.GONE);
                    }

                    // The view-count label is hidden when view_times is missing or empty.
                    if (postInfo != null) {
                        TextView pvNum = (TextView) itemView.findViewById(R.id.pv);
                        String viewTimes = postInfo.getValue("view_times");
                        if (TextUtils.isEmpty(viewTimes)) {
                            pvNum.setVisibility(View.GONE);
                        } else {
                            pvNum.setText("浏览次数 : " + viewTimes);
                            pvNum.setVisibility(View.VISIBLE);
                        }
                    }

                    // the divider is hidden when the post has images
                    String imageCount = postInfo.getValue("image_count");
                    // Non-numeric or missing counts fall back to the default argument 0, which
                    // keeps the divider visible.
                    boolean hasImage = ImageUrlBuilder.parseInt(imageCount, 0) > 0;

                    // Under the new style, post types 6, 7 and 1 always show the divider, whatever
                    // the image count.
                    if (GJApplication.useNewDetailStyle
                            && (postType == 6 || postType == 7 || postType == 1)) {
                        itemView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
                    } else if (hasImage) {
                        itemView.findViewById(R.id.list_divider).setVisibility(View.GONE);
                    } else {
                        itemView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Address row with an optional static map image and arrow.
                case 2: {
                    // map
                    itemView = lInflater.inflate(R.layout.item_post_content_map,
                            parent, false);

                    View mapLayout = itemView.findViewById(R.id.mapLayout);
                    String fontColor7f = "<font color='#7f7f7f'>";
                    String fontColor404040 = "<font color='#404040' size='0.5'>";
                    String font = "</FONT>";
                    String nbsp = "&nbsp&nbsp";
                    // Grey title and colon, then the value in a darker smaller font.
                    String stringA = fontColor7f + item.title + ":" + font + nbsp
                            + fontColor404040 + item.value
                            + font;
                    TextView address = (TextView) itemView
                            .findViewById(R.id.address);
                    address.setText(Html.fromHtml(stringA));

                    // Cast is valid because the row was inflated against the LinearLayout parent.
                    LinearLayout.LayoutParams mapParams = (LinearLayout.LayoutParams) itemView
                            .getLayoutParams();
                    mapParams.bottomMargin = 0;
                    ImageView mapImageView = (ImageView) itemView
                            .findViewById(R.id.map);
                    ImageView rightArrow = (ImageView) itemView
                            .findViewById(R.id.img_right_arrow);

                    String coord = postInfo.getLatLng();

                    // Both branches zero the top margin; only the top divider differs. It is
                    // hidden under the new style unless the previous row was type 0.
                    if (GJApplication.useNewDetailStyle && lastItemType != 0) {
                        mapParams.topMargin = 0;
                        itemView.findViewById(R.id.divider_top)
                                .setVisibility(View.GONE);
                    } else {
                        mapParams.topMargin = 0;
                        itemView.findViewById(R.id.divider_top).setVisibility(
                                View.VISIBLE);
                    }

                    // Set to true only when the coordinate has two non-empty parts around a comma.
                    // "39.9,116.4" passes. ",116.4" fails on the empty first part. "39.9," fails
                    // because String.split drops trailing empty strings, leaving one element.
                    boolean b = false;
                    if (coord == null || TextUtils.isEmpty(coord)
                            || coord.length() == 0 || !coord.contains(",")) {
                        rightArrow.setVisibility(View.GONE);
                        // Pulls the next row up by 8 raw pixels, not dp, when there is no usable
                        // coordinate.
                        mapParams.bottomMargin = -8;
                    } else {
                        String[] split = coord.split(",");
                        if (split == null || split.length < 2
                                || TextUtils.isEmpty(split[0])
                                || TextUtils.isEmpty(split[1])) {
                            rightArrow.setVisibility(View.GONE);
                            mapParams.bottomMargin = -8;
                        } else {
                            b = true;
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    }

                    // Hidden before any request is made, for rows with and without coordinates.
                    mapImageView.setVisibility(View.GONE);
                    // Recorded even when the coordinate is unusable, so case 20 compares against
                    // this row regardless.
                    lastMapPosition = position;
                    if (b) {
                        // The click target is the whole map layout, and it is wired only for valid
                        // coordinates.
                        mapLayout.setOnClickListener(new MapClickListener(this));

                        // The map image is only requested over Wi-Fi; other networks get the
                        // address row without a request.
                        if (NetworkUtils.getNetworkType(activity) == NetworkType.WIFI) {
                            // Width is the screen's short side minus the widget margin on both
                            // sides. A 720px short side with a 16px margin gives 688.
                            int mapLayoutWidthInDEPI = (int) (GJApplication
                                    .getShortSide() - activity
                                    .getResources()
                                    .getDimension(R.dimen.g_widget_margin) * 2.0F);
                            int mapHeightInDEPI = (int) activity
                                    .getResources().getDimension(
                                            R.dimen.post_content_map_height);

                            ImageTask imageRequest = new ImageTask();
                            // Width and height are passed as strings so MessageFormat does not
                            // apply locale grouping, which would turn 1080 into "1,080". {2} fills
                            // both the centre and the marker with the same coordinate.
                            imageRequest.imageUrl = MessageFormat
                                    .format("http://api.map.baidu.com/staticimage?width={0}&height={1}&zoom=15&center={2}&markers={2}&markerStyles=m,A,0xFF0000",
                                            String.valueOf(mapLayoutWidthInDEPI),
                                            String.valueOf(mapHeightInDEPI),
                                            coord);
                            // The requested size matches the URL's size, so the loader can size
                            // the bitmap accordingly.
                            imageRequest.requestWidth = mapLayoutWidthInDEPI;
                            imageRequest.requestHeight = mapHeightInDEPI;

                            ImageManager.getInstance().display(imageRequest, mapImageView,
                                    null, null);
                        }
                    }
                    break;
                }
                // Label and content row with two function buttons.
                case 3: {
                    ViewHolder viewHolder = new ViewHolder();
                    itemView = lInflater
                            .inflate(R.layout.item_list_text_text_2icon_clickable, parent,
                                    false);

                    viewHolder.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    viewHolder.contentView = (TextView) itemView
                            .findViewById(R.id.textviewcontent);
                    viewHolder.funcButton = (TextView) itemView
                            .findViewById(R.id.func1_btn);
                    viewHolder.func2Button = (TextView) itemView
                            .findViewById(R.id.func2_btn);

                    itemView.setTag(viewHolder);

                    viewHolder = (ViewHolder) itemView.getTag();

                    // The colon is appended to the title as plain text; neither view parses HTML.
                    String label = item.title + ":";
                    String content = item.value;

                    viewHolder.textView.setText(label);
                    viewHolder.contentView.setText(content);

                    // The two buttons are only shown and wired when hosted by PostDetailActivity;
                    // any other activity hides them.
                    if (activity instanceof PostDetailActivity) {
                        viewHolder.funcButton
                                .setVisibility(View.VISIBLE);
                        viewHolder.func2Button
                                .setVisibility(View.VISIBLE);
                        viewHolder.funcButton
                                .setOnClickListener(new FreeEvaluateClickListener(this));
                        viewHolder.func2Button
                                .setOnClickListener(new CarEvaluateClickListener(this));
                    } else {
                        viewHolder.funcButton
                                .setVisibility(View.GONE);
                        viewHolder.func2Button
                                .setVisibility(View.GONE);
                    }
                    break;
                }
                // Chat-start row. With a title it shows grey title and darker value; without one,
                // the value is set as plain text, not parsed as HTML.
                case 4: {
                    ViewHolder viewHolder = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_webim_start_chat,
                            parent, false);
                    viewHolder.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    itemView.setTag(viewHolder);

                    viewHolder = (ViewHolder) itemView.getTag();
                    if (!TextUtils.isEmpty(item.title)) {
                        Spanned spanned = Html.fromHtml("<font color='#7f7f7f'>" + item.title
                                + ":</FONT>&nbsp&nbsp<font color='#404040' size='0.5'>"
                                + item.value + "</FONT>");
                        viewHolder.textView.setText(spanned);
                    } else {
                        viewHolder.textView.setText(item.value);
                    }
                    break;
                }
                // Image gallery row, with three paths: renderer delegation, an owner-type 201
                // thumbnail gallery, and a full URL gallery.
                case 5: {
                    // Under either style flag, types 6, 7 and 1 hand the gallery to the renderer.
                    // This path ignores the cached galleryScrollView and pendingScrollIndex.
                    if ((GJApplication.useNewDetailStyle || GJApplication.useNewGalleryStyle)
                            && (postType == 6 || postType == 7 || postType == 1)) {
                        itemView = itemRenderer.createGalleryView(lInflater, parent);
                        break;
                    }

                    // Missing or non-numeric ownerType falls back to 0 and takes the URL path
                    // below.
                    int ownerType = ImageUrlBuilder.parseInt(
                            postInfo.getRawValue("ownerType"), 0);
                    // For owner type 201, slots are sized by image_count. A negative count is
                    // clamped to 0, so populateGallery builds no slots.
                    if (ownerType == 201) {
                        int imageCount = ImageUrlBuilder.parseInt(postInfo
                                .getRawValue("image_count"), 0);
                        // First build inflates and fills the gallery. Later builds return the
                        // cached view as it stands, without repopulating or reloading.
                        if (galleryScrollView == null) {
                            itemView = lInflater.inflate(
                                    R.layout.post_content_gallery2, parent,
                                    false);
                            galleryScrollView = (HorizontalScrollView) itemView
                                    .findViewById(R.id.scroll_view);

                            galleryContainer = (ViewGroup) galleryScrollView
                                    .findViewById(R.id.image_container);
                            populateGallery(imageCount < 0 ? 0 : imageCount);

                            if (imageCount > 0) {
                                // only the thumbnail is shown in the first slot
                                String narrowImageUrl = postInfo
                                        .getRawValue("ThumbImageUrls");
                                // Only slot 0 receives an image; the other slots stay empty and
                                // get no click listener.
                                ImageView imageView = (ImageView) galleryContainer
                                        .getChildAt(0);

                                ImageTask imageRequest = new ImageTask();
                                // The thumbnail URL is resized to the gallery item size computed
                                // in the constructor.
                                imageRequest.imageUrl = ImageUrlBuilder.buildUrl(
                                        narrowImageUrl, galleryItemWidth,
                                        galleryItemHeight);
                                imageRequest.cacheDirName = "postImage";

                                ImageManager.getInstance().display(imageRequest, imageView,
                                        R.drawable.post_image_loding,
                                        R.drawable.post_image_loading_failed);
                            }

                        } else {
                            itemView = galleryScrollView;
                        }
                    } else {
                        // Relative URLs get the static host prefix only in imgUrlsVec, which is
                        // handed to the click listeners. Loading below uses the unprefixed imgUrls
                        // through ImageUrlBuilder.buildUrl.
                        String[] imgUrls = postInfo.getImageUrls();
                        Vector<String> imgUrlsVec = new Vector<String>();
                        for (String urlTmp : imgUrls) {
                            if (!urlTmp.startsWith("http://")) {
                                urlTmp = "http://image.static.example/"
                                        + urlTmp;
                            }
                            imgUrlsVec.add(urlTmp);
                        }
                        // With no URLs the row stays null and is skipped.
                        if (imgUrls.length > 0) {
                            if (galleryScrollView == null) {
                                itemView = lInflater.inflate(
                                        R.layout.post_content_gallery2, parent,
                                        false);

                                galleryScrollView = (HorizontalScrollView) itemView
                                        .findViewById(R.id.scroll_view);

                                galleryContainer = (ViewGroup) galleryScrollView
                                        .findViewById(R.id.image_container);
                                populateGallery(imgUrls.length);

                            } else {
                                itemView = galleryScrollView;
                            }
                            if (imgUrls.length > 0) {
                                // Rebuilds the slots when the cached gallery's count differs.
                                // Example: 4 cached slots and 6 URLs gives 6 new slots before
                                // loading.
                                if (imgUrls.length != galleryContainer
                                        .getChildCount()) {
                                    populateGallery(imgUrls.length);
                                }

                                // Every slot is reloaded on each build, including when the cached
                                // gallery is reused.
                                for (int i = 0; i < imgUrls.length; i++) {
                                    ImageView imageView = (ImageView) galleryContainer
                                            .getChildAt(i);

                                    ImageTask imageRequest = new ImageTask();
                                    imageRequest.imageUrl = ImageUrlBuilder.buildUrl(
                                            imgUrls[i], galleryItemWidth,
                                            galleryItemHeight);
                                    imageRequest.cacheDirName = "postImage";

                                    ImageManager.getInstance().display(imageRequest, imageView,
                                            R.drawable.post_image_loding,
                                            R.drawable.post_image_loading_failed);

                                    // Each listener gets its own index and the shared prefixed
                                    // list.
                                    imageView
                                            .setOnClickListener(new ImageViewOnclickListener(
                                                    this, i, imgUrlsVec));
                                }
                            }
                            // The scroll happens once per setData. Clearing the index first means
                            // later rebuilds do not jump the gallery back.
                            if (pendingScrollIndex >= 0) {
                                int scrollIndex = pendingScrollIndex;
                                pendingScrollIndex = -1;
                                // Posted to the container so it runs later on the UI thread, after
                                // this pass has added the children.
                                galleryContainer.post(new GalleryScrollRunnable(this, scrollIndex));
                            }
                        }
                    }
                    break;
                }
                // Report row; its top margin depends on the row before it.
                case 7: {
                    itemView = lInflater.inflate(R.layout.item_postcontent_report,
                            parent, false);
                    LinearLayout.LayoutParams reportParams = (LinearLayout.LayoutParams) itemView
                            .getLayoutParams();
                    // The top margin is 8 raw pixels only after a type 27 or type 23 row,
                    // otherwise zero.
                    if (lastItemType != 27 && lastItemType != 23) {
                        reportParams.topMargin = 0;
                    } else {
                        reportParams.topMargin = 8;
                    }
                    // This holder is not set as the row's tag; only its report layout reference is
                    // used to attach the listener.
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.reportLayout = (LinearLayout) itemView
                            .findViewById(R.id.report_bg);
                    viewHolder.reportLayout.setOnClickListener(new ReportClickListener(this));
                    break;
                }
                // Divider row. Each break before the inflate below suppresses it, leaving itemView
                // null.
                case 9: {
                    int postState = postInfo.getPostState();
                    // Under the new style, a divider directly after a title row is dropped for
                    // types 6, 7 and 1.
                    if (lastItemType == 1 && GJApplication.useNewDetailStyle
                            && (postType == 6 || postType == 7 || postType == 1)) {
                        break;
                    }

                    // For type 7 in states 3, 1 or 5, two tagged dividers follow their own rules;
                    // untagged dividers fall through to the inflate.
                    if (postType == 7
                            && (postState == 3 || postState == 1 || postState == 5)) {
                        // Dropped when pinyin and a district (domain, else city) are both present.
                        // That is the same test case 25 uses to show its list entry.
                        if ("divider_after_description".equals(item.tag)) {
                            String pinyin = postInfo.getValue("pinyin");
                            String district = TextUtils.isEmpty(postInfo
                                    .getValue("domain")) ? postInfo.getValue("city") : postInfo
                                    .getValue("domain");
                            if (!TextUtils.isEmpty(pinyin)
                                    && !TextUtils.isEmpty(district)) {
                                break;
                            }
                        } else if ("divider_befor_contact".equals(item.tag)) {
                            // The "divider_befor_contact" tag is kept only after a type 11 row, or
                            // after a type 21 row when there are no houses and no recommendations.
                            String num_subdistrict = postInfo
                                    .getValue("xiaoqu_house_num");
                            String nearby_recommended = postInfo
                                    .getValue("nearby_recommend");

                            // Null or exactly "0" counts as no houses. "00" does not, because it
                            // fails the equals test.
                            boolean noHouses = num_subdistrict == null
                                    || (num_subdistrict.matches("[0-9]+") && "0".equals(num_subdistrict));
                            boolean noRecommend = nearby_recommended == null
                                    || nearby_recommended.equals("0");
                            if (!(noHouses && noRecommend && lastItemType == 21)
                                    && lastItemType != 11) {
                                break;
                            }
                        }
                    } else if ((postType == 5 || postType == 4)
                            && "divider_before_description".equals(item.tag)
                            && postInfo.isCommentEnabled()) {
                        // For types 5 and 4, the divider before the description is dropped when
                        // comments are enabled.
                        break;
                    }

                    // Any divider not suppressed above is inflated here.
                    itemView = lInflater.inflate(R.layout.list_item_divider,
                            parent, false);
                    break;
                }
                // Value row with a copy button.
                case 10: {
                    itemView = lInflater.inflate(
                            R.layout.item_post_content_qq, parent, false);
                    TextView textView = (TextView) itemView
                            .findViewById(R.id.textview);

                    if (!TextUtils.isEmpty(item.title)) {
                        String html = "<font color='#7f7f7f'>" + item.title
                                + ":</FONT>&nbsp;&nbsp;" + item.value;
                        textView.setText(Html.fromHtml(html));
                    } else {
                        textView.setText(Html.fromHtml(item.value));
                    }

                    View copyBtn = itemView.findViewById(R.id.copy_btn);
                    // The tag holds the raw value, markup included, for the shared copy listener.
                    copyBtn.setTag(item.value);
                    copyBtn.setOnClickListener(copyClickListener);
                    break;
                }
                // Description row that can collapse to maxCollapsedLines with an expand button.
                case 11: {
                    ViewHolder viewHolder = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_text_whitebg2,
                            parent, false);
                    viewHolder.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    viewHolder.expandButton = itemView.findViewById(R.id.expand_btn);
                    // The whole text layout is the tap target; the listener receives this row's
                    // holder so it can change line limits and the button.
                    itemView.findViewById(R.id.LayoutTextView)
                            .setOnClickListener(new DescriptionExpandClickListener(this, viewHolder));
                    itemView.setTag(viewHolder);

                    viewHolder = (ViewHolder) itemView.getTag();
                    viewHolder.contentView = null;

                    String text;
                    // Empty or null values become an empty string; others are trimmed before being
                    // shown and measured.
                    if (TextUtils.isEmpty(item.value)) {
                        text = "";
                    } else {
                        text = item.value.trim();
                    }

                    // Only the new style with post type 7 measures and collapses. Every other case
                    // hides the expand button.
                    if (GJApplication.useNewDetailStyle && postInfo.getPostType() == 7) {
                        // A post id that does not parse gives -1, which matches neither branch
                        // below. The text then keeps the layout's own line limit and button
                        // visibility.
                        int postKey = ImageUrlBuilder.parseInt(postInfo.getPostId(), -1);
                        // Same post as the last measurement: the stored isExpanded, possibly
                        // toggled by the user, decides the line limit.
                        if (postKey != -1 && postKey == lastMeasuredKey) {
                            if (isExpanded) {
                                // 10000 lines acts as no limit.
                                viewHolder.textView.setMaxLines(10000);
                                viewHolder.expandButton.setVisibility(View.GONE);
                            } else {
                                viewHolder.textView.setMaxLines(maxCollapsedLines);
                                viewHolder.expandButton.setVisibility(View.VISIBLE);
                            }
                        } else if (postKey != -1 && postKey != lastMeasuredKey) {
                            // estimate the line count from the text width
                            int textWidth = (int) viewHolder.textView.getPaint().measureText(text);
                            // Available line width is the screen's short side minus 32dp.
                            int lineWidth = GJApplication.getShortSide() - AppUtils.dipToPx(32.0F);
                            // Ceiling division. Example: text 2500px wide on 688px lines gives 3
                            // remainder 436, so 4 lines, within the 10-line limit.
                            int lineCount = textWidth % lineWidth == 0
                                    ? textWidth / lineWidth : textWidth / lineWidth + 1;
                            // Only a description estimated longer than the limit starts collapsed.
                            if (lineCount > maxCollapsedLines) {
                                viewHolder.textView.setMaxLines(maxCollapsedLines);
                                viewHolder.expandButton.setVisibility(View.VISIBLE);
                                isExpanded = false;
                            } else {
                                viewHolder.expandButton.setVisibility(View.GONE);
                                isExpanded = true;
                            }
                            // Recording the id makes later rebuilds of this post take the branch
                            // above instead of re-measuring.
                            lastMeasuredKey = ImageUrlBuilder.parseInt(postInfo.getPostId(), -1);
                        }
                    } else {
                        viewHolder.expandButton.setVisibility(View.GONE);
                    }

                    // The title prefix is added after measuring, so its width is not part of the
                    // estimate.
                    if (!TextUtils.isEmpty(item.title)) {
                        String html = "<font color='#7f7f7f'>" + item.title
                                + ":</FONT>&nbsp;&nbsp;" + text;
                        viewHolder.textView.setText(Html.fromHtml(html));
                    } else {
                        viewHolder.textView.setText(Html.fromHtml(text));
                    }
                    break;
                }
                // Section heading; only the title is shown.
                case 12: {
                    itemView = lInflater.inflate(R.layout.item_list_text_area_title,
                            parent, false);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.textView = (TextView) itemView
                            .findViewById(R.id.textView1);
                    itemView.setTag(viewHolder);
                    ((ViewHolder) itemView.getTag()).textView.setText(item.title);
                    break;
                }
                // Protected-status row, built only when premier_status equals "102". Otherwise
                // itemView stays null and no row is added.
                case 14: {
                    if (postInfo.getValue("premier_status").equals("102")) {
                        ViewHolder viewHolder = new ViewHolder();
                        itemView = lInflater.inflate(R.layout.item_hours_protected,
                                parent, false);
                        viewHolder.textView = (TextView) itemView
                                .findViewById(R.id.textview);
                        itemView.setTag(viewHolder);

                        viewHolder = (ViewHolder) itemView.getTag();
                        if (!TextUtils.isEmpty(item.title)) {
                            String html = "<font color='#7f7f7f'>" + item.title
                                    + ":</FONT>&nbsp;&nbsp;";
                            viewHolder.textView.setText(Html.fromHtml(html));
                            // The icon sits inline between the label and the value, resolved
                            // through imageGetter from the drawable id in src.
                            viewHolder.textView.append(Html.fromHtml(
                                    "<img src='" + R.drawable.ic_protected + "'/>",
                                    imageGetter, null));
                            viewHolder.textView.append(Html.fromHtml("&nbsp;&nbsp;" + item.value));
                        } else {
                            // Without a title, the value alone is parsed as HTML and no icon is
                            // added.
                            viewHolder.textView.setText(Html.fromHtml(item.value));
                        }
                    }
                    break;
                }
                // Single image with a photo count, average price and month-on-month change.
                case 16: {
                    ViewHolder viewHolder5 = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_text_single_image,
                            parent, false);
                    viewHolder5.singleImageLayout = (RelativeLayout) itemView
                            .findViewById(R.id.single_image_layout);
                    viewHolder5.singleImageView = (ImageView) itemView
                            .findViewById(R.id.single_image_view);
                    viewHolder5.singleImageCountView = (TextView) itemView
                            .findViewById(R.id.single_image_count);
                    viewHolder5.avgPriceView = (TextView) itemView
                            .findViewById(R.id.xiaoqu_avg_price);
                    viewHolder5.avgPriceChangeView = (TextView) itemView
                            .findViewById(R.id.xiaoqu_avg_price_change);
                    itemView.setTag(viewHolder5);
                    viewHolder5 = (ViewHolder) itemView.getTag();
                    // The thumbnail comes from the post, not the item.
                    String imageUrl = postInfo.getValue("thumb_image");
                    // With no thumbnail, only the image block is hidden; the price lines below
                    // still render.
                    if (imageUrl == null || imageUrl.length() <= 0) {
                        viewHolder5.singleImageLayout.setVisibility(View.GONE);
                    } else {
                        // Relative paths get the static image host prefix before resizing.
                        if (!imageUrl.startsWith("http://")) {
                            imageUrl = "http://image.static.example/"
                                    + imageUrl;
                        }

                        ImageTask imageRequest = new ImageTask();
                        imageRequest.imageUrl = ImageUrlBuilder.buildUrl(imageUrl,
                                galleryItemWidth, galleryItemHeight);
                        imageRequest.cacheDirName = "postImage";
                        ImageManager.getInstance().display(imageRequest,
                                viewHolder5.singleImageView,
                                R.drawable.post_image_loding,
                                R.drawable.post_image_loading_failed);
                        // The whole image block is the tap target.
                        viewHolder5.singleImageLayout
                                .setOnClickListener(new SingleImageListener(this));

                        // Shows the size of pictureUrls, or "0" when it is null or empty.
                        if (pictureUrls == null || pictureUrls.size() <= 0) {
                            viewHolder5.singleImageCountView.setText("0");
                        } else {
                            viewHolder5.singleImageCountView.setText(""
                                    + pictureUrls.size());
                        }
                    }

                    String fontColor7f_1 = "<font color='#7f7f7f'>";
                    String font = "</font>";
                    String Nbsp = "&nbsp;&nbsp;";
                    // Grey title then two non-breaking spaces; no colon is added.
                    String stringB = fontColor7f_1 + item.title + font
                            + Nbsp;
                    viewHolder5.avgPriceView.setText(Html.fromHtml(stringB));
                    // Average price in orange with a per-square-metre unit.
                    viewHolder5.avgPriceView.append(Html
                            .fromHtml("<font color='#FF5500'>"
                                    + postInfo.getValue("avg_price") + "元/㎡"
                                    + font
                                    + Nbsp));
                    viewHolder5.avgPriceChangeView.setText(Html
                            .fromHtml("<font color='#7f7f7f'>环比上月:</font>&nbsp;&nbsp;"));
                    // A null result appends nothing after the label.
                    String priceChange = ImageUrlBuilder
                            .formatPriceChange(postInfo.getValue("avg_price_change"));
                    if (priceChange != null) {
                        // A leading minus becomes a down arrow, and the minus is dropped from the
                        // grey text. Any other value gets an up arrow and orange text. Example:
                        // "-2.5%" shows a down arrow and "2.5%".
                        if (priceChange.startsWith("-")) {
                            viewHolder5.avgPriceChangeView.append(Html
                                    .fromHtml(
                                            "<img src='" + R.drawable.down_arrow
                                                    + "'/>", imageGetter, null));
                            priceChange = "<font color='#404040'>"
                                    + priceChange.substring(1);
                        } else {
                            viewHolder5.avgPriceChangeView.append(Html
                                    .fromHtml(
                                            "<img src='" + R.drawable.up_arrow
                                                    + "'/>", imageGetter, null));
                            priceChange = "<font color='#FF5500'>"
                                    + priceChange;
                        }
                    } else {
                        priceChange = "";
                    }
                    viewHolder5.avgPriceChangeView.append(Html
                            .fromHtml(priceChange));
                    break;
                }
                // Count row with arrow. With a title it shows the grey title, the value and a unit
                // suffix; the whole row opens the item through CarSubClickListener.
                case 17: {
                    ViewHolder viewHolder6 = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_text_arrow,
                            parent, false);
                    viewHolder6.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    itemView.setTag(viewHolder6);

                    viewHolder6 = (ViewHolder) itemView.getTag();

                    if (!TextUtils.isEmpty(item.title)) {
                        String html = "<font color='#7f7f7f'>" + item.title
                                + "</font>&nbsp;&nbsp;" + item.value + "套";
                        viewHolder6.textView.setText(Html.fromHtml(html));
                    } else {
                        viewHolder6.textView.setText(Html.fromHtml(item.value));
                    }
                    itemView.setOnClickListener(new CarSubClickListener(this, item));
                    break;
                }
                // Price trend row: title, average price, monthly change and a WebView chart.
                case 18: {
                    ViewHolder viewHolder7 = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_text_trend_image,
                            parent, false);
                    viewHolder7.trendTitleView = (TextView) itemView
                            .findViewById(R.id.home_trend_title);
                    viewHolder7.trendTextView = (TextView) itemView
                            .findViewById(R.id.home_trend_text);
                    viewHolder7.trendWebView = (WebView) itemView
                            .findViewById(R.id.home_trend_webview);
                    itemView.setTag(viewHolder7);
                    viewHolder7 = (ViewHolder) itemView.getTag();
                    // The title joins the post's name with the item title.
                    String trendTitle = postInfo.getValue("name")
                            + item.title;
                    viewHolder7.trendTitleView.setText(trendTitle);

                    String trendEval = "<font color='#7f7f7f'>评估单价:</font>&nbsp;&nbsp;";
                    viewHolder7.trendTextView.setText(Html.fromHtml(trendEval));
                    viewHolder7.trendTextView.append(Html.fromHtml(
                            "<font color='#FF5500'>" + postInfo.getValue("avg_price")
                                    + "元/㎡" + "</font>&nbsp;&nbsp;"));
                    viewHolder7.trendTextView
                            .append(Html
                                    .fromHtml("<font color='#7f7f7f'>环比上月</font>&nbsp;&nbsp;"));
                    // Same sign handling as case 16: down arrow and grey text for a leading minus,
                    // otherwise up arrow and orange.
                    String sPriceChang = ImageUrlBuilder
                            .formatPriceChange(postInfo
                                    .getValue("avg_price_change"));
                    if (sPriceChang != null) {
                        if (sPriceChang.startsWith("-")) {
                            viewHolder7.trendTextView.append(Html.fromHtml(
                                    "<img src='" + R.drawable.down_arrow + "'/>",
                                    imageGetter, null));
                            sPriceChang = "<font color='#404040'>"
                                    + sPriceChang.substring(1);
                        } else {
                            viewHolder7.trendTextView.append(Html.fromHtml(
                                    "<img src='" + R.drawable.up_arrow + "'/>",
                                    imageGetter, null));
                            sPriceChang = "<font color='#FF5500'>"
                                    + sPriceChang;
                        }
                    } else {
                        sPriceChang = "";
                    }
                    viewHolder7.trendTextView.append(Html.fromHtml(sPriceChang));
                    // The first build queues a request for the post's city and pinyin, with a
                    // binder holding this row's holder. Once trendData is set, rebuilds bind the
                    // chart immediately.
                    if (trendData == null) {
                        TrendRequest request = new TrendRequest();
                        request.city = postInfo.getValue("city");
                        request.pinyin = postInfo.getValue("pinyin");
                        request.responseBinder = new TrendDataBinder(this, XiaoquPriceHistory.class, viewHolder7);
                        RequestQueue.getInstance().add(request);
                    } else {
                        bindTrendChart(viewHolder7);
                    }
                    break;
                }
                // Service list that shows up to six entries inline, with an expand button for the
                // rest.
                case 19: {
                    ViewHolder viewHolder8 = new ViewHolder();
                    itemView = lInflater.inflate(
                            R.layout.item_list_text_veritallayout,
                            parent, false);
                    viewHolder8.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    viewHolder8.verticalLayout = (LinearLayout) itemView
                            .findViewById(R.id.verticalLinearLayout);
                    viewHolder8.verticalExpandButton = itemView
                            .findViewById(R.id.expand_btn);
                    itemView.setTag(viewHolder8);

                    viewHolder8 = (ViewHolder) itemView.getTag();
                    // Returns null or a vector. The null and empty cases both show a no-data
                    // label.
                    Vector<ServiceData.ServiceItem> serviceItems = PostInfo.parseServiceItems(item.value);
                    if (serviceItems != null) {
                        if (serviceItems.size() > 0) {
                            String first = "<font color='#7f7f7f'>" + item.title
                                    + "</font>";
                            viewHolder8.textView.setText(Html.fromHtml(first));
                            // The expand button appears only with more than six services. Example:
                            // 9 items give 6 rows and a visible button.
                            viewHolder8.verticalExpandButton
                                    .setVisibility(serviceItems.size() > 6 ? View.VISIBLE : View.GONE);
                            // Only the first six are inflated here. The expand listener receives
                            // the full list and the inflater to add the rest.
                            for (int i = 0; i < Math.min(6, serviceItems.size()); i++) {
                                ServiceData.ServiceItem service = serviceItems.get(i);
                                // Inflated with no parent, so the XML root's layout params are
                                // dropped. addView then gives default vertical LinearLayout
                                // params: match-parent width, wrap-content height.
                                View twoText = lInflater.inflate(
                                        R.layout.item_list_text_text,
                                        null, false);
                                TextView name_text = (TextView) twoText
                                        .findViewById(R.id.textview);
                                name_text.setText(service.name);

                                TextView meney_text = (TextView) twoText
                                        .findViewById(R.id.textviewright);
                                String price = "";
                                // Null, empty or "null" prices (any case) are shown as 0.
                                if (service.price == null
                                        || "".equals(service.price)
                                        || "null"
                                        .equalsIgnoreCase(service.price)) {
                                    price = 0 + "";
                                } else {
                                    price = service.price;
                                }
                                // The currency sign is appended after the number.
                                meney_text.setText(price + "￥");
                                viewHolder8.verticalLayout.addView(twoText);
                            }

                            itemView.findViewById(R.id.LayoutTextView)
                                    .setOnClickListener(new ServiceExpandClickListener(
                                            this, viewHolder8, serviceItems, lInflater));
                        } else {
                            viewHolder8.verticalExpandButton
                                    .setVisibility(View.GONE);
                            // Only an empty list reaches this branch, and it shows a no-data
                            // note.
                            if (serviceItems.size() == 0) {
                                String stringA = "<font color='#7f7f7f'>" + item.title
                                        + ":</FONT>&nbsp;&nbsp;暂时没有数据";
                                viewHolder8.textView
                                        .setText(Html.fromHtml(stringA));
                            }
                        }
                    } else {
                        // A null parse result shows the same no-data label as an empty list.
                        String stringA = "<font color='#7f7f7f'>" + item.title
                                + ":</FONT>&nbsp;&nbsp;暂时没有数据";

                        viewHolder8.textView.setText(Html.fromHtml(stringA));
                    }
                    break;
                }
                // Nearby residential areas entry.
                case 20: {
                    // nearby residential areas
                    String nearby_Domain = postInfo.getValue("domain");
                    String nearby_Pinyin = postInfo.getValue("pinyin");
                    String num_nearby_houses = postInfo.getValue("xiaoqu_house_num");
                    int majorCategory = ImageUrlBuilder.parseInt(
                            postInfo.getValue("major_category"), -1);

                    // Needs domain, pinyin and a numeric major_category; otherwise no row is
                    // built.
                    if (!TextUtils.isEmpty(nearby_Domain)
                            && !TextUtils.isEmpty(nearby_Pinyin)
                            && majorCategory != -1) {
                        itemView = lInflater.inflate(R.layout.item_post_listentry, parent, false);

                        LinearLayout.LayoutParams listEntryParams = (LinearLayout.LayoutParams) itemView
                                .getLayoutParams();
                        listEntryParams.bottomMargin = 0;

                        // Top margin is zero only when this row's index is one less than
                        // lastMapPosition. That value comes from a map row already built earlier
                        // in this pass.
                        if (position == (lastMapPosition - 1))
                            listEntryParams.topMargin = 0;

                        // A positive count shows the title, the count and a unit suffix. Example:
                        // "12" gives title + "12" + suffix. The count must fit in an int for
                        // Integer.valueOf.
                        if (num_nearby_houses != null
                                && num_nearby_houses.matches("[0-9]+")
                                && Integer.valueOf(num_nearby_houses).intValue() > 0) {
                            itemView.setVisibility(View.VISIBLE);
                            ((TextView) itemView.findViewById(R.id.item_name)).setText(item.title
                                    + num_nearby_houses
                                    + "套");
                        } else if (num_nearby_houses != null
                                && !TextUtils.isEmpty(num_nearby_houses)
                                && (!num_nearby_houses.matches("[0-9]+")
                                || !"0".equals(num_nearby_houses))) {
                            // A non-empty count that is not numeric, or is all zeros but not
                            // exactly "0" (such as "00"), shows the title alone. Exactly "0",
                            // empty or null hides the row.
                            itemView.setVisibility(View.VISIBLE);
                            ((TextView) itemView.findViewById(R.id.item_name)).setText(item.title);
                        } else {
                            itemView.setVisibility(View.GONE);
                        }

                        // The listener is attached even when the row is hidden.
                        itemView.setOnClickListener(new NearbyXiaoquClickListener(
                                this, majorCategory, item, nearby_Domain, nearby_Pinyin));
                    }
                    break;
                }
                // Nearby recommendation entry.
                case 21: {
                    itemView = lInflater.inflate(R.layout.item_post_listentry,
                            parent, false);
                    postInfo.getValue("domain");
                    postInfo.getValue("pinyin");
                    String nearby_recommend = postInfo
                            .getValue("nearby_recommend");
                    String num_nearby_houses = postInfo.getValue("xiaoqu_house_num");
                    ImageUrlBuilder.parseInt(postInfo.getValue("major_category"), -1);

                    LinearLayout.LayoutParams listEntryParams = (LinearLayout.LayoutParams) itemView
                            .getLayoutParams();

                    // Under the new style, the row gets an 8px top margin and a top divider after
                    // a type 0 or 2 row, or when the house count is missing, empty or "0".
                    // Otherwise neither.
                    if (GJApplication.useNewDetailStyle
                            && (lastItemType == 0
                            || lastItemType == 2
                            || num_nearby_houses == null
                            || TextUtils.isEmpty(num_nearby_houses)
                            || (num_nearby_houses.matches("[0-9]+")
                            && "0".equals(num_nearby_houses)))) {
                        listEntryParams.topMargin = 8;
                        itemView.findViewById(R.id.divider_top).setVisibility(
                                View.VISIBLE);
                    } else {
                        listEntryParams.topMargin = 0;
                        itemView.findViewById(R.id.divider_top).setVisibility(
                                View.GONE);
                    }

                    // The row is shown only when nearby_recommend is non-empty and not "0"; the
                    // listener is attached either way.
                    if (nearby_recommend != null
                            && !TextUtils.isEmpty(nearby_recommend)
                            && !nearby_recommend.equals("0")) {
                        itemView.setVisibility(View.VISIBLE);
                        ((TextView) itemView.findViewById(R.id.item_name)).setText(item.title);
                    } else {
                        itemView.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new NearbyRecommendClickListener(this, item));
                    break;
                }
                // Orange title-only row. Without a title, the row is returned with its layout's
                // default text.
                case 22: {
                    ViewHolder viewHolder9 = new ViewHolder();
                    itemView = lInflater.inflate(R.layout.item_list_text_whitebg,
                            parent, false);
                    viewHolder9.textView = (TextView) itemView
                            .findViewById(R.id.textview);
                    itemView.setTag(viewHolder9);

                    viewHolder9 = (ViewHolder) itemView.getTag();

                    if (!TextUtils.isEmpty(item.title)) {
                        // The value is not displayed; only the title and colon are.
                        String stringB = "<font color='#FF5500'>" + item.title
                                + ":</font>";
                        viewHolder9.textView.setText(Html.fromHtml(stringB));
                    }
                    break;
                }
                case 23:
                    // Under the new style the renderer builds a compact view, otherwise a standard
                    // one.
                    if (GJApplication.useNewDetailStyle) {
                        itemView = itemRenderer.createCompactView(lInflater, parent, item);
                        break;
                    }
                    itemView = itemRenderer.createStandardView(lInflater, parent, item);
                    break;
                // Facility grid; the layout's own views are marked when listed.
                case 24: {
                    itemView = lInflater.inflate(
                            R.layout.item_house_facilities, parent, false);
                    String sPeizhi = postInfo.getValue("peizhi");
                    if (!TextUtils.isEmpty(sPeizhi)) {
                        // Each comma-separated entry is looked up as a view tag in the inflated
                        // layout, and matching TextViews get the check drawable on the left.
                        // Example: "bed,tv" marks the views tagged "bed" and "tv". Entries are not
                        // trimmed, so " tv" matches nothing, and unknown names are ignored.
                        String[] sAryPeizhi = sPeizhi.split(",");
                        for (String text : sAryPeizhi) {
                            View view = itemView.findViewWithTag(text);
                            if (view instanceof TextView) {
                                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                                        getResources().getDrawable(R.drawable.facility_yes),
                                        null, null, null);
                            }
                        }
                    }
                    break;
                }
                // Residential area row, rendered as plain text in mode 24 and as a clickable entry
                // otherwise.
                case 25: {
                    if (viewMode == 24) {
                        itemView = lInflater.inflate(R.layout.item_list_text_whitebg,
                                parent, false);
                        TextView t = (TextView) itemView
                                .findViewById(R.id.textview);
                        // The mode 24 row shows grey title, colon, spaces and value, with no click
                        // handler.
                        String html = "<font color=\"#808080\">" + item.title
                                + ":</font>" + "&nbsp;&nbsp;"
                                + item.value;
                        t.setText(Html.fromHtml(html));
                        break;
                    }

                    String sPinyin = postInfo.getValue("pinyin");
                    // District falls back to city when domain is empty.
                    String sDistrict = TextUtils.isEmpty(postInfo
                            .getValue("domain")) ? postInfo.getValue("city") : postInfo
                            .getValue("domain");
                    if (!TextUtils.isEmpty(sPinyin) && !TextUtils.isEmpty(sDistrict)) {
                        itemView = lInflater.inflate(R.layout.item_post_listentry, parent, false);
                        TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
                        // Uses a full-width colon, unlike the other rows.
                        String html = "<font color=\"#808080\">" + item.title
                                + "：" + "</font>" + item.value;
                        itemName.setText(Html.fromHtml(html));
                        itemView.setOnClickListener(new XiaoquClickListener(this, sDistrict, sPinyin));
                        break;
                    }
                    // Without pinyin and a district, nothing is shown; case 9's matching divider
                    // is kept in that situation.
                    itemView = null;
                    break;
                }
                // Quotation entry. It is built only when comments are enabled and commentOwnerInfo
                // holds JSON with a non-empty tiezi_city_id.
                case 26:
                    if (postInfo.isCommentEnabled()) {
                        String s = postInfo.getValue("commentOwnerInfo");
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                // Malformed JSON is swallowed and the row stays null.
                                JSONObject jobj = new JSONObject(s);
                                String cityId = jobj.optString("tiezi_city_id");
                                if (!TextUtils.isEmpty(cityId)) {
                                    itemView = lInflater.inflate(
                                            R.layout.item_post_quotation,
                                            parent, false);
                                    // The current city's name comes from DataCore and is passed to
                                    // the listener with the post's city id.
                                    String city = DataCore.loadCityInfo(activity).cityName;
                                    itemView.setOnClickListener(new QuotationClickListener(this, city, cityId));
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                // Similar and related posts block with up to three thumbnails.
                case 27: {
                    // more similar / related posts
                    itemView = lInflater.inflate(R.layout.item_post_recommend,
                            parent, false);
                    LinearLayout.LayoutParams listEntryParams = (LinearLayout.LayoutParams) itemView
                            .getLayoutParams();
                    // Directly after a type 23 row under the new style, the divider and top margin
                    // are removed; otherwise the margin is 8px and the divider shows.
                    if (GJApplication.useNewDetailStyle && lastItemType == 23) {
                        listEntryParams.topMargin = 0;
                        itemView.findViewById(R.id.divider_top).setVisibility(
                                View.GONE);
                    } else {
                        listEntryParams.topMargin = 8;
                        itemView.findViewById(R.id.divider_top).setVisibility(
                                View.VISIBLE);
                    }

                    RelativeLayout moreDescRelative = (RelativeLayout) itemView.findViewById(R.id.recommend_des);
                    LinearLayout allPosts = (LinearLayout) itemView.findViewById(R.id.recommend_pic);
                    TextView moreDesc = (TextView) moreDescRelative
                            .findViewById(R.id.item_name);
                    JSONObject more_similars = null;
                    // A missing extra, a non-string value or bad JSON all leave the variable null,
                    // because every exception is caught.
                    try {
                        more_similars = new JSONObject((String) postInfo.getExtras()
                                .get("moreSimilarPosts"));
                    } catch (Exception e) {

                    }
                    JSONArray posts = null;
                    try {
                        posts = new JSONArray((String) postInfo.getExtras().get(
                                "relatedPosts"));
                    } catch (Exception e) {

                    }

                    // The moreSimilarPosts header wins. Otherwise type 7 posts with at least three
                    // related posts get the fixed header, and in any other case the whole row is
                    // hidden.
                    if (more_similars != null) {
                        moreDesc.setText(more_similars
                                .optString("moreDesc"));
                        moreDescRelative
                                .setOnClickListener(new MoreSimilarClickListener(this, more_similars));
                    } else if (postType == 7 && posts != null && posts.length() >= 3) {
                        // The header is shown unless viewMode is 25.
                        if (viewMode != 25) {
                            moreDesc.setText("看过此房的客户还看过");
                            // The event and the analytics call run every time this row is built
                            // with that header.
                            ClientApplication.getInstance().recordEvent(852);
                            AppUtils.onEvent(activity, "house_detail_recommend_show");
                            moreDescRelative.setOnClickListener(new RecommendHistoryClickListener(this));
                        } else
                            itemView.setVisibility(View.GONE);
                    } else
                        itemView.setVisibility(View.GONE);

                    // Thumbnails are filled whenever there are at least three related posts, even
                    // if the row was hidden above. Only the first three are used, and with fewer
                    // than three none are shown.
                    if (posts != null && posts.length() >= 3) {
                        allPosts.setVisibility(View.VISIBLE);

                        for (int i = 0; i < 3; i++) {
                            // A non-object entry is skipped, leaving that slot in its layout's
                            // default state.
                            JSONObject post = posts.optJSONObject(i);
                            if (post != null) {
                                String puid = post.optString("puid");
                                String thumb_img = post.optString("thumb_img");
                                post.optString("title");
                                String postAt = post.optString("post_at");
                                String price = post.optString("price");
                                String licenseYear = post.optString("license_year");

                                // allPosts must contain at least three RelativeLayout children,
                                // one per slot.
                                RelativeLayout p = (RelativeLayout) allPosts.getChildAt(i);
                                ImageView image = (ImageView) p.findViewById(R.id.img);
                                TextView textPrice = (TextView) p.findViewById(R.id.tv_price);
                                TextView tv_day = (TextView) p.findViewById(R.id.tv_day);
                                textPrice.setText(price);

                                // The text under the price depends on the post type. Type 6 shows
                                // the licence year and type 14 the post date. Type 7 hides it and
                                // prefers recommend_price0, 1 or 2, falling back to the post's
                                // price.
                                if (postInfo.getPostType() == 6) {
                                    ClientApplication.getInstance().recordEvent(847);
                                    tv_day.setText(licenseYear);
                                } else if (postInfo.getPostType() == 14) {
                                    ClientApplication.getInstance().recordEvent(845);
                                    tv_day.setText(postAt);
                                } else if (postType == 7) {
                                    tv_day.setVisibility(View.GONE);
                                    String recommendPrice = postInfo.getValueOrDefault("recommend_price" + i, price);
                                    textPrice.setText(recommendPrice);

                                    // Padding is in raw pixels.
                                    textPrice.setPadding(8, 3, 3, 3);
                                }

                                p.setVisibility(View.VISIBLE);

                                // Three equal tiles across the screen after 26dp of spacing, at a
                                // 4:3 ratio. On a 1080px screen at density 3, (1080 - 78) / 3 is
                                // 334 wide and 334 * 3 / 4 is 250 high.
                                int width = (DisplayUtil.getScreenWidth(activity) - AppUtils
                                        .dipToPx(26F)) / 3;
                                int height = width * 3 / 4;

                                image.getLayoutParams().height = height;
                                image.getLayoutParams().width = width;

                                // URLs without a .jpg, .png or .gif suffix get the no-image
                                // drawable and no request.
                                if (!isImageUrl(thumb_img)) {
                                    image.setImageDrawable(image.getContext().getResources().getDrawable(R.drawable.post_list_noimg));
                                } else {
                                    ImageTask imageRequest = new ImageTask();
                                    imageRequest.imageUrl = ImageUrlBuilder.buildUrl(thumb_img, width, height, true);
                                    imageRequest.cacheDirName = "postImage";
                                    ImageManager.getInstance().display(imageRequest, image, R.drawable.post_image_loding, R.drawable.post_image_loading_failed);
                                }

                                // Each tile's listener gets its slot index and the related post's
                                // puid.
                                p.setOnClickListener(new RecommendPostClickListener(this, i, puid));
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            // Updated even when the case returned null, so the next row sees this type.
            lastItemType = item.type;
        }

        return itemView;
    }

    /**
     * Suffix check only, case-sensitive: ".JPG" and ".jpeg" return false, as does null.
     */
    private static boolean isImageUrl(String url) {
        if (url != null
                && (url.endsWith(".jpg") || url.endsWith(".png") || url
                .endsWith(".gif"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * trendData must be non-null; case 18 only calls this when it is set, as do callers through
     * applyTrendChart. An invalid history hides the WebView.
     */
    private void bindTrendChart(ViewHolder viewHolder) {

        if (trendData.isValid()) {
            viewHolder.trendWebView.setVisibility(View.VISIBLE);
            float density = activity.getResources().getDisplayMetrics().density;
            // Chart width is the short side minus 32dp. At density 2 with a 720px short side, this
            // gives 656.
            chartWidth = GJApplication.getShortSide()
                    - (int) (density * 32.0F);
            // Registered before loadUrl, because an added interface only becomes visible to page
            // scripts on the next page load. The page reaches the data under the name "jstest".
            viewHolder.trendWebView.addJavascriptInterface(
                    new AllTrendChartInfo(trendData, chartWidth), "jstest");
            WebSettings settings = viewHolder.trendWebView.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            // The chart page is loaded from the app's assets.
            viewHolder.trendWebView.loadUrl("file:///android_asset/mchart.html");

            // A new layout listener and touch listener are added on every bind, each holding this
            // view.
            viewHolder.trendWebView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new TrendChartLayoutListener(this, viewHolder));

            viewHolder.trendWebView
                    .setOnTouchListener(new TrendChartTouchListener(this));
        } else {
            viewHolder.trendWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces all slots with imageCount fresh ImageViews; 0 leaves the container empty. The item
     * layout's root must be an ImageView for the cast.
     */
    private void populateGallery(int imageCount) {
        galleryContainer.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = (ImageView) inflater.inflate(
                    R.layout.item_post_content_gallery, galleryContainer, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Only the first slot gets a left margin, and every slot gets a right margin. Example
            // with 3 images: margin, image, margin, image, margin, image, margin, so every gap is
            // one margin wide.
            if (i == 0) {
                params.leftMargin = galleryMargin;
            }
            params.rightMargin = galleryMargin;
            galleryContainer.addView(imageView);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap, leaving the source bitmap in place.
     */
    public static Bitmap padBitmapBottom(Bitmap src) {
        // copy onto a bitmap that is 5dp taller, the extra rows stay transparent
        Bitmap newb = Bitmap.createBitmap(src.getWidth(),
                src.getHeight() + AppUtils.dipToPx(5F), Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(newb);

        cv.drawBitmap(
                src,
                new Rect(0, 0, newb.getWidth(), newb.getHeight()),
                new Rect(0, 0, newb.getWidth(), newb.getHeight()), null);

        return newb;

    }

    /**
     * Inner, non-static holder for row views. Each row type fills only the fields it uses, leaving
     * the rest null, and most rows store it as the row's tag.
     */
    final class ViewHolder {
        TextView textView;
        TextView priceView;
        TextView prefixView;
        TextView funcButton;
        TextView func2Button;
        View protectedIcon;
        TextView publishTimeView;
        TextView contentView;
        LinearLayout reportLayout;
        View expandButton;
        RelativeLayout singleImageLayout;
        ImageView singleImageView;
        TextView singleImageCountView;
        TextView avgPriceView;
        TextView avgPriceChangeView;
        TextView trendTextView;
        TextView trendTitleView;
        WebView trendWebView;
        LinearLayout verticalLayout;
        View verticalExpandButton;
    }

}
