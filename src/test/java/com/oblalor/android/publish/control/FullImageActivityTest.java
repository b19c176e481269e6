package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.field;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A photo picked on the resume form is tapped and previewed full screen; back on the form it is deleted. */
    @Test
    public void aPickedPhotoIsPreviewedAndDeleted() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(app, false);
        Intent intent = new Intent(app, PubJianliTemplateActivity.class).putExtra("categoryid", 11)
                .putExtra("categoryname", "全职简历").putExtra("fromType", 2).putExtra("is_enable_top", true);
        PubJianliTemplateActivity resume = Robolectric.buildActivity(PubJianliTemplateActivity.class, intent).setup().get();
        // Waits for the form to show and its category info to load before a photo is added.
        waitUntil(() -> resume.scrollView.getVisibility() == View.VISIBLE && resume.categoryInfo != null);
        PublishTestSupport.addPhotoFromAlbum(resume);
        GridView photos = (GridView) field(resume, "images").findViewById(R.id.template_publish_grid_view);
        // The grid has one cell more than the photos: one picked photo gives 2 cells, and deleting
        // it leaves 1.
        assertEquals(2, photos.getAdapter().getCount());

        photos.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult preview = shadowOf(resume).getNextStartedActivityForResult();
        assertEquals(FullImageActivity.class.getName(), preview.intent.getComponent().getClassName());
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, preview.intent).setup().get();
        // The title counts photos: "(1/1)" for the single photo.
        assertEquals("照片  (1/1)", ((TextView) full.findViewById(R.id.center_text)).getText().toString());
        assertEquals(View.VISIBLE, full.findViewById(R.id.left_image_btn).getVisibility());
        full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(full.isFinishing());
        // The preview's result is handed back to the form by hand. Returning from the preview
        // keeps the photo, so the count stays 2.
        shadowOf(resume).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        assertEquals(2, photos.getAdapter().getCount());

        photos.getAdapter().getView(0, null, photos).findViewById(R.id.mUploadStateTouchAreaBtn).performClick();
        // Deleting asks for confirmation, and right_btn confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertEquals(1, photos.getAdapter().getCount());
    }
}
