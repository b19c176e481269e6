package com.oblalor.android.data.model;

/**
 * 列表中的一行（城市列表、城市搜索结果、搜索记录）。
 */
public class ListItem {
	/** 城市名（城市列表） */
	public String code;
	public String name;
	/** 城市id（城市列表） */
	public String subtitle;
	/** 分组标题，例如 "热门城市" 或首字母 */
	public String description;
	public String title;
	public String pinyin;
	public String cityId;
	/** 图标：0 无，1 搜索，2 清除 */
	public int sortOrder;
	/**
	 * Every row starts enabled; only an explicit false turns it off.
	 */
	public boolean enabled = true;
}
