/*
 * Shows a rotating banner of campaign images inside a three-page flip layout. setItems starts an
 * ImageManager load for each item and counts the items settled at once (null, without an image
 * URL, or already cached). buildPages keeps only the loaded items, rebuilds the views and binds
 * the previous, current and next item to the three pages. flipPage moves currentIndex around that
 * ring and rebinds the page coming into view. updatePageIndicator redraws the dots and restarts
 * the auto-flip timer thread. Touches pause that timer, and stopAutoFlip and stopAutoClose open
 * flipLock and closeLock and remove the posted tasks.
 */
package com.oblalor.android.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.gif.GifView;
import com.oblalor.android.lib.ui.GJFlipImageLayout;
import com.oblalor.android.lib.ui.SelectionCallback;

import java.util.Vector;

/**
 * 运营资源广告条
 */
public class ActionView extends RelativeLayout {

    private LinearLayout indicatorLayout;
    private LinearLayout closeImageLayout; // 关闭
    GJFlipImageLayout flipLayout;

    String title = "";
    String subtitle = "";

    /**
     * setData always sets pageCount to 2, whatever tabCount is passed.
     */
    int pageCount = -1;
    int currentPageIndex = -1;

    int selectedIndex = -1;
    String actionUrl = "";

    /**
     * Holds only the items whose image had loaded when buildPages ran. currentIndex and
     * ItemHolder.position are indices into this list.
     */
    Vector<ActionItem> items;
    /**
     * loadedCount is the size of the batch passed to setItems, and totalCount is how many of its
     * items are settled so far. setItems builds the pages once totalCount reaches loadedCount.
     */
    int loadedCount = 0;
    int totalCount = 0;
    public int currentIndex = 0;

    View contentView;

    ActionItemListener itemListener;

    // 辅助标识
    private boolean autoFlipEnabled = false;
    /**
     * Both start closed. Opening one in stopAutoFlip or stopAutoClose wakes every thread blocked
     * on it.
     */
    ConditionVariable flipLock;
    ConditionVariable closeLock;

    Context context;

    private View loadingView; // 加载中
    private View emptyView; // 空白页

    private RelativeLayout rootLayout;
    private LayoutInflater inflater;

    /**
     * One holder per flip page, kept across initViews calls so the previous GifView decoder can be
     * released before new views replace it.
     */
    public ItemHolder[] holders = null;

    // 图片加载回调
    private ImageManager.ImageCallback imageLoadListener = new ActionImageCallback(this);
    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    Handler uiHandler = new ActionMessageHandler(this, Looper.getMainLooper());

    Runnable autoFlipTask = new ActionRefreshTask(this);

    Runnable autoCloseTask = new ActionShowItemTask(this);

