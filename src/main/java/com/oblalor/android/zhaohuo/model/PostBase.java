/*
 * Fields shared by post models: text, image URLs, tags, location, contact and time, plus vectors
 * of additions and JobItem entries.
 */
package com.oblalor.android.zhaohuo.model;

import java.util.Vector;

public class PostBase {
	public String id;
	public String title;
	public String description;
	public Vector<String> imageUrls;
	public String[] tags;
	public String area;
	public String address;
	public String contact;
	public String phone;
	public String postTime;

	public Vector<PostAddition> categories, extras;
	public Vector<JobItem> jobs;
}
