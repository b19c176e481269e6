/*
 * Caps a text field at 20 bytes in GB18030 by rejecting any edit that would push the combined byte
 * count past that limit.
 */
package com.oblalor.android.control;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

final class ByteLengthInputFilter implements InputFilter {
	ByteLengthInputFilter(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final CharSequence filter(final CharSequence source, final int start, final int end,
			final Spanned dest, final int dstart, final int dend) {
		CharSequence value = source;
		try {
			// GB18030 uses one byte for ASCII and two for common Chinese characters, so 18 bytes
			// of text plus one Chinese character gives 20 and is kept, while a second one gives 22
			// and is dropped.
			final int destLength = dest.toString().getBytes("GB18030").length;
			final int sourceLength = source.toString().getBytes("GB18030").length;
			// dest is the whole current text, so a range being replaced still counts toward the
			// total.
			if (destLength + sourceLength > 20) {
				// 已经不能再添加了
				value = "";
			} else if (value.length() <= 0) {
				// 退格
				if (dend - dstart > 0) {
					// When text is removed, this returns an empty replacement, so the whole
					// selected range is deleted.
					value = "";
				}
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			// Without the charset, every edit is rejected by returning an empty replacement.
			value = "";
		}
		return value;
	}

	private final GJLifeRegisterActivity activity;
}
