/*
 * A named group of PostOption key-value pairs.
 */
package com.oblalor.android.zhaohuo.model;

import java.util.Vector;

public final class PostSection {
	public String name;
	public Vector<PostOption> items;
}
