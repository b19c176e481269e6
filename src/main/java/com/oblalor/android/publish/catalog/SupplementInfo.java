/*
 * Plain holder for one supplementary field filled by PublishJsonParser: code, name, type, an
 * optional value and an ordered map from display text to value. The setters do no checking.
 */
package com.oblalor.android.publish.catalog;

import java.util.LinkedHashMap;

/**
 * 辅助信息类型
 * 
 */
public final class SupplementInfo {
	private String code;
	private String name;
	private String type;
	private String value;
	/**
	 * Stays null when the entry had no "r" array, so callers must check it before iterating.
	 */
	private LinkedHashMap<CharSequence, CharSequence> options;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public LinkedHashMap<CharSequence, CharSequence> getOptions() {
		return options;
	}

	public void setOptions(LinkedHashMap<CharSequence, CharSequence> options) {
		this.options = options;
	}
}
