/*
 * Receives the outcome of an HttpTask on the UI thread, tagged with the request type passed to
 * setRequest.
 */
package com.sl.engine.nettask;

public interface RequestResultCallback {
	
	public void onSuccess(byte request_type,String dataStr);
	
	/**
	 * errInfo is always the same generic network message, whatever the cause.
	 */
	public void onFail(byte request_type,String errInfo);

}
