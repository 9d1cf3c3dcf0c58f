/*
 * Callback interface for receiving one message as a string.
 */
package com.sl.engine;

public interface MessageListener {
	public void processMessage(String msg);
}
