/*
 * Receives the trimmed response body after a successful POST task.
 */
package com.braritor.greenschool.background;

public interface AsyncTaskCallBack {
	public void onRequestComplete(String result);
}
