/*
 * Plain holder for four public int indexes, each 0 by default.
 */
package com.oblalor.android.data;

public final class IndexHolder {

	public int first;
	public int second;
	public int third;
	public int fourth;

}
