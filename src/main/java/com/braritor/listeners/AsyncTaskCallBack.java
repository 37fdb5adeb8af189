/*
 * Callback receiving a single string code when a request completes.
 */
package com.braritor.listeners;

public interface AsyncTaskCallBack {

	public void onRequestComplete(String code);

}
