package com.oblalor.android.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.city.CityListAdapter;
import com.oblalor.android.city.StickyListHeadersListView;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.pinned.PinnedSectionIndexer;
import com.oblalor.android.pinned.PinnedSectionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Vector;

/** The city list as the city screen builds it: a sticky-header list inside the alphabet index. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlphabetIndexLayoutTest {

    private AlphabetIndexLayout index;
    private StickyListHeadersListView list;

    /**
     * Adds one section whose rowCount is its number of cities, and one row per city tagged with
     * the section key. Here 热门 is rows 0–2, B is 3–10 and C is 11–30.
     */
    private static void addSection(ArrayList<PinnedSectionItem> sections, Vector<ListItem> items, String key, String... cities) {
        PinnedSectionItem section = new PinnedSectionItem();
        section.key = key;
        section.title = key;
        section.rowCount = cities.length;
        sections.add(section);
        for (String city : cities) {
            ListItem item = new ListItem();
            item.code = city;
            item.description = key;
            items.add(item);
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<PinnedSectionItem> sections = new ArrayList<PinnedSectionItem>();
        Vector<ListItem> items = new Vector<ListItem>();
        addSection(sections, items, "热门", "北京", "上海", "广州");
        addSection(sections, items, "B", "保定", "北海", "蚌埠", "包头", "宝鸡", "本溪", "滨州", "亳州");
        // Twenty C cities make the list long enough that jumping to C can bring its first row to
        // the top.
        String[] c = new String[20];
        for (int i = 0; i < c.length; i++) {
            c[i] = "城市" + i;
        }
        addSection(sections, items, "C", c);

        index = new AlphabetIndexLayout(app);
        LinearLayout content = (LinearLayout) LayoutInflater.from(app).inflate(R.layout.item_sticky_header_list_view, index, false);
        list = (StickyListHeadersListView) content.findViewById(R.id.pinned_header_list_view);
        index.init(app, content, list);
        index.setSections(sections);
        index.setSectionIndexer(new PinnedSectionIndexer(sections));
        CityListAdapter adapter = new CityListAdapter(app);
        index.setAdapter(adapter);
        // Contents are set after the adapter is attached to the index, as the city screen does.
        adapter.setContents(items);
        layout();
    }

    /**
     * A fixed 480x800 size makes the y of a tap map to the same letter every time.
     */
    private void layout() {
        index.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, 480, 800);
    }

    /**
     * A tap is a down and up at the same point, x 5 on the indicator, followed by a fresh layout
     * so the jump shows in getFirstVisiblePosition.
     */
    private void tapLetter(float y) {
        long t = SystemClock.uptimeMillis();
        index.indicatorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.indicatorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        layout();
    }

    @Test
    public void tappingALetterJumpsToItsFirstCity() {
        assertEquals(0, list.getFirstVisiblePosition());
        tapLetter(700);   // third letter of three: "C"
        // 11 = 3 hot cities + 8 B cities before the first C city.
        assertEquals(11, list.getFirstVisiblePosition());
        tapLetter(400);   // "B"
        // 3 = the three hot cities before the first B city.
        assertEquals(3, list.getFirstVisiblePosition());
        // After the up event the indicator must not stay pressed.
        assertFalse(index.indicatorView.isPressed());
    }

    @Test
    public void onlyTheFirstCityOfEachLetterCarriesTheHeader() {
        // Back to the top, so child n is list row n.
        tapLetter(10);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Child 3 is the first B city.
        View firstB = list.getChildAt(3);
        assertTrue(((android.view.ViewGroup) first).getChildCount() == 2);   // header + row
        // A second city of the same letter has only its row.
        assertEquals(1, ((android.view.ViewGroup) second).getChildCount());
        assertEquals(2, ((android.view.ViewGroup) firstB).getChildCount());
    }
}
