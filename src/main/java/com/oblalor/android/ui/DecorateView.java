/*
 * Builds the decoration tab from a DecorateData by inflating one block per section into a vertical
 * inner layout and wiring each row to a click handler. renderSections walks the sections in order
 * and, by section type, fills a style block (icon plus a three-column grid of sub items), a
 * hot-list block (thumbnail rows) or an ask block built by addAskItems. bindSection must run right
 * after each block is inflated, because it points the shared sectionContainer field into that
 * block and the following code reads the field at once. Clicks go through ItemClickListener or
 * StyleAdapter, and each records a stat event with logEvent before starting an activity.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.DecorateToHelpDetailActivity;
import com.oblalor.android.control.WaterFallAcitivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.model.DecorateData;
import com.oblalor.android.data.model.DecorateItem;
import com.oblalor.android.data.model.DecorateSection;
import com.oblalor.android.data.model.DecorateSubItem;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.HashMap;
import java.util.Vector;

/**
 * 在LinearLayout的基础上实现一个装修tab布局<br/>
 * 所有数据通过懒加载图片
 */
public class DecorateView extends LinearLayout {

  /**
   * Title view of the most recently bound section; each bindSection call overwrites it.
   */
  private TextView sectionTitle;

  /**
   * Holds every section block and the closing divider, stacked top to bottom; it is the only
   * direct child this view adds to itself.
   */
  private LinearLayout sectionsLayout;

  /**
   * Row container inside the block last passed to bindSection; it stays valid only until the next
   * section is bound.
   */
  private LinearLayout sectionContainer;

  private LayoutInflater inflater;

  /**
   * Data from the last renderSections call.
   */
  private DecorateData decorateData;

  /**
   * One callback instance shared by every style-icon image task created here.
   */
  private ImageManager.ImageCallback imageCallback = new DecorateImageCallback(this);

  /**
   * Used to inflate views, read resources and start the activities opened by clicks.
   */
  Context context;

  /**
   * Maps three style titles to bundled drawables, shown as the icon while the remote image for
   * that title is not in the cache; titles outside the map get no placeholder.
   */
  private static HashMap<String, Integer> styleIcons = new HashMap<String, Integer>();

  static {
    styleIcons.put("设计风格", R.drawable.style_sheji);
    styleIcons.put("功能空间", R.drawable.style_gongneng);
    styleIcons.put("魅力细节", R.drawable.style_meili);
  }

  public DecorateView(Context context) {
    super(context);
    this.context = context;
    inflater = LayoutInflater.from(context);
    // 用一个Linearlayout装载所有section
    sectionsLayout = new LinearLayout(context);
    sectionsLayout.setOrientation(LinearLayout.VERTICAL);
    // Full width and content height, so the stacked sections decide the height of this view.
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    sectionsLayout.setLayoutParams(params);
    this.addView(sectionsLayout);
  }

  private void bindSection(View rootView, DecorateSection section) {
    // Both views are looked up under rootView, so every section layout passed in must contain both
    // ids.
    sectionTitle = (TextView) rootView.findViewById(R.id.section_title);
    sectionTitle.setText(section.title);
    sectionContainer = (LinearLayout) rootView.findViewById(R.id.container);
  }

