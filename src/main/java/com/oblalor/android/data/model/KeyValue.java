package com.oblalor.android.data.model;

/**
 * 发布页选项：显示的 key 和提交的 value。
 */
public final class KeyValue {
	private String key;
	private String value;
	private boolean checked;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * checked starts false and is the only field that can change after construction.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