    // 待加载的数据
    private Vector<ActionItem> pendingItems;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // 初始化锁
        flipLock = new ConditionVariable(false);
        closeLock = new ConditionVariable(false);
    }

    // ===========================================================================
    // 界面构建机制
    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh root on each call. buildPages removes the previous one with
        // removeAllViews before calling this.
        rootLayout = (RelativeLayout) inflater.inflate(
                R.layout.action_flip_layout, null);

        flipLayout = (GJFlipImageLayout) rootLayout
                .findViewById(R.id.actionFlipImageLayout);

        // 添加三个元素
        int count = 3;

        // 初始化容器
        if (holders == null) {
            holders = new ItemHolder[count];
        }

        // Builds exactly three pages: child 0 shows the previous item, child 1 the current one and
        // child 2 the next. bindItem callers and flipPage rely on these positions.
        for (int idx = 0; idx < count; idx++) {
            View view = inflater.inflate(R.layout.action_item_flip_layout, null);

            // 初始化holder
            if (holders[idx] == null) {
                holders[idx] = new ItemHolder();
            } else {
                // A reused holder still points at the GifView of the last build, so its decoder is
                // released before the field is moved to the new view.
                holders[idx].gifView.releaseDecoder();
            }

            holders[idx].container = (RelativeLayout) view
                    .findViewById(R.id.action_show_content_layout);

            holders[idx].imageView = (ImageView) view
                    .findViewById(R.id.action_image_view);
            holders[idx].imageView.setVisibility(View.GONE);

            holders[idx].gifView = (GifView) view
                    .findViewById(R.id.action_gif_view);
            holders[idx].gifView.setVisibility(View.GONE);

            holders[idx].webView = (WebView) view
                    .findViewById(R.id.action_web_view);
            holders[idx].webView.setVisibility(View.GONE);

            // The tag is how bindItem finds the holder from a page view returned by getChildAt.
            view.setTag(holders[idx]);

            flipLayout.addView(view);
        }

        flipLayout.setSelectionCallback(flipListener);
        flipLayout.setOnClickListener(new ActionItemClickListener(this));

        // 分页指示器
        indicatorLayout = (LinearLayout) rootLayout
                .findViewById(R.id.showImageLayout);

        closeImageLayout = (LinearLayout) rootLayout
                .findViewById(R.id.action_close_image);
        // The close button is shown and clickable only when GJApplication.locationEnabled is true.
        if (GJApplication.locationEnabled) {
            closeImageLayout.setVisibility(View.VISIBLE);
            closeImageLayout.setOnClickListener(new ActionCloseClickListener(this));
        } else {
            closeImageLayout.setVisibility(View.GONE);
        }

        addView(rootLayout);
    }

    // ===========================================================================
    // 辅助入口
    /**
     * 设置初始数据
     */
    public final void setData(ActionItemListener listener, String title,
                              String subtitle, int tabCount, int tabIndex, int selectedIndex,
                              String selectedAction) {

        itemListener = listener;

        // 标题
        this.title = title;
        this.subtitle = subtitle;

        // 设定选项卡
        pageCount = 2;

        currentPageIndex = tabIndex;

        // The selectedIndex argument is not stored; the field is always reset to -1.
        this.selectedIndex = -1;

        actionUrl = selectedAction;
    }

    /**
     * 设置加载视图
     */
    public final void setLoadingView(View view) {
        loadingView = view;
    }

    /**
     * 设置空视图
     */
    public final void setEmptyView(View view) {
        emptyView = view;
    }

    /**
     * 设定词条信息
     */
    public final void setItems(View contentView, Vector<ActionItem> items, boolean append) {

        // A null or empty list stops both timers, clears the views and hides contentView, but only
        // when contentView is non-null. The items already shown and any pending batch are left as
        // they are.
        this.contentView = contentView;

        if (items == null || items.size() <= 0) {

            if (this.contentView != null) {
                stopAutoFlip();
                stopAutoClose();
                removeAllViews();
                this.contentView.setVisibility(View.GONE);
            }

            return;
        }

        pendingItems = items;

        // The counters and the flag are reset for each new batch.
        totalCount = 0;
        autoFlipEnabled = false;
        if (pendingItems != null) {
            loadedCount = pendingItems.size();
            if (loadedCount == 0) {
                return;
            }

            for (int idx = 0; idx < loadedCount; idx++) {
                ActionItem item = pendingItems.get(idx);

                // Null items and items without an imageUrl count as settled so they cannot hold
                // back the build. buildPages later drops every item that is not marked loaded.
                if (item == null) {
                    totalCount++;
                    continue;
                }

                ImageTask imageTask = new ImageTask();
                imageTask.cacheDirName = "actionImage";
                if (item.imageUrl != null && item.imageUrl.length() > 0) {
                    imageTask.imageUrl = item.imageUrl;
                } else {
                    totalCount++;
                    continue;
                }

                imageTask.tag = item;
                imageTask.callback = imageLoadListener;

                item.localPath = imageTask.getLocalPath();
                item.imageTask = imageTask;

                // A cache hit marks the item loaded at once. A miss queues the task with
                // imageLoadListener as its callback, so that item is settled later, outside this
                // method.
                Bitmap bitmap = ImageManager.getInstance()
                        .loadBitmap(imageTask);
                if (bitmap != null) {
                    item.loaded = true;
                    totalCount++;
                } else {
                    ImageManager.getInstance().resolveTask(imageTask);
                }
            }

            // Example: four items, one null, one cached and two needing download, give totalCount
            // 2 of 4, so no pages are built here. When every item is settled in this loop, the
            // pages are built at once.
            if (totalCount >= loadedCount) {
                buildPages();
            }
        }
    }

    /**
     * 页面构造器，用于图片加载成功后构建触屏
     */
    final void buildPages() {
        // A non-null pendingItems means a batch from setItems is waiting. It is cleared below, so
        // a second call does nothing until setItems runs again.
        if (pendingItems != null) {
            // 第一步：构建本地最新的数据集合
            final int listSize = pendingItems.size();
            Vector<ActionItem> newSet = new Vector<ActionItem>(3);

            if (listSize > 0) {
                ActionItem item = null;
                for (int idx = 0; idx < listSize; idx++) {
                    item = pendingItems.elementAt(idx);
                    if (item == null) {
                        continue;
                    }

                    // Only loaded items survive, in their original order.
                    if (item.loaded) {
                        newSet.add(item);
                    }
                }
            }

            pendingItems = null;

            // 第二步：清理不必要的视图和锁
            stopAutoFlip();
            // Both timers stop and the old pages are removed before items is replaced, so no
            // posted task or page keeps working on the old list.
            stopAutoClose();
            removeAllViews();

            // 第三步：更新整体数据集合
            items = newSet;

            // 第四步：重置当前图片帧
            currentIndex = 0;

            // 第五步：构建视图
            final int size = items.size();

            if (size == 0) {
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                initViews();

                // 绑定项
                if (size > 0) {
                    // A single item appears only on the middle page; the side pages are hidden by
                    // passing -1.
                    if (size == 1) {
                        bindItem(flipLayout.getChildAt(0), -1);
                        bindItem(flipLayout.getChildAt(1), 0);
                        bindItem(flipLayout.getChildAt(2), -1);
                    } else {
                        // The pages form a ring around currentIndex. With size 3 and currentIndex
                        // 0 they bind items 2, 0 and 1; with size 2, both side pages show item 1.
                        bindItem(flipLayout.getChildAt(0),
                                (currentIndex - 1 + size) % size);
                        bindItem(flipLayout.getChildAt(1), currentIndex);
                        bindItem(flipLayout.getChildAt(2),
                                (currentIndex + 1) % size);
                    }

                    flipLayout.layoutPages();
                    updatePageIndicator(currentIndex, size);

                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }

                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    if (contentView != null) {
                        contentView.setVisibility(View.VISIBLE);
                    }

                    if (autoFlipEnabled) {
                        startAutoClose();
                    }
                }
            }
        }
    }

    /**
     * @param index
     *            -1表示相应的容器为空
     */
    private void bindItem(View container, int index) {
        if (container == null) {
            return;
        }

        // A view without an ItemHolder tag is ignored; initViews tags every page it creates.
        ItemHolder holder = (ItemHolder) container.getTag();
        if (holder == null) {
            return;
        }

        // -1 hides the page container and leaves holder.position unchanged.
        if (index == -1) {
            holder.container.setVisibility(View.GONE);
            return;
        }

        holder.position = index;

        if (items == null || items.size() <= 0) {
            return;
        }

        ActionItem item = items.get(holder.position);
        // Nothing is drawn for an item that is not loaded or has no localPath, so the page keeps
        // whatever it showed before.
        if (item == null || !item.loaded || item.localPath == null) {
            return;
        }

        // The display type comes from the lowercased URL ending. .png and .jpg use the cached
        // bitmap, .gif plays the local file in the GifView, and any other ending is opened from
        // localPath in the WebView. For example, a.JPG counts as an image.
        String suffix = item.imageUrl.toLowerCase();

        if (suffix.endsWith(".png") || suffix.endsWith(".jpg")) {
            holder.gifView.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);

            if (item.imageTask != null) {
                Bitmap bitmap = ImageManager.getInstance().loadBitmap(
                        item.imageTask);
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        } else if (suffix.endsWith(".gif")) {
            holder.imageView.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
            holder.gifView.loadFromFile(item.localPath);
            holder.gifView.setVisibility(View.VISIBLE);

            // play is called only when the GifView is not already playing.
            if (!holder.gifView.isPlaying()) {
                holder.gifView.pause();
                holder.gifView.play();
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.GONE);
            holder.webView.loadUrl("file:///" + item.localPath);
            holder.webView.setVisibility(View.VISIBLE);
        }
    }

    private SelectionCallback flipListener = new ActionPagerCallback(this);

    /**
     * 更新页面状态
     */
    private void updatePageIndicator(int position, int size) {
        // Draws one dot per item with the one at position marked selected, and hides the row when
        // there is one item. Every call ends by restarting the auto-flip timer, so each page
        // change resets it.
        if (size > 1) {
            // 添加多点指示符
            indicatorLayout.setVisibility(View.VISIBLE);
            indicatorLayout.removeAllViews();

            for (int idx = 0; idx < size; idx++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(2, 5, 2, 5);
                if (idx == position) {
                    imageView.setImageResource(R.drawable.page_selected);
                } else {
                    imageView.setImageResource(R.drawable.page_unselected);
                }

                indicatorLayout.addView(imageView, idx);
            }
        } else {
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(View.GONE);
        }

        restartAutoFlip();
    }

    // ===========================================================================
    // 自动刷新机制
    private void restartAutoFlip() {
        stopAutoFlip();

        // With one item or none there is nothing to rotate, so no timer thread is started.
        if (items != null && items.size() > 1) {
            new ActionFirstTimeoutThread(this).start();
        }
    }

    /**
     * 停止翻页任务
     */
    public final void stopAutoFlip() {
        if (flipLock != null) {
            // removeCallbacks drops autoFlipTask only if it was posted to this view's queue.
            flipLock.open();

            // 移除任务
            removeCallbacks(autoFlipTask);
        }
    }

    /**
     * 倒计时关闭视图
     */
    public final void startAutoClose() {
        stopAutoClose();

        // The close countdown starts only when there is at least one item.
        if (items != null && items.size() > 0) {
            new ActionSecondTimeoutThread(this).start();
        }
    }

    /**
     * 停止倒计时关闭
     */
    public final void stopAutoClose() {
        if (closeLock != null) {
            closeLock.open();

            // 移除任务
            removeCallbacks(autoCloseTask);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // A press pauses rotation, and a release or cancel restarts it. The event still goes to
        // super, so the children receive the swipe.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 暂停轮询
                stopAutoFlip();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 恢复轮询
                restartAutoFlip();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 翻页方法
     *
     * @param forward true为正向，false为反向
     */
    protected final void flipPage(boolean forward) {

        if (items == null || items.size() <= 0) {
            return;
        }

        int size = 0;
        ActionItem item = null;

        // 计算可用的数据量
        for (int idx = 0; idx < items.size(); idx++) {
            item = items.get(idx);
            if (item != null && item.loaded) {
                size++;
            }
        }

        // Rotation needs at least two loaded items.
        if (size <= 1) {
            return;
        }

        // Only the page on the moving side is rebound. Forward from index 2 of 3 gives
        // currentIndex 0 and rebinds the right page with item 1. Backward from 0 gives (-1+3)%3 =
        // 2 and rebinds the left page with item 1.
        if (forward) {
            currentIndex++;
            currentIndex = currentIndex % size;

            // 刷新最右侧的视图
            bindItem(flipLayout.getChildAt(2), (currentIndex + 1) % size);
        } else {
            currentIndex--;
            currentIndex = (currentIndex + size) % size;

            // 刷新最左侧的视图
            bindItem(flipLayout.getChildAt(0), (currentIndex - 1 + size) % size);
        }

        updatePageIndicator(currentIndex, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void finalize() throws Throwable {
        inflater = null;
        rootLayout = null;
    }

    /**
     * Set as the tag of each flip page; position is the index in items last bound to that page.
     */
    public final class ItemHolder {
        public RelativeLayout container;
        public ImageView imageView;
        public GifView gifView;
        public WebView webView;

        public int position;
    }

}
