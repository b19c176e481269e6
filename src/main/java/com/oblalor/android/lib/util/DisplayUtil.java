/*
 * Converts between dp and pixels using the application's display density, rounding by adding 0.5
 * before truncation, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5px, and reads the screen width.
 */
package com.oblalor.android.lib.util;

import android.content.Context;
import com.oblalor.android.GJApplication;

public final class DisplayUtil {

	/**
	 * 将dp值转换为px值，为了屏幕适配
	 * 
	 * @param dp
	 * @return
	 */
	public static int dpToPx(float dp) {
		// 获取当前手机的像素密度
		float density = GJApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		// 因为各个手机的像素密度密度不同，所以需要转换
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 将px值转换为dp值
	 */
	public static int pxToDp(int px) {
		float density = GJApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
