/*
 * Callbacks for a run's start, progress, error and finish, plus event reports passing their fields
 * as strings.
 */
package com.ralrino;

public interface EventCallback {

	public void onEvent(final int eventCode, final String label,
			                       final String eventName,  final String params, final String eventDuration);

	public void onStart();
	
	public void onError(final int errorCode, final String msg);
	
	public void onFinish();

	public void onProgress(int prog, int d);
}
