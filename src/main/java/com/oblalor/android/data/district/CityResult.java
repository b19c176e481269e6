/*
 * Groups a page number, a count, a message and a list of cities; only the page sits behind
 * accessors.
 */
package com.oblalor.android.data.district;

import java.util.List;

public final class CityResult {

	private int page;

	public final int getPage() {
		return this.page;
	}

	public final void setPage(int page) {
		this.page = page;
	}

	public int count;
	public String message;
	public List<City> cities;
}
