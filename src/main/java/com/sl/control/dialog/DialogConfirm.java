/*
 * Builds a one-button dialog through a chained Builder, and holds the package-private bindButton
 * that this class and DialogCancelConfirm both use to wire a button. create inflates
 * dialog_confirm, sets the message, binds the single button and returns the dialog without showing
 * it.
 */
package com.sl.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sl.chance.R;

/**
 * 只有一个确定按钮的提示框
 */
public class DialogConfirm {

	/**
	 * The setters can be called in any order before create; unset values stay null, so the message
	 * and button text are then set to null.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private View.OnClickListener positiveButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonListener = listener;
			return this;
		}

		public Dialog create() {
			Dialog dialog = new Dialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_confirm),
					positiveButtonText, positiveButtonListener);
			dialog.setContentView(layout);
			return dialog;
		}
	}

	// 按钮先执行自己的事件，再关闭对话框
	static void bindButton(final Dialog dialog, Button button, String text,
			final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is skipped, so the button then only dismisses. Because dismiss
				// comes after the listener, the listener can still read the dialog's views; if the
				// listener throws, dismiss is not reached.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}
}
