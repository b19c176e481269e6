/*
 * Display form of a post: a title, PostSection groups, extra PostOption pairs and contact details.
 */
package com.oblalor.android.zhaohuo.model;

import java.util.Vector;

public final class PostDetailInfo {
	public String title;
	public Vector<PostSection> sections;
	public Vector<PostOption> options;
	public String contact;
	public String phone;
	public String address;
}
