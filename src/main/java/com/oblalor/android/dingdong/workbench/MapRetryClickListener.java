/*
 * Retry handler that clears all map markers before reloading jobs, so the reload starts from an
 * empty map.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

final class MapRetryClickListener implements View.OnClickListener {
        final MapWorkbenchHelper owner;

        MapRetryClickListener(MapWorkbenchHelper owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            owner.clearMarkers();
            owner.loadJobs();
        }
    }
