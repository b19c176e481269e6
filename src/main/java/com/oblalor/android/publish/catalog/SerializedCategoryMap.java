/*
 * Wraps a map from category keys to ordered string maps so it can be passed as one Serializable
 * object. The constructor stores the given map itself rather than a copy, so later changes to that
 * map show through getMap.
 */
package com.oblalor.android.publish.catalog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 用来将分类信息Map转换为可序列化对象
 * 
 */
public final class SerializedCategoryMap implements Serializable {
	private Map<String, LinkedHashMap<String, String>> map;

	public Map<String, LinkedHashMap<String, String>> getMap() {
		return map;
	}

	public SerializedCategoryMap(HashMap<String, LinkedHashMap<String, String>> map) {
		super();
		this.map = map;
	}

	/**
	 * This no-argument constructor leaves map null.
	 */
	@SuppressWarnings("unused")
	private SerializedCategoryMap() {
		super();

	}
}
