/*
 * A total count plus a vector of PoiInfo entries.
 */
package com.oblalor.android.zhaohuo.model;

import java.util.Vector;

public final class PoiList {
	public int total;
	public Vector<PoiInfo> pois;
}
