package com.oblalor.android.zhaohuo.map;

import com.oblalor.android.GJApplication;

public final class ImageUrlHelper {
	public static ImageUrlHelper instance;

	public static synchronized ImageUrlHelper getInstance() {
		ImageUrlHelper o;
		synchronized (ImageUrlHelper.class) {
			if (instance == null) {
				instance = new ImageUrlHelper();
			}
			o = instance;
		}
		return o;
	}

	public static String toFullUrl(String s) {
		String s1 = null;
		if (s != null && s.length() > 0) {
			if (GJApplication.testMode) {
				if (s.startsWith("http://")) {
					s1 = s;
				} else {
					s1 = "http://images3.example/" + s;
				}
			} else if (s.startsWith("http://")) {
				s1 = s;
			} else {
				s1 = "http://images1.example/" + s;
			}
		}
		return s1;
	}
}