  /**
   * 渲染section,从上到下布局
   */
  public final void renderSections(DecorateData decorateData) {
    // Each call appends new blocks to sectionsLayout and removes nothing, so rendering twice shows
    // the sections twice; a section whose type is not 1, 2 or 3 adds no block.
    this.decorateData = decorateData;
    Vector<DecorateSection> sections = this.decorateData.getSections();
    for (int i = 0; i < sections.size(); i++) {
      DecorateSection section = sections.get(i);
      switch (section.type) {
        case 1: {
          View rootView = inflater.inflate(R.layout.item_decorate_style, null);
          bindSection(rootView, section);
          // Copied right after bindSection, so the rows of this block go into its own container.
          LinearLayout container = sectionContainer;
          Vector<DecorateItem> items = section.getItems();
          if (items != null) {
            for (int j = 0; j < items.size(); j++) {
              DecorateItem item = items.get(j);
              View sectionView = inflater.inflate(
                  R.layout.item_decorate_style_section, null);
              ImageView styleIcon = (ImageView) sectionView.findViewById(R.id.style_img);
              GridView itemsGridView = (GridView) sectionView.findViewById(R.id.style_gridview);
              ImageView divider = (ImageView) sectionView.findViewById(R.id.style_divider);
              // Only the last style row drops its divider, and GONE also frees the space the
              // divider took.
              if (j == items.size() - 1) {
                divider.setVisibility(View.GONE);
              }
              ImageTask imageRequest = new ImageTask();
              imageRequest.imageUrl = item.imageUrl;
              Logger.info("jdoe", item.imageUrl);
              // Style images are cached apart from the hot-list thumbnails, which use the
              // postImage directory.
              imageRequest.cacheDirName = "actionImage";
              // A cached bitmap is shown at once and no download is started; only a cache miss
              // goes on to request the image.
              Bitmap bitmap = ImageManager.getInstance().getCachedBitmap(imageRequest);
              if (bitmap == null) {
                // 如果没有缓存，就使用默认的icon
                if (styleIcons.containsKey(item.title)) {
                  int iconResf = styleIcons.get(item.title);
                  styleIcon.setImageResource(iconResf);
                  // 然后请求拉取图片
                  imageRequest.callback = imageCallback;
                  ImageManager.getInstance().resolveTask(imageRequest);
                } else {
                  imageRequest.callback = imageCallback;
                  imageRequest.tag = styleIcon;
                  ImageManager.getInstance().resolveTask(imageRequest);
                }
                // 然后请求拉取图片
                imageRequest.callback = imageCallback;
                // The task holds both the shared callback and the target icon view, since one
                // callback serves every icon in this view.
                imageRequest.tag = styleIcon;
                ImageManager.getInstance().resolveTask(imageRequest);
              } else {
                styleIcon.setImageBitmap(bitmap);
                Logger.info("jdoe", "效果图缓存");
              }
              // Tagged with its item so the click listener created next receives the item through
              // the clicked view.
              styleIcon.setTag(item);
              styleIcon.setOnClickListener(new DecorateImageClickListener(this));

              StyleAdapter adapter = new StyleAdapter(context, item.getSubItems());
              itemsGridView.setAdapter(adapter);
              // Three columns; the same count is passed to adjustGridHeight, and StyleAdapter
              // hides the divider of every third cell to match.
              itemsGridView.setNumColumns(3);
              GridViewUtil.adjustGridHeight(itemsGridView, 3);
              // The adapter both supplies the cells and handles their clicks.
              itemsGridView.setOnItemClickListener(adapter);
              container.addView(sectionView);
            }
          }
          // The block is attached only after all its rows are added; a null item list still adds
          // the block with just its title.
          sectionsLayout.addView(rootView);
        }
          break;
        case 2: {
          View rootView = inflater.inflate(R.layout.item_decorate_hot, null);
          bindSection(rootView, section);
          LinearLayout container = sectionContainer;
          Vector<DecorateItem> items = section.getItems();
          if (items != null) {
            for (int j = 0; j < items.size(); j++) {
              DecorateItem item = items.get(j);
              // inflate小区段内容
              View sectionView = inflater.inflate(
                  R.layout.item_decorate_hot_section, null);
              ImageView itemImageView = (ImageView) sectionView.findViewById(R.id.item_img);
              ImageView divider = (ImageView) sectionView.findViewById(R.id.hot_divider);
              if (j == items.size() - 1) {
                // INVISIBLE rather than GONE keeps the space of the last row's divider, unlike the
                // style rows.
                divider.setVisibility(View.INVISIBLE);
              }
              TextView title = (TextView) sectionView.findViewById(R.id.item_title);
              TextView from = (TextView) sectionView.findViewById(R.id.item_from);
              TextView love = (TextView) sectionView.findViewById(R.id.item_love);
              // An empty or null source leaves the line blank instead of showing the prefix alone.
              from.setText(TextUtils.isEmpty(item.source) ? "" : "来源：" + item.source);
              // Counts of 999 and above show as 999+, e.g. 1200 gives "999+喜欢" while 42 gives
              // "42喜欢".
              love.setText(item.likeCount >= 999 ? "999+喜欢" : item.likeCount + "喜欢");
              title.setText(item.title);
              ImageTask imageRequest = new ImageTask();
              // Asks for a thumbnail sized to 80 by 60 dp, converted to pixels for the current
              // screen density, so a resized image is requested rather than the full one.
              String url = ImageUrlBuilder.buildUrl(item.imageUrl, DisplayUtil.dpToPx(80.0F),
                  DisplayUtil.dpToPx(60.0F), true);
              imageRequest.imageUrl = url;
              imageRequest.cacheDirName = "postImage";
              // ImageManager fills the view, showing the loading drawable until the image arrives
              // and the failed drawable if it cannot be loaded.
              ImageManager.getInstance().display(imageRequest, itemImageView,
                  R.drawable.post_list_thumb_loading, R.drawable.post_list_failed);
              // ItemClickListener reads this item in its hot_section_lv branch, which runs only
              // when the clicked view carries that id.
              sectionView.setTag(item);
              sectionView.setOnClickListener(new ItemClickListener());
              container.addView(sectionView);
            }
          }
          sectionsLayout.addView(rootView);
        }
          break;
        case 3: {
          View rootView = inflater.inflate(R.layout.item_decorate_ask, null);
          bindSection(rootView, section);
          LinearLayout container = sectionContainer;
          // Ask rows are built in addAskItems, which skips null items and null sub items.
          addAskItems(container, section.getItems());
          sectionsLayout.addView(rootView);
        }
          break;
      }
    }
    // One divider closes the list after all sections, and it is added even when there are none.
    LinearLayout sectionDivider = (LinearLayout) inflater.inflate(
        R.layout.item_section_divider, null, false);
    sectionsLayout.addView(sectionDivider);
  }

