/*
 * Holds one selectable list entry as private fields behind getters and setters, with no checks or
 * derived values.
 */
package com.oblalor.model;

public final class SelectableItem {
	/**
	 * Numeric fields start at 0 and string fields at null until set; index, count, rank and flags
	 * accept any int, negatives included.
	 */
	private int index;
	private int flags;
	private int count;
	private int rank;
	private String title;
	private String code;
	private String desc;
	private String subtitle;
	private String note;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
