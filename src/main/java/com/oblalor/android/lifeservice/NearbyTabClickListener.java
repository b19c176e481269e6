package com.oblalor.android.lifeservice;

import android.view.View;

/** “附近”标签：滑动切到附近的服务 */
final class NearbyTabClickListener implements View.OnClickListener {
    private final LifeFragment fragment;

    NearbyTabClickListener(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The custom animation is turned on before switching to "lvnearby" so this switch uses it.
        LifeFragment.enableCustomAnimation(fragment, true);
        fragment.switchTab("lvnearby");
    }
}
