/*
 * Shows the my-shop screen, setting the shop layout and its title text only when the activity is
 * not already finishing.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.widget.TextView;

import com.oblalor.android.R;

public class MyServiceShopActivity extends GJLifeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            setContentView(R.layout.activity_myservice_shop);
            ((TextView)findViewById(R.id.center_text)).setText("我的店铺");
        }
    }
}
