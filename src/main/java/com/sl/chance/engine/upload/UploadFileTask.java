/*
 * Uploads one local file in the background and passes the server's reply to an UploadFileListener
 * on the UI thread. The progress dialog appears as soon as the task is constructed and closes when
 * the result arrives. A reply equal to "0", ignoring case, counts as failure; anything else,
 * including null, goes to upLoadSucc.
 */
package com.sl.chance.engine.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sl.engine.nettask.HttpTask;

import java.io.File;

public class UploadFileTask extends AsyncTask<String, Void, String> {

	public static final String requestURL = HttpTask.UrlHead + "/FileUploadServlet";

	private UploadFileListener listener;

	private Activity context = null;

	private ProgressDialog pdialog;

	public UploadFileTask(Activity ctx, UploadFileListener l) {
		this.context = ctx;
		pdialog = ProgressDialog.show(context, "正在加载...", "系统正在处理您的请求");
		this.listener = l;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		if ("0".equalsIgnoreCase(result)) {
			if (listener != null)
				listener.upLoadFailure("上传失败!");
		} else {
			if (listener != null)
				listener.upLoadSucc(result);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first parameter is used, as the path of the file to send.
		return UploadUtils.uploadFile(new File(params[0]), requestURL);
	}
}