  /**
   * Fills container with one row per non-null item, each followed by its non-null sub items; a
   * null list adds nothing.
   */
  private void addAskItems(LinearLayout container, Vector<DecorateItem> items) {
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        DecorateItem item = items.get(i);
        if (item != null) {
          // inflate小区段内容
          View sectionView = inflater.inflate(R.layout.item_decorate_ask_section, null);
          ImageView leftLine = (ImageView) sectionView.findViewById(R.id.ask_left_divider);
          ImageView bottomLine = (ImageView) sectionView.findViewById(R.id.ask_bottom_divider);
          // Colours cycle every four rows by list index: 0 yellow, 1 blue, 2 red, 3 purple, then 4
          // yellow again; null items still use up an index.
          switch (i % 4) {
            case 0: {
              leftLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_yellow));
              bottomLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_yellow));
            }
              break;
            case 1: {
              leftLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_blue));
              bottomLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_blue));
            }
              break;
            case 2: {
              leftLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_red));
              bottomLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_red));
            }
              break;
            case 3: {
              leftLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_purple));
              bottomLine.setBackgroundDrawable(context.getResources().getDrawable(
                  R.drawable.fitment_purple));
            }
              break;
          }
          TextView title = (TextView) sectionView.findViewById(R.id.item_title);
          LinearLayout askLayout = (LinearLayout) sectionView.findViewById(R.id.ask_lv);
          title.setText(item.title);
          // The row is tagged with its DecorateItem and each sub row with its DecorateSubItem, and
          // ItemClickListener tells them apart by the tag's type.
          askLayout.setTag(item);
          askLayout.setOnClickListener(new ItemClickListener());
          LinearLayout subitemsContainer = (LinearLayout) sectionView.findViewById(R.id.subitem_container);
          Vector<DecorateSubItem> subitems = item.getSubItems();
          if (subitems != null) {
            for (int j = 0; j < subitems.size(); j++) {
              DecorateSubItem subitem = subitems.get(j);
              if (subitem != null) {
                // inflate小区段内容
                View subsectionView = inflater.inflate(
                    R.layout.item_decorate_ask_subsection, null);
                TextView subTitle = (TextView) subsectionView.findViewById(R.id.item_subTitle);
                ImageView subDivider = (ImageView) subsectionView.findViewById(R.id.ask_divider);
                LinearLayout subLayout = (LinearLayout) subsectionView.findViewById(R.id.ask_sublv);
                // Only the final sub row of the final item hides its divider; e.g. with two items
                // of three sub items each, only i = 1, j = 2 hides it.
                if (i == items.size() - 1 && j == subitems.size() - 1) {
                  subDivider.setVisibility(View.GONE);
                }
                subTitle.setText(subitem.title);
                subLayout.setTag(subitem);
                subLayout.setOnClickListener(new ItemClickListener());
                subitemsContainer.addView(subsectionView);
              }
            }
          }
          container.addView(sectionView);
        }

      }
    }
  }

  /**
   * ItemClick事件
   */
  private final class ItemClickListener implements View.OnClickListener {
    /**
     * Dispatches on the clicked view's id: the two ask ids open the row's url in Html5Activity,
     * and hot_section_lv opens the detail activity; any other id does nothing.
     */
    @Override
    public final void onClick(View v) {
      // 疑问
      if (v.getId() == R.id.ask_sublv || v.getId() == R.id.ask_lv) {
        // These stay null when the tag is neither type, so no page opens.
        String destUrl = null, eventKey = null, eventTilte = null;
        if (v.getTag() instanceof DecorateItem) {
          DecorateItem item = (DecorateItem) v.getTag();
          destUrl = item.url;
          eventKey = item.statKey;
          eventTilte = item.title;
          // Item rows log event 4414 and sub rows log 4415, each with the stat key and the current
          // time in milliseconds.
          logEvent(4414, eventKey, String.valueOf(System.currentTimeMillis()));
        }
        else if (v.getTag() instanceof DecorateSubItem) {
          DecorateSubItem item = (DecorateSubItem) v.getTag();
          destUrl = item.url;
          eventKey = item.statKey;
          eventTilte = item.title;
          logEvent(4415, eventKey, String.valueOf(System.currentTimeMillis()));
        }
        // A row without a url still logs its event but opens nothing.
        if (destUrl != null) {
          Intent intentH5 = new Intent(context, Html5Activity.class);
          intentH5.putExtra("extra_show_title", true);
          intentH5.putExtra("extra_title", eventTilte);
          intentH5.putExtra("extra_url", destUrl);
          context.startActivity(intentH5);
        }
      }
      // 装修干货
      else if (v.getId() == R.id.hot_section_lv) {
        // The tag is cast without a type check, so any view with this id must carry a DecorateItem
        // tag.
        DecorateItem item = (DecorateItem) v.getTag();
        // 统计
        logEvent(4413, item.statKey, String.valueOf(System.currentTimeMillis()));
        String id = item.id;
        String title = item.title;
        Intent intent = new Intent();
        intent.setClass(context, DecorateToHelpDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
      }
    }
  }

  /**
   * Sends the id with key and time joined by a comma, e.g. key "k" and time 123 give "k,123"; a
   * null key becomes "null,123".
   */
  static void logEvent(int id, String key, String time) {
    ClientApplication.getCrashReporter().logCodeMessage(id, key + "," + time);
  }

  /**
   * Grid adapter for a style row's sub items that also opens the category list when a cell is
   * tapped.
   */
  public final class StyleAdapter extends ContentAdapter implements
      AdapterView.OnItemClickListener {

    /**
     * Kept here as well as passed to the superclass, because getView reads cells from it by
     * position.
     */
    private Vector<?> items;

    public StyleAdapter(Context context, Vector<?> data) {
      super(context, data);
      items = data;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      // Inflates a new cell only when the grid has none to recycle.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_textview, null);
      }
      // Every element must be a DecorateSubItem, since the cast is unchecked.
      DecorateSubItem item =
          (DecorateSubItem) items
              .elementAt(position);
      TextView textView = (TextView) convertView.findViewById(R.id.item_text);
      View divider = convertView.findViewById(R.id.divider);
      textView.setText(item.title);
      // Only a highlight of exactly "1" turns the text red; null or any other value keeps the
      // layout's colour.
      if (TextUtils.equals(item.highlight, "1")) {
        textView.setTextColor(mContext.getResources().getColor(R.color.g_red));
      }
      // Hides the divider in the third column, e.g. at positions 2, 5 and 8, so the last cell of
      // each row of three has none.
      divider.setVisibility(position % 3 == 2 ? View.GONE : View.VISIBLE);
      convertView.setTag(item);
      return convertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
      // Cells carry DecorateSubItem tags from getView and log 4412; the DecorateItem branch logs
      // 4411 and passes its filter flag the same way.
      if (view.getTag() instanceof DecorateSubItem) {
        DecorateSubItem item = (DecorateSubItem) view.getTag();
        logEvent(4412, item.statKey, String.valueOf(System.currentTimeMillis()));
        openCategoryList(item.queryParams, item.filterFlag);
      }
      else if (view.getTag() instanceof DecorateItem) {
        DecorateItem item = (DecorateItem) view.getTag();
        int flag = item.filterFlag;
        logEvent(4411, item.statKey, String.valueOf(System.currentTimeMillis()));
        openCategoryList(item.queryParams, flag);
      }
    }
  }

  /**
   * Opens the waterfall list with fixed category values 5 and 10001 and display style 1; filtering
   * is enabled only when flag is 1, and empty or null params are left out of the intent.
   */
  void openCategoryList(String param, int flag) {
    Intent intent = new Intent(context, WaterFallAcitivity.class);
    intent.putExtra("extra_category_id", 5);
    intent.putExtra("extra_subcategory_id", 10001);
    if (!TextUtils.isEmpty(param)) {
      intent.putExtra("extra_query_params", param);
    }
    intent.putExtra("extra_display_style", 1);
    intent.putExtra("extra_support_filter", flag == 1 ? true : false);
    context.startActivity(intent);
  }
}
