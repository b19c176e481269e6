package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.field;
import static com.oblalor.android.publish.control.PublishTestSupport.type;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.GJAlbumActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.publish.ui.MultipleSelectDialog;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PubJianliTemplateActivityTest {

    /** J73: a job-seeker publishes a full-time resume with the sought job and a photo from the album. */
    @Test
    public void aResumeWithAPhotoIsPublished() throws Exception {
        PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        Context app = RuntimeEnvironment.getApplication();
        PublishTestSupport.inBeijing(app, false);
        // as PublishNavigator opens it for the full-time resume category
        Intent intent = new Intent(app, PubJianliTemplateActivity.class).putExtra("categoryid", 11)
                .putExtra("categoryname", "全职简历").putExtra("fromType", 2).putExtra("is_enable_top", true);
        PubJianliTemplateActivity resume = Robolectric.buildActivity(PubJianliTemplateActivity.class, intent).setup().get();
        waitUntil(() -> resume.scrollView.getVisibility() == View.VISIBLE && resume.categoryInfo != null);
        ShadowActivity shadow = shadowOf(resume);

        // the sought job is picked on the jobs' category page
        field(resume, "findjob_position").findViewById(R.id.pub_onclick_lable).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(FulltimeActivity.class.getName(), pick.intent.getComponent().getClassName());
        JobCategoryItem sales = new JobCategoryItem();
        sales.name = "销售";
        sales.majorScriptIndex = 201;
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("fulltime_three_category", sales));

        // a photo is added from the album and uploaded
        GridView photos = (GridView) field(resume, "images").findViewById(R.id.template_publish_grid_view);
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        ((MultipleSelectDialog) ShadowDialog.getLatestDialog()).mSecond.performClick();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(GJAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String key = AppDataManager.nextId();
        AppDataManager.putToCache(key, Collections.singletonList(photo.getPath()));
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("image_data", key));
        // the grid marks the photo done 100 ms after the upload reports
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return resume.uploadHelper.countWaiting() + resume.uploadHelper.countUploading() == 0;
        });

        type(resume, "title", "三年销售经验求主管");
        type(resume, "person", "张三");
        type(resume, "phone", "13800138000");
        Thread.sleep(800); // ClickThrottle drops a click under 800 ms (wall clock) after another one
        resume.findViewById(R.id.ui_component_one_button).performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(11, post.categoryId);
        assertEquals(201, post.subCategoryId);
        assertEquals(zhangsan.id, post.ownerId);
        assertEquals("三年销售经验求主管", post.fields.get("title"));
        // the photo goes with the post as the path of its uploaded address
        String uploaded = resume.uploadHelper.getUploadedUrls().values().iterator().next();
        assertEquals("[\"" + uploaded.substring(uploaded.indexOf('/', "http://".length()) + 1) + "\"]", post.fields.get("images"));
    }
}
