/*
 * Keeps the written characters in a multi-line EditText, with the soft keyboard kept off on focus.
 * Every character takes four positions. Appending or inserting moves the cursor past the new span
 * and then runs the change callback. Deletion removes the four positions before the cursor. The
 * two helpers report the cursor and the text with line breaks taken out.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

import android.widget.EditText;

/**
 * The row of written characters: each one is four positions ("face") under a tagged image span.
 * Line breaks, if any, are not counted in positions. delete() removes the character before the
 * cursor and tells the change callback; deleteNoChangeCallBack() does not tell it.
 */
class InputEditor extends EditText {
	private final Runnable changeCallBack;

	InputEditor(Context context, Runnable changeCallBack) {
		super(context);
		this.changeCallBack = changeCallBack;
		setShowSoftInputOnFocus(false);
		setSingleLine(false);
	}

	/**
	 * Counts the line breaks among the first position characters, stopping at the text length;
	 * e.g. text "ab\ncd" with position 4 gives 1.
	 */
	private int breaksBefore(int position) {
		int n = 0;
		Editable e = getEditableText();
		for (int i = 0; i < position && i < e.length(); i++) {
			if (e.charAt(i) == '\n') n++;
		}
		return n;
	}

	int getSelectionStartWithoutLineBreak() {
		int start = getSelectionStart();
		// A negative start means no selection and is passed through unchanged.
		return start < 0 ? start : start - breaksBefore(start);
	}

	String getEditableWithoutLineBreak() {
		return getEditableText().toString().replace("\n", "");
	}

	boolean delete() {
		if (!deleteNoChangeCallBack()) return false;
		changeCallBack.run();
		return true;
	}

	boolean deleteNoChangeCallBack() {
		int end = getSelectionStart();
		// With fewer than four positions before the cursor there is no whole character to remove,
		// so nothing changes and false is returned.
		if (end < 4) return false;
		getEditableText().delete(end - 4, end);
		return true;
	}

	void appendSpan(SpannableString span) {
		getEditableText().append(span);
		setSelection(length());
		changeCallBack.run();
	}

	void insert(int position, SpannableString span) {
		getEditableText().insert(position, span);
		setSelection(position + span.length());
		changeCallBack.run();
	}
}
