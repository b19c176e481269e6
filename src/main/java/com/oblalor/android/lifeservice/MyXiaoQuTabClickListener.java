package com.oblalor.android.lifeservice;

import android.view.View;

/** “我的小区”标签：滑动切到小区的服务，未选小区时先去选 */
final class MyXiaoQuTabClickListener implements View.OnClickListener {
    private final LifeFragment fragment;

    MyXiaoQuTabClickListener(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The custom animation is turned on before the switch so this switch uses it.
        LifeFragment.enableCustomAnimation(fragment, true);
        fragment.switchTab("lvmyxq");
    }
}
