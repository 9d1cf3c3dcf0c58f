/*
 * Runs a POST to a server action path in the background and reports the body through
 * RequestResultCallback, tagged with a caller-chosen request type. Callers build it with an action
 * and an optional body, may set JSON with setPostData, then call setRequest, which calls execute,
 * so each instance runs once. Online, the trimmed body of a 200 response is stored in
 * MySharedPreferences under the MD5 of actionUrl plus postData. In offline mode, a static flag,
 * that stored answer is replayed instead. All tasks share one static HTTP client and take turns on
 * its lock.
 */
package com.sl.engine.nettask;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.sl.engine.BaseActivity;
import com.sl.engine.util.MD5;
import com.sl.engine.util.MySharedPreferences;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class HttpTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * The server address comes from the "chance.server.ip" system property when set, otherwise the
	 * built-in default.
	 */
	public final static String ServerIP = System.getProperty("chance.server.ip", "203.0.113.15");	// 服务器的公网IP

	public  static final int connectTimeout = 60000; // 60秒
	public  static final int readTimeout = 60000;   // 60秒

	/**
	 * Base URL; actionUrl, one of the RequestActionName values, is appended to it per request.
	 */
	public final static String UrlHead = "http://" + ServerIP + ":8080/Chance1106/";

	/**
	 * Stays 0 when the no-argument setRequest is used.
	 */
	private byte request_type; // 回调时传回的请求类型

	protected String actionUrl = null;
	private RequestResultCallback requestCallback = null;

	private Context context;

	private String postData;

	public static DefaultHttpClient httpClient;
	
	/**
	 * Static and process-wide: once setRequest(byte) finds no network every later task reads the
	 * offline cache; nothing in this class sets it back to false.
	 */
	public static boolean isOffLine = false; //false的时候表示在线模式，true的时候表示离线模式
	

	@SuppressWarnings("unchecked")
	public HttpTask(Context context, String actionUrl,
			RequestResultCallback requestCallback) {
		this.actionUrl = actionUrl;
		this.requestCallback = requestCallback;
		
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public HttpTask(Context context, String actionUrl, String postData,
			RequestResultCallback requestCallback) {
		this.actionUrl = actionUrl;
		this.requestCallback = requestCallback;
		this.postData = postData;

		this.context = context;
	}

	/**
	 * A null object sends "{}" as the body.
	 */
	public void setPostData(JSONObject jsonObject) {
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		this.postData = jsonObject.toString();
		Log.d("HttpTask", "postData=" + postData);
	}

	public void setRequest(byte request_type) {
		this.request_type = request_type;
		// The network check only switches into offline mode; it never switches back to online.
		if(!isOffLine){ //false表示是在线模式
			if (!isHaveNet(context)) { // 如果断开网络后，就进入了离线状态
				isOffLine = true;
				BaseActivity.ToastInfoShort("当前为离线登录模式");
			}
		}
		
		execute(actionUrl);

	}

	/**
	 * Unlike setRequest(byte), this has no offline fallback: without a network nothing executes
	 * and the callback is never called.
	 */
	public void setRequest() {
		if (isHaveNet(context)) {
			
			execute(actionUrl);
		} else {
			BaseActivity.ToastInfoShort("当前无网络，请检查您的网络！");
		}
	}

	// 网络详细
	@SuppressWarnings({ "resource", "unused", "static-access" })
	@Override
	protected Object doInBackground(Object... params) {
		HttpPost request = null;
		String ret = null;

		// The client is created on first use with 60-second connect and read timeouts and reused
		// by all later tasks.
		if(httpClient == null)
		{
			// 使用请求的连接进行网络请求
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					readTimeout);
		}

		// Locking on the shared client means at most one request, online or offline, runs at a
		// time across all tasks.
		synchronized (httpClient) {

					if(!isOffLine){//isOffLine为false表示是在线登录模式
						try {
							request = new HttpPost(UrlHead + actionUrl);
		
							request.getParams().setParameter(
											CoreConnectionPNames.CONNECTION_TIMEOUT,
											connectTimeout);
							request.getParams().setParameter(
											CoreConnectionPNames.SO_TIMEOUT,
											readTimeout);
		
							if (postData != null) {
								request.setEntity(new StringEntity(postData, HTTP.UTF_8));
							}
		
							HttpResponse response = null;
							HttpEntity entity = null;
		
							// Start Connect
							response = httpClient.execute(request);
		
							if (response.getStatusLine().getStatusCode() == 200) { // 请求成功
		
								entity = response.getEntity();
								ByteArrayOutputStream content = new ByteArrayOutputStream();
								entity.writeTo(content);
								// The body is decoded with the platform default charset and
								// trimmed before it is stored and returned.
								ret = new String(content.toByteArray()).trim();
								content.close();
								// 保存在线时的应答，离线模式下按同样的键取出
								MySharedPreferences.putString(MD5.getMD5(actionUrl+postData), ret);
		
								// With no callback the body is still cached but null is returned,
								// so onPostExecute reports nothing.
								if (requestCallback != null && ret != null) {
									return ret;
								}
							}
		
							return null;
		
						} catch (Exception e) {
							return null;
						} finally {
							// Abort releases the connection; the body has already been read into
							// memory by this point.
							if (request != null)
								request.abort();
						}
					}
					else{		//表示是离线登录模式
						// Null when this action and body were never answered online, which
						// onPostExecute reports as a failure.
						ret = MySharedPreferences.getString(MD5.getMD5(actionUrl+postData));
						Log.d("myTag", String.valueOf(ret));
						if(requestCallback != null && ret != null){
							return ret;
						}
						return null;
					}
					
				}
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		String jsonData = null;
		// Null stands for every failure: a non-200 status, an exception, a missing offline entry
		// or a missing callback.
		if (result == null) {
			if (requestCallback != null)
				requestCallback.onFail(request_type, "您的网络不给力呀,再试试吧！");

		} else {
			jsonData = result.toString();

			if (requestCallback != null)
				requestCallback.onSuccess(request_type, jsonData);
		}
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void cancel() {
		this.onCancelled();
		this.requestCallback = null;
	}

	// 判断是否有网络的连接
	public static boolean isHaveNet(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}

		return true;
	}


	/**
	 * Builds the dialog on BaseActivity.instance, so that activity must be alive; "是" opens the
	 * system wireless settings screen and "否" just closes the dialog.
	 */
	public static void noNetInfo() {

		AlertDialog.Builder b = new AlertDialog.Builder(BaseActivity.instance)
				.setTitle("当前没有可用的网络").setMessage("是否对网络进行设置？");

		b.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				//直接进入手机中的无线网络设置界面  
				Intent mIntent = new Intent("/");  
				ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");  
				mIntent.setComponent(comp);  
				mIntent.setAction("android.intent.action.VIEW"); 
				
				BaseActivity.instance.startActivityForResult(mIntent, 0);
				
			}
		});
		b.setNeutralButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		b.show();
	}

}
