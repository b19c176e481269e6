package com.oblalor.im.data.database;

/**
 * 把账号的来源资料（职位名称、家乡等）连成一段文字，用于比较资料是否有变化
 */
public final class SourceTextHelper {

	private SourceTextHelper() {
	}

	/**
	 * 空的部分跳过，各部分以"|"相连；全部为空时返回null
	 */
	public static String join(String... parts) {
		// Empty and null parts are skipped, so join("a", null, "", "b") gives "a|b". If every part
		// is empty, the builder is never created and null is returned.
		StringBuilder text = null;
		for (String part : parts) {
			if (part != null && part.length() > 0) {
				if (text == null) {
					text = new StringBuilder(part);
				} else {
					text.append('|').append(part);
				}
			}
		}
		return text == null ? null : text.toString();
	}
}
