/*
 * Tests the store form PublicZhaohuoTemplateActivity against a ZhaohuoTestStore server: editing a
 * published shop from the detail page, creating a new store with new photos and publishing it from
 * the preview, and uploading photos picked while offline. Helpers open the new-store form the way
 * the detail page starts it for an owner without a store, answer the photo picker with real JPEG
 * files, and fill the fields by their child index in storeView. The place and the job are handed
 * back through results that carry DataCore cache keys.
 */
package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PoiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PublicZhaohuoTemplateActivityTest {

    /** My store's edit button opens the store form filled with the shop; a changed name is published. */
    @Test
    public void theStoreFormEditsThePublishedShop() throws Exception {
        // publish() gives the test owner a shop that already exists; the form then shows its name
        // as 老王面馆.
        ZhaohuoTestStore store = new ZhaohuoTestStore().publish();
        City city = new City();
        city.cityName = "北京";
        // The current city is set before the detail page is built.
        AppDataManager.setCurrentCity(city);
        ZhaoHuoDetailActivity detail = Robolectric.buildActivity(ZhaoHuoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoDetailActivity.class)).setup().get();
        // The detail page loads the shop asynchronously, so the test waits for shopData before
        // tapping the edit button.
        ZhaohuoTestStore.waitFor(() -> detail.shopData != null);
        detail.findViewById(R.id.detail_modify_layout).performClick();
        Intent edit = Shadows.shadowOf(detail).getNextStartedActivity();

        // visible() attaches the form to a window before its fields are used. Child 1 of storeView
        // holds the store name.
        PublicZhaohuoTemplateActivity form = Robolectric.buildActivity(PublicZhaohuoTemplateActivity.class, edit).setup().visible().get();
        EditText name = (EditText) form.storeView.getChildAt(1).findViewById(R.id.pub_input);
        assertTrue(name.getText().toString().equals("老王面馆"));
        name.setText("老王拉面馆");
        form.findViewById(R.id.ui_component_zhaohuo_modify_and_publish).performClick();
        // Polls the server's shop detail until it shows the new name. A failed request counts as
        // not yet.
        ZhaohuoTestStore.waitFor(() -> {
            try {
                return store.post("WantedShopDetail", "user_id=" + store.owner.id).contains("老王拉面馆");
            } catch (Exception e) {
                return false;
            }
        });
        String shop = store.post("WantedShopDetail", "user_id=" + store.owner.id);
        // The photo s1.jpg and the fuwuyuan entry from the published shop must still be there
        // after only the name was changed.
        assertTrue(shop, shop.contains("\"name\":\"老王拉面馆\"") && shop.contains("s1.jpg") && shop.contains("fuwuyuan"));
    }

    /** The photo picker's answer: one new photo. */
    private static Intent pickedPhoto(Activity form, String name) throws Exception {
        // Writes a real 64x64 JPEG into the cache directory. It is returned under photoUrisList as
        // a one-item list of file Uris.
        File photo = new File(form.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(photo));
        return new Intent().putExtra("photoUrisList", uris);
    }

    /** The new store form as my store opens it for an owner without a store. */
    private static PublicZhaohuoTemplateActivity openTheNewStoreForm() throws Exception {
        // the city the user chose from the list (not located)
        City city = new City();
        city.cityName = "北京";
        DataCore.saveCityInfo(RuntimeEnvironment.getApplication(), city);
        ZhaoHuoDetailActivity detail = Robolectric.buildActivity(ZhaoHuoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoDetailActivity.class)).setup().get();
        // For an owner without a store, the detail page starts the new-store form by itself, so
        // the test waits for that intent.
        ZhaohuoTestStore.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent create = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PublicZhaohuoTemplateActivity.class.getName(), create.getComponent().getClassName());
        return Robolectric.buildActivity(PublicZhaohuoTemplateActivity.class, create).setup().visible().get();
    }

    /** Picks the store photo and the licence photo. */
    private static void pickThePhotos(PublicZhaohuoTemplateActivity form) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(form);
        // Child 0 is the store photo slot and child 6 the licence photo slot. Each picker result
        // is delivered back to the request that started it.
        form.storeView.getChildAt(0).findViewById(R.id.page_gallery_photo).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedPhoto(form, "shop.jpg"));
        form.storeView.getChildAt(6).findViewById(R.id.page_gallery_photo).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedPhoto(form, "licence.jpg"));
    }

    /** Fills in the name, the place, one part-time job, the person, the phone and the company. */
    private static void fillTheFields(PublicZhaohuoTemplateActivity form) {
        ShadowActivity shadow = Shadows.shadowOf(form);
        ((EditText) form.storeView.getChildAt(1).findViewById(R.id.pub_input)).setText("老王面馆");
        // The place picker's answer is a PoiInfo stored in the DataCore cache under a new id. Only
        // that id goes back, under zhaohuo_map_key.
        form.storeView.getChildAt(2).findViewById(R.id.zhaohuo_image_arraw_right_layout).performClick();
        PoiInfo poi = new PoiInfo();
        poi.title = "望京SOHO";
        poi.latitude = "39.9965";
        poi.longitude = "116.4806";
        String poiKey = DataCore.nextId();
        DataCore.putToCache(poiKey, poi);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("zhaohuo_map_key", poiKey));
        // The job is handed back the same way: cached under a new id, with the id returned under
        // the key extra.
        form.storeView.getChildAt(3).findViewById(R.id.activity_public_zhaohuo_add_jobs_layout).performClick();
        JobItem job = new JobItem();
        job.typeCode = "3";
        job.jobId = "paifa";
        job.peopleNum = "5";
        job.welfareId = "1";
        job.payAmount = "20";
        job.payNumId = "1";
        String jobKey = DataCore.nextId();
        DataCore.putToCache(jobKey, job);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key", jobKey));
        ((EditText) form.storeView.getChildAt(4).findViewById(R.id.pub_input)).setText("王先生");
        ((EditText) form.storeView.getChildAt(5).findViewById(R.id.pub_input)).setText("13800000002");
        ((EditText) form.storeView.getChildAt(7).findViewById(R.id.pub_input)).setText("老王餐饮");
    }

    /** An owner without a store fills the new store form with new photos, previews it and publishes from the preview. */
    @Test
    public void aNewStoreIsPreviewedWithItsNewPhotosAndPublished() throws Exception {
        ZhaohuoTestStore store = new ZhaohuoTestStore();
        PublicZhaohuoTemplateActivity form = openTheNewStoreForm();
        ShadowActivity shadow = Shadows.shadowOf(form);
        pickThePhotos(form);
        fillTheFields(form);
        // the preview waits for the new photos' addresses
        ZhaohuoTestStore.waitFor(() -> form.photoUploader.areAllUrlsPresent());

        form.findViewById(R.id.ui_component_zhaohuo_preview_btn).performClick();
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ZhaoHuoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        ZhaoHuoPreViewActivity previewActivity = Robolectric.buildActivity(ZhaoHuoPreViewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.publish_textview).performClick();
        ZhaohuoTestStore.waitFor(() -> Shadows.shadowOf(previewActivity).peekNextStartedActivity() != null);
        // Once the preview's publish has started its next page, the stored shop carries the typed
        // name, an uploaded file address and the city 北京.
        String shop = store.post("WantedShopDetail", "user_id=" + store.owner.id);
        assertTrue(shop, shop.contains("\"name\":\"老王面馆\"") && shop.contains("im/files/f0") && shop.contains("北京"));
    }

    /** Photos picked while offline go up when the form is sent online; the preview then opens with them. */
    @Test
    public void photosPickedOfflineGoUpWhenTheFormIsSentOnline() throws Exception {
        // Only the server fixture is needed here, so the instance is not kept.
        new ZhaohuoTestStore();
        PublicZhaohuoTemplateActivity form = openTheNewStoreForm();
        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadows.shadowOf(connectivity);
        // Keeps the current network info so it can be restored after the offline pick.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the form see itself as offline while the photos are picked.
        network.setActiveNetworkInfo(null);
        pickThePhotos(form);
        network.setActiveNetworkInfo(online);
        fillTheFields(form);

        // the first tap sends the waiting photos; once the store photo has its address the next one opens the preview
        form.findViewById(R.id.ui_component_zhaohuo_preview_btn).performClick();
        ZhaohuoTestStore.waitFor(() -> form.storePhotoItems.get(0).url != null);
        form.findViewById(R.id.ui_component_zhaohuo_preview_btn).performClick();
        Intent preview = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ZhaoHuoPreViewActivity.class.getName(), preview.getComponent().getClassName());
    }
}
