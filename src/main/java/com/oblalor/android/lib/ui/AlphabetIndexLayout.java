package com.oblalor.android.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblalor.android.pinned.PinnedSectionItem;

import java.util.ArrayList;

/**
 * 列表加右侧字母索引条：按下或滑过某个字母时列表跳到该分组的第一行
 */
public class AlphabetIndexLayout extends RelativeLayout {

    protected ListView listView;
    protected AdapterView.OnItemClickListener onItemClickListener;
    IndexBar indicatorView;
    Drawable normalBackground = new ColorDrawable(Color.TRANSPARENT);
    Drawable pressedBackground = new ColorDrawable(0x66000000);
    private SectionIndexer sectionIndexer;

    public AlphabetIndexLayout(Context context) {
        super(context);
    }

    public AlphabetIndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 放入列表所在的视图content，并在右侧加上索引条 */
    public void init(Context context, View content, ListView list) {
        listView = list;
        // Content fills the layout. The index bar added after it is drawn over its right edge.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new IndexBar(context);
        indicatorView.setOrientation(LinearLayout.VERTICAL);
        indicatorView.setBackgroundDrawable(normalBackground);
        indicatorView.setOnTouchListener(new AlphabetTouchListener(this));
        // 24 dp wide, for example 72 px at density 3, full height, on the right.
        LayoutParams params = new LayoutParams((int) (24 * getResources().getDisplayMetrics().density),
                LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(indicatorView, params);
    }

    public void setup(Context context, View content, ListView list) {
        init(context, content, list);
    }

    public void initLayout(Context context, View content, ListView list) {
        init(context, content, list);
    }

    /** 每个分组在索引条上显示它的key */
    public void setSections(ArrayList<PinnedSectionItem> sections) {
        // One child per section, in order. The child index is the section number selectSection
        // receives.
        indicatorView.removeAllViews();
        if (sections == null) {
            return;
        }
        for (PinnedSectionItem section : sections) {
            TextView letter = new TextView(getContext());
            letter.setText(section.key);
            letter.setTextSize(11);
            letter.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 splits the bar equally among the letters.
            indicatorView.addView(letter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        this.sectionIndexer = indexer;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setListAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        listView.setOnItemClickListener(listener);
    }

    static void setPressed(AlphabetIndexLayout owner, boolean pressed) {
        owner.indicatorView.setPressed(pressed);
    }

    /** 列表跳到第section组 */
    void selectSection(int section) {
        // Sections past the letters shown are ignored, and so are calls made before an indexer is
        // set.
        if (sectionIndexer == null || section < 0 || section >= indicatorView.getChildCount()) {
            return;
        }
        int position = sectionIndexer.getPositionForSection(section);
        if (position >= 0) {
            // Header views shift list positions, so their count is added to the indexer's
            // position.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }

    /** 索引条：按下由AlphabetTouchListener处理，之后的滑动和抬起在这里按位置选字母 */
    final class IndexBar extends LinearLayout {

        IndexBar(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int count = getChildCount();
            if (count == 0 || getHeight() == 0) {
                return false;
            }
            // Maps y to a letter by equal slices, clamped so drags past either end pick the first
            // or last. E.g. height 260, 26 letters, y 135: 135 * 26 / 260 = 13.5, giving section
            // 13.
            selectSection(Math.min(count - 1, Math.max(0, (int) (event.getY() * count / getHeight()))));
            int action = event.getAction();
            // Up or cancel unpresses the bar and restores the normal background.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                setBackgroundDrawable(normalBackground);
            }
            // Returning true keeps the move and up events coming to this view.
            return true;
        }
    }
}
