/*
 * Turns JSON text into category objects: parseList reads a JSON array string into a Vector of
 * FilterCategory, and parseCatalog reads a stream into a JSON object and wraps one of its arrays,
 * picked by a numeric type, in a PinnedCategoryList. Both print parse failures and return null
 * rather than throwing.
 */
package com.oblalor.android.net;

import android.text.TextUtils;

import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.PinnedCategoryList;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
	public static final Vector<FilterCategory> parseList(
			final String jsonString) {
				// Null or empty input returns null without reaching the JSON parser.
				if (!TextUtils.isEmpty(jsonString)) {
					Vector<FilterCategory> categories = null;
					try {
						final JSONArray categoryJsonArray = new JSONArray(jsonString);
						FilterCategory category = null;
						JSONObject categoryJsonObject = null;
						final int length = categoryJsonArray.length();
						// An empty array "[]" leaves categories null, so callers get null both for
						// no input and for a list with no entries.
						if (length > 0) {
							categories = new Vector<FilterCategory>(0);
							for (int i = 0; i < length; i++) {
								categoryJsonObject = categoryJsonArray
										.optJSONObject(i);
								// Elements that are not objects, or that FilterCategory.parse
								// turns into null, are skipped, so "[{...}, 5]" yields at most one
								// entry.
								if (categoryJsonObject != null) {
									category = FilterCategory
											.parse(categoryJsonObject);
									if (category != null) {
										categories.add(category);
									}
								}
							}
						}
					} catch (final JSONException e) {
						e.printStackTrace();
					}
					// If the string is not a JSON array, the constructor throws before categories
					// is created and null comes back.
					return categories;
				}
				return null;
			}

	public static PinnedCategoryList parseCatalog(final InputStream inStream,
			final int type) {
				final String jsonString = StreamUtils.readString(inStream);
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						final JSONObject jsonObject = new JSONObject(jsonString);
						JSONArray jsonArray = null;
						// 1: brand, 2: tag, 3: car
						switch (type) {
						case 1:
							jsonArray = jsonObject.optJSONArray("brand");
							break;
						case 2:
							jsonArray = jsonObject.optJSONArray("tag");
							break;
						case 3:
							jsonArray = jsonObject.optJSONArray("car");
							break;
						}
						// A type other than 1, 2 or 3, or a missing key, leaves jsonArray null and
						// returns null.
						return jsonArray == null ? null : new PinnedCategoryList(
								jsonArray);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

}
