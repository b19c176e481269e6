/*
 * Keeps the content image viewer in step with the pager. On each page change it stores the index,
 * updates the counter text and sets the save button from the saved-images map. It then hides the
 * title bar and refreshes the page pointers.
 */
package com.oblalor.im.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {


    final DisplayContentImageActivity activity;

    ImagePageChangeListener(DisplayContentImageActivity a){
        activity = a;
    }
    @Override
    public void onPageSelected(int page) {
        activity.currentIndex = page;
        // The shown count starts at 1, so page 1 of 5 images reads "第2张  (共5张)".
        activity.centerText.setText(
                "第" + (activity.currentIndex+1) + "张  (共" + activity.imageUrls.size() + "张)");

        Boolean isDown = (Boolean)activity.savedImages.get(activity.imageUrls.get(page));
        // A URL that is missing from the map or mapped to true hides the save button; only an
        // explicit false shows it.
        if(isDown == null || isDown){
            activity.saveButton.setVisibility(View.GONE);
        }else{
            activity.saveButton.setVisibility(View.VISIBLE);
        }

        // Both branches end with the title bar hidden, whether or not pendingSelect is set.
        if(activity.pendingSelect){
            activity.titleBar.setVisibility(View.GONE);
        }else{
            if(activity.titleBar.getVisibility()==View.VISIBLE){
                activity.titleBar.setVisibility(View.GONE);
            }
        }

        activity.updatePointers();
    }
    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
