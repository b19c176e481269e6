package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the suggestion screen's clear button and its worker in step with the typed word.
 */
final class SuggestionTextWatcher implements TextWatcher {
	final SuggestionActivity activity;

	SuggestionTextWatcher(SuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The clear button shows only while there is text; each change hands the word to the worker.
		String keyword = s.toString().trim();
		// Visibility tests the untrimmed text, so spaces alone still show the button.
		activity.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		// The trimmed word is sent even when empty, so clearing the field also reaches the worker.
		activity.suggestionThread.enqueue(keyword);
	}
}
