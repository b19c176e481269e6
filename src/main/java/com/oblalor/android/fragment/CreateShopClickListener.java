package com.oblalor.android.fragment;

import android.content.Intent;
import android.view.View;

/**
 * Opens the publish form of a life-service post, which is what a service shop is.
 */
class CreateShopClickListener implements View.OnClickListener {
    final ServiceShopManageFragment fragment;

    CreateShopClickListener(ServiceShopManageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // by name: the publish screens build apart from this list
        Intent intent = new Intent().setClassName(fragment.activity, "com.oblalor.android.publish.control.PubServiceTemplateActivity");
        // The publish form opens preset to this category id together with its display name.
        intent.putExtra("categoryid", 5);
        intent.putExtra("categoryname", "生活服务");
        fragment.activity.startActivity(intent);
    }
}
