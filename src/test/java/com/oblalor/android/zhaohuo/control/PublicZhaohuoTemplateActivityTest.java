package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PublicZhaohuoTemplateActivityTest {

    /** J79: my store's edit button opens the store form filled with the shop; a changed name is published. */
    @Test
    public void theStoreFormEditsThePublishedShop() throws Exception {
        ZhaohuoTestStore store = new ZhaohuoTestStore().publish();
        City city = new City();
        city.cityName = "北京";
        AppDataManager.setCurrentCity(city);
        ZhaoHuoDetailActivity detail = Robolectric.buildActivity(ZhaoHuoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoDetailActivity.class)).setup().get();
        ZhaohuoTestStore.waitFor(() -> detail.shopData != null);
        detail.findViewById(R.id.detail_modify_layout).performClick();
        Intent edit = Shadows.shadowOf(detail).getNextStartedActivity();

        PublicZhaohuoTemplateActivity form = Robolectric.buildActivity(PublicZhaohuoTemplateActivity.class, edit).setup().visible().get();
        EditText name = (EditText) form.storeView.getChildAt(1).findViewById(R.id.pub_input);
        assertTrue(name.getText().toString().equals("老王面馆"));
        name.setText("老王拉面馆");
        form.findViewById(R.id.ui_component_zhaohuo_modify_and_publish).performClick();
        ZhaohuoTestStore.waitFor(() -> {
            try {
                return store.post("WantedShopDetail", "user_id=" + store.owner.id).contains("老王拉面馆");
            } catch (Exception e) {
                return false;
            }
        });
        String shop = store.post("WantedShopDetail", "user_id=" + store.owner.id);
        assertTrue(shop, shop.contains("\"name\":\"老王拉面馆\"") && shop.contains("s1.jpg") && shop.contains("fuwuyuan"));
    }
}
