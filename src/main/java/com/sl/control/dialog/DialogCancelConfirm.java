/*
 * Builds a two-button dialog. The Builder collects a message and a text and listener for each
 * button through chained setters. create then inflates dialog_cancel_confirm, fills it and wires
 * both buttons through DialogConfirm.bindButton, so a tap on either button runs its listener and
 * then dismisses the dialog. A button whose listener is null only closes the dialog.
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
 * 有确定与取消两个按钮的提示框
 */
public class DialogCancelConfirm {

	public static class Builder {
		private Context context;
		private String message;
		private String confirmButtonText;
		private String cancelButtonText;
		private View.OnClickListener confirmButtonListener;
		private View.OnClickListener cancelButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setConfirmButton(String text, View.OnClickListener listener) {
			this.confirmButtonText = text;
			this.confirmButtonListener = listener;
			return this;
		}

		public Builder setCancelButton(String text, View.OnClickListener listener) {
			this.cancelButtonText = text;
			this.cancelButtonListener = listener;
			return this;
		}

		/**
		 * Each call makes a new Dialog with the Dialog style from the current builder values; it
		 * is not shown until the caller calls show on it.
		 */
		public Dialog create() {
			Dialog dialog = new Dialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_confirm, null);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			DialogConfirm.bindButton(dialog, (Button) layout.findViewById(R.id.btn_confirm),
					confirmButtonText, confirmButtonListener);
			DialogConfirm.bindButton(dialog, (Button) layout.findViewById(R.id.btn_cancel),
					cancelButtonText, cancelButtonListener);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
