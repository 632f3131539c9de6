/*
 * Reformats an EditText's digits into space-separated groups as the user types. beforeTextChanged
 * records the old length and space count. onTextChanged copies the new text into a shared buffer
 * and decides whether to reformat. afterTextChanged strips the spaces, inserts new ones, writes
 * the result back and moves the cursor past any added spaces.
 */
package com.evrovan.gamecenter.sdk.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

// TextWatcher 对话框输入电话时格式转变 
public abstract class PhoneTextWatcher implements TextWatcher{
	private static final int DEFAULT_MAX_LENGTH = 21;
	/**
	 * Upper bound for the cursor position set after reformatting.
	 */
	private int maxLength = DEFAULT_MAX_LENGTH;
	private int beforeTextLength = 0;
	private boolean isChanged = false;
	private int space = 0;
	private StringBuffer buffer = new StringBuffer();

	private EditText editText;

	public PhoneTextWatcher(EditText editText){
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){
		// 记录修改前的长度和其中的空格数
		beforeTextLength = s.length();
		// 清空buffer
		if (buffer.length() > 0) {
			buffer.delete(0, buffer.length());
		}
		space = 0;
		for ( int i = 0; i < s.length(); i++ ) {
			if ( s.charAt(i) == ' ' ) {
				space++;
			}
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		int currentLength = s.length();
		buffer.append(s.toString());
		// An edit that keeps the length, such as replacing one digit, is not reformatted; text of
		// 3 characters or fewer is also left as is.
		if ( currentLength == beforeTextLength ) {//长度未改变，不需要修改    
			isChanged = false;
			return;
		}
		// The isChanged==false test stops recursion. afterTextChanged's setText re-enters here
		// while isChanged is still true, which flips it off, so the nested afterTextChanged
		// returns early.
		if ( currentLength > 3 && isChanged == false ) {
			isChanged = true;
		} else {
			isChanged = false;
			return;
		}

	}

	@Override
	public void afterTextChanged(Editable s){
		if ( !isChanged ) {
			return;
		}
		/*
		 * 先去掉所有空格，再在第3、8、13、18位插入空格，
		 * 新增空格时光标随之后移
		 */
		int index = editText.getSelectionEnd();
		// The index advances only when nothing is deleted, so runs of spaces are all removed.
		for ( int i = 0; i < buffer.length(); ) {
			if ( buffer.charAt(i) == ' ' ) {
				buffer.deleteCharAt(i);
			} else {
				i++;
			}
		}

		int addSpace = 0;
		for ( int i = 0; i < buffer.length(); i++ ) {
			// Spaces at 3, 8, 13 and 18 give groups of 3-4-4-4: "13812345678" becomes "138 1234
			// 5678".
			if ( i == 3 || i == 8 || i == 13 || i == 18 ) {
				buffer.insert(i, ' ');
				addSpace++;
			}
		}
		// Typing a 4th digit after "138" finds 0 spaces before and 1 added, so the cursor moves
		// from 4 to 5, after "138 4".
		if ( addSpace > space ) {
			index += ( addSpace - space ); //添加空格时，保持光标在新插入的字符之后  
		}

		char[] tempChar = new char[buffer.length()];
		buffer.getChars(0, buffer.length(), tempChar, 0);
		String str = buffer.toString();
		// Clamped into the new text's bounds before being used as a selection.
		if ( index > str.length() ) {
			index = str.length();
		} else if ( index < 0 ) {
			index = 0;
		}
		editText.setText(str);
		Editable etable = editText.getText();
		Selection.setSelection(etable, index < maxLength ? index : maxLength);
		isChanged = false;

	}

}
