/*
 * ImageItem extended with a sort order, two URLs and a link to another PostAddition.
 */
package com.oblalor.android.zhaohuo.model;

import com.oblalor.android.publish.catalog.ImageItem;

public final class PostAddition extends ImageItem {
	public int sortOrder;
	/** 图片在服务器上的地址，以及发布时提交的编码后的路径 */
	public String url;
	public String encodedUrl;
	public PostAddition related;
}
