/*
 * Opens SubCategoryListActivity for category 6 in publish mode, checks the title bar and the
 * adapter's FilterCategory items, then clicks a row and inspects the intent it starts. That intent
 * must target PubTemplateActivity and carry the category id, the subcategory id and the
 * subcategory name.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.publish.control.PubTemplateActivity;
import com.oblalor.android.publish.control.PublishTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SubCategoryListActivityTest {

    /** The workbench's publish entry lists the subcategories; a tap opens that subcategory's form. */
    @Test
    public void aSubcategoryTappedOpensItsPublishForm() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryListActivity.class)
                .putExtra("EXTRA_CATEGORY_ID", 6).putExtra("extra_from_publish", true);
        SubCategoryListActivity activity = Robolectric.buildActivity(SubCategoryListActivity.class, intent).setup().get();
        assertEquals("二手车", ((TextView) activity.findViewById(R.id.center_text)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.subcategory_listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("货车", ((FilterCategory) list.getAdapter().getItem(1)).getName());

        // The click passes a null view, so the handler has to work from the position alone; the
        // looper is idled in case the start is posted.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(PubTemplateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(6, form.getIntExtra("categoryid", -1));
        // The row at position 1 carries subcategory id 2, so the id sent is the item's own and not
        // its list position.
        assertEquals(2, form.getIntExtra("subcategoryid", -1));
        assertEquals("货车", form.getStringExtra("subcategoryname"));
    }
}
