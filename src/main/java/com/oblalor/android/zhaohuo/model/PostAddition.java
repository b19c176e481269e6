package com.oblalor.android.zhaohuo.model;

import com.oblalor.android.publish.catalog.ImageItem;

public final class PostAddition extends ImageItem {
	/**
	 * Sort position for this addition.
	 */
	public int sortOrder;
}
