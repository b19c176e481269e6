package com.oblalor.android.lib.util;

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

}
