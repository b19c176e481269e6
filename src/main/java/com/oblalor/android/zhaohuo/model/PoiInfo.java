/*
 * One place entry: id, title, address, and coordinates held as strings.
 */
package com.oblalor.android.zhaohuo.model;

public final class PoiInfo {
	public String id;
	public String title;
	public String address;
	public String longitude;
	public String latitude;
}
