package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

/**
 * An EditText that reports an edit session to its OnEditListener: a tap starts it, the
 * keyboard's Done (or Enter) finishes it, Back cancels it.
 */
public class EditText extends android.widget.EditText {
	private OnEditListener mOnEditListener;
	private boolean mEditing = false;

	public EditText(Context context) {
		super(context);
	}

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnEditListener(OnEditListener listener) {
		mOnEditListener = listener;
	}

	private void startEdit() {
		if (!mEditing && isEnabled()) {
			mEditing = true;
			if (mOnEditListener != null) {
				mOnEditListener.onEditStarted(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startEdit();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		startEdit();
		return super.performClick();
	}

	@Override
	public void onEditorAction(int actionCode) {
		if (mEditing && (actionCode == EditorInfo.IME_ACTION_DONE
				|| actionCode == EditorInfo.IME_ACTION_GO || actionCode == EditorInfo.IME_ACTION_SEND)) {
			mEditing = false;
			if (mOnEditListener != null) {
				mOnEditListener.onEditFinished(this);
			}
			return;
		}
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mEditing && keyCode == KeyEvent.KEYCODE_ENTER) {
			onEditorAction(EditorInfo.IME_ACTION_DONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (mEditing && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			mEditing = false;
			if (mOnEditListener != null) {
				mOnEditListener.onEditCanceled(this);
			}
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
