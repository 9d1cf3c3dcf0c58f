/*
 * Callback pair through which an upload task reports the server's reply or a failure message.
 */
package com.sl.chance.engine.upload;

public interface UploadFileListener {

	public void upLoadSucc(String succStr);

	public void upLoadFailure(String failureStr);

}
